/*
 * Declares what a page component exposes to event handling: its bounds, insets and cursor, caption
 * toggling and video-disable support, next/previous/reset navigation, freeing of page resources,
 * and lookups of its child components, build items and item counter.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.PageItemAwt;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

public interface ComponentEventSource {
	public Rectangle getBounds();
	public void setCursor(Cursor cursor);
	public boolean allowsVideoDisable();

	public void toggleCaptions(boolean onOff);	
	public void freePageResources();
	public boolean next();
	public boolean previous();
	public void resetPage();
	public PageItemAwt getPageItemById(String id);
	public Vector getChildComponents();
	public Hashtable getBuildItems(); 
	public int getItemCounter();
	public Insets getInsets();
}
