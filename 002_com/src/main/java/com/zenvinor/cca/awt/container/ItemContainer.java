/*
 * Declares what a container of resource list items must offer: sizing and layout with preferred
 * dimensions, focus and key handling, indexed access to its items, linking a toggle-resources
 * button, switching item size, and freeing resources.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.ResourceListItem;
import com.zenvinor.cca.awt.item.ToggleResourcesButtonItem;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

public interface ItemContainer {
    public void updateLayout();
    public void requestFocus();
    public boolean hasFocusableItems();
    public Vector getItems();
    public ResourceListItem getItem(int pIndex);
    public void focusLost(FocusEvent pEvent);
    public void focusGained(FocusEvent pEvent);
    public void freeAllResources();
    public void setToggleResourcesButton(ToggleResourcesButtonItem pButton);
    public boolean handleKeyEvent(KeyEvent pEvent);
	public void setSize(int pWidth, int pHeight);
	public int getPreferredHeight();
	
	public int getPreferredWidth();
	public void invalidate();
	public void toggleSizeOfItems();
}
