package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ab;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.util.CourseSettings;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.Timeout;

import java.awt.GraphicsEnvironment;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * The player's own pages built by PageFactory.getPage from their locators, shown and left as
 * NavigationMgr shows them: the start page and the course end page with its completion criteria.
 */
@Timeout(180)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SpecialPagesTest {

    final PagesTestSupport support = new PagesTestSupport();

    @BeforeAll
    void open() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        support.open();
    }

    @AfterAll
    void close() {
        support.close();
    }

    @Test
    void startPageLeadsIntoTheCourse() throws Exception {
        CourseDocument course = CcaPlayerContext.getCourseInfo();
        PageAwt start = new PageFactory().getPage(course.getRootIdentifierFactory());
        assertTrue(start instanceof StartupPage, String.valueOf(start));
        assertTrue(((TextItem2) start.getPageItemById("ti_01")).getText().contains("Sample Course"));

        support.onLockThread(() -> support.nav().displayPage(start, true));
        assertSame(start, support.nav().getCurrentPage());

        support.onLockThread(() -> support.nav().goNext(false));
        PageAwt shown = support.nav().getCurrentPage();
        assertNotSame(start, shown);
        CcaLocator at = shown.getPageData().getLocator();
        assertTrue(at.isTopicPage(), at.toString());
    }

    @Test
    void endPageShowsWhichCompletionCriteriaAreMet() throws Exception {
        CourseSettings.getInstance().put("CCA_CONTENT_VISITATION", "ONLY");
        CourseDocument course = CcaPlayerContext.getCourseInfo();
        PageAwt end = new PageFactory().getPage(course.getQuinaryIdentifierFactory());
        assertTrue(end instanceof CourseEndPage, String.valueOf(end));
        support.onLockThread(() -> support.nav().displayPage(end, true));

        ab criteria = (ab) CourseUtils.findContainerByCategory(end.getChildComponents(),
                "completion_criteria_container");
        assertNotNull(criteria, "completion criteria on the end page");
        // page visitation is the one criterion: its label is there, the score label is not
        String[] required = ab.getDefaultCriteriaLabels();
        assertNull(required[0]);
        assertNotNull(required[2]);
        // and its status tells how much of the course was seen
        String[] status = criteria.getCriteriaStatusLabels();
        assertNotNull(status[2]);
        assertTrue(status[2].matches(".*\\d+.*"), status[2]);
    }
}
