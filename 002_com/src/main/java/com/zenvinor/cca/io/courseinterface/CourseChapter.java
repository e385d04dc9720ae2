package com.zenvinor.cca.io.courseinterface;

import com.zenvinor.cca.util.CcaLocator;

import java.util.Vector;

/**
 * A lesson-level grouping of pages with completion, scoring and locator getters.
 */
public interface CourseChapter {

    public String toString();

    public void setTopics(CoursePage[] list);

    public void setName(String id);

    public void setNumber(int num);

    public void setId(String id);

    public boolean anyTopicComplete ( );

    public boolean allTopicsComplete ( );

    public boolean anyTopicVisible ( );

    public String getKey ( );

    /**
     * Returns a finished topic, if any, from the chapter's topics.
     */
    public CoursePage getCompletedTopic ( );

    /**
     * Finds the topic for a locator within this chapter.
     */
    public CoursePage topicFor ( CcaLocator key );

    public CoursePage[] getTopics ( );
    
    public String getName(); 

    public String getId();

    public int getNumber();

    public CourseLesson[] getItems();

    public Vector getLocations();    

//  get score related to this chapter
    public double getScore ( );

    /**
     * Minimum and maximum bound the value getScore reports.
     */
    public double getMaximumScore ( );

    public double getMinimumScore ( );
    
    public CcaLocator getFirstLocation();

    public CcaLocator getLastLocation();

    public CcaLocator getThirdLocation();

    public CcaLocator getSecondLocation();

    public CcaLocator getFinalLocation();

    public CcaLocator getAltLocation2();

    public CcaLocator getAltLocation();

    public CcaLocator getObjectivesLocation();

    // get status
    public int getStatus(); 

    public int getCount();
//  cleanup before disposal
    public void release ( );
    
}
