/*
 * Checks Prefs against a fresh preferences node for each test. Values of each type must read back
 * as written, and unset keys give the caller's default. A subdirectory starts empty. A key's
 * listeners hear only real changes to that key, and only until they are removed.
 */
package org.garbefen.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PrefsTest {
    private Preferences node;

    @BeforeEach
    void useScratchNode() {
        // The System.nanoTime() suffix gives each test its own node, which dropScratchNode
        // removes.
        node = Preferences.userRoot().node("org/garbefen/test/prefs" + System.nanoTime());
        Prefs.setImpl(node);
    }

    @AfterEach
    void dropScratchNode() throws Exception {
        node.removeNode();
    }

    @Test
    void valuesRoundTrip() {
        Prefs.putString("n0&FI uj", "localhost");
        Prefs.putInt("ia9sW4oV", 7380);
        Prefs.putLong("Z}TC_?~D", 1L << 40);
        Prefs.putBoolean("?x,`>/$bI_", false);
        // An object value: a list must come back equal to the one stored.
        Prefs.putObj("\":#|7:rmr P4*I7", new ArrayList<Object>(Arrays.asList("spam", "abuse")));

        assertEquals("localhost", Prefs.getString("n0&FI uj", ""));
        assertEquals(7380, Prefs.getInt("ia9sW4oV", 0));
        assertEquals(1L << 40, Prefs.getLong("Z}TC_?~D", 0));
        assertEquals(false, Prefs.getBoolean("?x,`>/$bI_", true));
        assertEquals(Arrays.asList("spam", "abuse"), Prefs.getObj("\":#|7:rmr P4*I7", null));
        // Unset keys give the default; a subdirectory starts empty.
        assertEquals(12, Prefs.getInt("v.93.DUX", 12));
        // After the switch, the key stored above reads as unset.
        Prefs.useSubdirectory("local");
        assertEquals("", Prefs.getString("n0&FI uj", ""));
    }

    @Test
    void listenersHearChangesOfTheirKeyOnly() {
        List<String> heard = new ArrayList<String>();
        PropertyChangeListener l = (PropertyChangeEvent e) ->
                heard.add(e.getPropertyName() + ":" + e.getOldValue() + ">" + e.getNewValue());
        Prefs.addListener("w49,rOM\"", l);

        Prefs.putString("w49,rOM\"", "de_DE");
        // The same value again must fire no event.
        Prefs.putString("w49,rOM\"", "de_DE");
        // A put to a different key must not reach the listener.
        Prefs.putString("other", "x");
        Prefs.remove("w49,rOM\"");
        Prefs.removeListener("w49,rOM\"", l);
        // After removeListener, this change is not heard.
        Prefs.putString("w49,rOM\"", "fr");

        // Exactly two events: null to de_DE for the first put, and de_DE to null for the remove.
        assertEquals(Arrays.asList("w49,rOM\":null>de_DE", "w49,rOM\":de_DE>null"), heard);
    }
}
