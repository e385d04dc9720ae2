package com.zenvinor.cca.io.courseinterface;

/**
 * A container of a page: a named, identified tree of CourseTopic items with child containers,
 * a category and its own properties.
 */
public interface CourseTree 
{
    /**
     * Searches the child containers, depth first, for the one with the given id.
     */
    public CourseTree findChild(String id);

    /**
     * Finds an item of this container by id.
     */
    public CourseTopic findItem(String id);

    /** 
     * Clears the behaviors of the items of this tree and its children.
     */
    public void clearLinks ( );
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
    public void setCategory(String category);
    /**
     * method for counting the number of items (CourseTopics currently...)
     * in this CourseTree and its children...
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
    public String getCategory ( );
    /**
     * Writes a single value into this tree's property set.
     */
    public void setAttribute ( String name, Object value );
    /**
     * Releases properties, children and items.
     */
    public void release ( );
}
