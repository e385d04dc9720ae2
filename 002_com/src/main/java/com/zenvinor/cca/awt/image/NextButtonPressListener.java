package com.zenvinor.cca.awt.image;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * When a mouse event hits the animation, fire the listeners of the proper NextButton 
 * so that the click is hit properly. 
 */
class NextButtonPressListener
	extends MouseAdapter
{
	private final AnimatedNextButtonItem button;

	public void mousePressed(MouseEvent e)
	{
		button.setVisible(false);
		
		// The next button takes priority; the bookmark button is fired only when next is absent,
		// hidden or inactive.
		if (button.nextButton != null && button.nextButton.isVisible() && button.nextButton.isActive())
			button.nextButton.fireActionEvent(new ActionEvent(button.nextButton,ActionEvent.ACTION_PERFORMED,""));
		else if (button.bookmarkButton != null && button.bookmarkButton.isVisible() && button.bookmarkButton.isActive())
			button.bookmarkButton.fireActionEvent(new ActionEvent(button.bookmarkButton,ActionEvent.ACTION_PERFORMED,""));
	}

	public void mouseEntered(MouseEvent e)
	{
		button.setVisible(false);
	}

	NextButtonPressListener(AnimatedNextButtonItem button)
	{
		this.button = button;
	}

}
