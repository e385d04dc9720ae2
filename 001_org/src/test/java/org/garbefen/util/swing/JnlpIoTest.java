package org.garbefen.util.swing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class JnlpIoTest {
    /** Without a Web Start host the plain version is used: no JNLP files, prefs or URLs. */
    @Test
    void fallsBackToPlainFilesWithoutWebStart() throws Exception {
        assertFalse(JnlpIo.isAvailable());
        assertNull(JnlpIo.getPreferences());
        assertNull(JnlpIo.openFile(null, new String[] {"sgf"}));
        assertNull(JnlpIo.readPersist("prefs"));
    }
}
