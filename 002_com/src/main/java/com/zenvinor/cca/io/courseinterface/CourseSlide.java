package com.zenvinor.cca.io.courseinterface;

/**
 * A learning point of a topic: its id, title, video flag and pages.
 */
public interface CourseSlide {
    public boolean isVideo ( );
    
    public void setVideo ( boolean video );

    public void setPages(CourseModule[] list);

    public void setId(String id);

    public void setTitle(String title);   

    public String getId();

    public String getTitle();

    public CourseModule[] getPages();
    
    /**
     * A copy of the pages, flattened, that callers may change.
     */
    public CourseModule[] getPagesCopy ( );

    /**
     * Clear...
     */
    public void release ( );
}
