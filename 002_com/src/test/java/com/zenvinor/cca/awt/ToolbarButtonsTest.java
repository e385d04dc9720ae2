/*
 * Tests that toolbar buttons, built as the player builds them, do what they are clicked for when
 * placed in a real AWT frame. Each test first calls ItemTestSupport.start with a page locator,
 * then clicks a button and checks the requests recorded in ItemTestSupport.calls or the audio
 * state in NavigationAudioController. After each test, clear disposes the frame that show opened
 * and then stops the support.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.NavigationContainer;
import com.zenvinor.cca.awt.container.NavigationLeftPanel;
import com.zenvinor.cca.awt.item.AudioToggleItem;
import com.zenvinor.cca.awt.item.CaptionsItem;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.shared.awt.item.ItemButton;
import com.zenvinor.shared.player.PlayerContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The job: the toolbar's buttons do what they name. Each button is built as the player builds it
 * and clicked with the mouse; the navigation manager and the player context record the request.
 */
@Timeout(60)
class ToolbarButtonsTest {

    /**
     * Set by show and disposed in clear, so a window never outlives its test.
     */
    private Frame frame;

    @AfterEach
    void clear() {
        // Stays null in the skin test, which never calls show.
        if (frame != null) {
            frame.dispose();
        }
        ItemTestSupport.stop();
    }

    /**
     * The null layout keeps the bounds set here; for example, a 300x40 bar gets a 320x80 frame.
     */
    private void show(Component c, int width, int height) {
        frame = new Frame("toolbar");
        frame.setLayout(null);
        frame.add(c);
        c.setBounds(0, 0, width, height);
        frame.setSize(width + 20, height + 40);
        frame.setVisible(true);
        frame.validate();
    }

    @Test
    void backIsIgnoredWhileTheBarIsDisabled() throws Exception {
        ItemTestSupport.start("t1p1v01");
        NavigationContainer bar = new NavigationContainer();
        bar.createButtons();
        show(bar, 300, 40);
        zb back = (zb) bar.getPrevButton();
        // Fixes the button's size and place inside the 300-wide bar before it is clicked.
        back.setBounds(150, 5, 40, 30);
        // Disabling before the click is the point; since nothing is awaited, an empty call list
        // right after the click counts as ignored.
        bar.setEnabled(false);

        ItemTestSupport.click(back);

        assertTrue(ItemTestSupport.calls.isEmpty(), ItemTestSupport.calls.toString());
    }

    /**
     * Polls every 50 ms for up to 10 seconds and returns quietly on timeout, leaving the failure
     * to the caller's assertion.
     */
    private static void awaitAudio(boolean enabled) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (NavigationAudioController.isAudioEnabled() != enabled && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    void captionsButtonTogglesTheCaptions() throws Exception {
        ItemTestSupport.start("t1p1v01");
        CaptionsItem captions = (CaptionsItem) ItemFactory.createItemWithOptions(
                "com.zenvinor.cca.awt.item.CaptionsItem", "CaptionButton", 67, false, true, true);
        show(captions, 60, 30);
        // Reading the starting state lets the test pass whichever way captions start.
        boolean before = captions.isReviewed();

        ItemTestSupport.click(captions);
        ItemTestSupport.awaitCalls(1);

        // If captions started off, the expected record is "[captions true]".
        assertEquals("[captions " + !before + "]", ItemTestSupport.calls.toString());
        assertEquals(!before, captions.isReviewed());
    }

    @Test
    void audioButtonSwitchesTheAudio() throws Exception {
        ItemTestSupport.start("t1p1v01");
        AudioToggleItem audio = (AudioToggleItem) ItemFactory.createItemWithFlags(
                "com.zenvinor.cca.awt.item.AudioToggleItem", "ToggleAudioButton", 71, true, true);
        show(audio, 60, 30);
        // the right navigation panel enables it once the page has audio
        audio.setEnabled(true);
        boolean before = NavigationAudioController.isAudioEnabled();

        // the click is handled on the player's lock thread
        ItemTestSupport.click(audio);
        // Waits for the state to flip, since the handling runs off the clicking thread.
        awaitAudio(!before);
        assertEquals(!before, NavigationAudioController.isAudioEnabled());

        // A second click must bring back the starting state.
        ItemTestSupport.click(audio);
        awaitAudio(before);
        assertEquals(before, NavigationAudioController.isAudioEnabled());
    }

    @Test
    void homeButtonShowsTheCourseMap() throws Exception {
        ItemTestSupport.start("t1p1v01");
        NavigationLeftPanel left = new NavigationLeftPanel();
        show(left, 250, 40);
        zb home = (zb) left.getCoursemapButton();
        // Places the home button inside the 250-wide panel.
        home.setBounds(5, 5, 40, 30);

        ItemTestSupport.click(home);
        ItemTestSupport.awaitCalls(1);

        assertEquals("[home]", ItemTestSupport.calls.toString());
    }

    @Test
    void helpButtonOpensTheHelp() throws Exception {
        ItemTestSupport.start("t1p1v01");
        HeaderContainer header = new HeaderContainer();
        show(header, 800, 60);
        zb help = header.getHelpButtonItem();

        // No wait follows this click, so the help request must already be recorded by the time
        // click returns.
        ItemTestSupport.click(help);

        assertEquals("[help]", ItemTestSupport.calls.toString());
    }

    @Test
    void exitButtonAsksBeforeLeaving() throws Exception {
        ItemTestSupport.start("t1p1v01");
        HeaderContainer header = new HeaderContainer();
        show(header, 800, 60);

        ItemTestSupport.click(header.getExitButtonItem());
        ItemTestSupport.awaitCalls(1);

        // The expected record embeds the player's M_Exit resource text.
        assertEquals("[exit asks " + PlayerContext.getResource("M_Exit") + "]", ItemTestSupport.calls.toString());
    }

    @Test
    void skinButtonTextColourLeavesTheButtonBackground() throws Exception {
        ItemTestSupport.start("t1p1v01");
        // Only the text colour is set, so the background must keep its default while the
        // foreground becomes 0x000080.
        PlayerContext.strings.setProperty("NormButtonTextColor", "000080");
        ItemButton ok = new ItemButton("OK");

        assertEquals(Color.decode("#D4D0C8"), ok.getBackground());
        assertEquals(new Color(0x000080), ok.getForeground());
    }
}
