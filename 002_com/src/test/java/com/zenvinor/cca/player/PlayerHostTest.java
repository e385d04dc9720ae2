package com.zenvinor.cca.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.PlayerDialogBridge;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.net.URL;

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
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
    }

    /** Opens the page on its own thread: init may stop at a modal dialog, as in a browser. */
    void open(String searchString) throws Exception {
        URL codeBase = PlayerHost.defaultCodeBase();
        player = new CCAPlayer();
        host = new PlayerHost(player, codeBase, new URL(codeBase, PlayerHost.DEFAULT_PAGE),
                searchString, 800, 600);
        opener = new Thread(() -> host.open(), "browser");
        opener.setDaemon(true);
        opener.start();
    }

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
    void sampleCourseOpensOnItsFirstPage() throws Exception {
        open(PlayerHost.DEFAULT_SEARCH);
        long end = System.currentTimeMillis() + 60000;
        while (!player.isReady() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(player.isReady(), "start thread did not finish");
        assertTrue(player.isSetupComplete(), "setup thread did not open the course");

        assertEquals("sample01", CcaPlayerContext.getCourseInfo().getId());
        URL codeBase = PlayerHost.defaultCodeBase();
        assertEquals(new URL(codeBase, "samples/Content/cca/sample01/"), CCAPlayer.playerContext.getDocBase());
        assertTrue(host.getShownDocuments().contains("HiddenFrame " + new URL(codeBase, "assets/loaded.htm")),
                host.getShownDocuments().toString());

        NavigationMgr nav = CCAPlayer.playerContext.getCourseState();
        while ((nav.currentPage == null || !nav.currentPage.isShowing()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotNull(nav.currentPage, "no page shown");
        assertEquals("p1", nav.currentPage.getPageData().getId());
        assertTrue(nav.currentPage.isShowing());
    }

    @Test
    void courseLocatorNamingNoCourseShowsPlayerError() throws Exception {
        open("CBTLAUNCH=nosuch_t1p1v01");
        Dialog error = waitForDialog("Player error", 60000);
        assertNotNull(error, "no player error shown");
        assertTrue(error.getTitle().startsWith(PlayerContext.getResource("M_DialogPlayerVersion")));
        assertTrue(PlayerDialogBridge.pendingText.contains("nosuch/output/nosuch.xml"),
                PlayerDialogBridge.pendingText);
    }
}
