package com.zenvinor.cca.io.coursestats;

import static com.zenvinor.cca.io.coursestats.LmsTestSupport.loc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.io.File;
import java.nio.file.Files;

import lms.AiccLmsServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The player against the AICC LMS stand-in: results are loaded (GetParam) when the player starts,
 * written (PutParam) as the learner works and at exit (then ExitAU), and a later launch resumes
 * at the bookmark with the scores kept.
 */
@Timeout(60)
class AiccLmsRoundTripTest {

    @TempDir
    File records;
    AiccLmsServer lms;
    LmsTestSupport.TestContext context;

    @BeforeEach
    void startLms() throws Exception {
        lms = new AiccLmsServer(0, records);
        lms.start();
    }

    @AfterEach
    void stopLms() {
        lms.stop();
    }

    /** What the player does at start: a results session that loads from the LMS of the launch. */
    private ResultsManager launch(String studentId, String name) throws Exception {
        LmsTestSupport.startPlayer();
        String sid = lms.openSession(studentId, name, "course");
        context = new LmsTestSupport.TestContext("?" + lms.launchQuery(sid));
        context.setCourseState(new NavigationMgr());
        ResultsManager results = new ResultsManager();
        context.session = results;
        results.loadResults();
        return results;
    }

    @Test
    void answeredTestAndBookmarkComeBackOnTheNextLaunch() throws Exception {
        ResultsManager first = launch("u1", "Smith, Jo");
        assertNull(first.getCurrentItem());
        assertEquals("Smith, Jo", PlayerContext.learnerName);

        first.recordScore(loc("t1o1"), 80, false);
        first.flushPendingScores();
        first.updateBookmark(loc("t1p2"), false);
        first.saveResults(true);

        String record = new String(Files.readAllBytes(new File(records, "u1_course.aicc.properties").toPath()));
        assertTrue(record.contains("lesson_location=course_t1p2v01"), record);

        ResultsManager second = launch("u1", "Smith, Jo");
        assertEquals(loc("t1p2"), second.getCurrentItem());
        assertEquals(loc("t1p2"), context.getCourseState().getBookmarkItem());
        assertEquals(80.0, second.getBookmarkScore(loc("t1"), 2));
        assertEquals(80.0, second.getBookmarkScore(loc("t1"), 1));
        // the lesson score averages over its two objectives, the second not answered yet
        assertEquals(40.0, second.getBookmarkScore(loc("l1"), 2));
        // on resume the pages of the topic up to the bookmark count as seen: t1 is complete
        assertEquals(4, second.getBookmarkStatus(loc("t1")));
    }

    @Test
    void anotherLearnerStartsWithAnEmptyRecord() throws Exception {
        ResultsManager first = launch("u1", "Jo");
        first.updateBookmark(loc("t1p2"), false);
        first.saveResults(true);

        ResultsManager other = launch("u2", "Al");
        assertNull(other.getCurrentItem());
        assertEquals(-1.0, other.getBookmarkScore(loc("t1"), 2));
    }

    @Test
    void theLmsRefusesAnUnknownSessionAndTheCourseStartsFresh() throws Exception {
        LmsTestSupport.startPlayer();
        context = new LmsTestSupport.TestContext("?AICC_SID=nosuch&AICC_URL=" + lms.getUrl());
        context.setCourseState(new NavigationMgr());
        ResultsManager results = new ResultsManager();
        context.session = results;
        results.loadResults();

        assertNull(results.getCurrentItem());
        assertTrue(results.getResultsBucket().getTransport() instanceof CCATransportHTTP);
        results.saveResults(true);
    }

    @Test
    void aBookmarkedLearnerMayNotStartTheDemoAgain() throws Exception {
        ResultsManager first = launch("u1", "Jo");
        first.updateBookmark(loc("t1p2"), false);
        first.saveResults(true);

        LmsTestSupport.startPlayer();
        CourseSettings.getInstance().put("DEMO_MODE_INTERVAL", "30");
        context = new LmsTestSupport.TestContext("?" + lms.launchQuery(lms.openSession("u2", "Al", "course")));
        context.setCourseState(new NavigationMgr());
        context.session = new ResultsManager();
        context.session.loadResults();
        assertFalse(context.exited);

        LmsTestSupport.startPlayer();
        CourseSettings.getInstance().put("DEMO_MODE_INTERVAL", "30");
        context = new LmsTestSupport.TestContext("?" + lms.launchQuery(lms.openSession("u1", "Jo", "course")));
        context.setCourseState(new NavigationMgr());
        context.session = new ResultsManager();
        context.session.loadResults();
        assertTrue(context.exited);
    }
}
