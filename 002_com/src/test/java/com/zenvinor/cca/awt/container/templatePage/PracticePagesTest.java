package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.ChoiceItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.HighlighterAwt;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.awt.item.FeedbackItem;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.NavigationState;
import com.zenvinor.cca.player.PagePrefetcher;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The practice pages of the sample course (topic t3), read and built as the player builds a page,
 * driven as the learner drives them: a skill try takes the clicks of its steps one after the other,
 * a role play goes on to the branch page of the answer chosen.
 */
@Timeout(60)
class PracticePagesTest {

    /** The player context without an applet: launch parameters come from a table. */
    static class Context extends CcaPlayerContext {
        final Properties params = new Properties();

        Context(String searchString) {
            params.setProperty("searchString", searchString);
            instance = this;
        }

        public String getParameter(String name) {
            return params.getProperty(name);
        }

        void launch(URL page, String searchString) {
            loadPage(page, searchString);
        }
    }

    @AfterEach
    void clear() {
        HighlighterAwt.getInstance().reset();
        CourseSettings.resetInstance();
    }

    /**
     * The page of the sample course at the locator, read by the course readers and built by
     * ItemFactory from its template, as NavigationMgr has the page built before it shows it.
     */
    static PageAwt buildPage(String locator) throws Exception {
        String search = "cbtlaunch=" + locator;
        Context context = new Context(search);
        URL launchPage = new URL(PracticePagesTest.class.getResource("/samples/Content/cca/sample01/output/sample01.xml"),
                "../../../../lms/player/cca/index.htm");
        context.launch(launchPage, search);
        CourseModule data = context.getCourseSession().findPageForItem(context.getCurrentCourseInfo());
        return (PageAwt) ItemFactory.createPageItem(data);
    }

    /** A click on the item, as its mouse listener fires the item's action. */
    static void click(PageItemAwt item) {
        item.fireActionEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, null));
    }

    @Test
    void skillTryTakesTheStepsClickByClick() throws Exception {
        TryItPage page = (TryItPage) buildPage("sample01_t3p5v01");
        assertEquals(2, page.getSteps().size(), "one step per answer item with action groups");
        PageItemAwt file = page.getPageItemById("p5_file");
        PageItemAwt open = page.getPageItemById("p5_open");
        assertEquals(0, page.getStepIndex());

        click(open);
        assertEquals(0, page.getStepIndex(), "a click on the second step's target while on the first");
        assertFalse(page.answeredCorrectly, "the wrong target");

        click(file);
        assertTrue(page.answeredCorrectly);
        assertEquals(1, page.getStepIndex(), "the first step is done, the second is current");
        assertFalse(((ChoiceItem) page.getSteps().elementAt(0)).isEnabled(), "a done step is disabled");

        click(open);
        assertTrue(page.answeredCorrectly);
        assertEquals(1, page.getStepIndex(), "the last step stays current once done");
        assertFalse(((ChoiceItem) page.getSteps().elementAt(1)).isEnabled());
    }

    /** The navigation manager of the role play test: records the page it is asked to show. */
    static class ShowingNavigation extends NavigationMgr {
        PageAwt shown;

        ShowingNavigation() {
            courseState = new NavigationState();
        }

        public PagePrefetcher getTopicController() {
            return null;
        }

        public void showPage(PageAwt page) {
            shown = page;
        }
    }

    /** The branch page of the role play that the answer with the given id leads to. */
    static PageAwt branchFor(String answerId) throws Exception {
        RolePlayPage rolePlay = (RolePlayPage) buildPage("sample01_t3p6v01");
        ShowingNavigation nav = new ShowingNavigation();
        ((CcaPlayerContext) PlayerContext.getInstance()).setCourseState(nav);
        rolePlay.advance();
        RolePlayPage2 question = (RolePlayPage2) rolePlay.getCurrentPage();
        assertEquals("p6a", question.getPageData().getId(), "the role play starts with its first branch page");

        FeedbackItem answer = (FeedbackItem) question.getPageItemById(answerId);
        answer.buttonClicked();
        assertSame(answer, question.getSelectedItem());
        question.navigateForward();
        assertNotNull(nav.shown, "the next page is shown");
        return nav.shown;
    }

    @Test
    void rolePlayBranchesOnTheAnswerChosen() throws Exception {
        assertEquals("p6b", branchFor("p6a_answer1").getPageData().getId());
        clear();
        assertEquals("p6c", branchFor("p6a_answer2").getPageData().getId());
    }
}
