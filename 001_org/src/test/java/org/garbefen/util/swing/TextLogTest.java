/*
 * Checks TextLog's line handling. An append asking for a new line gets one only when the log has
 * text whose last line is not yet ended. With a limit of two, only the two newest lines remain.
 */
package org.garbefen.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.SimpleAttributeSet;

import org.junit.jupiter.api.Test;

class TextLogTest {
    private static String text(TextLog log) throws Exception {
        return log.getDocument().getText(0, log.getDocument().getLength());
    }

    @Test
    void newLineOnlyWhenAskedAndNeeded() throws Exception {
        TextLog log = new TextLog(new SimpleAttributeSet[] {TextLog.getBasicAttributeSet(true)}, 0);
        log.append("a: hi", 0, true);
        log.append("b: yo", 0, true);
        log.append(" more\n", 0, false);
        log.append("c: x", 0, true);
        assertEquals("a: hi\nb: yo more\nc: x", text(log));
    }

    @Test
    void oldestLinesAreCut() throws Exception {
        // The limit 2 keeps at most two lines, so "one" is cut when "three" arrives.
        TextLog log = new TextLog(new SimpleAttributeSet[] {new SimpleAttributeSet()}, 2);
        log.append("one");
        log.append("two");
        log.append("three");
        assertEquals("two\nthree", text(log));
    }
}
