package org.garbefen.garbefen.shared;

/** The size and other properties of the avatar images */
public class Avatars {
    /** The maximum width of an avatar */
    public static final int WIDTH = 141;

    /** The maximum height of an avatar */
    public static final int HEIGHT = 200;

    /** The maximum number of bytes in an avatar. */
    public static final int MAX_BYTES = 7 * 1024;
}
