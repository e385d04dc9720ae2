/*
 * Builds the page of item t1p2v01 through ItemTestSupport and ItemFactory, takes its first
 * text-entry item into a bare frame of its own, then clicks it and posts key events to check the
 * typed text and a Backspace. The frame and the support context are released after each test, so
 * each test starts from a fresh page.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.InputTextItem;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The job: a text-entry item takes typing. The entry of page t1/p2 of the test course is built by
 * ItemFactory, clicked and typed into with the key events AWT delivers.
 */
@Timeout(60)
class TextEntryTest {

    private Frame frame;

    @AfterEach
    void clear() {
        if (frame != null) {
            frame.dispose();
        }
        ItemTestSupport.stop();
    }

    /**
     * Searches depth-first in component order and returns the first InputTextItem it meets, or
     * null when the container holds none.
     */
    private static InputTextItem findEntry(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof InputTextItem) {
                return (InputTextItem) k;
            }
            if (k instanceof Container) {
                InputTextItem found = findEntry((Container) k);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Posts pressed, typed and released in the order a real keystroke gives them; only the typed
     * event carries VK_UNDEFINED, since AWT gives KEY_TYPED no key code.
     */
    private static void type(Component c, char ch, int keyCode) throws Exception {
        long now = System.currentTimeMillis();
        ItemTestSupport.post(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, keyCode, ch));
        ItemTestSupport.post(new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
        ItemTestSupport.post(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, keyCode, ch));
    }

    @Test
    void typedKeysAreEnteredAndBackspaceRemovesOne() throws Exception {
        ItemTestSupport.Context context = ItemTestSupport.start("t1p2v01");
        CourseModule data = context.getCourseSession().findPageForItem(context.getCurrentCourseInfo());
        PageAwt page = (PageAwt) ItemFactory.createPageItem(data);
        InputTextItem entry = findEntry(page);
        assertNotNull(entry, "the page has a text-entry item");
        // The entry leaves its page so that it can sit alone in a frame with no layout manager, at
        // exactly the bounds set below.
        entry.getParent().remove(entry);
        frame = new Frame("entry");
        frame.setLayout(null);
        frame.add(entry);
        entry.setBounds(10, 40, 300, 24);
        frame.setSize(340, 100);
        frame.setVisible(true);

        ItemTestSupport.click(entry);
        for (char ch : "Hi 5".toCharArray()) {
            type(entry, ch, KeyEvent.getExtendedKeyCodeForChar(ch));
        }
        assertEquals("Hi 5", entry.getText2());

        // Backspace removes only the last character: "Hi 5" becomes "Hi ", so the trailing space
        // stays.
        type(entry, '\b', KeyEvent.VK_BACK_SPACE);
        assertEquals("Hi ", entry.getText2());
    }
}
