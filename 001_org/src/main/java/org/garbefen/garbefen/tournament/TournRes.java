/*
 * Declares the tournament message catalog as a Resource subclass: four blocks of integer ids, a
 * property-file base path, and one static array. The array binds each id to a string key, default
 * English text, a description and, for texts with placeholders, sample argument rows. getContents
 * hands that array out, and propFilePath names where the localized texts live. Each id is derived
 * from the one declared before it, so the values depend on declaration order within a block.
 */
package org.garbefen.garbefen.tournament;

import org.garbefen.resource.Plural;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;
import org.garbefen.resource.XhtmlEntry;

/**
 * Instances carry no fields of their own; every table and id is static, and the three overridden
 * methods are the only instance members.
 */
public class TournRes extends Resource {
    /**
     * Start of the main id block, which runs from BASE (IN_PROGRESS) to BASE + 29
     * (RESTRICT_HUMAN), thirty consecutive ids; the number serves only as a starting offset.
     */
    private static final int BASE = 1960919110;

    /**
     * Each constant is the previous one plus one. A new id added after RESTRICT_HUMAN keeps every
     * existing value, but one inserted mid-chain shifts all ids after it: a new constant after
     * WINNER would move KNOCKED_OUT from BASE + 2 to BASE + 3.
     */
    public static final int IN_PROGRESS = BASE;
    /**
     * WINNER is the one-word standing shown in a player's row, while WINNER_X formats the
     * tournament result line with the winner's name in {0}.
     */
    public static final int WINNER = IN_PROGRESS + 1;
    /**
     * With the sample row {5}, its text renders as "Knocked out in round 5".
     */
    public static final int KNOCKED_OUT = WINNER + 1;
    public static final int NAME = KNOCKED_OUT + 1;
    public static final int NOT_STARTED = NAME + 1;
    public static final int QUIT_INFO = NOT_STARTED + 1;
    /**
     * Its text is one string holding five column titles separated by "|": Name, Score, SOS, SODOS,
     * Notes. A translation must keep the separators and this column order, since the titles are
     * matched to columns by position.
     */
    public static final int SWISS_USER_HEADERS = QUIT_INFO + 1;
    public static final int SIMUL_SCHEDULE = SWISS_USER_HEADERS + 1;
    public static final int SINGLE_ELIM = SIMUL_SCHEDULE + 1;
    public static final int STANDING = SINGLE_ELIM + 1;
    /**
     * The text uses a MessageFormat choice on {0}: 1 selects an empty suffix and 2 or more selects
     * "s". The sample values 1, 2 and 5 give "Won 1 round", "Won 2 rounds" and "Won 5 rounds".
     */
    public static final int STILL_IN = STANDING + 1;
    public static final int SWISS = STILL_IN + 1;
    /**
     * A sample row passes several winners as one comma-joined string in {0}, so any list joining
     * happens before formatting.
     */
    public static final int TIE = SWISS + 1;
    public static final int WINNER_X = TIE + 1;
    public static final int RESTRICT_RANKED = WINNER_X + 1;
    public static final int RESTRICT_SUBSCRIBERS = RESTRICT_RANKED + 1;
    public static final int RESTRICT_INVITE = RESTRICT_SUBSCRIBERS + 1;
    /**
     * The min and max rank entries take the rank as preformatted text in {0}, with sample values
     * such as "1d" and "5k", not a number.
     */
    public static final int RESTRICT_MIN_RANK = RESTRICT_INVITE + 1;
    public static final int RESTRICT_MAX_RANK = RESTRICT_MIN_RANK + 1;
    /**
     * RESTRICT_MAX_USERS and RESTRICT_MAX_UNSUBSCRIBED both format an integer cap in {0}, sampled
     * with 16 and 100.
     */
    public static final int RESTRICT_MAX_USERS = RESTRICT_MAX_RANK + 1;
    /**
     * Its entry supplies only key, id and text, with no placeholder and no sample rows.
     */
    public static final int LOCKED_RANKS = RESTRICT_MAX_USERS + 1;
    public static final int DOUBLE_ELIM = LOCKED_RANKS + 1;
    public static final int LOSS_QUESTION = DOUBLE_ELIM + 1;
    public static final int TIE_NOTE = LOSS_QUESTION + 1;
    /**
     * POSITION and the robot and human restrictions use XhtmlEntry rather than ResEntry, each
     * tagged with a Location: CELL for this column title and LI for the two restriction texts.
     */
    public static final int POSITION = TIE_NOTE + 1;
    public static final int RESTRICT_ROBOT = POSITION + 1;
    public static final int RESTRICT_MAX_UNSUBSCRIBED = RESTRICT_ROBOT + 1;
    public static final int REMOVE = RESTRICT_MAX_UNSUBSCRIBED + 1;
    public static final int ABORTED = REMOVE + 1;
    public static final int RESTRICT_HUMAN = ABORTED + 1;

    @Override
    public String propFilePath() {
        // Slash-separated path with no file extension, naming the base of this catalog's property
        // files.
        return "org/garbefen/garbefen/tournament/res/Res";
    }

    /**
     * A fixed display label for the catalog, independent of any entry.
     */
    @Override
    public String toString() { return "Garbefen Tournament Resources"; }

    /**
     * Second id block, for the three double-elimination section headers. Its range, DE_HEADER_BASE
     * to DE_HEADER_BASE + 2, lies far from the thirty main ids, so the two blocks cannot overlap.
     */
    public static final int DE_HEADER_BASE = 1083101853;
    public static final int DE_HEADER_WINNERS = DE_HEADER_BASE;
    public static final int DE_HEADER_LOSERS = DE_HEADER_WINNERS + 1;
    public static final int DE_HEADER_KNOCKOUTS = DE_HEADER_LOSERS + 1;

    /**
     * Round-robin block of five ids, from RR_TITLE at RR_HEADER_BASE to RR_NUM at RR_HEADER_BASE +
     * 4. The base is negative, and the +1 chain still yields distinct values.
     */
    public static final int RR_HEADER_BASE = -1635848186;
    public static final int RR_TITLE = RR_HEADER_BASE;
    public static final int RR_NOTES = RR_TITLE + 1;
    public static final int RR_SCORE = RR_NOTES + 1;
    public static final int RR_RESULTS_VS = RR_SCORE + 1;
    public static final int RR_NUM = RR_RESULTS_VS + 1;

    /**
     * Single-id block, so MM_DESC equals MM_HEADER_BASE. Its text is a choice on {0} that picks
     * which bars appear, with {1} the low bar and {2} the high bar. The row {3, "5k", "1d"} gives
     * "McMahon (bars at 5k and 1d)", and a row starting with 0 gives "McMahon (no bars)", which
     * uses neither bar.
     */
    public static final int MM_HEADER_BASE = -538395200;
    public static final int MM_DESC = MM_HEADER_BASE;

    /**
     * Returns the static array itself, not a copy, so every caller sees the same entries in
     * declaration order.
     */
    @Override
    public ResEntry[] getContents() {
        return contents;
    }

    /**
     * Entries appear in no id order (WINNER comes after TIE), because each one names its own key
     * and id. Entries with placeholders add an Object[][] whose rows are argument sets, so
     * inProgress with the row {5} renders "Round 5 in progress".
     */
    private static final ResEntry[] contents = {
        new ResEntry("inProgress", IN_PROGRESS,
            "Round {0} in progress",
            "The message you see when you look up information on a tournament "
                + "and it is in progress.",
            new Object[][] {{5}, {1}}),
        new ResEntry("knockedOut", KNOCKED_OUT,
            "Knocked out in round {0}",
            "A player's standing if he was lost a single elimination tournament.",
            new Object[][] {{1}, {5}}),
        new ResEntry("name", NAME,
            "Name",
            "The title for a column of tournament info with the name of the "
                + "players."),
        new ResEntry("notStarted", NOT_STARTED,
            "Not started yet",
            "The message you see when you look up information on a tournament "
                + "that hasn't started yet."),
        new ResEntry("quitInfo", QUIT_INFO,
            "Quit before round {0}",
            "A message telling you that the player quit",
            new Object[][] {{2}, {5}}),
        new ResEntry("swissUserHeaders", SWISS_USER_HEADERS,
            "Name|Score|SOS|SODOS|Notes",
            "The titles for columns of user info in a Swiss tournament. Each title is "
                + "separated by a \"|\" from the others. In order, the columns are:\n"
                + "Name (the name of the player), Score (the number of wins the "
                + "player has had in the tournament), SOS (SOS = Sum of Opponent "
                + "Scores, the total of all wins your opponents have had), SODOS "
                + "(= Sum Of Defeated Opponent Scores, the total of all wins that your "
                + "defeated opponents have had). SOS and SODOS are standard Swiss-style "
                + "tournament information."),
        new ResEntry("SimulSchedule", SIMUL_SCHEDULE,
            "Simultaneous Schedule",
            "A depscrition of a tournament scheduling system where all games "
                + "for a single round are played at the same time."),
        new ResEntry("SingleElim", SINGLE_ELIM,
            "Single Elimination",
            "A description of a tournament where you are knocked out of the tournament "
                + "after you lose a game. The tournament continues until only one player "
                + "left."),
        new ResEntry("standing", STANDING,
            "Standing",
            "The title for a column of tournament info with the standing of the players "
            + "(ie, \"Winner\", \"Knocked out in round 3\", etc.)"),
        new ResEntry("stillIn3", STILL_IN,
            "Won {0} round{0,choice,1#|2#s}",
            "A player's standing if he is still in an elimination tournament. {0} is "
            + "the number of wins, {1} is the plural code of the number of wins.",
            new Object[][] {{1, new Plural(1.0)}, {2, new Plural(2.0)}, {5, new Plural(5.0)}}),
        new ResEntry("Swiss", SWISS,
            "Swiss style",
            "The name of a swiss style tournament. In a swiss style tournament, you "
            + "have a set number of rounds and each round pair the players with "
            + "the most wins. Whoever won the most games at the end is the winner; "
            + "when there's a tie, you use the SOS/SODOS values to break the tie."),
        new ResEntry("tie", TIE,
            "Tie; winners: {0}",
            "A string to format the results of a tournament that were a tie.",
            new Object[][] {{"alice, bob"}, {"carol", "dave" }}),
        new ResEntry("Winner", WINNER,
            "Winner",
            "A player's standing if he has won the tournament."),
        new ResEntry("winner", WINNER_X,
            "Winner: {0}",
            "The message you see when you look up information on a tournament "
            + "and somebody has won already.",
            new Object[][] {{"alice"}, {"bob" }}),
        new ResEntry("restrict_ranked", RESTRICT_RANKED,
            "Players must have confident (non-?) ranks",
            "A description of what type of players can enter a tournament."),
        new ResEntry("restrict_subscribers2", RESTRICT_SUBSCRIBERS,
            "Players must have a KGS Plus subscription that is valid on the "
                + "start date of the tournament. Information on signing up for "
                + "KGS Plus is <a href=\"kgsPlus.jsp\">available here</a>.",
            "A description of what type of players can enter a tournament."),
        new ResEntry("restrict_invite", RESTRICT_INVITE,
        "Entry by invitation only; no web signup",
        "A description of what type of players can enter a tournament."),
        new ResEntry("restrict_minRank", RESTRICT_MIN_RANK,
            "Players must have ranks of at least {0}",
            "A description of what type of players can enter a tournament.",
            new Object[][] {{"1d"}, {"5k"}}),
        new ResEntry("restrict_maxRank", RESTRICT_MAX_RANK,
            "Players must have ranks of at most {0}",
            "A description of what type of players can enter a tournament.",
            new Object[][] {{"1d"}, {"5k"}}),
        new ResEntry("restrict_maxUsers", RESTRICT_MAX_USERS,
            "Only the first {0} players to sign up will be allowed to enter "
                + "the tournament.",
            "A description of what type of players can enter a tournament.",
            new Object[][] {{16}, {100}}),
        new ResEntry("restrict_maxUnsubscribed", RESTRICT_MAX_UNSUBSCRIBED,
            "Only the first {0} non-KGS Plus players to sign up will be allowed "
            + "to enter the tournament. Any KGS Plus player is guaranteed to be able "
            + "to enter at any time.",
            "A description of what type of players can enter a tournament.",
            new Object[][] {{16}, {100}}),
        new ResEntry("locked_ranks", LOCKED_RANKS,
            "For deciding handicaps and for being allowed to join the tournament, "
                + "your rank at the time the tournament was announced will be used. "
                + "This means that if you did not have a rank when the tournament "
                + "was first made public, then you will not be allowed into the "
                + "tournament."),
        new ResEntry("dblElim", DOUBLE_ELIM,
            "Double Elimination",
            "A description of a tournament where you are knocked out of the tournament "
                + "after you lose two games. The tournament continues until only one "
                + "player left."),
        new ResEntry("loss?", LOSS_QUESTION,
            "Loss?",
            "A title for a column in a table of tournament winners. If the player "
                + "has lost a game in the tournament, then they will get a \"Yes\" in "
                + "this column."),


        new ResEntry("deWinners", DE_HEADER_WINNERS,
            "Winners Bracket",
            "A section of a tournament result sheet listing undefeated players"),
        new ResEntry("deLosers", DE_HEADER_LOSERS,
            "Losers Bracket",
            "A section of a tournament result sheet listing players who have lost a game"),
        new ResEntry("deKnockouts", DE_HEADER_KNOCKOUTS,
            "Eliminated Players",
            "A section of a tournament result sheet listing players who have been "
                + "eliminated from the tournament."),
        new ResEntry("(tie)", TIE_NOTE,
            "(tie)",
            "This note will be added in the list of players for a tournament when "
            + "there is a tie for a position."),
        new XhtmlEntry("position", POSITION, XhtmlEntry.Location.CELL,
            "Position",
            "Your rank in the tournament - that is, 1 for the winner, 2 for 2nd place, "
                + "etc. This is the title of a column listing the positions of the "
                + "players."),
        new XhtmlEntry("robotOnly", RESTRICT_ROBOT, XhtmlEntry.Location.LI,
            "Only computer go players connected through the kgsGtp client are allowed "
                + "in this tournament. If you are in this tournament and enter a game "
                + "logged in through a normal client, you will immediately forfeit the "
                + "game.",
            "A restriction on players entering a tournament."),
        new XhtmlEntry("humanOnly", RESTRICT_HUMAN, XhtmlEntry.Location.LI,
            "Computer go players are not allowed. If you are logged in "
                + "as a robot player when a tournament game starts, you will "
                + "immediately forfeit the game.",
            "A restriction on players entering a tournament."),

        new ResEntry("rrTitle", RR_TITLE,
            "Round Robin",
            "A description of a tournament where everybody plays everybody else."),
        new ResEntry("rrNotes", RR_NOTES,
            "Notes",
            "A title for a column in a table"),
        new ResEntry("rrScore", RR_SCORE,
            "Score",
            "A title for a column in a table"),
        new ResEntry("rrResultsVs", RR_RESULTS_VS,
            "Results",
            "A title for a column in a table. This column is broken down to show the "
                + "results of a player against each other player in the tournament."),
        new ResEntry("rrNum", RR_NUM,
            "#",
            "A title for a column. This column shows the player number for each "
                + "player in a tournament."),

        new ResEntry("mmDesc", MM_DESC,
            "{0,choice,0#McMahon (no bars)|1#McMahon (low bar at {1})|2#McMahon "
            + "(high bar at {2})|3#McMahon (bars at {1} and {2})}",
            "A description of a pairer. {1} and {2} are the low and high bars; "
                + "{0} tells you which bars are in use.",
            new Object[][] {{0, "30k", "9d"}, {1, "5k", "9d"}, {1, "1d", "9d"},
                {2, "30k", "1d"}, {2, "30k", "5d"}, {3, "5k", "1d"}, {3, "1d", "5d"}}),
        new ResEntry("remove", REMOVE,
            "Remove",
            "Label for a button that lets admins remove players from the tournament."),
        new ResEntry("Aborted", ABORTED,
            "Aborted",
            "Described a tournament where everybody quit.")
    };
}
