package com.zenvinor.cca.awt;

import static com.zenvinor.cca.awt.PlayerRun.nav;
import static com.zenvinor.cca.awt.PlayerRun.open;
import static com.zenvinor.cca.awt.PlayerRun.page;
import static com.zenvinor.cca.awt.PlayerRun.shown;
import static com.zenvinor.cca.awt.PlayerRun.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenvinor.cca.awt.image.DissolveFilter;
import com.zenvinor.cca.awt.item.AudioPlayItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.media.AnimationItem;
import com.zenvinor.cca.awt.media.PageCache;
import com.zenvinor.cca.awt.media.Sprite;
import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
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
 * sound card), an animation, and a video page whose video the browser page (the host) plays, with
 * video off, and its captions.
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

    @AfterEach
    void autoAdvanceOnAgain() throws Exception {
        if (autoAdvanceOff) {
            autoAdvanceOff = false;
            press((Component) NavBarController.getInstance().getToolbar().getAutoAdvanceToggle());
        }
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
        assertAnimationPlays();
        // shown again with Back after the pages after it: the video page, whose end (the page's
        // clip) moves on, and the page after it
        press(next());
        waitFor(() -> "t3p5".equals(shown()), "the end of the video and the page after it");
        press(back());
        press(back());
        waitFor(() -> "t3p3".equals(shown()), "the animation page again");
        assertAnimationPlays();
    }

    /** The animation of the page shown plays its sprite along its path to its end. */
    static void assertAnimationPlays() throws Exception {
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
        // the animation thread walks the sprites one by one (positions relative to the middle of
        // the page); the last one marks the end
        AnimationItem played = anim;
        waitFor(() -> Math.abs(played.getBounds().x - played.getParent().getWidth() / 2) < 300, "the sprite on its way");
        waitFor(played::isAtEnd, "the end of the animation");
        assertEquals(300, anim.getBounds().x - anim.getParent().getWidth() / 2);
    }

    @Test
    void aDissolveHalfWayAlongItsPathTakesOnlyItsGridsPixelsFromTheNewImage() {
        BufferedImage next = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        next.setRGB(0, 1, 0xFFFF0000);
        next.setRGB(1, 1, 0xFFFF0000);
        // a path's sprites interpolate by the fraction of the way, from 0 to 1 (PageCache)
        DissolveFilter half = (DissolveFilter) new DissolveFilter(next, 0).interpolate(0.5, new DissolveFilter(next, 0));
        assertEquals(0xFFFF0000, half.filterRGB(0, 1, 0xFF0000FF));
        assertEquals(0x000000FF, half.filterRGB(1, 1, 0xFF0000FF));
    }

    @Test
    void aVideoPlaysPausesAndEndsByTheBrowserPagesReportAndTheLearnerGoesOn() throws Exception {
        // the course keeps video on (its propertyOverrides), the host's page has the plug-in
        List<String> heard = listen();
        int before0 = run.host.getShownDocuments().size();
        openVideoPage();
        // the host's page plays the video once the page is shown and reports it
        waitFor(() -> !with(heard, "t3p4 1").isEmpty(), "the video to start");
        String start = shownSince(before0, "start.htm").get(0);
        assertTrue(start.startsWith("PageHTMLHiddenFrame ") && start.contains("videoWrapper.htm")
                && start.contains("x-videoMode=true"), start);

        // Play (pause, then on), Audio (off, then on) on the bar
        int before = run.host.getShownDocuments().size();
        Component play = (Component) NavBarController.getInstance().getToolbar().getPlayAudioButton();
        Component audio = (Component) NavBarController.getInstance().getToolbar().getToggleAudioButton();
        press(play);
        press(play);
        press(audio);
        press(audio);
        waitFor(() -> shownSince(before, "videoApi.htm").size() >= 4, "the four commands");
        List<String> commands = new ArrayList<String>();
        for (String c : shownSince(before, "videoApi.htm")) {
            assertTrue(c.startsWith("PageHTMLHiddenFrame "), c);
            commands.add(c.substring(c.indexOf("x-cmd=")));
        }
        assertEquals(List.of("x-cmd=pauseVideo", "x-cmd=playVideo&x-mute=false", "x-cmd=muteVideo",
                "x-cmd=unmuteVideo"), commands);

        // the page's report of the video's end is the end of the page's clip; then Next goes on
        waitFor(() -> with(heard, "t3p4 10").size() == 1, "the end of the video");
        press((Component) NavBarController.getInstance().getNavigationContainer().getNextButton());
        waitFor(() -> "t3p5".equals(shown()), "the page after the video");
    }

    @Test
    void withVideoOffTheVideoPageShowsItsStillsAndTheLearnerGoesOn() throws Exception {
        // the learner's setting (the settings dialog's "No video")
        CourseSettings.getInstance().put("USER_VIDEO_ENABLED", "false");
        try {
            int before = run.host.getShownDocuments().size();
            openVideoPage();
            String start = shownSince(before, "start.htm").get(0);
            assertTrue(start.contains("staticWrapper.htm") && start.contains("x-videoMode=false"), start);
            // with audio on, the stills page builds caption by caption: Next shows the second caption
            press(next());
            waitFor(((Component) page().getPageItemById("p4_caption2"))::isShowing, "the second caption");
            press(next());
            waitFor(() -> "t3p5".equals(shown()), "the page after the video page");
        } finally {
            CourseSettings.getInstance().put("USER_VIDEO_ENABLED", "true");
        }
    }

    @Test
    void captionsShowInThePlayersCaptionAreaAndCcHidesThem() throws Exception {
        openVideoPage();
        // the host's page cues the first caption as the video starts
        Component caption = (Component) page().getPageItemById("p4_caption1");
        waitFor(caption::isShowing, "the first caption");
        PlayerRun.assertOnScreen(caption, run.host.getFrame());
        // above the player's header, the area the browser page leaves free (x-showCap)
        assertTrue(caption.getLocationOnScreen().y < ((Component) nav().getPanel().getHeader()).getLocationOnScreen().y,
                "caption above the header");
        // the page keeps its size under it, above the bar (the host's page makes room for the area)
        assertTrue(page().getLocationOnScreen().y + page().getHeight() <= next().getLocationOnScreen().y, "page above the bar");
        assertTrue(((TextItem2) caption).getText2().startsWith("The browser page plays the video"));

        Component cc = (Component) NavBarController.getInstance().getToolbar().getCaptionButton();
        press(cc);
        waitFor(() -> !caption.isShowing(), "the captions to hide");
        press(cc);
        waitFor(caption::isShowing, "the captions to show again");

        // a Java page after it has no caption area
        press(next());
        waitFor(() -> "t3p5".equals(shown()) && !caption.isShowing(), "the next page without the caption area");
        // back on the video page, the captions show as CC left them
        press(back());
        waitFor(() -> "t3p4".equals(shown()) && caption.isShowing(), "the captions on the video page again");
    }

    @Test
    void replayOnTheBarPlaysThePagesClipAgain() throws Exception {
        // the narration pages play on by themselves to the animation page; there auto-advance is
        // turned off and Back goes to the .spx page
        open("sample01_t3p1v01");
        waitFor(() -> "t3p3".equals(shown()), "the pages to move on to t3p3");
        press((Component) NavBarController.getInstance().getToolbar().getAutoAdvanceToggle());
        autoAdvanceOff = true;
        List<String> heard = listen();
        press(back());
        // the end of its clip turns Play into Replay, and the page stays
        waitFor(() -> with(heard, "t3p2 10").size() == 1, "the end of the clip");
        AudioPlayItem play = (AudioPlayItem) NavBarController.getInstance().getToolbar().getPlayAudioButton();
        waitFor(() -> "Replay".equals(play.getWinRunnerTag()), "Replay on the bar");
        press(play);
        waitFor(() -> with(heard, "t3p2 10").size() == 2, "the clip played again to its end");
        assertEquals(List.of("t3p2 1", "t3p2 1"), with(heard, " 1"));
        assertEquals("t3p2", shown());
    }

    /** Whether a test turned auto-advance off with the bar's Auto toggle. */
    static boolean autoAdvanceOff;

    /**
     * Opens the video page afresh (from the page after it) as the course map opens a page, after
     * turning auto-advance off with the bar's Auto toggle, as the README's start has it.
     */
    static void openVideoPage() throws Exception {
        open("sample01_t3p5v01");
        press((Component) NavBarController.getInstance().getToolbar().getAutoAdvanceToggle());
        autoAdvanceOff = true;
        open("sample01_t3p4v01");
    }

    static Component next() {
        return (Component) NavBarController.getInstance().getNavigationContainer().getNextButton();
    }

    static Component back() {
        return (Component) NavBarController.getInstance().getNavigationContainer().getPrevButton();
    }

    /** A mouse click in the middle of a bar button the learner can see in the player's window. */
    static void press(Component c) throws Exception {
        PlayerRun.settle();
        EventQueue.invokeAndWait(() -> assertTrue(c.isEnabled(), c.toString()));
        PlayerRun.assertOnScreen(c, run.host.getFrame());
        PlayerRun.clickAt(c, c.getWidth() / 2, c.getHeight() / 2);
        PlayerRun.settle();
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
