/*
 * Stores properties as string-keyed attributes plus a nested table of styles, and turns the stored
 * strings into ints, booleans, doubles, fonts and colors. Attribute getters (getString, getInt,
 * getBoolean) read the top table and give null, 0 or false when a key is missing. Style getters
 * all go through getStyleString, which falls back to the player's defaults, and getFont, getColor,
 * getDouble and getIntValue build on it. The setters create both tables on first use, and clone
 * splits the nested tables so a copy can be changed on its own.
 */
package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds course specific attributes in a Hashtable, with the styles kept
 * in a nested Hashtable under the "style" attribute.
 */


public class CourseProperties implements ElementConstants, Cloneable, CoursePropertySet
{
    /**
     * Null until the first setAttribute or setStyle and again after clear; while null, attribute
     * reads give null and style reads go straight to the player defaults.
     */
    private Hashtable attributes;

    /**
     * Replaces every nested Hashtable in thisTable with a clone of the matching
     * table in copyTable, so that the copy shares no nested tables with the original
     */
    private void deepCopyTable ( Hashtable thisTable, Hashtable copyTable ) {
        Enumeration myKeys = thisTable.keys();
        while ( myKeys.hasMoreElements() ) {
            String thisKey = (String) myKeys.nextElement();
            Object thisValue = thisTable.get( thisKey );
            if ( thisValue != null && thisValue instanceof Hashtable ) {
                // thisTable is a shallow clone of copyTable, so both still point at the same
                // nested table under this key until it is swapped for a clone here.
                thisTable.put(thisKey, ((Hashtable)copyTable.get( thisKey )).clone()); // This is the main part of "deep copy"
                // Recursing into the new clone paired with the original's table splits every
                // deeper level too, for example a table nested inside the "style" table.
                deepCopyTable((Hashtable) thisTable.get(thisKey), (Hashtable) copyTable.get(thisKey)); // go deeper...
            }
        }
    }

    public Object clone ( )
    {
        CourseProperties clonedClass = null;
        try
        {
            // Up to this point the copy shares the attributes reference with this object. The
            // catch cannot run, because the class implements Cloneable.
            clonedClass = (CourseProperties) super.clone( );
        }
        catch (CloneNotSupportedException e) {}
        // clone the nested tables as well
        if (this.attributes != null)
        {
            clonedClass.attributes = (Hashtable) this.attributes.clone();
            deepCopyTable(clonedClass.attributes, this.attributes);
        }
        return clonedClass;
    }


    public boolean isNarrowPageStyle()
    {
        // A missing style falls back to the player default for "category". The match ignores case,
        // so "NarrowPageStyle" also counts.
        if ((getStyleString("category") != null) && (getStyleString("category").equalsIgnoreCase("narrowPageStyle")))
            return true;

        return false;
    }

    public boolean isWidePageStyle()
    {
        if ((getStyleString("category") != null) && (getStyleString("category").equalsIgnoreCase("widePageStyle")))
            return true;

        return false;
    }

    public boolean isVisible()
    {
        // A missing "visible" attribute means visible. Any present value other than "true" (case
        // ignored) gives false.
        if (getString("visible") != null)
            return getBoolean("visible");
        
        return true;
    }

    public int getInt(String key)
    {
        try
        {
            // A missing key also ends here, because Integer.parseInt(null) throws
            // NumberFormatException. Both that and text like "12px" give 0.
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public boolean getBoolean(String key)
    {
        // Boolean.valueOf gives true only for "true" in any case; null or "yes" give false.
        return Boolean.valueOf(getString(key)).booleanValue();
    }

    public boolean getBooleanOrDefault(String key, boolean def)
    {
    	boolean value;
    	String stringValue;
    	stringValue = getString(key);
    	// Only a missing or empty value takes the default; "yes" is present, so it gives false,
    	// not def.
    	if (stringValue == null || stringValue.equals(""))
    	{
    		value = def;
    	} else
    	{
        	value = Boolean.valueOf(stringValue).booleanValue();
    	}
    	
    	
        return value;
    }

    public String getString(String key)
    {
        // The cast needs a String value; the "style" entry holds a Hashtable, so it must be read
        // through getStyleString instead.
        return (String) getObject(key);
    }

    public Object getObject(String key)
    {
        if (attributes != null)
        {
            return attributes.get(key);
        } else
        {
            return null;
        }
    }

    // builds a font from the key's family, style and size styles
    public Font getFont(String key)
    {
        // For key "title" this reads the styles "title.family", "title.style" and "title.size". A
        // missing style or size gives 0 through getIntValue.
        String family = getStyleString(key + ".family");
        int style = getIntValue(key + ".style");
        int size = getIntValue(key + ".size");

        Font f = null;
        try
        {
            f = TextPainter.getCachedFont( family, style, size );
        } catch (Exception e)
        {
            // Any failure while building the font, whatever its cause, falls back to the player's
            // default font.
            f = PlayerContext.getInstance().getDefaultFont();
        }

        return f;
    }

    public String getStdColorRef(String key)
    {
        // get the style
        String value = getStyleString(key);
        if (value != null)
        {
            if (!value.equals(""))
            {
                //  if it is a hex number, return a standard color reference to it
                try
                {
                    String colorValue = SkinUtil.stripColorPrefix(value);
                    // This only checks that the value is base-16. A value above 7FFFFFFF, such as
                    // "FF000000", overflows, throws, and is returned unchanged.
                    Integer.parseInt(colorValue, 16);

                    // For key "title" and stripped value "FF8800", the result is
                    // "StdColor.FF8800||title".
                    return "StdColor." + colorValue + "||" + key;
                } catch (NumberFormatException e)
                {
                    // not a hex number: return the value as it is
                }                
            }
        }
        return value;
    }

    public Color getColor(String key)
    {
        // get the style
        String value = getStyleString(key);
        if (value != null)
        {
            // When local colors are on, or the value is empty, parsing is skipped and the player's
            // color for the key is used.
            if (!value.equals("") && !PlayerContext.useLocalColors())
            {
                //  parse a number for an RGB value
                try
                {
                    // Color(int) takes the low 24 bits as RGB and is opaque: "FF8800" gives red
                    // 255, green 136 and blue 0.
                    return new Color(Integer.parseInt(value.trim(), 16));
                } catch (NumberFormatException e)
                {
                    // not a hex number: use the player's color for the key
                }
            }
        } 
        return PlayerContext.getInstance().getColor(key);
    }

    public boolean getBool(String key)
    {
        // Unlike getBoolean, this reads the style table, with player defaults, not the attributes.
        return Boolean.valueOf(getStyleString(key)).booleanValue();
    }

    public double getDouble(String key)
    {
        if (getStyleString(key) != null
            && !getStyleString(key).trim().equals("") && !getStyleString(key).equalsIgnoreCase("NaN"))
            return (Double.valueOf(getStyleString(key))).doubleValue();
        return 0;
    }

    public int getIntValue(String key)
    {
        if (getStyleString(key) != null
            && !getStyleString(key).trim().equals("") && !getStyleString(key).equalsIgnoreCase("NaN"))
            return (Integer.parseInt(getStyleString(key)));
        return 0;
    }

    /**
     * Looks up a trimmed style value, falling back to the player's default style for the key
     */
    public String getStyleString(String key)
    {
        String ret = null;
        if (attributes != null && key != null)
        {
            Hashtable styles = (Hashtable) attributes.get("style");
            if (styles != null)
            {
                // setStyle accepts any object, but values read here must be Strings or the cast
                // fails.
                ret = (String) styles.get(key);
                if (ret != null)
                    ret = ret.trim();
            }
        }
        
        if (ret == null)
            ret = PlayerContext.getStyleDefault(key);
        
        return ret;
    }

    public Hashtable getAttributes()
    {
        // Returns the live table, not a copy, so changes to it change this object. The result is
        // null before the first set and after clear.
        return attributes;
    }

    public void removeStyle(String key)
    {
        if (attributes != null && key != null)
        {
            Hashtable styles = (Hashtable) attributes.get("style");
            if (styles != null)
            {
                styles.remove(key);
            }
        }
    }

    public void removeAttribute(String key)
    {
        if (attributes != null)
        {
            attributes.remove(key);
        }
    }

    public void setStyle(String key, Object value)
    {
        // A null key or value is ignored without error; Hashtable would throw on either.
        if (key != null && value != null)
        {
            if (attributes == null)
            {
                attributes = new Hashtable();
                Hashtable h = new Hashtable();
                attributes.put("style", h);
            }
            Hashtable styles = (Hashtable) attributes.get("style");
            // Covers attributes that setAttribute created without a style table.
            if (styles == null)
            {
                styles = new Hashtable();
                attributes.put("style", styles);
            }
            styles.put(key, value);
        }
    }

    public void setAttribute(String key, Object value)
    {
        if (key != null && value != null)
        {
            if (attributes == null)
            {
                attributes = new Hashtable();
            }
            attributes.put(key, value);
        }
    }

    public void clear()
    {
        if (attributes != null)
        {
            // Emptying before dropping also empties the table for any caller still holding it from
            // getAttributes; clones have their own tables and are not affected.
            attributes.clear();
            attributes = null;
        }
    }
}
