package com.zenvinor.cca.io.courseinterface;

/**
 * A behavior of a page item, read from a behavior element: its name (@id), action (@type, also
 * returned by getType), subtype (@subtype, set by setType and tested by the click predicates) and
 * target (@target).
 */
public interface CourseMetadata {
    /**
     * The predicates test the action or the type; more than one may be true at once.
     */
    public boolean isFocusEvent ( );
    public boolean isClickOnShow ( );
    public boolean isShowAction ( );
    public boolean isDrop ( );
    public boolean isDrag ( );
    public boolean isLeftClick ( );
    public boolean isRightClick ( );
    public boolean isDoubleClick ( );

    /**
     * Accessors/Mutators...
     */
    public void setName ( String n );
    public void setAction ( String a );
    public void setType ( String t );
    public void setTarget ( String t );
    public void setArgument ( String a );
    public String getName ( );
    public String getAction ( );
    public String getType ( );
    public String getTarget ( );
    public String getArgument ( );
}
