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
        // Skips every test of the class when there is no display. run then stays null, so stop()
        // checks for null.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        // This is a fresh player, not the shared one, so the test can count on starting at the
        // first page.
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
        // Next and Back are checked from the first page, t1p1, and Back must lead back to it.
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
        // The enabled check reads Swing state, so it runs on the event thread; the message names
        // the component.
        EventQueue.invokeAndWait(() -> assertTrue(c.isEnabled(), c.toString()));
        PlayerRun.assertOnScreen(c, run.host.getFrame());
        PlayerRun.clickAt(c, c.getWidth() / 2, c.getHeight() / 2);
        settle();
    }
}
