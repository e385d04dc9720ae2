/*
 * Defines the Android client's table of translatable interface strings. Each string has a fixed
 * integer id, and a private array pairs each listed id with a lookup key, default English text and
 * a note for translators. An entry may also carry either a flag from AndroidRes or sample
 * arguments for messages with parameters. The resource base class gets the table through
 * getContents, the property file location through propFilePath, and four more resource sets
 * through getChildren. Ids are grouped into blocks; each block starts at a base constant and adds
 * small offsets, and the bases are spaced so the blocks do not overlap.
 */
package com.fenletro.client.android;

import com.fenletro.client.KCRes;
import com.fenletro.shared.KSharedRes;

import org.garbefen.go.sgf.SgfRes;
import org.garbefen.garbefen.client.ClientRes;
import org.garbefen.resource.AndroidRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * Holds no instance state and only overrides the four accessors at the end, so every instance
 * reports the same path, label, table and children. Every id below is a compile-time constant, so
 * Java inlines its value into any class that uses it; changing a number means recompiling that
 * code as well as this class.
 */
public class AndRes extends Resource {
    /**
     * Small indices 0 to 3, apart from the large string ids. The contents table refers to none of
     * them, so changing them has no effect on the entries in this class.
     */
    public static final int
        NEW_GAME_ID = 0,
        RESUME_ID = 1,
        GAME_LIST_ID = 2,
        CHAT_ROOM_ID = 3;

    /**
     * Start of the block for screen and menu titles. The block spans 1799264013 to 1799264016.
     * That is far below Integer.MAX_VALUE (2147483647), so the offsets cannot overflow, and it is
     * far from the negative blocks further down.
     */
    public static final int ACTIVITY_TITLE_BASE = 1799264013;
        /**
         * Each title id is the base plus its position: RESUME is 1799264013 + 1 = 1799264014 and
         * CHAT_ROOM_MENU_ITEM is 1799264013 + 3 = 1799264016. In the table RESUME has the key
         * "Resume Game" but the English text "Load Game", so a key does not have to match the text
         * shown.
         */
        public static final int
            NEW_GAME = ACTIVITY_TITLE_BASE,
            RESUME = ACTIVITY_TITLE_BASE + 1,
            WATCH = ACTIVITY_TITLE_BASE+2,
            CHAT_ROOM_MENU_ITEM = ACTIVITY_TITLE_BASE + 3;

    /**
     * Private start of the main block of general strings, so code outside the class can use only
     * the named members, not the base. The block uses offsets 0 to 173, that is -542356955 to
     * -542356782. EDIT_BASE lies 1000 above this base, so offsets up to 999 stay clear of the edit
     * block, which leaves room for 826 more entries after offset 173.
     */
    private static final int BASE = -542356955;
        /**
         * Members take consecutive offsets in declaration order with one gap: LOGGING_IN is
         * BASE+127, USER_NAME_IN_HINT jumps to BASE+129, and offset 128 has no member. A new
         * member should take an offset nobody holds yet, the next one being 174, because reusing
         * an offset gives two strings the same id. Worked value: TOURN_LATE_DESC is -542356955 +
         * 146 = -542356809.
         */
        public static final int
            NAME = BASE,
            PASSWORD = BASE+1,
            REMEMBER_PASSWORD = BASE+2,
            LOG_IN = BASE+3,
            TIME_LIMITS = BASE+4,
            BLITZ = BASE+5,
            MEDIUM = BASE+6,
            FAST = BASE+7,
            AUTOMATCH = BASE+8,
            MAX_RANK_DIFF = BASE+9,
            FREE_OR_RANKED = BASE+10,
            OPEN_LIST_TITLE = BASE+11,
            OPEN_LIST_TEXT = BASE+12,
            EITHER = BASE+13,
            UNRANKED_OPP_OK = BASE+14,
            HUMAN_OR_ROBOT = BASE+15,
            HUMAN = BASE+16,
            ROBOT = BASE+17,
            CHAT_TITLE = BASE+18,
            ESTIMATED_RANK = BASE+19,
            NO_GAMES_TO_RESUME = BASE+20,
            MISC = BASE+21,
            LOG_OUT = BASE+22,
            RESIGN = BASE+23,
            ADJOURN = BASE+24,
            CONFIRM = BASE+25,
            PREP_START_MESSAGE = BASE+26,
            PREP_START_TITLE = BASE+27,
            DONE = BASE+28,
            DEAD = BASE+29,
            ALIVE = BASE+30,
            STYLUS_MODE = BASE+31,
            GAME_OVER = BASE+32,
            UNDO_REQUEST_TITLE = BASE+33,
            UNDO_REQUEST_MESSAGE = BASE+34,
            OUT_OF_DATE_TITLE = BASE+35,
            MAJOR_OUT_OF_DATE_TEXT = BASE+36,
            NEVER = BASE+37,
            MINOR_OUT_OF_DATE_TEXT = BASE+38,
            USER_ADDED_TITLE = BASE+39,
            USER_REMOVED_TITLE = BASE+40,
            USER_ADDED_MESSAGE = BASE+41,
            USER_REMOVED_MESSAGE = BASE+42,
            PREFERENCES = BASE+43,
            SOUND = BASE+44,
            CHAT_HERE = BASE+45,
            UPGRADE_CLIENT = BASE+46,
            CHAT = BASE+47,
            SEND = BASE+48,
            GAME_RESTARTED_TITLE = BASE+49,
            WARNING = BASE+50,
            GAME_RESTARTED = BASE+51,
            AUTO_LOGIN = BASE+52,
            LOG_OUT_Q_TITLE = BASE+53,
            GAME_UNFINISHED_TITLE = BASE+54,
            GAME_UNFINISHED_MESSAGE = BASE+55,
            KEEP_PLAYING = BASE+56,
            HELP = BASE+57,
            LOGIN_HELP_TITLE = BASE+58,
            LOGIN_HELP_TEXT = BASE+59,
            PLAY_HELP_TITLE = BASE+60,
            PLAY_HELP_TEXT = BASE+61,
            WATCH_HELP_TITLE = BASE+62,
            WATCH_HELP_TEXT = BASE+63,
            AUTOMATCH_HELP_TITLE = BASE+64,
            AUTOMATCH_HELP_TEXT = BASE+65,
            RESUME_HELP_TITLE = BASE+66,
            RESUME_HELP_TEXT = BASE+67,
            ACTIVE_LIST_TITLE = BASE+68,
            ACTIVE_LIST_TEXT = BASE+69,
            VIBRATE = BASE+70,
            ACTIVE_GAMES = BASE+71,
            FAN_GAMES = BASE+72,
            KGS_CONNECTED = BASE+73,
            CLICK_TO_RETURN = BASE+74,
            LOGIN_TITLE = BASE+75,
            PREFS_TITLE = BASE+76,
            MOVE_BACK = BASE+77,
            MOVE_FORWARD = BASE+78,
            TO_START = BASE+79,
            TO_END = BASE+80,
            MOVES = BASE+81,
            HANDICAP = BASE+82,
            BOARD_SIZE = BASE+83,
            RULES = BASE+84,
            TAG_HINT = BASE+85,
            KOMI = BASE+86,
            RECORD = BASE+87,
            LOOKING_FOR_GAME = BASE+88,
            NOT_LOOKING_FOR_GAME = BASE+89,
            GAME_TYPE = BASE+90,
            UNFINISHED_GAMES = BASE+91,
            RECORDED_GAMES = BASE+92,
            NO_AVATAR = BASE+93,
            STYLUS_MODE_SUMMARY = BASE+94,
            LOGIN_PREFS = BASE+95,
            GAME_PREFS = BASE+96,
            GAME_INFO = BASE+97,
            TAG_HINT_2 = BASE+98,
            TIME_LIMIT = BASE+99,
            GAME_TYPE_COLON = BASE+100,
            EDIT_ACTION = BASE+101,
            TO_VARIATION = BASE+102,
            LABEL_COORDS = BASE+103,
            EDIT_HELP_TITLE = BASE+104,
            EDIT_HELP_TEXT = BASE+105,
            DEMO_SETUP_HELP_TITLE = BASE+106,
            DEMO_SETUP_HELP_TEXT = BASE+107,
            LOG_OUT_TEXT = BASE+108,
            ABORT_TEXT = BASE+109,
            ABORT_TITLE = BASE+110,
            BUY = BASE+111,
            OPEN_GAMES = BASE+112,
            YOUR_COLOR = BASE+113,
            NIGIRI = BASE+114,
            DECLINED_TITLE = BASE+115,
            DECLINED = BASE+116,
            CANT_PLAY_RANKED_TITLE = BASE+117,
            CANT_PLAY_RANKED = BASE+118,
            ROBOT_TAG = BASE+119,
            ANIMATION = BASE+120,
            CHAT_ROOM_HELP_TITLE = BASE+121,
            CHAT_ROOM_HELP_TEXT = BASE+122,
            CHAT_ROOM_COMBO_TITLE = BASE+123,
            PRIVATE_CONVO_DISCONNECTED = BASE+124,
            ADD_CHAT_DIALOG_TITLE = BASE+125,
            ADD_NEW_CHAT_CONVO = BASE+126,
            LOGGING_IN = BASE+127,
            USER_NAME_IN_HINT = BASE+129,
            PRIVATE_CONVO_GONE = BASE+130,
            PRIVATE_CONVO_SLEEPING = BASE+131,
            PRIVATE_CONVO_PLAYING = BASE+132,
            PRIVATE_CONVO_NO_CHATS = BASE+133,
            ADD_PRIVATE_CONVO_TITLE = BASE+134,
            ADD_CHAT_ROOM_TITLE = BASE+135,
            CS_NO_CHAT = BASE+136,
            NEW_KGS_CHAT = BASE+137,
            NO_RECORDED_GAMES = BASE+138,
            NUM_USERS = BASE+139,
            USER_LIST_TITLE = BASE+140,
            PRIVATE_CONVO_ACTIVE = BASE+141,
            ADD_NEW_CHAT_ROOM = BASE+142,
            CLOSE_CHAT = BASE+143,
            NO_CHATS = BASE+144,
            RESULT = BASE+145,
            TOURN_LATE_DESC = BASE+146,
            TOURN_STARTED_DESC = BASE+147,
            TOURN_GAME_STARTED = BASE+148,
            TOURN_START_TITLE = BASE+149,
            LONG_CLICK_CONFIRM = BASE+150,
            LONG_CLICK_CONFIRM_SUMMARY = BASE+151,
            DRAWER_OPEN = BASE+152,
            DRAWER_CLOSE = BASE+153,
            REFRESH = BASE+154,
            RECORD_GAME = BASE+155,
            CHAT_READY = BASE+156,
            CLOSE_GAME = BASE+157,
            N_CHALLENGE = BASE+158,
            RETURN_TO_KGS = BASE+159,
            SUBSCRIBERS_ONLY_ROOM = BASE+160,
            CLIENT_VERSION = BASE+161,
            ABOUT = BASE+162,
            SOUND_MOVES = BASE+163,
            SOUND_TIME_WARNING = BASE+164,
            REVIEW_GAMES = BASE+165,
            CUSTOM_SETUP = BASE+166,
            PLAY = BASE+167,
            COMMENT = BASE+168,
            SELECT_GAME_SETUP = BASE+169,
            WAITING_FOR_ACCEPTS = BASE+170,
            WAITING_FOR_AN_OPPONENT = BASE+171,
            ACCEPT_CHALLENGE_TO_START = BASE+172,
            PRESS_OK_TO_SUBMIT = BASE+173;

    /**
     * Start of the edit-mode labels, exactly 1000 above the private main base (-542356955 + 1000 =
     * -542355955). COLOR_BASE is derived from this value and FRIENDS_GROUP_QUESTION_BASE from
     * COLOR_BASE. Moving this number therefore moves all three blocks together, and the gap to the
     * main block grows or shrinks by the same amount.
     */
    public static final int EDIT_BASE = -542355955;
        /**
         * Offsets 0 to 3 give ids -542355955 to -542355952. The table lists entries for EDIT_MOVE,
         * EDIT_SCORE and EDIT_NAV under the keys "Move", "Score" and "Navigate", and EDIT_LIMIT
         * takes the next offset after them.
         */
        public static final int
            EDIT_MOVE = EDIT_BASE,
            EDIT_SCORE = EDIT_BASE + 1,
            EDIT_NAV = EDIT_BASE + 2,
            EDIT_LIMIT = EDIT_BASE + 3;

    /**
     * Colour names start 100 past EDIT_BASE, at -542355855. The edit block can therefore use
     * offsets 0 to 99 before it reaches BLACK. This value is derived, so it changes whenever
     * EDIT_BASE changes.
     */
    public static final int COLOR_BASE = EDIT_BASE + 100;
        /**
         * BLACK is -542355855 and WHITE is -542355854. Their table entries carry neither an
         * AndroidRes flag nor sample arguments, unlike the nearby "your_color" label, which uses
         * AndroidRes.ONLY.
         */
        public static final int
            BLACK = COLOR_BASE,
            WHITE = COLOR_BASE + 1;

    /**
     * Start of the checkbox labels for how the user treats another player. It sits 100 past
     * COLOR_BASE and so 200 past EDIT_BASE: -542355955 + 200 = -542355755. The colour block
     * likewise has offsets 0 to 99 before it reaches this one.
     */
    public static final int FRIENDS_GROUP_QUESTION_BASE = COLOR_BASE + 100;
        /**
         * BUDDY_QUESTION, CENSORED_QUESTION and FAN_QUESTION take offsets 0, 1 and 2 (-542355755
         * to -542355753). All three table entries use AndroidRes.YES. The table lists them as
         * buddy, fan, censored, which differs from their id order; each entry carries its own id,
         * so table order never has to follow id order.
         */
        public static final int
            BUDDY_QUESTION = FRIENDS_GROUP_QUESTION_BASE,
            CENSORED_QUESTION = FRIENDS_GROUP_QUESTION_BASE + 1,
            FAN_QUESTION = FRIENDS_GROUP_QUESTION_BASE + 2;

    /**
     * Returns the property file location as a slash-separated path that repeats the package name
     * com.fenletro.client.android, adds a res directory and ends in the base name "Res" with no
     * extension. The path is a literal, so renaming the package does not update it.
     */
    public String propFilePath() { return "com/fenletro/client/android/res/Res"; }
    /**
     * Returns a fixed descriptive label that depends on no locale, instance state or table
     * content.
     */
    public String toString() { return "KGS Android Client Resources"; }
    /**
     * Returns the static array itself, not a copy. Every instance and caller shares the same
     * entries, and a caller that writes into the array changes it for all of them.
     */
    public ResEntry[] getContents() { return contents; }
    /**
     * Builds a new array of new child instances on each call, so two calls never return the same
     * array object. This class's table holds only its own entries; the strings of the four
     * children live in their own classes.
     */
    public Resource[] getChildren() {
        // Children come in a fixed order: KSharedRes, then KCRes, ClientRes and SgfRes. Code that
        // walks the children in order sees them in this sequence.
        return new Resource[] {
            new KSharedRes(), new KCRes(), new ClientRes(), new SgfRes()
        };
    }

    /**
     * Each entry gives a lookup key, an id, default English text, a translator note, and
     * optionally an AndroidRes flag (ONLY, YES or NO) or sample arguments, where each inner array
     * is one argument list. Texts with {n} placeholders use java.text.MessageFormat syntax. nMoves
     * turns 1 into "1 move" and 25 into "25 moves", and NUM_USERS turns 0 into "Empty", 1 into "1
     * member" and 103 into "103 members". The "rm" sample {"bob", 1} selects the adjourn branch.
     * Keys mix English phrases and short codes such as "lh".
     */
    private static final ResEntry contents[] = {
        new ResEntry("name", NAME, "Name", "Used in the login dialog.",
            AndroidRes.ONLY),
            new ResEntry("password", PASSWORD, "Password",
                "Used in the login dialog.", AndroidRes.ONLY),
            new ResEntry("remember_password", REMEMBER_PASSWORD,
                "Remember Password?", "Used in the login dialog.",
                AndroidRes.ONLY),
            new ResEntry("log_in", LOG_IN, "Log In",
                "Used in the login dialog. Clicking this logs you in to the"
                + " server.", AndroidRes.ONLY),
            new ResEntry("time_limits", TIME_LIMITS, "Time Limits:",
                "Used in the automatch form. Labels the \"Slow\","
                +" \"Medium\", and \"Fast\" radio buttons.", AndroidRes.ONLY),
            new ResEntry("medium", MEDIUM, "Medium", "Used in the automatch"
                    + " form. A checkbox that lets you join medium-speed"
                    + " games.", AndroidRes.ONLY),
            new ResEntry("fast", FAST, "Fast", "Used in the automatch"
                    + " form. A checkbox that lets you join fast-speed"
                    + " games.", AndroidRes.ONLY),
            new ResEntry("Blitz", BLITZ, "Blitz", "Used in the automatch"
                    + " form. A checkbox that lets you join blitz games."),
            new ResEntry("Automatch", AUTOMATCH, "Automatch",
                    "A label for a tab. Selecting this tab lets you start a new game."),
            new ResEntry("max_handicap", MAX_RANK_DIFF, "Max Handicap:",
                    "A label for the automatch GUI. Lets users set the biggest"
                    + " rank difference they want to play against.",
                    AndroidRes.ONLY),
            new ResEntry("free_or_ranked", FREE_OR_RANKED, "Free/Ranked:",
                    "A label for the automatch GUI. The control next to the"
                    + " label lets you choose between free or ranked games.",
                    AndroidRes.ONLY),
            new ResEntry("Either", EITHER, "Either", "From automatch. Selecting"
                    + " this means you will play either free or ranked. It is"
                    + " also used in the human/robot option, saying you will"
                    + " play a human or a robot."),
            new ResEntry("unranked_opp_ok", UNRANKED_OPP_OK,
                    "Unranked opponent OK?", "From automatch. A label on"
                    + " a checkbox.", AndroidRes.ONLY),
            new ResEntry("human_or_robot", HUMAN_OR_ROBOT, "Human/Robot:",
                    "From automatch. Select whether you want to play a"
                    + " human or a robot.", AndroidRes.ONLY),
            new ResEntry("Human", HUMAN, "Human", "From automatch. Indicates"
                    + " you want to play a human."),
            new ResEntry("Robot", ROBOT, "Robot", "From automatch. Indicates"
                    + " you want to play a robot."),
            new ResEntry("estimated_rank", ESTIMATED_RANK,
                    "Estimated Rank:", "From automatch. Where you enter your"
                    + " estiamted rank if you have no rank.", AndroidRes.ONLY),
            new ResEntry("Watch Game", WATCH, "Watch Game",
                    "A tab that lets you pick a game to watch."),
            new ResEntry("Chat Rooms", CHAT_ROOM_MENU_ITEM, "Chat Rooms",
                    "A menu item that opens the chat room window."),
            new ResEntry("Misc", MISC, "Misc", "A tab with"
                    + " miscellaneous stuff. It has your info and lets"
                    + " you log out. I need a better name, but it really"
                    + " needs to be short to fit into these tabs."),
            new ResEntry("Log Out", LOG_OUT, "Log Out", "A button that"
                    + " disconnects you from the server"),
            new ResEntry("Resign", RESIGN, "Resign", "A button that resings a game."),
            new ResEntry("Adjourn", ADJOURN, "Adjourn",
                    "A button that closes a game that is still in progress."),
            new ResEntry("confirm", CONFIRM, "Confirm",
                    "A button that confirms (makes permanent) a move the user"
                    + " has touched.", AndroidRes.ONLY),
            new ResEntry("prepStartMsg", PREP_START_MESSAGE,
                    "In a few seconds your game will start. Have fun!",
                    "A message telling you that your game is about to start."),
            new ResEntry("Game Starting", PREP_START_TITLE,
                    "Game Starting", "The title of a message that your"
                    + " game is about to start."),
            new ResEntry("done", DONE, "Done", "A button that says you are"
                    + " done scoring.", AndroidRes.ONLY),
            new ResEntry("dead", DEAD, "Dead", "A button that marks stones"
                    + " dead. This should be kept short, there isn't much"
                    + " room.", AndroidRes.ONLY),
            new ResEntry("alive", ALIVE, "Alive", "A button that marks stones"
                    + " alive. This should be kept short, there isn't much"
                    + " room.", AndroidRes.ONLY),
            new ResEntry("Game Over", GAME_OVER, "Game Over",
                    "The title for a dialog that announces the score."),
            new ResEntry("Undo Request", UNDO_REQUEST_TITLE,
                    "Undo Request", "The title for a dialog where your"
                    +" oppoent wants an undo."),
            new ResEntry("undo", UNDO_REQUEST_MESSAGE,
                    "Your opponent wants to undo their last move. Do"
                    + " you agree?", "The text for a dialog where your"
                    +" oppoent wants an undo."),
            new ResEntry("never", NEVER, "Never", "A button that says to"
                    + " never allow undos.", AndroidRes.ONLY),
            new ResEntry("Player Arrived", USER_ADDED_TITLE,
                    "Player Arrived", "The title of a dialog when a"
                    + " player in a game you are watching or playing"
                    + " in comes."),
            new ResEntry("Player Left", USER_REMOVED_TITLE,
                    "Player Left", "The title of a dialog when a player in"
                    + " a game you are watching or playing in leaves."),
            new ResEntry("am", USER_ADDED_MESSAGE, "{0} has joined this"
                    + " game. It can continue.", "A message from a dialog.",
                    new Object[][] { { "alice" } }),
                    new ResEntry("rm", USER_REMOVED_MESSAGE, "{0} has left. You"
                            + " can wait for them to return or"
                            + " {1,choice,0#close|1#adjourn} the game.",
                    "A message from a dialog. Parameter 0 is the user who"
                    + " left; parameter 1 is 0 if you are watching the"
                    + " game, 1 if you are playing in it.",
                    new Object[][] { { "alice", 0 }, { "bob", 1 } }),
                new ResEntry("Preferences", PREFERENCES, "Preferences",
                        "A menu item that lets you configure things."),
                new ResEntry("sound_on", SOUND, "Sound", "A preferences category",
                        AndroidRes.ONLY),
                new ResEntry("sound_moves", SOUND_MOVES, "Moves",
                    "An option to turn sound for moves on and off",
                        AndroidRes.ONLY),
                new ResEntry("time_warnings", SOUND_TIME_WARNING, "Time Warnings",
                            "An option to turn sound for time warnings on and off",
                            AndroidRes.ONLY),
                new ResEntry("vibrate_on", VIBRATE, "Vibrate", "A menu item"
                        + " you check to turn vibrating on and off.",
                        AndroidRes.ONLY),
                new ResEntry("stylus_mode2", STYLUS_MODE, "Tablet or Stylus Mode",
                        "A preference you check to say you are using a stylus and"
                        + " not a finger.", AndroidRes.ONLY),
                new ResEntry("stylus_mode_summary", STYLUS_MODE_SUMMARY,
                        "Place stones directly under where you touch the screen.",
                        "An explanation of a preference.", AndroidRes.ONLY),
                new ResEntry("long_click_confirm", LONG_CLICK_CONFIRM,
                        "Long click to confirm moves",
                        "A name for a preference option.", AndroidRes.ONLY),
                new ResEntry("long_click_confirm_summary", LONG_CLICK_CONFIRM_SUMMARY,
                        "Selecting this will get rid of the confirm button."
                        + " Instead you must long click to register your moves.",
                        "An explanation of a preference.", AndroidRes.ONLY),

                new ResEntry("Active Games", ACTIVE_GAMES, "Active Games",
                        "A chooser entry that says you want to see the active"
                        + " games list."),
                    new ResEntry("Fan Games", FAN_GAMES, "Fan Games",
                            "A chooser entry that says you want to see your"
                            + " fan games list."),
                    new ResEntry("New Game", NEW_GAME, "New Game",
                            "A menu item that opens up the automatch dialogue."),
                    new ResEntry("Resume Game", RESUME, "Load Game",
                        "A menu item that lets you pick an old game to continue."),
                    new ResEntry("chat", CHAT, "Chat", "A button that opens up"
                            + " a dialog to chat with your opponent.",
                            AndroidRes.YES),
                    new ResEntry("chat_title", CHAT_TITLE, "Chat: {0}",
                            "Title of a chat window. The parameter is the room"
                            + " or game where the chat is happening.",
                            new Object[] { "alice vs. bob" }),
                    new ResEntry("send", SEND, "Send", "A button that sends a"
                            + " chat message.", AndroidRes.ONLY),
                    new ResEntry("Resume Game?", GAME_RESTARTED_TITLE,
                        "Resume Game?", "The title for a window where we ask"
                        + " if the player wants to resume a game that an"
                        + " opponent has loaded."),
                    new ResEntry("Warning", WARNING, "Warning",
                            "A title for a dialog."),
                    new ResEntry("gameRestarted", GAME_RESTARTED,
                        "Your game \"{0}\" has been loaded on the server."
                        + " Do you want to join the game so you can finish"
                        + " it?", "",
                        new Object[][] { { "alice vs. carol" },
                            { "bob vs. dave" } }),
                    new ResEntry("auto_login", AUTO_LOGIN, "Auto Login",
                        "A preference item that logs you in automatically.",
                        AndroidRes.ONLY),
                    new ResEntry("Log Out?", LOG_OUT_Q_TITLE, "Log Out?",
                        "A dialog asking if you really want to log out."),
                    new ResEntry("Game Unfinished", GAME_UNFINISHED_TITLE,
                        "Game Unfinished", "A dialog title. The dialog"
                        + " appears when you try to leave an unfisihed"
                        + " game, and asks if you want to resign or adjourn."),
                    new ResEntry("gum", GAME_UNFINISHED_MESSAGE,
                        "What do you want to do with this game?",
                        "A dialog message. It appears when you try to"
                        + " leave an unfinished game; your options are"
                        + " \"resign\", \"adjourn\", or \"keep playing\"."),
                    new ResEntry("Keep Playing", KEEP_PLAYING, "Keep Playing",
                        "A button in a dialog when you try to leave an"
                        + " unfinished game. Pressing this button says"
                        + " you don't want to leave, just keep playing."),
                    new ResEntry("Help", HELP, "Help", "A button label."),
                    new ResEntry("Help: Login", LOGIN_HELP_TITLE,
                        "Help: Login", "Title for a help dialog."),
                    new ResEntry("lh", LOGIN_HELP_TEXT,
                        "To log in with this client, you must first create an"
                        + " account. To do that, visit http://www.goserver.example/ "
                        + "from a Windows, Mac, or Linux computer and use the"
                        + " login applet.\n\nOnce you have an account, enter"
                        + " your name and password, then press \"Log In\". If"
                        + " you check the \"Save Password?\" prompt, then your"
                        + " password will be remembered the next time that you"
                        + " run this application.", "Text of the help dialog."),
                    new ResEntry("Help: Playing", PLAY_HELP_TITLE,
                        "Help: Playing", "Title for a help dialog."),
                    new ResEntry("ph", PLAY_HELP_TEXT,
                        "To place a move, touch and drag on the board. A marker"
                        + " will appear above your finger as you drag. When the"
                        + " marker is in the right place, press \"Confirm.\" You"
                        + " can also adjust the marker before pressing \"Confirm\""
                        + " by using your direction buttons, trackball, or trackpad."
                        + "\n\nYou can ask for an undo or resign the game by pressing"
                        + " the \"menu\" button. Pressing undo will give your opponent"
                        + " the choice of permitting the undo or refusing it.\n\n"
                        + "Once both players have passed, you score by again placing a"
                        + " mark on the board, then pressing the \"Dead\" or \"Alive\""
                        + " buttons to mark which stones are dead. When the board"
                        + " is scored correctly, press \"Done.\"\n\nYou can chat with"
                        + " your opponent by pressing the \"Chat\" button. The green"
                        + " indicator on the button will light up when your opponent"
                        + " has said something.",
                        "Text of a help dialog."),
                    new ResEntry("Help: Watching Games", WATCH_HELP_TITLE,
                        "Help: Watching Games", "Title of a help dialog."),
                    new ResEntry("wh", WATCH_HELP_TEXT,
                        "When watching games, the left and right buttons on the"
                        + " bottom will traverse the moves. Press and hold the"
                        + " buttons to go forward or back more than one move at a"
                        + " time. Press the back button on your phone to go back to"
                        + " the list of games."),
                   new ResEntry("Help: Setting up a Game", AUTOMATCH_HELP_TITLE,
                        "Help: Setting up a Game", "Title of a help dialog."),
                    new ResEntry("amh", AUTOMATCH_HELP_TEXT,
                        "To set up a game, you first select the options you want,"
                        + " then press the \"Search for a Game\" button. As long"
                        + " as the green indicator is lit, if somebody else looking"
                        + " for a game matches your parameters, the game will be"
                        + " started. This happens even if you leave this screen; for"
                        + " example, you can watch a game while you wait for an"
                        + " opponent.\n\nIf you don't have a rank on the server,"
                        + " then you will be asked for your estimated rank. Please"
                        + " choose a rank close to your strength. If you are"
                        + " stronger than 1 kyu (the strongest rank allowed), then"
                        + " you will have to play as 1 kyu. As soon as you win a"
                        + " game you will get a rank and from there your rank should"
                        + " change very quickly to match your real strength."),
                   new ResEntry("Help: Resuming Games", RESUME_HELP_TITLE,
                        "Help: Resuming Games", "Title of a help dialog."),
                    new ResEntry("rgh", RESUME_HELP_TEXT,
                        "This screen shows a list of all your unfinished games."
                        + " Games that are in orange are in play right now; if"
                        + " a game is green then your opponent is also logged in"
                        + " right now. To continue a game, just tap it and wait"
                        + " for your opponents to arrive."),
                   new ResEntry("Help: Game List", ACTIVE_LIST_TITLE,
                        "Help: Game List", "Title of a help dialog."),
                    new ResEntry("agh", ACTIVE_LIST_TEXT,
                        "This is a list of the active games on the server. It is"
                        + " sorted by the strength of the players.\n\nTo watch a"
                        + " game, tap it and it will open. The refresh button at"
                        + " the bottom will update the list to show what is"
                        + " currently on the server.", "Text of a help dialog."),
                   new ResEntry("Help: Open Game List", OPEN_LIST_TITLE,
                        "Help: Open Game List", "Title of a help dialog."),
                    new ResEntry("oglt", OPEN_LIST_TEXT,
                        "This is a list of the open games on the server. Open"
                        + " games are games where one player is waiting for an"
                        + " opponent. To learn more about a game that interests"
                        + " you, you can join it by tapping on it. If you want"
                        + " to play, press \"OK\" and wait. Your opponent can now"
                        + " either accept or refuse your offer to play. Your"
                        + " opponent may also change the settings and send it"
                        + " back to you; in this case, the changes will be lit in"
                        + " blue, and you can press \"OK\" to accept these changes"
                        + " or \"Cancel\" to move on to another game."
                        + "\n\nThe refresh button at the bottom will update the"
                        + " list.",
                        "Text of a help dialog."),
                   new ResEntry("KGS Connected", KGS_CONNECTED,
                        "KGS Connected", "A notification message for android."
                        + " When another window covers the client but you are"
                        + " still logged in, this notification lets you know"
                        + " that."),
                    new ResEntry("New KGS Chat", NEW_KGS_CHAT, "New KGS Chat",
                        "A notification message for android. When new chat"
                        + " shows up that you can't see on the screen, this"
                        + " notification lets you know."),
                    new ResEntry("Unread Chat", CHAT_READY, "Unread Chat",
                            "A menu item that takes you to any unread chats you have."),
                    new ResEntry("Tap to Return", CLICK_TO_RETURN,
                        "Tap to return", "A notification message for android."
                        + " It tells you to tap the notification to return to"
                        + " the KGS GUI."),
                    new ResEntry("return_to_kgs", RETURN_TO_KGS,
                        "Return to KGS", "A notification button"),
                    new ResEntry("KGS: Login", LOGIN_TITLE, "KGS: Login",
                        "Title of a window."),
                    new ResEntry("KGS: Preferences", PREFS_TITLE, "KGS: Preferences",
                        "Title of a window."),
                    new ResEntry("no_unfinished_games", NO_GAMES_TO_RESUME,
                        "You have no unfinished games.",
                        "A dialog output.", AndroidRes.ONLY),
                    new ResEntry("no_recorded_games", NO_RECORDED_GAMES,
                        "You have no recorded games saved.", "Message", AndroidRes.ONLY),
                    new ResEntry("chat_here", CHAT_HERE, "Chat here",
                        "A hint in the chat input text field.", AndroidRes.ONLY),
                    new ResEntry("Move Back", MOVE_BACK, "Move Back",
                        "Title for a menu of moving forward/back"),
                    new ResEntry("Move Forward", MOVE_FORWARD, "Move Forward",
                        "Title for a menu of moving forward/back"),
                    new ResEntry("To start", TO_START, "To start",
                        "A menu item from the \"Move Back\" menu"),
                    new ResEntry("To end", TO_END, "To end",
                        "A menu item from the \"Move Forward\" menu"),
                    new ResEntry("nMoves", MOVES,
                        "{0} {0,choice,1#move|2#moves}", "A menu item from"
                        + " the move forward/back menus. The argument"
                        + " is the nemuber of moves.",
                        new Object[][] {{ 1 }, { 25 } }),
                    new ResEntry("out_of_date_title", OUT_OF_DATE_TITLE,
                        "Upgrade Needed", "A title of a dialog telling you"
                        + " that the client needs upgrading.", AndroidRes.NO),
                    new ResEntry("major_ood", MAJOR_OUT_OF_DATE_TEXT,
                        "Your client is out of date and cannot log in to"
                        + " the server.", "A dialog telling you that the"
                        + " client needs upgrading.", AndroidRes.NO),
                    new ResEntry("minor_ood", MINOR_OUT_OF_DATE_TEXT,
                        "Your client is out of date and should be upgraded.",
                        "A dialog telling you that the client needs upgrading.",
                        AndroidRes.NO),
                    new ResEntry("upgrade", UPGRADE_CLIENT, "Upgrade",
                        "A button text telling to upgrade the client.",
                        AndroidRes.ONLY),
                    new ResEntry("board_size", BOARD_SIZE, "Board Size:",
                        "Label for a spinner that selects the board size.", AndroidRes.ONLY),
                    new ResEntry("handicap", HANDICAP, "Handicap:",
                        "Label for a spinner that selects handicap.", AndroidRes.ONLY),
                    new ResEntry("komi", KOMI, "Komi:",
                        "Label for a spinner that selects komi.", AndroidRes.ONLY),
                    new ResEntry("rules", RULES, "Rules:",
                        "Label for a spinner that selects the rule set.", AndroidRes.ONLY),
                    new ResEntry("tag_hint", TAG_HINT, "Game Name/Tag",
                        "A hint that appears where you can enter the tag"
                        + " and game name as you create an android demo"
                        + " game.", AndroidRes.ONLY),
                    new ResEntry("tag_hint_2", TAG_HINT_2, "Tag",
                        "A hint that appears where you can enter the tag"
                        + " of a game.", AndroidRes.ONLY),
                    new ResEntry("Record", RECORD, "Record",
                        "The name on a tab where you select to start"
                        + " recording a game."),
                    new ResEntry("Record Game", RECORD_GAME, "Record Game",
                        "The name on a tab where you select to start"
                        + " recording a game."),
                    new ResEntry("looking_for_game", LOOKING_FOR_GAME,
                        "Searching for Game", "The label on a toggle button"
                        + " that indicates you are currently searching for a"
                        + " game.", AndroidRes.ONLY),
                    new ResEntry("not_looking_for_game", NOT_LOOKING_FOR_GAME,
                        "Search Off", "The label on a toggle button"
                        + " that indicates you are NOT currently searching for a"
                        + " game.", AndroidRes.ONLY),
                    new ResEntry("game_type", GAME_TYPE,
                        "Game Type", "A title for a selector of what kind of"
                        + " game you want to load", AndroidRes.ONLY),
                    new ResEntry("Unfinished Games", UNFINISHED_GAMES,
                        "Unfinished Games", "A chooser option that shows the"
                        + " unfinished games to load."),
                    new ResEntry("Recorded Games", RECORDED_GAMES,
                        "Recorded Games", "A chooser option that shows the"
                        + " recorded games to load."),
                    new ResEntry("Review Games", REVIEW_GAMES,
                            "Review Games", "Option to load review games."),
                    new ResEntry("no_avatar", NO_AVATAR, "No avatar",
                        "A message that appears when you click on a"
                        + " player with no avatar.", AndroidRes.ONLY),
                    new ResEntry("login_prefs", LOGIN_PREFS, "Login Preferences",
                        "Title for a group of preferences", AndroidRes.ONLY),
                    new ResEntry("game_prefs", GAME_PREFS, "Game Preferences",
                        "Title for a group of preferences", AndroidRes.ONLY),
                    new ResEntry("game_info", GAME_INFO, "Game Info",
                        "A menu item to open a game information window."),
                    new ResEntry("time_limit", TIME_LIMIT, "Time Limit:",
                        "A label for where we show the time limit of a game.",
                        AndroidRes.ONLY),
                    new ResEntry("game_type_colon", GAME_TYPE_COLON,
                        "Game Type:", "A label where it shows"
                        + " \"Ranked\", \"Free\", etc.", AndroidRes.ONLY),
                    new ResEntry("edit_action", EDIT_ACTION, "Edit Action",
                        "A label for a selector of what to do when editing.",
                        AndroidRes.ONLY),
                    new ResEntry("Move", EDIT_MOVE, "Move",
                        "Label for making moves when editing"),
                    new ResEntry("Score", EDIT_SCORE, "Score",
                        "Label for scoring the game when editing"),
                    new ResEntry("Navigate", EDIT_NAV, "Navigate",
                        "Label for moving around the game when editing."),
                    new ResEntry("To Varation", TO_VARIATION, "To Variation",
                        "Menu item to move to next variation"),
                    new ResEntry("label_coords", LABEL_COORDS, "Label Coordinates",
                        "Preference to put coordinate labels around the board",
                        AndroidRes.ONLY),
                    new ResEntry("Help: Recording", EDIT_HELP_TITLE, "Help: Recording",
                        "Title for a help dialog."),
                    new ResEntry("eh", EDIT_HELP_TEXT,
                            "There are three modes, selectable through the combo box:"
                            + " \"Move\", \"Score\", and \"Navigate\".\n\nMOVE MODE\n"
                            + "To place a move, touch and drag on the board. A marker"
                            + " will appear above your finger as you drag. When the"
                            + " marker is in the right place, press \"Confirm.\" You"
                            + " can also adjust the marker before pressing \"Confirm\""
                            + " by using your direction buttons, trackball, or trackpad."
                            + "\n\nPress \"Menu\" to undo any move if you want to back up.\n\n"
                            + "If there is a variation for the current move, the button showing"
                            + " a fork with an arrow will be enabled; pressing it will switch"
                            + " to the next variation.\n\n"
                            + "SCORE MODE\n"
                            + "Select stones as with the move mode, then press \"Dead\""
                            + " or \"Alive\" to mark the board. The scores will be shown in the"
                            + " clock display.\n\n"
                            + "NAVIGATE MODE\n"
                            + "Press the \"<\" and \">\" buttons to move forward and back "
                            + "single steps. Hold them to go several steps, or to go to the "
                            + "next or previous variation. Select another move at any time "
                            + "to play or score from there."),
                    new ResEntry("Help: Record Setup", DEMO_SETUP_HELP_TITLE, "Help: Record Setup",
                        "Title for a help dialog."),
                    new ResEntry("dsh", DEMO_SETUP_HELP_TEXT,
                        "To record a game, first enter the tag if you want. A tag"
                        + " will make it easy to find the game later. Then fill in"
                        + " the rules to the game, and press \"OK.\" The game will"
                        + " start, and you will be able to make moves for both"
                        + " players. There will be no clocks when you record a"
                        + " game."),
                    new ResEntry("log_out_text", LOG_OUT_TEXT, "This will close"
                            + " your connection to the KGS server.",
                            "Text for a log out dialog."),
                    new ResEntry("abort", ABORT_TEXT, "We were unable to verify with"
                            + " Google Market that you have purchased this app. It"
                            + " is possible that the market is unavailable. If that is"
                            + " the case, then please wait and try again later. If"
                            + " the problem persists, and you are sure that you have"
                            + " legitimately purchased the app, then please contact"
                            + " support@goserver.example.\\n\\nIf you have not purchased the"
                            + " app, then please press the button below to go to the"
                            + " market and do so.", "The message when people have the"
                            + " KGS app but didn't pay for it.", AndroidRes.ONLY),
                    new ResEntry("aborttitle", ABORT_TITLE, "Error Validating Purchase",
                        "Title of a dialog that says we can't be sure you paid for"
                        + " the app.", AndroidRes.ONLY),
                    new ResEntry("buy", BUY, "Visit Market",
                        "Button label that takes you to the android market where"
                        + " you can buy the app.", AndroidRes.ONLY),
                    new ResEntry("Open Games", OPEN_GAMES, "Open Games",
                        "Title for a tab that lets you see the open games list."),
                    new ResEntry("your_color", YOUR_COLOR, "Your Color:",
                        "Label for a place where your color in a game"
                        + " is presented.", AndroidRes.ONLY),
                    new ResEntry("nigiri", NIGIRI, "Nigiri",
                        "Indicates that black and white will be chosen"
                        + " randomly for a game."),
                    new ResEntry("black", BLACK, "Black", "The player color"),
                    new ResEntry("white", WHITE, "White", "The player color"),
                    new ResEntry("declined_title", DECLINED_TITLE, "Declined",
                        "Title of a dialog that says your attempt to play was"
                        + " declined.", AndroidRes.NO),
                    new ResEntry("ranked_only_title", CANT_PLAY_RANKED_TITLE,
                        "Ranked Only", "Title of a dialog that says you can't"
                        + " play ranked games.", AndroidRes.NO),
                    new ResEntry("Declined2", DECLINED,
                        "{0} has declined your game offer.", "Dialog text.",
                        new Object[][] { { "alice" }, { "bob" } }),
                    new ResEntry("rankedOnly2", CANT_PLAY_RANKED,
                        "You cannot play {0} because you cannot play ranked"
                        + " games.", "Dialog text.",
                        new Object[][] { { "alice" }, { "bob" } }),
                    new ResEntry("robot_tag", ROBOT_TAG, " (Robot)",
                        "This is added to a player's name in the challenge"
                        + " window if they are a robot. Note the space in"
                        + " front of the English text! You will probably"
                        + " need that, otherwise the text will be attached"
                        + " directly to the player's name."),
                    new ResEntry("Help: Chat Rooms", CHAT_ROOM_HELP_TITLE, "Help: Chat Rooms",
                        "Title of a help dialog."),
                    new ResEntry("crh", CHAT_ROOM_HELP_TEXT,
                        "This screen lets you interact with other KGS members in chat rooms"
                        + " and private conversations. Join a chat room or a private"
                        + " conversation by using the \"Add Chat\" menu items. Leave"
                        + " a chat room or private conversation with the \"Close Chat\""
                        + " menu item. The spinner at the top selects which chat room"
                        + " you are viewing. In a chat room, there is a small button"
                        + " next to the spinner that indicates how many members are"
                        + " in the room; touching it brings up a list of the members."
                        + " At the bottom is a field to enter your own chats.\n\n"
                        + "The button in the lower left will light up when a non-visible"
                        + " chat room has new text. Pressing the button will take you to"
                        + " the room with new text.",
                        "Text of a help dialog."),
                    new ResEntry("animation", ANIMATION, "Animation",
                        "Title for a preference that turns on/off the rotating needle.",
                        AndroidRes.ONLY),
                    new ResEntry("select_chat", CHAT_ROOM_COMBO_TITLE, "Select Chat",
                        "In in the chat room, where you pick which room or conversation"
                        + " to see.", AndroidRes.ONLY),
                    new ResEntry("add_chat_dialog_title", ADD_CHAT_DIALOG_TITLE, "Select Chat Type",
                        "The title of a dialog where you say whether you want to join"
                        + " a chat room, or start a private conversation.", AndroidRes.ONLY),
                    new ResEntry("buddy_in_hint", USER_NAME_IN_HINT, "Enter User Here",
                        "Hint for a text input where you enter the user you want to chat with.",
                        AndroidRes.ONLY),
                    new ResEntry("disconnected", PRIVATE_CONVO_DISCONNECTED, "(Logged out)",
                        "Info about the other person in a private conversation."),
                    new ResEntry("gone", PRIVATE_CONVO_GONE, "(Account erased)",
                            "Info about the other person in a private conversation."),
                    new ResEntry("sleeping", PRIVATE_CONVO_SLEEPING, "(Sleeping)",
                            "Info about the other person in a private conversation."),
                    new ResEntry("playing", PRIVATE_CONVO_PLAYING, "(Playing)",
                            "Info about the other person in a private conversation."),
                    new ResEntry("no_chats", PRIVATE_CONVO_NO_CHATS, "(No chats)",
                            "Info about the other person in a private conversation."),
                    new ResEntry("active", PRIVATE_CONVO_ACTIVE, "(Active)",
                            "Info about the other person in a private conversation."),
                    new ResEntry("add_private_convo_title", ADD_PRIVATE_CONVO_TITLE,
                            "Start Private Chat", "Title for a dialog", AndroidRes.ONLY),
                    new ResEntry("add_chat_room_title", ADD_CHAT_ROOM_TITLE,
                            "Join Chat Room", "Title for a dialog", AndroidRes.ONLY),
                    new ResEntry("no_chat", CS_NO_CHAT, "No chat room or conversation",
                            "A status that shows up in the chat room window.", AndroidRes.ONLY),
                    new ResEntry("{0} members", NUM_USERS,
                            "{0,choice,0#Empty|1#1 member|2#{0} members}",
                            "Text to show the number of users in a room.",
                            new Object[][] { { 0 }, { 1 }, { 2 }, { 103 } }),
                    new ResEntry("user_list_title", USER_LIST_TITLE,
                            "Members", "Title of a list of members of a room.", AndroidRes.ONLY),
                    new ResEntry("buddy", BUDDY_QUESTION, "Buddy",
                            "A menu item checkbox that selects whether or not this"
                            + " user is a \"buddy\". Buddies appear at the top of"
                            + " all user lists so they are easy to find.", AndroidRes.YES),
                    new ResEntry("fan", FAN_QUESTION, "Fan",
                            "A menu item checkbox that selects whether or not this"
                            + " user is a \"fan\". Fans are people whose games appear in"
                            + " your \"fan games\" list.", AndroidRes.YES),
                    new ResEntry("censored", CENSORED_QUESTION, "Censored",
                            "This is the title of a check box that lets you conser a user.",
                            AndroidRes.YES),
                    new ResEntry("add_new_chat_room", ADD_NEW_CHAT_ROOM, "Join Chat Room",
                                "A menu item that joins a new chat room.", AndroidRes.YES),
                    new ResEntry("add_new_chat_convo", ADD_NEW_CHAT_CONVO, "Start Private Chat",
                            "A menu item that joins a new private conversation.", AndroidRes.YES),
                    new ResEntry("Close Chat", CLOSE_CHAT, "Close Chat",
                            "A menu item that closes the current chat room or private conversation."),
                    new ResEntry("logging_in", LOGGING_IN, "Logging In",
                            "Title for a dialog that appears as you are logging in"),
                    new ResEntry("result", RESULT, "Result:",
                            "Title for the score of a game in a dialog", AndroidRes.ONLY),
                    new ResEntry("tourn_start_title", TOURN_START_TITLE, "Tournament Alert",
                            "Title for a dialog about your tournament game starting.",
                            AndroidRes.NO),
                    new ResEntry("tournLate2", TOURN_LATE_DESC,
                            "You are late for your tournament game in the room \"{0}\"! Do you want to join now?",
                            "A message when your tournament game has its clock started and you aren't there.",
                            new Object[][] { { "Tournament Room" }, { "Super Tournament Room" } }),
                    new ResEntry("tournStarted2", TOURN_STARTED_DESC,
                            "Your tournament game had been created in the room \"{0}\". The clocks will be started"
                            + " within the next 60 seconds. Do you want to join now?",
                            "A message when your tournament game has been created.",
                            new Object[][] { { "Tournament Room" }, { "Super Tournament Room" } }),
                    new ResEntry("tournStarted3", TOURN_GAME_STARTED,
                            "The game has started. Good luck!",
                            "A message you get when your tournament game starts."),
                    new ResEntry("drawer_open", DRAWER_OPEN, "Drawer Open", "Accessability hint.", AndroidRes.ONLY),
                    new ResEntry("drawer_close", DRAWER_CLOSE, "Drawer Close", "Accessability hint.", AndroidRes.ONLY),
                    new ResEntry("refresh", REFRESH, "Refresh", "Menu item to refresh the lists of games",
                            AndroidRes.NO),
                    new ResEntry("no_chats2", NO_CHATS,
                            "You are not in any chats. Please select an option below to join a chat room"
                            + " or a private conversation.", "Message in a window", AndroidRes.ONLY),
                    new ResEntry("close_game", CLOSE_GAME, "Close Game", "Menu item", AndroidRes.ONLY),
                    new ResEntry("n_chal", N_CHALLENGE, "{0} (Challenge)",
                            "Title of an Android window",
                            new Object[][] {{ "alice [?]" }}),
                    new ResEntry("subOnlyRoom", SUBSCRIBERS_ONLY_ROOM,
                            "This room is for KGS Plus members only. For information about membership,"
                            + " please visit http://{0}/kgsPlus.jsp",
                            "A warning message you get when a non-subscriber tries to enter a"
                            + " subscribers-only room.",
                            new Object[][] {{ "www.goserver.example" }, { "beta.goserver.example" }}),
                    new ResEntry("client_version", CLIENT_VERSION, "KGS Client Version",
                            "Label", AndroidRes.ONLY),
                    new ResEntry("about", ABOUT, "About", "Label", AndroidRes.ONLY),
                    new ResEntry("customSetup", CUSTOM_SETUP, "Custom Game",
                            "Label for the custom game setup tab"),
                    new ResEntry("Play", PLAY, "Play", "Probably obsolete"),
                    new ResEntry("comment", COMMENT, "Comment",
                            "Hint for the challenge comment", AndroidRes.ONLY),
                    new ResEntry("Select Game Setup", SELECT_GAME_SETUP, "Select Game Setup",
                            "This is one of the hints directing players to what they need"
                            + " to do in the create new game window."),
                    new ResEntry("Waiting for an Opponent", WAITING_FOR_AN_OPPONENT,
                            "Waiting for an Opponent",
                            "This is one of the hints directing players to what they need"
                            + " to do in the create new game window."),
                    new ResEntry("waitingForAccept", WAITING_FOR_ACCEPTS, "Waiting for Acceptance",
                            "A hint in the challenge window when you have multiple players."
                            + " This means that you have accepted the game as-is, but other playres"
                            + " haven't."),
                    new ResEntry("Accept Challenge to Start", ACCEPT_CHALLENGE_TO_START,
                            "Accept Challenge to Start",
                            "This is one of the hints directing players to what they need"
                            + " to do in the create new game window."),
                    new ResEntry("okToSubmit", PRESS_OK_TO_SUBMIT, "Press \"OK\" to Challenge",
                            "A hint in the challenge window.")

                    };

}
