package com.zenvinor.cca.io.courseinterface;

/**
 * Common shape of course-level containers such as CourseUnit.
 */
public interface CourseContainer {
  
    /**
     * Clear...
     */
    public void clear ( );

    /**
     * Accessors/Mutators...
     */
    public CourseModule[] getPages ( );
    public void setPages ( CourseModule[] p );
    public void setSections ( CourseTopic[] s );
    public CourseTopic[] getSections ( );
    public void setTitle ( String s );
    public void setSummary ( String s );
    /**
     * No setter here; implementers such as CourseUnit add one of their own.
     */
    public CoursePropertySet getProperties ( );
    public String getTitle ( );
    public String getSummary ( );
   
}
