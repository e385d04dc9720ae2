package org.garbefen.garbefen.shared;

import java.io.DataInputStream;
import java.io.IOException;

/** The possible containers for games: challenges, actives, and (somebody's) fans */
public enum GameContainers {
    /** Challenges container */
    CHALLENGES,
    /** Actives container */
    ACTIVES,
    /** A user's fans */
    FANS;

    /** Read an instance of this from an IO stream
      * @param in The stream to read from
      * @return The resulting GameContainers value
      * @throws IOException If there is an IO error or the value read is not a valid container
      */
    public static GameContainers read(DataInputStream in) throws IOException {
        // Values are constant ordinals, so new containers must be appended. A negative or
        // too-large byte becomes an IOException.
        int type = in.readByte();
        try {
            return values()[type];
        } catch (IndexOutOfBoundsException excep) {
            throw new IOException("Invalid GameContainer: " + type);
        }
    }
}
