package com.zenvinor.cca.awt;

import static com.zenvinor.cca.awt.PlayerRun.open;
import static com.zenvinor.cca.awt.PlayerRun.page;
import static com.zenvinor.cca.awt.PlayerRun.shown;
import static com.zenvinor.cca.awt.PlayerRun.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenvinor.cca.awt.media.AnimationItem;
import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.shared.awt.AccessibilityDialog;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Screen-reader mode from the player's start: a 508 launch asks how to run the player, the learner
 * chooses the screen reader, and the player builds its pages with the classes the accessibility
 * registry names (each component gives the screen reader its text itself), without animation.
 */
@Timeout(120)
class ScreenReaderPagesTest {

    static PlayerRun run;

    @AfterAll
    static void stop() {
        if (run != null) {
            run.close();
        }
    }

    @Test
    void aScreenReaderLaunchBuildsThePages() throws Exception {
        // The assumption sits in the test rather than in a @BeforeAll, so when it fails run stays
        // null and stop() skips the close.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        // The 508 parameter makes the player ask how to run before the first page shows.
        run = new PlayerRun(PlayerHost.DEFAULT_SEARCH, "section508Mode", "true");
        // A one-element array lets the lambda hand the dialog out; if more than one shows, the
        // last one found wins.
        AccessibilityDialog[] asked = new AccessibilityDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof AccessibilityDialog && w.isShowing()) {
                    asked[0] = (AccessibilityDialog) w;
                }
            }
            return asked[0] != null;
        }, "the player's question how to run");
        // The screen-reader choice is a private field of the dialog, so it is reached by
        // reflection.
        Field choice = AccessibilityDialog.class.getDeclaredField("screenReaderItem");
        choice.setAccessible(true);
        Component screenReader = (Component) choice.get(asked[0]);
        EventQueue.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            screenReader.dispatchEvent(new MouseEvent(screenReader, MouseEvent.MOUSE_PRESSED, now,
                    InputEvent.BUTTON1_DOWN_MASK, 4, 4, 1, false, MouseEvent.BUTTON1));
            screenReader.dispatchEvent(new MouseEvent(screenReader, MouseEvent.MOUSE_RELEASED, now, 0, 4, 4, 1,
                    false, MouseEvent.BUTTON1));
            screenReader.dispatchEvent(new MouseEvent(screenReader, MouseEvent.MOUSE_CLICKED, now, 0, 4, 4, 1,
                    false, MouseEvent.BUTTON1));
        });
        run.waitForFirstPage();
        // Asserted after the first page, since the choice is applied before the pages are built.
        assertTrue(CourseSettings.getInstance().isScreenReader());
        assertEquals("t1p1", shown());

        // a practice page is built with all its items
        open("sample01_t3p5v01");
        assertEquals("t3p5", shown());
        // The practice page counts 12 items when all of them are built.
        assertEquals(12, page().getPageItems().size());

        // the screen-reader choice turns animation off: an animation shows its last frame at once
        open("sample01_t3p3v01");
        AnimationItem anim = null;
        for (Object item : page().getPageItems()) {
            if (item instanceof AnimationItem) {
                anim = (AnimationItem) item;
            }
        }
        assertTrue(anim.isVisible());
        // The left edge is expected 300 px right of the parent's middle, which is the animation's
        // end position.
        assertEquals(300, anim.getBounds().x - anim.getParent().getWidth() / 2, "stage right");
    }
}
