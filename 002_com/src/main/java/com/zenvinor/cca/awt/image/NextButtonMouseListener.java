package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.awt.item.zb;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listen to mouse events to see if the object has been touched. 
 */
class NextButtonMouseListener
	extends MouseAdapter
{
	private final AnimatedNextButtonItem button;
	zb parentItem;
	
	/**
	 * Any press, release, click or entry on the parent hides the animated button while the parent
	 * is active.
	 */
	public void mouseReleased(MouseEvent e) 
	{
		// turn off the button
		if (parentItem.isActive() && button.isVisible())
		{
			button.setVisible(false);
		}
	}
	
	public void mousePressed(MouseEvent e)
	{
		// turn off the button
		if (parentItem.isActive() && button.isVisible())
		{
			button.setVisible(false);
		}
	}

	public void mouseClicked(MouseEvent e)
	{
		// turn off the button
		if (parentItem.isActive() && button.isVisible())
		{
			button.setVisible(false);
		}
	}
	
	public void mouseEntered(MouseEvent e)
	{
		// turn off the button
		if (parentItem.isActive() && button.isVisible())
		{
			button.setVisible(false);
		}
	}

	public void mouseExited(MouseEvent e)
	{
		// restore the requested visibility
		if (parentItem.isActive())
		{
			button.setVisible(button.visibilityRequested);
		}
	}

	public NextButtonMouseListener(AnimatedNextButtonItem button, zb parentItem)
	{
		this.button = button;
		this.parentItem = parentItem;
	}
}
