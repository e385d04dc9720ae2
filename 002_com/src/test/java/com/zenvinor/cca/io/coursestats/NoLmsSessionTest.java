package com.zenvinor.cca.io.coursestats;

import static com.zenvinor.cca.io.coursestats.LmsTestSupport.loc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvinor.cca.player.NavigationMgr;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Without AICC_SID and without USE_SCORM_API the course runs with results for the session only.
 */
@Timeout(30)
class NoLmsSessionTest {

    private ResultsManager launch() throws Exception {
        LmsTestSupport.startPlayer();
        LmsTestSupport.TestContext context = new LmsTestSupport.TestContext("?CBTLAUNCH=course");
        context.setCourseState(new NavigationMgr());
        ResultsManager results = new ResultsManager();
        context.session = results;
        results.loadResults();
        return results;
    }

    @Test
    void resultsLastForTheSessionOnly() throws Exception {
        ResultsManager session = launch();
        assertNull(session.getResultsBucket().getTransport());
        assertNotNull(session.getStartDate());

        session.recordScore(loc("t1o1"), 75, false);
        session.flushPendingScores();
        session.updateBookmark(loc("t1p1"), false);
        session.updateBookmark(loc("t1p2"), false);
        assertEquals(75.0, session.getBookmarkScore(loc("t1"), 2));
        assertEquals(loc("t1p2"), session.getCurrentItem());
        // both pages of t1 seen: the topic is complete
        assertEquals(4, session.getBookmarkStatus(loc("t1")));
        assertTrue(session.getResultsBucket().hasResults());
        session.saveResults(true);

        ResultsManager next = launch();
        assertNull(next.getCurrentItem());
        assertEquals(-1.0, next.getBookmarkScore(loc("t1"), 2));
    }

    @Test
    void forcedStandardsRefuseToRunWithoutAnLms() throws Exception {
        LmsTestSupport.startPlayer();
        com.zenvinor.shared.util.CourseSettings.getInstance().put("FORCE_STANDARDS", "true");
        LmsTestSupport.TestContext context = new LmsTestSupport.TestContext("?CBTLAUNCH=course");
        context.setCourseState(new NavigationMgr());
        ResultsManager results = new ResultsManager();
        context.session = results;
        results.loadResults();
        assertNull(results.getResultsBucket());
    }
}
