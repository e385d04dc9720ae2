package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.awt.PlayerRun;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.cmap.CourseMapItemRow;
import com.zenvinor.cca.awt.cmap.CourseMapPage;
import com.zenvinor.cca.awt.item.jc;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.cca.io.course.CourseContext;
import com.zenvinor.cca.io.courseinterface.CourseNavigator;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.awt.item.ButtonItemRound;
import com.zenvinor.shared.io.coursestats.CompletionCriteria;
import com.zenvinor.shared.io.coursestats.JsBridge;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PlayerDialogBridge;
import com.zenvinor.shared.util.PropertyStore;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The player started from its host by the LMS stand-in's site (lms.LmsLaunch) on the sample
 * course and driven as the learner drives it; and, for the rules below the jobs, what the player
 * sets up around the results classes: the course structure (one lesson "l1" with topic "t1" of
 * two pages and topic "t2" of one page, one objective each) and a player context that holds the
 * launch parameters.
 */
public class LmsTestSupport {

    /**
     * Waits for the first page of a launch and for the player's start to end: the start shows the
     * page while its clicks are still ignored (painting held), and the player is ready after it.
     */
    static void waitForFirstPage() throws InterruptedException {
        // The page alone is not enough: clicks before isReady are ignored.
        PlayerRun.waitFor(() -> PlayerRun.page() != null && CcaPlayerContext.getCcaPlayer().isReady(), "the first page");
        PlayerRun.settle();
    }

    /** The score the results keep for the locator (-1: none). */
    static double score(String locator) {
        // Returns -1 when there is no score, as NoLmsSessionTest expects after a fresh start.
        return ((ResultsTracker) PlayerContext.getInstance().getCourseStats())
            .getBookmarkScore(LocatorIdFactory.parseLocatorId(locator), 2);
    }

    static CcaLocator bookmark() {
        return ((ResultsTracker) PlayerContext.getInstance().getCourseStats()).getCurrentItem();
    }

    /**
     * Takes the sample's topic test (t4) as the learner takes it from the course map shown: Take
     * Test in its row and on its start page, the four questions answered rightly, Next after each
     * feedback, to the results page.
     */
    static void takeTheTopicTest(PlayerHost host) throws Exception {
        PlayerRun.takeTestFromTheMap("Check Your Knowledge", host.getFrame());
        PlayerRun.answerTheTopicTest(true, host.getFrame());
    }

    /**
     * From the page shown, to t2p2 as the learner goes there: the Map button, the second topic's
     * row on the map (its introduction) and Next twice.
     */
    static void goToT2p2(PlayerHost host) throws Exception {
        PlayerRun.press((Component) NavBarController.getInstance().getLeftPanel().getCoursemapButton(), host.getFrame());
        PlayerRun.waitFor(() -> PlayerRun.page() instanceof CourseMapPage, "the course map");
        PlayerRun.settle();
        // Only the t2 row that holds a course item is clicked.
        for (Object child : ((CourseMapPage) PlayerRun.page()).getContentPanel().getChildComponents()) {
            if (child instanceof CourseMapItemRow && ((CourseMapItemRow) child).getCourseItem() != null
                    && "t2".equals(((CourseMapItemRow) child).getPlayerInfo().getTopicId())) {
                // Clicked 60 px into the title, halfway down, where the row takes the click.
                Component title = find((Component) child, jc.class);
                PlayerRun.clickAt(title, 60, title.getHeight() / 2);
            }
        }
        // t2s06 is the second topic's introduction page.
        PlayerRun.waitFor(() -> "t2s06".equals(PlayerRun.shown()), "the second topic's introduction");
        PlayerRun.settle();
        // Each Next waits for its page, so the next press is not lost while the page changes.
        for (String page : new String[] {"t2p1", "t2p2"}) {
            PlayerRun.press((Component) NavBarController.getInstance().getNavigationContainer().getNextButton(), host.getFrame());
            PlayerRun.waitFor(() -> page.equals(PlayerRun.shown()), page);
        }
    }

    /**
     * The Exit button, confirmed; the player shows its exit page, which ends the launch page: the
     * host's window closes.
     */
    static void exitTheCourse(PlayerHost host) throws Exception {
        // the dialog keeps the UI lock until it is answered
        Component exit = PlayerRun.nav().getHeader().getExitButtonItem();
        // A click at a point off the screen would not reach the button.
        PlayerRun.assertOnScreen(exit, host.getFrame());
        PlayerRun.clickAt(exit, exit.getWidth() / 2, exit.getHeight() / 2);
        pressInDialog("M_Exit", "M_DialogYes", "Do you want to leave the course?");
        PlayerRun.waitFor(() -> host.getShownDocuments().toString().contains("exitnp.htm"), "the exit page");
        PlayerRun.waitFor(() -> !host.getFrame().isDisplayable(), "the host's window closed");
    }

    /** The course map's Resume button, labelled, opens the bookmarked page. */
    static void resumeFromTheMap(PlayerHost host, String page) throws Exception {
        PlayerRun.waitFor(() -> PlayerRun.page() instanceof CourseMapPage, "the course map");
        // The Resume button's label is compared trimmed.
        zb resume = (zb) NavBarController.getInstance().getNavigationContainer().getBookmarkButton();
        assertEquals(PlayerContext.getResource("M_BookmarkToolTip"), resume.getText().trim());
        PlayerRun.press(resume, host.getFrame());
        PlayerRun.waitFor(() -> page.equals(PlayerRun.shown()), "the bookmarked page " + page);
    }

    /** The first component of the type in the tree under c. */
    static Component find(Component c, Class<?> type) {
        // Depth-first, the component itself before its children; null when none matches.
        if (type.isInstance(c)) {
            return c;
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                Component found = find(k, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for the player's dialog whose title holds the text of a player string and clicks its
     * button labelled with another (null: its first button). Returns the dialog's text.
     */
    public static String pressInDialog(String titleKey, String labelKey) throws Exception {
        return pressInDialog(titleKey, labelKey, null);
    }

    /** The same, the dialog showing the question inside it (not only in its title bar). */
    static String pressInDialog(String titleKey, String labelKey, String question) throws Exception {
        // A one-element array lets the lambda hand out the button it found.
        ButtonItemRound[] button = new ButtonItemRound[1];
        // Strings are looked up on every poll; a null labelKey matches the first button found.
        PlayerRun.waitFor(() -> (button[0] = dialogButton(PlayerContext.getResource(titleKey),
            labelKey == null ? null : PlayerContext.getResource(labelKey))) != null, "a dialog " + titleKey);
        ButtonItemRound b = button[0];
        // Read before the click, while the dialog still shows its text.
        String text = PlayerDialogBridge.pendingText;
        // the dialog keeps its size on the screen, the button inside it
        Window dialog = SwingUtilities.getWindowAncestor(b);
        // The bounds are taken, then after 500 ms they must be unchanged, on the screen and still
        // hold the button.
        Rectangle shown = dialog.getBounds();
        Thread.sleep(500);
        EventQueue.invokeAndWait(() -> {
            Rectangle at = SwingUtilities.convertRectangle(b, new Rectangle(b.getSize()), dialog);
            assertTrue(dialog.getBounds().equals(shown)
                && new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()).contains(shown)
                && new Rectangle(shown.getSize()).contains(at), shown + " -> " + dialog.getBounds() + " " + at);
            assertTrue(question == null || shows(dialog, question, dialog), "the dialog shows " + question);
        });
        // a click that comes while the dialog is still being set up is lost: click until it closes
        for (int tries = 0; tries < 10 && b.isShowing(); tries++) {
            EventQueue.invokeAndWait(() -> {
                long now = System.currentTimeMillis();
                // Press, release and click at (3, 3) inside the button, sent on the event thread.
                b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 3, 3, 1, false, MouseEvent.BUTTON1));
                b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, now, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
                b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, now, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
            });
            for (int i = 0; i < 20 && b.isShowing(); i++) {
                Thread.sleep(100);
            }
        }
        return text;
    }

    private static boolean shows(Component c, String text, Window dialog) {
        // The label must be showing and lie inside the dialog, not only exist in its tree.
        if (c instanceof Label && text.equals(((Label) c).getText()) && c.isShowing()) {
            return new Rectangle(dialog.getSize()).contains(SwingUtilities.convertRectangle(c, new Rectangle(c.getSize()), dialog));
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                if (shows(k, text, dialog)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ButtonItemRound dialogButton(String title, String label) {
        for (Window w : Window.getWindows()) {
            // The title need only contain the string, so a prefix or suffix in the title bar still
            // matches.
            if (title != null && w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle() != null
                    && ((Dialog) w).getTitle().contains(title)) {
                ButtonItemRound b = button(w, label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static ButtonItemRound button(Component c, String label) {
        if (c instanceof ButtonItemRound && (label == null || label.equals(((ButtonItemRound) c).getLabel()))) {
            return (ButtonItemRound) c;
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                ButtonItemRound b = button(k, label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static CcaLocator loc(String id) {
        return LocatorIdFactory.createVersionInCurrent(id);
    }

    /** Fresh settings, course and locator factory, as at the player's start. */
    static void startPlayer() {
        // Resets come before the strings are loaded, so nothing from a previous test is kept.
        CourseSettings.resetInstance();
        CompletionCriteria.reset();
        JsBridge.reset();
        PlayerContext.aiccSessionId = null;
        // the player's own strings and values, as it reads them at start
        PlayerContext.strings = new PropertyStore();
        for (String name : new String[] {"/PlayerStrings.properties", "/ccaPlayerValues.properties"}) {
            try (InputStream in = LmsTestSupport.class.getResourceAsStream(name)) {
                PlayerContext.strings.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // No transport is left over from a previous test.
        CCATransportHTTP.trans = null;
        // With the course id "course", loc("t1p2") prints as course_t1p2v01.
        LocatorIdFactory.setCourseId("course");
        CourseContext.setInstance(new TestCourse());
    }

    /**
     * A fixed course: lesson l1 with topic t1 (t1p1, t1p2) and t2 (t2p1), one objective per topic;
     * the counts are constants that match it.
     */
    static class TestCourse implements CourseNavigator {
        public Vector getLessonIdentifiers() { return vec(loc("l1")); }
        public CcaLocator getLessonForTopic(CcaLocator topic) {
            String t = topic.getTopicId();
            // Only t1 and t2 belong to l1; any other topic has no lesson.
            return t.equals("t1") || t.equals("t2") ? loc("l1") : null;
        }
        public CcaLocator getCurrentTopic() { return null; }
        public int getTopicCount() { return 2; }
        public int getLessonCount() { return 1; }
        public int getTestableObjectiveCount() { return 2; }
        public int getTopicCountForLesson(CcaLocator lesson) { return 2; }
        public Vector getTopicIDsForLesson(CcaLocator lesson) { return vec(loc("t1"), loc("t2")); }
        public int getObjectiveCountForLesson(CcaLocator lesson) { return 2; }
        public int getNumberOfObjectivesForTopic(CcaLocator topic) { return 1; }
        public Vector getPageIDsForTopic(CcaLocator topic) {
            // Any topic other than t1 gets t2's single page.
            return topic.getTopicId().equals("t1") ? vec(loc("t1p1"), loc("t1p2")) : vec(loc("t2p1"));
        }
        public int getPageCountForTopic(CcaLocator topic) { return getPageIDsForTopic(topic).size(); }
        public int getNumberOfPagesForTopic(CcaLocator topic) { return getPageCountForTopic(topic); }
        /**
         * Three pages whether or not the overview is counted.
         */
        public int getTotalPageCount(boolean withOverview) { return 3; }
        public int getTopicCountWithCourse(boolean withOverview) { return 2; }
        public void commitScores() { }

        private static Vector vec(Object... items) {
            Vector v = new Vector();
            for (Object o : items) {
                v.addElement(o);
            }
            return v;
        }
    }

    /**
     * The player context: applet parameters (searchString holds the launch query) and the results
     * session it created.
     */
    static class TestContext extends CcaPlayerContext {
        final Properties params = new Properties();
        ResultsManager session;

        /**
         * The launch query is given as searchString, for example "?AICC_SID=nosuch&AICC_URL=...".
         */
        TestContext(String searchString) throws MalformedURLException {
            params.setProperty("searchString", searchString);
            docBase = new URL("http://localhost/course/index.html");
            // Replaces the global player context for the code under test.
            instance = this;
        }

        public String getParameter(String name) { return params.getProperty(name); }
        public URL getCodeBase() { return docBase; }
        /**
         * null until the test assigns session.
         */
        public Object createSession() { return session; }
        public Object getCourseStats() { return session; }
        public String getCourseId() { return "course"; }
    }
}
