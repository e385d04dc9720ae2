package com.zenvinor.cca.awt.container;

import com.zenvinor.shared.awt.FocusNavigator;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This adapter is used to handle the tab key being pressed in the
 * learningPointsContainer.
 * 
 */
class TabNavigationKeyAdapter extends KeyAdapter
{
	private final LearningPointsContainerAwt owner;

	public void keyPressed(KeyEvent e)
	{
		int code = e.getKeyCode();
		int modifier = e.getModifiers();

		if (e.getComponent() != null && code == KeyEvent.VK_TAB)
		{
			// plain tab: focus the second item, or move on from the first one
			if (modifier == 0)
			{
				// Index 1 is focused only when more than one item is visible; otherwise focus
				// moves on past item 0.
				if (((LearningPointsContainer) owner.contentPanel).getVisibleItemCount() > 1)
				{
					((LearningPointsContainer) owner.contentPanel).getItems()[1].requestFocus();
				}
				else
				{
					FocusNavigator.focusNext(((LearningPointsContainer) owner.contentPanel).getItems()[0]);
				}
			}
			// if shift tab pressed, focus should move to the close button
			else if ((modifier & KeyEvent.SHIFT_MASK) == 1)
			{
				owner.closeButton.requestFocus();
			}
		}
	}

	TabNavigationKeyAdapter(LearningPointsContainerAwt paramLearningPointsContainerAwt)
	{
		this.owner = paramLearningPointsContainerAwt;
	}
}
