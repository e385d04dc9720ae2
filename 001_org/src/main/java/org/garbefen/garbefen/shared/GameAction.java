package org.garbefen.garbefen.shared;

import java.io.DataInputStream;
import java.io.IOException;

/** What a user in a game or a challenge may do (or is waiting for) at the moment. */
public enum GameAction {
    /** The creator of a challenge is setting up the proposal. */
    CHALLENGE_SETUP,
    /** A user of a challenge has submitted and waits for the creator's answer. */
    CHALLENGE_WAIT,
    /** A user of a challenge may submit (accept the terms and offer to play). */
    CHALLENGE_SUBMIT,
    /** The player may move. */
    MOVE,
    /** The owner of an editable game may change the record. */
    EDIT,
    /** The player marks dead stones and then presses done. */
    SCORE;

    /** Read an instance of this from an IO stream (one byte; -1 is null).
      * @param in The stream to read from
      * @return The action, or null
      * @throws IOException If there is an IO error or the value read is not a valid action
      */
    public static GameAction read(DataInputStream in) throws IOException {
        int value = in.readByte();
        // Any negative byte, not only -1, reads as null.
        if (value < 0)
            return null;
        try {
            // The ordinal is the wire value, so reordering the constants changes what each byte
            // means. A byte above the last ordinal, SCORE at 5, becomes an IOException.
            return values()[value];
        } catch (ArrayIndexOutOfBoundsException excep) {
            throw new IOException("Invalid game action: " + value);
        }
    }
}
