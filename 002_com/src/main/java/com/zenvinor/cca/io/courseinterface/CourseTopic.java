package com.zenvinor.cca.io.courseinterface;

/**
 * One asset within a course, with its resources, location and property set.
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
    public void setResources ( CourseMetadata[] metadata );
    public void setTitle ( String title );
    public void setAssetId ( String id );
    public void setFileName ( String name );
    public void setTypeName ( String type );
    public void setAssetPath ( String path );
    public void setAttributes ( CoursePropertySet attr );
    public void setVariant ( String val );
    public CourseMetadata[] getResources ( );
    /**
     * Returns the property set given to setAttributes; setAttribute writes single values into it.
     */
    public CoursePropertySet getAttributes ( );
    public String getVariantName ( );
    public String getTitle ( );
    public String getAssetId ( );
    public String getAssetLocation ( );
    public String getFileName ( );
    public String getAssetPath ( );
    public String getTypeName ( );
    public void setAttribute ( String name, Object value );
}
