package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.cca.io.course.Lesson;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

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
@Timeout(60)
class NavigationMgrTest {

    private PlayerHost host;

    @AfterEach
    void close() {
        if (host != null) {
            host.close();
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

    /**
     * What the Next and Back buttons do: the step runs under the UI lock. The lock lets its caller
     * go once the step has begun, so the test then waits for the lock thread to finish it.
     */
    private static void press(Runnable step) throws InterruptedException {
        UiLockTask.lock(step, false).waitUntilReady();
        Thread.sleep(50);
        waitFor(() -> !LockUiTask.running, "the step to finish");
    }

    private static String shown(NavigationMgr nav) {
        PageAwt page = nav.getCurrentPage();
        CcaLocator loc = page == null ? null : page.getLocID();
        if (loc == null) {
            return null;
        }
        String id = loc.toString();
        // sample01_t1p2v01 -> t1p2, sample01_cs07v01 -> cs07
        return id.substring(id.indexOf('_') + 1, id.lastIndexOf('v'));
    }

    @Test
    void nextAndBackWalkThePagesInOrderAndStopAtTheEnds() throws Exception {
        NavigationMgr nav = start("CBTLAUNCH=sample01_t1p1v01");
        assertEquals("t1p1", shown(nav));

        // Next walks the pages of t1, then (on a fresh course, nothing complete yet) the next
        // topic of the lesson, opened on its introduction (s06).
        List<String> forward = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            press(nav::goForward);
            forward.add(shown(nav));
        }
        assertEquals(List.of("t1p2", "t2s06", "t2p1", "t2p2"), forward);

        // Back walks the other way: into t1 from its last page, to the topic introduction, and
        // before the first topic ends on the course map (page type 80), where it stays.
        press(() -> nav.dispatchItem(LocatorIdFactory.parseLocatorId("sample01_t1p2v01")));
        assertEquals("t1p2", shown(nav));
        List<String> back = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            press(nav::goBack);
            back.add(shown(nav));
        }
        assertEquals(List.of("t1p1", "t1s06", "cs07"), back);
        assertEquals(80, nav.getCourseState().getPlaybackMode());
        press(nav::goBack);
        assertEquals("cs07", shown(nav));
    }

    @Test
    void aTopicOpensFromTheCourseMap() throws Exception {
        // a launch of the whole course starts on the course map
        NavigationMgr nav = start("CBTLAUNCH=sample01");
        assertEquals("cs07", shown(nav));
        // what the map's row for topic t2 does
        press(() -> nav.startCourseItem(LocatorIdFactory.parseLocatorId("sample01_t2v01")));
        assertEquals("t2s06", shown(nav));
        assertEquals("t2", nav.getCourseState().getCurrentInterface().getId());
        press(nav::goForward);
        assertEquals("t2p1", shown(nav));
    }

    @Test
    void theLessonCursorSetToNoLocationHoldsNoneAsTheCourseAndTopicCursorsDo() {
        Lesson lesson = new Lesson();
        lesson.setLocation(null);
        assertNull(lesson.getCurrentLocation());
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
        // a dialogue launch (dialogue=2) of a course that sets AUTO_ADVANCE
        NavigationMgr nav = start("CBTLAUNCH=sample01_t1p1v01&dialogue=2");
        CourseSettings.getInstance().put("AUTO_ADVANCE", "true");
        assertTrue(CourseSettings.getInstance().isDialogueAutoAdvance());
        TimedPage timed = new TimedPage();
        timed.init(nav.getCourseLoader().findPageForItem(nav.getCurrentPage().getLocID()));
        press(() -> nav.openPage(timed));
        assertSame(timed, nav.getCurrentPage());
        assertTrue(nav.getCourseState().canAutoAdvance());
        // nothing is pressed: the countdown runs out and the player goes on by itself
        waitFor(() -> "t1p2".equals(shown(nav)), "auto-advance to t1p2");
    }
}
