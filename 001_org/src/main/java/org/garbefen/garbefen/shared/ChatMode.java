package org.garbefen.garbefen.shared;

import java.io.DataInputStream;
import java.io.IOException;

/** The modes for a chat channel. */
public enum ChatMode {

    /** Normal chat mode. */
    NORMAL,

    /** Quiet chat mode. */
    QUIET,

    /** Moderated chat mode. */
    MODERATED;

    /** Read an instance of this from an IO stream
      * @param in The stream to read from
      * @return The resulting ChatMode
      * @throws IOException If there is an IO error or the value read is not a valid mode
      */
    public static ChatMode read(DataInputStream in) throws IOException {
        // The ordinal order of the constants is the wire format, so new modes must go at the end.
        // readByte is signed, so bytes above 127 come in negative and are rejected like any other
        // out-of-range value.
        int value = in.readByte();
        try {
            return values()[value];
        } catch (ArrayIndexOutOfBoundsException excep) {
            throw new IOException("Invalid chat mode: " + value);
        }
    }
}
