/*
 * Runs the results manager's loadResults against two refused launches and checks what remains.
 * When the running LMS does not hold the session id, there is no current item, and the transport
 * is HTTP and can still save. When standards are forced and no LMS is named, there is no results
 * bucket at all.
 */
package com.zenvinor.cca.io.coursestats;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.util.CourseSettings;

import java.io.File;

import lms.AiccLmsServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * How the results session starts from the launch when the launch is refused: an AICC LMS that
 * does not know the session, and a course that must report to an LMS started without one.
 */
@Timeout(30)
class ResultsStartRulesTest {

    @TempDir
    File records;

    @Test
    void theLmsRefusesAnUnknownSessionAndTheCourseStartsFresh() throws Exception {
        AiccLmsServer lms = new AiccLmsServer(0, records);
        lms.start();
        LmsTestSupport.startPlayer();
        LmsTestSupport.TestContext context = new LmsTestSupport.TestContext("?AICC_SID=nosuch&AICC_URL=" + lms.getUrl());
        context.setCourseState(new NavigationMgr());
        ResultsManager results = new ResultsManager();
        context.session = results;
        results.loadResults();

        assertNull(results.getCurrentItem());
        assertTrue(results.getResultsBucket().getTransport() instanceof CCATransportHTTP);
        // Saving succeeds with no current item. The server is stopped only after this call, so the
        // save still has an LMS to reach.
        results.saveResults(true);
        lms.stop();
    }

    @Test
    void forcedStandardsRefuseToRunWithoutAnLms() throws Exception {
        LmsTestSupport.startPlayer();
        CourseSettings.getInstance().put("FORCE_STANDARDS", "true");
        // This search string names only the course, with no AICC_SID or AICC_URL, so with
        // FORCE_STANDARDS on no bucket is made.
        LmsTestSupport.TestContext context = new LmsTestSupport.TestContext("?CBTLAUNCH=course");
        context.setCourseState(new NavigationMgr());
        ResultsManager results = new ResultsManager();
        context.session = results;
        results.loadResults();
        assertNull(results.getResultsBucket());
    }
}
