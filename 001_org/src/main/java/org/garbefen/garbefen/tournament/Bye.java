package org.garbefen.garbefen.tournament;

/**
 * A round of a tournament that a player sits out.
 */
public class Bye {
    /** Why the player sits out. */
    public enum Type {
        /** Left over when the players were paired. */
        PAIRED,
        /** The player asked for a bye, and it is not granted yet. */
        REQUESTED,
        /** The player asked for a bye and got it. */
        GRANTED,
        /** The player did not show up. */
        NO_SHOW
    }
}
