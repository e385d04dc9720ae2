package com.zenvinor.cca.io.courseinterface;

/**
 * A slide of body text and modules with an active flag.
 */
public interface CourseSlide {
    public boolean isActive ( );
    
    public void setActive ( boolean active );

    public void setModules(CourseModule[] list);

    public void setBody(String body);

    public void setTitle(String title);   

    public String getTitle();

    public String getBody();

    public CourseModule[] getModules();
    
    /**
     * Sub-modules differ from getModules; both can be read.
     */
    public CourseModule[] getSubModules ( );

   
    public String getNotes ( );
    /**
     * Clear...
     */
    public void reset ( );
}
