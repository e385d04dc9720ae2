package com.zenvinor.cca.io.courseinterface;

import com.zenvinor.cca.util.CcaLocator;

import java.util.Vector;

/**
 * Locator-based positioning across lessons, topics and pages.
 */
public interface CourseNavigator
{
    public void reset();

    /**
     * Index lookups map a locator to a position within its level.
     */
    public int getLessonIndex ( CcaLocator key );
    
    public int getTopicIndex ( CcaLocator key );
    
    public CcaLocator getCurrent ( );

    public Vector getTopicsOf(CcaLocator subRef);


    public int getLessonTotal();

    public int getTopicTotal();

    public int getPageTotal();

    public int getPageIndex ( CcaLocator ref );

    public String getPageName ( CcaLocator ref );

    /**
     * Returns the locator one level up from the key.
     */
    public CcaLocator getParent(CcaLocator key);
    
    public Vector getLessonsOf(CcaLocator key);
    
    /**
     * Every location in the course, in navigation order.
     */
    public Vector getAllLocations();

    public int getObjectiveIndex(CcaLocator key);

}
