/*
 * Declares the client's string resources, as a table of entries with a key, an int id, English
 * text, a note for translators and sometimes sample arguments for the {0} placeholders.
 * getContents hands out that table. getChildren attaches a SharedRes, so its strings come along
 * with these. propFilePath names the properties path for this bundle.
 */
package org.garbefen.garbefen.client;

import org.garbefen.garbefen.shared.SharedRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * Strings of the client that every kind of client window shows.
 */
public class ClientRes extends Resource {
    public static final int BASE = 2031923639;

    /**
     * Each id is BASE plus a fixed offset, and the offsets jump (0, 1, 17, 19, 35, 48, 50), so
     * PLUS_ONLY, for example, is 2031923639 + 19 = 2031923658.
     */
    public static final int GAME_READY = BASE;
    public static final int GAME_NOT_CREATED = BASE + 1;
    public static final int LOCALE_ID = BASE + 17;
    public static final int PLUS_ONLY = BASE + 19;
    public static final int CHANNEL_REFUSED = BASE + 35;
    public static final int PRIVATE = BASE + 48;
    public static final int IDLE_WARNING = BASE + 50;

    public String propFilePath() { return "org/garbefen/garbefen/client/res/Res"; }

    public String toString() { return "Client Resources"; }

    /**
     * A new SharedRes is built on every call, not shared between calls.
     */
    public Resource[] getChildren() {
        return new Resource[] { new SharedRes() };
    }

    public ResEntry[] getContents() { return contents; }

    /**
     * Built once for the class; every caller of getContents gets this same array. channelRefused
     * has two sample rows, a room name and "-", so its message can be tried with either.
     */
    private static final ResEntry[] contents = {
        new ResEntry("gameReady", GAME_READY,
                "Your game {0} can go on now. Do you want to join it?",
                "A question when an adjourned game of yours can be resumed. {0} is the "
                + "description of the game.",
                new Object[][] {{"alpha [4k] vs. bravo [3k]"}}),
        new ResEntry("gameNotCreated", GAME_NOT_CREATED,
                "The server could not create your game. Please try again.",
                "An error message."),
        new ResEntry("localeId", LOCALE_ID,
                "en_US",
                "The code of the language of this translation, in the form \"ll_CC\" (language, "
                + "underscore, country), for example \"de_DE\". It picks the message of the day "
                + "and the pages of the web site shown in the client."),
        new ResEntry("plusOnly", PLUS_ONLY,
                "Only KGS Plus subscribers may do this. Please visit http://{0}/ to learn more.",
                "An error message. {0} is the web server.",
                new Object[][] {{"www.server.example"}}),
        new ResEntry("channelRefused", CHANNEL_REFUSED,
                "You may not enter \"{0}\".",
                "An error message. {0} is the name of a room or game.",
                new Object[][] {{"English Game Room"}, {"-"}}),
        new ResEntry("privateGame", PRIVATE,
                "P",
                "Shown in the game list (a column one letter wide) in place of the kind of game "
                + "when a game is private."),
        new ResEntry("idleWarning", IDLE_WARNING,
                "You have not done anything for a long time. Close this window to stay "
                + "connected, or you will be logged out soon.",
                "A warning."),
    };
}
