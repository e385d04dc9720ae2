/*
 * Defines playback strings as ResEntry rows of key, id, default text and description, with SgfRes
 * nested as its child resource.
 */
package org.garbefen.go.sgf.movie;

import org.garbefen.go.sgf.SgfRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * Strings of recorded games that play back with sound.
 */
public class MovieRes extends Resource {
    /**
     * Ids passed to ResEntry below, one per entry.
     */
    public static final int MIN_SEC = -900134593;
    public static final int FAST_FORWARD = -1776683315;

    public String propFilePath() { return "org/garbefen/go/sgf/movie/res/Res"; }

    public String toString() { return "Movie Resources"; }

    public Resource[] getChildren() {
        return new Resource[] { new SgfRes() };
    }

    public ResEntry[] getContents() { return contents; }

    /**
     * Minutes print unpadded and seconds as two digits, so the example arguments {199, 59} give
     * "199:59".
     */
    private static final ResEntry[] contents = {
        new ResEntry("minSec", MIN_SEC,
                "{0}:{1,number,00}",
                "A time as minutes and seconds, for example \"2:05\".",
                new Object[][] {{2, 5}, {199, 59}}),
        new ResEntry("fastForward", FAST_FORWARD,
                "Fast forward",
                "A tool tip for the button that plays the game back fast."),
    };
}
