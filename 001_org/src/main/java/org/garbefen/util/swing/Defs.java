package org.garbefen.util.swing;

import java.awt.Toolkit;

import org.garbefen.garbefen.shared.IBundle;

/**
 * The strings of the Swing programs (see org.garbefen.util.Defs), the bundle they come from, and
 * whether sounds are on.
 */
public class Defs extends org.garbefen.util.Defs {
    /**
     * Volatile, so a change made on one thread is seen by threads that check whether sounds are
     * on.
     */
    private static volatile boolean soundEnabled = true;

    protected Defs() {}

    /** Installs the bundle all strings come from from now on. */
    public static void setBundle(IBundle bundle) {
        // The bundle is held by IBundle, not by this class.
        IBundle.set(bundle);
    }

    /**
     * Whether the program runs as an application of its own (rather than inside a browser page).
     * Every program of this tree is started from a main method.
     */
    public static boolean isApp() {
        return true;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    /** Sounds the bell, if sounds are on. */
    public static void ringBell() {
        if (soundEnabled)
            Toolkit.getDefaultToolkit().beep();
    }
}
