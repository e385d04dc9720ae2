/*
 * Starts CCAPlayer inside a PlayerHost on a separate browser thread, because init can block on a
 * modal dialog, and then polls shared static state to follow start-up. One test checks that the
 * sample course reaches its first page and really paints its title. Another checks that a launch
 * naming no existing course shows the player error dialog and exits after OK. After each test
 * every dialog is disposed, which unblocks the opener thread, before that thread is joined and the
 * host is closed. The tests need a display and are skipped when headless.
 */
package com.zenvinor.cca.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PlayerRun;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.shared.awt.item.ButtonItemRound;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.PlayerDialogBridge;
import com.zenvinor.shared.util.ReturnValueStore;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The player applet in its host, as the browser starts it: init, start, then the start-up
 * chain (context, course, setup thread, start thread) up to the first page.
 */
@Timeout(120)
class PlayerHostTest {

    CCAPlayer player;
    PlayerHost host;
    Thread opener;

    @BeforeAll
    static void needsDisplay() {
        // Skips the whole class rather than failing it when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
    }

    /** Opens the page on its own thread: init may stop at a modal dialog, as in a browser. */
    void open(String searchString) throws Exception {
        URL codeBase = PlayerHost.defaultCodeBase();
        player = new CCAPlayer();
        host = new PlayerHost(player, codeBase, new URL(codeBase, PlayerHost.DEFAULT_PAGE),
                searchString, 800, 600);
        // A daemon thread, so a modal dialog that never closes cannot keep the JVM alive after the
        // tests.
        opener = new Thread(() -> host.open(), "browser");
        opener.setDaemon(true);
        opener.start();
    }

    /**
     * Polls every 100 ms for a showing dialog whose title contains titlePart, and returns null
     * once millis have passed.
     */
    static Dialog waitForDialog(String titlePart, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle() != null
                        && ((Dialog) w).getTitle().contains(titlePart)) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @AfterEach
    void close() throws Exception {
        // Disposing the dialogs first releases an opener that is stuck in a modal dialog, so the
        // join below can finish within its 20 seconds.
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog) {
                w.dispose();
            }
        }
        if (opener != null) {
            opener.join(20000);
        }
        if (host != null) {
            host.close();
        }
    }

    @Test
    void theValueAPageSetsForItsScormCourseIsHeldUntilTakenBack() {
        // setSCORMValue returns the value it is given and also leaves it in ReturnValueStore for
        // later retrieval.
        assertEquals("passed", new CCAPlayer().setSCORMValue("passed"));
        assertEquals("passed", ReturnValueStore.getReturnValue());
    }

    @Test
    void sampleCourseOpensOnItsFirstPage() throws Exception {
        open(PlayerHost.DEFAULT_SEARCH);
        // One 60-second deadline is shared by all the waits in this test, not restarted for each
        // one.
        long end = System.currentTimeMillis() + 60000;
        while (!player.isReady() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(player.isReady(), "start thread did not finish");
        assertTrue(player.isSetupComplete(), "setup thread did not open the course");

        assertEquals("sample01", CcaPlayerContext.getCourseInfo().getId());
        URL codeBase = PlayerHost.defaultCodeBase();
        // The document base is the course folder under the code base, found from the course id in
        // the default search.
        assertEquals(new URL(codeBase, "samples/Content/cca/sample01/"), CCAPlayer.playerContext.getDocBase());
        assertTrue(host.getShownDocuments().contains("HiddenFrame " + new URL(codeBase, "assets/loaded.htm")),
                host.getShownDocuments().toString());

        NavigationMgr nav = CCAPlayer.playerContext.getCourseState();
        // The page exists before it is shown, so the wait is for both.
        while ((nav.currentPage == null || !nav.currentPage.isShowing()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotNull(nav.currentPage, "no page shown");
        assertEquals("p1", nav.currentPage.getPageData().getId());
        assertTrue(nav.currentPage.isShowing());

        // the page has its template's size (page.width 780 in its style, page.height 440 as an
        // attribute) and paints its title text in the title item's place
        PageAwt page = nav.currentPage;
        TextItem2 title = null;
        Vector items = page.getPageItems();
        // Finds the title by its accessible text; if several items match, the last one wins.
        for (int i = 0; i < items.size(); i++) {
            if (items.elementAt(i) instanceof TextItem2
                    && "A course holds lessons".equals(((TextItem2) items.elementAt(i)).getAccessibleText())) {
                title = (TextItem2) items.elementAt(i);
            }
        }
        assertNotNull(title, "title item");
        // The sizes are zero until layout has run, so the check waits for both the page and the
        // title.
        while ((page.getHeight() == 0 || title.getHeight() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(780, page.getWidth());
        assertEquals(440, page.getHeight());
        assertTrue(title.getWidth() > 0 && title.getHeight() > 0, title.getBounds().toString());
        // The page is painted over white, so any pixel that is not white was inked; the 0xffffff
        // mask ignores alpha.
        BufferedImage shot = PlayerRun.paintOver(page, Color.white);
        // The title's location is relative to its parent, while the image is of the whole page, so
        // it is converted to page coordinates.
        Point at = SwingUtilities.convertPoint(title.getParent(), title.getLocation(), page);
        int inked = 0;
        for (int x = at.x; x < at.x + title.getWidth(); x++) {
            for (int y = at.y; y < at.y + title.getHeight(); y++) {
                if ((shot.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    inked++;
                }
            }
        }
        // Asks for more than 50 non-white pixels, so faint edge pixels alone do not count as
        // painted text.
        assertTrue(inked > 50, "title text painted: " + inked + " pixels");
    }

    @Test
    void courseLocatorNamingNoCourseShowsPlayerError() throws Exception {
        // The course id nosuch comes from the locator, so the player looks for
        // nosuch/output/nosuch.xml, and the error text names that path.
        open("CBTLAUNCH=nosuch_t1p1v01");
        Dialog error = waitForDialog("Player error", 60000);
        assertNotNull(error, "no player error shown");
        assertTrue(error.getTitle().startsWith(PlayerContext.getResource("M_DialogPlayerVersion")));
        assertTrue(PlayerDialogBridge.pendingText.contains("nosuch/output/nosuch.xml"),
                PlayerDialogBridge.pendingText);

        // OK closes the dialog without a fault, and the start stops: no course page is opened,
        // the player leaves with its exit page
        Throwable[] fault = new Throwable[1];
        // Swapping in a default handler catches exceptions thrown on any thread during the click;
        // the finally block puts the old handler back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> fault[0] = e);
        try {
            ButtonItemRound ok = findButton(error, PlayerContext.strings.getValue("M_DialogOK"));
            assertNotNull(ok, "OK button");
            // Clicks the center of the button, as a user would.
            PlayerRun.clickAt(ok, ok.getWidth() / 2, ok.getHeight() / 2);
            long end = System.currentTimeMillis() + 30000;
            // The exit page appearing among the shown documents marks the end of the stopped
            // start.
            while (!host.getShownDocuments().toString().contains("exitnp.htm")
                    && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertNull(fault[0], String.valueOf(fault[0]));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertFalse(error.isShowing());
        assertTrue(host.getShownDocuments().toString().contains("exitnp.htm"), host.getShownDocuments().toString());
        // the host leaves the page on its own thread and closes its window with the dialog it owns;
        // close() disposes them again only after that (AWT drops a dispose queued while the window's
        // peer is removed, and the invokeAndWait behind it never returns)
        PlayerRun.waitFor(() -> !host.getFrame().isDisplayable(), "the host's window closed");
        assertFalse(player.isSetupComplete());
        assertNull(CCAPlayer.playerContext.getCourseState().getCurrentPage());
    }

    /**
     * Searches depth first in component order, descending into nested containers, and returns the
     * first round button with that label, or null.
     */
    static ButtonItemRound findButton(Container c, String label) {
        for (Component child : c.getComponents()) {
            if (child instanceof ButtonItemRound && label.equals(((ButtonItemRound) child).getLabel())) {
                return (ButtonItemRound) child;
            }
            if (child instanceof Container) {
                ButtonItemRound found = findButton((Container) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
