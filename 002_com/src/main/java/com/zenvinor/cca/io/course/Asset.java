package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;

public class Asset implements Cloneable, CourseTopic
{

    /** the objective title */
    private String title;

    /** the type name */
    private String typeName;

    /** the filename associated with this object */
    private String fileName;

    /** The asset path */
    private String assetPath;

    /** the asset id */
    private String assetId;
    
    /** An optional variant name */
    private String variant;

    /** The additional resources for this object */
    private CourseMetadata[] resources;
    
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
            // Cloning is shallow: resources and every string are shared with the copy. If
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
     * Set the resources for this objective file.
     * 
     * @param resources The resources for this objective file
     */
    public void setBehaviors(CourseMetadata[] resources)
    {
        this.resources = resources;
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
    
    public void setVideoGroupId(String title)
    {
        this.title = title;
    }
    
    public void setItemType(String assetId)
    {
        this.assetId = assetId;
    }
    
    public void setExclusivityId(String typeName)
    {
        this.typeName = typeName;
    }
    
    public void setId(String fileName)
    {
        this.fileName = fileName;
    }
    
    public void setKey(String assetPath)
    {
        this.assetPath = assetPath;
    }
    
    /**
     * Get any additional resources used by this object.
     * 
     * @return The additional resources used by this object
     */
    public CourseMetadata[] getBehaviors()
    {
        return resources;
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
     * Retrieve the title for this objective file
     * 
     * @return The title for this objective file
     */
    public String getVideoGroupId()
    {
        return title;
    }

    /**
     * Retrieve the assetId for this objective file
     * 
     * @return The assetId for this objective file
     */
    public String getItemType()
    {
        return assetId;
    }
    
    /**
     * Retrieve the variant name for this objective file
     * 
     * @return The assetId, followed by "_" and the variant when one is set
     */
    public String getVariantName()
    {
        // For example, assetId "a1" with variant "v2" gives "a1_v2"; a null or empty variant gives
        // the plain assetId.
        if (variant != null && variant.length() > 0)
            return assetId + "_" + variant;
        else
            return assetId;
    }

    /**
     * Retrieve the typeName for this objective file
     * 
     * @return The typeName for this objective file
     */
    public String getExclusivityId()
    {
        return typeName;
    }

    /**
     * Retrieve the fileName for this objective file
     * 
     * @return The fileName for this objective file
     */
    public String getId()
    {
        return fileName;
    }


    /**
     * @return Returns the variant.
     */
    public String getCategory()
    {
        return variant;
    }
    
    /**
     * @param variant The variant to set.
     */
    public void setCategory(String variant)
    {
        this.variant = variant;
    }
    
    /**
     * Gets the assetPath for the Asset.
     * 
     * @return The assetPath
     */
    public String getKey()
    {
        return assetPath;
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
        variant = null;
        assetPath = null;
        assetId = null;
        fileName = null;
        typeName = null;
        // The attribute set is cleared before being dropped, so any clone still holding the same
        // set also loses its contents.
        if (attributes != null)
        {
            attributes.clear();
        }
        attributes = null;
        resources = null;
        title = null;
    }
}
