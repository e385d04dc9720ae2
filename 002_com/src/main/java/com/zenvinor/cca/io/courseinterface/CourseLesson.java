package com.zenvinor.cca.io.courseinterface;

import com.zenvinor.cca.util.CcaLocator;

import java.util.Vector;

/**
 * CourseLesson represents a collection of modules.
 */
public interface CourseLesson
{
    /**
     * -1 marks an id that was never assigned.
     */
    public static final int NO_ID = -1;
    /**
     * -1 marks an index that was never assigned, since valid indexes start at 0.
     */
    public static final int UNSET_INDEX = -1;

    public void setGroupCountA ( int count );

    public void setGroupCountB ( int count );

    public void setGroupCountC ( int count );

    public void setGroupEnabled ( boolean enabled );

    public void setGroupTopics ( CourseModule[] topics );

    public void setGroupName ( String groupName );

    public void setGroupType ( String groupType );

    public void setGroupFilename ( String groupFilename );

    public void setGroupChildren ( CourseLesson[] children );

    public boolean hasTopics ( );

    public boolean containsTopicRef ( CcaLocator ref );

    /**
     * Takes a score and the already seen entries and returns a selection from the ones not yet
     * seen.
     */
    public Vector pickUnseen ( int score, Vector seen );

    public int getGroupCountA ( );

    public int getGroupCountB ( );

    public int getGroupCountC ( );

    public String getGroupTitle ( );

    /**
     * The Copy getter lets callers change the result without touching this lesson's own array.
     */
    public CourseModule[] getGroupTopicsCopy ( );

    public CourseModule[] getGroupTopics ( );

    public String getGroupName ( );

    public String getGroupFilename ( );

    public String getGroupType ( );

    public CourseLesson[] getGroupChildren ( );

    public void reset();
}
