package com.zenvinor.cca.io.coursestats;

import static com.zenvinor.cca.io.coursestats.LmsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvinor.cca.awt.PlayerRun;
import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import lms.AiccLmsServer;
import lms.LmsLaunch;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The demo-mode rule (DEMO_MODE_INTERVAL > 0): a learner whose LMS record holds a bookmark may
 * not start the demo again. Needs a display.
 */
@Timeout(120)
class DemoModeRuleTest {

    @TempDir
    File records;
    AiccLmsServer lms;
    LmsLaunch site;
    /**
     * Written on the browser thread and read on the test thread.
     */
    volatile PlayerHost host;
    Thread browser;

    /** The learner's launch, opened on its own thread: init stops at the player's dialogs. */
    void open(String learner) {
        // Cleared so a check never sees the previous launch's host.
        host = null;
        browser = new Thread(() -> {
            try {
                host = site.openAicc(lms, learner, "Jo", "sample01");
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions; the thread ends, join returns and host
                // stays null.
                throw new RuntimeException(e);
            }
        });
        browser.start();
    }

    @BeforeEach
    void startLms() throws Exception {
        lms = new AiccLmsServer(0, records);
        lms.start();
        site = new LmsLaunch();
    }

    @AfterEach
    void stopLms() {
        if (host != null) {
            host.close();
        }
        site.stop();
        lms.stop();
    }

    @Test
    void aBookmarkedLearnerMayNotStartTheDemoAgain() throws Exception {
        // An interval above 0 turns the demo rule on.
        site.setSetting("DEMO_MODE_INTERVAL", "600");
        // the LMS holds a bookmark of u1, as a course sends it
        HttpURLConnection put = (HttpURLConnection) new URL(lms.getUrl()).openConnection();
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            // A session of u1 is opened only to carry this PutParam; the record then holds u1's
            // bookmark.
            out.write(("command=PutParam&session_id=" + lms.openSession("u1", "Jo", "sample01") + "&aicc_data="
                + URLEncoder.encode("[Core]\r\nLesson_Location=sample01_t1p2v01\r\n", "UTF-8")).getBytes("UTF-8"));
        }
        assertTrue(new String(put.getInputStream().readAllBytes(), "UTF-8").startsWith("error=0"));

        // a new learner starts the demo: it is announced, then the course runs
        open("u2");
        // openAicc is blocked in the version dialog on the browser thread, so it is answered from
        // here.
        String said = pressInDialog("M_DialogPlayerVersion", null);
        String demoOver = PlayerContext.getResource("M_DemoCompleted");
        assertFalse(said.contains(demoOver), said);
        waitForFirstPage();
        // openAicc returns only after the start has passed its dialogs.
        browser.join();
        assertFalse(host.getShownDocuments().toString().contains("exitnp.htm"));
        // Closed before u1's launch so only one host runs.
        host.close();

        // the learner with the bookmark is told, in a plain message box, that the demo is over;
        // the player exits and its start goes no further: no page, no demo announcement, the
        // course is never reported as started (loaded.htm)
        open("u1");
        said = pressInDialog("M_DialogPlayerVersion", null);
        assertEquals(demoOver, said);
        browser.join();
        PlayerRun.waitFor(() -> host.getShownDocuments().toString().contains("exitnp.htm"), "the exit page");
        // the host closes its window itself; stopLms closes it again only after that (see PlayerHostTest)
        PlayerRun.waitFor(() -> !host.getFrame().isDisplayable(), "the host's window closed");
        // nav may be null when the start ended before navigation was set up.
        NavigationMgr nav = PlayerRun.nav();
        assertTrue(nav == null || nav.getCurrentPage() == null, "no page shown");
        // Lets pending events run so a dialog about to show is counted.
        PlayerRun.settle();
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog) {
                assertFalse(w.isShowing(), ((Dialog) w).getTitle());
            }
        }
        assertFalse(host.getShownDocuments().toString().contains("loaded.htm"), host.getShownDocuments().toString());
    }
}
