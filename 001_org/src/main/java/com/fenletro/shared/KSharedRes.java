/*
 * Declares integer ids for the strings shared by the clients and the web pages, and a table that
 * pairs each id with a key, a default text with {n} placeholders, a description and sample
 * arguments. getContents hands out that table and getChildren adds the general shared strings
 * beneath it. The game-type ids are GAME_TYPE_BASE plus the id of a KGameType, so a type's letter
 * is found by adding its id to that base.
 */
package com.fenletro.shared;

import org.garbefen.garbefen.shared.SharedRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * Strings that the clients and the web pages share.
 */
public class KSharedRes extends Resource {
    /**
     * The title ids run on from BASE, from BASE to BASE + 4; RENGO_REVIEW_TITLE takes an id of its
     * own outside that run.
     */
    public static final int BASE = -669080763;

    /**
     * The kinds of game as shown in game lists: GAME_TYPE_BASE plus the id of the game type (0
     * demonstration, 1 review, 2 rengo review, 3 teaching, 4 simultaneous, 5 rengo, 6 free, 7
     * ranked).
     */
    public static final int GAME_TYPE_BASE = -266865813;

    public static final int REVIEW_TITLE = BASE;
    public static final int BOARD_HANDICAP = BASE + 1;
    public static final int VERSION = BASE + 2;
    public static final int GAME_TITLE = BASE + 3;
    public static final int RENGO_TITLE = BASE + 4;
    public static final int RENGO_REVIEW_TITLE = 696435397;
    /**
     * Offsets 0 to 7 follow the KGameType ids, so GAME_TYPE_BASE + gameType.id gives the type's
     * letter; RENGO (id 5), for example, gives GAME_TYPE_BASE + 5, shown as "2".
     */
    public static final int GAME_TYPE_DEMO = GAME_TYPE_BASE;
    public static final int GAME_TYPE_REVIEW = GAME_TYPE_BASE + 1;
    public static final int GAME_TYPE_RENGO_REVIEW = GAME_TYPE_BASE + 2;
    public static final int GAME_TYPE_TEACHING = GAME_TYPE_BASE + 3;
    public static final int GAME_TYPE_SIMUL = GAME_TYPE_BASE + 4;
    public static final int GAME_TYPE_RENGO = GAME_TYPE_BASE + 5;
    public static final int GAME_TYPE_FREE = GAME_TYPE_BASE + 6;
    public static final int GAME_TYPE_RANKED = GAME_TYPE_BASE + 7;

    public String propFilePath() { return "com/fenletro/shared/res/Res"; }

    public String toString() { return "KGS Shared Resources"; }

    /**
     * The general shared strings sit under these, in the same way that KRes gathers the server
     * strings.
     */
    public Resource[] getChildren() {
        return new Resource[] { new SharedRes() };
    }

    /**
     * Returns the same static array on every call, so all callers share one table.
     */
    public ResEntry[] getContents() { return contents; }

    /**
     * Each entry gives a key, an id, the default text, a description and sample argument arrays.
     * The order of the placeholders must match the order in which KGameSummary.getLocalDesc passes
     * the names: reviewTitle gets the owner, white and black, so the sample prints "bravo [2d] vs.
     * charlie [1k] (review by alpha [4k])". boardHandicap with {9, 2} gives "9×9 H2". Review and
     * rengo review both show "V".
     */
    private static final ResEntry[] contents = {
        new ResEntry("reviewTitle", REVIEW_TITLE,
                "{1} vs. {2} (review by {0})",
                "The description of a review. {0} is the owner of the review, {1} and {2} are "
                + "white and black.",
                new Object[][] {{"alpha [4k]", "bravo [2d]", "charlie [1k]"}}),
        new ResEntry("boardHandicap", BOARD_HANDICAP,
                "{0}\u00d7{0} H{1}",
                "The board size and handicap of a game in a game list, for example \"19\u00d719 "
                + "H2\". Must be very short.",
                new Object[][] {{19, 0}, {9, 2}}),
        new ResEntry("version", VERSION,
                "{0}.{1}.{2}",
                "A version number from its three parts.",
                new Object[][] {{"1", "0", "2"}}),
        new ResEntry("gameDescription", GAME_TITLE,
                "{0} vs. {1}",
                "The description of a game. {0} is white, {1} is black.",
                new Object[][] {{"alpha [4k]", "bravo [3k]"}}),
        new ResEntry("rengoTitle", RENGO_TITLE,
                "{0}, {1} vs. {2}, {3}",
                "The description of a rengo game. {0} and {1} are the white team, {2} and {3} the "
                + "black team.",
                new Object[][] {{"alpha [4k]", "bravo [2d]", "charlie [1k]", "delta [3k]"}}),
        new ResEntry("rengoReviewTitle", RENGO_REVIEW_TITLE,
                "{1}, {2} vs. {3}, {4} (review by {0})",
                "The description of a rengo review. {0} is the owner of the review, {1} and {2} "
                + "are the white team, {3} and {4} the black team.",
                new Object[][] {{"alpha [4k]", "bravo [2d]", "charlie [1k]", "delta [3k]", "echo [5k]"}}),
        new ResEntry("gtName0", GAME_TYPE_DEMO,
                "D",
                "The kind of a game, shown in a column of the game list one letter wide."),
        new ResEntry("gtName1", GAME_TYPE_REVIEW,
                "V",
                "The kind of a game, shown in a column of the game list one letter wide."),
        new ResEntry("gtName2", GAME_TYPE_RENGO_REVIEW,
                "V",
                "The kind of a game, shown in a column of the game list one letter wide."),
        new ResEntry("gtName3", GAME_TYPE_TEACHING,
                "T",
                "The kind of a game, shown in a column of the game list one letter wide."),
        new ResEntry("gtName4", GAME_TYPE_SIMUL,
                "S",
                "The kind of a game, shown in a column of the game list one letter wide."),
        new ResEntry("gtName5", GAME_TYPE_RENGO,
                "2",
                "The kind of a game, shown in a column of the game list one letter wide."),
        new ResEntry("gtName6", GAME_TYPE_FREE,
                "F",
                "The kind of a game, shown in a column of the game list one letter wide."),
        new ResEntry("gtName7", GAME_TYPE_RANKED,
                "R",
                "The kind of a game, shown in a column of the game list one letter wide."),
    };
}
