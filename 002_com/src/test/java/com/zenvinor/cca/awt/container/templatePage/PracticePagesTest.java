package com.zenvinor.cca.awt.container.templatePage;

import static com.zenvinor.cca.awt.PlayerRun.click;
import static com.zenvinor.cca.awt.PlayerRun.open;
import static com.zenvinor.cca.awt.PlayerRun.page;
import static com.zenvinor.cca.awt.PlayerRun.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PlayerRun;
import com.zenvinor.cca.awt.item.ChoiceItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.VideoToggleItemAwt;
import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The practice pages of the sample course (topic t3) in the player started by its host, driven as
 * the learner drives them with the mouse: a skill try takes the clicks of its steps one after the
 * other, a role play's branch page shows its question above its answers and, after Done, the
 * chosen one's response, and goes on with Continue to the branch page of the answer chosen,
 * explored or tried, the answers, the response and the buttons each in their own place. Each page
 * of the topic is laid out in the player's page.
 */
@Timeout(120)
class PracticePagesTest {

    static PlayerRun run;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        run = new PlayerRun(PlayerHost.DEFAULT_SEARCH);
        run.waitForFirstPage();
    }

    @AfterAll
    static void stop() {
        if (run != null) {
            run.close();
        }
    }

    @Test
    void eachPageOfTheTopicIsLaidOutInThePage() throws Exception {
        // one page per template of topic t3: narration (.we and .spx), animation, video, skill
        // try, role play and, explored, its first branch page
        for (String locator : new String[] {"sample01_t3p1v01", "sample01_t3p2v01", "sample01_t3p3v01",
                "sample01_t3p4v01", "sample01_t3p5v01", "sample01_t3p6v01"}) {
            open(locator);
            assertLaidOutInThePage();
        }
        click("p6_explore");
        assertEquals("t3p6a", shown());
        assertLaidOutInThePage();
    }

    /** The page shown has the player's page size, and each item it shows lies inside it. */
    static void assertLaidOutInThePage() throws Exception {
        PageAwt page = page();
        String what = shown() + " (" + page.getPageData().getTypeName() + ")";
        assertEquals(new Dimension(780, 440), page.getSize(), what);
        PlayerRun.assertOnScreen(page, run.host.getFrame());
        List<String> outside = new ArrayList<>();
        EventQueue.invokeAndWait(() -> {
            for (Component item : shownItems(page, new ArrayList<>())) {
                Rectangle at = SwingUtilities.convertRectangle(item.getParent(), item.getBounds(), page);
                if (!new Rectangle(page.getSize()).contains(at)) {
                    outside.add(item.getClass().getSimpleName() + " at " + at);
                }
            }
        });
        assertTrue(outside.isEmpty(), what + ": " + outside);
    }

    /** The items (not containers) under the component that show and have a size. */
    static List<Component> shownItems(Container parent, List<Component> found) {
        for (Component c : parent.getComponents()) {
            if (c.isVisible() && c.getWidth() > 0 && c.getHeight() > 0) {
                if (c instanceof PageItemAwt) {
                    found.add(c);
                } else if (c instanceof Container) {
                    shownItems((Container) c, found);
                }
            }
        }
        return found;
    }

    @Test
    void skillTryTakesTheStepsClickByClick() throws Exception {
        open("sample01_t3p5v01");
        TryItPage page = (TryItPage) page();
        assertEquals(2, page.getSteps().size(), "one step per answer item with action groups");
        assertEquals(0, page.getStepIndex());
        assertTrue(page.getPageItemById("p5_screen").isShowing(), "the screen picture to click on");

        click("p5_open");
        assertEquals(0, page.getStepIndex(), "a click on the second step's target while on the first");
        assertFalse(page.answeredCorrectly, "the wrong target");

        click("p5_file");
        assertTrue(page.answeredCorrectly);
        assertEquals(1, page.getStepIndex(), "the first step is done, the second is current");
        assertFalse(((ChoiceItem) page.getSteps().elementAt(0)).isEnabled(), "a done step is disabled");

        click("p5_open");
        assertTrue(page.answeredCorrectly);
        assertEquals(1, page.getStepIndex(), "the last step stays current once done");
        assertFalse(((ChoiceItem) page.getSteps().elementAt(1)).isEnabled());
        assertTrue(page.getPageItemById("p5_done").isShowing(), "the page ends with its feedback");
    }

    @Test
    void aRolePlayBranchShowsItsAnswersAndOnlyTheChosenResponse() throws Exception {
        open("sample01_t3p6v01");
        click("p6_score");
        assertEquals("t3p6a", shown());
        // the question's container stands above the answers' one
        Rectangle question = boxOf("p6a_question");
        Rectangle answers = boxOf("p6a_answer1");
        assertTrue(question.y + question.height <= answers.y, question + " over " + answers);
        // the answers' texts are painted; neither response shows before an answer
        BufferedImage shot = paint(page());
        for (String answer : new String[] {"p6a_answer1", "p6a_answer2"}) {
            assertTrue(darkPixels(shot, page().getPageItemById(answer)) > 50, answer + " painted");
        }
        assertFalse(page().getPageItemById("p6a_response1").isVisible());
        assertFalse(page().getPageItemById("p6a_response2").isVisible());
        // the buttons side by side in their own row below the answers
        String[] answerItems = {"p6a_answer1", "p6a_answer2"};
        String[] buttonItems = {"p6a_done", "p6a_continue", "p6a_exit"};
        assertAbove(answerItems, buttonItems);
        assertEquals(onPage("p6a_done").y, onPage("p6a_exit").y, "Done beside Exit the role play");

        click("p6a_answer1");
        click("p6a_done");
        assertTrue(page().getPageItemById("p6a_response1").isShowing(), "the chosen answer's response");
        assertFalse(page().getPageItemById("p6a_response2").isVisible());
        // the response in its own place, below the answers and above the buttons
        assertAbove(answerItems, new String[] {"p6a_response1"});
        assertAbove(new String[] {"p6a_response1"}, buttonItems);
    }

    /** Each item named first that shows ends above each item named second that shows begins. */
    static void assertAbove(String[] upper, String[] lower) throws Exception {
        List<String> wrong = new ArrayList<>();
        EventQueue.invokeAndWait(() -> {
            for (String u : upper) {
                for (String l : lower) {
                    Rectangle a = onPage(u);
                    Rectangle b = onPage(l);
                    if (a != null && b != null && a.y + a.height > b.y) {
                        wrong.add(u + " " + a + " not above " + l + " " + b);
                    }
                }
            }
        });
        assertTrue(wrong.isEmpty(), wrong.toString());
    }

    /** The bounds of the item in the page, null when it does not show. */
    static Rectangle onPage(String itemId) {
        Component c = page().getPageItemById(itemId);
        return c.isShowing() ? SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), page()) : null;
    }

    /** The bounds of the page's own container that holds the item. */
    static Rectangle boxOf(String itemId) {
        Component c = page().getPageItemById(itemId);
        while (c.getParent() != page()) {
            c = c.getParent();
        }
        return c.getBounds();
    }

    /** The page painted as the player paints it, on white. */
    static BufferedImage paint(Component page) throws Exception {
        BufferedImage[] shot = new BufferedImage[1];
        EventQueue.invokeAndWait(() -> shot[0] = PlayerRun.paintOver(page, Color.white));
        return shot[0];
    }

    /** The dark (text) pixels of the painted page inside the item's bounds. */
    static int darkPixels(BufferedImage shot, Component item) {
        Point at = SwingUtilities.convertPoint(item.getParent(), item.getLocation(), page());
        int dark = 0;
        for (int x = Math.max(0, at.x); x < Math.min(shot.getWidth(), at.x + item.getWidth()); x++) {
            for (int y = Math.max(0, at.y); y < Math.min(shot.getHeight(), at.y + item.getHeight()); y++) {
                Color c = new Color(shot.getRGB(x, y));
                if (c.getRed() + c.getGreen() + c.getBlue() < 240) {
                    dark++;
                }
            }
        }
        return dark;
    }

    @Test
    void aRolePlayGoesOnToTheBranchOfTheAnswerChosen() throws Exception {
        String[][] branches = {{"p6a_answer1", "t3p6b"}, {"p6a_answer2", "t3p6c"}};
        for (String[] branch : branches) {
            // explore: the answer's response, then Continue
            open("sample01_t3p6v01");
            click("p6_explore");
            assertEquals("t3p6a", shown(), "the role play starts on its first branch page");
            click(branch[0]);
            click("p6a_continue");
            assertEquals(branch[1], shown(), "explore " + branch[0]);

            // try it (scored): the answer, Done, then Continue
            open("sample01_t3p6v01");
            click("p6_score");
            click(branch[0]);
            click("p6a_done");
            click("p6a_continue");
            assertEquals(branch[1], shown(), "try it " + branch[0]);
        }
        // back on the summary, a rating's count is painted in its column left of its label
        click("p6c_continue");
        BufferedImage count = paint(page().getPageItemById("rating_poor")).getSubimage(0, 0, 10, 12);
        assertTrue(java.util.stream.IntStream.range(0, 120).anyMatch(i -> count.getRGB(i % 10, i / 10) != Color.white.getRGB()), "the count beside Poor answers:");
    }

    @Test
    void aRolePlaysVideoToggleNoLongerListensToThePlayerOnceItsPageIsFreed() throws Exception {
        open("sample01_t3p6v01");
        PageItemAwt toggle = page().getPageItemById("p6_videoToggle");
        assertTrue(toggle instanceof VideoToggleItemAwt);
        assertTrue(changeListeners().contains(toggle), "the shown page's toggle listens");
        // a page of another topic: the topic's pages are freed
        open("sample01_t2p2v01");
        assertFalse(changeListeners().contains(toggle), "the freed page's toggle is let go");
    }

    /** The listeners the player context tells of its changes (video mode on or off). */
    static List<Object> changeListeners() throws Exception {
        Field support = PlayerContext.class.getDeclaredField("propertyChangeSupport");
        support.setAccessible(true);
        return List.of(((PropertyChangeSupport) support.get(PlayerContext.getInstance())).getPropertyChangeListeners());
    }
}
