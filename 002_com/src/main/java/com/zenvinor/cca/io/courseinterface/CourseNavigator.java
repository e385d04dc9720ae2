package com.zenvinor.cca.io.courseinterface;

import com.zenvinor.cca.util.CcaLocator;

import java.util.Vector;

/**
 * Course index: counts and locators of the lessons, topics, objectives and pages of the course,
 * looked up by locator. CourseContext holds the one in use.
 */
public interface CourseNavigator
{
    /**
     * The locators of the lessons, in course order.
     */
    public Vector getLessonIdentifiers ( );

    /**
     * The locator of the lesson holding the topic named by the locator; the overview topic's
     * locator is returned as is.
     */
    public CcaLocator getLessonForTopic ( CcaLocator topic );

    /**
     * The locator of the course overview topic, or null.
     */
    public CcaLocator getCurrentTopic ( );

    public int getTopicCount ( );

    /** the number of scored lessons */
    public int getLessonCount ( );

    public int getTestableObjectiveCount ( );

    public int getTopicCountForLesson ( CcaLocator lesson );

    public Vector getTopicIDsForLesson ( CcaLocator lesson );

    public int getObjectiveCountForLesson ( CcaLocator lesson );

    public int getNumberOfObjectivesForTopic ( CcaLocator topic );

    public Vector getPageIDsForTopic ( CcaLocator topic );

    public int getPageCountForTopic ( CcaLocator topic );

    public int getNumberOfPagesForTopic ( CcaLocator topic );

    public int getTotalPageCount ( boolean withOverview );

    public int getTopicCountWithCourse ( boolean withOverview );

    /**
     * Writes the scores still pending to the results before the course is dropped.
     */
    public void commitScores ( );
}
