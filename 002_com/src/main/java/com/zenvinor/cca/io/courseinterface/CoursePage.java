package com.zenvinor.cca.io.courseinterface;

import com.zenvinor.cca.util.CcaLocator;

/**
 * Page-level navigation state: flags, locators, nested lessons, slides and modules for one topic.
 */
public interface CoursePage
{

    public void setTopicName (String name);

    public String getTopicType ( );

    public String getTopicKind ( );

    public void setTopicKind ( String kind );

    public String toString ( );

    public boolean isTopicEnabled ( );

    public void setTopicVisible ( boolean visible );

    public void setTopicEnabled ( boolean enabled );

    public void setTopicSeen ( boolean seen );

    public void setTopicComplete ( boolean complete );

    public void setTopicFlag ( boolean flag );

    public void setTopicPath ( String path );

    public void setTopicLabel ( String name );

    public void setTopicSlot ( String name );

    public void setTopicCount ( int count );

    public void setTopicId ( String id );

    public void setTopicRef ( String ref );

    public void setTopicIndex (int index);

    /**
     * Stored index; compare with setTopicIndex, which writes it.
     */
    public int getTopicIndexValue ( );

    public void setTopicTitle ( String title );

    public void setTopicDescription ( String description );

    public void setTopicSlides ( CourseSlide[] slides );

    public void setTopicLessons ( CourseLesson[] lessons );

    public void setTopicNote ( String topicNote );

    public void setTopicModules ( CourseModule[] modules );

    public void setTopicLabelText ( String labelText );

    public void setTopicKeyword ( String keywords );

    public void setTopicStyle ( String style );

    public void setTopicOrder ( int order );

    public boolean isTopicNavigable ( );

    public boolean containsTopicRef ( CcaLocator key );

    public boolean isTopicRef ( CcaLocator ref );

    public boolean isTopicDone ( );

    public void setTopicDone ( boolean done );

    public boolean isTopicTracked ( );

    public boolean isTopicMarked ( );

    public boolean isTopicLocked ( );

    public boolean isTopicHidden ( );

    public boolean isTopicOpen ( );

    public boolean isTopicActive ( );


    // getters
    public String getTopicTypeName();

    public int getTopicTotal();

    public int getTopicPosition();

    public boolean isTopicVisible();

    public int getTopicRank();

    public String getTopicLabelValue();

    public String getTopicNoteValue();

    public CcaLocator getTopicLocatorA();

    public CcaLocator getTopicLocatorB();

    public CcaLocator getTopicLocatorC();

    public CcaLocator getTopicLocatorD();

    public CcaLocator getTopicLocatorE();

    public String getTopicId2();

    public String getTopicSlotValue();

    public int getTopicCountValue();

    public CourseModule[] getTopicModules();

    /**
     * The Copy variant is distinct from getTopicModules; callers that need to modify the result
     * should use it rather than the live array.
     */
    public CourseModule[] getTopicModulesCopy();

    public CourseLesson[] getTopicLessons();

    /**
     * The abstract modifier is redundant, since interface methods are always abstract.
     */
    public abstract int getTopicLessonCount();

    public CourseSlide[] getTopicSlides();

    public String getTopicKeywords();

    public String getTopicStyleValue();

    public String getTopicPath();

    public double getTopicScoreA();

    public double getTopicScoreB();

    public double getTopicScoreC();

    public String getTopicMode();

    public String getTopicLayout();

    public String getTopicDescription();

    public int getTopicSequence();

    /**
     * Puts the page back to its default state.
     */
    public void resetTopic();

    public int indexOfTopic(CcaLocator id);

    /**
     * Neighbour lookups relative to a given reference, used to step through pages in order.
     */
    public CcaLocator getPreviousTopicRef(CcaLocator ref);

    public CcaLocator getNextTopicRef(CcaLocator ref);

    public CcaLocator getRootTopicRef();
    
}
