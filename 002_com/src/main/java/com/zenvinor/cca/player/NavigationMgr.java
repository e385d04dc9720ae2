/*
 * Drives a course player: it places a page view in the host container, tracks the page on screen
 * and a NavigationState holding course, lesson and topic cursors plus a playback state and mode,
 * and moves the learner between topic pages, special pages such as the course map, and tests. A
 * request resolves a locator (through getNextItem, findLessonItem, findCourseItem, or one passed
 * in), records state and mode, has the PagePrefetcher or the reflectively loaded page factory
 * supply a page, and hands that page to displayPage or changeToPage, which finish the previous
 * page and update the results bookmark. Tests run through a lazily created TestSession, steered by
 * enterItem, startTestSession and the exit dialogs. Flags such as forceNavigation, courseMap,
 * courseTestMode and navigationAllowed carry intent from one call to the next, and
 * prefetchAtStartup has to set prefetchDone before waiting callers can continue. The one-argument
 * constructor wires everything up, and release tears it down.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.CaptionsDialog;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PageFactory2;
import com.zenvinor.cca.awt.PageLifecycle;
import com.zenvinor.cca.awt.ContainerView;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.ToolbarManager;
import com.zenvinor.cca.awt.VideoPageAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.media.AnimationManager;
import com.zenvinor.cca.io.CourseContentLoader;
import com.zenvinor.cca.io.course.Course2;
import com.zenvinor.cca.io.course.Lesson;
import com.zenvinor.cca.io.course.TestSession;
import com.zenvinor.cca.io.course.Course;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.coursestats.AssessmentStats;
import com.zenvinor.cca.io.coursestats.CourseStats;
import com.zenvinor.cca.io.coursestats.ResultsTracker;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.ContentInfo;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.PlayerDialogBridge;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.EventListener;

/** Sets up the player display and controls all navigation throughout the course.
 */
public class NavigationMgr implements ContentInfo, ElementConstants {

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError with the same message,
     * so callers need no checked-exception handling when resolving a class by name.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Class object for java.lang.String, looked up on first use by updateCaptionDialog and reused
     * as the parameter type of the reflective update call.
     */
    static Class stringClass;
    /**
     * View that displayPage, changeToPage, restorePage and reviewPage hand pages to; it is null
     * after release and in an instance built with the no-argument constructor.
     */
    ContainerView display;
    /**
     * Created lazily by createPageController, paused by prepareNavigation, and resumed again by
     * every getPageController call.
     */
    public PlayerControl pageController;
    /**
     * Builds topic and test pages ahead of display; the one-argument constructor creates it, and
     * every getTopicController call restarts its worker.
     */
    public PagePrefetcher topicController;

    /**
     * The page that was current before the latest displayPage call; changeToPage, restorePage and
     * reviewPage switch pages without updating it.
     */
    public PageAwt getLastPage()
    {
        return lastPage;
    }

    /**
     * Set by prefetchAtStartup when it ends, even after an exception, and reset by release.
     * waitForSetup and startTestSession poll it, and volatile makes the write from the prefetching
     * thread visible to the threads that poll.
     */
    protected volatile boolean prefetchDone;
    /**
     * False while an assessment-only test waits for deferred content: enterItem clears it in that
     * case, and prefetchAtStartup sets it once the deferred pages are loaded. startTestSession
     * waits on this flag or prefetchDone.
     */
    protected volatile boolean deferredLoaded;
    /**
     * Bookmark locator: read from the results in initialize, set by setItem, applyBookmark and
     * setBookmarkItem, and cleared by release.
     */
    CcaLocator bookmarkItem;

    public ContainerView getDisplay()
    {
        return display;
    }

    /**
     * Creates the page controller on first use, which already resumes it once, and then resumes
     * it; a first call therefore resumes twice.
     */
    public void refreshPage()
    {
        if(pageController == null)
        {
            createPageController();
        }
        pageController.resume();
    }

    /**
     * Creates the prefetcher on first use, which starts its worker, and then starts the worker
     * again; getTopicController goes through here on every access.
     */
    public void refreshTopics()
    {
        if(topicController == null)
        {
            createTopicController();
        }
        topicController.startWorker();
    }

    /**
     * Replaces any existing controller with a new PrefetchManager bound to this manager and
     * resumes it.
     */
    public void createPageController()
    {
        pageController = new PrefetchManager(this);
        pageController.resume();
    }

    /**
     * Replaces the prefetcher with a new one that reads from dataSource and starts its worker. The
     * constructor calls this after initialize, so the course model is already in the state.
     */
    public void createTopicController()
    {
        topicController = new PagePrefetcher(dataSource, this);
        topicController.startWorker();
    }

    /**
     * Turns the Back and Next buttons of the navigation bar on or off.
     */
    public void setToolbarState(boolean backEnabled, boolean nextEnabled)
    {
        ToolbarManager.getInstance().setToolbarState(backEnabled, nextEnabled);
    }

    public void setIndexVisible(boolean visible)
    {
        ToolbarManager.getInstance().setIndexShown(visible);
    }

    public void setToolbarMode(int mode)
    {
        ToolbarManager.getInstance().setMode(mode);
    }

    /**
     * For a software simulation page, moves the current item and the results bookmark back to that
     * page's own locator; other pages leave both alone.
     */
    public void restoreSoftwareSimItem()
    {
        if(getCurrentPage().isSoftwareSim())
            updateCurrentItem(getCurrentPage().getPageData().getLocator());
    }

    /**
     * Returns the localized M_UsingTool text only for a practice lab course; otherwise, and before
     * initialize has created the course state, returns null.
     */
    public String getToolStatus()
    {
        if(courseState != null)
        {
            if(courseState.getCourseModel().isPracticeLab())
                return PlayerContext.getResource("M_UsingTool");
        } else
        {
            return null;
        }
        return null;
    }

    /**
     * Returns the id of the current topic (CoursePage.getId); null when there is no course state
     * or no current topic.
     */
    public String getTopicTitle()
    {
        if(courseState != null)
        {
            CoursePage topic = courseState.getCurrentInterface();
            if(topic != null)
                return topic.getId();
        } else
        {
            return null;
        }
        return null;
    }

    /**
     * Returns the current topic's intro text; null without a course state or current topic.
     */
    public String getTopicDescription()
    {
        if(courseState != null)
        {
            CoursePage topic = courseState.getCurrentInterface();
            if(topic != null)
                return topic.getIntro();
        } else
        {
            return null;
        }
        return null;
    }

    /**
     * Returns the current topic's title. navigateToItem, navigateToItemWith and setPageAndTitle
     * use it as the page title outside test state.
     */
    public String getPath()
    {
        if(courseState != null)
        {
            CoursePage topic = courseState.getCurrentInterface();
            if(topic != null)
                return topic.getTitle();
        } else
        {
            return null;
        }
        return null;
    }

    /**
     * Returns the current lesson's title, or null when there is no course state or lesson.
     */
    public String getLessonTitle()
    {
        if(courseState != null)
        {
            CourseChapter lesson = courseState.getLessonInterface();
            if(lesson != null)
                return lesson.getTitle();
        } else
        {
            return null;
        }
        return null;
    }

    /**
     * Returns the current lesson's title, the same value as getLessonTitle; showItemPage uses it
     * to title lesson intro and wrap-up pages.
     */
    public String getLocale()
    {
        if(courseState != null)
        {
            CourseChapter lesson = courseState.getLessonInterface();
            if(lesson != null)
                return lesson.getTitle();
        } else
        {
            return null;
        }
        return null;
    }

    /**
     * Returns the course model's title; null without a course state or model.
     */
    public String getPrefix()
    {
        if(courseState != null)
        {
            CourseDocument course = courseState.getCourseModel();
            if(course != null)
                return course.getTitle();
        } else
        {
            return null;
        }
        return null;
    }

    /**
     * Does nothing without a course state and a shown page. When the state allows auto advance, it
     * marks a transition as pending and runs CloseTask under the UI lock, blocking in
     * waitUntilReady. The AUTOADVANCE_DEBUG flag only adds console traces.
     */
    public void goAutoAdvance()
    {
        if(courseState != null && currentPage != null)
        {
            if(courseState.canAutoAdvance())
            {
                if(CourseSettings.getInstance().isFlagSet("AUTOADVANCE_DEBUG"))
                    System.out.println("NavigationMgr.goAutoAdvance(): Auto Advancing, nextPage()");
                LockUiTask.setTransitionPending(true);
                UiLockTask.lock(new CloseTask(this), false).waitUntilReady();
            } else
            if(CourseSettings.getInstance().isFlagSet("AUTOADVANCE_DEBUG"))
                System.out.println("NavigationMgr.goAutoAdvance(): NO AUTO ADVANCE to nextPage()");
        }
    }

    /**
     * Builds the special page for the locator. For lesson intro, info and wrap-up pages it
     * switches to special state (2) with a matching mode before showing the page. Startup pages
     * are shown without a state change, and any other locator kind shows nothing even though its
     * page was built. Errors while setting state or title are printed, and the page is still
     * shown.
     */
    public void showItemPage(CcaLocator item)
    {
        PageAwt page = getSpecialPageFactory().getPage(item);
        if(item.isLessonIntro())
        {
            try
            {
                courseState.setPlaybackState(2);
                courseState.setPlaybackMode(PlayerConstants.MODE_TOPIC_TRANSITION);
                page.setPageTitle(getLocale());
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            displayPage(page, true);
        } else
        if(item.isInfoPage())
        {
            try
            {
                courseState.setPlaybackState(2);
                courseState.setPlaybackMode(PlayerConstants.MODE_END_PLAYBACK);
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
            displayPage(page, true);
        } else
        if(item.isLessonWrapUp())
        {
            try
            {
                courseState.setPlaybackState(2);
                courseState.setPlaybackMode(88);
                page.setPageTitle(getLocale());
            }
            catch(Exception exception2)
            {
                exception2.printStackTrace();
            }
            displayPage(page, true);
        } else
        if(item.isStartupType())
            displayPage(page, true);
    }

    /**
     * Compares the topic id of the given locator with that of the current item. The result is
     * false when either locator is null or the given one has no topic id.
     */
    public boolean isSameTopic(CcaLocator item)
    {
        boolean same = false;
        if(currentItem != null && item != null)
        {
            String topicId = item.getTopicId();
            if(topicId != null)
                same = currentItem.getTopicId().equals(topicId);
        }
        return same;
    }

    /**
     * Whether the page was already visited: the results record each page shown.
     */
    public boolean isVisited(CcaLocator item)
    {
        return getResultsTracker().isBookmarkComplete(item);
    }

    /**
     * Uses equals on the current item; false when there is none yet.
     */
    public boolean isCurrentItem(CcaLocator item)
    {
        boolean current = false;
        if(currentItem != null)
            current = currentItem.equals(item);
        return current;
    }

    public CcaLocator getCurrentItem()
    {
        return currentItem;
    }

    public CcaLocator getBookmarkItem()
    {
        return bookmarkItem;
    }

    public void setBookmarkItem(CcaLocator item)
    {
        bookmarkItem = item;
    }

    /**
     * Moves both the current item and the bookmark to the locator and makes it the results'
     * current bookmark.
     */
    public void setItem(CcaLocator item)
    {
        currentItem = item;
        bookmarkItem = item;
        getResultsTracker().setCurrentBookmark(item);
    }

    /**
     * Topic-scoped pretests, tests and their results are replaced by the course's start location
     * when map navigation is off and CCA_ALLOW_TOPIC_TESTING is false. The replacement also
     * becomes the current item and results bookmark through setItem. Any other locator, including
     * null, comes back unchanged.
     */
    private CcaLocator resolveTopicItem(CcaLocator item)
    {
        CcaLocator resolved = item;
        if(resolved != null && resolved.isTopicScope() && !CourseSettings.isMapNavigationEnabled() && !CourseSettings.getInstance().getBooleanProperty("CCA_ALLOW_TOPIC_TESTING", false) && (resolved.isPretest() || resolved.isPretestResults() || resolved.isTest() || resolved.isTestResults()))
        {
            resolved = ((Course2)courseState.getCourseModel()).getLocation(true);
            setItem(resolved);
        }
        return resolved;
    }

    /**
     * The current item may become the course start location (see resolveTopicItem), while
     * bookmarkItem keeps the locator passed in; in that case setItem has already written the start
     * location as the results' bookmark. The shown page, if any, is told whether a bookmark was
     * given.
     */
    public void applyBookmark(CcaLocator item)
    {
        currentItem = resolveTopicItem(item);
        bookmarkItem = item;
        if(getCurrentPage() != null)
            getCurrentPage().setBookmarkLoaded(item != null);
    }

    /**
     * Sets the current item and passes partial on to the results' updateBookmark. displayPage sets
     * partial for software simulations that are not on their last page.
     */
    public void setCurrentItem(CcaLocator item, boolean partial)
    {
        currentItem = item;
        getResultsTracker().updateBookmark(item, partial);
    }

    /**
     * Sets the current item and the results' current bookmark, leaving bookmarkItem untouched.
     */
    public void updateCurrentItem(CcaLocator item)
    {
        currentItem = item;
        getResultsTracker().setCurrentBookmark(item);
    }

    /**
     * Pauses the page controller if there is one and resets the test session. While an override is
     * active, it also clears the test and takes the session's return item as the target. The
     * current item is set to the locator passed in, not to the returned target: with an override,
     * item X and return item R, the method returns R while the current item is X.
     */
    public CcaLocator prepareNavigation(CcaLocator item)
    {
        if(pageController != null)
            pageController.pause();
        CcaLocator target = item;
        getSessionManager().reset();
        if(courseState.isOverrideActive())
        {
            resetTest();
            target = getSessionManager().getReturnItem();
        }
        updateCurrentItem(item);
        return target;
    }

    /**
     * The argument is evaluated first, so the return item is read before prepareNavigation resets
     * the session.
     */
    public CcaLocator resumeItem()
    {
        return prepareNavigation(getSessionManager().getReturnItem());
    }

    /**
     * Clears pending navigation first, so a results page left waiting no longer counts as busy,
     * then navigates with setup to the prepared target.
     */
    public void goToItem(CcaLocator item)
    {
        setPendingNavigation(false);
        navigateToItem(prepareNavigation(item), true);
    }

    /**
     * Reads the session's return item before clearing resumeRequested, then goes there through
     * goToItem.
     */
    public void reloadCurrent()
    {
        CcaLocator item = getSessionManager().getReturnItem();
        setResumeRequested(false);
        goToItem(item);
    }

    /**
     * Confirms leaving an incomplete test before going to an exit item. Page animations stop
     * first so they do not run under the dialog. Confirming shows the results page with pending
     * navigation set. Declining navigates to the exit item.
     */
    public void confirmExitItem(CcaLocator exit)
    {
        AnimationManager.getInstance().stopSprites();
        // A completed test needs no confirmation and goes straight to the exit item.
        if(!getSessionManager().isComplete())
        {
            String message;
            // The warning depends on whether any question was answered and, if so, on whether the
            // course is assessment-only.
            if(getSessionManager().getAnsweredCount() > 0)
            {
                if(CourseSettings.getInstance().isCcaAssessmentOnly())
                    message = PlayerContext.getResource("M_TSDialogMsg1");
                else
                    message = PlayerContext.getResource("M_CCAExitTestWarn1");
            } else
            {
                message = PlayerContext.getResource("M_CCAExitTestWarn2");
            }
            // The dialog is parented to the host container; its two buttons carry the status and
            // end texts, and the boolean result chooses the branch below.
            if(PlayerDialogBridge.showYesNoCustomDialog(container2, PlayerContext.getResource("M_TSDialogEndButton"), message, PlayerContext.getResource("M_TSDialogMsg2"), PlayerContext.getResource("M_TSDialogStatusButton"), PlayerContext.getResource("M_TSDialogEndButton")))
            {
                enterReturnPage(true);
            } else
            {
                goToItem(exit);
            }
        } else
        {
            goToItem(exit);
        }
    }

    /**
     * For a completed test, stops sprites and reloads the session's return item. A sectioned test
     * whose current section is complete goes through confirmExitItem with the next test page from
     * getNextItem(true). Otherwise the learner is asked: when the dialog returns false, animations
     * stop and the return item reloads; when it returns true, nothing further happens here.
     */
    public void confirmExitTest()
    {
        if(!getSessionManager().isComplete())
        {
            if(getSessionManager().isSectioned() && getSessionManager().isSectionComplete())
            {
                confirmExitItem(getNextItem(true));
            } else
            {
                String message;
                if(getSessionManager().getAnsweredCount() > 0)
                {
                    if(CourseSettings.getInstance().isCcaAssessmentOnly())
                        message = PlayerContext.getResource("M_TSDialogMsg1");
                    else
                        message = PlayerContext.getResource("M_CCAExitTestWarn1");
                } else
                {
                    message = PlayerContext.getResource("M_CCAExitTestWarn2");
                }
                if(!PlayerDialogBridge.showYesNoCustomDialog(container2, PlayerContext.getResource("M_TSDialogEndButton"), message, PlayerContext.getResource("M_CCAExitTestDialogMsg2"), PlayerContext.getResource("M_CCADialogReturnToTestButton"), PlayerContext.getResource("M_TSDialogEndButton")))
                {
                    AnimationManager.getInstance().stopSprites();
                    reloadCurrent();
                }
            }
        } else
        {
            AnimationManager.getInstance().stopSprites();
            reloadCurrent();
        }
    }

    /**
     * Builds the message "content for <description> is not available". For page types not listed,
     * the description stays empty. "|p " is message markup that the dialog lays out.
     */
    public void showUnavailableMessage(CcaLocator item)
    {
        // Example: in MODE_LESSON_TEST with lesson title Basics, the text is M_ContentFor, space,
        // M_TheLessonTest, " Basics |p ", then M_IsNotAvailable. Without a lesson the title stays
        // empty, which leaves two spaces before the markup.
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(PlayerContext.getResource("M_ContentFor") + " ");
        String description = "";
        int pageType = courseState.getPlaybackMode();
        String title = "";
        switch(pageType) {
            case PlayerConstants.MODE_LESSON_PRETEST:
                CourseChapter pretestLesson = courseState.getLessonInterface();
                if(pretestLesson != null)
                    title = pretestLesson.getTitle();
                description = PlayerContext.getResource("M_TheLessonPretest") + " " + title + " " + "|p ";
                break;

            case PlayerConstants.MODE_LESSON_TEST:
                CourseChapter testLesson = courseState.getLessonInterface();
                if(testLesson != null)
                    title = testLesson.getTitle();
                description = PlayerContext.getResource("M_TheLessonTest") + " " + title + " " + "|p ";
                break;

            case PlayerConstants.MODE_TOPIC:
                CoursePage topic = courseState.getCurrentInterface();
                if(topic != null)
                    title = topic.getTitle();
                description = PlayerContext.getResource("M_TheTopic") + " " + title + " " + "|p ";
                break;

            case PlayerConstants.MODE_TOPIC_TEST:
                CoursePage testTopic = courseState.getCurrentInterface();
                if(testTopic != null)
                    title = testTopic.getTitle();
                description = PlayerContext.getResource("M_TheTopicTest") + " " + title + " " + "|p ";
                break;

            case PlayerConstants.MODE_COURSE_PRETEST:
                description = PlayerContext.getResource("M_TheCoursePretest") + " " + courseState.getCourseModel().getTitle() + " " + "|p ";
                break;

            case PlayerConstants.MODE_COURSE_TEST:
                description = PlayerContext.getResource("M_TheCourseTest") + " " + courseState.getCourseModel().getTitle() + " " + "|p ";
                break;
        }
        stringbuffer.append(description);
        stringbuffer.append(PlayerContext.getResource("M_IsNotAvailable"));
        PlayerDialogBridge.showWarning(stringbuffer.toString());
    }

    public boolean isForceNavigation()
    {
        return forceNavigation;
    }

    /**
     * Forces navigation, so cursors are synced and the prefetcher restarts, and navigates to the
     * results' current item when a course model exists.
     */
    public void restoreCourseBookmark()
    {
        forceNavigation = true;
        Course2 course = (Course2)courseState.getCourseModel();
        if(course != null)
            navigateToItem(getResultsTracker().getCurrentItem(), true);
    }

    /**
     * Picks the first thing shown. A running override resumes at the session's return item, a test
     * launch opens the current topic from its start, and map navigation goes to the current
     * topic's getSection05Locator. Otherwise goToTopic(false) moves forward from the lesson
     * position.
     */
    public void loadStartupItem()
    {
        if(courseState.isOverrideActive())
        {
            openItem(resumeItem());
        } else
        {
            if(CourseSettings.getInstance().isTestLaunch())
                openTopic(courseState.getCurrentInterface().getLocator(), true);
            else
            if(isMapNavigation())
                navigateToItem(((Course)courseState.getCurrentInterface()).getSection05Locator(), true);
            else
                goToTopic(false);
        }
    }

    /**
     * Must follow enterItem, beginTest or retryTest, because setTestType reads the playback
     * location they record. When a maximum number of attempts is configured, one attempt is
     * counted here before anything is shown.
     */
    public void startTestSession()
    {
        if(CourseSettings.getMaxTestAttempts() > 0) {
            AssessmentStats stats = ((CourseStats)PlayerContext.getInstance().getCourseStats()).getAssessmentStats();
            stats.setAssessmentAttempts(stats.getAssessmentAttempts() + 1);
        }
        // Wait until the deferred test content has finished loading or the startup prefetch has ended
        while(!deferredLoaded && !prefetchDone) {
            // An interrupt is printed and the loop continues, so the wait ends only when one of
            // the two flags is set.
            try {
                Thread.sleep(500L);
            } catch(InterruptedException e) {
                System.out.println("Exception waiting for deferred test loading");
                e.printStackTrace();
            }
        }
        // Switches to test state (1) with the mode for this test kind; the session's test type is
        // then copied from that mode.
        setTestType();
        getSessionManager().setTestType(courseState.getPlaybackMode());
        setPendingNavigation(false);
        CcaLocator first = getSessionManager().getNextPage();
        // Only an ordinary topic page can open the test. A null first page or a special page leads
        // to the console error and the warning dialog instead. When the prefetcher returns no
        // page, nothing is shown.
        if(first != null && first.isTopicPage() && !first.isSpecialPage()) {
            PageAwt page = getTopicController().getPageWaiting(first);
            if(page != null) {
                getPageController().setPageState(true, page);
                page.setPageTitle(getSessionManager().getPageTitle(page));
                showPage(page);
            }
        } else {
            System.out.println("Error starting test!  Test (ID = " + courseState.getPlaybackLocation() + ") contains no pages!");
            showUnavailableMessage(courseState.getPlaybackLocation());
        }
    }

    /**
     * Checks the results status of the LocatorIdFactory.createCprInCurrent locator. With alternate
     * start on and a status of 8, the course starts at getSection09Locator; otherwise it starts at
     * getMrLocator. In both cases it navigates forced, without free navigation, outside a test,
     * and shows the start page.
     */
    public void startCourse()
    {
        int status = getResultsTracker().getBookmarkStatus(LocatorIdFactory.createCprInCurrent());
        CcaLocator start;
        if(CourseSettings.getInstance().usesAlternateStart() && status == 8)
            start = ((Course)courseState.getCurrentInterface()).getSection09Locator();
        else
            start = ((Course)courseState.getCurrentInterface()).getMrLocator();
        navigateWithFlags(start, true, false, false, true);
    }

    /**
     * Switches to test state (1) and sets the mode from the kind of test at the playback location,
     * checking course, lesson and then topic tests. A topic test gets 74 while an override is
     * active and 76 otherwise. Any other locator keeps the previous mode.
     */
    private void setTestType()
    {
        CcaLocator test = courseState.getPlaybackLocation();
        courseState.setPlaybackState(1);
        if(test.isCoursePretest())
            courseState.setPlaybackMode(PlayerConstants.MODE_COURSE_PRETEST);
        else
        if(test.isCourseTest())
            courseState.setPlaybackMode(PlayerConstants.MODE_COURSE_TEST);
        else
        if(test.isLessonPretest())
            courseState.setPlaybackMode(PlayerConstants.MODE_LESSON_PRETEST);
        else
        if(test.isLessonTest())
            courseState.setPlaybackMode(PlayerConstants.MODE_LESSON_TEST);
        else
        if(test.isTopicPretest())
            courseState.setPlaybackMode(75);
        else
        if(test.isTopicTest())
            courseState.setPlaybackMode(courseState.isOverrideActive() ? 74 :
                76);
    }

    /**
     * Clears the session and ends the override; prepareNavigation calls this while an override is
     * active.
     */
    public void resetTest()
    {
        getSessionManager().clear();
        courseState.setOverrideActive(false);
    }

    /**
     * Ends course test mode and shows the results page for the locator in special state (2) with
     * the summary mode, then forces a clipped paint.
     */
    public void showSummaryPage(CcaLocator item)
    {
        courseTestMode = false;
        courseState.setPlaybackState(2);
        courseState.setPlaybackMode(PlayerConstants.MODE_TEST_SUMMARY);
        PageAwt page = getSpecialPageFactory().getPage(item);
        displayPage(page, true);
        page.clippedPaint();
    }

    /**
     * In an active assessment-only run, deferred content is marked as not loaded, because
     * prefetchAtStartup loads it; otherwise the test is prefetched here and marked as loaded. A
     * running override continues the session; otherwise a new test starts. With a start page, the
     * state becomes special (2) with preview mode, and outside an override the playback location
     * becomes the test; showStart then shows that page, or the session starts at once. A test
     * without a start page is only logged.
     */
    public void enterItem(CcaLocator test, boolean showStart)
    {
        if(isTestActive())
        {
            deferredLoaded = false;
        } else
        {
            deferredLoaded = true;
            prefetchItem(test);
        }
        if(courseState.isOverrideActive())
            getSessionManager().continueTest(test);
        else
            getSessionManager().startTest(test);
        if(!isTestActive())
            loadTestPages();
        CcaLocator start = getSessionManager().getStartPage(true);
        if(start != null)
        {
            courseState.setPlaybackState(2);
            courseState.setPlaybackMode(PlayerConstants.MODE_TEST_PREVIEW);
            if(!courseState.isOverrideActive())
                courseState.setPlaybackLocation(test);
            if(showStart)
            {
                PageAwt page = getSpecialPageFactory().getPage(start);
                displayPage(page, true);
                page.clippedPaint();
            } else
            {
                startTestSession();
            }
        } else
        {
            System.out.println("Test ID: " + test + " contains no assessment pages.");
        }
    }

    /**
     * A test run counts as active only in assessment-only courses outside review mode.
     */
    public boolean isTestActive()
    {
        return CourseSettings.getInstance().isCcaAssessmentOnly() && !PlayerContext.getInstance().getReviewMode();
    }

    /**
     * Starts a fresh attempt: marks a resume as requested, resets the answers, loads the pages and
     * lets the session work out its start page before startTestSession runs.
     */
    public void beginTest()
    {
        resumeRequested = true;
        getSessionManager().resetAnswers();
        loadTestPages();
        getSessionManager().getStartPage(true);
        startTestSession();
    }

    /**
     * Like beginTest, but lets the session handle the retry and neither reloads pages nor sets
     * resumeRequested.
     */
    public void retryTest()
    {
        getSessionManager().retry();
        getSessionManager().getStartPage(true);
        startTestSession();
    }

    /**
     * Dispatches to the loader by test level; locators that are no lesson, topic or course test
     * prefetch nothing.
     */
    public void prefetchItem(CcaLocator test)
    {
        if(test.isLessonPretest() || test.isLessonTest())
            getCourseLoader().prefetchLessonTest(test);
        else
        if(test.isTopicPretest() || test.isTopicTest())
            getCourseLoader().prefetchTopicTest(test);
        else
        if(test.isCoursePretest() || test.isCourseTest())
            getCourseLoader().prefetchCourseTest();
    }

    /**
     * Free-navigation tests always allow navigation. Restricted tests allow it only when alternate
     * start or test navigation is configured, and then follow navigationAllowed. All other tests
     * deny it.
     */
    public boolean canNavigate()
    {
        TestSession session = getSessionManager();
        if(session.isNavigationFree())
            return true;
        if(session.isRestricted() && (CourseSettings.getInstance().usesAlternateStart() || CourseSettings.getInstance().isTestNavigationAllowed()))
            return navigationAllowed;
        return false;
    }

    /**
     * Written by openTopic and navigateToTestItem (true) and by navigateWithFlags outside a test;
     * canNavigate and isNavigationBlocked read it.
     */
    public void setNavigationAllowed(boolean allowed)
    {
        navigationAllowed = allowed;
    }

    /**
     * Blocked when the last navigation into a lesson, topic or test did not allow free
     * navigation (see navigateWithFlags).
     */
    public boolean isNavigationBlocked()
    {
        return !navigationAllowed;
    }

    /**
     * Instructor-led presentation (build steps driven by Next) applies while topic pages are shown,
     * not in tests or on special pages.
     */
    public boolean isInstructorMode()
    {
        return courseState != null && courseState.getPlaybackState() == NAV_MODE_TOPIC;
    }

    /**
     * Whether the learner has completed the course, as the results judge it.
     */
    public boolean isFinished()
    {
        return getResultsTracker() != null && getResultsTracker().isComplete(false);
    }

    /**
     * True only while returnToPreviousPage is switching pages.
     */
    public boolean isReturningToPage()
    {
        return returningToPage;
    }

    /**
     * Goes back from a results page to its recorded return page. The state is restored first:
     * while the summary is shown it returns to special state with the summary mode; otherwise
     * setTestType restores test state for the playback location. A null return page is ignored by
     * changeToPage.
     */
    public void returnToPreviousPage()
    {
        if(currentPage != null)
        {
            PageAwt returnPage = currentPage.getReturnToPage();
            if(getSessionManager().isSummaryShown())
            {
                courseState.setPlaybackState(2);
                courseState.setPlaybackMode(PlayerConstants.MODE_TEST_SUMMARY);
            } else
            {
                setTestType();
            }
            returningToPage = true;
            changeToPage(returnPage);
            returningToPage = false;
        }
    }

    public boolean isPendingNavigation()
    {
        return pendingNavigation;
    }

    public void setPendingNavigation(boolean pending)
    {
        pendingNavigation = pending;
    }

    /**
     * Shows the session's results page in special state with test-status mode. The current page
     * becomes its return page, except for an assessment page while the summary is shown, or for
     * any page while the mode is 77 (set by showReviewPage) when no summary is shown. A true
     * pending marks navigation as waiting. Without a results page nothing happens.
     */
    public void enterReturnPage(boolean pending)
    {
        CcaLocator results = getSessionManager().getResultsPage();
        if(results != null)
        {
            PageLifecycle resultsPage = (PageLifecycle)getSpecialPageFactory().getPage(results);
            // The field can be read directly here because getSessionManager above has created the
            // session.
            if(sessionManager.isSummaryShown())
            {
                if(!currentPage.isAssessmentPage())
                    resultsPage.setReturnToPage(currentPage);
            } else
            if(courseState.getPlaybackMode() != 77)
                resultsPage.setReturnToPage(currentPage);
            courseState.setPlaybackState(2);
            courseState.setPlaybackMode(PlayerConstants.MODE_TEST_STATUS);
            if(pending)
                setPendingNavigation(pending);
            showPage((PageAwt)resultsPage);
        }
    }

    /**
     * Set by beginTest and cleared by reloadCurrent.
     */
    public void setResumeRequested(boolean requested)
    {
        resumeRequested = requested;
    }

    public boolean isResumeRequested()
    {
        return resumeRequested;
    }

    /**
     * True only while restoreReturnState switches pages; changeToPage reads it to restore video
     * pages.
     */
    public boolean isBackTracking()
    {
        return backTracking;
    }

    /**
     * Leaves the index or about page. The state and mode saved by navigateToPrevious or
     * navigateToNextItem come back before the switch to the return page.
     */
    public void restoreReturnState()
    {
        if(currentPage != null)
        {
            PageAwt returnPage = currentPage.getReturnToPage();
            courseState.setPlaybackState(savedIndex);
            courseState.setPlaybackMode(savedState);
            backTracking = true;
            changeToPage(returnPage);
            backTracking = false;
        }
    }

    /**
     * Opens the page for the course's getSecondaryIdentifierFactory locator unless the shown page
     * already is the about page; nothing happens when the course has no such locator. Coming from
     * the course index, the index's own return page is kept and the saved state and mode stay as
     * they are, so restoreReturnState goes back past both pages. From any other page, that page
     * becomes the return page and its state and mode are saved. Only the playback state changes,
     * to 2.
     */
    public void navigateToPrevious()
    {
        if(!currentPage.isAboutPage())
        {
            CcaLocator about = courseState.getCourseModel().getSecondaryIdentifierFactory();
            if(about != null)
            {
                hideToolbar();
                showToolbar();
                PageLifecycle aboutPage = (PageLifecycle)getSpecialPageFactory().getPage(about);
                PageAwt returnPage = currentPage;
                if(currentPage.isCourseIndex())
                    returnPage = currentPage.getReturnToPage();
                else
                {
                    savedIndex = courseState.getPlaybackState();
                    savedState = courseState.getPlaybackMode();
                }
                aboutPage.setReturnToPage(returnPage);
                courseState.setPlaybackState(2);
                showPage((PageAwt)aboutPage);
            }
        }
    }

    /**
     * Mirror of navigateToPrevious for the getTertiaryIdentifierFactory locator, checked with
     * isCourseIndex; coming from the about page keeps that page's return page.
     */
    public void navigateToNextItem()
    {
        if(!currentPage.isCourseIndex())
        {
            CcaLocator index = courseState.getCourseModel().getTertiaryIdentifierFactory();
            if(index != null)
            {
                hideToolbar();
                showToolbar();
                PageLifecycle indexPage = (PageLifecycle)getSpecialPageFactory().getPage(index);
                PageAwt returnPage = currentPage;
                if(currentPage.isAboutPage())
                    returnPage = currentPage.getReturnToPage();
                else
                {
                    savedIndex = courseState.getPlaybackState();
                    savedState = courseState.getPlaybackMode();
                }
                indexPage.setReturnToPage(returnPage);
                courseState.setPlaybackState(2);
                showPage((PageAwt)indexPage);
            }
        }
    }

    /**
     * Lets the page mark the question for later, then moves on as Next does, including the page's
     * own next() check.
     */
    public void answerLater()
    {
        currentPage.answerLater();
        goForward();
    }

    /**
     * Outside limited mode, passes the slide caption to the static CaptionsDialog.update(String)
     * by reflection, so the dialog class is needed only at run time. A null result from
     * ItemFactory.loadClass skips the call.
     */
    private void updateCaptionDialog()
    {
        if(!CourseSettings.getInstance().isLimitedMode())
        {
            String caption = getSlideCaption();
            Class dialogClass = ItemFactory.loadClass("com.zenvinor.cca.awt.CaptionsDialog");
            if(dialogClass != null)
            {
                Class paramTypes[] = {
                    stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass
                };
                Object args[] = {
                    caption
                };
                try
                {
                    // For a static method the target argument is ignored; any failure of the call
                    // is swallowed.
                    dialogClass.getMethod("update", paramTypes).invoke(dialogClass, args);
                }
                catch(Exception exception) { }
            }
        }
    }

    /**
     * Reads the slide_caption attribute of the shown page's first html item; empty when the page
     * has no html items.
     */
    public String getSlideCaption()
    {
        String caption = "";
        PageItemAwt items[] = currentPage.getPageItemsByCategory("html");
        if(items != null && items.length > 0)
            caption = items[0].getAttributes().getString("slide_caption");
        return caption;
    }

    /**
     * Stored only; getNavListener hands it back.
     */
    public void setNavListener(EventListener listener)
    {
        navListener = listener;
    }

    public EventListener getNavListener()
    {
        return navListener;
    }

    public void showToolbar()
    {
        ToolbarManager.getInstance().show();
    }

    public void hideToolbar()
    {
        ToolbarManager.getInstance().hide();
    }

    public void resetToolbar()
    {
        ToolbarManager.getInstance().reset();
    }

    /**
     * Resets the toolbar, then hides and shows it again.
     */
    public void refreshToolbar()
    {
        ToolbarManager.getInstance().reset();
        ToolbarManager.getInstance().hide();
        ToolbarManager.getInstance().show();
    }

    /**
     * The captions toggle may change state while the UI is locked when the current page has
     * captions to show or hide.
     */
    public boolean allowsCaptionToggle()
    {
        return currentPage != null && currentPage.hasCaptions();
    }

    /**
     * The overlay panel of the main view, over which caption containers are shown.
     */
    public void setCaptionPanel(Container panel)
    {
        captionPanel = panel;
    }

    public Container getCaptionPanel()
    {
        return captionPanel;
    }

    private Container captionPanel;

    /**
     * Dialogue launches show or hide the captions dialog for the shown page; otherwise the page
     * toggles its own captions.
     */
    public void toggleCaptions(boolean show)
    {
        if(CourseSettings.getInstance().isDialogueLaunch())
            CaptionsDialog.toggleDialog(show, currentPage);
        else
            currentPage.toggleCaptions(show);
    }

    /**
     * Example: document base B, topic T1 and notesFilename n.txt give B/output/T1/n.txt, with a
     * slash added after B when missing. The result is empty when the page names no notes file.
     */
    public String getNotesFilePath()
    {
        String fileName = currentPage.getPageData().getProperties().getString("notesFilename");
        String path = "";
        if(fileName != null)
        {
            String base = PlayerContext.getInstance().getDocBase().toString();
            if(!base.endsWith("/"))
                base += "/";
            path = base + "output/" + courseState.getCurrentInterface().getId() + "/" + fileName;
        }
        return path;
    }

    /**
     * Order matters. lastPage and currentPage move first, then the display mode (1 for HTML, 0
     * otherwise) and, for the course index and about pages, a playback mode. Then the previous
     * page is released and the view reset, and only after setupPage and start is the page handed
     * to the view and scrolled. The bookmark and captions follow for the new current page. A null
     * page, including a failed export rebuild, changes nothing.
     */
    public void displayPage(PageAwt page, boolean setup)
    {
        // In export mode with no fonts cached yet, the page is rebuilt from its data through
        // createPage; a page without a parent path yields null there, and nothing is shown.
        if(CourseSettings.isExportMode() && TextPainter.fontCache.isEmpty())
            page = createPage(page);
        if(page != null)
        {
            PageAwt previous = currentPage;
            lastPage = currentPage;
            currentPage = page;
            if(page.isPageHtml())
            {
                if(previous != null && !previous.isPageHtml())
                    ToolbarManager.getInstance().resetForHtml();
                courseState.setDisplayMode(1);
                if(page.isCourseIndex())
                    courseState.setPlaybackMode(86);
                else
                if(page.isAboutPage())
                    courseState.setPlaybackMode(89);
            } else
            {
                courseState.setDisplayMode(0);
            }
            // A previous HTML page only resets its toolbar here, while a non-HTML one is finished.
            // navigateToItem finishes a previous HTML page itself once the new page is up.
            if(previous != null)
                if(previous.isPageHtml())
                    previous.resetToolbar();
                else
                    previous.finishPage();
            // The test toolbar's buttons are hidden; the page shows the ones it uses as it starts.
            display.resetView();
            page.setupPage(setup);
            page.start();
            display.setPage(page);
            page.initScroll();
            CourseModule pageData;
            // The bookmark points at a page the learner can return to. A case-study branch
            // bookmarks its parent, and a drilldown, discovery or challenge child bookmarks the
            // page it returns to; other pages bookmark themselves.
            if(currentPage.isBranchPage() && currentPage.getCaseStudyParent() != null)
                pageData = currentPage.getCaseStudyParent().getPageData();
            else
            if((currentPage.isDrilldownChild() || currentPage.isDiscoveryChild() || currentPage.isChallengeChild()) && currentPage.getReturnToPage() != null)
                pageData = currentPage.getReturnToPage().getPageData();
            else
                pageData = page.getPageData();
            // No bookmark is written in export mode, when bookmarks are disabled, for pages that
            // refuse one, in test state (1), or in the end-playback, course-map and test-status
            // modes. Otherwise the bookmark is partial when always-bookmark is set, or for a
            // software simulation not on its last page: with 5 pages, index 3 < 4 gives partial,
            // index 4 does not.
            if(!CourseSettings.isExportMode() && !CourseSettings.isBookmarkDisabled() && pageData != null && page.allowsBookmark() && courseState.getPlaybackState() != 1 && courseState.getPlaybackMode() != PlayerConstants.MODE_END_PLAYBACK && courseState.getPlaybackMode() != PlayerConstants.MODE_COURSE_MAP && courseState.getPlaybackMode() != PlayerConstants.MODE_TEST_STATUS)
                if(CourseSettings.getInstance().isAlwaysBookmark())
                    setCurrentItem(pageData.getLocator(), true);
                else
                    setCurrentItem(pageData.getLocator(), page.isSoftwareSim() && page.getPageIndex() < getItemCount() - 1);
            // Only in dialogue launch: the toolbar captions learn whether the page is HTML (true)
            // or not, and the captions dialog receives the new slide caption.
            if(currentPage.isPageHtml())
            {
                if(CourseSettings.getInstance().isDialogueLaunch())
                {
                    ToolbarManager.getInstance().updateCaptions(true, currentPage.getPageData());
                    updateCaptionDialog();
                }
            } else
            if(CourseSettings.getInstance().isDialogueLaunch())
            {
                ToolbarManager.getInstance().updateCaptions(false, currentPage.getPageData());
                updateCaptionDialog();
            }
        }
    }

    /**
     * Builds a fresh page from the given page's data, but only when that data names a non-empty
     * parent path; otherwise, and for a null page, returns null. The old page is finished first if
     * it is not HTML. A role-play branch page gets the current page as its role-play controller.
     */
    public PageAwt createPage(PageAwt page)
    {
        PageAwt created = null;
        if(page != null)
        {
            CourseModule pageData = page.getPageData();
            if(pageData.getParentPath() != null && !pageData.getParentPath().equals(""))
            {
                if(page != null && !page.isPageHtml())
                    page.finishPage();
                created = (PageAwt)ItemFactory.createPageItem(pageData);
                if(created.isRolePlayBranchPage())
                    created.setRPController(currentPage);
            }
        }
        return created;
    }

    /**
     * Threads are recognised by name; waitForSetup does not block on the threads named SetupThread
     * and StartThread.
     */
    public boolean isSetupThread()
    {
        return Thread.currentThread().getName().equals("SetupThread");
    }

    public boolean isStartThread()
    {
        return Thread.currentThread().getName().equals("StartThread");
    }

    public void showPage(PageAwt page)
    {
        displayPage(page, true);
    }

    /**
     * Skipped on the threads named StartThread and SetupThread and in export mode. Elsewhere it
     * polls every 100 ms, ignoring interrupts, until prefetchDone is set.
     */
    private void waitForSetup()
    {
        // Block until the startup prefetch has finished
        if(!isStartThread() && !isSetupThread() && !CourseSettings.isExportMode())
        {
            while(!prefetchDone)
            {
                try
                {
                    Thread.sleep(100L);
                }
                catch(InterruptedException interruptedexception) { }
            }
        }
    }

    /**
     * Waits for the startup prefetch, then has the prefetcher load the test's pages with prefetch
     * state 1.
     */
    public void loadTestPages()
    {
        waitForSetup();
        courseState.setPrefetchState(1);
        getTopicController().prefetchTest();
    }

    /**
     * Waits for the startup prefetch, then has the prefetcher load the topic starting at
     * pageIndex, with prefetch state 0.
     */
    public void showTopic(CoursePage topic, int pageIndex)
    {
        waitForSetup();
        courseState.setPrefetchState(0);
        getTopicController().prefetch(topic, pageIndex);
    }

    public boolean isLoadingPage()
    {
        return loadingPage;
    }

    /**
     * Puts an already built page back through returnToPage rather than setup, in non-HTML display
     * mode; isLoadingPage reports true meanwhile. The page being replaced is not finished here and
     * does not become lastPage.
     */
    public void restorePage(PageAwt page)
    {
        if(page != null)
        {
            PageAwt previous = currentPage;
            loadingPage = true;
            currentPage = page;
            courseState.setDisplayMode(0);
            page.returnToPage();
            display.setPage(page);
            loadingPage = false;
        }
    }

    /**
     * Switches to an already built page without setup, as returnToPreviousPage and
     * restoreReturnState do. A non-HTML page being left is finished before the switch; an HTML one
     * stays until the new page is in the view and is finished then. While backtracking, a video
     * page is marked as returning from the index when video return is enabled or the page is a
     * VideoPageAwt. HTML pages then refresh the toolbar.
     */
    public void changeToPage(PageAwt page)
    {
        if(page != null)
        {
            PageAwt htmlPage = null;
            if(currentPage != null && !currentPage.isPageHtml())
                currentPage.finishPage();
            else
                htmlPage = currentPage;
            currentPage = page;
            if(currentPage.isPageHtml())
                courseState.setDisplayMode(1);
            else
                courseState.setDisplayMode(0);
            if(currentPage.isVideoPage() && (CourseSettings.isVideoReturnEnabled() || currentPage instanceof VideoPageAwt) && backTracking)
                currentPage.setReturnFromIndex();
            page.returnToPage();
            display.setPage(page);
            if(htmlPage != null)
                htmlPage.finishPage();
            if(currentPage.isPageHtml())
                ToolbarManager.getInstance().refreshHtml();
        }
    }

    /**
     * Reviews a test page in test state (1) with mode 77. A page without a title gets one from the
     * session, then reviewPage runs with the shown page as the one being left.
     */
    public void showReviewPage(PageAwt page)
    {
        if(page != null)
        {
            courseState.setPlaybackState(1);
            courseState.setPlaybackMode(77);
            if(!StringUtil.isNotEmpty(page.getPageTitle()))
            {
                page.setPageTitle(getSessionManager().getPageTitle(page));
            }
            reviewPage(page, currentPage);
        }
    }

    /**
     * Makes the page current and shows it through its reviewPage, which receives the page being
     * left; the finish, display-mode and bookmark steps of displayPage do not run.
     */
    public void reviewPage(PageAwt page, PageAwt previous)
    {
        if(page != null)
        {
            currentPage = page;
            page.reviewPage(previous);
            display.setPage(page);
        }
    }

    /**
     * Does nothing unless the prefetcher's cache holds at least one page, and the overview check
     * runs only in that case too. Every getTopicController call here also restarts the prefetch
     * worker (see refreshTopics). The overview is fetched with
     * LocatorIdFactory.createSection06InCurrent for the current topic's id, and when it is on
     * screen its title is reset before its group replays.
     */
    public void updateEffectAnimations(boolean force)
    {
        // Updates effect animations on cached non-HTML pages, and restarts the animation group of
        // the one on screen. The topic overview is included when present.
        if(getTopicController().pageCache != null && getTopicController().pageCache.pages != null && !(getTopicController().pageCache.pages.length == 0))
        {
            PageAwt pages[] = getTopicController().getLoadedPages();
            if(pages != null)
            {
                for(int i = 0; i < pages.length; i++)
                {
                    PageAwt page = pages[i];
                    if(page != null && !page.isPageHtml())
                    {
                        page.updateEffectAnims();
                        if(page == currentPage)
                        {
                            AnimationManager.getInstance().clearCurrentGroup();
                            AnimationManager.getInstance().playGroup(page.getLocID().toString());
                        }
                    }
                }

            }
            if(CourseSettings.getInstance().hasTopicOverview() || CourseSettings.getInstance().hasBriefing())
            {
                PageAwt overview = getSpecialPageFactory().getPage(LocatorIdFactory.createSection06InCurrent(getCourseState().getCurrentInterface().getId()));
                if(overview != null)
                {
                    overview.updateEffectAnims();
                    if(overview == currentPage)
                    {
                        overview.resetTitle();
                        AnimationManager.getInstance().clearCurrentGroup();
                        AnimationManager.getInstance().playGroup(overview.getLocID().toString());
                    }
                }
            }
        }
    }

    /**
     * A non-HTML page being left is finished first, and an HTML one at the end, after the new page
     * is shown. The locator picks the route: test entries, pretests and tests go to enterItem with
     * the start page, pretest and test results to showSummaryPage, other special pages to
     * showItemPage, and ordinary pages come from the prefetcher. With forceNavigation set, the
     * cursors move to the locator and the prefetcher restarts at its index first.
     */
    public void navigateToItem(CcaLocator item, boolean setup)
    {
        PageAwt previous = currentPage;
        boolean finished = false;
        if(previous != null && !previous.isPageHtml())
        {
            previous.finishPage();
            finished = true;
        }
        courseState.setPageLocation(item);
        if(forceNavigation)
            syncItemState(item);
        if(item.isPretestEntry() || item.isTestEntry() || item.isPretest() || item.isTest())
            enterItem(item, true);
        else
        if(item.isPretestResults() || item.isTestResults())
            showSummaryPage(item);
        else
        if(item.isSpecialPage())
        {
            showItemPage(item);
        } else
        {
            if(forceNavigation)
            {
                int index = getItemIndex(item);
                showTopic(courseState.getCurrentInterface(), index);
            }
            PageAwt page = getTopicController().getPageWaiting(item);
            if(page != null)
            {
                // The page controller receives the page before it is shown. In test state (1) the
                // title comes from the session; otherwise it is the topic's title from getPath.
                getPageController().setPageState(setup, page);
                if(courseState.getPlaybackState() == 1)
                    page.setPageTitle(getSessionManager().getPageTitle(page));
                else
                    page.setPageTitle(getPath());
                displayPage(page, setup);
            }
        }
        if(previous != null && finished == false)
            previous.finishPage();
    }

    public void openItem(CcaLocator item)
    {
        navigateToItem(item, true);
    }

    /**
     * Shows a page object instead of a locator, finishing the previous page and titling the new
     * one as navigateToItem does, but with no cursor sync or prefetch; the location comes from the
     * page's own data.
     */
    public void navigateToItemWith(PageAwt page, boolean setup)
    {
        if(page != null)
        {
            courseState.setPageLocation(page.getPageData().getLocator());
            PageAwt previous = currentPage;
            boolean finished = false;
            if(previous != null && !previous.isPageHtml())
            {
                previous.finishPage();
                finished = true;
            }
            if(courseState.getPlaybackState() == 1 && page != null)
                page.setPageTitle(getSessionManager().getPageTitle(page));
            else
            if(page != null)
                page.setPageTitle(getPath());
            displayPage(page, setup);
            if(previous != null && finished == false)
                previous.finishPage();
        }
    }

    public void openPage(PageAwt page)
    {
        navigateToItemWith(page, true);
    }

    /**
     * Records the page's locator, titles the page as navigateToItemWith does and shows it with
     * setup. Handling of the previous page is left to displayPage, which finishes a non-HTML page
     * and only resets an HTML one.
     */
    public void setPageAndTitle(PageAwt page)
    {
        if(page != null)
        {
            courseState.setPageLocation(page.getPageData().getLocator());
            courseState.setPageLocation(page.getPageData().getLocator());
            if(courseState.getPlaybackState() == 1 && page != null)
                page.setPageTitle(getSessionManager().getPageTitle(page));
            else
                page.setPageTitle(getPath());
            displayPage(page, true);
        }
    }

    /**
     * Topics open from their start. A topic page loads its topic, prefetches at the page's index,
     * enables the topic controls outside export mode for non-overview topics, and starts there.
     * Unlike openLesson, a page whose topic is not loaded is ignored, with no course-map fallback.
     */
    public void openSelectedItem(CcaLocator item)
    {
        if(item.isTopic())
            openCourseItem(item);
        else
        if(item.isTopicPage())
        {
            CoursePage topic = dataSource.getTopic(item, true, false);
            if(topic != null && topic.isTopicLoaded())
            {
                courseState.loadBaseInterface(topic.getLocator());
                showTopic(topic, topic.indexOf(item));
                if(!CourseSettings.isExportMode() && !((Course)topic).isCourseOverview())
                    ToolbarManager.getInstance().getTopicControls().setTopicEnabled(true);
                startTopic(item);
            }
        }
    }

    /**
     * Forces navigation and enters topic state (0) with topic mode before navigating, so
     * navigateToItem syncs the cursors and rebuilds the prefetch at the item.
     */
    public void startTopic(CcaLocator item)
    {
        forceNavigation = true;
        courseState.setPlaybackState(0);
        courseState.setPlaybackMode(PlayerConstants.MODE_TOPIC);
        navigateToItem(item, true);
    }

    /**
     * Forces navigation and opens the topic from its start.
     */
    public void openCourseItem(CcaLocator item)
    {
        forceNavigation = true;
        openTopic(item, true);
    }

    /**
     * courseTestMode makes getNextItem use mode 61 and makes goNext and goPrevious return to the
     * session's return item at the ends of the topic; showSummaryPage and showCourseMap clear it.
     */
    public void startCourseTest(CcaLocator item)
    {
        forceNavigation = true;
        courseTestMode = true;
        openTopic(item, true);
    }

    /**
     * Forces navigation and opens the lesson's start, opening a topic reached there from its start
     * as well.
     */
    public void startTestPage(CcaLocator item)
    {
        forceNavigation = true;
        navigateToTestItem(item, true, true);
    }

    /**
     * Returns false when the current lesson is disabled or, with no lesson or an enabled one, when
     * the course is not navigable; true otherwise. isCourseMapVisible relies on it.
     */
    public boolean isRolePlayPage()
    {
        boolean unlocked = true;
        Lesson lesson = (Lesson)courseState.getLessonInterface();
        if(lesson != null && !lesson.isEnabled())
        {
            unlocked = false;
        } else
        {
            Course2 course = (Course2)courseState.getCourseModel();
            if(course != null && !course.isNavigable())
                unlocked = false;
        }
        return unlocked;
    }

    /**
     * Outside test state, the map is hidden on info and test pages under map navigation and for
     * non-selectable topics; otherwise isRolePlayPage decides. In test state (1) it is hidden only
     * for assessment-only courses whose session test type is 78.
     */
    public boolean isCourseMapVisible()
    {
        boolean visible = true;
        if(courseState.getPlaybackState() != 1)
        {
            Course topic = (Course)courseState.getCurrentInterface();
            if(isMapNavigation() && currentPage != null && (currentPage.getLocID().isInfoPage() || currentPage.getLocID().isTestLocation()))
                visible = false;
            else
            if(topic != null && !topic.isSelectable())
                visible = false;
            else
                visible = isRolePlayPage();
        } else
        if(CourseSettings.getInstance().isCcaAssessmentOnly() && getSessionManager().getTestType() == 78)
            visible = false;
        return visible;
    }

    /**
     * True only while an HTML page is shown.
     */
    public boolean isEnabled()
    {
        if(currentPage == null)
            return false;
        return currentPage.isPageHtml();
    }

    /**
     * Forward gives the course's end location and backward its start location; null without a
     * course model. goToTopic and goToLesson fall back to this when the lesson level yields
     * nothing.
     */
    private CcaLocator findCourseItem(boolean forward)
    {
        CcaLocator item = null;
        Course2 course = (Course2)courseState.getCourseModel();
        if(course != null)
            if(forward)
                item = course.getEndLocation();
            else
                item = course.getStartLocation();
        return item;
    }

    /**
     * Forward gives the lesson's end location and backward its start location; null without a
     * current lesson.
     */
    private CcaLocator findLessonItem(boolean forward)
    {
        CcaLocator item = null;
        Lesson lesson = (Lesson)courseState.getLessonInterface();
        if(lesson != null)
            if(forward)
                item = lesson.getEndLocation();
            else
                item = lesson.getStartLocation();
        return item;
    }

    /**
     * Returns null unless map navigation is on with a current topic and page. Forward, it returns
     * the topic's end location. When that is null outside course test mode, it returns
     * getMrLocator for an assessed topic with test-first ordering and no attempt limit, else
     * getSection05Locator. Backward from an info page, the same ordering gives the session's
     * return item when the summary was shown, otherwise getMrLocator; without it, the start
     * location. From a test location it returns the topic's current location, with navigation
     * forced. Otherwise it returns the start location.
     */
    private CcaLocator findTopicItem(boolean forward)
    {
        CcaLocator item = null;
        Course topic = (Course)courseState.getCurrentInterface();
        if(isMapNavigation() && topic != null && currentPage != null)
            if(forward)
            {
                item = topic.getEndLocation();
                if(item == null && !isCourseTestMode())
                {
                    if(topic.hasAssessment() && CourseSettings.getInstance().isTopicTestFirst() && CourseSettings.getMaxTestAttempts() == 0)
                        return topic.getMrLocator();
                    item = topic.getSection05Locator();
                }
            } else
            if(currentPage.getLocID().isInfoPage())
            {
                if(topic.hasAssessment() && CourseSettings.getInstance().isTopicTestFirst() && CourseSettings.getMaxTestAttempts() == 0)
                {
                    if(getSessionManager().isSummaryShown())
                        return getSessionManager().getReturnItem();
                    else
                        return topic.getMrLocator();
                }
                item = topic.getStartLocation();
            } else
            if(currentPage.getLocID().isTestLocation())
            {
                item = topic.getLocation(false);
                forceNavigation = true;
            } else
            {
                item = topic.getStartLocation();
            }
        return item;
    }

    /**
     * In test state (1) the session steps through its pages. Otherwise the current topic decides:
     * map navigation uses findTopicItem, and plain navigation uses the topic's end or start
     * location. Any ordinary page found switches to topic state 0, with mode 61 in course test
     * mode and 60 otherwise. A null result makes goNext and goPrevious leave the topic.
     */
    public CcaLocator getNextItem(boolean forward)
    {
        CcaLocator item = null;
        if(courseState.getPlaybackState() == 1)
        {
            if(forward)
                item = getSessionManager().getNextPage();
            else
                item = getSessionManager().getPreviousPage();
        } else
        {
            Course topic = (Course)courseState.getCurrentInterface();
            if(topic != null)
            {
                // Leaving a test's results page forces navigation, so the topic's pages are built again.
                if(currentPage != null && currentPage.getLocID().isTestExit())
                    forceNavigation = true;
                if(isMapNavigation() && currentPage != null)
                    item = findTopicItem(forward);
                else
                if(forward)
                    item = topic.getEndLocation();
                else
                    item = topic.getStartLocation();
                if(item != null && !item.isSpecialPage())
                {
                    courseState.setPlaybackState(0);
                    courseState.setPlaybackMode(isCourseTestMode() ? 61 : 60);
                }
            }
        }
        return item;
    }

    /**
     * Shows a locator's page without the prefetcher. The page data is looked up in the loader, the
     * state set to -1 with undefined mode, the base interface and cursors moved to the locator,
     * and the page built directly by ItemFactory. When the loader has no page data, the course map
     * shows instead.
     */
    public void goToTopicOrLesson(CcaLocator item)
    {
        forceNavigation = true;
        CourseModule pageData = dataSource.findPageForItem(item);
        if(pageData != null)
        {
            courseState.setPlaybackState(-1);
            courseState.setPlaybackMode(PlayerConstants.MODE_UNDEFINED);
            courseState.loadBaseInterface(item);
            syncItemState(item);
            PageAwt page = (PageAwt)ItemFactory.createPageItem(pageData);
            getPageController().setPageState(true, page);
            displayPage(page, true);
        } else
        {
            showCourseMap();
        }
    }

    /**
     * Loads the page's topic and prefetches at the page's index, enabling the topic controls
     * outside export mode for non-overview topics. A page of that topic, or a special page, starts
     * as a topic page. One the loader can still find is built directly through goToTopicOrLesson.
     * Anything else, or an unloaded topic, shows the course map.
     */
    public void openLesson(CcaLocator item)
    {
        forceNavigation = true;
        CoursePage topic = dataSource.getTopic(item, true, false);
        if(topic != null && topic.isTopicLoaded())
        {
            courseState.loadBaseInterface(topic.getLocator());
            showTopic(topic, topic.indexOf(item));
            if(!CourseSettings.isExportMode() && !((Course)topic).isCourseOverview())
                ToolbarManager.getInstance().getTopicControls().setTopicEnabled(true);
            if(item.isSpecialPage() || topic.hasPage(item))
                startTopic(item);
            else
            if(dataSource.findPageForItem(item) != null)
                goToTopicOrLesson(item);
            else
                showCourseMap();
        } else
        {
            showCourseMap();
        }
    }

    /**
     * Reports whether the current topic is the course overview; false without a current topic.
     */
    public boolean isTopicActive()
    {
        if(courseState.getCurrentInterface() != null)
            return ((Course)courseState.getCurrentInterface()).isCourseOverview();
        else
            return false;
    }

    /**
     * Loads the topic, makes it the base interface and allows free navigation. The prefetch starts
     * at page 0 from the start, or at the last page otherwise: 6 pages give index 5, and an empty
     * or absent page list gives 0. A course-overview topic disables the topic controls. The chosen
     * location opens in topic state and mode unless it is a special page, and fromStart also
     * chooses setup.
     */
    public void openTopic(CcaLocator item, boolean fromStart)
    {
        dataSource.getTopic(item, true, false);
        Course topic = (Course)courseState.loadBaseInterface(item);
        setNavigationAllowed(true);
        int pageIndex = 0;
        if(!fromStart && topic.getPages() != null)
            pageIndex = Math.max(0, topic.getPages().length - 1);
        showTopic(topic, pageIndex);
        CcaLocator start = topic.getLocation(fromStart);
        if(topic.isCourseOverview())
            ToolbarManager.getInstance().getTopicControls().setTopicEnabled(false);
        if(start != null)
        {
            if(!start.isSpecialPage())
            {
                courseState.setPlaybackState(0);
                courseState.setPlaybackMode(PlayerConstants.MODE_TOPIC);
            }
            navigateToItem(start, fromStart);
        }
    }

    /**
     * courseMap turns on map navigation (see isMapNavigation) when the setting allows it, and it
     * stays on until showCourseMap clears it.
     */
    public void startCourseItem(CcaLocator item)
    {
        courseMap = true;
        openCourseItem(item);
    }

    /**
     * Moves the course, lesson and topic cursors to the locator, skipping any absent level and a
     * topic whose pages are not loaded.
     */
    private void syncItemState(CcaLocator item)
    {
        Course2 course = (Course2)courseState.getCourseModel();
        if(course != null)
            course.setLocation(item);
        Lesson lesson = (Lesson)courseState.getLessonInterface();
        if(lesson != null)
            lesson.setLocation(item);
        Course topic = (Course)courseState.getCurrentInterface();
        if(topic != null && topic.isTopicLoaded())
            topic.setLocation(item);
    }

    /**
     * Loads the lesson interface for the locator; a missing or disabled lesson ends the call here.
     * Otherwise free navigation is allowed and the lesson's start or end location (fromStart)
     * opens. Test entries clear the topic interface and enter the test with its start page,
     * special pages show directly, and topics open using openFromStart.
     */
    public void navigateToTestItem(CcaLocator item, boolean fromStart, boolean openFromStart)
    {
        Lesson lesson = (Lesson)courseState.loadLessonInterface(item);
        if(lesson != null && lesson.isEnabled())
        {
            setNavigationAllowed(true);
            CcaLocator start = lesson.getLocation(fromStart);
            if(start != null)
                if(start.isPretestEntry() || start.isTestEntry())
                {
                    courseState.loadBaseInterface(null);
                    enterItem(start, true);
                } else
                if(start.isSpecialPage())
                    showItemPage(start);
                else
                    openTopic(start, openFromStart);
        }
    }

    /**
     * Sets courseMap as startCourseItem does, then opens the lesson through startTestPage.
     */
    public void openTestItem(CcaLocator item)
    {
        courseMap = true;
        startTestPage(item);
    }

    /**
     * Skipped in export mode. Results are saved when tracking is on, and the loader cache is
     * cleared when CACHE_LIMITED is set. Map and course test modes end, the state becomes special
     * (2) with course-map mode, and the cursors move to the course's
     * getQuaternaryIdentifierFactory locator. The page being left is finished if not HTML and told
     * gotoCourse. A drilldown child also hides the control state and drops the wrapper toolbar,
     * printing any error. The map page is then shown and painted clipped.
     */
    public void showCourseMap()
    {
        if(!CourseSettings.isExportMode())
        {
            if(CourseSettings.getInstance().isTrackingEnabled() && courseStats != null)
                getResultsTracker().saveResults(false);
            if(CourseSettings.getInstance().isFlagSet("CACHE_LIMITED"))
                getCourseLoader().clearCache();
            courseMap = false;
            courseTestMode = false;
            courseState.setPlaybackState(2);
            courseState.setPlaybackMode(PlayerConstants.MODE_COURSE_MAP);
            CourseDocument course = courseState.getCourseModel();
            syncItemState(course.getQuaternaryIdentifierFactory());
            if(currentPage != null)
            {
                if(!currentPage.isPageHtml())
                    currentPage.finishPage();
                currentPage.gotoCourse();
                if(currentPage.isDrilldownChild())
                    try
                    {
                        display.getControlState().setVisible(false);
                        display.getPageWrapper().setToolbar(null);
                    }
                    catch(Exception exception)
                    {
                        System.out.println("Unable to clean up drilldown toolbar when returning to the course map");
                    }
            }
            PageAwt mapPage = getSpecialPageFactory().getPage(course.getQuaternaryIdentifierFactory());
            showPage(mapPage);
            mapPage.clippedPaint();
        }
    }

    /**
     * The header of the main toolbar: logo, course title, help and exit buttons.
     */
    public com.zenvinor.cca.awt.HeaderContainer getHeader()
    {
        return getPanel() != null ? getPanel().getHeader() : null;
    }

    /**
     * Returns the view's toolbar, or null without a view.
     */
    public com.zenvinor.cca.awt.z getPanel()
    {
        if(display != null)
            return display.getToolbar();
        else
            return null;
    }

    /**
     * The context's layout-reset flag is set before any work, so later calls skip the rest while
     * it stays set; prepareResize runs in every case. Cached non-HTML pages with finished
     * transforms are reset only when the view is not resizing and the cache is non-empty. A
     * current page without a layout is reset, its audio refreshed, and it is redisplayed: directly
     * on the lock thread, otherwise through ReloadTask under the UI lock.
     */
    public synchronized void resetPageTransforms()
    {
        display.prepareResize();
        CcaPlayerContext context = (CcaPlayerContext)PlayerContext.getInstance();
        if(!context.isLayoutReset())
        {
            context.setLayoutReset(true);
            if(display != null && !display.isResizing() && getTopicController().pageCache != null && getTopicController().pageCache.pages != null && !(getTopicController().pageCache.pages.length == 0))
            {
                PageAwt pages[] = getTopicController().getLoadedPages();
                if(pages != null)
                {
                    for(int i = 0; i < pages.length; i++)
                    {
                        PageAwt page = pages[i];
                        if(page != null && !page.isPageHtml() && page.isTransformComplete())
                            page.resetTransform();
                    }

                }
            }
            if(currentPage != null && currentPage.getLayout() == null && !currentPage.isPageHtml() && currentPage.isTransformComplete())
            {
                currentPage.resetTransform();
                if(currentPage.getAudioObj() != null)
                    currentPage.getAudioObj().refresh();
                if(LockUiTask.isOnLockThread())
                    showPage(currentPage);
                else
                    UiLockTask.lock(new ReloadTask(this), false).waitUntilReady();
            }
        }
    }

    /**
     * Loads the course model from the loader into the course state; initialize calls it after
     * registering with the context.
     */
    public void initCourseState()
    {
        courseState.setCourseModel(dataSource.getCourse());
    }

    /**
     * The course state exists before the context gets this manager and before the model is loaded
     * into it. The display is linked back to this manager before it is added to the center of the
     * host container, laid out and shown. With SynergyEditMode outside export mode, an extra class
     * is loaded by name. Results and the bookmark are read now unless stats are deferred, though
     * isSkipTests sessions read them anyway.
     */
    public void initialize()
    {
        courseState = new NavigationState();
        container2 = PlayerContext.getInstance().getContainer();
        container2.setLayout(new BorderLayout());
        CcaPlayerContext context = (CcaPlayerContext)PlayerContext.getInstance();
        context.setCourseState(this);
        initCourseState();
        display.setNavigationMgr(this);
        container2.add("Center", (Component)display);
        container2.doLayout();
        display.setVisible(true);
        if(!CourseSettings.isExportMode() && CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false))
            ItemFactory.loadClass("com.zenvinor.cca.synergy.b");
        if(!CourseSettings.getInstance().isStatsDeferred() || isSkipTests())
        {
            courseStats = (ResultsTracker)context.getCourseStats();
            bookmarkItem = courseStats.getCurrentItem();
        }
    }

    public NavigationState getCourseState()
    {
        return courseState;
    }

    /**
     * Opens a test or its results from any level, after finishing a non-HTML page and setting the
     * override flag to inTest. An entry locator is the test itself and loads the override, topic
     * or lesson interface, or clears both lesson and base for a course test. A scoped locator
     * derives the test instead: for topic T, a pretest or pretest results give
     * createPrInCurrent(T), a test or results give createMrInCurrent(T), and the topic interface
     * comes from createVersionInCurrent(T).
     */
    public void navigateToItemFull(CcaLocator item, boolean inTest, boolean showStart)
    {
        if(currentPage != null && !currentPage.isPageHtml())
            currentPage.finishPage();
        courseState.setOverrideActive(inTest);
        CcaLocator test = null;
        if(item.isTestEntry() || item.isPretestEntry())
        {
            test = item;
            if(inTest)
                courseState.loadOverrideInterface(test);
            else
            if(item.isTopic())
                courseState.loadBaseInterface(test);
            else
            if(item.isLesson())
            {
                courseState.loadLessonInterface(test);
                courseState.loadBaseInterface(null);
            } else
            if(item.isCourse())
            {
                courseState.loadLessonInterface(null);
                courseState.loadBaseInterface(null);
            }
        } else
        if(item.isTopicScope())
        {
            String topicId = item.getTopicId();
            if(item.isPretest() || item.isPretestResults())
                test = LocatorIdFactory.createPrInCurrent(topicId);
            else
            if(item.isTest() || item.isTestResults())
                test = LocatorIdFactory.createMrInCurrent(topicId);
            courseState.loadBaseInterface(LocatorIdFactory.createVersionInCurrent(topicId));
        } else
        if(item.isLessonScope())
        {
            String lessonId = item.getLessonId();
            if(item.isPretest() || item.isPretestResults())
                test = LocatorIdFactory.createPrInCurrentB(lessonId);
            else
            if(item.isTest() || item.isTestResults())
                test = LocatorIdFactory.createMrInCurrentB(lessonId);
            courseState.loadLessonInterface(LocatorIdFactory.createVersionInCurrentB(lessonId));
            courseState.loadBaseInterface(null);
        } else
        if(item.isCourseScope())
        {
            if(item.isPretest() || item.isPretestResults())
                test = LocatorIdFactory.createCprInCurrent();
            else
            if(item.isTest() || item.isTestResults())
                test = LocatorIdFactory.createCmrInCurrent();
            courseState.loadBaseInterface(null);
            courseState.loadLessonInterface(null);
        }
        // Outside a test the cursors move to the derived test, which is null when a scoped locator
        // is neither a test nor results.
        if(!inTest)
            syncItemState(test);
        // Test locations and entries enter the test. A results locator prefetches the test,
        // initializes the session, records the playback location, loads the pages and shows the
        // summary. Without a test the course map shows.
        if(test != null)
            if(item.isTestLocation() || item.isTestEntry() || item.isPretestEntry())
            {
                enterItem(test, showStart);
            } else
            {
                prefetchItem(test);
                getSessionManager().initTest(test, true);
                courseState.setPlaybackLocation(test);
                loadTestPages();
                showSummaryPage(item);
            }
        else
            showCourseMap();
    }

    /**
     * Sets forceNavigation and the override flag before navigating. navigationAllowed changes only
     * outside a test, so entering a running test keeps the current setting. startCourse passes
     * force on, no free navigation, not in a test and show start.
     */
    public void navigateWithFlags(CcaLocator item, boolean force, boolean allowNavigation, boolean inTest, boolean showStart)
    {
        forceNavigation = force;
        navigationOverride = true;
        if(!inTest)
            setNavigationAllowed(allowNavigation);
        navigateToItemFull(item, inTest, showStart);
    }

    /**
     * Same as navigateWithFlags with force on, outside a test and with the start page, except that
     * navigationAllowed stays as it is.
     */
    public void navigateQuietly(CcaLocator item)
    {
        forceNavigation = true;
        navigationOverride = true;
        navigateToItemFull(item, false, true);
    }

    /**
     * Returns 1 when no limit applies (limit disabled or maximum 0), 2 when attempts remain and
     * the dialog returns true, and otherwise 0, after a notice when the maximum is reached. The
     * remaining count replaces "|1": a maximum of 3 with 1 attempt used shows 2. startTestSession
     * raises the count when a maximum is set.
     */
    public int checkTestAttempts()
    {
        int maxAttempts = CourseSettings.getMaxTestAttempts();
        if(!CourseSettings.getInstance().isAttemptLimitEnabled() || maxAttempts == 0)
            return 1;
        AssessmentStats stats = ((CourseStats)PlayerContext.getInstance().getCourseStats()).getAssessmentStats();
        int attempts = stats.getAssessmentAttempts();
        if(attempts < maxAttempts)
        {
            if(PlayerDialogBridge.showYesNoCustomDialog(PlayerContext.getInstance().getParentFrame(), PlayerContext.getResource("M_TestAttemptTitle"), PlayerContext.getResource("M_TestAttemptConfirmStart"), StringUtil.replace(PlayerContext.getResource("M_TestAttemptAttemptsRemaining"), "|1", Integer.toString(maxAttempts - attempts)), PlayerContext.getResource("M_TestAttemptStart"), PlayerContext.getResource("M_DialogCancel")))
                return 2;
        } else
        {
            PlayerDialogBridge.showReflectDialog(PlayerContext.getInstance().getParentFrame(), PlayerContext.getResource("M_TestAttemptTitle"), PlayerContext.getResource("M_TestAttemptMax"), PlayerContext.getResource("M_TestAttemptMaxFollowup"), 5);
        }
        return 0;
    }

    /**
     * Shows the page for the course's getSenaryIdentifierFactory locator in special state (2) with
     * mode 87 and paints it clipped; nothing happens when the course has no such locator.
     */
    public void openSummary(CcaLocator item)
    {
        CcaLocator summary = courseState.getCourseModel().getSenaryIdentifierFactory();
        if(summary != null)
        {
            PageLifecycle summaryPage = (PageLifecycle)getSpecialPageFactory().getPage(summary);
            courseState.setPlaybackState(2);
            courseState.setPlaybackMode(87);
            showPage((PageAwt)summaryPage);
            ((PageAwt)summaryPage).clippedPaint();
        }
    }

    /**
     * In limited mode with a briefing or topic overview, the summary page replaces any navigation.
     * Otherwise test locations and exits open quietly (forced, outside a test), and topic pages go
     * through openLesson. Topics go through startCourseItem and lessons through openTestItem, both
     * of which set courseMap first. Anything else shows the course map.
     */
    public void dispatchItem(CcaLocator item)
    {
        if(CourseSettings.getInstance().hasBriefing() || CourseSettings.getInstance().hasTopicOverview())
        {
            if(CourseSettings.getInstance().isLimitedMode())
            {
                openSummary(item);
                return;
            }
        }
        if(item.isTestLocation() || item.isTestExit())
            navigateQuietly(item);
        else
        if(item.isTopicPage())
            openLesson(item);
        else
        if(item.isTopic())
            startCourseItem(item);
        else
        if(item.isLesson())
            openTestItem(item);
        else
            showCourseMap();
    }

    /**
     * The static paint suppression flag is set for this navigation and keeps the given value
     * afterwards. With a parent, the parent is dispatched with view auditing suppressed. If that
     * lands on a multi-page assessment or a drilldown page, its child with the item's child id is
     * opened. Without a parent the item is dispatched directly.
     */
    public void navigateWithParent(CcaLocator item, CcaLocator parent, boolean suppressPainting)
    {
        BufferedContainer.suppressPaint = suppressPainting;
        if(parent != null)
        {
            display.setSuppressAudit(true);
            dispatchItem(parent);
            display.setSuppressAudit(false);
            if(currentPage != null && (currentPage.isAssessmentPageMulti() || currentPage.isDrillDownPage()))
            {
                openPage(currentPage.findChildPage(item.getChildId()));
            }
        } else
        {
            dispatchItem(item);
        }
    }


    /**
     * Continues from the results' current item. Without one, it starts at the course's start
     * location, which opens as a topic or a lesson; any other kind of start location is ignored.
     */
    public void resumeCurrentItem()
    {
        CcaLocator bookmark = getResultsTracker().getCurrentItem();
        if(bookmark != null)
        {
            dispatchItem(bookmark);
        } else
        {
            CcaLocator start = ((Course2)courseState.getCourseModel()).getLocation(true);
            if(start.isTopic())
                openCourseItem(start);
            else
            if(start.isLesson())
                startTestPage(start);
        }
    }

    /**
     * With notifyPage, a false result from the page's previous() stops the step here. Otherwise
     * the locator comes from getNextItem(false). When there is none in course test mode, the mode
     * ends and the session's return item opens, after clearing the topic interface and syncing the
     * cursors to the test unless the test is a topic. Outside that mode, goToLesson(false, false)
     * steps back from the lesson position.
     */
    public void goPrevious(boolean notifyPage)
    {
        forceNavigation = false;
        if(notifyPage && !currentPage.previous())
            return;
        CcaLocator item = getNextItem(false);
        if(item != null)
            navigateToItem(item, false);
        else
        if(isCourseTestMode())
        {
            courseTestMode = false;
            CcaLocator test = courseState.getPlaybackLocation();
            if(!test.isTopic())
            {
                courseState.loadBaseInterface(null);
                syncItemState(test);
            }
            openItem(getSessionManager().getReturnItem());
        } else
        {
            goToLesson(false, false);
        }
    }

    public void goBack()
    {
        goPrevious(true);
    }

    public CcaLocator getPageItem()
    {
        return currentPage.getPageData().getLocator();
    }

    /**
     * Position of the current topic in the course's topic array, matching ids case-insensitively:
     * topics A, B, C with current topic b give 1. The result is -1 without a current topic or a
     * match.
     */
    public int getTopicIndex()
    {
        int index = -1;
        CoursePage topic = courseState.getCurrentInterface();
        CoursePage topics[] = getCourseState().getCourseModel().getTopics();
        if(topic != null)
        {
            for(int i = 0; i < topics.length; i++)
                if(topics[i].getId().equalsIgnoreCase(topic.getId()))
                {
                    index = i;
                    break;
                }

        }
        return index;
    }

    /**
     * Counts the session's pages in test state (1), otherwise the current topic's pages; 0 when
     * there is no topic.
     */
    public int getItemCount()
    {
        int count = 0;
        if(courseState.getPlaybackState() == 1)
            count = getSessionManager().getPageCount();
        else
        {
            CoursePage topic = courseState.getCurrentInterface();
            if(topic != null)
                count = topic.countPages();
        }
        return count;
    }

    /**
     * For a case-study branch page, its position among its parent's children; -1 for other pages
     * or a branch without a parent.
     */
    public int getCaseStudyIndex()
    {
        if(currentPage != null && currentPage.isBranchPage())
        {
            PageAwt caseStudyParent = currentPage.getCaseStudyParent();
            if(caseStudyParent != null)
                return caseStudyParent.getChildPageIndex(currentPage);
        }
        return -1;
    }

    /**
     * Compares the current index with the count minus one: index 4 of 5 pages is last. With no
     * page shown and no pages, -1 equals -1, and the result is true.
     */
    public boolean isLastPage()
    {
        if(getCurrentIndex() == getItemCount() - 1)
            return true;
        return false;
    }

    /**
     * A case-study branch counts at its parent's position; -1 without a page or when its locator
     * is not found.
     */
    public int getCurrentIndex()
    {
        int index = -1;
        if(currentPage != null)
        {
            PageAwt page = currentPage;
            if(page.isBranchPage())
                page = currentPage.getCaseStudyParent();
            index = getPageIndex(page);
        }
        return index;
    }

    /**
     * Position of a locator among the session's pages in test state (1), or among the current
     * topic's pages otherwise; -1 when there is nothing to search.
     */
    public int getItemIndex(CcaLocator item)
    {
        int index = -1;
        if(courseState.getPlaybackState() == 1)
            index = getSessionManager().indexOf(item);
        else
        {
            CoursePage topic = courseState.getCurrentInterface();
            if(topic != null)
                index = topic.indexOf(item);
        }
        return index;
    }

    public int getPageIndex(PageAwt page)
    {
        int index = -1;
        if(page != null)
            index = getItemIndex(page.getPageData().getLocator());
        return index;
    }

    /**
     * With notifyPage, a false result from the page's next() stops the step here. A test exit goes
     * through confirmExitItem, so an unfinished test can hold the learner back. When
     * getNextItem(true) gives nothing, course test mode returns to the session's return item as
     * goPrevious does; otherwise goToTopic(false) moves on from the lesson position.
     */
    public void goNext(boolean notifyPage)
    {
        forceNavigation = false;
        if(notifyPage && !currentPage.next())
            return;
        CcaLocator item = getNextItem(true);
        if(item != null)
        {
            if(item.isTestExit())
                confirmExitItem(item);
            else
                navigateToItem(item, true);
        } else
        if(isCourseTestMode())
        {
            courseTestMode = false;
            CcaLocator test = courseState.getPlaybackLocation();
            if(!test.isTopic())
            {
                courseState.loadBaseInterface(null);
                syncItemState(test);
            }
            openItem(getSessionManager().getReturnItem());
        } else
        {
            goToTopic(false);
        }
    }

    public void goForward()
    {
        goNext(true);
    }

    /**
     * The page is told gotoTopic first. The lesson's forward location wins: special pages show
     * directly, test entries open through navigateToItemFull outside a test with the override flag
     * cleared, and topics open from the start. Without a lesson item, the course's forward
     * location is used: a special page clears the lesson and topic interfaces and syncs the
     * cursors before showing, and anything else opens through navigateToTestItem. With neither,
     * the course map shows.
     */
    public void goToTopic(boolean force)
    {
        if(currentPage != null)
            currentPage.gotoTopic();
        forceNavigation = force;
        CcaLocator item = findLessonItem(true);
        if(item != null)
        {
            if(item.isSpecialPage())
                showItemPage(item);
            else
            if(item.isPretestEntry() || item.isTestEntry())
            {
                navigationOverride = false;
                navigateToItemFull(item, false, true);
            } else
            {
                openTopic(item, true);
            }
        } else
        {
            CcaLocator courseItem = findCourseItem(true);
            if(courseItem != null)
            {
                if(courseItem.isSpecialPage())
                {
                    courseState.loadLessonInterface(null);
                    courseState.loadBaseInterface(null);
                    syncItemState(courseItem);
                    showItemPage(courseItem);
                } else
                {
                    navigateToTestItem(courseItem, true, true);
                }
            } else
            {
                showCourseMap();
            }
        }
    }

    /**
     * Mirror of goToTopic going backwards: start locations replace end locations, and fromStart
     * picks the page within the topic reached. At course level a topic entry opens as a topic;
     * other items use navigateToTestItem with the lesson's end location and fromStart for the
     * topic.
     */
    public void goToLesson(boolean fromStart, boolean force)
    {
        if(currentPage != null)
            currentPage.gotoTopic();
        forceNavigation = force;
        CcaLocator item = findLessonItem(false);
        if(item != null)
        {
            if(item.isSpecialPage())
                showItemPage(item);
            else
            if(item.isPretestEntry() || item.isTestEntry())
            {
                navigationOverride = false;
                navigateToItemFull(item, false, true);
            } else
            {
                openTopic(item, fromStart);
            }
        } else
        {
            CcaLocator courseItem = findCourseItem(false);
            if(courseItem != null)
            {
                if(courseItem.isTopicEntry())
                    openTopic(courseItem, fromStart);
                else
                    navigateToTestItem(courseItem, false, fromStart);
            } else
            {
                showCourseMap();
            }
        }
    }

    /**
     * Picks the topic to prefetch for a test bookmark: the first available topic for course tests,
     * the lesson's first topic for lesson tests, and the topic itself for topic tests. Non-test
     * locators and unresolved cases fall back to the course's first available topic.
     */
    protected CoursePage findTopic(CcaLocator item)
    {
        CoursePage topic = null;
        CourseDocument course = courseState.getCourseModel();
        if(item.isTestLocation() || item.isTestExit())
            if(item.isCourse())
                topic = course.getFirstAvailableTopic();
            else
            if(item.isLesson())
            {
                if(item.isPretest() || item.isPretestResults())
                {
                    topic = course.getChapter(item).getFirstTopic();
                } else
                {
                    CourseChapter lesson = course.getChapter(item);
                    if(lesson != null)
                        topic = lesson.getFirstTopic();
                }
            } else
            {
                topic = course.getTopic(item);
            }
        if(topic == null)
            topic = course.getFirstAvailableTopic();
        return topic;
    }

    /**
     * Map navigation, test mode and review mode skip the startup test prefetch, and they make
     * initialize read results at once.
     */
    protected boolean isSkipTests()
    {
        boolean skip = false;
        if(CourseSettings.isMapNavigationEnabled() || ((CcaPlayerContext)PlayerContext.getInstance()).isTestMode() || PlayerContext.getInstance().getReviewMode())
            skip = true;
        return skip;
    }

    /**
     * Assessment-only courses load the session's test, its deferred content and its pages, then
     * set deferredLoaded. Otherwise, unless tests are skipped, the bookmark decides. A test
     * bookmark prefetches its topic (see findTopic) from page 0. A topic-page bookmark prefetches
     * its topic at that page, or at page 0 for a lesson intro. Without a bookmark, the first
     * available topic is prefetched.
     */
    public void prefetchAtStartup()
    {
        CcaLocator bookmark = getResultsTracker().getCurrentItem();
        try {
            if(CourseSettings.getInstance().isCcaAssessmentOnly()) {
                prefetchItem(getSessionManager().getTestId());
                getSessionManager().loadDeferred();
                loadTestPages();
                deferredLoaded = true;
            } else
            if(!isSkipTests())
                if(bookmark != null) {
                    if(bookmark.isTestLocation() || bookmark.isTestExit()) {
                        CoursePage topic = findTopic(bookmark);
                        if(topic != null) {
                            dataSource.getTopic(topic.getLocator(), true, false);
                            showTopic(topic, 0);
                        }
                    } else
                    if(bookmark.isTopicPage()) {
                        int pageIndex = 0;
                        CoursePage topic = dataSource.getTopic(bookmark, true, false);
                        if(!bookmark.isLessonIntro())
                            pageIndex = topic.indexOf(bookmark);
                        showTopic(topic, pageIndex);
                    }
                } else {
                    CoursePage topic = courseState.getCourseModel().getFirstAvailableTopic();
                    if(topic != null) {
                        CcaLocator topicId = topic.getLocator();
                        dataSource.getTopic(topicId, true, false);
                        showTopic(topic, 0);
                    }
                }
        }
        catch(Exception exception) {
            System.out.println("ERROR: Exception prefetching topic at startup:");
            exception.printStackTrace();
        }
        // Set after the try, so an exception still releases the threads waiting in waitForSetup
        // and startTestSession.
        prefetchDone = true;
    }


    /**
     * Fetches the results from the context on first use and caches them, unless initialize already
     * set them.
     */
    private ResultsTracker getResultsTracker()
    {
        if(courseStats == null)
            courseStats = (ResultsTracker)PlayerContext.getInstance().getCourseStats();
        return courseStats;
    }

    /**
     * Has the view refresh itself.
     */
    public void paintDisplay()
    {
        display.refreshView();
    }

    /**
     * Repaints the view at once with its own graphics context; does nothing without a view.
     */
    public void refreshDisplay()
    {
        if(display != null)
            display.update(display.getGraphics());

    }

    public CourseContentLoader getCourseLoader()
    {
        return dataSource;
    }

    /**
     * True for dialogue launches, or when the shown page's content comes from a dialogue.
     */
    public boolean isDialogue()
    {
        return CourseSettings.getInstance().isDialogueLaunch() || currentPage != null && currentPage.isDialogueContentOrigin();
    }

    public PageAwt getCurrentPage()
    {
        return currentPage;
    }

    public void setCurrentPage(PageAwt page)
    {
        currentPage = page;
    }

    /**
     * Creates the session bound to this manager on first use; release drops it, so the next call
     * makes a fresh one.
     */
    public TestSession getSessionManager()
    {
        if(sessionManager == null)
            sessionManager = new TestSession(this);
        return sessionManager;
    }

    /**
     * Resumes the controller on every call through refreshPage, so a caller gets a running
     * controller even after prepareNavigation paused it.
     */
    public PlayerControl getPageController()
    {
        if(pageController == null)
            createPageController();
        refreshPage();
        return pageController;
    }

    /**
     * Restarts the prefetch worker on every access, creating the prefetcher when none exists yet.
     */
    public PagePrefetcher getTopicController()
    {
        refreshTopics();
        return topicController;
    }

    public boolean isNavigationOverride()
    {
        return navigationOverride;
    }

    /**
     * Creates the factory by reflection on first use. On failure the error is printed and null
     * returned, and the next call tries again.
     */
    private PageFactory2 getSpecialPageFactory()
    {
        if(specialPageFactory == null) {
            try
            {
                specialPageFactory = (PageFactory2)Class.forName("com.zenvinor.cca.awt.PageFactory").newInstance();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                System.out.println("com.zenvinor.cca.player.NavigationMgr: Error loading com.zenvinor.cca.awt.SpecialPageFactory " + exception.toString());
            }
        }
        return specialPageFactory;
    }

    /**
     * Special pages and pages without a locator report no media; otherwise the animation manager
     * is asked about the group named by the page's locator.
     */
    public boolean isMediaPlaying()
    {
        if(getCurrentPage() == null || getCurrentPage().isSpecialPage() || getCurrentPage().getLocID() == null)
            return false;
        else
             return AnimationManager.getInstance().isPlayingGroup(getCurrentPage().getLocID().toString());
    }

    /**
     * True for role-play branch pages and role-play HTML video pages.
     */
    public boolean isRolePlayPageFlag()
    {
        if(currentPage != null)
            return currentPage.isRolePlayBranchPage() || currentPage.isRPPageHTMLVideo();
        else
            return false;
    }

    /**
     * True while a drilldown child page is shown.
     */
    public boolean isDrilldown()
    {
        if(currentPage != null)
            return currentPage.isDrilldownChild();
        else
            return false;
    }

    /**
     * Same test as isMapNavigation: the setting and the courseMap flag must both be on.
     */
    public boolean isCourseMapVisibleFlag()
    {
        return CourseSettings.isMapNavigationEnabled() && courseMap;
    }

    public boolean isCourseTestMode()
    {
        return courseTestMode;
    }

    /**
     * True while a pretest (pr locator) runs in test mode (1).
     */
    public boolean isInPreTest()
    {
        CcaLocator test = courseState != null ? courseState.getPlaybackLocation() : null;
        return courseState != null && courseState.getPlaybackState() == NAV_MODE_TEST && test != null && test.isPretest();
    }

    /**
     * True while a test (mr locator) runs in test mode (1).
     */
    public boolean isInPostTest()
    {
        CcaLocator test = courseState != null ? courseState.getPlaybackLocation() : null;
        return courseState != null && courseState.getPlaybackState() == NAV_MODE_TEST && test != null && test.isTest();
    }

    /**
     * Whether the course cursor has a location to go back to (Course2.isReady).
     */
    public boolean canGoBack()
    {
        Course2 course = (Course2)courseState.getCourseModel();
        return course != null && course.isReady();
    }

    /**
     * Whether the current topic is the last one of the course.
     */
    public boolean isLastTopic()
    {
        CoursePage topic = courseState.getCurrentInterface();
        return topic != null && courseState.getCourseModel().getNextTopic(topic.getLocator()) == null;
    }

    /**
     * True only after a topic or lesson was opened from the map (courseMap) and only while map
     * navigation is enabled.
     */
    public boolean isMapNavigation()
    {
        return courseMap && CourseSettings.isMapNavigationEnabled();
    }

    /**
     * True in test mode after opening from the course map; otherwise follows the test-launch
     * setting.
     */
    public boolean canStartTest()
    {
        if(((CcaPlayerContext)PlayerContext.getInstance()).isTestMode() && courseMap)
            return true;
        return CourseSettings.getInstance().isTestLaunch();
    }

    public boolean isCourseMap()
    {
        return courseMap;
    }

    /**
     * Busy while a navigation waits on the results page (see enterReturnPage), so the course
     * level cursor is not moved back meanwhile.
     */
    public boolean isBusy()
    {
        return pendingNavigation;
    }

    /**
     * Locked while a test runs: the lesson cursors cannot be stepped back into the lesson.
     */
    public boolean isLocked()
    {
        return courseState != null && courseState.isOverrideActive();
    }

    /**
     * A lesson's wrap-up page (s05 of the lesson) may follow its last topic once: it is not
     * offered again while it is the page shown.
     */
    public boolean isEndAllowed()
    {
        if(currentPage == null || currentPage.getLocID() == null)
            return true;
        CcaLocator shown = currentPage.getLocID();
        return !(shown.isLessonWrapUp() && shown.isLessonScope());
    }

    /**
     * Tears down in this order: the page controller gets start, the shown page is finished, the
     * page factory is reinitialized and dropped, and the prefetcher is shut down. Then the session
     * and state are released and cleared, the view is released, and the page frees its resources.
     * Image cache and captions dialog are cleared when those features are on. prefetchDone goes
     * back to false, so waitForSetup blocks again until a new startup prefetch.
     */
    public void release()
    {
        if(pageController != null)
            pageController.start();
        if(currentPage != null)
            currentPage.finishPage();
        if(specialPageFactory != null)
        {
            specialPageFactory.init();
            specialPageFactory = null;
        }
        container2 = null;
        courseStats = null;
        dataSource = null;
        if(topicController != null)
            topicController.shutdown();
        if(sessionManager != null)
        {
            sessionManager.release();
            sessionManager = null;
        }
        if(courseState != null)
        {
            courseState.reset();
            courseState = null;
        }
        if(display != null)
        {
            display.release();
            display = null;
        }
        if(currentPage != null)
        {
            currentPage.freeAllResources();
            currentPage = null;
        }
        if(CourseSettings.getInstance().isResourceCacheEnabled())
            ImageCache.clearCache();
        if(CourseSettings.getInstance().isDialogueLaunch())
        {
            ItemFactory.invokeNoArg(ItemFactory.loadClass("com.zenvinor.cca.awt.CaptionsDialog"), null, "freeResources");
        }
        deferredLoaded = true;
        bookmarkItem = null;
        prefetchDone = false;
    }

    /**
     * Takes the shown page out of the view's page wrapper and forgets it; lastPage keeps whatever
     * it held.
     */
    public void removeCurrentPage()
    {
        if(currentPage != null)
        {
            display.getPageWrapper().remove(currentPage);
            currentPage = null;
        }
    }

    /**
     * Hands the page to the prefetcher's removePage.
     */
    public void removePage(PageAwt page)
    {
        topicController.removePage(page);
    }

    /**
     * Resets the navigation flags and references, keeps the loader and picks the view. initialize
     * then runs, which needs the view. The prefetcher is created only afterwards, since it reads
     * from the loader and the course state that initialize set up.
     */
    public NavigationMgr(CourseContentLoader dataSource)
    {
        currentPage = null;
        forceNavigation = false;
        navigationOverride = false;
        courseState = null;
        specialPageFactory = null;
        sessionManager = null;
        pendingNavigation = false;
        courseMap = false;
        courseTestMode = false;
        navListener = null;
        returningToPage = false;
        backTracking = false;
        loadingPage = false;
        resumeRequested = false;
        currentItem = null;
        savedIndex = -1;
        savedState = 50;
        lastPage = null;
        bookmarkItem = null;
        deferredLoaded = true;
        prefetchDone = false;
        this.dataSource = dataSource;
        // In a frame (the browser's, the host's) the full player with header, toolbar and
        // navigation bar; without one the page-only view.
        if(PlayerContext.getInstance().getParentFrame() == null)
            display = (ContainerView)ItemFactory.createInstance("com.zenvinor.cca.awt.PageView");
        else
            display = (ContainerView)ItemFactory.createInstance("com.zenvinor.cca.awt.MainPanel");
        initialize();
        createTopicController();
    }

    /**
     * Sets only the flag defaults: display, dataSource and the controllers stay null, and
     * initialize does not run.
     */
    public NavigationMgr() {
        currentPage = null;
        forceNavigation = false;
        navigationOverride = false;
        courseState = null;
        specialPageFactory = null;
        sessionManager = null;
        pendingNavigation = false;
        courseMap = false;
        courseTestMode = false;
        navListener = null;
        returningToPage = false;
        backTracking = false;
        loadingPage = false;
        resumeRequested = false;
        currentItem = null;
        savedIndex = -1;
        savedState = 50;
        lastPage = null;
        bookmarkItem = null;
        deferredLoaded = true;
        prefetchDone = false;
    }

    /* *************************
       Constants
       *************************/
    public static final int NAV_MODE_SPECIAL = 2;
    /**
     * Together with NAV_MODE_SPECIAL, these are the playback state values that isInstructorMode,
     * isInPreTest and isInPostTest compare against. Elsewhere the literals 2, 1 and 0 go to
     * setPlaybackState, and goToTopicOrLesson uses -1.
     */
    public static final int NAV_MODE_TEST = 1;
    public static final int NAV_MODE_TOPIC = 0;
    public static final boolean USE_PAGE_CACHE = true;
    public static final boolean USE_ASYNC_LOAD = true;
    public static final boolean DEBUG_NAV = false;
    public static final boolean USE_DEFERRED_SETUP = true;


    /* *************************
       Member Variables
       *************************/
    PageAwt currentPage;

    /**
     * Host container from the player context, given a BorderLayout in initialize; it parents the
     * test exit dialogs, and release clears it.
     */
    Container container2;

    protected CourseContentLoader dataSource;
    /**
     * Starts true. openTopic and navigateToTestItem set it, and navigateWithFlags sets it outside
     * tests; canNavigate reads it for restricted tests.
     */
    boolean navigationAllowed = true;
    /**
     * When true, navigateToItem syncs the cursors and restarts the prefetcher at the target. Many
     * entry points set it; goNext and goPrevious clear it.
     */
    boolean forceNavigation;
    /**
     * Set by navigateWithFlags and navigateQuietly, and cleared before goToTopic and goToLesson
     * enter a test; isNavigationOverride reports it.
     */
    boolean navigationOverride;
    /**
     * Course, lesson and topic cursors plus playback state, mode and location; created in
     * initialize and cleared by release.
     */
    NavigationState courseState;
    PageFactory2 specialPageFactory;
    TestSession sessionManager;
    /**
     * Set when a topic or lesson is opened from the course map (startCourseItem, openTestItem) and
     * cleared by showCourseMap; combined with the map navigation setting in isMapNavigation.
     */
    private boolean courseMap;
    /**
     * Set by startCourseTest; cleared by showSummaryPage, showCourseMap, and by goNext or
     * goPrevious when they leave the topic.
     */
    private boolean courseTestMode;
    private EventListener navListener;
    protected boolean returningToPage;
    private boolean backTracking;
    private boolean loadingPage;
    /**
     * savedState holds a playback mode and savedIndex a playback state. Both are saved when the
     * index or about page opens and restored by restoreReturnState; the constructors start them at
     * 50 and -1.
     */
    private int savedState;
    private int savedIndex;
    private boolean resumeRequested;
    /**
     * Locator of the page the learner is on, kept alongside the results bookmark and compared by
     * isSameTopic and isCurrentItem.
     */
    private CcaLocator currentItem;
    ResultsTracker courseStats;
    protected PageAwt lastPage;
    /**
     * Set by enterReturnPage on request and cleared by goToItem and startTestSession; isBusy and
     * isPendingNavigation report it.
     */
    private boolean pendingNavigation;
}
