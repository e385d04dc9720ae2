package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.cca.io.coursestats.ResultsTracker;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import lms.AiccLmsServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The player started on the sample course as the browser starts it (the applet host, then
 * CCAPlayer's start thread), driven the way its buttons drive the navigation manager: each step
 * runs under the UI lock.
 */
@Timeout(120)
class NavigationMgrTest {

    @TempDir
    File records;

    private PlayerHost host;
    private AiccLmsServer lms;

    @AfterEach
    void close() {
        if (host != null) {
            host.close();
        }
        if (lms != null) {
            lms.stop();
        }
        CourseSettings.resetInstance();
    }

    /** Starts the player with the search string and waits for its first page. */
    private NavigationMgr start(String search) throws Exception {
        URL codeBase = PlayerHost.defaultCodeBase();
        host = new PlayerHost(new CCAPlayer(), codeBase, new URL(codeBase, PlayerHost.DEFAULT_PAGE), search, 800, 600);
        host.open();
        waitFor(() -> nav() != null && nav().getCurrentPage() != null, "first page shown");
        return nav();
    }

    private static NavigationMgr nav() {
        PlayerContext pc = PlayerContext.getInstance();
        return pc instanceof CcaPlayerContext ? ((CcaPlayerContext) pc).getCourseState() : null;
    }

    private static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for: " + what);
            Thread.sleep(50);
        }
    }

    /** What the Next and Back buttons do: the step runs under the UI lock. */
    private static void press(Runnable step) {
        UiLockTask.lock(step, false).waitUntilReady();
    }

    private static String shown(NavigationMgr nav) {
        PageAwt page = nav.getCurrentPage();
        CcaLocator loc = page == null ? null : page.getLocID();
        return loc == null ? null : loc.getTopicId() + loc.getPageId();
    }

    @Test
    void nextAndBackWalkThePagesInOrderAndStopAtTheEnds() throws Exception {
        NavigationMgr nav = start("CBTLAUNCH=sample01_t1p1v01");
        assertEquals("t1p1", shown(nav));

        List<String> forward = new ArrayList<>();
        forward.add(shown(nav));
        // t1 holds p1..p3, t2 holds p1..p2: Next walks them in order, from t1 into t2 on a fresh
        // course, and after the last page ends on the course map (page type 80).
        for (int i = 0; i < 6 && nav.getCourseState().getPlaybackMode() != 80; i++) {
            press(nav::goForward);
            forward.add(shown(nav));
        }
        List<String> pages = new ArrayList<>(forward);
        pages.removeIf(p -> p == null || !p.matches("t\\dp\\d"));
        assertEquals(List.of("t1p1", "t1p2", "t1p3", "t2p1", "t2p2"), pages);
        assertEquals(80, nav.getCourseState().getPlaybackMode(), "the course map after the last page");

        // Back from the second page returns to the first; Back on the first page of the course
        // leaves it on the first page.
        press(() -> nav.openItem(nav.getCourseState().getCourseModel().getFirstAvailableTopic().getLocator()));
        waitFor(() -> "t1p1".equals(shown(nav)), "t1p1");
        press(nav::goForward);
        assertEquals("t1p2", shown(nav));
        press(nav::goBack);
        assertEquals("t1p1", shown(nav));
        press(nav::goBack);
        assertEquals("t1p1", shown(nav));
    }

    /** A page of the sample whose estimated time is one unit (19 x 50 ms). */
    static class TimedPage extends PageAwt {
        public int getEstimatedPageDuration() {
            return 1;
        }

        public boolean pageAllowsAutoAdvance() {
            return true;
        }
    }

    @Test
    void autoAdvanceMovesOnWhenThePageTimeIsUp() throws Exception {
        NavigationMgr nav = start("CBTLAUNCH=sample01_t1p1v01&IS_CCA_DIALOGUE_LAUNCH=true&AUTO_ADVANCE=true");
        assertTrue(CourseSettings.getInstance().isDialogueAutoAdvance());
        TimedPage timed = new TimedPage();
        timed.init(nav.getCourseLoader().findPageForItem(nav.getCurrentPage().getLocID()));
        press(() -> nav.openPage(timed));
        assertSame(timed, nav.getCurrentPage());
        assertTrue(nav.getCourseState().canAutoAdvance());
        // nothing is pressed: the countdown runs out and the player goes on by itself
        waitFor(() -> "t1p2".equals(shown(nav)), "auto-advance to t1p2");
    }

    @Test
    void aBookmarkMadeOnLeavingIsOfferedOnReturn() throws Exception {
        lms = new AiccLmsServer(0, records);
        lms.start();
        String sid = lms.openSession("u1", "Smith, Jo", "sample01");
        NavigationMgr nav = start("?" + lms.launchQuery(sid) + "&CBTLAUNCH=sample01_t1p1v01");
        press(nav::goForward);
        assertEquals("t1p2", shown(nav));
        // leaving: the results are written with the page shown last as the bookmark
        ((ResultsTracker) PlayerContext.getInstance().getCourseStats()).saveResults(true);
        host.close();
        host = null;

        sid = lms.openSession("u1", "Smith, Jo", "sample01");
        NavigationMgr again = start("?" + lms.launchQuery(sid) + "&CBTLAUNCH=sample01_t1p1v01");
        CcaLocator bookmark = again.getBookmarkItem();
        assertNotNull(bookmark, "bookmark offered");
        assertEquals("t1p2", bookmark.getTopicId() + bookmark.getPageId());
        press(again::restoreCourseBookmark);
        assertEquals("t1p2", shown(again));
    }
}
