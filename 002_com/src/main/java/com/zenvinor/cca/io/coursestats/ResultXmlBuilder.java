package com.zenvinor.cca.io.coursestats;

/**
 * Writes one topic's results as a child element of the stored SD element; AiccCodec.parseStoredXml
 * reads it back. Example: &lt;t id="t1" sc="-81.0;80.0;60.0" st="C"/&gt;.
 */
public class ResultXmlBuilder implements AiccKeywords {

    /**
     * A score whose flag is set is written as -(score + 1), so 0 with the flag is -1.
     */
    private static String encodeScore(double score, boolean flag) {
        if (flag) {
            // The +1 keeps a flagged 0 negative: -0.0 is not below 0, but -1.0 is. A flagged 80 is
            // written as "-81.0".
            score = -(score + 1.0D);
        }
        return String.valueOf(score);
    }

    /**
     * id is the locator without course prefix and version ("t1" for "course_t1v01"); sc is
     * "last;best;pre", with the updated flag on last and the locked flag on pre, and is empty
     * while the topic has no score; st is the AICC status letter.
     */
    public static String buildElement(ActivityStats stats) {
        String base = stats.item.getBaseId();
        // A base id without '_' is used whole, since lastIndexOf then gives -1.
        String id = base.substring(base.lastIndexOf('_') + 1);

        // An empty sc marks a topic never scored; the st attribute is still written.
        String sc = EMPTY;
        if (stats.hasScore()) {
            // Best carries no flag and is written as is, between the two flagged values.
            sc = encodeScore(stats.lastScore, stats.updated) + SEMICOLON
                + String.valueOf(stats.bestScore) + SEMICOLON
                + encodeScore(stats.preScore, stats.locked);
        }

        StringBuffer out = new StringBuffer();
        out.append(TAG_T_OPEN).append(SPACE)
            .append(ID_KEY).append(QUOTE).append(id).append(QUOTE).append(SPACE)
            .append(SCORE_KEY).append(QUOTE).append(sc).append(QUOTE).append(SPACE)
            .append(STATUS_KEY).append(QUOTE).append(AiccStatusRecord.formatStatusLetter(stats.getStatusBits())).append(QUOTE)
            .append(SELF_CLOSE);
        return out.toString();
    }
}
