/*
 * Fills the course-map body with rows. First comes an optional overview row under a border; then,
 * for each chapter, a summary row, an optional pretest row, one row per topic and an optional
 * posttest row. Each row is an e instance on its own grid row, and rows added while inTopicGroup
 * is set also get a border on the next grid row, which is why the caller skips a row after them.
 * The in* flags and the rowTopInset/rowBottomInset pair are shared state that setCourseTopic sets
 * just before each add, so that addRow can pick the spacing. After building, refreshRows passes
 * true to onVisibilityChange, which updates every row and matches each border to the row before
 * it.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class CourseMapLessonList extends CourseMapContainer {


    private int bottomInset;
    private int topicTopInset;
    private int lessonTopInset;

    private int rowBottomInset;
    private int rowTopInset;

    private boolean inLesson;
    private boolean inTopicGroup;
    private FixedSizeLabel2 overviewBorder;
    private boolean inPretest;

    /**
     * Puts a border label in column 0 of the given grid row, filling horizontally with zero
     * insets, and records it in the child list so onVisibilityChange can find it after its row.
     */
    protected void addRowBorder( int row, GridBagLayout layout, GridBagConstraints constraints ) {
        FixedSizeLabel2 border = new FixedSizeLabel2(this, 0, 1, "CourseMapRowBorder" );

        constraints.gridx = 0;
        constraints.gridy = row;

        constraints.weightx =  0.0;


        constraints.gridwidth = 1;

        constraints.anchor = GridBagConstraints.WEST;

        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.insets = new Insets(0, 0, 0, 0);

        layout.setConstraints( border, constraints );

        add(border, constraints );

        getChildComponents().addElement(border);
    }

    /**
     * Passed to every row's initialize as its starting collapsed flag; the constructor sets it
     * from the table-of-contents setting.
     */
    boolean deferLayout = true;

    public void refreshRows() {
        onVisibilityChange( true );
    }


    /**
     * show goes straight to each row's onLayoutChange, which e treats as its collapsed flag, so
     * true collapses the rows.
     */
    public void onVisibilityChange(boolean show) {
    	if(overviewBorder != null)
            overviewBorder.setVisible(show);

        if(childComponents != null) {
            int index;
            CourseMapItemRow lastRow = null;
            PageItemAwt lastBorder = null;

            // Children are in build order, so each border follows the row it belongs to. A border
            // takes that row's visibility, and the latest visible border is remembered; when a
            // lesson-only row comes next, that remembered border is hidden.
            for(index = 0; index < childComponents.size(); index++) {
                if(childComponents.elementAt(index) instanceof CourseMapItemRow) {
                    lastRow = (CourseMapItemRow) childComponents.elementAt( index );
                    lastRow.onLayoutChange( show );

                    if( (lastBorder != null) && lastRow.isLessonOnly() )
                    {
                        lastBorder.setVisible(false);
                    }
                }
                else if(childComponents.elementAt(index) instanceof FixedSizeLabel2) {
                    FixedSizeLabel2 aBorder = (FixedSizeLabel2) childComponents.elementAt( index );
                    // Borders met before any row, such as the overview border, are skipped here;
                    // the first statement of the method already handles that one.
                    if ( lastRow != null ) {
                        aBorder.setVisible( lastRow.isVisible() );
                        aBorder.validate();
                        if(aBorder.isVisible())
                            lastBorder = aBorder;
                    }
                }
            }
        }
    }

    /**
     * Puts the overview border on the given grid row, inset on both sides by the
     * M_CourseMapOverviewBorder_OFFSETX value, and puts the overview page's row on the next one;
     * the caller therefore advances row by two.
     */
    private void addOverviewRow(int row, String label) {
        GridBagConstraints constraints = getGridBagConstraints();
        GridBagLayout layout = getLayout2();

        overviewBorder = new FixedSizeLabel2(this, 0, 2, "CourseMapRowBorder");

		int w = PlayerContext.getInt("M_CourseMapOverviewBorder_OFFSETX");
        constraints.gridx=0;
        constraints.gridy=row;
        constraints.weightx = 0.0;

        constraints.gridwidth = 1;

        constraints.anchor = GridBagConstraints.WEST;

        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.insets = new Insets( 0, w, 0,w );

        layout.setConstraints( overviewBorder, constraints );
        add(overviewBorder, constraints);
        getChildComponents().addElement(overviewBorder);

        CoursePage page = getCourseTopic().getCourseOverview();
        addRow(row+1, null, page, false, false, page.getLocator(), label);
    }



    /**
     * These helpers differ only in the flags and locator they pass: posttest rows use the final
     * location, pretest rows the last location, topic rows the topic's locator and summary rows
     * the lesson locator.
     */
    private void addLessonRow(int row, CourseChapter lesson, String label) {
        addRow(row, lesson, null, false, true, lesson.getFinalLocation(), label);
    }

    private void addLessonGroup(int row, CourseChapter lesson, String label) {
        addRow(row, lesson, null, true, false, lesson.getLastLocation(), label);
    }

    private void addTopicRow( int row, CourseChapter lesson, CoursePage topic, String label) {
        addRow( row, lesson, topic, false, false, topic.getLocator(), label );
    }

    private void addSummaryRow( CourseChapter lesson, int row, String label) {
        addRow(row, lesson, null, false, false, lesson.getLessonLocator(), label);
    }

    private void addRow(int row, CourseChapter lesson, CoursePage topic, boolean preTest,
        boolean postTest, CcaLocator locator,
        String label)
    {
        GridBagConstraints constraints = getGridBagConstraints();
        GridBagLayout layout = getLayout2();

        constraints.gridy = row;

        // Top and bottom insets are only set while one of the in* flags is on, using the values
        // setCourseTopic stored last.
        if ( inPretest || inTopicGroup || inLesson)
        {
            constraints.insets.top = rowTopInset;
            constraints.insets.bottom = rowBottomInset;

        }

        // The row is created by class name through ItemFactory and initialised before it is added,
        // so it is complete when the layout first sees it.
        e bodyItem = (e)ItemFactory.instantiate("com.zenvinor.cca.awt.cmap.e");

        bodyItem.initialize(lesson, topic, preTest, postTest, getParentPage(),
           locator, label, deferLayout);

        layout.setConstraints( bodyItem, constraints );
        add(bodyItem, constraints);
        getChildComponents().addElement(bodyItem);

        // Only rows in a topic group get a border, placed on row + 1.
        if ( inTopicGroup ) addRowBorder( row + 1, layout, constraints );
    }

    public void setCourseTopic( CourseDocument topic)
    {
        super.setCourseTopic(topic);
        int row = 0;

        rowTopInset = topicTopInset;
        rowBottomInset = bottomInset;

        // Row numbering example: with an overview, the border takes row 0 and the overview row
        // takes row 1, so row is 2 afterwards. A chapter's summary row then takes 2, a pretest row
        // 3 with its border on 4, and each topic two more rows.
        if ( getCourseTopic().getCourseOverview() != null )
        {
            inPretest = true;
            addOverviewRow( row++, "" ); row++;
            inPretest = false;
        }

        CourseChapter[] chapters = getCourseTopic().getChapters();
        if(chapters != null ) {
            for(int i=0; i < chapters.length; i++) {

                CourseChapter lesson = chapters[i];
                boolean pre = false;
                boolean post = false;

                String lessonLabel = "";
                // inLesson stays true until the summary row is added, so that row gets the lesson
                // top inset; when lesson rows are hidden it is not cleared.
                inLesson = true;
                // Label example for a scored lesson with both tests allowed and three topics: ", 1
                // " plus M_PreTest, then ", 1 " plus M_PostTest, then " and 3 " plus M_Topics.
                // With no tests and one topic it is just ", 1" plus M_LessonTopic.
                if(lesson.isScored() && CourseSettings.getInstance().isPreTestAllowed()
                    && CourseSettings.isLessonTestingAllowed()
                    && PlayerContext.getResource( "M_PreTest" )!=null )
                {
                    pre = true;
                    lessonLabel = ", 1 " + PlayerContext.getResource( "M_PreTest" );

                }
                // The posttest is keyed on the same test as the pretest: a lesson with testable objectives.
                if(lesson.isScored() && CourseSettings.getInstance().isStandaloneLaunch()
                   && CourseSettings.isLessonTestingAllowed()
                   && PlayerContext.getResource( "M_PostTest" )!=null )
                {
                    post = true;
                    lessonLabel += ", 1 " + PlayerContext.getResource( "M_PostTest" );
                }
                CoursePage topics[] = lesson.getTopics();
                if ( topics != null && PlayerContext.getResource( "M_LessonTopic" )!= null && PlayerContext.getResource( "M_LessonTopic" )!= null )
                {
                    if ((!post) && (!pre))
                    {
                        if ( topics.length == 1)
                        {
                            lessonLabel += ", 1" + PlayerContext.getResource( "M_LessonTopic" );
                        }
                        else
                        {
                            lessonLabel += ", "+topics.length + " " + PlayerContext.getResource( "M_Topics" );
                        }
                    } else {
                        if ( topics.length == 1)
                        {
                            lessonLabel += " and 1" + PlayerContext.getResource( "M_LessonTopic" );
                        }
                        else
                        {
                            lessonLabel += " and "+topics.length + " " + PlayerContext.getResource( "M_Topics" );
                        }
                    }
                }

                // HIDE_CMAP_LESSONS drops only the summary row; the pretest, topic and posttest
                // rows are still built.
                if (!CourseSettings.getInstance().isFlagSet("HIDE_CMAP_LESSONS"))
                {
                    rowTopInset = lessonTopInset;
                    rowBottomInset = bottomInset;

                    addSummaryRow( lesson, row++, lessonLabel );
                    inLesson = false;
                }

                if(pre) {
                    rowTopInset = topicTopInset;
                    rowBottomInset = bottomInset;
                    inTopicGroup = true;

                    // The extra increment leaves room for the border that addRow puts on row + 1.
                    addLessonGroup( row++,  lesson, "" ); row++;

                    inTopicGroup = false;
                }

                if(topics != null) {
                    rowTopInset = topicTopInset;
                    rowBottomInset = bottomInset;
                    inTopicGroup = true;

                    for(int j=0; j<topics.length; j++) {
                        addTopicRow( row++, lesson, topics[j], "" ); row++;
                    }
                    inTopicGroup = false;
                }
                if(post) {
                    rowTopInset = topicTopInset;
                    rowBottomInset = bottomInset;

                    inTopicGroup = true;
                    addLessonRow( row++, lesson, "" ); row+=1;
                    inTopicGroup = false;
                }
            }
        }
        // Applies visibility to every new row and border once the list is complete.
        refreshRows();
    }

    public CourseMapLessonList() {
        super();
        inPretest = false;
        inTopicGroup = false;
        inLesson = false;
        rowTopInset = 0;
        rowBottomInset = 0;
        lessonTopInset = PlayerContext.getInt("M_8x6CCACourseMapLesson_TOPINSET");
        topicTopInset = PlayerContext.getInt("M_8x6CCACourseMapTopic_TOPINSET");
        bottomInset = PlayerContext.getInt("M_8x6CCACourseMap_BOTTOMINSET");
        // Rows start collapsed when the table of contents is displayed.
        deferLayout = CourseSettings.getInstance().isDisplayTableOfContents();
    }
}
