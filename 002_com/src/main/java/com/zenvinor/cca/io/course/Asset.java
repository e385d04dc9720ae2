package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;

public class Asset implements Cloneable, CourseTopic
{

    /** the video group id */
    private String videoGroupId;

    /** the exclusivity id */
    private String exclusivityId;

    /** the id of this item */
    private String id;

    /** The key: the template component this item fills */
    private String key;

    /** the item type (the element name) */
    private String itemType;
    
    /** An optional category */
    private String category;

    /** The additional behaviors for this object */
    private CourseMetadata[] behaviors;
    
    /** Any additional attributes */
    private CoursePropertySet attributes;
    
    /** 
     * Creates a copy of the current object with its own copy of the attributes.
     */
    public Object clone()
    {
        Object copy = null;
        try
        {
            // Cloning is shallow: behaviors and every string are shared with the copy. If
            // super.clone ever failed, copy would stay null and the cast below would throw when
            // attributes are set.
            copy = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
           // swallow this.
        }
        
        // Only the attribute set is cloned, so setAttribute on the copy does not change the
        // original.
        if (attributes != null)
        {
            ((Asset) copy).attributes = 
                (CoursePropertySet) attributes.clone(); 
        }
        
        return copy;
    }

    /**
     * Set the behaviors for this objective file.
     * 
     * @param behaviors The behaviors for this objective file
     */
    public void setBehaviors(CourseMetadata[] behaviors)
    {
        this.behaviors = behaviors;
    }
    
    /**
     * Set whatever attributes have been defined.
     * 
     * @param attributes The attributes for this objective
     */
    public void setProperties(CoursePropertySet attributes)
    {
        this.attributes = attributes;
    }
    
    public void setVideoGroupId(String videoGroupId)
    {
        this.videoGroupId = videoGroupId;
    }
    
    public void setItemType(String itemType)
    {
        this.itemType = itemType;
    }
    
    public void setExclusivityId(String exclusivityId)
    {
        this.exclusivityId = exclusivityId;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public void setKey(String key)
    {
        this.key = key;
    }
    
    /**
     * Get any additional behaviors used by this object.
     * 
     * @return The additional behaviors used by this object
     */
    public CourseMetadata[] getBehaviors()
    {
        return behaviors;
    }

    /**
     * Retrieve any additional attributes to support this objective file
     * 
     * @return The additional attributes for this objective
     */
    public CoursePropertySet getProperties()
    {
        return attributes;
    }

    /**
     * Retrieve the video group id for this objective file
     * 
     * @return The video group id for this objective file
     */
    public String getVideoGroupId()
    {
        return videoGroupId;
    }

    /**
     * Retrieve the item type for this objective file
     * 
     * @return The item type for this objective file
     */
    public String getItemType()
    {
        return itemType;
    }
    
    /**
     * Retrieve the variant name for this objective file
     * 
     * @return The item type, followed by "_" and the category when one is set
     */
    public String getVariantName()
    {
        // For example, item type "a1" with category "v2" gives "a1_v2"; a null or empty category gives
        // the plain item type.
        if (category != null && category.length() > 0)
            return itemType + "_" + category;
        else
            return itemType;
    }

    /**
     * Retrieve the exclusivity id for this objective file
     * 
     * @return The exclusivity id for this objective file
     */
    public String getExclusivityId()
    {
        return exclusivityId;
    }

    /**
     * Retrieve the id for this objective file
     * 
     * @return The id for this objective file
     */
    public String getId()
    {
        return id;
    }


    /**
     * @return Returns the category.
     */
    public String getCategory()
    {
        return category;
    }
    
    /**
     * @param category The category to set.
     */
    public void setCategory(String category)
    {
        this.category = category;
    }
    
    /**
     * Gets the key for the Asset.
     * 
     * @return The key
     */
    public String getKey()
    {
        return key;
    }
    
    /**
     * Adds an additional metadata attribute to the element.
     * 
     * @param name
     * @param value
     */
    public void setAttribute(String name, Object value)
    {
        if (attributes == null)
        {
            // The attribute set is created on first use, so attributes may be null until a value
            // is set.
            attributes = new CourseProperties();    
        }
        attributes.setAttribute(name, value);
    }
    
    public void reset()
    {
        category = null;
        key = null;
        itemType = null;
        id = null;
        exclusivityId = null;
        // The attribute set is cleared before being dropped, so any clone still holding the same
        // set also loses its contents.
        if (attributes != null)
        {
            attributes.clear();
        }
        attributes = null;
        behaviors = null;
        videoGroupId = null;
    }
}
