package com.zenvinor.cca.awt.item;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Methods that can be used to access a page item.
 */
public interface PageItemApi
{
    /**
     * Offsets and indents are in pixels relative to the item.
     */
    void setTextIndent(int amLeft);
    
    void setTopOffset(int amTop);
   
    void setBottomOffset(int amBottom);
   
    void setLeftOffset(int amLeft);
   
    boolean isHighlighted();
   
    void setHighlighted(boolean spotlighted);
    
    /**
     * Requests that the component get focus.
     */
    void requestFocus();
    
    /**
     * Returns the parent container.
     */
    public Container getParent();
    
    /**
     * Returns the position of the component in terms of the  screen.
     */
    public Point getLocationOnScreen();
    
    /**
     * Returns true if this component is showing on the screen.
     */
    public boolean isShowing();
    
    /**
     * freePageResources()
     *
     * Releases references held for the current page.
     */
    void freePageResources ();
    
    /**
     * Height of the item's current text.
     */
    public int getTextHeight ();
    
    public Dimension getPreferredSize();
    
    /**
     * Returns the location of this.
     * @return location
     */
    public Point getLocation();
    
    /**
     * 
     * x - the new location's x value
     * y - the new location's y value
     * width - the new width
     * height - the new height
     */
    void setBounds(int amX, int amY, int amWidth, int amHeight);
    
    /**
     * Same as the four-argument form, taking a rectangle.
     */
    void setBounds(Rectangle amRect);
    
    /**
     * getBounds()
     *
     * Returns the bounding box.
     */
    public Rectangle getBounds () ;
    
    void setSize(int amWidth, int amHeight);
    /**
     * getText5()
     *
     * Return the text.
     */
    public String getText5 ();
    
    /**
     * setText2()
     *
     * Replace the text
     */
    void setText2(String text);
    
    public Font getFont();
    
    void setFont(Font font);
    
    /**
     * Sets the item's value text.
     */
    void setTextValue(String string2);
    
    void setHint(String string);
    
    void setLabel(String string);
    
    public void setEditing(boolean b);
    
    /**
     * Reset any 'hot hover' effects...
     */
    public void resetVisibility ();
    
    void setVisible(boolean next);
    
    void setEditable(boolean editable);

    void clearSelection();

    public void appendText(String amString);    

    /**
     * getTextValue()
     * Get the text of this item.
     */
    public String getTextValue();    
    
    /**
     * getSelectedText()
     * 
     * Returns the selected text on this control.
     */
    String getSelectedText ();
    
    /**
     * Start and end positions are character offsets in the text.
     */
    void setCursorPosition(int start);

    /**
     * Scale factor applied to the item.
     */
    public void setScale(double d);

    void setSelectionStart(int start);

    void setSelectionEnd(int end);

    void setWidth(int width);

    void setHeight(int height);

    void setDisabledColor(String color);

}
