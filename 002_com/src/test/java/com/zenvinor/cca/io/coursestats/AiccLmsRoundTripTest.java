package com.zenvinor.cca.io.coursestats;

import static com.zenvinor.cca.io.coursestats.LmsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.shared.player.PlayerContext;

import java.io.File;

import lms.AiccLmsServer;
import lms.LmsLaunch;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The player started by the LMS's site with an AICC session (AICC_SID, AICC_URL) of the AICC
 * stand-in: results come from the LMS at start (GetParam) and go back to it (PutParam, ExitAU).
 * Needs a display.
 */
@Timeout(120)
class AiccLmsRoundTripTest {

    /**
     * A new folder for each test.
     */
    @TempDir
    File records;
    AiccLmsServer lms;
    LmsLaunch site;
    PlayerHost host;

    @BeforeEach
    void startLms() throws Exception {
        lms = new AiccLmsServer(0, records);
        lms.start();
        site = new LmsLaunch();
    }

    @AfterEach
    void stopLms() {
        // host stays null if the launch threw.
        if (host != null) {
            host.close();
        }
        site.stop();
        lms.stop();
    }

    @Test
    void anAnsweredTestIsKeptAndTheNextLaunchResumesAtTheBookmark() throws Exception {
        host = site.openAicc(lms, "u1", "Smith, Jo", "sample01");
        waitForFirstPage();
        assertEquals("Smith, Jo", PlayerContext.learnerName);
        assertEquals("Smith, Jo", PlayerContext.getInstance().getLearnerName());
        takeTheTopicTest(host);
        // The test's score is checked before leaving, so the second launch shows it came back from
        // the LMS.
        assertEquals(100.0, score("sample01_t4v01"));
        goToT2p2(host);
        exitTheCourse(host);

        // Same learner and course, so this launch gets the record the exit sent.
        host = site.openAicc(lms, "u1", "Smith, Jo", "sample01");
        waitForFirstPage();
        // The bookmark is the page shown at exit, read from the LMS at start.
        assertEquals("sample01_t2p2v01", bookmark().toString());
        assertEquals(100.0, score("sample01_t4v01"));
        resumeFromTheMap(host, "t2p2");
    }
}
