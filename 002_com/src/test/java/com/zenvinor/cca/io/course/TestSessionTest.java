/*
 * Tests TestSession's question picking, the way through the test, scoring, a test left unanswered,
 * and retries, all on pages held in memory. Session overrides getTopics to return the single topic
 * built in topicWithAPool, and getPage to read a Hashtable keyed by locator. question() creates
 * and stores a Question page for a locator on first use, so getPage finds only pages a test has
 * touched. Each test calls startTest before it reads getModules. CourseSettings is reset after
 * every test because the scoring test sets CCA_COMPLETION_THRESHOLD.
 */
package com.zenvinor.cca.io.course;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.templatePage.AssessmentPage;
import com.zenvinor.cca.io.courseinterface.CourseLesson;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.util.CourseSettings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.util.Hashtable;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules of the test session: questions picked from the objectives' pools, the way through
 * them, the score against the pass mark, a test left with no answer, retakes and retries. The
 * session is given its topic and question pages directly, as the course loader and the
 * prefetcher give them in the player.
 */
@Timeout(20)
class TestSessionTest {

    /** a question page of the test, answered or not */
    static class Question extends AssessmentPage {
        /**
         * Keeps the node as the page's data; the node holds the locator that question() set on it.
         */
        Question(CourseModule data) {
            pageData = data;
        }

        /**
         * Marks the page visited with visitState 1 and records whether it was right; a page that
         * is created but never answered keeps its starting visit state.
         */
        void answer(boolean right) {
            visitState = 1;
            answeredCorrectly = right;
        }
    }

    /** the session over one topic, with the pages it would get from the prefetcher */
    static class Session extends TestSession {
        final CoursePage topic;
        final Hashtable pages = new Hashtable();

        Session(CoursePage topic) {
            // The constructor argument is null; the session gets its topic and pages through the
            // two overrides below.
            super(null);
            this.topic = topic;
        }

        protected CoursePage[] getTopics(CcaLocator test) {
            return new CoursePage[] { topic };
        }

        /**
         * Gives null for any locator that was never passed to question().
         */
        public PageAwt getPage(CcaLocator locator) {
            return (PageAwt) pages.get(locator);
        }

        /**
         * Builds the page lazily; later calls with an equal locator return the same Question, so
         * the test's answer and the session's lookup act on one object.
         */
        Question question(CcaLocator locator) {
            Question q = (Question) pages.get(locator);
            if (q == null) {
                Node data = new Node();
                data.setLocator(locator);
                q = new Question(data);
                pages.put(locator, q);
            }
            return q;
        }
    }

    private Group pool;
    private Course topic;
    private Session session;
    private CcaLocator test;

    private static Node page(String id) {
        Node n = new Node();
        n.setId(id);
        n.setCourseId("t1");
        return n;
    }

    /**
     * The tested pool asks for 2 of its 3 pages; the untested objective's p21 must never be
     * picked.
     */
    @BeforeEach
    void topicWithAPool() {
        LocatorIdFactory.setCourseId("sample01");
        pool = new Group();
        pool.setTested(true);
        pool.setTopicTestQuestionCount(2);
        pool.setPages(new CourseModule[] { page("p11"), page("p12"), page("p13") });
        Group untested = new Group();
        untested.setTested(false);
        untested.setPages(new CourseModule[] { page("p21") });
        topic = new Course();
        topic.setId("t1");
        topic.setObjectives(new CourseLesson[] { pool, untested });
        session = new Session(topic);
        // Built after setCourseId, so the test locator belongs to course sample01, topic t1.
        test = LocatorIdFactory.createMrInCurrent("t1");
    }

    @AfterEach
    void resetSettings() {
        CourseSettings.resetInstance();
    }

    /**
     * Joins the module ids with spaces and trims the trailing space, e.g. p11,p12 gives "p11 p12".
     */
    private static String ids(CourseModule[] modules) {
        StringBuilder sb = new StringBuilder();
        for (CourseModule m : modules) {
            sb.append(m.getId()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    void picksTheObjectivesCountUnseenQuestionsFirstAndSkipsUntestedObjectives() {
        session.startTest(test);
        assertEquals("p11 p12", ids(session.getModules()));
        // a retake asks the question not seen yet first
        session.resetAnswers();
        // p13 went unseen in the first pick, so the retake puts it ahead of p11.
        assertEquals("p13 p11", ids(session.getModules()));
        // an objective asking for more questions than its pool holds gets the whole pool
        pool.setTopicTestQuestionCount(5);
        session.startTest(test);
        // Asking for 5 questions from a pool of 3 gives all 3 pages.
        assertEquals(3, session.getModules().length);
    }

    @Test
    void leadsFromTheStartPageThroughTheQuestionsToTheExit() {
        session.startTest(test);
        CcaLocator start = session.getStartPage(true);
        assertTrue(start.isTestEntry(), start.toString());
        // The session is not in progress until the first getNextPage leaves the start page.
        assertFalse(session.isTestInProgress());
        CcaLocator first = session.getNextPage();
        assertTrue(session.isTestInProgress());
        assertEquals(session.getModules()[0].getLocator(), first);
        assertEquals(session.getModules()[1].getLocator(), session.getNextPage());
        CcaLocator exit = session.getNextPage();
        // the exit is the results summary, marked as the exit of the test
        assertTrue(exit.isTestExit() && exit.isTestResults(), exit.toString());
        assertEquals(session.getModules()[1].getLocator(), session.getPreviousPage());
        assertEquals(first, session.getPreviousPage());
        // Going back from the first question gives null, not the start page.
        assertNull(session.getPreviousPage());
        assertTrue(session.getReturnItem().isTestResults());
    }

    @Test
    void scoresTheAnswersAgainstThePassMark() {
        pool.setTopicTestQuestionCount(3);
        session.startTest(test);
        CourseModule[] q = session.getModules();
        session.question(q[0].getLocator()).answer(true);
        session.question(q[1].getLocator()).answer(false);
        session.question(q[2].getLocator());
        // q[2] exists only as a page with no answer, so the answered count is 2 (one right, one
        // wrong) and the test is not complete.
        assertEquals(2, session.getAnsweredCount());
        assertFalse(session.isComplete());

        // One right of three is about 33.3%, which passes at 30 and fails at 50; complete() reads
        // the threshold again each time it runs.
        CourseSettings.getInstance().setProperty("CCA_COMPLETION_THRESHOLD", "30");
        session.getNextPage();
        session.complete();
        assertTrue(session.isEvaluated());
        assertEquals(1, session.getScore());
        assertEquals(3, session.getPossibleScore());
        assertEquals(100.0 / 3, session.getScorePercent(), 0.001);
        assertTrue(session.isPassed());
        assertTrue(session.isComplete());

        CourseSettings.getInstance().setProperty("CCA_COMPLETION_THRESHOLD", "50");
        session.complete();
        assertFalse(session.isPassed());
    }

    @Test
    void aTestLeftWithNoAnswerIsNotScored() {
        session.startTest(test);
        session.getNextPage();
        session.reset();
        assertFalse(session.isTestInProgress());
        assertFalse(session.isEvaluated());
        // Leaving before any answer keeps the test unscored, and the percent stays at -1.
        assertEquals(-1, session.getScorePercent(), 0.0);

        // with one answer, leaving the test scores it
        session.getNextPage();
        session.question(session.getModules()[0].getLocator()).answer(true);
        session.reset();
        assertTrue(session.isEvaluated());
        // One right answer out of the two picked questions gives 50%.
        assertEquals(50.0, session.getScorePercent(), 0.001);
    }

    @Test
    void retriesOnlyTheQuestionsMissed() {
        pool.setTopicTestQuestionCount(3);
        session.startTest(test);
        CourseModule[] q = session.getModules();
        session.question(q[0].getLocator()).answer(true);
        Question wrong = session.question(q[1].getLocator());
        wrong.answer(false);
        Question skipped = session.question(q[2].getLocator());
        // No retry is offered until complete() has scored the test; after that q[1] (wrong) and
        // q[2] (skipped) count as missed.
        assertFalse(session.canRetry());
        session.complete();
        assertTrue(session.canRetry());

        session.retry();
        assertTrue(session.isRetryMode());
        assertFalse(session.isEvaluated());
        // Without the flag only the 2 missed questions are counted; with it, all 3.
        assertEquals(2, session.getPageCount(false));
        assertEquals(3, session.getPageCount(true));
        assertTrue(session.isRetryQuestion(wrong));
        assertFalse(session.isRetryQuestion(session.question(q[0].getLocator())));
        // the missed question is asked again from scratch
        assertEquals(0, wrong.getVisitState());
        assertEquals(q[1].getLocator(), session.getNextPage());
        assertEquals(q[2].getLocator(), session.getNextPage());
        assertTrue(session.getNextPage().isTestExit());

        wrong.answer(true);
        skipped.answer(true);
        session.complete();
        // With both missed questions now right the score is 3 of 3, so no retry is left.
        assertEquals(3, session.getScore());
        assertFalse(session.canRetry());
    }
}
