/*
 * Declares the text catalog for the utility app's notification emails as a Resource: integer ids,
 * a public property-file base path, one child catalog and the static entry array. The entries hold
 * HTML mail bodies and their subject lines, each bound to a key and an id.
 */
package org.garbefen.garbefen.util;

import org.garbefen.garbefen.shared.SharedRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

public class IURes extends Resource {
    /**
     * propFilePath returns this field, so whatever value it holds at call time is the base path
     * used.
     */
    public static String PROP_FILE_PATH = "org/garbefen/garbefen/util/res/Res";

    /**
     * Ids start at BASE + 1; BASE itself serves only as the offset.
     */
    private static final int BASE = -750263828;

    public static final int GAME_OVER_MAIL = BASE + 1;
    public static final int GAME_OVER_MAIL_TITLE = GAME_OVER_MAIL + 1;
    public static final int OPP_MOVE_MAIL = GAME_OVER_MAIL_TITLE + 1;
    public static final int OPP_MOVE_MAIL_TITLE = OPP_MOVE_MAIL + 1;
    /**
     * Adds 2, so OPP_MOVE_MAIL_TITLE + 1 is skipped and this run continues at BASE + 6, ending
     * with PLUS_SUB_REMINDER at BASE + 9.
     */
    public static final int PLUS_MONTHLY_MAIL_TITLE = OPP_MOVE_MAIL_TITLE + 2;
    public static final int PLUS_MONTHLY_MESSAGE2 = PLUS_MONTHLY_MAIL_TITLE + 1;
    public static final int PLUS_SUB_TITLE = PLUS_MONTHLY_MESSAGE2 + 1;
    public static final int PLUS_SUB_REMINDER = PLUS_SUB_TITLE + 1;

    @Override
    public String propFilePath() {
        return PROP_FILE_PATH;
    }

    /**
     * Builds a new SharedRes on every call and lists it as this catalog's only child.
     */
    @Override
    public Resource[] getChildren() {
        return new Resource[] { new SharedRes() };
    }

    @Override
    public String toString() { return "Garbefen Utility App Resources"; }

    /**
     * Returns the static array itself, not a copy.
     */
    @Override
    public ResEntry[] getContents() {
        return contents;
    }

    /**
     * Each mail body starts with "<p>" because the text is HTML, and the reminder's {0} is filled
     * with the address of the page to visit.
     */
    private static final ResEntry[] contents = {
        new ResEntry("gameOverMail", GAME_OVER_MAIL,
            "<p>Your game against {0} has ended. You can now log in to the "
                + "server to review the game if you want. Thanks for playing on KGS!",
            "An email to let you know that a play-by-email game of yours has "
                + "ended. Remember to include the \"<p>\" at the start! This is HTML!",
            new Object[][]{{"alice"}, {"bob"}}),
        new ResEntry("gameOverMailTitle", GAME_OVER_MAIL_TITLE,
            "KGS Game Over",
            "The title of an email to let you know that a play by email game of "
                + "yours has ended."),
        new ResEntry("oppMoveMail2", OPP_MOVE_MAIL,
            "<p>Your opponent, {0}, has moved in your game on the K Go Server. "
                + "You may log in and make your move whenever you are ready.",
            "An email to let you know that your opponent has moved in an email game.",
            new Object[][]{{"alice"}, {"bob"}}),
        new ResEntry("oppMoveMailTitle", OPP_MOVE_MAIL_TITLE,
            "Your Turn on KGS",
            "The title of email to let you know that it is now your turn in an email "
                + "game."),
        new ResEntry("plusSubTitle", PLUS_SUB_TITLE,
            "KGS Plus Reregistration",
            "The title for an email warning you that your subscrpition is running low"),
        new ResEntry("plusSubReminder", PLUS_SUB_REMINDER,
            "There is an important message about your KGS Plus subscription. "
            + "Please visit {0} to see it.",
            "{0} is the URL to visit.",
            new Object[][] {{"http://www.goserver.example/xxx.html"},
                {"http://www.goserver.example/en_US/resub.html"}}),
    };
}
