package org.garbefen.resource;

/**
 * Whether a string table entry goes to the Android client: YES for both the Android client and the
 * other clients, NO for the other clients only, ONLY for the Android client only.
 */
public enum AndroidRes {
    /**
     * ResEntry constructors without this argument use YES.
     */
    YES, NO, ONLY
}
