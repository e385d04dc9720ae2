package org.garbefen.garbefen.client;

import org.garbefen.garbefen.shared.User;

/** A message left for you while you were not logged in. */
public class Message {
    public final User sender;
    /** When it was left, in ms since 1970. */
    public final long sendDate;
    public final String text;

    /**
     * sendDate is milliseconds since 1970, as System.currentTimeMillis gives. The fields never
     * change afterwards.
     */
    public Message(User sender, long sendDate, String text) {
        this.sender = sender;
        this.sendDate = sendDate;
        this.text = text;
    }
}
