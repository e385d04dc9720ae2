package com.zenvinor.cca.io.coursestats;

import static com.zenvinor.cca.io.coursestats.LmsTestSupport.loc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.player.GenericRemoteControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.applet.Applet;
import java.io.File;
import java.nio.file.Files;

import lms.ScormApiAdapter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The player under SCORM 1.2: every API call goes as eval.htm?x-evalStr=parent.doLMS...(...) to
 * the host, whose SCORM stand-in answers through the player's remote control
 * (setFrameReady?value). Needs a display (the applet).
 */
@Timeout(120)
class ScormRoundTripTest {

    @TempDir
    File records;
    GenericRemoteControl remote;

    @AfterEach
    void stopRemote() {
        if (remote != null) {
            remote.reset();
        }
    }

    private ResultsManager launch(String studentId, String name) throws Exception {
        LmsTestSupport.startPlayer();
        CourseSettings.getInstance().put("USE_SCORM_API", "true");
        CourseSettings.getInstance().put("SCORM_TIMEOUT_SECONDS", "10");
        LmsTestSupport.TestContext context = new LmsTestSupport.TestContext("");
        context.setCourseState(new NavigationMgr());
        if (remote != null) {
            remote.reset();
        }
        remote = new GenericRemoteControl() {
            public void initApplet(Applet theApplet) { }
            public String getHtmlFileToOpen() { return null; }
            public void callExit(boolean prompt) { }
            public void forceRedraw() { }
        };
        ScormApiAdapter page = new ScormApiAdapter(records, studentId, name, "course");
        Applet applet = context.getApplet();
        context.host = (url, target) -> page.showDocument(url, target, reply -> remote.process(reply, context, applet));
        ResultsManager results = new ResultsManager();
        context.session = results;
        results.loadResults();
        return results;
    }

    @Test
    void answeredTestAndBookmarkComeBackOnTheNextLaunch() throws Exception {
        ResultsManager first = launch("u1", "Jo");
        assertNull(first.getCurrentItem());
        assertEquals("Jo", PlayerContext.learnerName);

        first.recordScore(loc("t1o1"), 80, false);
        first.flushPendingScores();
        first.updateBookmark(loc("t1p2"), false);
        first.saveResults(true);
        Thread.sleep(300); // doLMSFinish is sent without waiting for an answer

        String record = new String(Files.readAllBytes(new File(records, "u1_course.scorm.properties").toPath()));
        assertTrue(record.contains("cmi.core.lesson_location=course_t1p2v01"), record);
        assertTrue(record.contains("cmi.core.lesson_status=incomplete"), record);

        ResultsManager second = launch("u1", "Jo");
        assertEquals(loc("t1p2"), second.getCurrentItem());
        assertEquals(80.0, second.getBookmarkScore(loc("t1"), 2));
        assertEquals(40.0, second.getBookmarkScore(loc("l1"), 2));
        second.saveResults(true);
    }
}
