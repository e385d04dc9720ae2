/*
 * Checks that an AFrame subclass naming a save-position key stores its bounds in Prefs as
 * "x,y,w,h" once moved, and that a new frame of the same kind gets them back from pack(). It also
 * checks that a frame without such a key packs to getDefaultPreferredSize() and stores nothing
 * under that key. Each test points Prefs at its own preferences node and removes it afterwards.
 * Frames are built, moved and read on the event thread through onEdt.
 */
package org.garbefen.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(value = 30, unit = TimeUnit.SECONDS)
class AFrameTest {
    private Preferences node;

    @BeforeEach
    void usePrivatePrefs() {
        // Prefs is pointed at this node, which dropPrefs removes after each test.
        node = Preferences.userRoot().node("org/garbefen/util/swing/AFrameTest");
        Prefs.setImpl(node);
    }

    @AfterEach
    void dropPrefs() throws Exception {
        node.removeNode();
    }

    /** A window that saves its position under "winPos". */
    private static class Saved extends AFrame {
        Saved() {
            super("saved");
            JPanel body = new JPanel();
            body.setPreferredSize(new Dimension(200, 100));
            getContentPane().add(body);
        }

        @Override
        protected String getSavePositionPref() {
            return "winPos";
        }
    }

    /**
     * Runs job on the event thread and waits for it. An exception the job throws is caught there
     * and rethrown here on the test thread, and its result is handed back through the one-slot
     * array.
     */
    private static <T> T onEdt(java.util.concurrent.Callable<T> job) throws Exception {
        Object[] out = new Object[1];
        Exception[] err = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                out[0] = job.call();
            } catch (Exception excep) {
                err[0] = excep;
            }
        });
        if (err[0] != null) {
            throw err[0];
        }
        @SuppressWarnings("unchecked")
        T result = (T) out[0];
        return result;
    }

    @Test
    void positionIsSavedAndRestored() throws Exception {
        Saved first = onEdt(() -> {
            Saved f = new Saved();
            f.pack();
            f.setVisible(true);
            // The bounds change after the frame is shown, so the saved string must become exactly
            // "123,77,320,180".
            f.setBounds(123, 77, 320, 180);
            return f;
        });
        // The move reaches the frame as an event; wait until it has been saved.
        long end = System.currentTimeMillis() + 10000;
        // Polls every 50 ms for up to 10 s. If the value never arrives, the assert below reports
        // it.
        while (!"123,77,320,180".equals(Prefs.getString("winPos", null))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("123,77,320,180", Prefs.getString("winPos", null));
        onEdt(() -> {
            first.dispose();
            return null;
        });

        // A second frame of the same kind that is never shown: pack() alone must put it at the
        // saved bounds rather than its 200 by 100 preferred size.
        Rectangle restored = onEdt(() -> {
            Saved f = new Saved();
            f.pack();
            Rectangle b = f.getBounds();
            f.dispose();
            return b;
        });
        assertEquals(new Rectangle(123, 77, 320, 180), restored);
    }

    /** Without a saved position, pack() uses getDefaultPreferredSize(). */
    @Test
    void packUsesDefaultPreferredSize() throws Exception {
        Dimension size = onEdt(() -> {
            AFrame f = new AFrame("plain") {
                @Override
                public Dimension getDefaultPreferredSize() {
                    return new Dimension(321, 234);
                }
            };
            f.pack();
            Dimension d = f.getSize();
            f.dispose();
            return d;
        });
        assertEquals(new Dimension(321, 234), size);
        // This frame stored nothing under winPos, and the node is fresh for each test.
        assertNull(Prefs.getString("winPos", null));
    }
}
