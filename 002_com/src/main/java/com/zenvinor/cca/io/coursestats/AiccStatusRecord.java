package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.util.CcaLocator;

/**
 * One entry of the [Objectives_Status] section (J_ID.n, J_Score.n, J_Status.n), and the
 * conversion between the player's status bits (2 incomplete, 4 complete, 8 not attempted,
 * 16 visited but not passed) and AICC status letters.
 */
public class AiccStatusRecord {

    /**
     * The n shared by the J_ID, J_Score and J_Status lines of this entry.
     */
    private int index;
    private CcaLocator item;
    private String scoreLine;
    private String statusLine;

    /**
     * The AICC letter for a status: 2 "I", 4 "C", 16 "B", anything else "N".
     */
    public static String formatStatusLetter(int status) {
        // Status 8 and every unknown status both give "N". Through parseStatusCode, only 2, 4 and
        // 16 come back unchanged; anything else reads back as 8.
        String letter = "N";
        switch (status) {
            case 2:
                letter = "I";
                break;
            case 4:
                letter = "C";
                break;
            case 16:
                letter = "B";
                break;
        }
        return letter;
    }

    /**
     * Reads an AICC status by its first letter, ignoring case: C(ompleted) and P(assed) give 4,
     * I(ncomplete) 2, B(rowsed) and F(ailed) 16, and N, anything else or nothing 8.
     */
    public static int parseStatusCode(String code) {
        int status = 8;
        // Blank or whitespace-only text counts as no status (8). Trimming first lets " c" still
        // read as complete.
        if (code != null && code.trim().length() > 0) {
            switch (Character.toUpperCase(code.trim().charAt(0))) {
                case 'C':
                case 'P':
                    status = 4;
                    break;
                case 'I':
                    status = 2;
                    break;
                case 'B':
                case 'F':
                    status = 16;
                    break;
            }
        }
        return status;
    }

    public void setScoreLine(String score) {
        this.scoreLine = score;
    }

    /**
     * The letter is stored, not the bits, so any status, even 0, produces a J_Status line.
     */
    public void setStatusLine(int status) {
        this.statusLine = formatStatusLetter(status);
    }

    /**
     * The entry's lines, each ended by CRLF; the score line only when a score was set.
     */
    public String toString() {
        StringBuffer out = new StringBuffer();
        // item must be set, since its base id is written on every call; the J_ID line is never
        // left out.
        out.append(AiccFileParser.jIdPrefix).append(index).append(AiccFileParser.equalsDelimiter)
            .append(item.getBaseId()).append(AiccFileParser.newlineDelimiter);
        if (scoreLine != null) {
            out.append(AiccFileParser.jScorePrefix).append(index).append(AiccFileParser.equalsDelimiter)
                .append(scoreLine).append(AiccFileParser.newlineDelimiter);
        }
        if (statusLine != null) {
            out.append(AiccFileParser.jStatusPrefix).append(index).append(AiccFileParser.equalsDelimiter)
                .append(statusLine).append(AiccFileParser.newlineDelimiter);
        }
        return out.toString();
    }

    public AiccStatusRecord(int index, CcaLocator item) {
        this.index = index;
        this.item = item;
    }
}
