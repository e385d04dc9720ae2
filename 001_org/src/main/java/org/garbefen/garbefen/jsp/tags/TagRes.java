/*
 * Assigns a fixed integer ID to each localized string used by the tag pages, and lists those
 * strings as a table of entries. Each entry pairs a key name with its ID, its English text, a note
 * for translators and, for most of them, sample arguments. The IDs come in separate blocks, each
 * counted up from its own base constant. The overrides below hand the table, the properties path
 * and an extra key list to the Resource superclass. Callers such as the password reset tag look up
 * text by passing one of these IDs to a bundle's str method.
 */
package org.garbefen.garbefen.jsp.tags;

import java.util.Date;

import org.garbefen.garbefen.tournament.Bye;
import org.garbefen.resource.Plural;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;
import org.garbefen.resource.XhtmlEntry;

/**
 * Resource file for our JSP tag library. Contains bundle strings used by the
 * tag library.
 */
public class TagRes extends Resource {
    /**
     * Every ID in the first block is BASE plus an offset from 0 to 9; for example,
     * PASSWORD_RESET_TITLE is 310422605 + 5 = 310422610. Each entry in contents has its own ID, so
     * any new constant needs an offset that no other constant in any block already uses.
     */
    private static final int BASE = 310422605;

    /**
     * Offset 0, so this ID has the same value as BASE.
     */
    public static final int FULL_VERSION = BASE;
    public static final int P_S = BASE + 1;
    /**
     * Used with five arguments; the fifth, a Plural, is described in its entry's translator note
     * as the plural code for the count in argument 2.
     */
    public static final int P_S_SA = BASE + 2;
    /**
     * This ID and the next one hold date patterns rather than sentences, so their sample arguments
     * are Date objects instead of strings.
     */
    public static final int YEAR_AND_MONTH = BASE + 3;
    public static final int MONTH_AND_TIME = BASE + 4;
    /**
     * PasswordSendTag.sendEmail reads this ID for the subject line and the next one for the HTML
     * body, passing the account name as {0} and the full anchor element as {1}.
     */
    public static final int PASSWORD_RESET_TITLE = BASE + 5;
    public static final int PASSWORD_RESET_EMAIL = BASE + 6;
    /**
     * This ID and the next one are feedback text for an admin who sets a tournament game's winner;
     * {0} is the winner's name or the failure reason.
     */
    public static final int SET_WINNER_SUCCESS = BASE + 7;
    public static final int SET_WINNER_FAILURE = BASE + 8;
    /**
     * Its translator note says it is the ad language option that means all other languages.
     */
    public static final int DEFAULT = BASE + 9;

    /**
     * The player list block covers offsets 0 to 4, and TPL_ADD is the base itself.
     */
    public static final int TPL_BASE = 265554009;
    public static final int TPL_ADD = TPL_BASE;
    public static final int TPL_REMOVE_SUCCESS = TPL_BASE + 1;
    public static final int TPL_REMOVE_FAILED = TPL_BASE + 2;
    public static final int TPL_ADD_SUCCESS = TPL_BASE + 3;
    /**
     * The success and failure messages take the player name as {0}; the failure messages take the
     * reason as {1}.
     */
    public static final int TPL_ADD_FAILED = TPL_BASE + 4;

    /**
     * The tournament list block covers offsets 0 to 7. The constants are declared out of step with
     * their labels; for example, REMOVE_FAILED is offset 2 and REMOVE_SUCCESS is offset 3. When
     * you add an ID, check the highest offset in use before choosing a new one.
     */
    public static final int TLIST_BASE = 1945987344;
    public static final int TLIST_UPLOAD = TLIST_BASE;
    public static final int TLIST_CLOSE = TLIST_BASE + 1;
    public static final int TLIST_REMOVE_FAILED = TLIST_BASE + 2;
    public static final int TLIST_REMOVE_SUCCESS = TLIST_BASE + 3;
    public static final int TLIST_CLOSE_FAILED = TLIST_BASE + 4;
    public static final int TLIST_CLOSE_SUCCESS = TLIST_BASE + 5;
    public static final int TLIST_UPLOAD_SUCCESS = TLIST_BASE + 6;
    public static final int TLIST_UPLOAD_FAILURE = TLIST_BASE + 7;

    /**
     * A negative base is valid, because IDs are plain int values, and offsets count up toward
     * zero.
     */
    public static final int TGAMES_BASE = -185211285;
    public static final int TGAMES_CHANGE_SCORE = TGAMES_BASE;
    public static final int TGAMES_DOWNLOAD = TGAMES_BASE + 1;

    /**
     * No constants are declared from this base. The bye entries take their IDs as BYE_BASE plus
     * the ordinal of a Bye.Type value, so reordering or inserting enum values in Bye.Type changes
     * these IDs. Two types, REQUESTED and GRANTED, have the same English text under different key
     * names.
     */
    public static final int BYE_BASE = -1081617108;

    /**
     * PROP_FILE_PATH is declared lower down, but as a compile-time String constant it is already
     * set whenever this method runs.
     */
    @Override
    public String propFilePath() { return PROP_FILE_PATH; }

    @Override
    public String toString() { return "Garbefen JSP Page Tag Resources"; }

    /**
     * Extra key entries go into one space-separated string made of a key name followed by a
     * number.
     */
    @Override
    public String getAuxEntries() {
        // This key name and number belong to no entry in contents; the string is returned exactly
        // as written.
        return "tList_remove 1960919137";
    }

    /**
     * Returns the static array itself, so every caller shares the same entries.
     */
    @Override
    public ResEntry[] getContents() { return contents; }

    /**
     * A resource base path with no file extension, pointing to the properties files of translated
     * strings.
     */
    public static final String PROP_FILE_PATH =
        "org/garbefen/garbefen/jsp/tags/res/Res";

    /**
     * Each entry gives its key name, ID, English text, translator note and sample argument rows,
     * in that order; the array order does not follow ID order. In the p,s,sa entry, the count in
     * {2} picks singular or plural through the outer choice, and the unit code in {3} picks the
     * unit. For example, the sample row with 5 and 0 reaches the 2# branch because 5 is at least
     * 2, and then code 0 gives "minutes", so the text reads "5 minutes before". The row with 1 and
     * 1 gives "1 hour".
     */
    private static final ResEntry[] contents = {
        new ResEntry("p,s", P_S,
            "{0}, {1}.",
            "A listing of the pairer and scheduler for a tournament.",
            new Object[][] {
                { "Single Elimination", "Simultaneous Scheduling" },
                { "Double Elimination", "Time Zone Scheduling" },
            }
        ),

        new ResEntry("p,s,sa", P_S_SA,
            "{0}, {1}. Pairings for each round will be created {2} {2,choice,1#'{3,choice,0#minute|1#hour|2#day}'|2#'{3,choice,0#minutes|1#hours|2#days}'} before the round is scheduled to start.",
            "A way of combining the pairer and the scheduler descriptions into a brief " +
            "description of the tournament type. Don't worry about the English arguments " +
            "here (the \"single elimination\" and the \"simultaneous scheduling\"; they " +
            "will be localized when seen by users. But make sure you get the stuff for the " +
            "advance scheduling right. Note that I had to use ' characters to fit one " +
            "choice inside of another.\n" +
            "Argument 4 is the plural code for argument 2 (the number of minutes, hours, " +
            "or days).",
            new Object[][] {
                { "Single Elimination", "Simultaneous Scheduling", 1, 0, new Plural(1.0) },
                { "Double Elimination", "Time Zone Scheduling", 5, 0, new Plural(5.0) },
                { "Single Elimination", "Simultaneous Scheduling", 1, 1, new Plural(1.0) },
                { "Double Elimination", "Time Zone Scheduling", 12, 1, new Plural(12.0) },
                { "Single Elimination", "Simultaneous Scheduling", 1, 2, new Plural(1.0) },
                { "Double Elimination", "Time Zone Scheduling", 2, 2, new Plural(2.0) },
            }
        ),

        new ResEntry("yearMonth", YEAR_AND_MONTH,
            "MMMMM yyyy",
            "A format that gives the year and the month of the date. Used in the game " +
            "archives web page and event lists.",
            new Object[] { new Date(1000000000L), new Date(900000000L) }
        ),

        new ResEntry("monthAndTime", MONTH_AND_TIME,
            "EEEE, MMMM d, h:mm a",
            "The month, day of month, and time. Used in event lists.",
            new Object[] { new Date(1000000000L), new Date(900000000L) }
        ),

        new ResEntry("mail:passwordReset", PASSWORD_RESET_EMAIL,
            "<p>A request was just made on the KGS web pages to reset the password\n" +
                "of your account, {0}. To reset your password, please visit this\n" +
                "link in your web browser within the next 24 hours:\n\n" +
                "  <blockquote><tt>{1}</tt></blockquote>\n\n" +
                "<p>If this request was not made by you, then do not follow the attached\n" +
                "link! It will reset your password, so just delete this mail instead.",
            "The email sent when somebody tries to reset their password. {0} is the name " +
            "of the account and {1} is a link to the page that will reset the password.",
            new Object[][] {
                { "bob", "<a href=\"http://www.go-server.example/passwordReset.jsp?user=bob&amp;" +
                    "id=123456789\">http://www.go-server.example/passwordReset.jsp?user=bob&amp;id" +
                    "=123456789</a>" },
                { "carol", "<a href=\"http://www.go-server.example/passwordReset.jsp?user=carol&amp;" +
                        "id=987654321\">http://www.go-server.example/passwordReset.jsp?user=bob&amp;id" +
                        "=987654321</a>" }
            }
        ),

        new ResEntry("mail:passwordResetTitle", PASSWORD_RESET_TITLE,
            "KGS Password Reset Request",
            "The title of the email sent when somebody tries to reset their password."
        ),

        new ResEntry("Bye", BYE_BASE + Bye.Type.PAIRED.ordinal(),
            "Bye",
            "A label for a player meaning that they sat out this round of a tournament."
        ),

        new ResEntry("Bye (Requested2)", BYE_BASE + Bye.Type.REQUESTED.ordinal(),
            "Bye (Requested)",
            "A label for a player meaning that they sat out this round of a tournament. " +
            "The (Requested) indicates that they asked to sit out, it wasn't forced on " +
            "them because of an odd number of players. " +
            "Note that this message appears twice - sorry."
        ),

        new ResEntry("Bye (Requested)", BYE_BASE + Bye.Type.GRANTED.ordinal(),
            "Bye (Requested)",
            "A label for a player meaning that they sat out this round of a tournament. " +
            "The (Requested) indicates that they asked to sit out, it wasn't forced on " +
            "them because of an odd number of players. " +
            "Note that this message appears twice - sorry."
        ),

        new ResEntry("Bye (No show)", BYE_BASE + Bye.Type.NO_SHOW.ordinal(),
            "Bye (No show)",
            "A label for a player meaning that they sat out this round of a tournament. " +
            "The (No show) indicates that they didn't show up for the round, and thas is " +
            "why they were given a bye."
        ),

        new XhtmlEntry("fullVersion", FULL_VERSION, XhtmlEntry.Location.HEADER, "Version {0}.{1}.{2}",
                "A message describing the version number of the software as three values."
        ),

        new XhtmlEntry("tPl_add", TPL_ADD, XhtmlEntry.Location.PARAGRAPH,
            "Enter a name here to add a player to the tournament:"
        ),

        new ResEntry("tPl_rms", TPL_REMOVE_SUCCESS, "{0} has been removed from the tournament.",
            "Appears on a web page for admins.",
            new Object[][] {
                new Object[] { "bob" },
                new Object[] { "Admin" }
            }
        ),

        new ResEntry("tPl_rmf", TPL_REMOVE_FAILED,
            "{0} could not be removed from the tournament: {1}",
            "Appears on a web page for admins.",
            new Object[][] {
                new Object[] { "bob", "bob is not in the tournament" },
                new Object[] { "Admin", "No such tournament" },
            }
        ),

        new ResEntry("tPl_adds", TPL_ADD_SUCCESS, "{0} has been added to the tournament.",
            "Appears on a web page for admins.",
            new Object[][] {
                new Object[] { "bob" },
                new Object[] { "Admin" }
            }
        ),

        new ResEntry("tPl_addf", TPL_ADD_FAILED,
            "{0} could not be added to the tournament: {1}",
            "Appears on a web page for admins.",
            new Object[][] {
                new Object[] { "bob", "no such user" },
                new Object[] { "Admin", "user must be ranked" },
            }
        ),

        new XhtmlEntry("tList_upload", TLIST_UPLOAD, XhtmlEntry.Location.PARAGRAPH,
            "To add a tournament, upload the tournament file here:"
        ),

        new XhtmlEntry("tList_close", TLIST_CLOSE, XhtmlEntry.Location.ATTRIBUTE,
            "Close",
            "Button that closes a tournament (marks it as finished)"
        ),

        new ResEntry("tList_removeFailed", TLIST_REMOVE_FAILED,
            "The tournament could not be removed: {0}",
            "Feedback on trying to remove a tournament.",
                new Object[][] {
                    new Object[] { "No such tournament" },
                    new Object[] { "Active tournaments cannot be removed" },
                }
        ),

        new ResEntry("tList_removeSuccess", TLIST_REMOVE_SUCCESS,
                "The tournament has been removed."
        ),

        new ResEntry("tList_closeFailed", TLIST_CLOSE_FAILED,
            "The tournament could not be closed: {0}",
            "Feedback on trying to remove a tournament.",
            new Object[][] {
                new Object[] { "No such tournament" },
                new Object[] { "Tournament not over yet" },
            }
        ),

        new ResEntry("tList_closeSuccess", TLIST_CLOSE_SUCCESS,
                "The tournament has been closed."
        ),

        new XhtmlEntry("tGames_changeScore", TGAMES_CHANGE_SCORE, XhtmlEntry.Location.CELL,
            "Set Winner",
            "A title for a column of buttons on a tournament web page. The buttons " +
            "let admins choose the winner of the game."
        ),

        new XhtmlEntry("tGames_download", TGAMES_DOWNLOAD, XhtmlEntry.Location.CELL,
            "Download",
            "A link to download games on the web pages"
        ),

        new ResEntry("setWinnerSuccess", SET_WINNER_SUCCESS,
            "{0} has been set as the winner of the game.",
            "A response when an admin adjusts a result of a tournament game",
            new Object[][] {
                    new Object[] { "bob" },
                    new Object[] { "Admin" },
            }
        ),

        new ResEntry("setWinnerFailure", SET_WINNER_FAILURE,
            "You could not change the result of the game: {0}",
            "A response when an admin tries to adjust the result of a tournament game.",
            new Object[][] {
                new Object[] { "Can't reach TD" },
                new Object[] { "No such tournament" },
            }

        ),

        new XhtmlEntry("default", DEFAULT, XhtmlEntry.Location.PARAGRAPH,
            "Default",
                "For a list of languages for ads. Selecting this for an ad means " +
                "\"show this image for all the other languages.\""
        ),

        new XhtmlEntry("tList_uploadSuccess", TLIST_UPLOAD_SUCCESS, XhtmlEntry.Location.PARAGRAPH,
            "You have uploaded the tournament successfully."
        ),

        new ResEntry("tList_uploadFailure", TLIST_UPLOAD_FAILURE,
                "The tournament upload failed: {0}",
                "A message to admins when they try to upload a tournament",
                new Object[][] {
                        new Object[] { "I/O error" },
                        new Object[] { "TD not available" }
                }
        ),
    };

}
