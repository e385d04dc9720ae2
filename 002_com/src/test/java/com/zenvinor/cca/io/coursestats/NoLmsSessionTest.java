/*
 * Opens the sample course through LmsLaunch with no LMS parameters, takes its topic test, moves to
 * t2p2 and exits. It then reopens the course on the same site and expects no bookmark and a score
 * of -1, so nothing was kept between sessions.
 */
package com.zenvinor.cca.io.coursestats;

import static com.zenvinor.cca.io.coursestats.LmsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenvinor.cca.host.PlayerHost;

import lms.LmsLaunch;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Without AICC_SID and without USE_SCORM_API the course runs with results for the session only.
 */
@Timeout(120)
class NoLmsSessionTest {

    LmsLaunch site;
    PlayerHost host;

    /**
     * Closes the host before stopping the site, and skips either one if the test failed before it
     * was set.
     */
    @AfterEach
    void stop() {
        if (host != null) {
            host.close();
        }
        if (site != null) {
            site.stop();
        }
    }

    @Test
    void resultsLastForTheSessionOnly() throws Exception {
        site = new LmsLaunch();
        host = site.open("CBTLAUNCH=sample01", null);
        waitForFirstPage();
        takeTheTopicTest(host);
        assertEquals(100.0, score("sample01_t4v01"));
        goToT2p2(host);
        assertEquals("sample01_t2p2v01", bookmark().toString());
        exitTheCourse(host);

        // Reassigns host, so after this line only the second session is closed by stop().
        host = site.open("CBTLAUNCH=sample01", null);
        waitForFirstPage();
        assertNull(bookmark());
        assertEquals(-1.0, score("sample01_t4v01"));
    }
}
