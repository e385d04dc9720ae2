package com.zenvinor.cca.io.courseinterface;

import com.zenvinor.cca.util.CcaLocator;

/**
 * The course (io.course.Course2) as read from the course file: its attributes, lessons
 * (chapters), overview topic and highlighter colors, with the course index inherited from
 * CourseNavigator.
 */
public interface CourseDocument extends CourseNavigator {

    // course file attributes
    public void setId ( String courseNumber );
    public String getId ( );
    public void setTitle ( String title );
    public String getTitle ( );
    public void setDescription ( String description );
    public String getDescription ( );
    public void setGoal ( String goal );
    public String getGoal ( );
    public void setLanguage ( String language );
    public String getLanguage ( );
    public void setCourseLanguagePrefix ( String prefix );
    public String getCourseLanguagePrefix ( );
    public void setDtdVersion ( int version );
    public int getDtdVersion ( );
    public void setCourseType ( String type );
    public String getCourseType ( );
    public void setCourseVersion ( String version );
    public String getCourseVersion ( );
    public void setStructureVersion ( String version );
    public String getStructureVersion ( );
    public void setNasbaReady ( boolean b );
    public boolean isNasbaReady ( );
    public void setCustomized ( boolean b );
    public boolean isCustomized ( );
    public void setSkillbriefs ( String file );
    public String getSkillbriefs ( );
    public boolean hasSkillbriefs ( );
    public void setJobaids ( String file );
    public String getJobaids ( );
    public void setJobAidsCount ( int count );
    public int getJobAidsCount ( );
    public void setTranscripts ( boolean b );
    public boolean hasTranscripts ( );
    /**
     * Only taken when transcripts are set (setTranscripts) and the value is not blank.
     */
    public void setCourseTranscript ( String file );
    public String getCourseTranscript ( );
    public boolean hasCourseTranscripts ( );
    public void setResources ( String file );
    public String getResources ( );
    public boolean hasResources ( );
    public void setCourseIndex ( String file );
    public String getCourseIndex ( );
    public void setGlossary ( String file );
    public String getGlossary ( );
    public void setPsvCourse ( boolean b );
    public boolean isPsvCourse ( );
    public void setCourseAudioFormats ( String formats );
    public String getCourseAudioFormats ( );
    public void setSelfMonitored ( String b );
    public boolean isSelfMonitored ( );
    public void setDisableAudio ( String b );
    public boolean isAudioDisabled ( );
    public void setDialogueVersion ( String version );
    public String getDialogueVersion ( );
    public boolean isDialogueCourse ( );
    public void setHasNarratedAnimation ( String b );
    public String getHasNarratedAnimation ( );
    public void setPracticeLab ( String b );
    public boolean isPracticeLab ( );
    /**
     * The course plays without topic transition pages and learning point lists.
     */
    public void setHideTopicTransition ( String b );
    public boolean hidesTopicTransition ( );
    /**
     * The skin the course was published for.
     */
    public void setSkinId ( String id );
    public String getSkinId ( );
    /**
     * Progress goes to the web reporter page (assets/html/gotrain.htm) instead of an LMS.
     */
    public boolean usesWebReporter ( );
    /**
     * "KEY=VALUE,KEY=VALUE" settings the course overrides.
     */
    public void setPropertyOverrides ( String overrides );
    public String getPropertyOverrides ( );
    /**
     * The question limits and percentages arrive as text; empty or bad text gives -1.
     */
    public void setMaxQuestionsPreTest ( String n );
    public void setMaxQuestionsPostTest ( String n );
    public void setMaxQuestionsTopicTest ( String n );
    public void setShowPercentageQuestionsPreTest ( String n );
    public void setShowPercentageQuestionsPostTest ( String n );
    public void setShowPercentageQuestionsTopicTest ( String n );
    public int getPreTestMaxQuestions ( );
    public int getPostTestMaxQuestions ( );
    public int getTopicTestMaxQuestions ( );
    public int getPreTestPercentage ( );
    public int getPostTestPercentage ( );
    public int getTopicTestPercentage ( );
    public void setHasVideo ( boolean b );
    public boolean hasVideo ( );
    public void setCoursePublishedDuration ( String duration );
    public String getDuration ( );
    public void setEnabled508 ( String b );
    public String getEnabled508 ( );
    /**
     * A locking call always takes its value; unlocked calls are ignored after a lock.
     */
    public void setMinimizeQuestionRepeat ( boolean b, boolean lock );
    public boolean isMinimizeQuestionRepeat ( );
    public boolean isSkipAllowed ( );

    // course type tests
    public boolean isBookmarkable ( );
    public boolean isBriefing ( );
    public boolean isPracticeOrTest ( );
    public boolean isAssessment ( );
    public boolean isNavigable ( );
    public boolean isCaseStudy ( );
    public boolean isCaseStudySelector ( );

    // highlighter and pointer
    public void setPointerColor ( String color );
    public String getPointerColor ( );
    /**
     * A comma-delimited list of three or four numbers; the fourth is the alpha.
     */
    public void setHighlightColor ( String rgb );
    public String getHighlightColor ( );
    public Integer getHighlightAlpha ( );
    public void setFillColor ( String color );
    public void setFillAlpha ( String alpha );
    public void setFrameName ( String name );
    public String getFrameName ( );
    public boolean hasColorValue ( );
    public void setFrameColor ( String color );
    public String getFrameColor ( );

    // structure
    public void setCourseOverview ( CoursePage topic );
    public CoursePage getCourseOverview ( );
    public void setChapters ( CourseChapter[] lessons );
    public CourseChapter[] getChapters ( );
    public CourseChapter getChapter ( CcaLocator lesson );
    /**
     * Returns the enabled lesson after the one named by the locator.
     */
    public CourseChapter getNextChapter ( CcaLocator lesson );
    /**
     * All topics; the overview topic first when there is one.
     */
    public CoursePage[] getTopics ( );
    public CoursePage getTopic ( CcaLocator topic );
    /**
     * Returns the topic after the one named by the locator.
     */
    public CoursePage getNextTopic ( CcaLocator topic );
    /**
     * Returns the first topic that can be entered.
     */
    public CoursePage getFirstAvailableTopic ( );
    public String getTopicName ( CcaLocator topic );
    public String getLessonDescription ( CcaLocator lesson );
    /**
     * The objectives of all lessons.
     */
    public CourseLesson[] getObjectives ( );

    // results
    public double getFirstScore ( );
    public double getSecondScore ( );
    public double getBestScore ( );
    public boolean isCourseComplete ( );
    public boolean hasScoredLessons ( );
    public int getBookmarkCount ( );
    /**
     * Results status of the course pretest.
     */
    public int getTestType ( );
    /**
     * The course test may be taken again: no attempt limit is set, or fewer attempts were made.
     */
    public boolean isRetestAllowed ( );
    /**
     * True once the data of one of the topics has been read.
     */
    public boolean isTopicLoaded ( );

    // course level locators
    /** Locator used when reading the course scores */
    public CcaLocator getRootIdentifier ( );
    public CcaLocator getRootIdentifierFactory ( );
    /** the about page (cs11) */
    public CcaLocator getSecondaryIdentifierFactory ( );
    /** the course index page (cs08) */
    public CcaLocator getTertiaryIdentifierFactory ( );
    /** the course map (cs07) */
    public CcaLocator getQuaternaryIdentifierFactory ( );
    /** the course pretest (_cpr) */
    public CcaLocator getPreTestItem ( );
    /** the course-level locator, past the last lesson */
    public CcaLocator getQuinaryIdentifierFactory ( );
    /** the course summary page (cs01) */
    public CcaLocator getSenaryIdentifierFactory ( );
    public CcaLocator getSeptenaryIdentifierFactory ( );
    public CcaLocator getOctonaryIdentifierFactory ( );
    public CcaLocator getNonaryIdentifierFactory ( );
    public CcaLocator getDenaryIdentifierFactory ( );
    public CcaLocator getUndenaryIdentifierFactory ( );

    public String toString(); 

    // Cleanup
    public void dispose ( );

}
