package com.zenvinor.shared.io.coursestats;

import com.zenvinor.shared.player.PlayerContext;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Saves the player's course results data (PlayerContext.getCourseData) to a local file, for
 * PlayerContext.saveStats.
 */
public class CourseStatsWriter {

    /**
     * Writes the data as one line, appended to the file or replacing it; nothing is written when
     * there is no data. Errors are printed.
     */
    public static void write(String fileName, boolean append) {
        String data = PlayerContext.getInstance().getCourseData();
        // Null data leaves the file as it was, even when append is false.
        if (data == null) {
            return;
        }
        FileWriter out = null;
        try {
            // FileWriter uses the platform default charset, and with append false it empties the
            // file before writing.
            out = new FileWriter(fileName, append);
            out.write(data);
            out.write(System.getProperty("line.separator"));
        } catch (IOException e) {
            System.out.println("CourseStatsWriter.write(): cannot write " + fileName + ": " + e);
        } finally {
            if (out != null) {
                try {
                    // A failing close is ignored; any write error was already printed.
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private CourseStatsWriter() {
    }
}
