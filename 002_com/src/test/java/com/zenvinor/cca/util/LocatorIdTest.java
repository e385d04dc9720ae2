/*
 * Checks how LocatorIdFactory parses, prints, compares and creates locators. Before each test the
 * course id is set to "Sample01"; printed locators appear lower-case and gain the default version
 * v01. A locator's version is not part of its identity, so equals and hashCode ignore it. The last
 * cases cover special page and test locators, and the version state that resetAll clears.
 */
package com.zenvinor.cca.util;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LocatorIdTest {

    @BeforeEach
    void course() {
        // Given in mixed case on purpose; parsed locators still print in lower case.
        LocatorIdFactory.setCourseId("Sample01");
    }

    @Test
    void parsesAndPrintsBack() {
        CcaLocator page = LocatorIdFactory.parseLocatorId("Sample01_T1P2");
        // "Sample01_T1P2" is lower-cased and gets v01, and printing then parsing again yields the
        // same text.
        assertEquals("sample01_t1p2v01", page.toString());
        assertEquals("sample01_t1p2v01", LocatorIdFactory.parseLocatorId(page.toString()).toString());
        assertEquals("t1", page.getTopicId());
        assertEquals("p2", page.getPageId());
        assertEquals("sample01", page.getParentId());
        assertTrue(page.isTopicPage());
        assertFalse(page.isSpecialPage());
        // the version is not part of a locator's identity
        assertEquals(page, LocatorIdFactory.parseLocatorId("sample01_t1p2v07"));
        assertEquals(page, LocatorIdFactory.createLocatorIdInCurrent("t1", "p2"));
    }

    @Test
    void testAndSpecialPageLocators() {
        CcaLocator lessonPretest = LocatorIdFactory.createPrInCurrentB("l1");
        assertEquals("l1", lessonPretest.getLessonId());
        assertTrue(lessonPretest.isLessonPretest() && lessonPretest.isTestLocation());
        assertFalse(lessonPretest.isTopicPretest());

        CcaLocator topicTest = LocatorIdFactory.createMrInCurrent("t1");
        assertTrue(topicTest.isTopicTest() && topicTest.isTest());
        assertFalse(topicTest.isLessonTest());

        CcaLocator coursePretest = LocatorIdFactory.createCprInCurrent();
        assertTrue(coursePretest.isCoursePretest() && coursePretest.isCourseScope());

        CcaLocator intro = LocatorIdFactory.createSection06InCurrent("t1");
        // A topic introduction, created with createSection06InCurrent, counts as a lesson intro,
        // an info page and a special page at once.
        assertTrue(intro.isLessonIntro() && intro.isInfoPage() && intro.isSpecialPage());
        // a topic's introduction is a page of its topic (the map's Resume opens it with openLesson)
        assertTrue(intro.isTopicPage());
        assertTrue(LocatorIdFactory.createSection01InCurrentB("l1").isTestResults());
    }

    @Test
    void convertedCourseVideoLocatorKeepsItsVersion() {
        assertEquals("sample01_cvv01", LocatorIdFactory.convertLocatorId(LocatorIdFactory.createCvInCurrent()).toString());
        assertEquals("c_t1v01", LocatorIdFactory.convertLocatorId(LocatorIdFactory.parseLocatorId("c_t1v01")).toString());
    }

    @Test
    void aVersionSetAfterAResetComparesWithNoCodeKnownUntilTheCourseIsSetAgain() {
        // After resetAll a version set alone is not a known code, and no version compares as
        // newer, until setCourseId runs again.
        LocatorIdFactory.resetAll();
        LocatorIdFactory.setVersion("01");
        assertFalse(LocatorIdFactory.isKnownCode("01"));
        assertFalse(LocatorIdFactory.isNewerThanVersion("02"));
        LocatorIdFactory.setCourseId("Sample01");
        assertTrue(LocatorIdFactory.isKnownCode("01"));
    }

    @Test
    void equalLocatorsHashAlike() {
        CcaLocator page = LocatorIdFactory.parseLocatorId("sample01_t1p2v01");
        // The constructor takes mixed case; equal locators must also hash alike so that they work
        // as hash keys.
        CcaLocator fromCourse = new LocatorId("Sample01_T1P2v01");
        assertEquals(page, fromCourse);
        assertEquals(page.hashCode(), fromCourse.hashCode());
    }
}
