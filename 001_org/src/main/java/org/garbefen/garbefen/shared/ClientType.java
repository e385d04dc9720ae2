package org.garbefen.garbefen.shared;

import java.io.DataInputStream;
import java.io.IOException;

/** How the client program was started: through Java Web Start or as a program of its own. */
public enum ClientType {
    /** Started by Java Web Start. */
    JAVAWS,
    /** Installed and started as a program of its own. */
    STANDALONE;

    /** Read an instance of this from an IO stream (one byte, as written by ordinal()).
      * @param in The stream to read from
      * @return The client type
      * @throws IOException If there is an IO error or the value read is not a valid type
      */
    public static ClientType read(DataInputStream in) throws IOException {
        // readByte is signed and the ordinal is the wire value. -1 or anything above the last
        // ordinal becomes an IOException, and reordering the constants changes what each byte
        // means.
        int value = in.readByte();
        try {
            return values()[value];
        } catch (ArrayIndexOutOfBoundsException excep) {
            throw new IOException("Invalid client type: " + value);
        }
    }
}
