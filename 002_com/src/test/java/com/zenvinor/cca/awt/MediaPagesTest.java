package com.zenvinor.cca.awt;

import static com.zenvinor.cca.awt.PlayerRun.open;
import static com.zenvinor.cca.awt.PlayerRun.page;
import static com.zenvinor.cca.awt.PlayerRun.shown;
import static com.zenvinor.cca.awt.PlayerRun.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenvinor.cca.awt.media.AnimationItem;
import com.zenvinor.cca.awt.media.PageCache;
import com.zenvinor.cca.awt.media.Sprite;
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
import org.junit.jupiter.api.AfterEach;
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
        // the course's settings file turns on auto-advance from the start, as the toolbar is built
        run = new PlayerRun(PlayerHost.DEFAULT_SEARCH + "&COURSEINFO="
                + MediaPagesTest.class.getResource("autoplay.properties"));
        run.waitForFirstPage();
    }

    @AfterAll
    static void stop() {
        if (run != null) {
            run.close();
        }
    }

    /** The test's own observers of the audio controller, removed after each test. */
    static final List<Observer> ears = new ArrayList<Observer>();

    static void listen(Observer ear) {
        ears.add(ear);
        NavigationAudioController.getInstance().addObserver(ear);
    }

    @AfterEach
    void stopListening() {
        for (Observer ear : ears) {
            NavigationAudioController.getInstance().deleteObserver(ear);
        }
        ears.clear();
    }

    /** What the page's audio controller reports, as "page status". */
    static List<String> listen() {
        List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        listen((o, event) -> heard.add(shown() + " " + ((NavigationAudioEvent) event).getStatus()));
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
        List<String> heard = listen();
        List<String> clips = Collections.synchronizedList(new ArrayList<String>());
        listen((o, event) -> {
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
    }

    @Test
    void anAnimationMovesItsSpriteAlongItsPathToTheEnd() throws Exception {
        open("sample01_t3p3v01");
        AnimationItem anim = null;
        for (Object item : page().getPageItems()) {
            if (item instanceof AnimationItem) {
                anim = (AnimationItem) item;
            }
        }
        assertTrue(anim != null && anim.isStarted(), "the title's startWith behavior starts the animation");
        // the path from stage "left" (-300) to stage "right" (+300), one sprite per frame
        List<Integer> xs = new ArrayList<Integer>();
        for (Object sprite : ((PageCache) anim.getPaths().elementAt(0)).getSprites()) {
            xs.add(((Sprite) sprite).getPosition().x);
        }
        assertTrue(xs.size() > 2 && xs.get(0) == -300 && xs.get(xs.size() - 1) == 300, xs.toString());
        for (int i = 1; i < xs.size(); i++) {
            assertTrue(xs.get(i) >= xs.get(i - 1), xs.toString());
        }
        // the animation thread walks the sprites one by one; the last one marks the end
        AnimationItem played = anim;
        waitFor(played::isAtEnd, "the end of the animation");
        // sprite positions are relative to the middle of the page
        assertEquals(300, anim.getBounds().x - anim.getParent().getWidth() / 2);
    }

    @Test
    void aVideoPageSendsItsCommandsToTheBrowserPage() throws Exception {
        // the learner's video setting (the player turns video off by itself on a Linux host)
        CourseSettings.getInstance().put("VIDEO_ENABLED", "true");
        CourseSettings.getInstance().put("USER_VIDEO_ENABLED", "true");
        try {
            List<String> heard = listen();
            int before0 = run.host.getShownDocuments().size();
            open("sample01_t3p4v01");
            assertEquals("t3p4", shown());
            // the host's frames get the pages in order, from the player's document thread
            waitFor(() -> !shownSince(before0, "start.htm").isEmpty(), "the start page");
            String start = shownSince(before0, "start.htm").get(0);
            assertTrue(start.startsWith("PageHTMLHiddenFrame ") && start.contains("x-videoMode=true")
                    && start.contains("videoWrapper.htm"), start);

            // the browser page reports that it plays the video
            run.player.remoteControl("videoStarted");
            waitFor(() -> with(heard, "t3p4 1").size() == 1, "the page's clip to start");
            // the play/pause button of the audio bar, pressed twice
            int before = run.host.getShownDocuments().size();
            for (int press = 0; press < 2; press++) {
                EventQueue.invokeAndWait(() -> NavigationAudioController.getInstance().stopPlayback());
            }
            waitFor(() -> shownSince(before, "videoApi.htm").size() >= 2, "the two commands");
            List<String> commands = shownSince(before, "videoApi.htm");
            assertTrue(commands.get(0).startsWith("PageHTMLHiddenFrame ")
                    && commands.get(0).endsWith("assets/html/videoApi.htm?x-cmd=pauseVideo"), commands.toString());
            assertTrue(commands.get(1).startsWith("PageHTMLHiddenFrame ")
                    && commands.get(1).endsWith("assets/html/videoApi.htm?x-cmd=playVideo&x-mute=false"),
                    commands.toString());

            // the end of the video is the end of the page's clip
            run.player.remoteControl("videoComplete");
            waitFor(() -> with(heard, " 10").size() == 1, "the end of the page's clip");
        } finally {
            CourseSettings.getInstance().put("VIDEO_ENABLED", "false");
            CourseSettings.getInstance().put("USER_VIDEO_ENABLED", "false");
        }
    }

    /** The documents the host was asked to show since the first n, that name the page. */
    static List<String> shownSince(int n, String page) {
        List<String> found = new ArrayList<String>();
        List<?> shown = run.host.getShownDocuments();
        for (Object doc : shown.subList(n, shown.size())) {
            if (doc.toString().contains(page)) {
                found.add(doc.toString());
            }
        }
        return found;
    }
}
