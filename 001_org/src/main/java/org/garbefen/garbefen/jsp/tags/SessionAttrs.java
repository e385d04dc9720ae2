package org.garbefen.garbefen.jsp.tags;

/**
 * Holds only session attribute names. The private constructor prevents instances.
 */
public class SessionAttrs {
    private SessionAttrs() { }

    public static String LOGGING_IN = "loggingIn";

    // Name and ID of the logged in user.
    public static String LOGIN_NAME = "login";
    public static String LOGIN_ID = "loginId";

    // The authorization level of the user.
    public final static String AUTH_LEVEL = "authLevel";

    // Indicates that this user is a translator.
    public static final String TRANSLATOR = "translator";

    // Indicates that this user has advertiser access.
    public static final String IS_ADVERTISER = "advertiser";

    // Key prefix for storing inbound ad IDs in the session.
    public static final String INBOUND_AD_KEY = "inboundAd:";

}
