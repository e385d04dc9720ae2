package com.zenvinor.cca.awt.assess;

import static com.zenvinor.cca.awt.PlayerRun.nav;
import static com.zenvinor.cca.awt.PlayerRun.page;
import static com.zenvinor.cca.awt.PlayerRun.settle;
import static com.zenvinor.cca.awt.PlayerRun.shown;
import static com.zenvinor.cca.awt.PlayerRun.waitFor;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PlayerRun;
import com.zenvinor.cca.awt.cmap.CourseMapItemRow;
import com.zenvinor.cca.awt.item.AssessmentFeedbackItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.item.ToggleItem2;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.io.course.TestSession;
import com.zenvinor.shared.awt.PlayerDialog;
import com.zenvinor.shared.awt.item.ButtonItemRound;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The test of topic t4 of the sample course in the player started by its host on the whole course,
 * taken as the learner takes it: Take Test in t4's row of the course map, Take Test on the test's
 * start page, each question answered with the mouse and the keyboard (a choice, letters dragged
 * onto their descriptions, a click on the picture, a typed answer) and submitted with Done, the
 * feedback read, Next on the navigation bar, the results page, Retake Test, and a test left with
 * Answer Later, Status and End Test of the test's toolbar. The questions come in the order the
 * session picks.
 */
@Timeout(120)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TopicTestRunTest {

    static PlayerRun run;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        run = new PlayerRun("CBTLAUNCH=sample01");
        run.waitForFirstPage();
        // the course's pass mark
        CourseSettings.getInstance().setProperty("CCA_COMPLETION_THRESHOLD", "75");
    }

    @AfterAll
    static void stop() {
        // a dialog left open by a failed step would hold the player's shutdown
        for (Window w : Window.getWindows()) {
            if (w instanceof PlayerDialog) {
                w.dispose();
            }
        }
        if (run != null) {
            run.close();
        }
    }

    @Test
    @Order(1)
    void rightAnswersGetTheRightFeedbackAndTheTestIsPassed() throws Exception {
        // the course map's row of the topic offers its test
        assertEquals("cs07", shown());
        CourseMapItemRow row = (CourseMapItemRow) find(page(), c -> c instanceof CourseMapItemRow
                && ((CourseMapItemRow) c).getCourseItem() != null
                && "Check Your Knowledge".equals(((CourseMapItemRow) c).getCourseItem().getTitle()));
        onScreen(find(row, c -> c instanceof ToggleItem2 && "Take Test".equals(((zb) c).getText().trim())));
        waitFor(() -> "t4s03".equals(shown()), "the test's start page");
        press(button("Take Test"));
        List<String> feedback = answerAll(true);
        assertEquals(4, feedback.size(), feedback.toString());
        for (String f : feedback) {
            assertTrue(f.contains("Right:"), feedback.toString());
        }
        TestSession session = nav().getSessionManager();
        assertEquals(100.0, session.getScorePercent(), 0.001);
        assertTrue(session.isPassed());
        assertTrue(texts().contains("100%"), texts().toString());
    }

    @Test
    @Order(2)
    void aRetakeWithWrongAnswersGetsTheWrongFeedbackAndFails() throws Exception {
        press(button("Retake Test"));
        List<String> feedback = answerAll(false);
        assertEquals(4, feedback.size(), feedback.toString());
        for (String f : feedback) {
            assertTrue(f.contains("Not quite:"), feedback.toString());
        }
        TestSession session = nav().getSessionManager();
        assertEquals(0.0, session.getScorePercent(), 0.001);
        assertFalse(session.isPassed());
        assertTrue(texts().contains("0%"), texts().toString());
    }

    @Test
    @Order(3)
    void aTestLeftWithAnswerLaterAndEndedIsNotScored() throws Exception {
        press(button("Retake Test"));
        for (int i = 0; i < 3; i++) {
            assertTrue(shown().startsWith("t4p"), shown());
            onScreen(toolbarButton("Answer Later"));
        }
        // leaving a test with nothing answered asks first (the navigation waits on the dialog):
        // Status shows the test's status with End Test in the toolbar, which asks again
        PlayerRun.clickAt(toolbarButton("Answer Later"), 4, 4);
        press(dialogButton("Status"));
        waitFor(() -> "t4s04".equals(shown()), "the test's status");
        PlayerRun.clickAt(toolbarButton("End Test"), 4, 4);
        press(dialogButton("End Test"));
        waitFor(() -> "t4s01".equals(shown()), "the results page");
        TestSession session = nav().getSessionManager();
        assertFalse(session.isEvaluated());
        assertEquals(-1, session.getScorePercent(), 0.0);
    }

    /** Answers the four questions and returns the feedback shown after each. */
    static List<String> answerAll(boolean right) throws Exception {
        List<String> feedback = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            String q = shown();
            if (q.equals("t4p2")) {
                choose(right ? "q1_a1" : "q1_a2");
                press(item("q1_done"));
            } else if (q.equals("t4p3")) {
                drag("q2_opt1", right ? "q2_target1" : "q2_target2");
                drag("q2_opt2", right ? "q2_target2" : "q2_target1");
                press(item("q2_done"));
            } else if (q.equals("t4p4")) {
                // the lesson is the hotspot; the topic lies at the picture's lower right
                Component picture = item("clickin_gi");
                click(right ? item("q3_hs1") : picture, right ? -1 : picture.getWidth() - 60, picture.getHeight() - 60);
            } else if (q.equals("t4p5")) {
                type("q4_entry", right ? "page" : "topic");
                press(item("q4_done"));
            } else {
                fail("not a question: " + q);
            }
            for (Component c : all(page(), c -> c instanceof AssessmentFeedbackItem && c.isShowing())) {
                String text = String.valueOf(((TextItem2) c).getText2()).trim();
                if (text.length() > 0) {
                    feedback.add(text);
                }
            }
            forward();
        }
        waitFor(() -> shown() != null && !shown().startsWith("t4p"), "the results page");
        return feedback;
    }

    static Component item(String id) {
        Component c = page().getPageItemById(id);
        assertNotNull(c, id + " on " + shown());
        return c;
    }

    static Component button(String label) {
        return find(page(), c -> c instanceof zb && c.isVisible() && label.equals(String.valueOf(((zb) c).getText()).trim()));
    }

    /** the texts shown on the page */
    static List<String> texts() {
        List<String> texts = new ArrayList<String>();
        for (Component c : all(page(), c -> c instanceof TextItem2 && c.isShowing())) {
            texts.add(String.valueOf(((TextItem2) c).getText2()).trim());
        }
        return texts;
    }

    /** On to the next question after the feedback: Next on the navigation bar. */
    static void forward() throws Exception {
        onScreen((Component) NavBarController.getInstance().getNavigationContainer().getNextButton());
    }

    /** A button of the test's toolbar (the row above the header). */
    static Component toolbarButton(String label) {
        return find(run.host.getFrame(), c -> c instanceof zb && c.isShowing() && label.equals(String.valueOf(((zb) c).getText()).trim()));
    }

    /** A button of the dialog the player shows, once it shows. */
    static Component dialogButton(String label) throws Exception {
        PlayerDialog dialog = (PlayerDialog) waitForWindow(w -> w instanceof PlayerDialog);
        return find(dialog, c -> c instanceof ButtonItemRound && label.equals(((ButtonItemRound) c).getLabel()));
    }

    /** A mouse click in the middle of a button the learner can see, enabled, in the player's window. */
    static void onScreen(Component c) throws Exception {
        EventQueue.invokeAndWait(() -> assertTrue(c.isEnabled(), c.toString()));
        PlayerRun.assertOnScreen(c, run.host.getFrame());
        PlayerRun.clickAt(c, c.getWidth() / 2, c.getHeight() / 2);
        settle();
    }

    static void press(Component c) throws Exception {
        click(c, -1, -1);
    }

    /** A mouse click at (x, y) in the component, its middle for -1. */
    static void click(Component c, int x, int y) throws Exception {
        int px = x < 0 ? c.getWidth() / 2 : x;
        int py = y < 0 ? c.getHeight() / 2 : y;
        EventQueue.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, px, py, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, px, py, 1, false, MouseEvent.BUTTON1));
        });
        settle();
    }

    /** A click on a choice's button or text (the part of the row that takes clicks). */
    static void choose(String id) throws Exception {
        PageItemAwt choice = (PageItemAwt) item(id);
        int x = 0;
        while (!choice.isInside(new Point(x, 0))) {
            x++;
        }
        click(choice, x + 2, -1);
    }

    /** Drags one item with the mouse and lets it go over the middle of the other. */
    static void drag(String from, String to) throws Exception {
        Component a = item(from);
        Component b = item(to);
        EventQueue.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            Point pa = a.getLocationOnScreen();
            Point pb = b.getLocationOnScreen();
            int x = pb.x - pa.x + b.getWidth() / 2;
            int y = pb.y - pa.y + b.getHeight() / 2;
            a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 4, 4, 1, false, MouseEvent.BUTTON1));
            a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 0, false, 0));
            a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
        settle();
    }

    /** A click into the field, then the keys of the text. */
    static void type(String id, String text) throws Exception {
        Component field = item(id);
        press(field);
        EventQueue.invokeAndWait(() -> {
            for (char ch : text.toCharArray()) {
                long now = System.currentTimeMillis();
                int code = KeyEvent.getExtendedKeyCodeForChar(ch);
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, now, 0, code, ch));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, now, 0, code, ch));
            }
        });
        settle();
        assertEquals(text, ((TextItem2) field).getText2());
    }

    static Window waitForWindow(Predicate<Window> which) throws InterruptedException {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && which.test(w)) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        }, "a dialog");
        return found[0];
    }

    static Component find(Container in, Predicate<Component> which) {
        List<Component> found = all(in, which);
        assertFalse(found.isEmpty(), "not found on " + shown());
        return found.get(0);
    }

    static List<Component> all(Container in, Predicate<Component> which) {
        List<Component> found = new ArrayList<Component>();
        for (Component c : in.getComponents()) {
            if (which.test(c)) {
                found.add(c);
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, which));
            }
        }
        return found;
    }
}
