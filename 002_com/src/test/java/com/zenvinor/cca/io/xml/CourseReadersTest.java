/*
 * Loads the packaged sample course from the classpath into a Course2, and checks each reader along
 * the way. CourseReader builds lessons and topics, CourseXmlLoader fills a topic from its own
 * file, and PublishedCourseReader with TemplatePageLoader builds a page from its template. Each
 * test gets a newly read course, and the course id is set in LocatorIdFactory first so that
 * locators are created for sample01. The last cases cover XML parsing details and the errors
 * raised for missing and malformed files.
 */
package com.zenvinor.cca.io.xml;

import com.zenvinor.cca.io.course.Course2;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseLesson;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.courseinterface.CourseSlide;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.io.xml.XmlElement;
import com.zenvinor.shared.io.xml.XmlException;
import com.zenvinor.shared.io.xml.XmlParser;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Reads the sample course (src/main/resources/samples/Content/cca/sample01) through the course,
 * topic, page and template readers into the course model.
 */
@Timeout(30)
class CourseReadersTest {
    /**
     * A classpath folder, so url() resolves files against the test resources rather than the
     * working directory.
     */
    private static final String OUTPUT = "/samples/Content/cca/sample01/output/";

    private Course2 course;

    private static String url(String file) {
        // Class.getResource returns null for a missing file, so a wrong name fails here with a
        // NullPointerException.
        return CourseReadersTest.class.getResource(OUTPUT + file).toString();
    }

    @BeforeEach
    void readCourse() throws Exception {
        // Must come before the course is read, because locators such as sample01_t1p2v01 take
        // their prefix from this course id.
        LocatorIdFactory.setCourseId("sample01");
        course = new Course2();
        new CourseReader(null, url("sample01.xml")).loadCourse(course);
    }

    @Test
    void courseFileGivesLessonsAndTopics() {
        assertEquals("sample01", course.getId());
        assertEquals("Sample Course", course.getTitle());
        assertEquals("SH", course.getCourseType());
        assertTrue(course.isNavigable());
        CourseChapter[] lessons = course.getChapters();
        assertEquals(1, lessons.length);
        assertEquals("Getting Started", lessons[0].getTitle());
        CoursePage[] topics = lessons[0].getTopics();
        assertEquals(4, topics.length);
        assertEquals("t2", topics[1].getId());
        assertEquals("t2.xml", topics[1].getFileName());
        assertEquals("Topics and Pages", topics[1].getTitle());
        // Only objectives marked as tested count, and the sample has two of them.
        assertEquals(2, course.getTestableObjectiveCount());
        // topics are found and stepped through by locator
        assertSame(topics[0], course.getTopic(LocatorIdFactory.createVersionInCurrent("t1")));
        assertSame(topics[1], course.getNextTopic(topics[0].getLocator()));
        assertEquals(lessons[0].getLessonLocator(), course.getLessonForTopic(topics[1].getLocator()));
    }

    @Test
    void topicFileGivesObjectivesLearningPointsAndPages() throws Exception {
        CoursePage topic = course.getChapters()[0].getTopics()[0];
        // Fills the topic already created by the course file with the contents of its own file;
        // the course is passed in so that objectives and pages can be linked to it.
        new CourseXmlLoader(null, url("t1/t1.xml")).loadCourse(topic, course);

        assertEquals("What a course and a lesson are.", topic.getIntro());
        CourseSlide[] slides = topic.getSlides();
        assertEquals(1, slides.length);
        assertEquals("A course holds lessons", slides[0].getTitle());
        CourseModule[] pages = topic.getPages();
        assertEquals(2, pages.length);
        assertEquals("p2", pages[1].getId());
        assertEquals("p2.xml", pages[1].getFileName());
        // Page locators are built from the course id, the topic id and the page id, with the
        // default version v01.
        assertEquals("sample01_t1p2v01", pages[1].getLocator().toString());

        CourseLesson[] objectives = topic.getObjectives();
        assertEquals(1, objectives.length);
        assertEquals("terminal", objectives[0].getObjectiveType());
        assertTrue(objectives[0].isTested());
        assertEquals("p3", objectives[0].getPages()[0].getId());
        // Pages point back to the objective that owns them, not to a copy.
        assertSame(objectives[0], objectives[0].getPages()[0].getObjective());
        assertEquals(1, objectives[0].getPreTestQuestionCount());
        assertTrue(objectives[0].containsTopicRef(topic.getLocator()));
    }

    @Test
    void pageIsBuiltFromItsTemplate() throws Exception {
        CoursePage topic = course.getChapters()[0].getTopics()[0];
        new CourseXmlLoader(null, url("t1/t1.xml")).loadCourse(topic, course);
        CourseModule page = topic.getPages()[0];

        PublishedCourseReader reader = new PublishedCourseReader(null, url("t1/p1.xml"));
        // Must run before getTemplateFileName and getItems, which report what this load read from
        // p1.xml.
        reader.loadWithVideoItems();
        assertEquals("exercise_overview.xml", reader.getTemplateFileName());

        // The loader is given the template's path, but the document itself is parsed from the
        // classpath and handed over with setTemplateDocument.
        TemplatePageLoader template = new TemplatePageLoader(null, "assets/templates/" + reader.getTemplateFileName());
        try (InputStream in = getClass().getResourceAsStream("/assets/templates/exercise_overview.xml")) {
            template.setTemplateDocument(new XmlParser().parse(in));
        }
        // Merges the page's items into the template's containers, resolving relative files against
        // the topic folder.
        template.buildPage(page, reader.getItems(), url("t1/"), new Hashtable(), "t1");

        assertEquals("exercise_overview", page.getTypeName());
        CourseTree[] containers = page.getContainers();
        assertEquals(1, containers.length);
        assertEquals("main_container", containers[0].getCategory());
        CourseTopic[] items = containers[0].getItems();
        assertEquals(2, items.length);
        // the template item takes the page's id, key and text, and keeps its own style
        assertEquals("p1_title", items[0].getId());
        assertEquals("title", items[0].getKey());
        assertEquals("text_item_standard", items[0].getVariantName());
        assertEquals("A course holds lessons", items[0].getProperties().getString("value"));
        // The style property is a Hashtable of the template's style keys, so the font size comes
        // from the template, not from the page.
        assertEquals("18", ((Hashtable) items[0].getProperties().getObject("style")).get("textItem.font.size"));
        assertEquals("A course is made of lessons; each lesson holds topics.", items[1].getProperties().getString("value"));
    }

    @Test
    void eachModeOfAGraphicsShowEffectKeepsItsOwnSettings() throws Exception {
        XmlElement graphic = new XmlParser().parseString("<graphic_item id=\"g\"><ShowEffectItem delay=\"5\">"
                + "<effect mode=\"fly\" type=\"in\" direction=\"e\"></effect><effect mode=\"fade\" type=\"out\"></effect>"
                + "</ShowEffectItem></graphic_item>");
        // ShowEffectItem's properties are keyed both by its own attributes and by each effect's
        // mode, so the fly and fade settings stay apart instead of overwriting each other.
        Hashtable show = (Hashtable) XmlObjectFactory.createItem(null, graphic).getProperties().getObject("ShowEffectItem");
        assertEquals("5", show.get("delay"));
        assertEquals(Map.of("mode", "fly", "type", "in", "direction", "e"), show.get("fly"));
        assertEquals(Map.of("mode", "fade", "type", "out"), show.get("fade"));
    }

    @Test
    void missingFileGivesTheReadersError() {
        String missing = url("sample01.xml").replace("sample01.xml", "nothere.xml");
        // Both readers open their file when they are constructed, so a missing file fails at
        // construction with IOException.
        assertThrows(IOException.class, () -> new CourseReader(null, missing));
        assertThrows(IOException.class, () -> new CourseXmlLoader(null, missing));
    }

    @Test
    void emptyElementWithoutAttributesKeepsItsName() throws Exception {
        XmlElement page = new XmlParser().parseString("<page><item/><item/></page>");
        // A self-closing element with no attributes must still count as an element with its name.
        assertEquals(2, page.countChildrenNamed("item"));
    }

    @Test
    void malformedFileGivesTheParsersError(@TempDir Path dir) throws Exception {
        Path bad = dir.resolve("bad.xml");
        // The elements are left unclosed. The file exists, so construction succeeds, and the error
        // comes only when loadCourse parses it.
        Files.write(bad, "<course><lesson id=\"l1\"><lessonTitle>x</lessonTitle>".getBytes("UTF-8"));
        CourseReader reader = new CourseReader(null, bad.toUri().toString());
        assertThrows(XmlException.class, () -> reader.loadCourse(new Course2()));
    }
}
