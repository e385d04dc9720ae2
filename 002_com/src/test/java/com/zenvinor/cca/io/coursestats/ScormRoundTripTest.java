package com.zenvinor.cca.io.coursestats;

import static com.zenvinor.cca.io.coursestats.LmsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.shared.player.PlayerContext;

import java.io.File;

import lms.LmsLaunch;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The player started by the LMS's site as a SCORM 1.2 package (USE_SCORM_API=true): each API
 * call goes as an eval.htm page request to the host, whose SCORM stand-in answers through the
 * player's remoteControl from the learner's record. Needs a display.
 */
@Timeout(120)
class ScormRoundTripTest {

    @TempDir
    File records;
    LmsLaunch site;
    PlayerHost host;

    @AfterEach
    void stop() {
        // Either field is still null when a test fails before its launch, so each is checked
        // before it is stopped.
        if (host != null) {
            host.close();
        }
        if (site != null) {
            site.stop();
        }
    }

    @Test
    void anAnsweredTestIsKeptAndTheNextLaunchResumesAtTheBookmark() throws Exception {
        site = new LmsLaunch();
        host = site.openScorm(records, "u1", "Smith, Jo", "sample01");
        waitForFirstPage();
        assertEquals("Smith, Jo", PlayerContext.learnerName);
        takeTheTopicTest(host);
        assertEquals(100.0, score("sample01_t4v01"));
        goToT2p2(host);
        exitTheCourse(host);

        // The same records folder, learner and course as the first launch, so this session reads
        // back what the first one kept.
        host = site.openScorm(records, "u1", "Smith, Jo", "sample01");
        waitForFirstPage();
        // The bookmark is the page left open at exit, t2p2 in full locator form.
        assertEquals("sample01_t2p2v01", bookmark().toString());
        assertEquals(100.0, score("sample01_t4v01"));
        resumeFromTheMap(host, "t2p2");
    }
}
