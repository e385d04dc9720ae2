package com.zenvinor.cca.io.courseinterface;

import com.zenvinor.cca.util.CcaLocator;

import java.util.Vector;

/**
 * An objective of a topic (Group): its id, text, type, tested flag, the question counts for the
 * pre-test, post-test and topic test, and its question pages.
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

    public void setPreTestQuestionCount ( int count );

    public void setPostTestQuestionCount ( int count );

    public void setTopicTestQuestionCount ( int count );

    public void setTested ( boolean tested );

    public void setPages ( CourseModule[] pages );

    public void setId ( String id );

    public void setObjectiveType ( String type );

    public void setText ( String text );

    public void setFilename ( String filename );

    public void setChildren ( CourseLesson[] children );

    public boolean isTested ( );

    public boolean containsTopicRef ( CcaLocator ref );

    /**
     * Takes a number of pages to pick and the candidate pages and returns that many pages not yet
     * seen.
     */
    public Vector pickUnseen ( int need, Vector candidates );

    public int getPreTestQuestionCount ( );

    public int getPostTestQuestionCount ( );

    public int getTopicTestQuestionCount ( );

    public String getText ( );

    /**
     * The Copy getter lets callers change the result without touching this objective's own array.
     */
    public CourseModule[] getPagesCopy ( );

    public CourseModule[] getPages ( );

    public String getId ( );

    public String getFilename ( );

    public String getObjectiveType ( );

    public CourseLesson[] getChildren ( );

    public void reset();
}
