/*
 * Declares integer ids for texts about game records, mostly choices in the result editor, and a
 * table pairing each id with a key, a default English text and a note on where it appears. The
 * table and a property file path reach the Resource base class through getContents and
 * propFilePath.
 */
package org.garbefen.go.sgf;

import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * Strings about games and game records.
 */
public class SgfRes extends Resource {
    /**
     * Most ids are BASE plus a small offset, with gaps between offsets; FORFEIT and CANCEL_CLOSE
     * take their own values instead.
     */
    public static final int BASE = -478254174;

    public static final int BLACK_COLON = BASE;
    public static final int BLACK_WINS = BASE + 3;
    public static final int BAD_SCORE = BASE + 5;
    public static final int BY = BASE + 6;
    public static final int JIGO = BASE + 15;
    public static final int VOID = BASE + 21;
    public static final int RESIGNATION = BASE + 26;
    public static final int TIME = BASE + 30;
    public static final int NO_RESULT = BASE + 32;
    public static final int UNKNOWN = BASE + 34;
    public static final int WHITE_COLON = BASE + 37;
    public static final int WHITE_WINS = BASE + 38;
    public static final int FORFEIT = 720104008;
    public static final int CANCEL_CLOSE = 720104027;

    /**
     * Path, without a file ending, that the Resource base class is given for this table's property
     * files.
     */
    public String propFilePath() { return "org/garbefen/go/sgf/res/Res"; }

    public String toString() { return "SGF Resources"; }

    /**
     * Returns the shared static array itself, not a copy, so changing an element changes it for
     * every caller.
     */
    public ResEntry[] getContents() { return contents; }

    /**
     * Each entry gives a key, its id, the default text and a note on its use. badScore's text
     * holds a {0} slot for the rejected score, and its extra array supplies two sample values for
     * it, "-3" and "lots".
     */
    private static final ResEntry[] contents = {
        new ResEntry("blackColon", BLACK_COLON,
                "Black:",
                "A label for the name of the black player."),
        new ResEntry("resultBlackWins", BLACK_WINS,
                "Black won",
                "A choice in the result editor."),
        new ResEntry("badScore", BAD_SCORE,
                "The score \"{0}\" is not valid. Please enter a number of points, for example "
                + "6.5.",
                "An error message in the result editor.",
                new Object[][] {{"-3"}, {"lots"}}),
        new ResEntry("resultBy", BY,
                "by",
                "A label in the result editor, between who won and how (\"White won by "
                + "resignation\")."),
        new ResEntry("resultJigo", JIGO,
                "Draw (jigo)",
                "A choice in the result editor."),
        new ResEntry("resultVoid", VOID,
                "Void (no result)",
                "A choice in the result editor: the game ended without a result."),
        new ResEntry("resultResign", RESIGNATION,
                "Resignation",
                "A choice in the result editor: how a game was won."),
        new ResEntry("resultTime", TIME,
                "Time",
                "A choice in the result editor: how a game was won."),
        new ResEntry("resultNone", NO_RESULT,
                "(Not set)",
                "A choice in the result editor: the game record gives no result."),
        new ResEntry("resultUnknown", UNKNOWN,
                "Unknown",
                "A choice in the result editor: the game has a result, but it is not known."),
        new ResEntry("whiteColon", WHITE_COLON,
                "White:",
                "A label for the name of the white player."),
        new ResEntry("resultWhiteWins", WHITE_WINS,
                "White won",
                "A choice in the result editor."),
        new ResEntry("resultForfeit", FORFEIT,
                "Forfeit",
                "A choice in the result editor: how a game was won."),
        new ResEntry("cancelClose", CANCEL_CLOSE,
                "Cancel",
                "A button that keeps a changed game open instead of closing it."),
    };
}
