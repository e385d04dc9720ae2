package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CourseContainer;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;

/**
 * Models course hierarchy for course metadata...
 */

public class CourseUnit implements CourseContainer
{
    /**
     * Pages are not touched by clear, so they survive a clear call.
     */
    private CourseModule[] pages;

    private CourseTopic[] sections;

    private String title;

    private String summary;

    private CoursePropertySet properties;

    public void clear()
    {
        // Each section is reset before the array is dropped, so every element must be non-null.
        if (sections != null)
        {
            for (int i = 0; i < sections.length; i++)
                sections[i].reset();
            sections = null;
        }
        if (properties != null)
        {
            properties.clear();
            properties = null;
        }
        // Title and pages are kept; only sections, properties and summary are released.
        summary = null;
    }

    public CourseModule[] getPages()
    {
        return pages;
    }

    public void setPages(CourseModule[] pages)
    {
        this.pages = pages;
    }

    public void setItems(CourseTopic[] t)
    {
        sections = t;
    }

    public CourseTopic[] getItems()
    {
        return sections;
    }

    public String getId()
    {
        return title;
    }

    public void setId(String title)
    {
        this.title = title;
    }

    public String getKey ( )
    {
        return ( this.summary );
    }

    public void setKey (String summary)
    {
        this.summary = summary;
    }

    public CoursePropertySet getProperties ( )
    {
        return ( this.properties );
    }

    public void setProperties ( CoursePropertySet properties )
    {
        this.properties = properties;
    }
}
