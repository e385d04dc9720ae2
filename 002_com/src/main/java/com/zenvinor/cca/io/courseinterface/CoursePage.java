package com.zenvinor.cca.io.courseinterface;

import com.zenvinor.cca.util.CcaLocator;

/**
 * A topic of the course (io.course.Course): its stub data from the course file, what the topic
 * file adds (objectives, learning points and pages), its load state and its results.
 */
public interface CoursePage
{
    // stub data (TopicStub / CourseOverview in the course file)
    public void setId ( String id );

    public String getId ( );

    /** the topic file, relative to output/&lt;id&gt;/ */
    public void setFileName ( String file );

    public String getFileName ( );

    public void setTitle ( String title );

    public String getTitle ( );

    public void setTopicType ( String type );

    public String getTopicType ( );

    public void setIndex ( int index );

    public int getIndex ( );

    /** the number of testable objectives */
    public void setObjectiveCount ( int count );

    public int getObjectiveCount ( );

    public void setVideo ( boolean video );

    public boolean isVideo ( );

    // topic file attributes
    public void setLanguage ( String language );

    public String getLanguage ( );

    public void setDtdVersion ( int version );

    public int getDtdVersion ( );

    public void setSkillBriefs ( String file );

    public String getSkillBriefs ( );

    public void setJobAids ( String file );

    public String getJobAids ( );

    /** the transcript file of the topic, under misc/ */
    public void setTranscripts ( String file );

    public String getTranscripts ( );

    public void setResources ( String file );

    public String getResources ( );

    public void setGlossary ( String glossary );

    public String getGlossary ( );

    public void setApproxDuration ( String duration );

    public String getApproxDuration ( );

    public void setIntro ( String intro );

    public String getIntro ( );

    // content
    public void setObjectives ( CourseLesson[] objectives );

    public CourseLesson[] getObjectives ( );

    public void setSlides ( CourseSlide[] slides );

    public CourseSlide[] getSlides ( );

    public void setPages ( CourseModule[] pages );

    /**
     * The top-level pages; without them, the pages of the learning points in order.
     */
    public CourseModule[] getPages ( );

    /**
     * The Copy variant is distinct from getPages; callers that need to modify the result
     * should use it rather than the live array.
     */
    public CourseModule[] getPagesCopy ( );

    public int countPages ( );

    // load state
    public void setOutputPath ( String path );

    /** the folder holding the topic file and its pages */
    public String getOutputPath ( );

    public void setTopicLoaded ( boolean loaded );

    public boolean isTopicLoaded ( );

    public void setPagesLoaded ( boolean loaded );

    public boolean isPagesLoaded ( );

    public void setObjectivesLoaded ( boolean loaded );

    public boolean isObjectivesLoaded ( );

    public void setConvertedE3 ( boolean converted );

    public boolean isConvertedE3 ( );

    public void setAvailable ( boolean available );

    public boolean isAvailable ( );

    public void setVisible ( boolean visible );

    public boolean isVisible ( );

    public boolean isSelectable ( );

    // navigation
    public CcaLocator getLocator ( );

    /**
     * The topic's test.
     */
    public CcaLocator getMrLocator ( );

    public int indexOf ( CcaLocator page );

    public boolean hasPage ( CcaLocator page );

    /**
     * Neighbour lookups relative to a given page, used to step through pages in order.
     */
    public CcaLocator getPreviousPage ( CcaLocator page );

    public CcaLocator getNextPage ( CcaLocator page );

    // results
    public boolean hasAssessment ( );

    public boolean isComplete ( );

    public boolean isAttempted ( );

    public int getStatus ( );

    public double getFirstScore ( );

    public double getSecondScore ( );

    public double getBestScore ( );

    public String toString ( );

    /**
     * Puts the topic back to its default state.
     */
    public void reset ( );
}
