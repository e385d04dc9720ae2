package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.LearningPointsItemAwt;

/**
 * Container whose item list is rebuilt and scrolled; initItems must run before updateScrollbar
 * uses the items.
 */
public interface ScrollableContainer {
    /** 
     * Initializes the scrollbar
     */
	public void initScrollbar();
    /**
     * Sets the listener handed to the items
     */
	public void setListener(LearningPointsItemAwt pListener);
    /** 
     * Refreshes the items and resets the scroll position
     */
	public void updateScrollbar();
    /**
     * Collects the items of the center container and initializes them
     */
	public void initItems();
    /**
     * Moves focus to the default item in the page item list
     */
	public void focusDefaultItem();
}
