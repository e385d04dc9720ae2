package com.zenvinor.cca.io.course;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.templatePage.AssessmentPage;
import com.zenvinor.cca.awt.container.templatePage.RoleplayPageHost;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CourseLesson;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.coursestats.ResultsTracker;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.PagePrefetcher;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.StringUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * The assessment session of a pretest or test (topic, lesson or course): the questions picked from
 * the objectives' pools, the cursor through them, the answers given on their pages, the score, the
 * pass mark, retakes and retries of the questions missed. NavigationMgr keeps one and the test
 * pages reach it through getSessionManager().
 *
 * A test is named by its id: "_&lt;topic&gt;pr"/"mr" (topic), "_&lt;lesson&gt;pr"/"mr" (lesson),
 * "_cpr"/"_cmr" (course). Its special pages carry a status code on the same scope: s02/s03 the
 * start page (pretest/test), s00/s01 the results summary, s04 the status page. Past the last
 * question the session hands out the exit: the results summary locator with the s04 code added,
 * so NavigationMgr confirms leaving an unfinished test and then shows the summary.
 */
public class TestSession
{
    /** test types (the playback modes NavigationMgr sets for a test) */
    public static final int LESSON_PRETEST = 70;
    public static final int LESSON_TEST = 71;
    public static final int COURSE_PRETEST = 72;
    public static final int COURSE_TEST = 73;
    public static final int TOPIC_TEST_IN_COURSE = 74;
    public static final int TOPIC_PRETEST = 75;
    public static final int TOPIC_TEST = 76;

    /** test modes chosen on the start page of a test prep course: study (feedback on every answer) or certification */
    public static final int STUDY_MODE = 78;
    /**
     * Must stay STUDY_MODE + 1, because setStatusCode computes the mode as STUDY_MODE plus the
     * index picked.
     */
    public static final int CERTIFICATION_MODE = 79;

    private final NavigationMgr navigator;

    /** the test in progress or last initialised, null when there is none */
    private CcaLocator testId;

    private int testType;

    /**
     * clear() leaves this alone, so the mode picked carries over into a new test or attempt.
     */
    private int testMode = STUDY_MODE;

    /** the questions of this attempt, in the order they are asked */
    private CourseModule[] modules;

    /** the pages built for the questions, by locator */
    private Hashtable pages = new Hashtable();

    /** cursor: the index of the question shown, -1 before the first */
    private int current = -1;

    private boolean inProgress;

    private boolean evaluated;

    private boolean summaryShown;

    private boolean keepCompletions;

    /** retry of the questions not answered correctly */
    private boolean retryMode;

    private Vector retryQuestions = new Vector();

    private long startTime;

    private long timeSpent;

    /** the score of the last evaluation: points correct, points possible, percent, passed */
    private int lastScore = -1;

    private int lastPossible = -1;

    private double lastPercent = -1;

    private boolean lastPassed;

    private Random random = new Random();

    public TestSession(NavigationMgr navigator)
    {
        this.navigator = navigator;
    }

    // ------------------------------------------------------------------ test life cycle

    /**
     * Starts a new session of the test: picks its questions and puts the cursor before the first.
     */
    public void startTest(CcaLocator test)
    {
        // Everything is cleared first, so a new test starts with no answers, pages, timer or
        // score.
        clear();
        testId = test;
        testType = typeOf(test);
        modules = selectQuestions(test);
    }

    /**
     * Continues the test already in the session; another test is started anew.
     */
    public void continueTest(CcaLocator test)
    {
        // Continues only with the same test (locator equals) and questions already picked.
        if(testId == null || modules == null || !testId.equals(test))
            startTest(test);
    }

    /**
     * Makes the test the session's test without starting it, so its pages and results can be
     * shown. The questions are picked again only for another test.
     */
    public void initTest(CcaLocator test, boolean keepAnswers)
    {
        // Without keepAnswers, even the same test is cleared and its questions are picked again.
        if(testId == null || modules == null || !testId.equals(test) || !keepAnswers)
        {
            clear();
            testId = test;
            testType = typeOf(test);
            modules = selectQuestions(test);
        }
    }

    /**
     * A new attempt at the same test: the questions are picked again from the pools (unseen ones
     * first) and every answer and result of the last attempt is dropped.
     */
    public void resetAnswers()
    {
        if(testId != null)
        {
            // clear() drops the test id and type, so they are saved across it.
            CcaLocator test = testId;
            int type = testType;
            int mode = testMode;
            clear();
            testId = test;
            testType = type;
            testMode = mode;
            modules = selectQuestions(test);
        }
    }

    /**
     * Retries the questions not answered correctly in the last evaluated attempt; the others keep
     * their answers and points.
     */
    public void retry()
    {
        if(!canRetry())
            return;
        retryQuestions.removeAllElements();
        for(int i = 0; i < modules.length; i++)
        {
            AssessmentPage page = getAssessmentPage(modules[i].getLocator());
            // A question is retried when it has no page, was answered wrongly, or is not in visit
            // state 1 (answered).
            if(page == null || !page.isAnsweredCorrectly() || page.getVisitState() != 1)
            {
                retryQuestions.addElement(modules[i].getLocator());
                if(page != null)
                    page.reloadItems();
            }
        }
        retryMode = true;
        evaluated = false;
        summaryShown = false;
        // Back before the first question, so getNextPage goes to the first question being retried.
        current = -1;
    }

    /**
     * The questions missed can be retried after an evaluation that left some, while attempts
     * remain.
     */
    public boolean canRetry()
    {
        // A full score leaves nothing to retry. For example, 10 of 10 cannot be retried, while 8
        // of 10 can if the attempt limit is not used up.
        return evaluated && !isReadOnly() && modules != null && lastScore < lastPossible;
    }

    public boolean isRetryMode()
    {
        return retryMode;
    }

    public boolean isRetryQuestion(PageAwt page)
    {
        return retryMode && page != null && retryQuestions.contains(page.getPageData().getLocator());
    }

    /**
     * Leaves the test. A test with at least one answer is scored; a test left with no answer is
     * not scored, as the exit warnings tell the learner.
     */
    public void reset()
    {
        if(inProgress)
        {
            stopTimer();
            // The timer is stopped first, so the time left is counted even when no answer leads to
            // scoring.
            if(getAnsweredCount() > 0)
                complete();
            inProgress = false;
        }
    }

    /**
     * Ends the test and scores it: every page records its score for its objective, the scores are
     * flushed to the results, and the total is compared with the pass mark.
     */
    public void complete()
    {
        if(modules == null)
            return;
        stopTimer();
        inProgress = false;
        int score = 0;
        int possible = 0;
        ResultsTracker tracker = getTracker();
        for(int i = 0; i < modules.length; i++)
        {
            AssessmentPage page = getAssessmentPage(modules[i].getLocator());
            // A question whose page was never built scores nothing and counts one point possible,
            // as in getPossibleScore. Pages worth 2 and 3 with 4 correct plus one unbuilt page: 4
            // of 6, 66.67%.
            if(page == null)
            {
                possible++;
                continue;
            }
            score += page.getCorrectPoints();
            possible += page.getPointValue();
            if(tracker != null)
            {
                // A question not answered by the end of the test scores nothing for its objective.
                if(page.getVisitState() == 1)
                    page.updateScores();
                else if(page.getObjective() != null)
                    tracker.recordScore(page.getObjective(), 0.0, page.getPageState() == 0);
            }
        }
        if(tracker != null)
            tracker.flushPendingScores();
        lastScore = score;
        lastPossible = possible;
        lastPercent = scorePercent(score, possible);
        lastPassed = isPassing(lastPercent);
        evaluated = true;
        // The summary is shown next, and a retry ends with this evaluation.
        summaryShown = true;
        retryMode = false;
    }

    /**
     * Leaves the review of an ended test.
     */
    public void endDiagnostic()
    {
        summaryShown = false;
        current = -1;
    }

    /**
     * Drops the test: its questions, answers and results.
     */
    public void clear()
    {
        testId = null;
        testType = 0;
        modules = null;
        pages.clear();
        current = -1;
        inProgress = false;
        evaluated = false;
        summaryShown = false;
        keepCompletions = false;
        retryMode = false;
        retryQuestions.removeAllElements();
        startTime = 0;
        timeSpent = 0;
        lastScore = lastPossible = -1;
        lastPercent = -1;
        lastPassed = false;
    }

    public void release()
    {
        clear();
    }

    /**
     * Waits for the content a test-only session loads at start; the test's topics are read with
     * their objectives so the questions can be picked.
     */
    public void loadDeferred()
    {
        // Picks only when a test is set and its questions are not yet picked.
        if(testId != null && modules == null)
            modules = selectQuestions(testId);
    }

    // ------------------------------------------------------------------ question selection

    /**
     * Picks the questions of the test: from each tested objective of the topics in the test's
     * scope, as many questions as the objective asks for this kind of test, unseen ones first
     * (the pool of an objective is its Group). With random questions on, the pool is shuffled
     * and the picked questions are shuffled across objectives.
     */
    protected CourseModule[] selectQuestions(CcaLocator test)
    {
        Vector picked = new Vector();
        CoursePage[] topics = getTopics(test);
        boolean pretest = test.isPretest();
        boolean random = CourseSettings.isRandomTestQuestions();
        for(int t = 0; t < topics.length; t++)
        {
            CourseLesson[] objectives = topics[t].getObjectives();
            if(objectives == null)
                continue;
            for(int o = 0; o < objectives.length; o++)
            {
                CourseLesson objective = objectives[o];
                if(objective == null || !objective.isTested() || objective.getPages() == null)
                    continue;
                int need;
                // Each objective states its own count for pretests, topic tests and other tests.
                if(pretest)
                    need = objective.getPreTestQuestionCount();
                else if(test.isTopicScope())
                    need = objective.getTopicTestQuestionCount();
                else
                    need = objective.getPostTestQuestionCount();
                Vector candidates = new Vector();
                CourseModule[] pool = objective.getPages();
                for(int i = 0; i < pool.length; i++)
                    if(pool[i] != null)
                        candidates.addElement(pool[i]);
                // Shuffled before picking, so the pick does not always follow the pool order.
                if(random)
                    shuffle(candidates);
                // Group.pickUnseen keeps passing over the pool until it has found need questions,
                // so it is never asked for more than the pool holds.
                need = Math.min(need, candidates.size());
                if(need > 0)
                {
                    Vector found = objective.pickUnseen(need, candidates);
                    for(int i = 0; i < found.size(); i++)
                        picked.addElement(found.elementAt(i));
                }
            }
        }
        // Without this, the questions stay grouped by topic and objective, in course order.
        if(random)
            shuffle(picked);
        CourseModule[] result = new CourseModule[picked.size()];
        picked.copyInto(result);
        return result;
    }

    /**
     * The topics a test covers, with their objective pages read: the topic of a topic test, the
     * topics of the lesson of a lesson test, every topic of the course for a course test.
     */
    protected CoursePage[] getTopics(CcaLocator test)
    {
        Vector topics = new Vector();
        CourseDocument course = navigator.getCourseState().getCourseModel();
        if(test.isTopicScope())
        {
            CoursePage topic = navigator.getCourseLoader().getTopic(test, false, true);
            if(topic != null)
                topics.addElement(topic);
        } else if(course != null && course.getChapters() != null)
        {
            CourseChapter[] lessons = course.getChapters();
            for(int i = 0; i < lessons.length; i++)
            {
                // A lesson test keeps only its lesson's topics (ids compared ignoring case); a
                // course test keeps all.
                if(test.isLessonScope() && !lessons[i].getId().equalsIgnoreCase(test.getLessonId()))
                    continue;
                CoursePage[] lessonTopics = lessons[i].getTopics();
                if(lessonTopics == null)
                    continue;
                for(int j = 0; j < lessonTopics.length; j++)
                {
                    CoursePage topic = navigator.getCourseLoader().getTopic(lessonTopics[j].getLocator(), false, true);
                    if(topic != null)
                        topics.addElement(topic);
                }
            }
        }
        CoursePage[] result = new CoursePage[topics.size()];
        topics.copyInto(result);
        return result;
    }

    /**
     * Fisher-Yates shuffle: j falls in 0..i, so each order is equally likely.
     */
    private void shuffle(Vector v)
    {
        for(int i = v.size() - 1; i > 0; i--)
        {
            int j = random.nextInt(i + 1);
            Object o = v.elementAt(i);
            v.setElementAt(v.elementAt(j), i);
            v.setElementAt(o, j);
        }
    }

    // ------------------------------------------------------------------ cursor

    /**
     * The start page of the test; with reset the cursor goes back before the first question.
     * Null when the test has no questions.
     */
    public CcaLocator getStartPage(boolean reset)
    {
        if(reset)
            current = -1;
        // Null when the test has no questions, and no start page is given.
        if(testId == null || modules == null || modules.length == 0)
            return null;
        return scopeLocator(testId.isPretest() ? "s02" : "s03");
    }

    /**
     * The next question, in a retry the next question retried. Past the last one the exit of the
     * test.
     */
    public CcaLocator getNextPage()
    {
        if(modules == null || testId == null)
            return null;
        // The first call starts the test and its timer; after evaluation it does not restart it,
        // and a timer already running is left alone.
        if(!inProgress && !evaluated)
        {
            inProgress = true;
            if(startTime == 0)
                startTimer();
        }
        // In a retry, questions not being retried are skipped.
        for(int i = current + 1; i < modules.length; i++)
        {
            if(!retryMode || retryQuestions.contains(modules[i].getLocator()))
            {
                current = i;
                return modules[i].getLocator();
            }
        }
        // Past the last question, so that getPreviousPage from the exit goes back to the last one.
        current = modules.length;
        return getExitItem();
    }

    /**
     * The question before the current one; null on the first.
     */
    public CcaLocator getPreviousPage()
    {
        if(modules == null)
            return null;
        // Starting from -1, the loop does not run and the result is null.
        for(int i = Math.min(current, modules.length) - 1; i >= 0; i--)
        {
            if(!retryMode || retryQuestions.contains(modules[i].getLocator()))
            {
                current = i;
                return modules[i].getLocator();
            }
        }
        return null;
    }

    /**
     * Where the learner goes when the test is left: its results summary.
     */
    public CcaLocator getReturnItem()
    {
        if(testId == null)
            return null;
        return scopeLocator(testId.isPretest() ? "s00" : "s01");
    }

    /**
     * The status page of the test (its questions, answered or not).
     */
    public CcaLocator getResultsPage()
    {
        if(testId == null)
            return null;
        return scopeLocator("s04");
    }

    /**
     * The exit of the test: its results summary.
     */
    public CcaLocator getExitItem()
    {
        if(testId == null)
            return null;
        return getReturnItem();
    }

    private CcaLocator scopeLocator(String code)
    {
        return LocatorIdFactory.createLocatorIdInCurrent(scopeId(), code);
    }

    /**
     * The scope part of the test's special pages: the topic id, the lesson id, or "c" for the
     * course ("_cs03" and so on).
     */
    private String scopeId()
    {
        if(testId.isTopicScope())
            return testId.getTopicId();
        if(testId.isLessonScope())
            return testId.getLessonId();
        return "c";
    }

    public int indexOf(CcaLocator page)
    {
        return findPageIndex(page, false);
    }

    /**
     * The index of the question with the locator; with deep, a child page of a question is found
     * at its question's index.
     */
    public int findPageIndex(CcaLocator page, boolean deep)
    {
        if(modules == null || page == null)
            return -1;
        for(int i = 0; i < modules.length; i++)
        {
            if(page.equals(modules[i].getLocator()))
                return i;
            if(deep && modules[i].getChildPages() != null)
            {
                CourseModule[] children = modules[i].getChildPages();
                for(int j = 0; j < children.length; j++)
                    if(children[j] != null && page.equals(children[j].getLocator()))
                        return i;
            }
        }
        return -1;
    }

    public CourseModule[] getModules()
    {
        return modules;
    }

    /**
     * The pages the prefetcher builds while the test runs.
     */
    public CourseModule[] getCurrentItems()
    {
        return modules;
    }

    public int getPageCount()
    {
        return getPageCount(true);
    }

    /**
     * All questions of the attempt, or (all false) those asked in this pass: in a retry only the
     * questions retried.
     */
    public int getPageCount(boolean all)
    {
        if(modules == null)
            return 0;
        if(!all && retryMode)
            return retryQuestions.size();
        return modules.length;
    }

    // ------------------------------------------------------------------ pages and answers

    /**
     * The page of a question: the one the session keeps, else the one the prefetcher built.
     */
    public PageAwt getPage(CcaLocator locator)
    {
        // Keyed by locator; a null locator would throw, since Hashtable rejects null keys.
        PageAwt page = (PageAwt)pages.get(locator);
        if(page == null)
        {
            PagePrefetcher prefetcher = navigator.getTopicController();
            if(prefetcher != null)
                page = prefetcher.getCachedPage(locator);
            // A page the prefetcher built is kept, so later lookups find it even if the prefetcher
            // drops it.
            if(page != null)
                pages.put(locator, page);
        }
        return page;
    }

    private AssessmentPage getAssessmentPage(CcaLocator locator)
    {
        PageAwt page = getPage(locator);
        if(page instanceof AssessmentPage)
            return (AssessmentPage)page;
        return null;
    }

    /**
     * The pages of all questions, in order; a question whose page is not built yet is waited for.
     */
    public PageAwt[] getAllPages()
    {
        if(modules == null)
            return new PageAwt[0];
        Vector all = new Vector();
        for(int i = 0; i < modules.length; i++)
        {
            CcaLocator locator = modules[i].getLocator();
            PageAwt page = getPage(locator);
            if(page == null && navigator.getTopicController() != null)
            {
                // Waits for the prefetcher to finish building the page.
                page = navigator.getTopicController().getPageWaiting(locator);
                if(page != null)
                    pages.put(locator, page);
            }
            if(page != null)
                all.addElement(page);
        }
        PageAwt[] result = new PageAwt[all.size()];
        all.copyInto(result);
        return result;
    }

    /**
     * The number of questions answered (or, with all, answered or left for later).
     */
    public int countPages(boolean all)
    {
        int count = 0;
        if(modules == null)
            return 0;
        for(int i = 0; i < modules.length; i++)
        {
            AssessmentPage page = getAssessmentPage(modules[i].getLocator());
            // Visit state 1 is answered and 2 is left for later.
            if(page != null && (page.getVisitState() == 1 || (all && page.getVisitState() == 2)))
                count++;
        }
        return count;
    }

    public int getAnsweredCount()
    {
        return countPages(false);
    }

    /**
     * Every question answered.
     */
    public boolean isTestComplete()
    {
        // A test without questions never counts as complete.
        return modules != null && modules.length > 0 && getAnsweredCount() == modules.length;
    }

    public boolean isAssessmentComplete()
    {
        return isTestComplete();
    }

    /**
     * The test is done: scored, or every question answered.
     */
    public boolean isComplete()
    {
        return evaluated || isTestComplete();
    }

    /**
     * After the evaluation, a question that was not answered.
     */
    public boolean isUnanswered(RoleplayPageHost page)
    {
        // page must not be null.
        return evaluated && page.getVisitState() != 1;
    }

    /**
     * Points correct: those of the last evaluation, else those of the answers so far.
     */
    public int getScore()
    {
        if(evaluated)
            return lastScore;
        int score = 0;
        if(modules != null)
            for(int i = 0; i < modules.length; i++)
            {
                AssessmentPage page = getAssessmentPage(modules[i].getLocator());
                if(page != null)
                    score += page.getCorrectPoints();
            }
        return score;
    }

    /**
     * Points possible; -1 without a test.
     */
    public int getPossibleScore()
    {
        if(modules == null)
            return -1;
        if(evaluated)
            return lastPossible;
        int possible = 0;
        for(int i = 0; i < modules.length; i++)
        {
            AssessmentPage page = getAssessmentPage(modules[i].getLocator());
            // A question whose page is not built counts one point, as in complete().
            possible += (page != null) ? page.getPointValue() : 1;
        }
        return possible;
    }

    /**
     * The percent score of the last evaluation, -1 before one.
     */
    public double getScorePercent()
    {
        return lastPercent;
    }

    public boolean isPassed()
    {
        return evaluated && lastPassed;
    }

    /**
     * The pass mark in percent: the course's CCA_COMPLETION_THRESHOLD.
     */
    public static int getPassMark()
    {
        try
        {
            return Integer.parseInt(CourseSettings.getInstance().getCcaCompletionThreshold().trim());
        }
        catch(NumberFormatException e)
        {
            // A threshold that is not a number gives a pass mark of 0, so every score passes.
            return 0;
        }
    }

    static double scorePercent(int score, int possible)
    {
        // No possible points gives 0 instead of dividing by zero. 7 of 9 gives 77.78.
        if(possible <= 0)
            return 0;
        return score * 100.0 / possible;
    }

    static boolean isPassing(double percent)
    {
        // Equal passes: 80.0 passes a pass mark of 80.
        return percent >= getPassMark();
    }

    // ------------------------------------------------------------------ state

    public CcaLocator getTestId()
    {
        return testId;
    }

    public CcaLocator getLocator()
    {
        return testId;
    }

    public CcaLocator getTestLocator()
    {
        return testId;
    }

    public int getTestType()
    {
        return testType;
    }

    public void setTestType(int type)
    {
        testType = type;
    }

    /**
     * The kind of test the session's pages weigh their scores by (74, 75 and 76 are topic tests).
     */
    public int getAssessmentType()
    {
        return testType;
    }

    public int getTestMode()
    {
        return testMode;
    }

    public int getFeedbackMode()
    {
        return testMode;
    }

    /**
     * The test prep mode picked on the start page: 0 study, 1 certification.
     */
    public void setStatusCode(int index)
    {
        // Index 0 gives 78 (STUDY_MODE) and 1 gives 79 (CERTIFICATION_MODE).
        testMode = STUDY_MODE + index;
    }

    public boolean isCourseTest()
    {
        return testId != null && testId.isCourseScope();
    }

    public boolean isTestInProgress()
    {
        return inProgress;
    }

    public boolean isSessionEnded()
    {
        return evaluated;
    }

    public boolean isEvaluated()
    {
        return evaluated;
    }

    public boolean isGraded()
    {
        return evaluated;
    }

    public boolean isSummaryShown()
    {
        return summaryShown;
    }

    /**
     * Status can be shown once the test has questions.
     */
    public boolean isStatusAvailable()
    {
        return modules != null && modules.length > 0;
    }

    /**
     * Outside a running test the learner goes where he likes; in one, navigation is restricted.
     */
    public boolean isNavigationFree()
    {
        return !inProgress;
    }

    public boolean isRestricted()
    {
        return inProgress;
    }

    /**
     * An answered question can be answered again while the test runs in study mode.
     */
    public boolean isRevisitAllowed()
    {
        return testMode == STUDY_MODE && CourseSettings.getInstance().isAssessmentOrTestPrep();
    }

    public boolean isNasbaPromptEnabled()
    {
        return testMode == STUDY_MODE && CourseSettings.getInstance().isAssessmentOrTestPrep();
    }

    /**
     * No new attempt once the attempt limit is used up.
     */
    public boolean isReadOnly()
    {
        int max = CourseSettings.getMaxTestAttempts();
        // A limit of 0 or less, or the limit being off, means no limit.
        if(max <= 0 || !CourseSettings.getInstance().isAttemptLimitEnabled())
            return false;
        Object stats = PlayerContext.getInstance().getCourseStats();
        if(stats instanceof com.zenvinor.cca.io.coursestats.CourseStats)
            return ((com.zenvinor.cca.io.coursestats.CourseStats)stats).getAssessmentStats().getAssessmentAttempts() >= max;
        return false;
    }

    public boolean isReviewMode()
    {
        return PlayerContext.getInstance().getReviewMode();
    }

    public void setKeepCompletions(boolean keep)
    {
        keepCompletions = keep;
    }

    /**
     * A course or lesson test is taken in sections, one per topic.
     */
    public boolean isSectioned()
    {
        // Sectioned when the questions come from more than one course id.
        return testId != null && !testId.isTopicScope() && countSections() > 1;
    }

    /**
     * Every question of the current question's topic answered.
     */
    public boolean isSectionComplete()
    {
        if(modules == null || current < 0 || current >= modules.length)
            return false;
        // The section is the current question's course id; a null id matches no question, so the
        // loop finds nothing missing.
        String section = modules[current].getCourseId();
        for(int i = 0; i < modules.length; i++)
        {
            if(section != null && section.equals(modules[i].getCourseId()))
            {
                AssessmentPage page = getAssessmentPage(modules[i].getLocator());
                if(page == null || page.getVisitState() != 1)
                    return false;
            }
        }
        return true;
    }

    private int countSections()
    {
        Vector sections = new Vector();
        if(modules != null)
            for(int i = 0; i < modules.length; i++)
                if(!sections.contains(modules[i].getCourseId()))
                    sections.addElement(modules[i].getCourseId());
        return sections.size();
    }

    // ------------------------------------------------------------------ timer

    public void startTimer()
    {
        startTime = System.currentTimeMillis();
    }

    private void stopTimer()
    {
        // startTime 0 means the timer is not running.
        if(startTime != 0)
        {
            timeSpent += System.currentTimeMillis() - startTime;
            startTime = 0;
        }
    }

    /**
     * The time spent on the test, as a time of day from midnight (the summary reads its hours and
     * minutes); null before the test starts.
     */
    public Date getTimeSpent()
    {
        long spent = timeSpent;
        if(startTime != 0)
            spent += System.currentTimeMillis() - startTime;
        if(spent == 0)
            return null;
        // Midnight local time on the day of the epoch; adding the time spent makes the hours and
        // minutes read as that duration. For example, 5,400,000 ms reads 01:30.
        Date date = new Date(0);
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        return new Date(date.getTime() + spent);
    }

    // ------------------------------------------------------------------ titles

    /**
     * "Question n of m" for a question of the test, else the page's own title.
     */
    public String getPageTitle(PageAwt page)
    {
        CcaLocator locator = page.getPageData().getLocator();
        int index = indexOf(locator);
        if(index < 0)
            return page.getPageTitle();
        // Kept so that scoring finds the page that is shown.
        pages.put(locator, page);
        String title = PlayerContext.getResource("M_TSQuestionTitle");
        // Fallback pattern: the third question of five reads "3 / 5".
        if(title == null)
            title = "|1 / |2";
        title = StringUtil.replace(title, "|1", String.valueOf(index + 1));
        return StringUtil.replace(title, "|2", String.valueOf(modules.length));
    }

    /**
     * The name of the kind of test, shown on its pages.
     */
    public String getLabel()
    {
        if(testId == null)
            return "";
        String key;
        if(CourseSettings.getInstance().isAssessmentOrTestPrep())
            key = "M_TSTitleTestPrep";
        else if(testId.isCourseScope())
            key = testId.isPretest() ? "M_TSTitleCoursePretest" : "M_TSTitleCourse";
        else if(testId.isLessonScope())
            key = testId.isPretest() ? "M_TSTitleLessonPretest" : "M_TSTitleLesson";
        else
            key = testId.isPretest() ? "M_TSTitleTopicPretest" : "M_TSTitleTopic";
        String label = PlayerContext.getResource(key);
        return label == null ? "" : label;
    }

    public String getBadge()
    {
        return getLabel();
    }

    /**
     * The title of what the test covers: its topic, its lesson or the course.
     */
    public String getTitle()
    {
        if(testId == null)
            return "";
        CourseDocument course = navigator.getCourseState().getCourseModel();
        if(course == null)
            return "";
        if(testId.isTopicScope())
        {
            CoursePage topic = navigator.getCourseLoader().findTopic(testId);
            return topic != null ? topic.getTitle() : "";
        }
        if(testId.isLessonScope() && course.getChapters() != null)
        {
            CourseChapter[] lessons = course.getChapters();
            for(int i = 0; i < lessons.length; i++)
                if(lessons[i].getId().equalsIgnoreCase(testId.getLessonId()))
                    return lessons[i].getTitle();
        }
        return course.getTitle();
    }

    // ------------------------------------------------------------------ helpers

    static int typeOf(CcaLocator test)
    {
        // No test has type 0, as after clear().
        if(test == null)
            return 0;
        if(test.isCoursePretest())
            return COURSE_PRETEST;
        if(test.isCourseTest())
            return COURSE_TEST;
        if(test.isLessonPretest())
            return LESSON_PRETEST;
        if(test.isLessonTest())
            return LESSON_TEST;
        if(test.isTopicPretest())
            return TOPIC_PRETEST;
        // Anything else is a topic test; typeOf never returns 74 (TOPIC_TEST_IN_COURSE), which
        // comes only from setTestType.
        return TOPIC_TEST;
    }

    private ResultsTracker getTracker()
    {
        Object stats = PlayerContext.getInstance() != null ? PlayerContext.getInstance().getCourseStats() : null;
        if(stats instanceof ResultsTracker)
            return (ResultsTracker)stats;
        return null;
    }
}
