package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.AboutPage;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PlayerRun;
import com.zenvinor.cca.awt.TitleContainer;
import com.zenvinor.cca.awt.Toolbar;
import com.zenvinor.cca.awt.container.ResourceListContainer;
import com.zenvinor.cca.awt.item.ResourceListItem;
import com.zenvinor.cca.awt.item.ToggleResourcesButtonItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.item.ToggleItem2;
import com.zenvinor.cca.awt.item.jc;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * The course map as a launch of the whole course (CBTLAUNCH=sample01) shows it and as the
 * navigation bar's Map button opens it: the course goal, one row per lesson and topic of the sample
 * course with the topic's state, nothing painted in the unused strip above the header, a topic
 * opened by a click on its row, Take Test greyed in the rows of topics not started and none in the
 * rows without a test; the header's title box shows the course or the topic title; the best course
 * score once a topic test is taken, kept after a worse retake; Resume back to a topic's introduction.
 */
@Timeout(180)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CourseMapTest {

    /**
     * One player run is shared by all the tests. The per-class lifecycle and the set order let
     * each test start from where the previous one left the player (test 1 starts the first topic;
     * tests 3 to 5 rely on that).
     */
    PlayerRun run;

    @BeforeAll
    void open() throws Exception {
        // Without a display the whole class is skipped rather than failed, since Robot captures
        // and clicks need a screen.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        // The whole-course launch is what makes the map the first page, which the first test waits
        // for.
        run = new PlayerRun("CBTLAUNCH=sample01");
        run.waitForFirstPage();
    }

    @AfterAll
    void stop() {
        // run is null when the constructor threw or the display check skipped the class.
        if (run != null) {
            run.close();
        }
    }

    @Test
    @Order(1)
    void courseMapListsLessonsAndTopicsWithTheirStateAndOpensOne() throws Exception {
        // the launch of the whole course starts on the map
        PlayerRun.waitFor(() -> PlayerRun.nav().getCurrentPage() instanceof CourseMapPage, "the course map");
        // This waits for the player to go idle so layout and painting are done before sizes and
        // screen colours are read.
        PlayerRun.settle();
        CourseMapPage map = (CourseMapPage) PlayerRun.nav().getCurrentPage();
        // the second navigation section above the header is not in use: nothing of it is on screen
        Component unused = (Component) NavBarController.getInstance().getSecondPage();
        assertFalse(unused.isEnabled());
        // A single colour means the screen there is one plain ground; any painting in the strip
        // gives more than one.
        assertEquals(1, screenColours(unused), "something painted in the strip of the unused section");

        // the course goal beside its label, as high as its text
        TextItem2 goal = (TextItem2) map.getPageItemById("goal_id");
        assertEquals(CcaPlayerContext.getCourseInfo().getGoal(), goal.getText2());
        PlayerRun.assertOnScreen(goal, run.host.getFrame());
        // shownHeight clips the goal by every ancestor, so a parent too short for the text fails
        // here even when the goal itself is tall enough.
        assertTrue(shownHeight(goal) >= goal.getHeight(), "goal text shown " + shownHeight(goal) + " of " + goal.getHeight());

        List<String> lessons = new ArrayList<>();
        List<String> topics = new ArrayList<>();
        // Lesson headings and topic rows are told apart. Rows that are neither lesson-only nor
        // have a course item are skipped.
        for (Object child : map.getContentPanel().getChildComponents()) {
            if (child instanceof CourseMapItemRow) {
                CourseMapItemRow row = (CourseMapItemRow) child;
                if (row.isLessonOnly()) {
                    lessons.add(row.getCourseLesson().getTitle());
                } else if (row.getCourseItem() != null) {
                    topics.add(row.getCourseItem().getTitle());
                }
            }
        }
        assertEquals(List.of("Getting Started"), lessons);
        List<String> courseTopics = new ArrayList<>();
        for (CoursePage topic : CcaPlayerContext.getCourseInfo().getChapters()[0].getTopics()) {
            courseTopics.add(topic.getTitle());
        }
        assertEquals(courseTopics, topics);
        assertEquals(List.of("Courses and Lessons", "Topics and Pages"), topics.subList(0, 2));
        // each row shows its topic's state in its state column: nothing is started yet
        for (CourseMapItemRow row : topicRows(map)) {
            assertShowsState(row, CourseMapItemRow.notStartedImage);
        }
        assertOffers(map, "M_InstructionStart", "M_BeginCourseToolTip");

        // the first topic opened from its row and its first page shown: back on the map, the
        // topic is started, the last one (never opened by these tests) is not
        CoursePage first = CcaPlayerContext.getCourseInfo().getChapters()[0].getTopics()[0];
        // Opening the topic is followed by a press of Next, which is what gets the topic counted
        // as started.
        openTopic(topicRows(map).get(0));
        run.press((Component) NavBarController.getInstance().getNavigationContainer().getNextButton());
        // Either status is accepted; the state image expected below is chosen from the status
        // reached.
        PlayerRun.waitFor(() -> first.getStatus() == 2 || first.getStatus() == 4, "the first topic started");
        map = openMap();
        // the learner has a place to go back to: the instruction and the Resume button say so
        assertOffers(map, "M_InstructionReturn", "M_BookmarkToolTip");
        List<CourseMapItemRow> topicRows = topicRows(map);
        assertShowsState(topicRows.get(0), first.getStatus() == 4 ? CourseMapItemRow.completeImage
                : CourseMapItemRow.startedImage);
        assertShowsState(topicRows.get(topicRows.size() - 1), CourseMapItemRow.notStartedImage);
        // Take Test is on in the started topic's row, and drawn greyed where the topic is not started
        Component on = PlayerRun.takeTestButton(first.getTitle());
        Component off = PlayerRun.takeTestButton(topicRows.get(topicRows.size() - 1).getCourseItem().getTitle());
        assertTrue(on.isEnabled() && !off.isEnabled());
        // A greyed button is drawn lighter, so its darkest pixel has a larger r + g + b than the
        // enabled one's.
        assertTrue(darkest(on) < darkest(off), "a disabled Take Test drawn as an enabled one");
        // and on screen the rows lie inside the page, which paints them
        assertTrue(paintedColours(map, topicRows.get(0)) > 1, map.getBounds() + " " + topicRows.get(0).getBounds());

        // a click on the second topic's title opens the topic
        openTopic(topicRows.get(1));
        assertEquals("t2", PlayerRun.nav().getCurrentPage().getPageData().getLocator().getTopicId());
    }

    @Test
    @Order(2)
    void theHeaderShowsTheCourseTitleOnTheMapAndTheTopicTitleInTheTopic() throws Exception {
        CourseMapPage map = openMap();
        TextItem2 title = headerTitle();
        assertEquals(CcaPlayerContext.getCourseInfo().getTitle(), title.getText2());
        PlayerRun.assertOnScreen(title, run.host.getFrame());
        assertTrue(screenColours(title) > 1, "the title is painted " + title.getBounds());

        // a topic opened from its row shows the topic's title there
        CourseMapItemRow row = topicRows(map).get(0);
        openTopic(row);
        assertEquals(row.getCourseItem().getTitle(), headerTitle().getText2());
    }

    @Test
    @Order(3)
    void theMapShowsTheBestCourseScoreOnceATopicTestIsTaken() throws Exception {
        // the about page opened from Resources and closed first: its Close button's toolbar stops no test
        openMap();
        run.press((Component) NavBarController.getInstance().getNavBarWindow().getResourcesButton());
        PlayerRun.clickAt(((ResourceListContainer) ToggleResourcesButtonItem.getResourcesContainer()).getItem(ResourceListItem.TAG_SETTINGS), 5, 5);
        PlayerRun.waitFor(() -> PlayerRun.nav().getCurrentPage() instanceof AboutPage, "the about page");
        PlayerRun.settle();
        // The Close button belongs to the toolbar that the extension helper holds while the about
        // page shows.
        run.press((Component) ((Toolbar) ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().getCurrentItem()).getButtons().get("CloseAboutButton"));
        PlayerRun.waitFor(() -> PlayerRun.nav().getCurrentPage() instanceof CourseMapPage, "the course map");
        PlayerRun.takeTestFromTheMap("Check Your Knowledge", run.host.getFrame());
        PlayerRun.answerTheTopicTest(true, run.host.getFrame());
        CourseMapPage map = openMap();
        String score = map.scoreValue2.getText2();
        // Only the form is checked: some text ending in digits and a percent sign.
        assertTrue(score.matches(".*\\d+%"), score);
        PlayerRun.assertOnScreen(map.scoreValue2, run.host.getFrame());
        // a worse retake leaves the best course score as it was
        PlayerRun.takeTestFromTheMap("Check Your Knowledge", run.host.getFrame());
        PlayerRun.answerTheTopicTest(false, run.host.getFrame());
        // A string comparison, so even a changed format of the same score fails.
        assertEquals(score, openMap().scoreValue2.getText2());
    }

    @Test
    @Order(4)
    void resumeGoesBackToTheIntroductionOfATopic() throws Exception {
        // only the introduction of a topic seen, then the map: Resume shows the introduction again
        openTopic(topicRows(openMap()).get(2));
        String intro = PlayerRun.shown();
        assertTrue(intro.endsWith("s06"), intro);
        // The map is opened straight from the introduction, so that page is the place Resume
        // returns to.
        openMap();
        run.press((Component) NavBarController.getInstance().getNavigationContainer().getBookmarkButton());
        // A wait rather than an assert, since the press only queues the navigation.
        PlayerRun.waitFor(() -> intro.equals(PlayerRun.shown()), "the topic's introduction");
    }

    @Test
    @Order(5)
    void onlyTheRowsOfTopicsWithATestOfferIt() throws Exception {
        // the topic without a test started: its row, as the lesson heading's, offers no Take Test
        // (none painted, none to click), the row of the topic with a test does
        openTopic(topicRows(openMap()).get(2));
        // Next from the introduction is what marks the topic attempted, as checked below.
        run.press((Component) NavBarController.getInstance().getNavigationContainer().getNextButton());
        CourseMapPage map = openMap();
        CourseMapItemRow media = topicRows(map).get(2);
        assertTrue(media.getCourseItem().isAttempted(), "the topic is started");
        // The Take Test slot of a row is its ToggleItem2; it is present but disabled and unpainted
        // where there is no test.
        Component none = PlayerRun.find(media, c -> c instanceof ToggleItem2);
        Component heading = PlayerRun.find(lessonRow(map), c -> c instanceof ToggleItem2);
        Component test = PlayerRun.takeTestButton("Check Your Knowledge");
        for (Component c : List.of(none, heading)) {
            assertFalse(c.isEnabled());
            assertEquals(1, screenColours(c), "Take Test painted in a row without a test");
        }
        assertTrue(test.isEnabled() && screenColours(test) > 1);
    }

    /** The row of the map's lesson heading. */
    static CourseMapItemRow lessonRow(CourseMapPage map) {
        for (Object child : map.getContentPanel().getChildComponents()) {
            if (child instanceof CourseMapItemRow && ((CourseMapItemRow) child).isLessonOnly()) {
                return (CourseMapItemRow) child;
            }
        }
        // It fails rather than returning null, so a map without a lesson heading stops the test
        // here.
        throw new AssertionError("no lesson heading");
    }

    /** The rows of the map's topics. */
    static List<CourseMapItemRow> topicRows(CourseMapPage map) {
        List<CourseMapItemRow> rows = new ArrayList<>();
        for (Object child : map.getContentPanel().getChildComponents()) {
            // Only rows with a course item count, which excludes the lesson heading.
            if (child instanceof CourseMapItemRow && ((CourseMapItemRow) child).getCourseItem() != null) {
                rows.add((CourseMapItemRow) child);
            }
        }
        return rows;
    }

    /** The map's instruction begins with the one text and the bar's bookmark button reads the other. */
    static void assertOffers(CourseMapPage map, String instruction, String button) {
        String shown = ((TextItem2) map.getPageItemById("instruct_id")).getText2();
        // startsWith, since the instruction may go on past the resource text.
        assertTrue(shown.startsWith(PlayerContext.getResource(instruction)), shown);
        assertEquals(PlayerContext.getResource(button),
                ((zb) NavBarController.getInstance().getNavigationContainer().getBookmarkButton()).getText().trim());
    }

    /** The row's state column is on screen and shows the image. */
    void assertShowsState(CourseMapItemRow row, Object image) throws Exception {
        assertNotNull(row.statusItem, "state column");
        PlayerRun.assertOnScreen((Component) row.statusItem, run.host.getFrame());
        assertSame(image, shownState(row), row.getCourseItem().getTitle());
    }

    /** A click on the row's title (past the row's 20 px indent), and the topic it opens. */
    static void openTopic(CourseMapItemRow row) throws Exception {
        jc title = row.buttonItem2;
        // x = 60 clicks the title text past the row's 20 px indent; y is the row's middle.
        PlayerRun.clickAt(title, 60, title.getHeight() / 2);
        // This only waits for a page other than the map; callers check which topic it is.
        PlayerRun.waitFor(() -> !(PlayerRun.nav().getCurrentPage() instanceof CourseMapPage), "the topic");
        PlayerRun.settle();
    }

    /** The map, opened with the navigation bar's Map button unless it is shown already. */
    CourseMapPage openMap() throws Exception {
        // No press when the map is current, so a test may call this from the map or from a topic.
        if (!(PlayerRun.nav().getCurrentPage() instanceof CourseMapPage)) {
            run.press((Component) NavBarController.getInstance().getNavBarWindow().getCoursemapButton());
            PlayerRun.waitFor(() -> PlayerRun.nav().getCurrentPage() instanceof CourseMapPage, "the course map");
            PlayerRun.settle();
        }
        return (CourseMapPage) PlayerRun.nav().getCurrentPage();
    }

    /** The label of the title box in the player's header. */
    static TextItem2 headerTitle() {
        for (Component c : PlayerRun.nav().getHeader().getHeaderBar().getComponents()) {
            if (c instanceof TitleContainer) {
                return ((TitleContainer) c).getTitleLabel();
            }
        }
        throw new AssertionError("no title box in the header");
    }

    /** How much of the component's height its ancestors up to the window leave visible. */
    static int shownHeight(Component c) throws Exception {
        // The array carries the result out of the lambda run on the event thread.
        int[] shown = new int[1];
        EventQueue.invokeAndWait(() -> {
            Rectangle area = new Rectangle(c.getSize());
            // Each step moves the area into the parent's coordinates and clips it to the parent's
            // size, up to the component without a parent. For example, a 40 px high component at y
            // = 30 in a 50 px parent keeps 30..50, i.e. 20 shown.
            for (Component at = c; at.getParent() != null; at = at.getParent()) {
                area.translate(at.getX(), at.getY());
                area = area.intersection(new Rectangle(at.getParent().getSize()));
            }
            // A disjoint intersection has a negative height; it is reported as 0.
            shown[0] = Math.max(0, area.height);
        });
        return shown[0];
    }

    /** The screen over the component's area. */
    static BufferedImage onScreen(Component c) throws Exception {
        Rectangle[] area = new Rectangle[1];
        // Geometry is read on the event thread; the capture is taken outside it.
        EventQueue.invokeAndWait(() -> area[0] = new Rectangle(c.getLocationOnScreen(), c.getSize()));
        return new Robot().createScreenCapture(area[0]);
    }

    /** The colours on the screen over the component's area. */
    static int screenColours(Component c) throws Exception {
        BufferedImage shot = onScreen(c);
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                // Distinct RGB values are counted, so a plain area gives exactly 1.
                colours.add(shot.getRGB(x, y));
            }
        }
        return colours.size();
    }

    /** The darkest colour's r + g + b on the screen over the component's area. */
    static int darkest(Component c) throws Exception {
        BufferedImage shot = onScreen(c);
        // The start is the brightest sum (white, 765), and any darker pixel lowers it.
        int darkest = 3 * 255;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                Color colour = new Color(shot.getRGB(x, y));
                darkest = Math.min(darkest, colour.getRed() + colour.getGreen() + colour.getBlue());
            }
        }
        return darkest;
    }

    /** The colours the page paints over the row's area inside the page (0: the row is not in it). */
    static int paintedColours(Component page, Component row) throws Exception {
        Set<Integer> colours = new HashSet<>();
        EventQueue.invokeAndWait(() -> {
            // validate first, so the row's bounds are current before they are converted into page
            // coordinates.
            page.validate();
            Rectangle area = SwingUtilities.convertRectangle(row, new Rectangle(row.getSize()), page)
                    .intersection(new Rectangle(page.getSize()));
            if (area.isEmpty()) {
                return;
            }
            BufferedImage shot = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = shot.getGraphics();
            // The white ground means unpainted pixels still count as one colour, so more than one
            // colour needs actual painting.
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, page.getWidth(), page.getHeight());
            // printAll draws off screen, so windows covering the page do not affect the count.
            page.printAll(g);
            g.dispose();
            for (int x = area.x; x < area.x + area.width; x++) {
                for (int y = area.y; y < area.y + area.height; y++) {
                    colours.add(shot.getRGB(x, y));
                }
            }
        });
        return colours.size();
    }

    /** The state image the row shows in its state column. */
    static Object shownState(CourseMapItemRow row) throws Exception {
        // The field is read by name; renaming statusImage breaks this.
        Field image = CourseMapItemRow.class.getDeclaredField("statusImage");
        image.setAccessible(true);
        return image.get(row);
    }
}
