package com.zenvinor.cca.io.courseinterface;

import com.zenvinor.cca.util.CcaLocator;

import java.util.Vector;

/**
 * A lesson of the course (io.course.Lesson): its topics, its locators and its results.
 */
public interface CourseChapter {

    public String toString();

    public void setTopics(CoursePage[] list);

    public void setTitle(String title);

    public void setNumber(int num);

    public void setId(String id);

    public String getTitle(); 

    public String getId();

    public int getNumber();

    public String getKey ( );

    public CoursePage[] getTopics ( );

    public CoursePage getFirstTopic ( );

    /**
     * Returns a finished topic, if any, from the lesson's topics.
     */
    public CoursePage getCompletedTopic ( );

    /**
     * Finds the topic for a locator within this lesson.
     */
    public CoursePage topicFor ( CcaLocator key );

    /**
     * The locators of the topics, in order.
     */
    public Vector getTopicLocators();    

    /**
     * The objectives of all the topics.
     */
    public CourseLesson[] getObjectives();

    public boolean anyTopicComplete ( );

    public boolean allTopicsComplete ( );

    public boolean anyTopicVisible ( );

    public boolean isEnabled ( );

    public boolean isHidden ( );

    public boolean isScored ( );

    public boolean isPassed ( );

    public boolean isAttempted ( );

    /**
     * Scores of the lesson: the first attempt's, the last (second) and the best.
     */
    public double getFirstScore ( );

    public double getSecondScore ( );

    public double getBestScore ( );

    /**
     * Results status of the pretest (the Pr location) and of the test (the Mr location).
     */
    public int getLastStatus ( );

    public int getFinalStatus ( );

    /**
     * The lesson test may be taken again: no attempt limit is set, or fewer attempts were made.
     */
    public boolean isRetestAllowed ( );
    
    public CcaLocator getLessonLocator();

    public CcaLocator getFirstLocation();

    public CcaLocator getLastLocation();

    public CcaLocator getThirdLocation();

    public CcaLocator getSecondLocation();

    public CcaLocator getFinalLocation();

    public CcaLocator getAltLocation2();

    public CcaLocator getAltLocation();

//  cleanup before disposal
    public void release ( );
    
}
