/*
 * Defines the shared Swing button and title strings as a Resource. Each constant is a numeric ID
 * made from BASE plus an offset, and getContents pairs every ID with a key, a default English text
 * and a note on where the text appears.
 */
package org.garbefen.util.swing;

import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * Strings of the Swing toolkit: the buttons and titles every window shares.
 */
public class SURes extends Resource {
    public static final int BASE = 1436228510;

    /**
     * Each ID is BASE plus a fixed offset, so changing an offset changes the ID that every caller
     * passes in.
     */
    public static final int CANCEL = BASE;
    public static final int CLOSE = BASE + 4;
    public static final int ERROR = BASE + 5;
    public static final int HELP = BASE + 6;
    public static final int OK = BASE + 8;
    public static final int YES = BASE + 11;
    public static final int NO = BASE + 12;

    public String propFilePath() { return "org/garbefen/util/swing/res/Res"; }

    public String toString() { return "Swing Utility Resources"; }

    public ResEntry[] getContents() { return contents; }

    /**
     * Each entry lists, in order, the key, the ID constant, the default text and the usage note.
     */
    private static final ResEntry[] contents = {
        new ResEntry("cancel", CANCEL,
                "Cancel",
                "A button."),
        new ResEntry("close", CLOSE,
                "Close",
                "A button that closes a window."),
        new ResEntry("error", ERROR,
                "Error",
                "A title for a window with an error message."),
        new ResEntry("help", HELP,
                "Help",
                "A button that shows help."),
        new ResEntry("ok", OK,
                "OK",
                "A button."),
        new ResEntry("yes", YES,
                "Yes",
                "A button that answers a question."),
        new ResEntry("no", NO,
                "No",
                "A button that answers a question."),
    };
}
