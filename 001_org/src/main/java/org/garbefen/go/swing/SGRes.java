/*
 * Defines the int ids of the Go board windows' strings and a table that gives each id a key, a
 * default English text and a note for translators. Every id except PASS is BASE plus an offset.
 * PlayerWidget and RulesWidget pass an id, with arguments for any {n} placeholders, to
 * Defs.getString to get their labels, choices and error messages. getContents hands out that
 * table, propFilePath returns the base path for this set's property files, and getChildren lists
 * two further resource sets that go with this one.
 */
package org.garbefen.go.swing;

import org.garbefen.go.sgf.SgfRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;
import org.garbefen.util.swing.SURes;

/**
 * Strings of the Go board windows.
 */
public class SGRes extends Resource {
    /**
     * The anchor for the ids below: each one but PASS is this value plus a small offset, so moving
     * BASE moves all of them together and keeps their spacing. For example, BLACK is BASE + 1 and
     * GAME_INFO is BASE + 100, so they stay 99 apart whatever BASE is.
     */
    public static final int BASE = -451068517;

    /**
     * Offset 0, so this id equals BASE itself.
     */
    public static final int LABEL_ALL = BASE;
    public static final int BLACK = BASE + 1;
    /**
     * The offsets in this first group are not contiguous (0, 1, 18, 19, 26, 37, 41 to 46). A new
     * constant needs an offset not yet used here, because two constants with the same int value
     * cannot be told apart by their value.
     */
    public static final int VAR_LABEL_HINT = BASE + 18;
    public static final int VAR_LABELS = BASE + 19;
    public static final int LABEL_NONE = BASE + 26;
    /**
     * MEDIUM sits among the variation label ids by offset only; its entry in the table describes a
     * game speed, not a label choice.
     */
    public static final int MEDIUM = BASE + 37;
    public static final int LABEL_SOME = BASE + 41;
    public static final int VAR_LETTERS = BASE + 42;
    public static final int WHITE = BASE + 43;
    /**
     * These three ids are the uiRes of PlayerWidget.WarnSoundOption NONE, BEEP and VOICE, in that
     * order. The preference stores the enum's ordinal, not these ids, so changing the ids does not
     * change what a saved choice means.
     */
    public static final int WARN_SOUND_NONE = BASE + 44;
    public static final int WARN_SOUND_BEEP = BASE + 45;
    public static final int WARN_SOUND_VOICE = BASE + 46;
    /**
     * Not derived from BASE: it keeps this fixed value when BASE changes, and it must still differ
     * from every BASE-based id.
     */
    public static final int PASS = -1337055796;

    // Strings of the board window, its editor, rules and player boxes.
    public static final int GAME_INFO = BASE + 100;
    public static final int GAME_MENU = BASE + 101;
    public static final int EDIT_MENU = BASE + 102;
    public static final int RULES = BASE + 103;
    public static final int ESTIMATE_SCORE = BASE + 104;
    public static final int UNTITLED = BASE + 105;
    public static final int TITLE_VS = BASE + 106;
    /**
     * PlayerWidget fills the single placeholder with game.caps(role), the stones this player has
     * captured.
     */
    public static final int CAPTURES = BASE + 107;
    /**
     * PlayerWidget shows this only once either player's score is nonzero, with the score formatted
     * by Game.SCORE_FORMATTER as the argument.
     */
    public static final int SCORE = BASE + 108;
    public static final int TOOL_PLAY = BASE + 109;
    public static final int TOOL_STONES = BASE + 110;
    public static final int TOOL_TRIANGLE = BASE + 111;
    public static final int TOOL_SQUARE = BASE + 112;
    public static final int TOOL_CIRCLE = BASE + 113;
    public static final int TOOL_CROSS = BASE + 114;
    public static final int TOOL_LETTER = BASE + 115;
    public static final int TOOL_NUMBER = BASE + 116;
    public static final int TOOL_SCORE = BASE + 117;
    public static final int CHANGE_WHOSE_MOVE = BASE + 118;
    public static final int CLEAR_SCORE = BASE + 119;
    /**
     * RULE_SET through BYO_YOMI_STONES are RulesWidget's LABELS in field order 0 to 8, so the
     * order here matches that widget's field numbers; the first four label the rule fields and the
     * last five sit in the time panel.
     */
    public static final int RULE_SET = BASE + 120;
    public static final int SIZE = BASE + 121;
    public static final int HANDICAP = BASE + 122;
    public static final int KOMI = BASE + 123;
    public static final int TIME_SYSTEM = BASE + 124;
    public static final int MAIN_TIME = BASE + 125;
    public static final int BYO_YOMI_TIME = BASE + 126;
    public static final int BYO_YOMI_PERIODS = BASE + 127;
    public static final int BYO_YOMI_STONES = BASE + 128;
    /**
     * These four are RulesWidget's TYPE_NAMES; their order fixes the combo box index that is set
     * from, and stored back to, the rule type.
     */
    public static final int JAPANESE = BASE + 129;
    public static final int CHINESE = BASE + 130;
    public static final int AGA = BASE + 131;
    public static final int NEW_ZEALAND = BASE + 132;
    /**
     * These four are RulesWidget's TIME_NAMES; the combo box index they give is compared with
     * Rules.TIME_NONE, TIME_BYO_YOMI and TIME_CANADIAN, and it also chooses which time fields are
     * enabled.
     */
    public static final int TIME_NONE = BASE + 133;
    public static final int TIME_ABSOLUTE = BASE + 134;
    public static final int TIME_BYO_YOMI = BASE + 135;
    public static final int TIME_CANADIAN = BASE + 136;
    /**
     * RulesWidget.verifyInput formats this with the trimmed text typed, Rules.MIN_SIZE and
     * Rules.MAX_SIZE as {0}, {1} and {2}.
     */
    public static final int BAD_SIZE = BASE + 137;
    /**
     * Formatted with the text typed and getMaxHandicap(), which is 25 unless a subclass overrides
     * it; the sample argument 9 only shows the layout.
     */
    public static final int BAD_HANDICAP = BASE + 138;
    /**
     * Formatted with the text typed and the largest komi already run through SCORE_FORMATTER, so
     * {1} arrives as a string. It appears twice in the text to give both ends of the range.
     */
    public static final int BAD_KOMI = BASE + 139;
    /**
     * BAD_TIME is used for the main time and overtime period fields (5 and 6), and BAD_COUNT for
     * the period and stone counts (7 and 8); each gets only the text typed.
     */
    public static final int BAD_TIME = BASE + 140;
    public static final int BAD_COUNT = BASE + 141;
    /**
     * PlayerWidget wraps the minutes:seconds text already built from the clock as {0} and passes
     * clock.getCount() as {1}, and it does so only while the clock is in overtime.
     */
    public static final int OVERTIME = BASE + 142;
    public static final int NUMBERING = BASE + 143;
    public static final int NUMBER_NONE = BASE + 144;
    public static final int NUMBER_FROM = BASE + 145;
    public static final int MOVE_NUM = BASE + 146;
    public static final int ESTIMATE_TITLE = BASE + 147;
    public static final int WHITE_AHEAD = BASE + 148;
    public static final int BLACK_AHEAD = BASE + 149;
    public static final int EVEN = BASE + 150;
    public static final int MOVE_AT = BASE + 151;
    public static final int NAV_START = BASE + 152;
    public static final int NAV_BACK_MANY = BASE + 153;
    public static final int NAV_BACK = BASE + 154;
    public static final int NAV_FWD = BASE + 155;
    public static final int NAV_FWD_MANY = BASE + 156;
    public static final int NAV_END = BASE + 157;
    public static final int NAV_PREV_VAR = BASE + 158;
    public static final int NAV_NEXT_VAR = BASE + 159;
    /**
     * The title of RulesWidget's timeSystemBorder, which subclasses may later retitle.
     */
    public static final int TIME = BASE + 160;
    public static final int ESTIMATE_HINT = BASE + 161;

    /**
     * A path relative to the classpath root, with no locale suffix and no file extension.
     */
    public String propFilePath() { return "org/garbefen/go/swing/res/Res"; }

    /**
     * The name this resource set shows when it is printed or listed.
     */
    public String toString() { return "Go Board Resources"; }

    /**
     * Builds a fresh array with new SgfRes and SURes instances on each call, so callers never
     * share the same child objects.
     */
    public Resource[] getChildren() {
        return new Resource[] { new SgfRes(), new SURes() };
    }

    /**
     * Returns the static array itself, not a copy; a caller that replaces one of its elements
     * changes it for every later caller.
     */
    public ResEntry[] getContents() { return contents; }

    /**
     * Each entry gives a key, the id, the default English text and a note; entries whose text has
     * {n} placeholders add sample arguments, one inner array per example, in placeholder order.
     * For example, badKomi's sample gives "abc" as {0} and "100" as {1}, which reads as a range
     * from -100 to 100. The keys black2 and white2 are used as written. The varLetters note
     * requires each letter to be a single character.
     */
    private static final ResEntry[] contents = {
        new ResEntry("varLabelAll", LABEL_ALL,
                "At every move",
                "A choice in the variation label window: put letters on the board wherever a "
                + "move has variations."),
        new ResEntry("black2", BLACK,
                "Black",
                "The black player."),
        new ResEntry("varLabelHint", VAR_LABEL_HINT,
                "Put letters on the board for the variations:",
                "A label in the variation label window."),
        new ResEntry("varLabels", VAR_LABELS,
                "Label Variations",
                "A menu item and the title of its window."),
        new ResEntry("varLabelNone", LABEL_NONE,
                "Nowhere",
                "A choice in the variation label window: take the letters away."),
        new ResEntry("mediumSpeed", MEDIUM,
                "Medium",
                "The speed of a game with a normal amount of time per move."),
        new ResEntry("varLabelSome", LABEL_SOME,
                "Only where there are several moves",
                "A choice in the variation label window."),
        new ResEntry("varLetters", VAR_LETTERS,
                "ABCDEFGHIJKLMNOPQRSTUVWXYZ",
                "The letters, in order, that mark the variations on the board. Each letter must "
                + "be a single character."),
        new ResEntry("white2", WHITE,
                "White",
                "The white player."),
        new ResEntry("warnSoundNone", WARN_SOUND_NONE,
                "No sound",
                "A choice for the sound played when your time runs low."),
        new ResEntry("warnSoundBeep", WARN_SOUND_BEEP,
                "Beep",
                "A choice for the sound played when your time runs low."),
        new ResEntry("warnSoundVoice", WARN_SOUND_VOICE,
                "Count down the seconds",
                "A choice for the sound played when your time runs low: a voice says how many "
                + "seconds are left."),
        new ResEntry("passButton", PASS,
                "Pass",
                "A button that passes instead of playing a move."),
        new ResEntry("gameInfo", GAME_INFO,
                "Game Info",
                "A button that opens the window with the names of the players, the date, the "
                + "result and so on."),
        new ResEntry("boardGameMenu", GAME_MENU,
                "Game",
                "The title of a menu with things to do with the whole game."),
        new ResEntry("editMenu", EDIT_MENU,
                "Edit",
                "The title of the menu of editing tools."),
        new ResEntry("rules", RULES,
                "Rules",
                "A menu item that shows the rules of the game, and the title of its window."),
        new ResEntry("estimateScore", ESTIMATE_SCORE,
                "Estimate Score",
                "A menu item that guesses who owns which part of the board."),
        new ResEntry("untitled", UNTITLED,
                "Untitled",
                "The title of a game that has no name and no players."),
        new ResEntry("titleVs", TITLE_VS,
                "{0} vs. {1}",
                "The title of a game. {0} is the white player, {1} the black player.",
                new Object[][] {{"alpha", "bravo"}}),
        new ResEntry("captures", CAPTURES,
                "Captures: {0}",
                "How many stones a player has captured.",
                new Object[][] {{3}}),
        new ResEntry("score", SCORE,
                "Score: {0}",
                "A player's points.",
                new Object[][] {{"65.5"}}),
        new ResEntry("toolPlay", TOOL_PLAY,
                "Play Moves",
                "An editing tool: clicking the board plays moves."),
        new ResEntry("toolStones", TOOL_STONES,
                "Add and Remove Stones",
                "An editing tool: clicking adds a black stone, shift-clicking a white one, and "
                + "clicking a stone of that color takes it away."),
        new ResEntry("toolTriangle", TOOL_TRIANGLE,
                "Mark Triangles",
                "An editing tool."),
        new ResEntry("toolSquare", TOOL_SQUARE,
                "Mark Squares",
                "An editing tool."),
        new ResEntry("toolCircle", TOOL_CIRCLE,
                "Mark Circles",
                "An editing tool."),
        new ResEntry("toolCross", TOOL_CROSS,
                "Mark Crosses",
                "An editing tool."),
        new ResEntry("toolLetter", TOOL_LETTER,
                "Letter Labels",
                "An editing tool: clicking puts the next letter on the board."),
        new ResEntry("toolNumber", TOOL_NUMBER,
                "Number Labels",
                "An editing tool: clicking puts the next number on the board."),
        new ResEntry("toolScore", TOOL_SCORE,
                "Mark Dead Stones",
                "An editing tool: clicking a group marks it dead or alive, and the score is "
                + "counted."),
        new ResEntry("changeWhoseMove", CHANGE_WHOSE_MOVE,
                "Change Whose Move",
                "A menu item that lets the other player move next."),
        new ResEntry("clearScore", CLEAR_SCORE,
                "Remove Score Marks",
                "A menu item."),
        new ResEntry("ruleSet", RULE_SET,
                "Rules:",
                "A label in the rules window."),
        new ResEntry("boardSize", SIZE,
                "Board size:",
                "A label in the rules window."),
        new ResEntry("handicap", HANDICAP,
                "Handicap:",
                "A label in the rules window."),
        new ResEntry("komi", KOMI,
                "Komi:",
                "A label in the rules window."),
        new ResEntry("timeSystem", TIME_SYSTEM,
                "Time system:",
                "A label in the rules window."),
        new ResEntry("mainTime", MAIN_TIME,
                "Main time:",
                "A label in the rules window."),
        new ResEntry("byoYomiTime", BYO_YOMI_TIME,
                "Overtime period:",
                "A label in the rules window: the length of one byo-yomi or Canadian period."),
        new ResEntry("byoYomiPeriods", BYO_YOMI_PERIODS,
                "Byo-yomi periods:",
                "A label in the rules window."),
        new ResEntry("byoYomiStones", BYO_YOMI_STONES,
                "Stones per period:",
                "A label in the rules window (Canadian overtime)."),
        new ResEntry("japanese", JAPANESE,
                "Japanese",
                "A rule set."),
        new ResEntry("chinese", CHINESE,
                "Chinese",
                "A rule set."),
        new ResEntry("aga", AGA,
                "AGA",
                "A rule set (American Go Association)."),
        new ResEntry("newZealand", NEW_ZEALAND,
                "New Zealand",
                "A rule set."),
        new ResEntry("timeNone", TIME_NONE,
                "None",
                "A time system: no time limit."),
        new ResEntry("timeAbsolute", TIME_ABSOLUTE,
                "Absolute",
                "A time system: a fixed time for the whole game."),
        new ResEntry("timeByoYomi", TIME_BYO_YOMI,
                "Byo-yomi",
                "A time system."),
        new ResEntry("timeCanadian", TIME_CANADIAN,
                "Canadian",
                "A time system."),
        new ResEntry("badSize", BAD_SIZE,
                "\"{0}\" is not a valid board size. Please enter a number from {1} to {2}.",
                "An error message in the rules window.",
                new Object[][] {{"50", 2, 38}}),
        new ResEntry("badHandicap", BAD_HANDICAP,
                "\"{0}\" is not a valid handicap. Please enter a number from 0 to {1}.",
                "An error message in the rules window.",
                new Object[][] {{"12", 9}}),
        new ResEntry("badKomi", BAD_KOMI,
                "\"{0}\" is not a valid komi. Please enter a number from -{1} to {1}.",
                "An error message in the rules window.",
                new Object[][] {{"abc", "100"}}),
        new ResEntry("badTime", BAD_TIME,
                "\"{0}\" is not a valid time. Please enter minutes and seconds, for example "
                + "10:00.",
                "An error message in the rules window.",
                new Object[][] {{"ten"}}),
        new ResEntry("badCount", BAD_COUNT,
                "\"{0}\" is not a valid number. Please enter a number, 0 or more.",
                "An error message in the rules window.",
                new Object[][] {{"-1"}}),
        new ResEntry("overtime", OVERTIME,
                "{0} ({1})",
                "A player's time in overtime. {0} is the time, {1} the periods or stones left.",
                new Object[][] {{"0:30", 5}}),
        new ResEntry("numbering", NUMBERING,
                "Move Numbers",
                "A menu item and the title of its window."),
        new ResEntry("numberNone", NUMBER_NONE,
                "No move numbers",
                "A choice in the move number window."),
        new ResEntry("numberFrom", NUMBER_FROM,
                "Number the moves, starting at move:",
                "A choice in the move number window, followed by a box for a move number."),
        new ResEntry("moveNum", MOVE_NUM,
                "Move {0}",
                "A heading over the comments of a move.",
                new Object[][] {{42}}),
        new ResEntry("estimateTitle", ESTIMATE_TITLE,
                "Score Estimate: {0}",
                "The title of the score estimate window. {0} is the title of the game.",
                new Object[][] {{"alpha vs. bravo"}}),
        new ResEntry("whiteAhead", WHITE_AHEAD,
                "White is ahead by {0} points.",
                "The result of a score estimate.",
                new Object[][] {{"6.5"}}),
        new ResEntry("blackAhead", BLACK_AHEAD,
                "Black is ahead by {0} points.",
                "The result of a score estimate.",
                new Object[][] {{"3"}}),
        new ResEntry("even", EVEN,
                "The game is even.",
                "The result of a score estimate."),
        new ResEntry("moveAt", MOVE_AT,
                "{0} at {1}",
                "On a printed game: move {0} was played where move {1} had been.",
                new Object[][] {{54, 51}}),
        new ResEntry("navStart", NAV_START,
                "Go to the start",
                "A button."),
        new ResEntry("navBackMany", NAV_BACK_MANY,
                "Go back ten moves",
                "A button."),
        new ResEntry("navBack", NAV_BACK,
                "Go back one move",
                "A button."),
        new ResEntry("navFwd", NAV_FWD,
                "Go forward one move",
                "A button."),
        new ResEntry("navFwdMany", NAV_FWD_MANY,
                "Go forward ten moves",
                "A button."),
        new ResEntry("navEnd", NAV_END,
                "Go to the end",
                "A button."),
        new ResEntry("navPrevVar", NAV_PREV_VAR,
                "Go to the variation above",
                "A button."),
        new ResEntry("navNextVar", NAV_NEXT_VAR,
                "Go to the variation below",
                "A button."),
        new ResEntry("time", TIME,
                "Time",
                "The title over the time settings in the rules window."),
        new ResEntry("estimateHint", ESTIMATE_HINT,
                "Marked points are counted for the player of the small stone on them.",
                "A line in the score estimate window."),
    };
}
