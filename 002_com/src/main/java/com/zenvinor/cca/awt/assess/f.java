/*
 * One row of the test summary map, covering the course test, a lesson, or a topic attempt.
 * configure attaches the row to its page and locator, records the lesson and item, picks lesson
 * mode from whether that lesson or item is scored, builds the row and then sets whether the button
 * is enabled. It finishes by adding a retest button or a retest label according to the playback
 * and session modes. Score cells are added in the order first, best and current, and any
 * current-score refresh also updates the best score.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.cmap.CourseMapItemRow;
import com.zenvinor.cca.awt.item.jc;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

public class f
    extends CourseMapItemRow
{
    /**
     * Only state 4 enables retesting. The retest button is touched only when it exists and
     * attempts are enabled, but the retest flag is set either way.
     */
    public void onStateChanged(int state)
    {
        boolean buttonEnabled = (state == 4);
        if ((retestButton != null) && (isAttemptEnabled()))
            retestButton.setEnabled(buttonEnabled);
        setRetestEnabled(buttonEnabled);
    }

    public boolean isLocked()
    {
        return true;
    }

    public boolean isLessonRow()
    {
        return false;
    }

    public void refreshCurrentScore()
    {
        super.refreshCurrentScore();
        updateBestScore();
    }

    /**
     * The heading is the overall-scores label for the test row, otherwise the item title,
     * otherwise the lesson title, each with its own style; the lesson branch requires a non-null
     * lesson.
     */
    protected void addContent()
    {
        String name;
        String style;
        if (isTestRow())
        {
            name = PlayerContext.getResource("M_HeaderOverallScoresLabel");
            style = "CCATestSummaryCourse";
        }
        else if (courseItem != null)
        {
            name = courseItem.getTitle();
            style = "CCATestSummaryTopic";
        }
        else
        {
            name = courseLesson.getTitle();
            style = "CCATestSummaryLesson";
        }
        buttonItem2 = jc.create(name, style, this, label);
    }

    protected void addButtonItem()
    {
        super.addButtonItem();

        addFirstScore();
        addBestScore();
        addCurrentScore();
    }

    public String getAccessibleText(){
        return this.buttonItem2.getAccessibleText();
    }

    public boolean isResultVisible(){
        return this.buttonItem2.isResultShown();
    }

    public void setAnswerVisible(boolean visible){
        this.buttonItem2.setAnswerVisible(visible);
    }
    public void setStateVisible(boolean visible){
        this.buttonItem2.setStateVisible(visible);
    }

    public boolean isTopicRowMode()
    {
        return false;
    }

    public void configure(int row, CourseChapter lesson, CoursePage item, boolean reviewMode, boolean scoreMode, PageAwt p, CcaLocator locator)
    {
        // attach runs first because isTestRow and the later navigation calls read state that
        // attach sets up.
        super.attach(p, locator);
        setCourseLesson(lesson);
        setCourseItem(item);
        if (isTestRow()) setCourseTest(navigation.getCourseState().getCourseModel());
        boolean lessonOnly = isLessonOnly();
        // Lesson-only rows enter lesson mode when the lesson is unscored; item rows enter it when
        // the item has no assessment.
        if (lessonOnly)
            setLessonMode(!lesson.isScored());
        else if (item != null) setLessonMode(!item.hasAssessment());
        initRow((lessonOnly || isTestRow()));
        // Lesson-only and test rows always get a disabled button; topic rows get an enabled button
        // with the answer shown only in score mode.
        if (lessonOnly || isTestRow())
        {
            buttonItem2.setEnabled(false);
        }
        else if (item != null)
        {
            buttonItem2.setEnabled(scoreMode);
            if (scoreMode)
                buttonItem2.setAnswerVisible(true);
        }
        // The else branches attach to the inner if, so in test preview nothing is added.
        // Otherwise, a topic row in score mode that is not in review, not read-only and allowed to
        // retest gets a button. A row in review mode or in an assessment or test-prep course gets
        // nothing, and any other row gets a retest label.
        if (getNavigation().getCourseState().getPlaybackMode() != PlayerConstants.MODE_TEST_PREVIEW)
            if (!isTestRow() && !lessonOnly && !reviewMode && scoreMode && !getNavigation().getSessionManager().isReadOnly() && CourseSettings.isSummaryTopicRetestAllowed())
                addRetestButton();

            else if (reviewMode || CourseSettings.getInstance().isAssessmentOrTestPrep())
                ;
            else
                addRetestLabel();
    }
}
