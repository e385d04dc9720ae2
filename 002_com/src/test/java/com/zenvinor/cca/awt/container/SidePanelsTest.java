package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.AboutPage;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PlayerRun;
import com.zenvinor.cca.awt.Toolbar;
import com.zenvinor.cca.awt.item.CheckboxSettingItem;
import com.zenvinor.cca.awt.item.LearningPointsItem;
import com.zenvinor.cca.awt.item.LearningPointsItemAwt;
import com.zenvinor.cca.awt.item.ResourceListItem;
import com.zenvinor.cca.awt.item.SettingsToolboxButton;
import com.zenvinor.cca.awt.item.ToggleResourcesButtonItem;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.Timeout;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.IntStream;
import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * The side panels opened with a click on their toolbar buttons: the learning points of the topic
 * shown and a jump to one, the resources list opening the about page (its text shown by the
 * browser over the page area, giving way to the settings dialog) and its Close leading back,
 * and the settings dialog changing a setting the player then follows.
 */
@Timeout(180)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SidePanelsTest {

    /**
     * The run comes from PlayerRun.shared() and this class does not close it. With no order set,
     * each test must cope with the state the others leave.
     */
    PlayerRun run;

    @BeforeAll
    void open() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        run = PlayerRun.shared();
    }

    /** A click near the left edge of the item, once the player is idle (a click while it is busy is dropped). */
    static void click(Component item) throws Exception {
        // Settling before the click keeps it from being dropped. Settling after it lets the test
        // read the result at once.
        PlayerRun.settle();
        PlayerRun.clickAt(item, 5, item.getHeight() / 2);
        PlayerRun.settle();
    }

    /** The opened panel and its entry, as the learner sees them: showing, not empty, inside the window. */
    void assertOnScreen(Component panel, Component entry) throws Exception {
        PlayerRun.assertOnScreen(panel, run.host.getFrame());
        PlayerRun.assertOnScreen(entry, run.host.getFrame());
    }

    @Test
    void learningPointsPanelListsTheTopicsPointsAndJumpsToOne() throws Exception {
        // on the second page of the first topic, away from its point's page (t1 p1)
        PlayerRun.step(() -> PlayerRun.nav().dispatchItem(LocatorIdFactory.createLocatorIdInCurrent("t1", "p2")));
        assertEquals("p2", PlayerRun.nav().getCurrentPage().getPageData().getId());

        LearningPointsItemAwt button = (LearningPointsItemAwt) NavBarController.getInstance().getNavBarWindow()
                .getLearningPointsButton();
        click(button);
        LearningPointsItem point = ((LearningPointsContainer) button.getListContainer()).getItems()[0];
        assertOnScreen(button.getDialog(), point);
        assertTrue(point.getItemText().endsWith("A course holds lessons"), point.getItemText());
        // filled with its colour (white) over the page, which does not show through
        Component dialog = button.getDialog();
        // The middle of the dialog must be exactly white; a translucent fill would let the page
        // tint it.
        assertWhiteAt(dialog, dialog.getWidth() / 2, dialog.getHeight() / 2);

        click(point);
        PlayerRun.waitFor(() -> "p1".equals(PlayerRun.nav().getCurrentPage().getPageData().getId()), "the point's page");
        assertEquals("t1", PlayerRun.nav().getCurrentPage().getPageData().getLocator().getTopicId());
    }

    @Test
    void resourcesPanelOpensTheAboutPageAndItsCloseButtonGoesBack() throws Exception {
        PageAwt before = PlayerRun.page();
        click(NavBarController.getInstance().getNavBarWindow().getResourcesButton());
        ResourceListContainer resources = (ResourceListContainer) ToggleResourcesButtonItem.getResourcesContainer();
        ResourceListItem about = resources.getItem(ResourceListItem.TAG_SETTINGS);
        assertNotNull(about, "about entry");
        assertOnScreen((Component) resources, about);
        assertTrue(about.isEnabled());
        // filled white beside the entry's text, over the page
        assertWhiteAt(about, about.getWidth() - 5, about.getHeight() / 2);

        // The count taken before the click limits the check to the documents sent by this click.
        int sent = run.host.getShownDocuments().size();
        click(about);
        PlayerRun.waitFor(() -> PlayerRun.nav().getCurrentPage() instanceof AboutPage, "the about page");
        // the list closes and the page's document goes to the browser's page frame
        assertFalse(((Component) resources).isShowing(), "the resources list closes");
        String documents = run.host.getShownDocuments().subList(sent, run.host.getShownDocuments().size()).toString();
        assertTrue(documents.contains("PageHTMLHiddenFrame " + run.host.getCodeBase() + "assets/html/start.htm?x-htmlFile="),
                documents);
        // the browser shows the page over the player's page area: the course's title and description
        String title = CcaPlayerContext.getCourseInfo().getTitle();
        // The browser loads the document asynchronously, so the text is waited for.
        PlayerRun.waitFor(() -> pageText().contains(title), "the about page's text");
        PlayerRun.assertOnScreen(pageFrame(), run.host.getFrame());
        assertTrue(pageText().contains(CcaPlayerContext.getCourseInfo().getDescription()), pageText());
        Component tools = NavBarController.getInstance().getNavBarWindow().getResourcesButton();
        assertFalse(tools.isEnabled(), "Tools greyed on the about page");

        // Settings over it: the dialog is seen in front of the page's document (its OK drawn, not the
        // document's plain ground), Cancel brings the document back with Tools still greyed, and
        // Close works after it
        click(NavBarController.getInstance().getNavBarWindow().getSettingsButton());
        SettingsContainerAwt settings = SettingsToolboxButton.getSettingsContainer();
        // More than one colour over OK means the dialog is in front of the document, not hidden by
        // its plain ground.
        PlayerRun.waitFor(() -> drawnOnScreen(settings.okButton), "the settings dialog in front of the page");
        click(settings.cancelButton);
        PlayerRun.waitFor(() -> pageText().contains(title), "the about page's text again");
        assertFalse(tools.isEnabled(), "Tools as the about page set it");

        // Close, in the toolbar row, leads back to the page the about page was opened over
        Toolbar toolbar = (Toolbar) ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().getCurrentItem();
        Component close = (Component) toolbar.getButtons().get("CloseAboutButton");
        PlayerRun.assertOnScreen(close, run.host.getFrame());
        click(close);
        // assertSame: the very page object from before the about page, not a new one.
        assertSame(before, PlayerRun.page());
        assertFalse(close.isShowing());
        PlayerRun.waitFor(() -> pageFrame() == null, "the about page's text gone");
    }

    /** The screen at (x, y) of the component is white: its fill, not the page behind it. */
    static void assertWhiteAt(Component c, int x, int y) throws AWTException {
        Point at = c.getLocationOnScreen();
        // An exact colour match, so any shading at that point fails.
        assertEquals(Color.WHITE, new Robot().getPixelColor(at.x + x, at.y + y));
    }

    /** The screen over the component shows more than one colour: it is drawn, not covered by a plain ground. */
    static boolean drawnOnScreen(Component c) {
        try {
            BufferedImage shot = new Robot().createScreenCapture(new Rectangle(c.getLocationOnScreen(), c.getSize()));
            // Index i walks the capture row by row, at x = i % width and y = i / width (width 80:
            // i = 170 is (10, 2)). It matches on the first pixel differing from the top-left one.
            return IntStream.range(0, shot.getWidth() * shot.getHeight())
                    .anyMatch(i -> shot.getRGB(i % shot.getWidth(), i / shot.getWidth()) != shot.getRGB(0, 0));
        } catch (AWTException e) {
            // An assertion error, so the method needs no checked exception and can be used as a
            // wait condition.
            throw new AssertionError(e);
        }
    }

    @Test
    void resourcesListOpensAtOneClickAfterTheSettingsDialogHidIt() throws Exception {
        Component tools = NavBarController.getInstance().getNavBarWindow().getResourcesButton();
        click(tools);
        Component list = (Component) ToggleResourcesButtonItem.getResourcesContainer();
        assertTrue(list.isShowing(), "the resources list");
        click(NavBarController.getInstance().getNavBarWindow().getSettingsButton());
        // Opening Settings closes the list; the next click on Tools must then open it, not close a
        // list already gone.
        assertFalse(list.isShowing(), "the settings dialog takes the list's place");
        click(SettingsToolboxButton.getSettingsContainer().cancelButton);
        click(tools);
        assertTrue(list.isShowing(), "the list again at one click");
        click(tools);
        assertFalse(list.isShowing());
    }

    /** The document the browser shows in the page's frame, while it shows. */
    JEditorPane pageFrame() {
        List<Component> shown = PlayerRun.all(run.host.getFrame(), c -> c instanceof JEditorPane && c.isShowing());
        // The first showing editor pane is used; null when none shows, which pageText turns into
        // "".
        return shown.isEmpty() ? null : (JEditorPane) shown.get(0);
    }

    String pageText() {
        Document page = pageFrame() == null ? null : pageFrame().getDocument();
        try {
            // The range 0..length covers the whole text, so no exception is expected.
            return page == null ? "" : page.getText(0, page.getLength());
        } catch (BadLocationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void settingsButtonOnTheBarOpensTheDialogAndOkKeepsAChange() throws Exception {
        // a launch of a course with video (the sample's propertyOverrides) has the Settings button
        SettingsToolboxButton button = (SettingsToolboxButton) NavBarController.getInstance().getNavBarWindow()
                .getSettingsButton();
        assertNotNull(button, "settings button on the bar");
        PlayerRun.assertOnScreen(button, run.host.getFrame());
        click(button);
        assertTrue(button.isDialogShowing());
        SettingsContainerAwt settings = SettingsToolboxButton.getSettingsContainer();
        CheckboxSettingItem videoOff = settings.findSettingItem(CheckboxSettingItem.VIDEO_OFF_INDEX);
        assertNotNull(videoOff, "video setting");
        assertOnScreen(settings, videoOff);
        assertOnScreen(settings, settings.okButton);
        // The test expects video on at the start; the end of this test turns it back on for the
        // other tests.
        assertTrue(!videoOff.isChecked());
        // filled with its colour (white) over the page, which does not show through
        assertWhiteAt(settings, settings.getWidth() / 2, settings.getHeight() / 2);

        click(videoOff);
        assertTrue(videoOff.isChecked());
        click(settings.okButton);
        // The setting takes effect only through OK.
        assertFalse(CourseSettings.isUserVideoEnabled());
        assertFalse(button.isDialogShowing(), "OK closes the dialog");

        // and back on (video off also marks the learning points button active): one click opens it
        click(button);
        assertTrue(button.isDialogShowing(), "opens again at one click");
        click(videoOff);
        click(settings.okButton);
        // This restores the video setting that the start of this test expects.
        assertTrue(CourseSettings.isUserVideoEnabled());
    }
}
