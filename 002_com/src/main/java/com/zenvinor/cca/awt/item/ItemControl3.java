/*
 * Declares the contract of an item control: setting text, label, state, size and font scaling,
 * painting with or without offsets, hit-testing a point, building from a CourseTopic, reporting
 * sizes, text and hints, releasing page or all resources, and attaching to an AWT container.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Defines an interface for an item control
 */
public interface ItemControl3 {
    public abstract void toggleFontSize();
    
    public abstract void setActive(boolean value);
    
    public abstract void setSize2(int scale);
    
    public abstract void setTextWithFlag(String value, boolean resetState);
    
    public abstract void setEnabled(boolean value);
    
    public abstract void setLabel(String value);
    
    public abstract void setDimmed(boolean value);
    
    public abstract void setButtonState(int state);
    
    public abstract void resetVisibility();
    
    public abstract void resetState();
    
    /**
     * Two paint overloads are declared; this one also takes horizontal and vertical offsets
     * alongside the Graphics.
     */
    public abstract void paint(Graphics pp, int offX, int offY);
    
    public abstract void paint(Graphics pp);
    
    public abstract boolean isInside(Point pt);
    
    public abstract boolean isBuildable();
    
    public abstract void init(CourseTopic topic);
    
    public abstract String getText();
    
    public abstract boolean isSelectedState(); 

    /** Position of a list entry in its list, counted from 1. */
    public abstract int getListIndex();
    
    public abstract int getHeight();
    
    public abstract Dimension getPreferredSize();
    
    /**
     * The page is returned as a TextItem2 rather than as a container type.
     */
    public abstract TextItem2 getPage();
    
    public abstract Font getFont();
    
    public abstract int getWidth();
    
    public abstract Dimension getMinimumSize(); 
    
    public abstract String getLabelText();
    
    public abstract String getHint();

    public abstract void freePageResources();

    public abstract void freeAllResources();

    public abstract void ensureHaveActionBehavior();
    
    public abstract boolean isVisible();

    /**
     * The constraint is typed as Object, so any layout constraint can be passed through to the
     * container.
     */
    public abstract void addToParent(final Container c, Object constraint);

}
