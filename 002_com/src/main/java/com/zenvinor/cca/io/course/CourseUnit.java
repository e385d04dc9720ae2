/*
 * Holds a page group's id, key, pages, items and property set. The setters store the given arrays
 * and objects by reference, so later changes by the caller show through the getters. After clear,
 * getItems, getProperties and getKey return null.
 */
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
    private CourseModule[] pages;

    private CourseTopic[] items;

    private String id;

    private String key;

    private CoursePropertySet properties;

    public void clear()
    {
        // Each item is reset before the array is dropped, so every element must be non-null.
        if (items != null)
        {
            for (int i = 0; i < items.length; i++)
                items[i].reset();
            items = null;
        }
        if (properties != null)
        {
            // Clearing before dropping also empties the set for anyone else holding the same
            // object.
            properties.clear();
            properties = null;
        }
        // Id and pages are kept; only items, properties and key are released.
        key = null;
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
        items = t;
    }

    public CourseTopic[] getItems()
    {
        return items;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getKey ( )
    {
        return ( this.key );
    }

    public void setKey (String key)
    {
        this.key = key;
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
