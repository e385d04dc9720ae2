package com.zenvinor.cca.io.courseinterface;

import com.zenvinor.cca.util.CcaLocator;

/**
 * Full document view of a course: display attributes, lessons, topics and identifier factories,
 * with navigation inherited from CourseNavigator.
 */
public interface CourseDocument extends CourseNavigator {
    
    public String getDocumentCode();
    /**
     * Pairs with getUndenaryIdentifierFactory among the numbered identifier getters.
     */
    public void setUndenaryValue ( String fileName);
    public boolean hasTitle ( );
    public int getLessonNumber ( boolean b );
    public CoursePage[] getTopics ( );
    public void setBookmarkValue ( String bookmark );
    public String getLanguageCode ( );
    public boolean isIndexed();
    public void setFlag ( boolean b );
    /**
     * Counts pages under the topic named by the key.
     */
    public int getPageCountForTopic ( CcaLocator key);
    /**
     * Counts entries whose flag equals the given value.
     */
    public int getFlagCount ( boolean obj);
    public boolean isSpecialMode ( );
    public void setActive ( boolean obj);
    public String toString(); 
    public boolean isHidden ( );
    public void setDialogueVersion(String diVersion);
    public boolean isSkipAllowed();
    public void setTestKey ( String c );
    public String getDialogueVersion ( );
    /**
     * Sets two display flags at once.
     */
    public void setDisplayFlags ( boolean obj1, boolean obj2);
    public void setCustomTitle ( String c );
    public void setCustomColor(String customColor);
    public void setHighlightColumnColor(String highlColColor);
    public void setQualifier ( String q);
    public void setZoom ( String zZoom);
    public void setRuleAttribute ( String ruleAttr);
    
    public void setStageAttribute ( String stageAttr);
    public void setSectionAttribute(String sectAttr);    
    /**
     * Received as text but read back as an Integer by getHighlightAlpha.
     */
    public void setHighlightAlpha(String highlightAlpha) ;
    public void setHighlightColorValue ( String c );
    public void setHighlightColor ( String color);   
    
    public void setLayoutAttribute(String layoutAttr);  
    public void setLabelAttribute(String lAttr);    
    /**
     * Row and column limits arrive as text and are read back as ints by getMaxRows and
     * getMaxColumns.
     */
    public void setMaxRowsAttribute(String maxrAttr);
    public void setLineAttribute(String lAttr);
    public void setMaxColumnsAttribute(String maxcAttr); 
    public void setCustomized(boolean b);
    public void setContentExtension(String contExtension);
    public void setLessons(CourseChapter[] courseLessons);
    public void setParameterValue ( String paramVal );
    public void setCaption ( String c );
    public void setBlockCount ( int count );
    public void setExtension(String extension);
    public void setImageOffset(String imageOffSet);
    public void setBriefing ( boolean b );
    public void setSectionName(String sectAttr);
    public void setLessonCountValue ( int count );
    public void setAssessment ( boolean b );
    public void setStage (String stage);
    public void setDimensions ( String d );
    /**
     * Sets the page returned by getCurrentTopicObject.
     */
    public void setCurrentPage(CoursePage p);
    public void setAnchorAttribute (String aAttr);
    public void setTopNavigation (String topNav);
    public void setBaseValue (String a);
    public void setArgumentValue (String paramVal);
    public void setAlignAttribute ( String alignAttr);
    public boolean isBookmarkable ( );
    public boolean isBriefing ( );
    public boolean isPracticeOrTest ( );
    public boolean isAssessment ( );
    public boolean isNavigable ( );
    public boolean isRestricted ( );
    public void setVerticalAlignAttribute ( String alignAttr );
    public boolean isTestable ();
    public boolean isScoreReportable ();
    public String getStoredColor();
    public boolean isLinear ( );
    public boolean isModal ( );
    public boolean isAllLessonsComplete ( );
    public boolean hasActiveLesson ( );
    public void setTextAlignAttribute ( String alignAttr );
    public boolean isCustomized();

    /**
     * Page size and reference size are separate pairs; the reference pair is the baseline the page
     * is measured against.
     */
    public int getPageWidth();
    public int getPageHeight();
    public int getRefWidth();

    public int getRefHeight();
    public int getMaxRows();
    public int getMaxColumns();
    public String getCurrentVersion();
    public String getActivityCode ();
    public Integer getHighlightAlpha ();
    public String getHighlightColor ( );
    public String getPointerColor ( );
    public String getImageOffset();
    public String getZoom();
    public String getBaseValue ();
    public String getCaption();
    /**
     * Returns the first topic that can be entered.
     */
    public CoursePage getFirstAvailableTopic();
    public String getTopicName ( CcaLocator key );
    /**
     * Returns the topic after the one named by the locator.
     */
    public CoursePage getNextTopic ( CcaLocator t);
    /**
     * Returns the lesson after the one containing the locator.
     */
    public CourseChapter getNextLesson ( CcaLocator cidRef );
    public CourseChapter getLesson ( CcaLocator cidRef );
    public CourseChapter[] getLessons ( );
    public double getScoreA ( );
    public double getScoreB ( );
    public double getScoreC ();
    public String getSpecialValue();
    public String getSectionName();
    public String getExtension();
    public String getTopNavigation();
    public int getItemCount();
    public String getLayoutAttribute();
    public String getKeywords();
    public String getName ( );
    public CoursePage getCurrentTopicObject ();
    public String getCustomColor ( );
    public String getId ( );
    public void setGroupName( String c );
    public String getStageAttribute();
    public String getParameterValue ( );
    public String getQualifier ( );

    // getters for Identifiers
    public CcaLocator getRootIdentifierFactory ( );
    /**
     * A series of numbered identifier factories; each is a separate locator source.
     */
    public CcaLocator getSecondaryIdentifierFactory ( );
    public CcaLocator getTertiaryIdentifierFactory ( );
    public CcaLocator getQuaternaryIdentifierFactory ( );
    public CcaLocator getQuinaryIdentifierFactory ( );
    public int getBookmarkCount();
    public CcaLocator getSenaryIdentifierFactory ( );
    public CcaLocator getSeptenaryIdentifierFactory ( );
    public CcaLocator getOctonaryIdentifierFactory ( );
    public CcaLocator getNonaryIdentifierFactory ( );
    public CcaLocator getDenaryIdentifierFactory ( );
    public CcaLocator getUndenaryIdentifierFactory ( );
        
    /**
     * Differs from getRootIdentifierFactory, which returns a factory locator.
     */
    public CcaLocator getRootIdentifier ( );
    
    public CourseLesson[] getResources ( );

    // Cleanup
    public void reset ( );

}
