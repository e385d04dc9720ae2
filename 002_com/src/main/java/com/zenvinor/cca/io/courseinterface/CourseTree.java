package com.zenvinor.cca.io.courseinterface;

/**
 * A named, identified tree of CourseTopic items with child trees and its own properties.
 */
public interface CourseTree 
{
    /**
     * Searches current CourseTree
     */
    public CourseTree findChild(String path);

    /** 
     * Removes all children from this CourseTree...
     */
    public void clearChildren ( );
    /** 
     * Clears all items from the CourseTree...
     */
    public void clearItems ( );
    /** 
     * Clone this Object...
     */
    public Object clone ( );
    /**
     * Add an item to this CourseTree...
     */
    public void addItem (CourseTopic co );
    /**
     * set the items of this CourseTree to a new set of items
     */
    public void setItems ( CourseTopic[] mitems );
    /** 
     * set the name of CourseTree...
     */
    public void setName ( String n );
    /** 
     * set properties of the course tree...
     */
    public void setProperties ( CoursePropertySet cp );
    /** 
     * set this CourseTree to have a new set of children...
     */
    public void setChildren ( CourseTree[] newChildren );
    /**
     * set the id of this CourseTree...
     */
    public void setId(String id);
    /**
     * method for counting the number of items (CourseTopics currently...)
     * in this CourseTree... 
     */
    public int countItems ( );
    /**
     * Accessors/Mutators...
     */
    public CourseTopic[] getItems ( );
    public String getName ( );
    public CourseTree[] getChildren ( );
    public CoursePropertySet getProperties ( );
    public String getId ( );
    /**
     * Writes a single value into this tree's property set.
     */
    public void setAttribute ( String name, Object value );
}
