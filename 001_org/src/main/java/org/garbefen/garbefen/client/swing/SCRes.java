/*
 * Defines the int ids of the strings the Swing client windows show, and a table that gives each id
 * its key, its English text, a note on where the text appears and, for texts with {n}
 * placeholders, sets of example argument values. Most ids are BASE plus a fixed offset. Two other
 * bases place the friends-group names and the game-list titles by adding a group id or an ordinal.
 * getContents returns the table, propFilePath returns a slash-separated path without a file
 * extension, and getChildren names the resource sets of the client and Swing utility packages.
 */
package org.garbefen.garbefen.client.swing;

import org.garbefen.garbefen.client.ClientRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;
import org.garbefen.util.swing.SURes;

/**
 * Strings of the Swing client windows. The code looks most of them up by their number, so an id,
 * once given, must never change.
 */
public class SCRes extends Resource {
    /**
     * Every id written as BASE plus an offset moves if this value changes, so one edit here would
     * change many ids at once. The class comment says an id, once given, must never change.
     * Offsets go up to 430, so the largest derived id is BASE + 430, well inside the int range.
     */
    public static final int BASE = -903340824;

    /**
     * The names of the friends groups: FRIENDS_GROUP_BASE plus the id of the group.
     */
    public static final int FRIENDS_GROUP_BASE = -1538213164;

    /**
     * The titles of the global game lists: CONTAINER_BASE plus the ordinal of the GameContainers
     * value.
     */
    public static final int CONTAINER_BASE = 1689845736;

    /**
     * PLAYER_INFO is BASE itself (offset 0). From here the offsets go up in steps that skip
     * values: 0, 1, 5, 6, 8, 15 and so on. So the offset for a new string cannot be found by
     * counting the lines above; check the offsets already written before you pick one.
     */
    public static final int PLAYER_INFO = BASE;
    public static final int BLITZ = BASE + 1;
    /**
     * The text of this entry has no placeholder, so its entry in the table gives no example
     * arguments.
     */
    public static final int ACCESS_LIST_DESC = BASE + 5;
    public static final int SIMUL_AUTO_NEXT = BASE + 6;
    public static final int SIMUL_TITLE = BASE + 8;
    /**
     * This id is only the label of the checkbox. ConvoPanel reads the matching preference under
     * its own key with a default of true, so with nothing stored the tell alarm rings.
     */
    public static final int ALARM_FOR_TELLS = BASE + 15;
    public static final int MOVE_SOUNDS_ALL = BASE + 17;
    public static final int ADD_USER = BASE + 19;
    public static final int ANNOUNCEMENT = BASE + 22;
    /**
     * The text takes {0} = the rejected name and {1} = the longest allowed length. For example,
     * ("9lives", 10) gives a message about a name that starts with a digit, which breaks the rule
     * the message states.
     */
    public static final int BAD_NAME = BASE + 25;
    /**
     * The text quotes the allowed font sizes as 8 to 32. Those bounds are fixed in the English
     * text, so a change to the range the preferences window accepts also needs a change to this
     * text.
     */
    public static final int BAD_FONT_SIZE = BASE + 30;
    public static final int BAD_TIME_WARNING = BASE + 31;
    public static final int CANADIAN_WARNING = BASE + 33;
    public static final int SIMUL_NOT_OVER = BASE + 36;
    public static final int UPLOAD_PIC_WEB = BASE + 37;
    /**
     * The text takes seven arguments in a fixed order: {0} the report, {1} to {3} the version
     * parts joined by dots, {4} the Java vendor, {5} the Java version and {6} an email address.
     * With the example row, {1}.{2}.{3} prints "1.0.2". The report {0} comes last in the text even
     * though it is the first argument.
     */
    public static final int INTERNAL_ERROR = BASE + 45;
    public static final int NOT_READY = BASE + 65;
    public static final int KEEP_OUT_HINT = BASE + 81;
    public static final int WARN_FLASH = BASE + 86;
    public static final int FONT_SIZE = BASE + 87;
    public static final int FONT_SIZE_LATER = BASE + 88;
    public static final int KEEP_OUT_BAD = BASE + 89;
    public static final int KEEP_OUT_TITLE = BASE + 90;
    public static final int GAME_MENU = BASE + 98;
    public static final int CONFIRM_TITLE = BASE + 100;
    public static final int GAME_TITLE = BASE + 105;
    public static final int ACCESS_ADD_FAILED = BASE + 106;
    public static final int GUEST = BASE + 109;
    /**
     * This label belongs to the keep-out window, as do KEEP_OUT_HINT, KEEP_OUT_BAD and
     * KEEP_OUT_TITLE above. Those three ids are spread over offsets 81, 89 and 90.
     */
    public static final int HOURS = BASE + 112;
    public static final int NOTICE_TITLE = BASE + 115;
    public static final int JOIN_GAME = BASE + 116;
    /**
     * The text is "K {0}" and takes a float komi. With the default number format of an English
     * locale, 6.5f prints "K 6.5" and 0.5f prints "K 0.5". The entry's note asks translators to
     * keep the text very short, since it appears in a game list.
     */
    public static final int KOMI = BASE + 118;
    public static final int LOGIN_HINT = BASE + 126;
    public static final int MESSAGE = BASE + 131;
    public static final int MOTD_FAILED = BASE + 135;
    public static final int MOTD_LOADING = BASE + 136;
    public static final int MOTD_TITLE = BASE + 137;
    public static final int ANTI_SKID = BASE + 138;
    public static final int PLAYBACK_HINT = BASE + 139;
    public static final int MOVE_SOUNDS_MINE = BASE + 142;
    public static final int NAME = BASE + 144;
    public static final int MOVE_SOUNDS_NONE = BASE + 150;
    public static final int RECORDED = BASE + 151;
    public static final int NOTES = BASE + 152;
    public static final int CANT_REMOVE_SELF = BASE + 154;
    public static final int FAST = BASE + 157;
    public static final int UPLOAD_PIC = BASE + 162;
    public static final int TEXTURED = BASE + 165;
    public static final int SORT_BY_OPEN = BASE + 171;
    public static final int PASSWORD = BASE + 174;
    public static final int DECLINE_TIP = BASE + 177;
    public static final int JOIN_TITLE = BASE + 184;
    /**
     * {0} is the kind of game and {1} is its owner. For example, ("review", "alpha") reads as
     * deleting the review of alpha.
     */
    public static final int DELETE_GAME = BASE + 188;
    public static final int REASON = BASE + 191;
    public static final int PLAYBACK_PLUS_ONLY = BASE + 194;
    public static final int REMOVE = BASE + 199;
    public static final int SAVE_AS = BASE + 212;
    public static final int ROOM_PLUS_ONLY = BASE + 221;
    public static final int SHOW_KOS = BASE + 225;
    public static final int SORT_BY_NAME = BASE + 229;
    public static final int NO_SUCH_USER = BASE + 230;
    public static final int MESSAGE_NOT_LEFT = BASE + 231;
    public static final int SORT_BY_OBSERVERS = BASE + 232;
    public static final int SORT_BY_RANK = BASE + 233;
    public static final int MOVE_SOUNDS = BASE + 234;
    public static final int POP_OUT_TIP = BASE + 235;
    public static final int DELETE_GAME_MI = BASE + 240;
    /**
     * {0,number,integer} formats the limit as a whole number with grouping. The example 1000.0
     * prints "1,000" in an English locale, so the caller may pass a double and it still reads as a
     * count of characters.
     */
    public static final int CHAT_TOO_LONG = BASE + 241;
    public static final int BYO_YOMI_WARNING = BASE + 244;
    public static final int GET_NAME_TITLE = BASE + 253;
    public static final int VIEW_OFFLINE = BASE + 254;
    public static final int TITLE_PREFIX = BASE + 255;
    public static final int PREFS_TITLE = BASE + 266;
    public static final int PLAYER_INFO_TIP = BASE + 270;
    public static final int WARNING_TITLE = BASE + 277;
    public static final int LOW_TIME_WARNING = BASE + 278;
    public static final int AVATAR_TIP = BASE + 280;
    /**
     * {0} appears twice in this text, so a single argument fills both places. The example
     * ("alpha") names alpha as the receiver in both halves of the sentence.
     */
    public static final int MESSAGE_LEFT = BASE + 281;
    public static final int ACCEPT = BASE + 283;
    public static final int OUT_OF_MEMORY = BASE + 285;
    public static final int LEAVE_MESSAGE_TITLE = BASE + 297;
    /**
     * This text uses the same {0,number,integer} form as CHAT_TOO_LONG. With the example 1000.0
     * the hint prints "1,000" characters as the limit for a left message.
     */
    public static final int LEAVE_MESSAGE_HINT = BASE + 298;
    public static final int MESSAGE_TOO_LONG = BASE + 299;
    public static final int MESSAGES_TITLE = BASE + 300;
    public static final int MESSAGES_HINT = BASE + 301;
    public static final int KEEP_MESSAGES = BASE + 302;
    public static final int DELETE_MESSAGES = BASE + 303;
    /**
     * {1} appears twice, once as {1,date,medium} and once as {1,time,short}, so one Date fills
     * both the date and the time of the header. {0} is the sender's name.
     */
    public static final int MESSAGE_HEADER = BASE + 309;
    public static final int MESSAGE_TO_SELF = BASE + 311;
    public static final int SOUNDS_ON = BASE + 314;
    public static final int MIC_CANT_OPEN = BASE + 319;
    public static final int TEST_MIC = BASE + 321;
    public static final int MIC_NOTHING = BASE + 323;
    /**
     * CHAT_TAB and MODERATION_TAB are tab titles. RoomPanel only builds moderation tabs when the
     * room is MODERATED and the user owns it, so other users never see a tab with this title.
     */
    public static final int CHAT_TAB = BASE + 327;
    public static final int MODERATION_TAB = BASE + 328;
    public static final int PAUSE = BASE + 329;
    /**
     * {0} is the user's own comment, printed inside the note that only the moderators received it.
     * The example is ("Nice move!").
     */
    public static final int NO_CHAT_ACCESS = BASE + 330;
    /**
     * The key of this entry is "tournLate3" and is used as it stands. TOURN_LATE and TOURN_READY
     * both take {0} = the room name, for example ("Tournament Hall").
     */
    public static final int TOURN_LATE = BASE + 336;
    public static final int TOURN_READY = BASE + 337;
    public static final int EVENT = BASE + 340;
    public static final int SUBSCRIBERS_ONLY = BASE + 341;
    public static final int BOARD_COORDS = BASE + 346;
    /**
     * Two pairs cover the same cases for the two ways the client is started. The WEB pair tells
     * the user to reload the page, and the APP pair points to the download page.
     */
    public static final int NEW_VERSION_WEB = BASE + 348;
    public static final int NEW_VERSION_APP = BASE + 349;
    public static final int TOO_OLD_WEB = BASE + 350;
    public static final int TOO_OLD_APP = BASE + 351;
    public static final int JOIN_PRIVATE = BASE + 356;
    public static final int PLAYBACK_TITLE = BASE + 365;
    /**
     * The ids from TALK to MOTD_MI form one unbroken run, BASE + 400 through BASE + 430, which
     * makes 31 ids. Their entries come last in the table.
     */
    public static final int TALK = BASE + 400;
    /**
     * ConvoPanel uses this text for the button that asks the client for the other user's details.
     */
    public static final int USER_INFO = BASE + 401;
    public static final int KEEP_OUT_MI = BASE + 402;
    public static final int USER_MENU = BASE + 403;
    /**
     * ResumeMenu uses this as the title of the popup it builds each time show is called. The menu
     * lists one item per resumable game.
     */
    public static final int RESUME_TITLE = BASE + 404;
    /**
     * ConvoPanel fills {0} with the peer's getNameAndRank(). The example ("alpha [4k]") gives the
     * title "Conversation with alpha [4k]".
     */
    public static final int CONVO_TITLE = BASE + 405;
    public static final int NEW_GAME = BASE + 406;
    /**
     * RoomPanel shows this on its resume button. The button is enabled only while its ResumeMenu
     * reports hasGames(), and it stays disabled when the panel was given no ResumeMenu.
     */
    public static final int RESUME = BASE + 407;
    /**
     * RoomPanel fills {0} with the game type description that IBundle returns for
     * getUploadGameType(). The text is therefore fixed once, when the panel is built. The example
     * ("demonstration") gives "Show a Game Record (demonstration)".
     */
    public static final int UPLOAD_GAME = BASE + 408;
    public static final int VIEW_USER_TITLE = BASE + 409;
    public static final int ONLINE_NOW = BASE + 410;
    /**
     * {0} is used twice, as {0,date,medium} and {0,time,short}, so a single Date gives both parts
     * of the "last logged in" line.
     */
    public static final int LAST_ON = BASE + 411;
    public static final int GAMES = BASE + 412;
    public static final int USER_MENU_TITLE = BASE + 413;
    public static final int ROOMS_MENU = BASE + 414;
    public static final int GAMES_MENU = BASE + 415;
    public static final int PREFS_MI = BASE + 416;
    public static final int FIND_USER = BASE + 417;
    public static final int TALK_TO = BASE + 418;
    public static final int LEAVE_MESSAGE_MI = BASE + 419;
    public static final int MESSAGES_MI = BASE + 420;
    public static final int ACCEPT_CHATS = BASE + 421;
    public static final int LOG_OUT = BASE + 422;
    public static final int AUTOMATCH_PREFS_MI = BASE + 423;
    public static final int LECTURES_MI = BASE + 424;
    /**
     * {0} is the user's own name and rank. The example ("alpha [4k]") gives "KGS: alpha [4k]".
     */
    public static final int CLIENT_TITLE = BASE + 425;
    public static final int AUTOMATCH_START = BASE + 426;
    public static final int AUTOMATCH_CANCEL = BASE + 427;
    public static final int FIND_USER_HINT = BASE + 428;
    public static final int TALK_TO_HINT = BASE + 429;
    public static final int MOTD_MI = BASE + 430;
    /**
     * ACCESS_LIST_TITLE and CANT_REMOVE_PLAYER are plain numbers, not BASE plus an offset. They
     * keep their values if BASE changes, and they do not fall in the range that BASE plus an
     * offset reaches.
     */
    public static final int ACCESS_LIST_TITLE = 112;
    public static final int CANT_REMOVE_PLAYER = 149;
    /**
     * By the FRIENDS_GROUP_BASE rule, group id 0 gives FRIENDS_BUDDIES and group id 3 gives
     * FRIENDS_WATCHED. A group id with no constant here, such as 4, gets an id that has no entry
     * in this table.
     */
    public static final int FRIENDS_BUDDIES = FRIENDS_GROUP_BASE;
    public static final int FRIENDS_CENSORED = FRIENDS_GROUP_BASE + 1;
    public static final int FRIENDS_FANS = FRIENDS_GROUP_BASE + 2;
    public static final int FRIENDS_WATCHED = FRIENDS_GROUP_BASE + 3;
    /**
     * By the CONTAINER_BASE rule, ordinal 0 gives GAMES_CHALLENGES, 1 gives GAMES_ACTIVE and 2
     * gives GAMES_FANS. The order of these three ids must follow the order of the GameContainers
     * values. CONTAINER_BASE plus an ordinal stays within the int range while the ordinal is below
     * 457637911.
     */
    public static final int GAMES_CHALLENGES = CONTAINER_BASE;
    public static final int GAMES_ACTIVE = CONTAINER_BASE + 1;
    public static final int GAMES_FANS = CONTAINER_BASE + 2;

    /**
     * The path uses slashes and has no file extension. It is the only place that names where this
     * set's text files are kept.
     */
    public String propFilePath() { return "org/garbefen/garbefen/client/swing/res/Res"; }

    /**
     * The returned name is fixed English text. It does not come from the table, so it is not
     * translated.
     */
    public String toString() { return "Swing Client Resources"; }

    /**
     * This creates a new array, with new ClientRes and SURes objects, on every call. It is not
     * cached.
     */
    public Resource[] getChildren() {
        return new Resource[] { new ClientRes(), new SURes() };
    }

    /**
     * This returns the one static array itself, not a copy, so every caller shares the same
     * entries.
     */
    public ResEntry[] getContents() { return contents; }

    /**
     * Each entry gives a key, an id constant, the English text, a note on where the text appears
     * and, for texts with placeholders, rows of example values with one value per placeholder. Row
     * lengths range from one value up to seven for internalError2. Entries are not in id order:
     * the TALK run at BASE + 400 comes after the absolute ids and the two other bases, so a new
     * entry does not have to go in any set place.
     */
    private static final ResEntry[] contents = {
        new ResEntry("cpInfo", PLAYER_INFO,
                "Info",
                "A button next to a player in the challenge window that shows the information "
                + "about that player."),
        new ResEntry("blitzSpeed", BLITZ,
                "Blitz",
                "The speed of a game with very little time per move. Shown above the time "
                + "settings of a challenge."),
        new ResEntry("accessListDesc", ACCESS_LIST_DESC,
                "Only the players and the users on this list may enter this private game.",
                "A description at the top of the access list of a private game."),
        new ResEntry("simulAutoNext", SIMUL_AUTO_NEXT,
                "Go to the next game automatically",
                "A checkbox in the simultaneous games window. When checked, the window switches "
                + "to the next game where it is your move."),
        new ResEntry("simulTitle", SIMUL_TITLE,
                "KGS: Simultaneous Games",
                "A title for a window."),
        new ResEntry("alarmForTells", ALARM_FOR_TELLS,
                "Sound an alarm for private messages",
                "A checkbox in the preferences window."),
        new ResEntry("moveSoundsAll", MOVE_SOUNDS_ALL,
                "In all games",
                "A choice for when to play move sounds."),
        new ResEntry("addUser", ADD_USER,
                "Add user:",
                "A label for the field where you type a name to add to a list of users."),
        new ResEntry("announcement", ANNOUNCEMENT,
                "KGS: Announcement",
                "A title for a window that shows an announcement to everybody on the server."),
        new ResEntry("badName2", BAD_NAME,
                "The name \"{0}\" is not valid. A name must start with a letter and have at most "
                + "{1} letters and digits.",
                "An error message. {0} is the name, {1} is the longest a name may be.",
                new Object[][] {{"9lives", 10}, {"a.b", 10}}),
        new ResEntry("badFontSize", BAD_FONT_SIZE,
                "The font size \"{0}\" is not valid. Please enter a number from 8 to 32.",
                "An error message in the preferences window.",
                new Object[][] {{"100"}, {"big"}}),
        new ResEntry("badTimeWarning", BAD_TIME_WARNING,
                "The warning time \"{0}\" is not valid. Please enter a number of seconds, 0 or "
                + "more.",
                "An error message in the preferences window.",
                new Object[][] {{"-5"}, {"soon"}}),
        new ResEntry("canadianWarning", CANADIAN_WARNING,
                "Canadian overtime warning (seconds):",
                "A label in the preferences window. The clock warns you when your time per "
                + "period in Canadian overtime gets below this."),
        new ResEntry("simulNotOver", SIMUL_NOT_OVER,
                "You cannot close this window until all of your games are over.",
                "An error message."),
        new ResEntry("uploadPicWeb", UPLOAD_PIC_WEB,
                "Pictures are uploaded on the web pages. Please visit http://{0}/ and log in "
                + "there.",
                "An error message. {0} is the web server.",
                new Object[][] {{"www.server.example"}}),
        new ResEntry("internalError2", INTERNAL_ERROR,
                "Sorry, an internal error has occurred in the client. Please email {6} with a "
                + "description of what you were doing and the information below.\n\nClient version "
                + "{1}.{2}.{3}, Java {5} from {4}\n\n{0}",
                "An error message. {0} is the error report, {1}, {2} and {3} are the version "
                + "numbers of the client, {4} and {5} are the maker and version of Java, {6} is an "
                + "email address.",
                new Object[][] {{"java.lang.NullPointerException", 1, 0, 2, "Vendor", "17.0.2", "support@server.example"}}),
        new ResEntry("notReady", NOT_READY,
                "Please wait while the client gets ready...",
                "Shown in place of the message of the day while the client starts up."),
        new ResEntry("keepOutHint", KEEP_OUT_HINT,
                "Enter the name of the user to keep out, how many hours to keep them out, and "
                + "the reason. The user will see the reason.",
                "A hint at the top of the keep out window."),
        new ResEntry("warnFlash", WARN_FLASH,
                "Flash the clock",
                "A checkbox in the preferences window, under the low time warning."),
        new ResEntry("fontSize", FONT_SIZE,
                "Font size:",
                "A label in the preferences window."),
        new ResEntry("fontSizeLater", FONT_SIZE_LATER,
                "The new font size will be used the next time you start the client.",
                "A message after you change the font size."),
        new ResEntry("keepOutBad", KEEP_OUT_BAD,
                "Please enter the name of a user, a number of hours greater than zero, and a "
                + "reason.",
                "An error message in the keep out window."),
        new ResEntry("keepOutTitle", KEEP_OUT_TITLE,
                "KGS: Keep Out",
                "A title for a window."),
        new ResEntry("gameMenu", GAME_MENU,
                "Game",
                "The title of the popup menu of a game in a game list."),
        new ResEntry("confirmTitle", CONFIRM_TITLE,
                "KGS: Are You Sure?",
                "A title for a window that asks you to confirm an action."),
        new ResEntry("gameTitle", GAME_TITLE,
                "KGS: {0}",
                "A title for the window of a game. {0} is the description of the game.",
                new Object[][] {{"alpha [4k] vs. bravo [3k]"}}),
        new ResEntry("accessAddFailed", ACCESS_ADD_FAILED,
                "The user \"{0}\" could not be added to the access list. Please check the name.",
                "An error message.",
                new Object[][] {{"alpha"}}),
        new ResEntry("guestLogin", GUEST,
                "Guest",
                "A button that logs you in as a guest."),
        new ResEntry("hours", HOURS,
                "Hours:",
                "A label for the number of hours to keep a user out."),
        new ResEntry("noticeTitle", NOTICE_TITLE,
                "KGS: Notice",
                "A title for a window with a message for you."),
        new ResEntry("joinGame", JOIN_GAME,
                "Join Game",
                "A menu item that opens a game from a game list."),
        new ResEntry("komiShort", KOMI,
                "K {0}",
                "The komi of a game in a game list. Must be very short.",
                new Object[][] {{6.5f}, {0.5f}}),
        new ResEntry("loginHint", LOGIN_HINT,
                "Please enter your name and password. If you have no account yet, press "
                + "\"Guest\" to look around.",
                "A hint at the top of the login window."),
        new ResEntry("messageLabel", MESSAGE,
                "Message:",
                "A label for the text of a message."),
        new ResEntry("motdFailed", MOTD_FAILED,
                "The message of the day could not be loaded: {0}",
                "An error message. {0} is the error.",
                new Object[][] {{"java.io.IOException: Connection refused"}}),
        new ResEntry("motdLoading", MOTD_LOADING,
                "Loading the message of the day..."),
        new ResEntry("motdTitle", MOTD_TITLE,
                "KGS: Message of the Day",
                "A title for a window."),
        new ResEntry("antiSkid", ANTI_SKID,
                "Ignore clicks made just as the mouse reaches a point (anti-skid)",
                "A checkbox in the preferences window."),
        new ResEntry("playbackHint", PLAYBACK_HINT,
                "Choose a month, then choose a lecture from the list to watch it.",
                "A hint at the top of the lecture window."),
        new ResEntry("moveSoundsMine", MOVE_SOUNDS_MINE,
                "In my games only",
                "A choice for when to play move sounds."),
        new ResEntry("nameLabel", NAME,
                "Name:",
                "A label for the field where you type the name of a user."),
        new ResEntry("moveSoundsNone", MOVE_SOUNDS_NONE,
                "Never",
                "A choice for when to play move sounds."),
        new ResEntry("recordedGame", RECORDED,
                "Recorded",
                "A checkbox menu item that marks a game as recorded."),
        new ResEntry("notesLabel", NOTES,
                "Notes:",
                "A label for the notes you keep about a user."),
        new ResEntry("cantRemoveSelf", CANT_REMOVE_SELF,
                "You cannot remove yourself from the access list.",
                "An error message."),
        new ResEntry("fastSpeed", FAST,
                "Fast",
                "The speed of a game with little time per move, but more than blitz."),
        new ResEntry("uploadPic", UPLOAD_PIC,
                "Upload Picture",
                "A menu item."),
        new ResEntry("texturedBoards", TEXTURED,
                "Textured boards and stones",
                "A checkbox in the preferences window."),
        new ResEntry("sortByOpen", SORT_BY_OPEN,
                "Sort Open Games First",
                "A menu item that sorts a game list."),
        new ResEntry("passwordLabel", PASSWORD,
                "Password:",
                "A label."),
        new ResEntry("declineTip", DECLINE_TIP,
                "Decline this challenger",
                "A tool tip."),
        new ResEntry("joinTitle", JOIN_TITLE,
                "KGS: Join Game?",
                "A title for a window."),
        new ResEntry("deleteGame", DELETE_GAME,
                "Do you really want to delete the {0} of {1}? It cannot be brought back.",
                "A question. {0} is the kind of game, {1} is the name of its owner.",
                new Object[][] {{"review", "alpha"}}),
        new ResEntry("reasonLabel", REASON,
                "Reason:",
                "A label."),
        new ResEntry("playbackPlusOnly", PLAYBACK_PLUS_ONLY,
                "Only KGS Plus subscribers may watch this lecture. Please visit http://{0}/ to "
                + "learn more.",
                "An error message. {0} is the web server.",
                new Object[][] {{"www.server.example"}}),
        new ResEntry("removeUser", REMOVE,
                "Remove",
                "A menu item that removes a user from a list."),
        new ResEntry("saveAsMenu", SAVE_AS,
                "Save As...",
                "A menu item."),
        new ResEntry("roomPlusOnly", ROOM_PLUS_ONLY,
                "Only KGS Plus subscribers may enter this room. Please visit http://{0}/ to "
                + "learn more.",
                "An error message. {0} is the web server.",
                new Object[][] {{"www.server.example"}}),
        new ResEntry("showKos", SHOW_KOS,
                "Mark ko points",
                "A checkbox in the preferences window."),
        new ResEntry("sortByName", SORT_BY_NAME,
                "Sort by Name",
                "A menu item that sorts a game list."),
        new ResEntry("noSuchUser", NO_SUCH_USER,
                "There is no user named \"{0}\".",
                "An error message.",
                new Object[][] {{"alpha"}}),
        new ResEntry("messageNotLeft", MESSAGE_NOT_LEFT,
                "Your message for \"{0}\" could not be left. Please try again later.",
                "An error message.",
                new Object[][] {{"alpha"}}),
        new ResEntry("sortByObservers", SORT_BY_OBSERVERS,
                "Sort by Observers",
                "A menu item that sorts a game list."),
        new ResEntry("sortByRank", SORT_BY_RANK,
                "Sort by Rank",
                "A menu item that sorts a game list."),
        new ResEntry("moveSounds", MOVE_SOUNDS,
                "Move sounds:",
                "A label in the preferences window."),
        new ResEntry("popOutTip", POP_OUT_TIP,
                "Move this into a window of its own",
                "A tool tip."),
        new ResEntry("deleteGameMenu", DELETE_GAME_MI,
                "Delete Game",
                "A menu item."),
        new ResEntry("chatTooLong", CHAT_TOO_LONG,
                "Your message is too long. A message may have at most {0,number,integer} "
                + "characters.",
                "An error message.",
                new Object[][] {{1000.0}}),
        new ResEntry("byoYomiWarning", BYO_YOMI_WARNING,
                "Byo-yomi warning (seconds):",
                "A label in the preferences window. The clock warns you when your time in a "
                + "byo-yomi period gets below this."),
        new ResEntry("getNameTitle", GET_NAME_TITLE,
                "KGS: Enter a Name",
                "A title for a window."),
        new ResEntry("viewOffline", VIEW_OFFLINE,
                "Edit Offline",
                "A menu item that opens a copy of the game in the SGF editor."),
        new ResEntry("titlePrefix", TITLE_PREFIX,
                "KGS: ",
                "Put in front of the titles of the client windows."),
        new ResEntry("prefsTitle", PREFS_TITLE,
                "KGS: Preferences",
                "A title for a window."),
        new ResEntry("playerInfoTip", PLAYER_INFO_TIP,
                "Show information about this player",
                "A tool tip."),
        new ResEntry("warningTitle", WARNING_TITLE,
                "Warning",
                "A title for a window with a warning."),
        new ResEntry("lowTimeWarning", LOW_TIME_WARNING,
                "When your time runs low:",
                "A label in the preferences window."),
        new ResEntry("avatarTip", AVATAR_TIP,
                "Click to see the picture at full size",
                "A tool tip."),
        new ResEntry("messageLeft", MESSAGE_LEFT,
                "Your message has been left for {0}. It will be shown the next time {0} logs in.",
                "A message.",
                new Object[][] {{"alpha"}}),
        new ResEntry("acceptComment", ACCEPT,
                "Accept",
                "A button that lets a waiting comment through to a moderated channel."),
        new ResEntry("outOfMemory", OUT_OF_MEMORY,
                "The client has run out of memory. Please close some windows or start the client "
                + "again. If this keeps happening, please email {0}.",
                "An error message. {0} is an email address.",
                new Object[][] {{"support@server.example"}}),
        new ResEntry("leaveMessageTitle", LEAVE_MESSAGE_TITLE,
                "KGS: Leave a Message",
                "A title for a window."),
        new ResEntry("leaveMessageHint", LEAVE_MESSAGE_HINT,
                "Enter the name of a user and your message. The user will get it the next time "
                + "they log in. A message may have at most {0,number,integer} characters.",
                "A hint.",
                new Object[][] {{1000.0}}),
        new ResEntry("messageTooLong", MESSAGE_TOO_LONG,
                "Your message is too long. Please make it shorter.",
                "An error message."),
        new ResEntry("messagesTitle", MESSAGES_TITLE,
                "KGS: Messages",
                "A title for a window."),
        new ResEntry("messagesHint", MESSAGES_HINT,
                "These messages were left for you while you were away.",
                "A hint."),
        new ResEntry("keepMessages", KEEP_MESSAGES,
                "Keep",
                "A button that closes the window and keeps the messages."),
        new ResEntry("deleteMessages", DELETE_MESSAGES,
                "Delete",
                "A button that deletes the messages."),
        new ResEntry("messageHeader", MESSAGE_HEADER,
                "From {0}, {1,date,medium} {1,time,short}:",
                "The line above a message. {0} is the sender, {1} the date it was sent.",
                new Object[][] {{"alpha", new java.util.Date(1000000000000L)}}),
        new ResEntry("messageToSelf", MESSAGE_TO_SELF,
                "You cannot leave a message for yourself.",
                "An error message."),
        new ResEntry("soundsOn", SOUNDS_ON,
                "Sounds on",
                "A checkbox in the preferences window."),
        new ResEntry("micCantOpen", MIC_CANT_OPEN,
                "Your microphone could not be opened. Maybe another program is using it.",
                "A result of the microphone test."),
        new ResEntry("testMic", TEST_MIC,
                "Test Microphone",
                "A button in the preferences window."),
        new ResEntry("micNothing", MIC_NOTHING,
                "No sound came from your microphone. Please check that it is plugged in and "
                + "turned on.",
                "A result of the microphone test."),
        new ResEntry("chatTab", CHAT_TAB,
                "Chat",
                "The title of a tab."),
        new ResEntry("moderationTab", MODERATION_TAB,
                "Moderation",
                "The title of a tab with the comments that wait for a moderator."),
        new ResEntry("pauseComments", PAUSE,
                "Pause",
                "A checkbox that stops the list of waiting comments from scrolling."),
        new ResEntry("noChatAccess", NO_CHAT_ACCESS,
                "{0} (sent to the moderators only)",
                "Shown to you for a comment that only the moderators can see. {0} is the comment.",
                new Object[][] {{"Nice move!"}}),
        new ResEntry("tournLate3", TOURN_LATE,
                "You are late for your tournament game in the room \"{0}\"! Do you want to join "
                + "it now?",
                "A question.",
                new Object[][] {{"Tournament Hall"}}),
        new ResEntry("tournReady", TOURN_READY,
                "Your tournament game in the room \"{0}\" is ready. Do you want to join it now?",
                "A question.",
                new Object[][] {{"Tournament Hall"}}),
        new ResEntry("eventGame", EVENT,
                "Event",
                "A checkbox menu item that marks a game as part of an event."),
        new ResEntry("subscribersOnly", SUBSCRIBERS_ONLY,
                "Subscribers Only",
                "A checkbox menu item that lets only subscribers watch a game."),
        new ResEntry("boardCoords", BOARD_COORDS,
                "Show board coordinates",
                "A checkbox in the preferences window."),
        new ResEntry("newVersionWeb", NEW_VERSION_WEB,
                "A newer version of the client is out. Please load this page again to get it.",
                "A message for clients started from a web page. {0} is the language code of the "
                + "client.",
                new Object[][] {{"en_US"}}),
        new ResEntry("newVersionApp", NEW_VERSION_APP,
                "A newer version of CGoban is out. Please get it from the download page of the "
                + "web site.",
                "A message for the application. {0} is the language code of the client.",
                new Object[][] {{"en_US"}}),
        new ResEntry("tooOldWeb", TOO_OLD_WEB,
                "This version of the client is too old to connect. Please load this page again "
                + "to get the new version.",
                "An error message for clients started from a web page. {0} is the language code "
                + "of the client.",
                new Object[][] {{"en_US"}}),
        new ResEntry("tooOldApp", TOO_OLD_APP,
                "This version of CGoban is too old to connect. Please get the new version from "
                + "the download page of the web site.",
                "An error message for the application. {0} is the language code of the client.",
                new Object[][] {{"en_US"}}),
        new ResEntry("joinPrivate", JOIN_PRIVATE,
                "This game is private. As an administrator you may enter it anyway. Do you want "
                + "to enter?",
                "A question."),
        new ResEntry("lecturesTitle", PLAYBACK_TITLE,
                "KGS: Lectures",
                "A title for a window."),
        new ResEntry("accessListTitle", ACCESS_LIST_TITLE,
                "Access List: {0}",
                "The title of the access list of a private game. {0} is the description of the "
                + "game.",
                new Object[][] {{"alpha [4k] vs. bravo [3k]"}}),
        new ResEntry("cantRemovePlayer", CANT_REMOVE_PLAYER,
                "{0} is a player in this game and cannot be removed from the access list.",
                "An error message.",
                new Object[][] {{"alpha"}}),
        new ResEntry("fgBuddies", FRIENDS_BUDDIES,
                "Buddies",
                "The name of a list of users."),
        new ResEntry("fgCensored", FRIENDS_CENSORED,
                "Censored",
                "The name of the list of users whose chat you do not see."),
        new ResEntry("fgFans", FRIENDS_FANS,
                "Fans",
                "The name of the list of users whose games you follow."),
        new ResEntry("fgWatched", FRIENDS_WATCHED,
                "Watched",
                "The name of a list of users that administrators keep an eye on."),
        new ResEntry("gcChallenges", GAMES_CHALLENGES,
                "Open Games",
                "The title of the list of games waiting for an opponent."),
        new ResEntry("gcActive", GAMES_ACTIVE,
                "Active Games",
                "The title of the list of games being played."),
        new ResEntry("gcFans", GAMES_FANS,
                "Games of Friends",
                "The title of the list of games of the users you follow."),
        new ResEntry("talk", TALK,
                "Talk",
                "A menu item or button that starts a private conversation with a user."),
        new ResEntry("userInfo", USER_INFO,
                "Info",
                "A menu item or button that shows the details of a user."),
        new ResEntry("keepOutMenu", KEEP_OUT_MI,
                "Keep Out...",
                "A menu item for administrators that keeps a user off the server for a while."),
        new ResEntry("userMenu", USER_MENU,
                "User",
                "The title of the popup menu of a user in a list of users."),
        new ResEntry("resumeTitle", RESUME_TITLE,
                "Finish Your Game",
                "The title of the menu of your games that are not over."),
        new ResEntry("convoTitle", CONVO_TITLE,
                "Conversation with {0}",
                "The title of a private conversation. {0} is the other user.",
                new Object[][] {{"alpha [4k]"}}),
        new ResEntry("newGame", NEW_GAME,
                "New Game",
                "A button in a room that offers a game to the users of the room."),
        new ResEntry("resumeGame", RESUME,
                "Finish Game",
                "A button that shows your games that are not over, to go on with one."),
        new ResEntry("uploadGame", UPLOAD_GAME,
                "Show a Game Record ({0})",
                "A button in a room that loads a game record and shows it to the room. {0} is the kind of game it becomes.",
                new Object[][] {{"demonstration"}}),
        new ResEntry("viewUserTitle", VIEW_USER_TITLE,
                "KGS: {0}",
                "The title of the window with the details of a user. {0} is the user's name.",
                new Object[][] {{"alpha"}}),
        new ResEntry("onlineNow", ONLINE_NOW,
                "Logged in now",
                "Shown in the details of a user who is logged in."),
        new ResEntry("lastOn", LAST_ON,
                "Last logged in {0,date,medium} {0,time,short}",
                "Shown in the details of a user who is not logged in. {0} is when the user last was.",
                new Object[][] {{new java.util.Date(1000000000000L)}}),
        new ResEntry("gamesLabel", GAMES,
                "Recent games (double-click to copy one):",
                "A label above the games of a user."),
        new ResEntry("userMenuTitle", USER_MENU_TITLE,
                "User",
                "The title of a menu of the client window: your settings and lists of users."),
        new ResEntry("roomsMenu", ROOMS_MENU,
                "Rooms",
                "The title of a menu that lists the rooms to enter."),
        new ResEntry("gamesMenu", GAMES_MENU,
                "Games",
                "The title of a menu of the client window: game lists, automatch and lectures."),
        new ResEntry("prefsMenu", PREFS_MI,
                "Preferences...",
                "A menu item."),
        new ResEntry("findUser", FIND_USER,
                "Find User...",
                "A menu item that shows the details of a user whose name you type."),
        new ResEntry("talkTo", TALK_TO,
                "Talk to User...",
                "A menu item that starts a conversation with a user whose name you type."),
        new ResEntry("leaveMessageMenu", LEAVE_MESSAGE_MI,
                "Leave Message...",
                "A menu item."),
        new ResEntry("messagesMenu", MESSAGES_MI,
                "Messages...",
                "A menu item that shows the messages left for you."),
        new ResEntry("acceptChats", ACCEPT_CHATS,
                "Accept Conversations",
                "A checkbox menu item. When off, only buddies and administrators may start a conversation with you."),
        new ResEntry("logOut", LOG_OUT,
                "Log Out",
                "A menu item."),
        new ResEntry("automatchPrefsMenu", AUTOMATCH_PREFS_MI,
                "Automatch Preferences...",
                "A menu item."),
        new ResEntry("lecturesMenu", LECTURES_MI,
                "Lectures...",
                "A menu item that lists the recorded lectures."),
        new ResEntry("clientTitle", CLIENT_TITLE,
                "KGS: {0}",
                "The title of the client window. {0} is your name and rank.",
                new Object[][] {{"alpha [4k]"}}),
        new ResEntry("automatchStart", AUTOMATCH_START,
                "Start Automatch",
                "A menu item that asks the server to find you an opponent."),
        new ResEntry("automatchCancel", AUTOMATCH_CANCEL,
                "Cancel Automatch",
                "A menu item that stops looking for an opponent."),
        new ResEntry("findUserHint", FIND_USER_HINT,
                "Enter the name of the user to look up.",
                "A hint."),
        new ResEntry("talkToHint", TALK_TO_HINT,
                "Enter the name of the user to talk with.",
                "A hint."),
        new ResEntry("motdMenu", MOTD_MI,
                "Message of the Day",
                "A menu item."),
    };
}
