package com.zenvinor.cca.io.courseinterface;

/**
 * A child page group of a page (CourseUnit): its id, key (@component_id), link items and the
 * child pages loaded for them.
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
    public void setItems ( CourseTopic[] s );
    public CourseTopic[] getItems ( );
    public void setId ( String s );
    public void setKey ( String s );
    public CoursePropertySet getProperties ( );
    public void setProperties ( CoursePropertySet properties );
    public String getId ( );
    public String getKey ( );
   
}
