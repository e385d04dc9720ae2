package org.garbefen.garbefen.jsp.logic;

import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;
import org.garbefen.resource.XhtmlEntry;

/**
 * Resource bundle for the logic pages, holding credit card error paragraphs and the monthly
 * schedule mail and message texts, keyed by the int ids below.
 */
public class LogicRes extends Resource
{
    /** Base bundle value for {@link #CC_CARD_DENIED}. */
    public static final int CC_BASE =           -617_991_187;
    /**
     * Each CC_ value is CC_BASE plus an offset (0 to 3), so these ids must stay consecutive and
     * distinct from every other bundle id.
     */
    public static final int CC_CARD_DENIED =    -617_991_187;
    public static final int CC_DUPLICATE_TRANSACTION =
                                                -617_991_186;
    /**
     * Shown when the card fails for a reason not covered by denial, duplicate or bad CVV.
     */
    public static final int CC_GENERIC_ERROR =  -617_991_185;
    /**
     * Offset 3 from CC_BASE; a new card error would take offset 4.
     */
    public static final int CC_BAD_CVV =        -617_991_184;

    /** Base bundle value for {@link #PLUS_MONTHLY_MAIL_TITLE}. */
    public static final int BASE =              -1_678_278_234;
    /** The title of an email sent out every month to KGS Plus members with the
     * schedule of events. */
    public static final int PLUS_MONTHLY_MAIL_TITLE =
                                                -1_678_278_234;
    /** A message that gets left to KGS users who choose to hear about the KGS
     * Plus schedule by a message left on KGS. Make sure that this is at most
     * 400 characters! */
    public static final int PLUS_MONTHLY_MESSAGE2 =
                                                -1_678_278_233;

    /**
     * Base path of the properties files that hold the translations of these entries.
     */
    public static final String PROP_FILE_PATH =
        "org/garbefen/garbefen/jsp/logic/res/Res";

    @Override
	public String propFilePath()
    {
        return PROP_FILE_PATH;
    }

    @Override
	public String toString()
    {
        return "Garbefen JSP Logic Page Resources";
    }

    /**
     * Returns the shared static array, not a copy, so callers must not modify it.
     */
    @Override
	public ResEntry []getContents()
    {
        return contents;
    }

    /**
     * Each entry ties a property key, its int id and the default English text; a description or
     * example arguments may follow. Keys and ids must match one to one.
     */
    private static final ResEntry[] contents = {
        new XhtmlEntry("ccCardDenied", CC_CARD_DENIED,
            XhtmlEntry.Location.PARAGRAPH,
            "This credit card has been denied." +
            " Please contact your bank to solve this issue" +
            " before trying to sign up with it again."),

        new XhtmlEntry("ccCardDuplicate", CC_DUPLICATE_TRANSACTION,
            XhtmlEntry.Location.PARAGRAPH,
            "A purchase with this card was just submitted in" +
            " the last few minutes." +
            " To prevent accidental duplicate orders," +
            " the bank will not permit another purchase." +
            " Please wait 15 minutes, then try again."),

        new XhtmlEntry("ccCardGenericError", CC_GENERIC_ERROR,
            XhtmlEntry.Location.PARAGRAPH,
            "Your credit card could not be processed." +
            " Please check to make sure that all information" +
            " provided is correct." +
            " Please do not try to sign up again with the same" +
            " name, credit card number, and expiration" +
            " until the problem has been corrected."),

        /** An error message when your credit card is denied. */
        new XhtmlEntry("ccBadCvv", CC_BAD_CVV,
            XhtmlEntry.Location.PARAGRAPH,
            "The CVV2 code that you entered does not match.",
            "An error message when your credit card is denied."),

        /** The title of an email sent out every month to KGS Plus members with
         * the schedule of events. */
        new ResEntry("plusMonthly", PLUS_MONTHLY_MAIL_TITLE,
            "KGS Plus Monthly Schedule",
            "The title of an email sent out every month to KGS Plus members" +
            " with the schedule of events."),

        /** A message that gets left to KGS users who choose to hear about the
         * KGS Plus schedule by a message left on KGS. Make sure that this is at
         * most 400 characters! */
        new ResEntry("plusMonthlyMsg2", PLUS_MONTHLY_MESSAGE2,
            "A new edition of the KGS Plus schedule is now ready." +
                " Please visit {0} to see what events are coming up in" +
                " the next month!",
            "A message that gets left to KGS users who choose to hear about" +
                " the KGS Plus schedule by a message left on KGS." +
                " Make sure that this is at most 400 characters!",
            new Object[][] { { "www.goserver.example" }, { "www.gamesite.example" } })
    };
}
