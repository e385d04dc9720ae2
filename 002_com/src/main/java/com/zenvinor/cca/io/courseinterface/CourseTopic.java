package com.zenvinor.cca.io.courseinterface;

/**
 * One item of a page (text_item, graphic_item, button_item ...): its type (the element name),
 * id, key (the template component it fills, @component_id), category, exclusivity and video group
 * ids, behaviors and property set.
 */
public interface CourseTopic {
    /**
     * Sets Course Item to its defaults...
     */
    public void reset ( );
    /**
     * clone CourseTopic
     */
    public Object clone ( );
    public void setBehaviors ( CourseMetadata[] behaviors );
    public void setItemType ( String type );
    public void setId ( String id );
    public void setKey ( String key );
    public void setExclusivityId ( String id );
    public void setCategory ( String category );
    public void setVideoGroupId ( String id );
    public void setProperties ( CoursePropertySet attr );
    public CourseMetadata[] getBehaviors ( );
    /**
     * Returns the property set given to setProperties; setAttribute writes single values into it.
     */
    public CoursePropertySet getProperties ( );
    /**
     * The item type followed by "_" and the category, when one is set.
     */
    public String getVariantName ( );
    public String getItemType ( );
    public String getId ( );
    public String getKey ( );
    public String getExclusivityId ( );
    public String getCategory ( );
    public String getVideoGroupId ( );
    public void setAttribute ( String name, Object value );
}
