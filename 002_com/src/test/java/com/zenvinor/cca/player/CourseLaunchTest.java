package com.zenvinor.cca.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.player.SecurityManager;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PlayerDialogBridge;
import com.zenvinor.shared.util.PropertyStore;

import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * How the player finds the course from the launch: the CBTLAUNCH locator in the page address or
 * the search string, the course folder relative to the launch page, and the kind of launch.
 */
@Timeout(30)
class CourseLaunchTest {

    /** The context without an applet: parameters come from a table. */
    static class LaunchContext extends CcaPlayerContext {
        final Properties params = new Properties();

        LaunchContext(String searchString) {
            // Without a search string the parameter is absent, so getParameter gives null for it.
            if (searchString != null) {
                params.setProperty("searchString", searchString);
            }
            // Static lookups of the player context now return this object until clear() runs.
            instance = this;
        }

        public String getParameter(String name) {
            return params.getProperty(name);
        }

        boolean isAiccMode() {
            return aiccMode;
        }

        boolean isScormMode() {
            return scormMode;
        }

        /**
         * The context and course session are static, so they are dropped for the next test to
         * launch from nothing.
         */
        static void clear() {
            instance = null;
            courseSession = null;
        }
    }

    /**
     * From the output folder, four steps up reach samples, so the page is
     * samples/lms/player/cca/index.htm.
     */
    static URL launchPage() throws Exception {
        // the sample course is in samples/Content/cca/sample01; the page three folders below samples
        return new URL(CourseLaunchTest.class.getResource("/samples/Content/cca/sample01/output/sample01.xml"),
                "../../../../lms/player/cca/index.htm");
    }

    @BeforeEach
    void strings() {
        // no dialog window: errors are printed and queued
        PlayerContext.strings = new PropertyStore();
        PlayerDialogBridge.parentComponent = null;
        PlayerDialogBridge.messageQueue = new Vector();
    }

    @AfterEach
    void clear() {
        // The search path, course settings, context and strings are all static; left set, the next
        // test would see this launch.
        SecurityManager.searchPath = null;
        CourseSettings.resetInstance();
        LaunchContext.clear();
        PlayerContext.strings = null;
    }

    @Test
    void locatorInSearchStringLoadsCourseFromContentFolder() throws Exception {
        // The locator key is found in lower case as well.
        String search = "cbtlaunch=sample01_t1p1v01&player=x";
        LaunchContext c = new LaunchContext(search);
        c.loadPage(launchPage(), search);

        assertTrue(c.getDocBase().toString().endsWith("/samples/Content/cca/sample01/"), c.getDocBase().toString());
        assertTrue(c.getCourseDataUrl().endsWith("/samples/Content/cca/sample01/output/sample01.xml"));
        assertEquals("sample01", CcaPlayerContext.getCourseInfo().getId());
        assertEquals("Sample Course", CcaPlayerContext.getCourseInfo().getTitle());
        assertEquals("enus", CourseSettings.getInstance().getProperty("LANG_PREFIX"));
        assertEquals("t1", c.getCurrentCourseInfo().getTopicId());
        assertEquals("p1", c.getCurrentCourseInfo().getPageId());
        assertFalse(c.isSsoEnabled());
    }

    @Test
    void locatorInPageAddressWinsAndCarriesAiccLaunch() throws Exception {
        String search = "CBTLAUNCH=other_t2p1v01";
        // The page address names sample01 and the search string names other; the test expects
        // sample01.
        SecurityManager.setPath("CBTLAUNCH=sample01_t2p1&AICC_SID=s1&AICC_URL=http://localhost/lms");
        LaunchContext c = new LaunchContext(search);
        // The query goes on the page URL, as a browser would pass it.
        URL page = new URL(launchPage() + "?CBTLAUNCH=sample01_t2p1&AICC_SID=s1");
        c.loadPage(page, search);

        assertEquals("sample01", c.getCourseName());
        assertEquals("t2", c.getCurrentCourseInfo().getTopicId());
        // the locator gets the current version
        assertEquals("01", c.getCurrentCourseInfo().getVersion());
        assertTrue(c.getCurrentCourseInfo().isAiccLaunch());
        assertTrue(c.isAiccMode());
        assertFalse(c.isScormMode());
    }

    @Test
    void launchWithoutLocatorKeepsPageBaseAndHasNoStart() throws Exception {
        LaunchContext c = new LaunchContext("player=x");
        URL page = launchPage();
        c.loadPage(page, "player=x");

        // With no locator the course folder cannot be worked out, so the base stays the page
        // itself.
        assertEquals(page, c.getDocBase());
        assertNull(c.getCurrentCourseInfo());
        // the failed read waits in the queue until the player has a window
        assertTrue(PlayerDialogBridge.messageQueue.toString().contains("Failed to load the course"));
    }

    @Test
    void courseFolderRules() {
        LaunchContext c = new LaunchContext("CBTLAUNCH=c1_t1");
        // three folders above the launch page, in Content/cca
        assertEquals("http://h/Content/cca/c1/", c.buildResourcePath("http://h/lms/players/cca/index.htm", "c1_t1p1"));
        // a page in an scp folder: the course folder beside it
        assertEquals("http://h/lms/scp/c1/", c.buildResourcePath("http://h/lms/scp/", "c1_t1p1"));
        // a locator with a path: that folder
        assertEquals("http://h/courses/c1", c.buildResourcePath("http://h/courses/", "/c1_t1p1"));

        // with the main scp folder named in the search string: two folders above the page
        LaunchContext scp = new LaunchContext("CBTLAUNCH=c1_t1&SCP_MAIN_DIR=scp");
        assertEquals("http://h/lms/Content/cca/c1/", scp.buildResourcePath("http://h/lms/players/cca/index.htm", "c1_t1p1"));
    }
}
