/*
 * Declares the property set the course objects share. Attribute reads (getInt, getBoolean,
 * getString, getObject) are separate from style reads (getIntValue, getBool, getDouble,
 * getStyleString), which in CourseProperties fall back to the player's defaults.
 */
package com.zenvinor.cca.io.courseinterface;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

public interface CoursePropertySet {
  
    /**
     * Returns a copy of this property set, nested tables included...
     */
    public Object clone ( );
    public int getInt (String n);
    public boolean getBooleanOrDefault ( String n, boolean default1 );
    public boolean getBoolean ( String n );
    public String getString ( String n );
    public Object getObject ( String n );
    public Font getFont ( String n );
    public String getStdColorRef (String n);
    public Color getColor ( String n );
    public boolean getBool ( String n ); 
    public boolean isNarrowPageStyle ( );
    public boolean isWidePageStyle ( );
    public boolean isVisible ( );
    public double getDouble ( String n );
    public int getIntValue ( String n );
    public String getStyleString ( String n );
    public Hashtable getAttributes ( );
    public void removeStyle (String key);
    public void removeAttribute(String key);
    public void setStyle(String key, Object value);
    public void setAttribute(String key, Object value) ;

    
    /**
     * In CourseProperties this drops the whole table, so later reads give null, 0, false or the
     * style defaults.
     */
    public void clear ( );

}
