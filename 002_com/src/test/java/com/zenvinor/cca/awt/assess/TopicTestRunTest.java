package com.zenvinor.cca.awt.assess;

import static com.zenvinor.cca.awt.PlayerRun.all;
import static com.zenvinor.cca.awt.PlayerRun.button;
import static com.zenvinor.cca.awt.PlayerRun.click;
import static com.zenvinor.cca.awt.PlayerRun.find;
import static com.zenvinor.cca.awt.PlayerRun.nav;
import static com.zenvinor.cca.awt.PlayerRun.page;
import static com.zenvinor.cca.awt.PlayerRun.shown;
import static com.zenvinor.cca.awt.PlayerRun.waitFor;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PlayerRun;
import com.zenvinor.cca.awt.cmap.CourseMapItemRow;
import com.zenvinor.cca.awt.container.ResourceListContainer;
import com.zenvinor.cca.awt.item.ResourceListItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.item.ToggleResourcesButtonItem;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.io.course.TestSession;
import com.zenvinor.shared.awt.PlayerDialog;
import com.zenvinor.shared.awt.item.ButtonItemRound;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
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
 * taken as the learner takes it: Take Test in t4's row of the course map once the topic is
 * started, Take Test on the test's start page, each question answered with the mouse and the
 * keyboard (a choice, letters dragged onto their descriptions, a click on the picture, a typed
 * answer) and submitted with Done, the feedback read, Next on the navigation bar, the results page
 * and its score columns (a first attempt all wrong, then all right), Retake Test, and a test left with Answer Later, Status (the test's status
 * and Return to Test) and End Test of the test's toolbar, and a question
 * put off opened from the status list. The questions come in the order the session picks.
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
        // the course map's row of the topic offers its test once the topic is started: Take Test
        // is off on the fresh map; the row's title opens the topic, Next its first page, and the
        // bar's Map the map again, where Take Test opens the test
        assertEquals("cs07", shown());
        // Read on the event thread, where the map's state is changed.
        EventQueue.invokeAndWait(() -> assertFalse(PlayerRun.takeTestButton("Check Your Knowledge").isEnabled(),
                "Take Test of a topic not started"));
        PlayerRun.takeTestFromTheMap("Check Your Knowledge", run.host.getFrame());
        // a first attempt that is not the best: all wrong, then Retake Test
        PlayerRun.answerTheTopicTest(false, run.host.getFrame());
        // The results of the all-wrong attempt lead straight into the retake.
        click(button("Retake Test"), -1, -1);
        List<String> feedback = PlayerRun.answerTheTopicTest(true, run.host.getFrame());
        // One feedback per question: the test has four.
        assertEquals(4, feedback.size(), feedback.toString());
        for (String f : feedback) {
            assertTrue(f.contains("Right:"), feedback.toString());
        }
        TestSession session = nav().getSessionManager();
        assertEquals(100.0, session.getScorePercent(), 0.001);
        assertTrue(session.isPassed());
        assertTrue(texts().contains("100%"), texts().toString());
        // the results page's column titles side by side, not over one another
        List<Component> columns = all(page(), c -> c instanceof TextItem2 && c.isShowing()
                && List.of("First score", "Best score", "This attempt").contains(String.valueOf(((TextItem2) c).getText2()).trim()));
        assertEquals(3, columns.size(), texts().toString());
        // Sorted left to right; each of the 3 titles must end before the next one begins.
        columns.sort((a, b) -> a.getX() - b.getX());
        for (int i = 0; i < 2; i++) {
            assertTrue(columns.get(i).getX() + columns.get(i).getWidth() <= columns.get(i + 1).getX(), columns.toString());
        }
        // the test's row under them: the first attempt's score, the best and this attempt's
        List<Component> scores = all(page(), c -> c instanceof TextItem2 && c.isShowing() && c.getParent() instanceof CourseMapItemRow
                && String.valueOf(((TextItem2) c).getText2()).endsWith("%"));
        scores.sort((a, b) -> a.getX() - b.getX());
        // First attempt 0% (all wrong), best 100%, this attempt 100%.
        assertEquals(List.of("0%", "100%", "100%"), scores.stream().map(c -> String.valueOf(((TextItem2) c).getText2()).trim()).toList());
    }

    @Test
    @Order(2)
    void aRetakeWithWrongAnswersGetsTheWrongFeedbackAndFails() throws Exception {
        // Starts from the results page left by the first test.
        click(button("Retake Test"), -1, -1);
        List<String> feedback = PlayerRun.answerTheTopicTest(false, run.host.getFrame());
        assertEquals(4, feedback.size(), feedback.toString());
        for (String f : feedback) {
            assertTrue(f.contains("Not quite:"), feedback.toString());
        }
        TestSession session = nav().getSessionManager();
        // 0% is under the 75% mark, so the test is not passed.
        assertEquals(0.0, session.getScorePercent(), 0.001);
        assertFalse(session.isPassed());
        assertTrue(texts().contains("0%"), texts().toString());
    }

    @Test
    @Order(3)
    void printProgressFromToolsShowsTheScoresAndLeavesTheResultsPageItsHeader() throws Exception {
        // Tools > Print progress: the scores page (assets/scores.htm, sent to HiddenFrame) shows the
        // printable text in a window of its own: the topic's first, best and this attempt's score
        // under their headings (attempts 0%, 100%, 0%) and the best course score shown here, no
        // markup as text; closed, it leaves the page under it its header band and its buttons
        String best = texts().get(texts().indexOf("Best course score") + 1).replace("|>", "").trim();
        run.press(NavBarController.getInstance().getNavBarWindow().getResourcesButton());
        run.press(((ResourceListContainer) ToggleResourcesButtonItem.getResourcesContainer()).getItem(ResourceListItem.TAG_PRINT));
        String title = PlayerContext.getResource("M_ExtHTMLPrintOptions");
        String shown = PlayerRun.windowText(title).replaceAll("\\s+", " ");
        // Whitespace is collapsed above, so this holds however the window breaks its lines. The
        // attempts were 0%, then 100%, then 0%.
        assertTrue(shown.contains("First score Best score This attempt Check Your Knowledge 0% 100% 0%"), shown);
        assertTrue(shown.contains("Best course score " + best), best + " in " + shown);
        // No "<" means no markup came through as text.
        assertFalse(shown.contains("<"), shown);
        PlayerRun.press(find(PlayerRun.window(title), c -> c instanceof Button), run.host.getFrame());
        waitFor(() -> PlayerRun.window(title) == null, "the scores window closed");
        PlayerRun.assertOnScreen(nav().getHeader().getHelpButtonItem(), run.host.getFrame());
        PlayerRun.assertOnScreen(nav().getHeader().getExitButtonItem(), run.host.getFrame());
    }

    @Test
    @Order(4)
    void aTestLeftWithAnswerLaterAndEndedIsNotScored() throws Exception {
        click(button("Retake Test"), -1, -1);
        // Three questions are put off, each checked to be one of t4's pages first.
        for (int i = 0; i < 3; i++) {
            assertTrue(shown().startsWith("t4p"), shown());
            run.press(toolbarButton("Answer Later"));
        }
        // Status in the toolbar: the test's status, its header inside the page above the list of
        // the questions; Return to Test on the navigation bar goes back to the question
        String question = shown();
        run.press(toolbarButton("Status"));
        waitFor(() -> "t4s04".equals(shown()), "the test's status");
        Container header = (Container) find(page(), c -> c instanceof TestStatusHeader);
        for (Component c : all(header, c -> c.isShowing())) {
            // Every child that shows must end inside the header's width.
            assertTrue(c.getX() + c.getWidth() <= header.getWidth(), c + " in " + header.getBounds());
        }
        // the score box's numbers and the instructions beside them do not run together
        Component scores = find(header, c -> c instanceof TotalQuestionsPanel);
        Component instructions = page().getPageItemById("ts_instr1_id");
        // Screen positions are read on the event thread, and the instructions must begin right of
        // the score box.
        EventQueue.invokeAndWait(() -> assertTrue(instructions.getLocationOnScreen().x
                > scores.getLocationOnScreen().x + scores.getWidth(), scores.getBounds() + " " + instructions.getBounds()));
        PlayerRun.assertOnScreen(toolbarButton("Question 1"), run.host.getFrame());
        // a question put off shows its mark at its size (in a row with no score it was a dot)
        Component mark = ((k) toolbarButton("Question 1").getParent()).statusImage;
        PlayerRun.assertOnScreen(mark, run.host.getFrame());
        // The mark is shown at its preferred size, not squeezed.
        assertEquals(mark.getPreferredSize(), mark.getSize());
        run.press(toolbarButton("Return to Test"));
        waitFor(() -> question.equals(shown()), "the question");
        // leaving a test with nothing answered asks first (the navigation waits on the dialog):
        // Status shows the test's status with End Test in the toolbar, which asks again
        PlayerRun.clickAt(toolbarButton("Answer Later"), 4, 4);
        click(dialogButton("Status"), -1, -1);
        waitFor(() -> "t4s04".equals(shown()), "the test's status");
        PlayerRun.clickAt(toolbarButton("End Test"), 4, 4);
        click(dialogButton("End Test"), -1, -1);
        waitFor(() -> "t4s01".equals(shown()), "the results page");
        TestSession session = nav().getSessionManager();
        // Nothing was answered, so the ended test has no evaluation, and -1 stands for no score.
        assertFalse(session.isEvaluated());
        assertEquals(-1, session.getScorePercent(), 0.0);
    }

    @Test
    @Order(5)
    void theStatusListLeadsBackToAQuestionPutOff() throws Exception {
        // the first question answered, the others put off; past the last one the test asks, and
        // Status lists them all, the one answered and those put off, which open from the list
        click(button("Retake Test"), -1, -1);
        // Only the first question is answered, and answered right.
        PlayerRun.answer(true);
        run.press((Component) NavBarController.getInstance().getNavigationContainer().getNextButton());
        // The question now shown is the first one put off, which Question 2 must lead back to.
        String later = shown();
        for (int i = 0; i < 2; i++) {
            run.press(toolbarButton("Answer Later"));
        }
        // The last Answer Later is clicked at a point because the dialog it brings up holds the
        // click.
        PlayerRun.clickAt(toolbarButton("Answer Later"), 4, 4);
        click(dialogButton("Status"), -1, -1);
        waitFor(() -> "t4s04".equals(shown()), "the test's status");
        PlayerRun.assertOnScreen(toolbarButton("Question 1"), run.host.getFrame());
        run.press(toolbarButton("Question 2"));
        waitFor(() -> later.equals(shown()), "the question put off");
    }

    @Test
    @Order(6)
    void nextOnTheResultsPageGoesOnInTheTopic() throws Exception {
        // the test ended from its status page; Next on the results page leaves the test for a
        // page of the topic (it waited for good for a page never built)
        run.press(toolbarButton("Status"));
        waitFor(() -> "t4s04".equals(shown()), "the test's status");
        PlayerRun.clickAt(toolbarButton("End Test"), 4, 4);
        click(dialogButton("End Test"), -1, -1);
        waitFor(() -> "t4s01".equals(shown()), "the results page");
        run.press((Component) NavBarController.getInstance().getNavigationContainer().getNextButton());
        // A page of t4 outside the test, with a playback state of 0.
        waitFor(() -> shown().startsWith("t4p") && nav().getCourseState().getPlaybackState() == 0, "a page of the topic");
    }

    /** the texts shown on the page */
    static List<String> texts() {
        List<String> texts = new ArrayList<String>();
        for (Component c : all(page(), c -> c instanceof TextItem2 && c.isShowing())) {
            texts.add(String.valueOf(((TextItem2) c).getText2()).trim());
        }
        return texts;
    }

    /** A button showing in the player's window (the test's toolbar row, the page, the bar). */
    static Component toolbarButton(String label) {
        // String.valueOf turns a missing text into "null", so a button without text never matches.
        return find(run.host.getFrame(), c -> c instanceof zb && c.isShowing() && label.equals(String.valueOf(((zb) c).getText()).trim()));
    }

    /** A button of the dialog the player shows, once it shows. */
    static Component dialogButton(String label) throws Exception {
        PlayerDialog dialog = (PlayerDialog) waitForWindow(w -> w instanceof PlayerDialog);
        return find(dialog, c -> c instanceof ButtonItemRound && label.equals(((ButtonItemRound) c).getLabel()));
    }

    static Window waitForWindow(Predicate<Window> which) throws InterruptedException {
        // A one-element array, so the lambda can hand back the window it found.
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Only windows that show count, so windows already disposed are passed over.
                if (w.isShowing() && which.test(w)) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        }, "a dialog");
        return found[0];
    }
}
