package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.PlayerRun;
import com.zenvinor.cca.awt.item.jc;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.player.CcaPlayerContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.Timeout;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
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
 * The course map as NavigationMgr.showCourseMap shows it: one row per lesson and topic of the
 * sample course with the topic's state, and a topic opened by a click on its row.
 */
@Timeout(180)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CourseMapTest {

    PlayerRun run;

    @BeforeAll
    void open() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        run = PlayerRun.shared();
    }


    @Test
    void courseMapListsLessonsAndTopicsWithTheirStateAndOpensOne() throws Exception {
        // the first topic, opened at start, is marked started once its first page is recorded
        CoursePage first = CcaPlayerContext.getCourseInfo().getChapters()[0].getTopics()[0];
        PlayerRun.waitFor(() -> first.getStatus() == 2 || first.getStatus() == 4, "the first topic started");
        PlayerRun.step(() -> PlayerRun.nav().showCourseMap());
        assertTrue(PlayerRun.nav().getCurrentPage() instanceof CourseMapPage,
                String.valueOf(PlayerRun.nav().getCurrentPage()));
        CourseMapPage map = (CourseMapPage) PlayerRun.nav().getCurrentPage();
        // the rows show their details (state image, type) in the menu view
        PlayerRun.step(() -> map.getContentPanel().onVisibilityChange(false));

        List<String> lessons = new ArrayList<>();
        List<String> topics = new ArrayList<>();
        List<CourseMapItemRow> topicRows = new ArrayList<>();
        for (Object child : map.getContentPanel().getChildComponents()) {
            if (child instanceof CourseMapItemRow) {
                CourseMapItemRow row = (CourseMapItemRow) child;
                if (row.isLessonOnly()) {
                    lessons.add(row.getCourseLesson().getTitle());
                } else if (row.getCourseItem() != null) {
                    topics.add(row.getCourseItem().getTitle());
                    topicRows.add(row);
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

        // each row shows its topic's state: the first topic was opened at start, the last one
        // is never opened by these tests
        for (CourseMapItemRow row : topicRows) {
            assertNotNull(row.statusItem, "state column");
            int status = row.getCourseItem().getStatus();
            Object expected = status == 4 ? CourseMapItemRow.completeImage
                    : status == 2 ? CourseMapItemRow.startedImage : CourseMapItemRow.notStartedImage;
            assertSame(expected, shownState(row), row.getCourseItem().getTitle());
        }
        assertNotSame(CourseMapItemRow.notStartedImage, shownState(topicRows.get(0)));
        assertSame(CourseMapItemRow.notStartedImage, shownState(topicRows.get(topicRows.size() - 1)));
        // and on screen the rows lie inside the page, which paints them
        assertTrue(paintedColours(map, topicRows.get(0)) > 1, map.getBounds() + " " + topicRows.get(0).getBounds());

        // a click on the second topic's title (past the row's 20 px indent) opens the topic
        jc title = topicRows.get(1).buttonItem2;
        PlayerRun.clickAt(title, 60, title.getHeight() / 2);
        PlayerRun.waitFor(() -> !(PlayerRun.nav().getCurrentPage() instanceof CourseMapPage), "the topic");
        assertEquals("t2", PlayerRun.nav().getCurrentPage().getPageData().getLocator().getTopicId());
    }

    /** The colours the page paints over the row's area inside the page (0: the row is not in it). */
    static int paintedColours(Component page, Component row) throws Exception {
        Set<Integer> colours = new HashSet<>();
        EventQueue.invokeAndWait(() -> {
            page.validate();
            Rectangle area = SwingUtilities.convertRectangle(row, new Rectangle(row.getSize()), page)
                    .intersection(new Rectangle(page.getSize()));
            if (area.isEmpty()) {
                return;
            }
            BufferedImage shot = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = shot.getGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, page.getWidth(), page.getHeight());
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
        Field image = CourseMapItemRow.class.getDeclaredField("statusImage");
        image.setAccessible(true);
        return image.get(row);
    }
}
