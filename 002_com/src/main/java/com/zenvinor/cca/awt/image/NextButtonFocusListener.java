package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.awt.item.zb;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Listen to focus events (useful when focus is directed to the tabset). 
 */
class NextButtonFocusListener 
	extends FocusAdapter
{
	private final AnimatedNextButtonItem button;
	zb parentItem;

	/**
	 * Losing focus restores the requested visibility; gaining it hides the button, as the mouse
	 * listener does.
	 */
	public void focusLost(FocusEvent e)
	{
		// if the item at which we were started has lost focus then we have too
		if (parentItem.isActive())
		{
			button.setVisible(button.visibilityRequested);
		}
	}

	public void focusGained(FocusEvent e)
	{
		// if the item at which we were started has gained focus then we should hide
		if (parentItem.isActive())
		{
			button.setVisible(false);
		}
	}

	public NextButtonFocusListener(AnimatedNextButtonItem button, zb parentItem)
	{
		this.button = button;
		this.parentItem = parentItem;
	}
}
