package com.zenvinor.cca.awt;

import static com.zenvinor.cca.awt.PlayerRun.settle;
import static com.zenvinor.cca.awt.PlayerRun.shown;
import static com.zenvinor.cca.awt.PlayerRun.waitFor;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenvinor.cca.host.PlayerHost;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The player in its host shows its navigation bar: Next and Back lie inside the window, and a
 * click on them moves through the topic's pages.
 */
@Timeout(120)
class NavigationBarTest {

    static PlayerRun run;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        run = new PlayerRun(PlayerHost.DEFAULT_SEARCH);
        run.waitForFirstPage();
    }

    @AfterAll
    static void stop() {
        if (run != null) {
            run.close();
        }
    }

    @Test
    void nextAndBackOnTheBarMoveThroughThePages() throws Exception {
        assertEquals("t1p1", shown());
        Component next = (Component) NavBarController.getInstance().getNavigationContainer().getNextButton();
        Component back = (Component) NavBarController.getInstance().getNavigationContainer().getPrevButton();

        press(next);
        waitFor(() -> "t1p2".equals(shown()), "the next page");
        press(back);
        waitFor(() -> "t1p1".equals(shown()), "the page before");
    }

    /** A mouse click in the middle of a button the learner can see in the player's window. */
    static void press(Component c) throws Exception {
        EventQueue.invokeAndWait(() -> {
            assertTrue(c.isShowing() && c.isEnabled(), c.toString());
            Rectangle window = run.host.getFrame().getBounds();
            Point at = SwingUtilities.convertPoint(c, c.getWidth() / 2, c.getHeight() / 2, run.host.getFrame());
            assertTrue(c.getWidth() > 0 && c.getHeight() > 0 && at.x < window.width && at.y < window.height,
                    c.getBounds() + " at " + at + " in " + window);
            long now = System.currentTimeMillis();
            for (int id : new int[] {MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
                    MouseEvent.MOUSE_CLICKED}) {
                c.dispatchEvent(new MouseEvent(c, id, now, id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                        c.getWidth() / 2, c.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
            }
        });
        settle();
    }
}
