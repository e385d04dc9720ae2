/*
 * Holds the Swing client's own user-visible strings as a Resource. Each string has a public
 * integer ID, built as BASE plus an offset. The contents table pairs each ID with a lookup key,
 * default English text, an optional note for translators, and optional sample arguments for
 * patterns with placeholders. propFilePath names the resource path, and getChildren attaches five
 * further resource sets whose IDs are defined in their own classes.
 */
package com.fenletro.client.swing;

import com.fenletro.client.KCRes;
import com.fenletro.shared.KSharedRes;

import java.util.Date;

import org.garbefen.go.swing.SGRes;
import org.garbefen.go.swing.sgf.movie.MSRes;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * This class provides access to strings and hint strings.
 */
public class KSRes extends Resource {
    /**
     * Every ID below is this base plus a small offset, so all of this class's IDs sit in one
     * contiguous numeric block; new IDs should keep using BASE plus a fresh offset rather than a
     * literal number.
     */
    private final static int BASE = -809883784;

    /**
     * The entry formats white's name, black's name and a short-style date; sample arguments
     * "alpha", "bravo" and a Date give "alpha vs. bravo, " followed by the locale's short date.
     */
    public final static int QUICK_RESULT_DESC = BASE + 0;

    /**
     * The entry's pattern joins each side's two names with a bare comma and has no comma before
     * the date, so the first sample gives "alpha,bravo vs. charlie,echo " followed by the short
     * date.
     */
    public final static int QUICK_RENGO_RESULT_DESC = BASE + 1;

    /**
     * The default text starts with "<html>", which Swing renders as HTML, so the bold heading and
     * line break show in the tool tip.
     */
    public final static int TAG_TOOL_TIP = BASE + 2;

    public final static int SET_PLAYERS = BASE + 3;

    /**
     * The entry uses "KGS: Set Players" both as its lookup key and as its default text.
     */
    public final static int SET_PLAYERS_TITLE = BASE + 4;

    /**
     * The default text names the "Take Control" menu item as a literal, so it does not change if
     * that item's own label changes.
     */
    public final static int SET_PLAYERS_HINT = BASE + 5;

    public final static int PLAYBACK_TITLE = BASE + 6;

    /**
     * Both choices in the pattern pick on 0 versus 1 and above; sample (0, null, 0, "alpha") gives
     * "Game Start: Black (alpha) to play", where the null last move is never shown, and (53, "B
     * L9", 1, "echo") gives "Move 53 (B L9): White (echo) to play".
     */
    public final static int RENGO_MOVE_N = BASE + 7;

    /**
     * Its entry maps key "hc:" to the one-letter label "H:", and the translator note asks for text
     * that is very, very short.
     */
    public final static int HC = BASE + 8;

    public final static int KM = BASE + 9;

    /**
     * The entry for this ID passes only key, ID and text, so it carries no translator note and no
     * sample arguments.
     */
    public static final int SCORING_HINT = BASE + 10;

    public final static int PLAYBACK_OVER = BASE + 13;

    /**
     * The lookup key is "Editor" while the default text adds the colon, giving "Editor:".
     */
    public final static int EDITOR_COLON = BASE + 14;

    public final static int AUTOMATCH_PREFS = BASE + 15;

    public final static int OPPONENT_SELECTION = BASE + 16;

    public final static int HUMAN_OK = BASE + 17;

    public final static int ROBOT_OK = BASE + 18;

    public final static int RANKED_OK = BASE + 19;

    public final static int FREE_OK = BASE + 20;

    public final static int BLITZ_OK = BASE + 21;

    public final static int MEDIUM_OK = BASE + 22;

    /**
     * The translator note asks that the text stay short because it is a title in the automatch
     * window.
     */
    public final static int MAX_RANK_DIFF = BASE + 23;

    public final static int GAME_TYPE = BASE + 24;

    public final static int GAME_SPEED = BASE + 25;

    /**
     * The one argument is the rejected input, quoted back as typed; sample "-3" gives "The value
     * "-3" is not allowed. Please enter a number from 0 through 9 for the maximum rank
     * difference."
     */
    public final static int BAD_MAX_RANK_DIFF = BASE + 26;

    public final static int EST_RANK = BASE + 27;

    /**
     * The entry key is "agh"; its text is the guest case, and AUTOMATCH_UNRANKED_HINT holds the
     * matching text for a registered user without a rank.
     */
    public final static int AUTOMATCH_GUEST_HINT = BASE + 28;

    public final static int AUTOMATCH_UNRANKED_HINT = BASE + 29;

    /**
     * Despite the ID's name, the entry's text and note cover all three time choices: fast, medium
     * and blitz.
     */
    public final static int BLITZ_OR_MEDIUM = BASE + 30;

    public final static int HUMAN_OR_ROBOT = BASE + 31;

    public final static int FREE_OR_RANKED = BASE + 32;

    public final static int UNRANKED_OK = BASE + 33;

    public final static int FAST_OK = BASE + 34;

    /**
     * The lookup key is "noMoreUndos" but the label shown is "Never Undo".
     */
    public final static int NO_MORE_UNDOS = BASE + 35;

    /**
     * From here on the IDs are declared one per line with no blank lines between them; each still
     * has an entry in the contents table.
     */
    public final static int RESIGN = BASE + 40;
    public final static int DONE = BASE + 41;
    public final static int ACCESS_LIST_MI = BASE + 42;
    public final static int RESIGN_SURE = BASE + 43;
    public final static int GAME_OVER = BASE + 44;
    /**
     * The choice picks the color letter from argument 0: samples (1, "Resignation") give
     * "W+Resignation" and (0, "Time") give "B+Time"; with RESIGNED_SHORT as argument 1 the result
     * is "W+Res.".
     */
    public final static int RESULT_WIN_BY = BASE + 45;
    public final static int PRIVATE_GAME = BASE + 46;
    public final static int CHALLENGE_TITLE = BASE + 47;
    /**
     * Sample "alpha [4k]" gives "KGS: Game Offered by alpha [4k]".
     */
    public final static int CHALLENGE_OF = BASE + 48;
    public final static int CHALLENGE_NOTE = BASE + 49;
    public final static int CREATE_CHALLENGE = BASE + 50;
    public final static int PLAY = BASE + 51;
    public final static int CHOOSE_OPPONENT = BASE + 52;
    public final static int AUTOMATCH_TITLE = BASE + 53;
    /**
     * Its text "Res." is meant as argument 1 of RESULT_WIN_BY, for the narrow result column.
     */
    public final static int RESIGNED_SHORT = BASE + 54;

    /**
     * @see com.fenletro.shared.KSharedRes
     * @see com.fenletro.client.KCRes
     * @see org.garbefen.go.swing.SGRes
     * @see org.garbefen.garbefen.client.swing.SCRes
     */
    public KSRes() {
    }

    /**
     * Returns a slash-separated path with no file extension, ending in the base name "Res" under
     * the res package.
     */
    @Override
    public String propFilePath() {
        return "com/fenletro/client/swing/res/Res";
    }

    @Override
    public String toString() {
        // A fixed English name that does not depend on locale.
        return "KGS Swing Client Resources";
    }

    @Override
    public ResEntry[] getContents() {
        // Returns the shared static array itself, not a copy, so every instance of this class
        // hands out the same table.
        return contents;
    }

    @Override
    public Resource[] getChildren() {
        // Creates new instances of the five child resource classes on each call, in the order
        // KSharedRes, KCRes, SGRes, SCRes, MSRes.
        return new Resource[] { new KSharedRes(), new KCRes(), new SGRes(),
                new SCRes(), new MSRes() };
    }

    /**
     * Each ID declared above appears in exactly one entry here, and entry order does not follow ID
     * order. An entry takes a lookup key, the ID, default text, then an optional translator note
     * and optional sample argument rows. The ID constants are compile-time constants, so this
     * static table can use them even though it is declared after the methods. The sample Date
     * values created with new Date() are fixed once, when the class is initialized.
     */
    private final static ResEntry[] contents = new ResEntry[] {
            new ResEntry(
                    "quickResultDesc",
                    QUICK_RESULT_DESC,
                    "{0} vs. {1}, {2,date,short}",
                    "This formats the results that appear in the popup \"finish your game\" menu. The three arguments are white's name, black's name, and the date the game was played.",
                    new Object[][] {
                            new Object[] { "alpha", "bravo", new Date() },
                            new Object[] { "charlie", "delta",
                                    new Date(1000000000) } }),
            new ResEntry(
                    "quickRengoResultDesc",
                    QUICK_RENGO_RESULT_DESC,
                    "{0},{1} vs. {2},{3} {4,date,short}",
                    "This formats the results that appear in the popup \"finish your game\" menu for rengo games. The five arguments are the player names and the date the game was played.",
                    new Object[][] {
                            new Object[] { "alpha", "bravo", "charlie", "echo",
                                    new Date() },
                            new Object[] { "charlie", "delta", "foxtrot",
                                    "golf", new Date(1000000000) } }),
            new ResEntry("Set Players", SET_PLAYERS, "Set Players",
                    "A menu item that lets you play on from a given position after choosing the players."),
            new ResEntry("KGS: Set Players", SET_PLAYERS_TITLE,
                    "KGS: Set Players",
                    "Title for a window that lets you choose who the players are in a demo or review."),
            new ResEntry(
                    "spHint",
                    SET_PLAYERS_HINT,
                    "Please enter the players who you want to play. To return to editing mode, just select the \"Take Control\" menu item at any time."),
            new ResEntry("playbackTitle", PLAYBACK_TITLE,
                    "KGS Playback: {0} \u2014 {1,date,short} {1,time,short}",
                    "Title of a window for a playback. {0} is the name of the game, {1} is the date. Note the long dash; cut & paste to get this.",
                    new Object[][] {
                            new Object[] { "alpha [4k]", new Date(1000000) },
                            new Object[] { "hotel [-]", new Date(2000000) } }),
            new ResEntry(
                    "rMove n:",
                    RENGO_MOVE_N,
                    "{0,choice,0#Game Start|1#Move {0} ({1})}: {2,choice,0#Black|1#White} ({3}) to play",
                    "A description of a move for Rengo. {0} is the move number, {1} is the description of the last move, {2} is the color of the player to move, and {3} is the name of the player to move.",
                    new Object[][] { new Object[] { new Integer(0), null,
                            new Integer(0), "alpha" },
                            new Object[] { new Integer(1), "B C3",
                                    new Integer(1), "bravo" },
                            new Object[] { new Integer(53), "B L9",
                                    new Integer(1), "echo" } }),
            new ResEntry(
                    "hc:",
                    HC,
                    "H:",
                    "Handicap. Must be very very short, this goes under the name of a player when setting up a simul game."),
            new ResEntry(
                    "km:",
                    KM,
                    "K:",
                    "Komi. Must be very short. This goes under the name of a player when setting up a simul game."),
            new ResEntry(
                    "scoringHint",
                    SCORING_HINT,
                    "It is time to score the game. Mark all dead stones by clicking on them. Shift-click to undo a mistake. Press \"Done\" when the score of the game is correct."),
            new ResEntry(
                    "pbOver",
                    PLAYBACK_OVER,
                    "The replay has ended."),
            new ResEntry("Editor", EDITOR_COLON, "Editor:",
                    "The title for the person running a demo game."),
            new ResEntry("Opponent Selection", OPPONENT_SELECTION,
                    "Opponent selection",
                    "Title of the area where you choose what kinds of users to play against."),
            new ResEntry("Human OK", HUMAN_OK, "Human OK",
                    "A checkbox in the automatch window."),
            new ResEntry("Robot OK", ROBOT_OK, "Robot OK",
                    "A checkbox in the automatch window."),
            new ResEntry("Ranked OK", RANKED_OK, "Ranked OK",
                    "A checkbox in the automatch window."),
            new ResEntry("Free OK", FREE_OK, "Free OK",
                    "A checkbox in the automatch window."),
            new ResEntry("Blitz OK", BLITZ_OK, "Blitz OK",
                    "A checkbox in the automatch window."),
            new ResEntry(
                    "Medium OK",
                    MEDIUM_OK,
                    "Medium OK",
                    "A checkbox in the automatch window. \"Medium\" here means medium time per move (not blitz, not real slow)."),
            new ResEntry(
                    "Fast OK",
                    FAST_OK,
                    "Fast OK",
                    "A checkbox in the automatch window. \"Fast\" here means fast time per move (slower than blitz, but still pretty fast)."),
            new ResEntry("amPrefs", AUTOMATCH_PREFS,
                    "Select Automatch Preferences",
                    "A hint message in a window"),
            new ResEntry("Max Rank Difference", MAX_RANK_DIFF,
                    "Max Rank Difference",
                    "Title for the part of the automatch window where you select the maximum rank difference you are willing to play with. Try not to make this too long!"),
            new ResEntry("Game Type", GAME_TYPE, "Game Type",
                    "Subtitle in the automatch system for the area where you select what type of game you are willing to play."),
            new ResEntry(
                    "Game Speed",
                    GAME_SPEED,
                    "Game Speed",
                    "Subtitle in the automatch system for the area where you select what time controls you are willing to use."),
            new ResEntry(
                    "bmrd",
                    BAD_MAX_RANK_DIFF,
                    "The value \"{0}\" is not allowed. Please enter a number from 0 through 9 for the maximum rank difference.",
                    "An error message",
                    new Object[][] { new Object[] { "-3" },
                            new Object[] { "alpha" } }),
            new ResEntry("Estimated Rank", EST_RANK, "Estimated Rank",
                    "Title for a box where you enter your rank guess."),
            new ResEntry(
                    "agh",
                    AUTOMATCH_GUEST_HINT,
                    "You are logged in as a guest. A guest can't have a rank, so you will have to enter your best guess at the bottom. A good guess for a beginner is around 20k, and the best that you can set your guess is 1k (which is a pretty good club player). Enjoy your game!"),
            new ResEntry(
                    "auh",
                    AUTOMATCH_UNRANKED_HINT,
                    "You don't yet have a rank, so you will have to enter a guess at your rank at the bottom. A good guess for a beginner is around 20k, and the best that you can set your guess is 1k (which is a pretty good club player). If you play a ranked game against a ranked opponent, then after your first win (or sometimes just your first game) you will get a rank of your own. Enjoy your game!"),
            new ResEntry("hor", HUMAN_OR_ROBOT,
                    "You may not refuse both human and robot players.",
                    "An automatch error."),
            new ResEntry(
                    "bom2",
                    BLITZ_OR_MEDIUM,
                    "You must be willing to use at least one of the time systems.",
                    "Users get this if they try to set up automatch where they won't play fast, medium, or blitz."),
            new ResEntry("for", FREE_OR_RANKED,
                    "You may not refuse both free and ranked games.",
                    "An automatch error."),
            new ResEntry("Unranked Opponent OK", UNRANKED_OK,
                    "Unranked Opponent OK",
                    "A checkbox in the automatch window."),
            new ResEntry("noMoreUndos", NO_MORE_UNDOS, "Never Undo",
                    "An option in the \"Allow this undo?\" window. Selecting it means that you don't want to see the window again, and your opponent will never be allowed to undo."),
            new ResEntry(
                    "tagTip",
                    TAG_TOOL_TIP,
                    "<html><b>Tag Game</b><br/>Enter a brief label, then press \"return\" or click the button to tag this game.</html>",
                    "A tool tip for tagging games.</html>"),
            new ResEntry("resign", RESIGN,
                    "Resign",
                    "A button that gives up the game you play."),
            new ResEntry("doneScoring", DONE,
                    "Done",
                    "A button pressed when the dead stones are marked right."),
            new ResEntry("accessListMenu", ACCESS_LIST_MI,
                    "Access List...",
                    "A menu item that shows who may enter your private game."),
            new ResEntry("resignSure", RESIGN_SURE,
                    "Do you really want to resign this game?",
                    "A question."),
            new ResEntry("gameOver", GAME_OVER,
                    "The game is over. Result: {0}",
                    "A message at the end of a game. {0} is the result, like W+6.5.",
                new Object[][] {{"W+6.5"}, {"B+Resignation"}}),
            new ResEntry("resultWinBy", RESULT_WIN_BY,
                    "{0,choice,0#B|1#W}+{1}",
                    "A result won other than by points, as game lists show results. {0} is 0 for black, 1 for white; {1} is how it was won.",
                new Object[][] {{1, "Resignation"}, {0, "Time"}}),
            new ResEntry("privateGameBox", PRIVATE_GAME,
                    "Private",
                    "A checkbox: only the players and the users you allow may enter the game."),
            new ResEntry("challengeTitle", CHALLENGE_TITLE,
                    "KGS: Challenge",
                    "A title for a window."),
            new ResEntry("challengeOf", CHALLENGE_OF,
                    "KGS: Game Offered by {0}",
                    "A title for a window. {0} is the user who offers the game.",
                new Object[][] {{"alpha [4k]"}}),
            new ResEntry("challengeNote", CHALLENGE_NOTE,
                    "Note:",
                    "A label for a short note shown with your offer to play."),
            new ResEntry("createChallenge", CREATE_CHALLENGE,
                    "Create",
                    "A button that offers the game to the room."),
            new ResEntry("playGame", PLAY,
                    "Play",
                    "A button that starts the game with the chosen opponent."),
            new ResEntry("chooseOpponent", CHOOSE_OPPONENT,
                    "Please choose an opponent who has offered to play.",
                    "An error message."),
            new ResEntry("automatchTitle", AUTOMATCH_TITLE,
                    "KGS: Automatch",
                    "A title for a window."),
            new ResEntry("resignedShort", RESIGNED_SHORT,
                    "Res.",
                    "How a game won by resignation was won, in the narrow result column of game lists (W+Res.)."),
    };
}
