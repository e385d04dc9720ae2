/*
 * Holds the player's own string resources: three integer keys, each paired in a ResEntry with a
 * key name, default text and a translator note. getChildren adds four other resource groups, and
 * propFilePath gives where the property files are found.
 */
package org.garbefen.go.swing.sgf.movie;

import org.garbefen.go.sgf.movie.MovieRes;
import org.garbefen.go.swing.SGRes;
import org.garbefen.go.swing.sgf.SSgfRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;
import org.garbefen.util.speex.swing.SpeexSwingRes;

/**
 * Resources for the player.
 */
public class MSRes extends Resource {
    /**
     * PlayerPanel looks these up through Defs.getString for the volume heading and the voice and
     * move slider labels.
     */
    public static final int VOLUME = -2056691065;
    public static final int VOICE = 1603296930;
    public static final int MOVES = -193705247;

    ////////////
    //
    // METHODS
    //

    public String propFilePath() { return "org/garbefen/go/swing/sgf/movie/res/Res"; }
    public String toString() { return "Player Resources"; }

    public Resource[] getChildren() {
        return new Resource[] {
            new SSgfRes(),
            new SGRes(),
            new MovieRes(),
            new SpeexSwingRes()
        };
    }

    public ResEntry[] getContents() { return contents; }

    /**
     * Each entry ties a key name and one of the ids above to its default text and a note on where
     * it is used.
     */
    private static final ResEntry[] contents = {
        new ResEntry("Volume", VOLUME, "Volume", "A label for the volume controls"),
        new ResEntry("Voice", VOICE, "Voice", "A label for the voice volume control."),
        new ResEntry("Moves", MOVES, "Moves", "A label for the clicks as moves are made.")
    };
}
