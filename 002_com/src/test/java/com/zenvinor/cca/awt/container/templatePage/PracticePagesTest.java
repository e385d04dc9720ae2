package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.ChoiceItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.HighlighterAwt;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.RecordingNavigation;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.PropertyStore;
import com.zenvinor.shared.util.CourseSettings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The practice pages of the sample course (topic t3), read and built as the player builds a page,
 * driven as the learner drives them: a skill try takes the clicks of its steps one after the other.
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
     * ItemFactory from its template, as NavigationMgr has the page built before it shows it (with a navigation manager that records
     * what it is asked to do, and the player's strings and values).
     */
    static PageAwt buildPage(String locator, NavigationMgr nav) throws Exception {
        String search = "cbtlaunch=" + locator;
        Context context = new Context(search);
        URL launchPage = new URL(PracticePagesTest.class.getResource("/samples/Content/cca/sample01/output/sample01.xml"),
                "../../../../lms/player/cca/index.htm");
        context.launch(launchPage, search);
        // the player reads its strings and values at start (loadStrings); the test loads them itself
        PlayerContext.strings = new PropertyStore();
        for (String name : new String[] {"/PlayerStrings.properties", "/ccaPlayerValues.properties"}) {
            InputStream in = PracticePagesTest.class.getResourceAsStream(name);
            try {
                PlayerContext.strings.load(in);
            } finally {
                in.close();
            }
        }
        context.setCourseState(nav);
        CourseModule data = context.getCourseSession().findPageForItem(context.getCurrentCourseInfo());
        return (PageAwt) ItemFactory.createPageItem(data);
    }

    /** A click on the item, as its mouse listener fires the item's action. */
    static void click(PageItemAwt item) {
        item.fireActionEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, null));
    }

    @Test
    void skillTryTakesTheStepsClickByClick() throws Exception {
        TryItPage page = (TryItPage) buildPage("sample01_t3p5v01", new RecordingNavigation(new ArrayList<String>()));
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
}
