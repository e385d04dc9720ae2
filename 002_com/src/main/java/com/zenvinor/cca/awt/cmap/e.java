/*
 * Course-map row that shows a lesson heading, a lesson pretest, a lesson posttest or a topic,
 * chosen by the lesson, topic and test flags passed to initialize. collapsed is its main state:
 * onLayoutChange sets it. While it is true, pretest and posttest rows are hidden along with the
 * type, status, score and test-button columns; while it is false, they are shown and refreshed.
 * addContent picks the button text and style for the row kind, and updateScoredState marks the row
 * that matches the current navigation item. Row state is only copied from the lesson or topic
 * while the row is expanded.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.jc;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.StringUtil;

public class e extends CourseMapItemRow
{
    /**
     * Starts true in the constructor and is set again by initialize and onLayoutChange; while
     * true, the detail columns are not added and the row state is left unchanged.
     */
    boolean collapsed;
    private boolean indented = true;

    /**
     * One less than the inherited inner height while indented, which nothing in this class turns
     * off.
     */
    protected int computeInnerHeight() {
        int innerHeight = super.computeInnerHeight();
        if ( indented ) innerHeight--;
        return innerHeight;
    }

    public boolean isLessonRow()
    {
        return true;
    }

    /**
     * The base refresh runs first, then the scored flag and the status column are brought up to
     * date.
     */
    public void refreshCurrentScore()
    {
        super.refreshCurrentScore();
        updateScoredState();
        updateStatusItem();

    }

    /**
     * Syncs the scored flag, and while expanded the row state, from the lesson or topic
     * state. The branch taken depends on whether the row is a pretest, a posttest or a topic row.
     */
    public void updateScoredState()
    {
        if( isPreTest() )
        {
            if (!collapsed)
            {
                // On a pretest row, the state is the pretest's results status.
                setState(courseLesson.getLastStatus());
            }
            // A pretest row is scored when the current navigation item is the lesson's last
            // location or its getAltLocation2 location.
            setScored(  navigation.isCurrentItem( courseLesson.getLastLocation()) ||
                        navigation.isCurrentItem( courseLesson.getAltLocation2()) );
        }
        else if( isPostTest() )
        {
            if (!collapsed)
            {
                setState( courseLesson.getFinalStatus() );
            }
            setScored(  navigation.isCurrentItem( courseLesson.getFinalLocation()) ||
                        navigation.isCurrentItem( courseLesson.getAltLocation()) );
        }
        else if ( courseItem != null )
        {
            if (!collapsed)
            {
                setState( courseItem.getStatus() );
            }
            // A topic row is scored when navigation is in the same topic but not on a test
            // location.
            setScored( navigation.isSameTopic( courseItem.getLocator()) &&
                       !(navigation.getCurrentItem().isTestLocation()) );
        }

        // The button's last-visited look always follows the scored flag just computed.
        buttonItem2.setLastVisited(isScored());
    }

    private void setDetailsVisible(boolean visible)
    {
        // Showing first adds the four detail items, then each existing item is toggled and
        // invalidated; hiding skips items that were never created.
        if(visible)
        {
            addTypeItem();
            addStatusItem();
            addCurrentScore();
            addTestButton();
        }
        if( typeItem != null)
        {
            typeItem.setVisible( visible );
            typeItem.invalidate();
        }

        if( statusItem != null)
        {
            statusItem.setVisible( visible );
            statusItem.invalidate();
        }

        if( currentScoreItem != null)
        {
            currentScoreItem.setVisible( visible );
            currentScoreItem.invalidate();
        }

        if( retestButton != null)
        {
            retestButton.setVisible( visible );
            retestButton.invalidate();
        }
    }

    public void onLayoutChange(boolean collapsed)
    {
    	// For lesson heading rows, the retest button is interactive when a retest is allowed, and
    	// disabled unless an attempt is enabled. When the player context is enabled and test
    	// access is not, a disabled button is enabled again if a retest is allowed. For example,
    	// with a retest allowed and no attempt enabled, the button is disabled and then enabled
    	// again.
    	if (isLessonOnly() && courseLesson != null && retestButton!=null && CourseSettings.isLessonTestingAllowed() && 
				CcaPlayerContext.getCourseInfo().hasScoredLessons())
        {
            retestButton.setInteractiveAndEnabled( courseLesson.isRetestAllowed() );
                retestButton.setDisabled( !isAttemptEnabled() );
            if(CcaPlayerContext.isEnabled() && !CourseSettings.isTestAccessEnabled())
            {
            	if(retestButton.isDisabledState())
                {
                	boolean enableButton = courseLesson.isRetestAllowed();
                	retestButton.setDisabled(!enableButton);
                }
            }
        }

        // A topic row's test button follows the topic's results, as they stand each time the map
        // is shown.
        if (courseItem != null && retestButton != null)
        {
            setAttempted(courseItem.isAttempted());
            retestButton.setDisabled( !isAttemptEnabled() );
        }

        // Stored before the details and scored state are updated, since both read collapsed.
        this.collapsed = collapsed;

        if(collapsed)
        {
            // Pretest and posttest rows vanish entirely while collapsed; other rows stay and only
            // lose their detail columns.
            if (isPreTest() || isPostTest())
            {
                setVisible(false);
            }

            setDetailsVisible(false);
            // With collapsed now true, this updates only the scored flag, not the row state.
            updateScoredState();
        }
        else
        {
            setDetailsVisible(true);
            if (isPreTest() || isPostTest())
            {
                setVisible(true);

                // With test access off, an expanded posttest row enables its retest by the
                // lesson's rule; when enabled, the row leaves lesson mode and its button is made
                // inactive.
                if (isPostTest() && courseLesson != null && !CourseSettings.isTestAccessEnabled())
                {
                	boolean enableButton = courseLesson.isRetestAllowed();
                    setRetestEnabled( enableButton );
                    if (enableButton)
                    {
                        setLessonMode( false );
                        buttonItem2.setActive( false );
                    }
                }
            }
            // Refreshes score, scored flag, row state and status now that collapsed is false.
            refreshCurrentScore();
        }

        validate();
    }

    protected void addContent()
    {
    	String text;
        String styleSet;

        if (isLessonOnly())
        {
            text = courseLesson.getTitle();
            styleSet =  "CCACourseMapLesson";
        }
        else
        {
            if(isPreTest())
            {
                text = PlayerContext.getResource( "M_LessonPretest" );
            }
            else if(isPostTest())
            {
                // The |1 placeholder gets getNumber() + 1, so lesson number 0 shows as 1.
                text = StringUtil.replace( PlayerContext.getResource( "M_LessonPosttest" ),
                                    "|1", String.valueOf( courseLesson.getNumber() + 1 ) );
            }
            else
            {
                text = courseItem.getTitle();
            }
            styleSet = "CCACourseMapTopic";
        }
        buttonItem2 = jc.create(text, styleSet, this, label);

        // Lesson-mode rows get a disabled button and keep the default focus setting; other rows
        // take focus unless they are lesson heading rows.
        if (!isLessonMode())
        {
            buttonItem2.setFocusEnabled( !isLessonOnly() );
        }

        buttonItem2.setEnabled(!isLessonMode());

        buttonItem2.setLastVisited(isScored());
    }

    protected void addButtonItem()
    {
        super.addButtonItem();
        // Collapsed rows skip the detail columns here; setDetailsVisible(true) adds them when the
        // row is expanded.
        if (!collapsed)
        {
            addTypeItem();
            addStatusItem();
            addCurrentScore();
            addTestButton();
        }
    }

    public boolean isTopicRowMode()
    {
        return collapsed;
    }

    public void initialize(
        CourseChapter lesson,
        CoursePage topic,
        boolean pre,
        boolean post,
        PageAwt parentPage,
        CcaLocator locator,
        String label,
        boolean collapsed)
    {
        // Set first, so every later step that reads collapsed sees the caller's value; the lesson
        // list passes its deferLayout here.
        this.collapsed = collapsed;

        attach(parentPage, locator);
        setCourseLesson(lesson);

        setCourseItem( topic );
        setPreTest(pre);
        setPostTest(post);


        setLabel(label);

        if (isLessonOnly())
        {
            // Lesson mode (a disabled caption) is true for the heading of a visible lesson and for
            // a topic that cannot be entered. A row with neither a lesson-only lesson nor a topic
            // keeps the default lesson mode.
            setLessonMode( !(lesson.isHidden()) );
        }
        else
        {
            if( topic != null )
            {
               setLessonMode( !(topic.isSelectable()) );
            }
        }

        initRow(isLessonOnly());
    }

    /**
     * Rows start collapsed until initialize or onLayoutChange says otherwise.
     */
    public e()
        {
        super();
        collapsed = true;
        }
}
