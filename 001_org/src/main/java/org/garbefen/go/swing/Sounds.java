package org.garbefen.go.swing;

import java.net.URL;
import java.util.HashMap;
import java.util.logging.Logger;

import org.garbefen.util.swing.SmartClip;

/**
 * The sounds of the board windows, by name: "stone" (a stone is played), "pass", and "1" to
 * "10" (a voice counting down the last seconds of a player's time). Each is a WAV file in
 * org/garbefen/go/swing/sounds; every caller gets the same clip for the same name, so a volume
 * set on it holds everywhere.
 */
public class Sounds {
    /**
     * Clips are looked up on the class path under this folder, as DIR + name + ".wav".
     */
    private static final String DIR = "org/garbefen/go/swing/sounds/";
    private static final HashMap<String, SmartClip> clips = new HashMap<String, SmartClip>();

    private Sounds() {
    }

    /** @return the clip of this name; a sound that does not exist stays silent. */
    public static synchronized SmartClip get(String name) {
        // Lookup and insert run under the class lock, so two threads never make two clips for one
        // name.
        SmartClip clip = clips.get(name);
        if (clip == null) {
            URL url = Sounds.class.getClassLoader().getResource(DIR + name + ".wav");
            if (url == null)
                Logger.getLogger("global").warning("Sounds.get: No sound " + name);
            // A missing file still gets a clip and is cached, so its warning is logged only once
            // per name.
            clip = new SmartClip(url);
            clips.put(name, clip);
        }
        return clip;
    }
}
