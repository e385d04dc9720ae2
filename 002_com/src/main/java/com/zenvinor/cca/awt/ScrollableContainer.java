/*
 * Lets a container report whether it scrolls, its display height and the y of the item in view;
 * the constants number the scroll modes 0 to 2.
 */
package com.zenvinor.cca.awt;

public interface ScrollableContainer
{
	// class constants
	public int		SCROLL_MODE_NONE = 0;
	public int		SCROLL_MODE_SINGLE = 1;
	public int		SCROLL_MODE_DOUBLE = 2;

	public int 	getScrollItemInViewY();
	public int 	getDisplayHeight();
	public boolean	isScrollable();
}
