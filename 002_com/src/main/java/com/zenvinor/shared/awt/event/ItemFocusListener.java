/*
 * Mirrors AWT focus changes onto the ItemComponent it was built with, calling setFocused(true) on
 * gain and setFocused(false) on loss.
 */
package com.zenvinor.shared.awt.event;

import com.zenvinor.shared.awt.item.ItemComponent;

public class ItemFocusListener implements java.awt.event.FocusListener
{
    ItemComponent item;

    public void focusLost(java.awt.event.FocusEvent e)
    {
     this.item.setFocused(false);
    }

    public void focusGained(java.awt.event.FocusEvent e)
    {
     this.item.setFocused(true);
    }

    public ItemFocusListener(ItemComponent item)
    {
	this.item = item;
    }
}
