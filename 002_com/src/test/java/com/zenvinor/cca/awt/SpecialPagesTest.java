package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.cmap.CourseMapItemRow;
import com.zenvinor.cca.awt.cmap.CourseMapPage;
import com.zenvinor.cca.awt.container.TitledContainerAwt;
import com.zenvinor.cca.awt.container.ab;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.item.jc;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.coursestats.LmsTestSupport;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * The player's own pages built by PageFactory.getPage from their locators, shown and left as
 * NavigationMgr shows them: the start page of a launch on it (s10), the course end page with its
 * completion criteria; and a topic's introduction and the lesson's end page as the learner reaches
 * them from the course map.
 */
@Timeout(180)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpecialPagesTest {

    PlayerRun run;

    /** The course launched on the start page of its first topic (s10), as PlayerHost starts it. */
    @BeforeAll
    void open() throws Exception {
        // When there is no display the whole class is skipped here and run stays null, which stop
        // allows for.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        run = new PlayerRun("CBTLAUNCH=sample01_t1s10v01");
        PlayerRun.waitFor(run.player::isReady, "the player's start");
    }

    @AfterAll
    void stop() {
        // Null when open was skipped before the player was started.
        if (run != null) {
            run.close();
        }
    }

    @Test
    @Order(1)
    void startPageShowsTheCourseAndLeadsIntoIt() throws Exception {
        // as high as the player's pages: the course title and duration over its pictures
        PlayerRun.waitFor(() -> PlayerRun.page() instanceof StartupPage, "the start page");
        PageAwt start = PlayerRun.page();
        TextItem2 title = (TextItem2) start.getPageItemById("ti_01");
        PlayerRun.waitFor(title::isShowing, "the title");
        // The start page is sized to the configured page height, not to its own contents.
        assertEquals(PlayerContext.getInt("page.height"), start.getHeight());
        // The title text holds both the course name and the player's duration label.
        assertTrue(title.getText2().contains("Sample Course") && title.getText2().contains(PlayerContext.getResource("M_Duration")),
                title.getText2());
        PlayerRun.assertOnScreen(title, run.host.getFrame());
        // More than one pixel high is taken to mean the background picture has arrived.
        assertTrue(start.getPageItemById("courseStartImage_id").getHeight() > 1, "the background is loaded");
        // the last picture to come in, the text bar, fades in by its effect
        Component bar = (Component) ((ImageItemAwt) start.getPageItemById("courseStartImage5_id")).getEffect();
        // The effect's component stays zero wide until the fade starts, so wait for a width before
        // checking it is on screen.
        PlayerRun.waitFor(() -> bar.getWidth() > 0, "the text bar");
        PlayerRun.assertOnScreen(bar, run.host.getFrame());

        // its clip is loaded for the bar's Play; Next stays off and Back leads to the course map
        PlayerRun.waitFor(() -> NavBarController.getInstance().getToolbar().getPlayAudioButton().isEnabled(), "Play on");
        // Next has nowhere to go from the start page.
        assertFalse(((Component) NavBarController.getInstance().getNavigationContainer().getNextButton()).isEnabled());
        // Back from the start page is the way into the course; the test ends on the course map for
        // the tests after it.
        run.press((Component) NavBarController.getInstance().getNavigationContainer().getPrevButton());
        PlayerRun.waitFor(() -> PlayerRun.page() instanceof CourseMapPage, "the course map");
    }

    @Test
    void aTopicOpenedFromTheMapIntroducesItsTopicType() throws Exception {
        // the learner goes to the course map and opens the second topic from its row
        if (!(PlayerRun.nav().getCurrentPage() instanceof CourseMapPage)) {
            run.press((Component) NavBarController.getInstance().getNavBarWindow().getCoursemapButton());
            PlayerRun.waitFor(() -> PlayerRun.nav().getCurrentPage() instanceof CourseMapPage, "the course map");
        }
        List<Component> captions = new ArrayList<>();
        for (Object child : ((CourseMapPage) PlayerRun.nav().getCurrentPage()).getContentPanel().getChildComponents()) {
            // Rows without a course item are skipped, so index 1 below is the second row that has
            // one; fewer than two such rows makes get(1) throw.
            if (child instanceof CourseMapItemRow && ((CourseMapItemRow) child).getCourseItem() != null) {
                for (Component c : ((CourseMapItemRow) child).getComponents()) {
                    if (c instanceof jc) {
                        captions.add(c);
                    }
                }
            }
        }
        // a click on the caption's text, past the row's indent
        Component caption = captions.get(1);
        PlayerRun.assertOnScreen(caption, run.host.getFrame());
        // Sixty pixels in from the left clears the row's indent, so the click lands on the text.
        PlayerRun.clickAt(caption, 60, caption.getHeight() / 2);
        PlayerRun.waitFor(() -> PlayerRun.nav().getCurrentPage() instanceof TopicTransitionPage, "the topic's introduction");

        // its topic type (Concept in the sample) comes from the player's texts
        TextItem2 type = (TextItem2) PlayerRun.nav().getCurrentPage().getPageItemById("topic_type_id");
        // The prefix comes from the player's resources, so the check follows the active language.
        assertTrue(type.getText2().startsWith(PlayerContext.getResource("M_TopicTransitTopicType")), type.getText2());
        assertTrue(type.getText2().endsWith(" Concept"), type.getText2());
    }

    @Test
    void theLessonEndsOnItsEndPage() throws Exception {
        // the learner opens the last topic from the course map, Next to its page and Next again
        if (!(PlayerRun.nav().getCurrentPage() instanceof CourseMapPage)) {
            run.press((Component) NavBarController.getInstance().getNavBarWindow().getCoursemapButton());
            PlayerRun.waitFor(() -> PlayerRun.nav().getCurrentPage() instanceof CourseMapPage, "the course map");
        }
        // Found by title, so the row's position on the map does not matter.
        Container row = (Container) PlayerRun.find(PlayerRun.page(), c -> c instanceof CourseMapItemRow
                && ((CourseMapItemRow) c).getCourseItem() != null
                && "Check Your Knowledge".equals(((CourseMapItemRow) c).getCourseItem().getTitle()));
        Component caption = PlayerRun.find(row, c -> c instanceof jc);
        PlayerRun.clickAt(caption, 60, caption.getHeight() / 2);
        PlayerRun.waitFor(() -> "t4s06".equals(PlayerRun.shown()), "the topic's introduction");
        // Let the introduction finish before Next is pressed, so the press is not lost while the
        // page is still coming up.
        PlayerRun.settle();
        // The same Next button is used to the end, and is checked again after Exit, No.
        Component next = (Component) NavBarController.getInstance().getNavigationContainer().getNextButton();
        run.press(next);
        PlayerRun.waitFor(() -> "t4p1".equals(PlayerRun.shown()), "the topic's page");
        run.press(next);
        PlayerRun.waitFor(() -> PlayerRun.page() instanceof CourseEndPage, "the lesson's end page");

        // as high as the player's pages, with its heading, picture, text and buttons
        PageAwt end = PlayerRun.page();
        assertEquals(PlayerContext.getInt("page.height"), end.getHeight());
        TitledContainerAwt box = (TitledContainerAwt) CourseUtils.findContainerByCategory(end.getChildComponents(),
                "titledContainer");
        assertEquals(PlayerContext.getResource("M_TransitLessonEndHeader"), box.getTitle().getText2());
        PlayerRun.assertOnScreen(box.getTitle(), run.host.getFrame());
        assertTrue(end.getPageItemById("courseEndImage_id").getHeight() > 1, "the picture is loaded");
        for (String id : new String[] {"courseEndText_id", "courseEndExitBtn_id"}) {
            PlayerRun.assertOnScreen(end.getPageItemById(id), run.host.getFrame());
        }
        // Exit, then No in the exit dialog: Next stays off, as the page set it
        PlayerRun.clickAt(end.getPageItemById("courseEndExitBtn_id"), 4, 4);
        LmsTestSupport.pressInDialog("M_Exit", "M_DialogNo");
        PlayerRun.settle();
        // Declining the exit must leave the page's own button states alone.
        assertFalse(next.isEnabled(), "Next after Exit, No");
        // Continue leads back to the course map
        run.press(end.getPageItemById("courseEndContinueBtn_id"));
        PlayerRun.waitFor(() -> PlayerRun.nav().getCurrentPage() instanceof CourseMapPage, "the course map");
    }

    @Test
    void helpShowsTheHelpPageInItsOwnWindow() throws Exception {
        // the header's Help: the host does startwin.htm's part and shows the help page in a window
        run.press(PlayerRun.nav().getHeader().getHelpButtonItem());
        String shown = PlayerRun.windowText("Help");
        for (String name : new String[] {"M_ExitButtonToolTip", "M_CoursemapButtonToolTip", "M_GotoNextButtonToolTip"}) {
            assertTrue(shown.contains(PlayerContext.getResource(name)), shown);
        }
        // its Close closes it
        PlayerRun.press(PlayerRun.find(PlayerRun.window("Help"), c -> c instanceof Button), run.host.getFrame());
        PlayerRun.waitFor(() -> PlayerRun.window("Help") == null, "the help window closed");
    }

    @Test
    void endPageShowsWhichCompletionCriteriaAreMet() throws Exception {
        // results are kept (the host's file: launch turns them off), page visitation is the rule
        String resultsDisabled = CourseSettings.getInstance().getProperty("RESULTS_DISABLED");
        CourseSettings.getInstance().put("RESULTS_DISABLED", "false");
        // Visitation stays ONLY for the rest of the run.
        CourseSettings.getInstance().put("CCA_CONTENT_VISITATION", "ONLY");
        CourseDocument course = CcaPlayerContext.getCourseInfo();
        PageAwt end;
        try {
            // The page is built directly from the course's locator, not reached by navigation.
            end = new PageFactory().getPage(course.getQuinaryIdentifierFactory());
        } finally {
            // When the setting had no value, "false" stays in place after the build.
            if (resultsDisabled != null) {
                CourseSettings.getInstance().put("RESULTS_DISABLED", resultsDisabled);
            }
        }
        assertTrue(end instanceof CourseEndPage, String.valueOf(end));
        PlayerRun.step(() -> PlayerRun.nav().displayPage(end, true));

        ab criteria = (ab) CourseUtils.findContainerByCategory(end.getChildComponents(),
                "completion_criteria_container");
        assertNotNull(criteria, "completion criteria on the end page");
        // page visitation is the one criterion: its label is there, the score label is not
        String[] required = ab.getDefaultCriteriaLabels();
        // Slot 0 is empty because the score is not a criterion under ONLY.
        assertNull(required[0]);
        assertNotNull(required[2]);
        // and its status tells how much of the course was seen
        String[] status = criteria.getCriteriaStatusLabels();
        assertNotNull(status[2]);
        // At least one digit, whatever the wording of the status around it.
        assertTrue(status[2].matches(".*\\d+.*"), status[2]);
    }
}
