/*
 * A mutable tree node that holds a tag name, one text string, a string-keyed attribute table and
 * an ordered list of child nodes. The parser fills a node through setName, setText, setAttribute
 * and addChild, and callers then walk the children by enumeration and look up attributes by key.
 * Children keep the order they were added in, and null children are ignored by both add and
 * remove.
 */
package com.zenvinor.shared.io.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XmlElement
{
    private String name = null;
    private String text = null;
    private Hashtable attributes = null;
    private Vector children = new Vector();


    /**
     * Names are compared ignoring case, so children named "Item" and "ITEM" both count toward
     * "item". A child whose name is null makes getName().equalsIgnoreCase throw
     * NullPointerException.
     */
    public int countChildrenNamed(String name)
    {
        int count = 0;

        for (int i = 0; i < children.size(); i++)
        {
            if (((XmlElement) children.elementAt(i)).getName().equalsIgnoreCase(name))
            {
                count++;
            }
        }

        return count;
    }


    public Enumeration getChildren()
    {
        return children.elements();
    }


    public void removeAllChildren()
    {
        children.removeAllElements();
    }


    public void removeChild(XmlElement e)
    {
        if (e != null)
        {
            children.removeElement(e);
        }
    }


    public void addChild(XmlElement e)
    {
        if (e != null)
        {
            children.addElement(e);
        }
    }


    /**
     * Returns the live table rather than a copy, so changes the caller makes show up in this
     * element.
     */
    public Hashtable getAttributes()
    {
        return attributes;
    }


    public Enumeration getAttributeNames()
    {
        return attributes.keys();
    }


    /**
     * A key that has no entry gives null.
     */
    public String getAttribute(String key) throws NullPointerException
    {
        if (key != null)
        {
            return (String) attributes.get(key);
        }
        else
        {
            throw new NullPointerException("Item.setAttribute: Attribute name must not be null");
        }
    }


    public void setAttribute(String key, String value) throws NullPointerException
    {
        if (key != null)
        {
            // Hashtable also rejects a null value, so a null value throws NullPointerException
            // here as well.
            attributes.put(key, value);
        }
        else
        {
            throw new NullPointerException("Item.setAttribute: Attribute name must not be null");
        }
    }


    public String getName()
    {
        return name;
    }


    public String getText()
    {
        return text;
    }


    public void setName(String n)
    {
        name = n;
    }


    public void setText(String t)
    {
        text = t;
    }


    public XmlElement()
    {
        // The table is created here, so every constructed element has a non-null attribute table
        // for lookups and enumeration.
        attributes = new Hashtable();
    }
}
