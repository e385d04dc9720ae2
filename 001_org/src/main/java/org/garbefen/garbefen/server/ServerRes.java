/*
 * Declares the integer IDs and default English texts for three server messages and hands them to
 * the Resource framework through overrides. Each ResEntry pairs a key, an ID, the default text and
 * a note for translators; the welcome mail entry also carries sample argument rows.
 */
package org.garbefen.garbefen.server;

import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/** These are some resources used by the server */
public class ServerRes extends Resource {

    /**
     * Every ID is an offset from BASE: WELCOME_MAIL_TITLE is BASE + 0, WELCOME_MAIL is BASE + 5
     * and FLOOD is BASE + 6. Offsets 1 through 4 are not declared in this class.
     */
    private static final int BASE = -1281057711;

    public static final int WELCOME_MAIL_TITLE = BASE;
    public static final int WELCOME_MAIL = BASE + 5;
    public static final int FLOOD = BASE + 6;

    /** Construct a new ServerRes */
    public ServerRes() {}

    // Overrides Resource
    public String propFilePath() {
        return "org/garbefen/garbefen/server/res/Res";
    }

    // Overrides Resource
    public String toString() {
        return "Server Resources";
    }

    // Overrides Resource
    public Resource[] getChildren() {
        // A new empty array is built on each call, so this resource has no child resources.
        return new Resource[0];
    }

    // Overrides Resource
    public ResEntry[] getContents() {
        // Returns the shared static array itself, so a caller that writes into it changes what
        // every later call sees.
        return contents;
    }

    /**
     * Entries are listed in a different order from their IDs, and each is matched by its own ID.
     * The welcome mail takes three message arguments, as the sample rows show: {0} is the user
     * name, {1} the password and {2} the host used in the links.
     */
    private static final ResEntry[] contents = {
        new ResEntry("welcomeMail3", WELCOME_MAIL,
"<p>Welcome to the KGS Go Server! Your new account has been created. To log in, visit " +
"<a href=\"http://{2}/\">http://{2}/</a> and use this user name and password:\n\n" +
"<blockquote>User name: <code>{0}</code><br>\nPassword: <code>{1}</code></blockquote>\n\n" +
"<p>You must log in within 24 hours or else the account will be deleted. After you have " +
"logged in with your new password, you can change it with the \"Edit Personal Information\" " +
"option under the \"User\" menu.\n\n<p>Please see the KGS terms of service at " +
"<a href=\"http://{2}/tos.jsp\">http://{2}/tos.jsp</a> as soon as possible. " +
"It contains important information about using KGS.\n\n" +
"<p>If you have any questions or problems, you can send email to " +
"<a href=\"mailto:admin@goserver.example\">admin@goserver.example</a>. I hope to see you there!",
"This is the email message to send when a new user arrives. The first argument is the user " +
"name, the second is the password. Please be careful and make sure all the links have the " +
"proper addresses in them. Sorry that this is so long and such a pain to translate. :-(",
new Object[][] {{"sampleuser", "examplepw1", "www.goserver.example"},
                {"otheruser",  "examplepw2", "www.goclub.example"}}),

        new ResEntry("welcomeMailTitle2", WELCOME_MAIL_TITLE,
            "Welcome to the KGS Go Server",
            "The title of the email when we send somebody's password after they register."),
        new ResEntry("flood", FLOOD,
            "Please don't flood the chat rooms or games",
            "A message users see when they are thrown out for flooding."),
    };
}
