package com.zenvinor.cca.awt.container;

import com.zenvinor.shared.awt.FocusNavigator;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This adapter is used to handle the tab key being pressed in the
 * ResourceListContainer.
 * 
 */
class FocusTabKeyAdapter extends KeyAdapter
{
	private final ResourceListContainer owner;

	public void keyPressed(KeyEvent e)
	{
		int code = e.getKeyCode();
		int modifier = e.getModifiers();
		Component source = e.getComponent();
		// Only key presses from the first child of the center container are handled.
		if (source != null && source.equals(((TitledContainerAwt) owner).centerContainer3.childComponents.elementAt(0)))
		{
			if (code == KeyEvent.VK_TAB)
			{
				// plain tab: focus the next focusable component after the source
				if (modifier == 0)
				{
					// The event is consumed so that the default focus traversal does not also move
					// focus.
					e.consume();
					Component newFocus = FocusNavigator.findFocusableAfter(((TitledContainerAwt) owner).centerContainer3, source);
					if (newFocus != null) newFocus.requestFocus();
					else if (((TitledContainerAwt) owner).centerContainer3.getComponentCount() == 1)
						owner.closeButton.requestFocus();
				}
				// if shift tab pressed, focus should move to close button
				else if ((modifier & KeyEvent.SHIFT_MASK) == 1)
				{
					e.consume();
					owner.closeButton.requestFocus();
				}
			}
		}
	}

	FocusTabKeyAdapter(ResourceListContainer paramResourceListContainer)
	{
		this.owner = paramResourceListContainer;
	}
}
