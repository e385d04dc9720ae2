package com.zenvinor.cca.io.courseinterface;

/**
 * Descriptive metadata of a course resource, with publication state flags.
 */
public interface CourseMetadata {
    /**
     * The state flags are separate booleans, so more than one may be true at once.
     */
    public boolean isFinal ( );     
    public boolean isDraft ( );
    public boolean isTemplate ( );
    public boolean isArchived ( );
    public boolean isPublished ( );
    public boolean isPrivate ( );
    public boolean isDefault ( );

    /**
     * Accessors/Mutators...
     */
    public void setCopyright ( String c );
    public void setVersion ( String v );
    public void setKeywords ( String k );
    public void setDescription ( String d );
    public void setName ( String n );
    public String getCopyright ( );
    public String getVersion ( );
    public String getKeywords ( );
    public String getDescription ( );
    public String getName ( );
    
}
