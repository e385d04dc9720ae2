package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.cca.player.CCAPlayer;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;

/**
 * The sample course opened in the player's host as the browser opens it (the page on its own
 * thread, since init may stop at a modal dialog), and driven as the learner drives it: a page is
 * opened the way the course map opens it, an item is clicked with the mouse.
 */
public class PlayerRun {

    private static PlayerRun shared;

    public final CCAPlayer player = new CCAPlayer();
    public final PlayerHost host;

    /** Applet parameters after the search string: name, value, name, value... */
    public PlayerRun(String search, String... parameters) throws Exception {
        URL codeBase = PlayerHost.defaultCodeBase();
        host = new PlayerHost(player, codeBase, new URL(codeBase, PlayerHost.DEFAULT_PAGE), search, 800, 630);
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            host.setParameter(parameters[i], parameters[i + 1]);
        }
        Thread opener = new Thread(() -> host.open(), "browser");
        opener.setDaemon(true);
        opener.start();
    }

    public static NavigationMgr nav() {
        PlayerContext pc = PlayerContext.getInstance();
        return pc instanceof CcaPlayerContext ? ((CcaPlayerContext) pc).getCourseState() : null;
    }

    public static PageAwt page() {
        NavigationMgr nav = nav();
        return nav == null ? null : nav.getCurrentPage();
    }

    /** The page shown, as "t3p1" (the locator between the course name and the version). */
    public static String shown() {
        PageAwt page = page();
        if (page == null || page.getLocID() == null) {
            return null;
        }
        String id = page.getLocID().toString();
        return id.substring(id.indexOf('_') + 1, id.lastIndexOf('v'));
    }

    /**
     * The sample course opened on its default launch and left open, one player for the test
     * classes of a run that look at the player's own pages and panels.
     */
    public static synchronized PlayerRun shared() throws Exception {
        if (shared == null) {
            PlayerRun run = new PlayerRun(PlayerHost.DEFAULT_SEARCH);
            run.waitForFirstPage();
            shared = run;
        }
        return shared;
    }

    public void waitForFirstPage() throws InterruptedException {
        waitFor(() -> player.isReady() && page() != null, "the first page");
    }

    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (shown: " + shown() + ")");
            }
            Thread.sleep(50);
        }
    }

    /** Waits until the UI lock thread has finished what the last step started. */
    public static void settle() throws InterruptedException {
        Thread.sleep(300);
        waitFor(() -> !LockUiTask.running, "the UI lock thread");
    }

    /** Runs the step on the UI lock thread, as the player's buttons run it, and waits until it is done. */
    public static void step(Runnable step) throws InterruptedException {
        UiLockTask.lock(step, false).waitUntilReady();
        settle();
    }

    /** Opens the page at the locator (e.g. sample01_t3p1v01) as the course map opens it. */
    public static void open(String locator) throws InterruptedException {
        step(() -> nav().dispatchItem(LocatorIdFactory.parseLocatorId(locator)));
    }

    /** A mouse click on the item of the page shown, near its left edge. */
    public static void click(String itemId) throws Exception {
        PageItemAwt item = page().getPageItemById(itemId);
        if (item == null) {
            throw new AssertionError("no item " + itemId + " on " + shown());
        }
        EventQueue.invokeAndWait(() -> {
            int x = Math.min(4, item.getWidth() / 2);
            int y = item.getHeight() / 2;
            long now = System.currentTimeMillis();
            item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK,
                    x, y, 1, false, MouseEvent.BUTTON1));
            item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false,
                    MouseEvent.BUTTON1));
        });
        settle();
    }

    /** A left click at (x, y) on the component, as the mouse gives it: enter, press, release, click. */
    public static void clickAt(Component item, int x, int y) throws Exception {
        EventQueue.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            for (int id : new int[] {MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
                    MouseEvent.MOUSE_CLICKED}) {
                item.dispatchEvent(new MouseEvent(item, id, now, id == MouseEvent.MOUSE_PRESSED
                        ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** The component as the learner sees it: showing, not empty, its middle inside the window. */
    public static void assertOnScreen(Component c, Frame window) throws Exception {
        EventQueue.invokeAndWait(() -> {
            Point at = SwingUtilities.convertPoint(c, c.getWidth() / 2, c.getHeight() / 2, window);
            if (!(c.isShowing() && c.getWidth() > 0 && c.getHeight() > 0
                    && new Rectangle(window.getSize()).contains(at))) {
                throw new AssertionError(c.getBounds() + " at " + at + " in " + window.getBounds());
            }
        });
    }

    public void close() {
        host.close();
    }
}
