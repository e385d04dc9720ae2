/*
 * Holds the text that the clients and servers share, each piece reached by an integer key. The
 * constants are those keys, and getContents hands their entries to the Resource base class. User
 * builds its shown name and rank text from the NAME_AND_RANK and RANK keys, while callers that
 * know a game type id find its description by adding the id to GAME_TYPE_DESC_BASE.
 */
package org.garbefen.garbefen.shared;

import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * Strings that the clients and the servers share.
 */
public class SharedRes extends Resource {
    /**
     * The result, name and rank keys count up from here, BASE+0 to BASE+6; GAME_TYPE_DESC_BASE
     * sits 20 higher, so the two runs of keys never overlap.
     */
    public static final int BASE = -1104672210;

    /**
     * The kinds of game as used inside sentences: GAME_TYPE_DESC_BASE plus the id of the game
     * type.
     */
    public static final int GAME_TYPE_DESC_BASE = -1104672190;

    /**
     * The margin fills {0} as a float, so 6.5 gives "W+6.5".
     */
    public static final int WHITE_WINS_BY = BASE;
    public static final int BLACK_WINS_BY = BASE + 1;
    public static final int JIGO = BASE + 2;
    /**
     * User.getNameAndRank fills this with the name and the formatted rank, giving "alpha [4k]",
     * and skips it when the rank is RANK_NONE.
     */
    public static final int NAME_AND_RANK = BASE + 3;
    /**
     * User.formatRank picks one of these three by rank: rank 27 gives RANK_KYU with 30+1-27=4,
     * "4k"; rank 32 gives RANK_DAN with 32-30=2, "2d"; rank 40 gives RANK_PRO with 40-39=1, "1p".
     */
    public static final int RANK_KYU = BASE + 4;
    public static final int RANK_DAN = BASE + 5;
    public static final int RANK_PRO = BASE + 6;
    /**
     * These must stay consecutive and in game type id order, because a description is found as
     * GAME_TYPE_DESC_BASE plus the id: id 3 gives GAME_TYPE_DESC_TEACHING, "teaching game".
     */
    public static final int GAME_TYPE_DESC_DEMONSTRATION = GAME_TYPE_DESC_BASE;
    public static final int GAME_TYPE_DESC_REVIEW = GAME_TYPE_DESC_BASE + 1;
    public static final int GAME_TYPE_DESC_RENGO_REVIEW = GAME_TYPE_DESC_BASE + 2;
    public static final int GAME_TYPE_DESC_TEACHING = GAME_TYPE_DESC_BASE + 3;
    public static final int GAME_TYPE_DESC_SIMULTANEOUS = GAME_TYPE_DESC_BASE + 4;
    public static final int GAME_TYPE_DESC_RENGO = GAME_TYPE_DESC_BASE + 5;
    public static final int GAME_TYPE_DESC_FREE = GAME_TYPE_DESC_BASE + 6;
    public static final int GAME_TYPE_DESC_RANKED = GAME_TYPE_DESC_BASE + 7;

    public String propFilePath() { return "org/garbefen/garbefen/shared/res/Res"; }

    public String toString() { return "Shared Resources"; }

    /**
     * Returns the static array itself, not a copy, so every caller sees the same entries.
     */
    public ResEntry[] getContents() { return contents; }

    /**
     * Each entry gives a property name, its key, the default English text with {n} placeholders, a
     * note for translators and, for some, example argument sets whose inner arrays fill the
     * placeholders once each; the gtDescN names follow the game type offset N.
     */
    private static final ResEntry[] contents = {
        new ResEntry("scoreWhite", WHITE_WINS_BY,
                "W+{0}",
                "A game result: white won by {0} points. Must be very short.",
                new Object[][] {{6.5f}, {0.5f}}),
        new ResEntry("scoreBlack", BLACK_WINS_BY,
                "B+{0}",
                "A game result: black won by {0} points. Must be very short.",
                new Object[][] {{6.5f}, {12f}}),
        new ResEntry("scoreJigo", JIGO,
                "Jigo",
                "A game result: a draw. Must be very short."),
        new ResEntry("nameAndRank", NAME_AND_RANK,
                "{0} [{1}]",
                "A user name with its rank.",
                new Object[][] {{"alpha", "4k"}}),
        new ResEntry("rankKyu", RANK_KYU,
                "{0}k",
                "A kyu rank (30k is the weakest, 1k the strongest). Must be very short.",
                new Object[][] {{4}}),
        new ResEntry("rankDan", RANK_DAN,
                "{0}d",
                "An amateur dan rank (1d to 9d). Must be very short.",
                new Object[][] {{2}}),
        new ResEntry("rankPro", RANK_PRO,
                "{0}p",
                "A professional dan rank. Must be very short.",
                new Object[][] {{1}}),
        new ResEntry("gtDesc0", GAME_TYPE_DESC_DEMONSTRATION,
                "demonstration",
                "The kind of a game, used inside sentences such as \"Do you really want to "
                + "delete the demonstration of alpha?\"."),
        new ResEntry("gtDesc1", GAME_TYPE_DESC_REVIEW,
                "review",
                "The kind of a game, used inside sentences such as \"Do you really want to "
                + "delete the review of alpha?\"."),
        new ResEntry("gtDesc2", GAME_TYPE_DESC_RENGO_REVIEW,
                "rengo review",
                "The kind of a game, used inside sentences such as \"Do you really want to "
                + "delete the rengo review of alpha?\"."),
        new ResEntry("gtDesc3", GAME_TYPE_DESC_TEACHING,
                "teaching game",
                "The kind of a game, used inside sentences such as \"Do you really want to "
                + "delete the teaching game of alpha?\"."),
        new ResEntry("gtDesc4", GAME_TYPE_DESC_SIMULTANEOUS,
                "simultaneous game",
                "The kind of a game, used inside sentences such as \"Do you really want to "
                + "delete the simultaneous game of alpha?\"."),
        new ResEntry("gtDesc5", GAME_TYPE_DESC_RENGO,
                "rengo game",
                "The kind of a game, used inside sentences such as \"Do you really want to "
                + "delete the rengo game of alpha?\"."),
        new ResEntry("gtDesc6", GAME_TYPE_DESC_FREE,
                "free game",
                "The kind of a game, used inside sentences such as \"Do you really want to "
                + "delete the free game of alpha?\"."),
        new ResEntry("gtDesc7", GAME_TYPE_DESC_RANKED,
                "ranked game",
                "The kind of a game, used inside sentences such as \"Do you really want to "
                + "delete the ranked game of alpha?\"."),
    };
}
