package com.zenvinor.cca.awt;

import static com.zenvinor.cca.awt.PlayerRun.open;
import static com.zenvinor.cca.awt.PlayerRun.page;
import static com.zenvinor.cca.awt.PlayerRun.shown;
import static com.zenvinor.cca.awt.PlayerRun.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenvinor.cca.awt.media.AnimationItem;
import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The media pages of the sample course (topic t3) in the player started by its host: narration
 * clips played to their end on the default sound line (ALSA's null device on a machine without a
 * sound card), an animation, and a video page whose video the browser page plays.
 */
@Timeout(120)
class MediaPagesTest {

    static PlayerRun run;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        run = new PlayerRun(PlayerHost.DEFAULT_SEARCH);
        run.waitForFirstPage();
    }

    @AfterAll
    static void stop() {
        if (run != null) {
            run.close();
        }
    }

    /** What the page's audio controller reports, as "page status". */
    static List<String> listen() {
        List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        Observer ear = (o, event) -> heard.add(shown() + " " + ((NavigationAudioEvent) event).getStatus());
        NavigationAudioController.getInstance().addObserver(ear);
        return heard;
    }

    static List<String> with(List<String> heard, String suffix) {
        List<String> found = new ArrayList<String>();
        synchronized (heard) {
            for (String s : heard) {
                if (s.endsWith(suffix)) {
                    found.add(s);
                }
            }
        }
        return found;
    }

    @Test
    void narrationClipsPlayToTheirEndAndThePagesMoveOn() throws Exception {
        // the course's auto-advance setting: the navigation bar's auto-play toggle, on by default
        CourseSettings.getInstance().put("CCA_AUTO_ADVANCE", "true");
        try {
            List<String> heard = listen();
            List<String> clips = Collections.synchronizedList(new ArrayList<String>());
            NavigationAudioController.getInstance().addObserver((o, event) -> {
                if (((NavigationAudioEvent) event).getStatus() == NavigationAudioEvent.PLAY_STARTED) {
                    String file = page().getAudioObj().getName();
                    clips.add(shown() + " " + file.substring(file.lastIndexOf('/') + 1));
                }
            });
            open("sample01_t3p1v01");
            // nothing is pressed: each page's clip plays when it is shown, and its end moves on
            waitFor(() -> "t3p3".equals(shown()), "the pages to move on to t3p3");
            waitFor(() -> with(heard, " 10").size() == 2, "the end of both clips");
            assertEquals(List.of("t3p1 narration.we", "t3p2 narration_16b.spx"), clips);
            assertEquals(List.of("t3p1 1", "t3p2 1"), with(heard, " 1"));
        } finally {
            CourseSettings.getInstance().put("CCA_AUTO_ADVANCE", "false");
        }
    }

    @Test
    void anAnimationMovesItsSpriteAlongItsPathToTheEnd() throws Exception {
        open("sample01_t3p3v01");
        AnimationItem ball = null;
        for (Object item : page().getPageItems()) {
            if (item instanceof AnimationItem) {
                ball = (AnimationItem) item;
            }
        }
        AnimationItem anim = ball;
        assertTrue(anim != null && anim.isStarted(), "the title's startWith behavior starts the animation");
        List<Integer> xs = new ArrayList<Integer>();
        long end = System.currentTimeMillis() + 20000;
        while (!anim.isAtEnd() && System.currentTimeMillis() < end) {
            int x = anim.getBounds().x;
            if (xs.isEmpty() || xs.get(xs.size() - 1) != x) {
                xs.add(x);
            }
            Thread.sleep(20);
        }
        assertTrue(anim.isAtEnd(), "the animation reached the end of its path");
        xs.add(anim.getBounds().x);
        // stage "left" (-300) to stage "right" (+300) around its place, one step per frame
        assertTrue(xs.size() >= 10, xs.toString());
        assertEquals(600, xs.get(xs.size() - 1) - xs.get(0), xs.toString());
        for (int i = 1; i < xs.size(); i++) {
            assertTrue(xs.get(i) >= xs.get(i - 1), xs.toString());
        }
    }

    @Test
    void aVideoPageSendsItsCommandsToTheBrowserPage() throws Exception {
        // the learner's video setting (the player turns video off by itself on a Linux host)
        CourseSettings.getInstance().put("VIDEO_ENABLED", "true");
        CourseSettings.getInstance().put("USER_VIDEO_ENABLED", "true");
        try {
            List<String> heard = listen();
            open("sample01_t3p4v01");
            assertEquals("t3p4", shown());
            List<String> pages = run.host.getShownDocuments();
            String start = pages.get(pages.size() - 2);
            assertTrue(start.startsWith("PageHTMLHiddenFrame ") && start.contains("assets/html/start.htm?")
                    && start.contains("x-videoMode=true") && start.contains("videoWrapper.htm"), start);

            // the browser page reports that it plays the video
            run.player.remoteControl("videoStarted");
            PlayerRun.settle();
            // the play/pause button of the audio bar, pressed twice
            int before = run.host.getShownDocuments().size();
            for (int press = 0; press < 2; press++) {
                EventQueue.invokeAndWait(() -> NavigationAudioController.getInstance().stopPlayback());
            }
            List<String> commands = run.host.getShownDocuments();
            commands = commands.subList(before, commands.size());
            assertEquals(2, commands.size(), commands.toString());
            assertTrue(commands.get(0).startsWith("PageHTMLHiddenFrame ")
                    && commands.get(0).endsWith("assets/html/videoApi.htm?x-cmd=pauseVideo"), commands.toString());
            assertTrue(commands.get(1).endsWith("assets/html/videoApi.htm?x-cmd=playVideo&x-mute=false"),
                    commands.toString());

            // the end of the video is the end of the page's clip
            run.player.remoteControl("videoComplete");
            waitFor(() -> with(heard, "t3p4 10").size() == 1, "the end of the page's clip");
        } finally {
            CourseSettings.getInstance().put("VIDEO_ENABLED", "false");
            CourseSettings.getInstance().put("USER_VIDEO_ENABLED", "false");
        }
    }
}
