package com.zenvinor.cca.awt.image;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Listen to mouse events to see if the object has been touched. 
 */
class NextButtonMotionListener
	extends MouseMotionAdapter
{
	private final AnimatedNextButtonItem button;

	/**
	 * Any movement hides the button, whether or not the parent is active.
	 */
	public void mouseMoved(MouseEvent e)
	{
		 // turn off the button
		button.setVisible(false);
	}

	NextButtonMotionListener(AnimatedNextButtonItem button)
	{
		this.button = button;
	}
}
