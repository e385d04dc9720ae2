package com.zenvinor.shared.awt;

import java.awt.Dimension;
import java.awt.Insets;

/**
 * Control surface a player window exposes to its host: state setters, size queries and refresh or
 * reset.
 */
public interface PlayerWindowControl {
    
    /**
     * Sets highlighted state of the window to the specified value
     * 
     * @param highlighted Specifies highlighted state of the window
     */
    void setHighlighted(boolean highlighted);

    /**
     * Sets blocked state of the window to the specified value
     * 
     * @param blocked Specifies if window is blocked
     */
    void setBlocked(boolean blocked);

    /**
     * Sets locked state of the window to a specified value
     * 
     * @param locked Specifies if the window is locked
     */
    void setLocked(boolean locked);

    /**
     * Sets displayed state of the window to a specified value
     * 
     * @param displayed Specifies if the window is displayed
     */
    void setDisplayed(boolean displayed);

    /**
     * Sets waiting state of the window to a specified value
     * 
     * @param waiting Specifies if the window is waiting
     */
    void setWaiting(boolean waiting);
    
    /**
     * Sets mute state of the window to a specified value
     * 
     * @param muted Specifies if current window is muted
     */
    void setMuted(boolean muted);

    /**
     * Sets selected state of the window to a specified value
     * 
     * @param selected Specifies if current window is selected
     */
    void setSelected(boolean selected);

    /**
     * Sets visible state of the window to a specified value
     * 
     * @param visible Specifies if the window is visible
     */
    void setVisible(boolean visible);

    /**
     * Sets read only state of the window to a specified value
     * 
     * @param readOnly Specifies if the window is read only
     */
    void setReadOnly(boolean readOnly);

    /**
     * Gets active state of the window
     * 
     * @return true if current window is active, otherwise false
     */
    boolean isActive();

    /**
     * Gets the preferred size for the window
     * 
     * @return Preferred size for the window
     */
    Dimension getPreferredSize();

    /**
     * Gets insets within the window object
     * 
     * @return Window insets
     */
    Insets getInsets();

    /**
     * Refreshes the window
     */
    void refresh();
    
    /**
     * Resets entire interface to a default state
     */
    void reset();
    
}
