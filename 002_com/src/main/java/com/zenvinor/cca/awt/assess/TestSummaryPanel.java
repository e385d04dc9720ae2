/*
 * Builds the test-summary map as a single grid-bag column of row components, one per course test,
 * lesson or topic attempt. refreshRows clears the panel, reads score and review mode from the
 * navigation state, and then adds either one lesson group, one topic row or the whole course,
 * depending on the session locator. Rows are numbered from 0 and each add method returns the next
 * free row. The flags lastLesson, lastTopic and showingLessons are set during iteration and read
 * by addItemRow and addRowBorder to decide where borders go and how tall they are.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.cmap.CourseMapContainer;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.NavigationState;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

public class TestSummaryPanel
    extends CourseMapContainer
{
    /**
     * True only while the final topic of a lesson is being added (and never when HIDE_CMAP_LESSONS
     * is set); addRowBorder reads it.
     */
    private boolean  lastLesson    =  false;

    /**
     * True only while the last chapter is being laid out in layoutItems.
     */
    private boolean  lastTopic     = false;

    /**
     * True only inside addLessonGroup; while set, addItemRow follows every row with a border row.
     */
    private boolean  showingLessons =  false;

    private int  lessonTopInset     = 0;
    private int  topicTopInset      = 0;
    private int  bottomInset        = 0;
    /**
     * Both are recomputed in refreshRows and passed to each row's configure, so rows built before
     * a refresh keep the old values.
     */
    boolean scoreMode;
    boolean reviewMode;


	/**
	 * Joins each child row's text with a ". " prefix, so rows reading "A" and "B" give ". A. B";
	 * every entry in childComponents is cast to f, so the list must hold only rows.
	 */
	public String getAccessibleText(){
		String ret = "";
		for (int i = 0; i < childComponents.size();i++){
			f tsi = (f)childComponents.elementAt(i);
			ret += ". " + tsi.getAccessibleText();
		}
		return ret;
	}

	/**
	 * The border is set to zero height with a 4-pixel bottom gap after the final topic of a lesson
	 * that is not in the last chapter. After the last chapter's final topic, or after any other
	 * topic, it keeps its normal size. The caller's constraints object is changed in place.
	 */
	protected void addRowBorder(int row, GridBagLayout gbl, GridBagConstraints gbc) {
        FixedSizeItem border = new FixedSizeItem( this, 0, 1, "CourseMapRowBorder" );
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets( 0, 0, 0, 0 );
        if ( lastLesson && !lastTopic ) {
            border.height = 0;
            gbc.insets.bottom = 4;
        }

        gbl.setConstraints( border, gbc );
        add( border, gbc );
    }

    //***************************************************************************
    //**  ADD TEST;  ADD TOPIC;  ADD LESSON
    //***************************************************************************

    /**
     *  Add an item row
     */
    protected int addItemRow( int row, CourseChapter lesson, CoursePage item, CcaLocator locator ) {

        // Creates one row, configures it for the given lesson and item (either may be null), adds
        // it at the given row with a top inset chosen by row kind, and returns the next free row
        // index.
        GridBagConstraints gbc = getGridBagConstraints();
        GridBagLayout gbl = getLayout2();

        gbc.gridy = row ;

        // The row class is created through ItemFactory by its fully qualified name rather than by
        // a direct constructor call.
        f row1 = (f)ItemFactory.instantiate("com.zenvinor.cca.awt.assess.f");

        row1.configure( row, lesson, item, reviewMode, scoreMode, getParentPage(), locator );

        if (row1.isLessonOnly() ) {
            gbc.insets.top = lessonTopInset;
        } else {
            gbc.insets.top = topicTopInset;
        }
        gbc.insets.bottom = bottomInset;

        gbl.setConstraints( row1, gbc );
        add( row1, gbc );
        addChildComponent(row1);

        // Assessment and test-prep courses hide each row's state and answer indicators.
        if (CourseSettings.getInstance().isAssessmentOrTestPrep()) {
            row1.setStateVisible(false);
            row1.setAnswerVisible(false);
        }

        // Example: called with row 3 while showingLessons is set, the item goes at 3, its border
        // at 4, and 5 is returned.
        row++;

        if (showingLessons) {
            addRowBorder( row++, gbl, gbc );
        }


        return row;
    }


    protected int addTopicRow(int row, CourseDocument course) {
        // A row with neither lesson nor item, located by the course's own locator; used for the
        // optional course-level row.
        return addItemRow(row, null, null, course.getQuinaryIdentifierFactory());
    }

    protected int addLessonAttemptRow(int row, CourseChapter lesson, CoursePage item) {
        return addItemRow(row, lesson, item, item.getLocator());
    }

    protected int addLessonRow(int row, CourseChapter lesson) {
        return addItemRow(row, lesson, null, lesson.getLessonLocator());
    }


    private int addLessonGroup(int row, CourseChapter lesson) {

        // Add the content itself
        if (!CourseSettings.getInstance().isFlagSet("HIDE_CMAP_LESSONS")) {
            // When HIDE_CMAP_LESSONS is set the lesson heading row is skipped and only its topics
            // are added.
            row = addLessonRow( row++, lesson );
        }

        showingLessons = true;

        CoursePage[] items = lesson.getTopics();
        if (items != null) {
            // Determine when we have arrived at the last page:
            for (int j=0; j < items.length; j++) {
                CoursePage item = items[j];
                // Marks the final topic so addRowBorder can shorten its border; with
                // HIDE_CMAP_LESSONS set the mark is cleared again at once.
                if (j+1 == items.length) {
                    lastLesson = true;
                }
                if (CourseSettings.getInstance().isFlagSet("HIDE_CMAP_LESSONS")) {
                    lastLesson = false;
                }
                row = addLessonAttemptRow(row, lesson, item);
            }
        }
        // Both flags are reset so rows added after this group get neither borders nor the
        // last-lesson treatment.
        showingLessons = false;
        lastLesson = false;

        return row;
    }

    /**
     *  Specific to the top-level flavor of the map
     */
    public void layoutItems() {

        // Adds rows for the full course: an optional course-level score row, then the course test
        // row when the overview has an assessment, then a lesson group for each chapter.
        CourseChapter[] lessons = getCourseTopic().getChapters();


		int row = 0;

         if( CourseSettings.getInstance().getBooleanProperty("CCA_DISPLAY_TABULAR_COURSE_SCORES_ON_TEST_SUMMARY", false)) {
             CourseDocument courseTopic = getParentPage().getNavigationMgr().getCourseState().getCourseModel();
             row = addTopicRow(row, courseTopic);
         }

		// The course-level test belongs to the course overview topic.
		if (getCourseTopic().getCourseOverview() != null && getCourseTopic().getCourseOverview().hasAssessment()) {
			row = addTestRow(row);
		}

		if (lessons != null) {
			for(int i = 0; i<lessons.length;i++){
				// Only the final chapter runs with lastTopic set, which keeps full-size borders
				// under its topics.
				if (i+1 == lessons.length){
				   lastTopic = true;
				}

				CourseChapter l = lessons[i];
				row = addLessonGroup( row, l );
			}
		}
		lastTopic = false;
	}

    private int addTestRow(int row) {

        // The course test row has no lesson and takes the course overview page as its item.
        CoursePage item = getCourseTopic().getCourseOverview();
        row = addItemRow(row, null, item, item.getLocator() );

        return row;
    }



    /**
     * Rebuilds every row from scratch; each branch starts again at row 0 because clearPageItems
     * has just emptied the panel.
     */
    public void refreshRows() {

        this.invalidate();

        clearPageItems();

        // Get various info
        NavigationMgr nav = getParentPage().getNavigationMgr();
        NavigationState state = nav.getCourseState();
        CcaLocator locator = nav.getSessionManager().getLocator();

        // scoreMode holds only in the test-summary playback mode; rows use it to enable their
        // buttons and to offer retests.
        scoreMode = (state.getPlaybackMode() == PlayerConstants.MODE_TEST_SUMMARY);
        reviewMode = nav.getSessionManager().isReviewMode();

        // Correct layoutItems for the mode
        boolean prSection = locator.isPrSection();
        boolean mrSection = locator.isMrSection();
        boolean prTopLevel = locator.isPrTopLevel();
        boolean mrTopLevel = locator.isMrTopLevel();

        // A PR or MR section locator shows only the current lesson's group; a top-level locator
        // shows one row for the current item; any other locator lays out the whole course.
        if (prSection || mrSection) {
            // Add just one lesson
            CourseChapter lesson = state.getLessonInterface();
            int row = 0;
            row = addLessonGroup(row, lesson);
        } else if (prTopLevel || mrTopLevel ) {
            // Add just one item
            CourseChapter lesson = state.getLessonInterface();
            CoursePage item = state.getCurrentInterface();
            int row = 0;
            row = addLessonAttemptRow(row, lesson, item);
        } else {
            layoutItems();
		}
		super.refreshRows();
    }



    public Vector getPageItems()
    {
        return super.getPageItems();
    }


    //***************************************************************************
    //**  INITIALIZE
    //***************************************************************************

    public TestSummaryPanel()
    {
        // Row spacing comes from integer player resources, read once at construction.
        lessonTopInset = PlayerContext.getInt("M_8x6CCATestSummaryLesson_TOPINSET");
        topicTopInset = PlayerContext.getInt("M_8x6CCATestSummaryTopic_TOPINSET");
        bottomInset = PlayerContext.getInt("M_8x6CCATestSummary_BOTTOMINSET");
    }
}
