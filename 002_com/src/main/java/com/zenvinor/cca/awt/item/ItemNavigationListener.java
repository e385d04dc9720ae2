/*
 * Mouse, key and focus listener that moves a focus index across an AnswerItem3's items while the
 * owner is not active. Hovering sets focusIndex to the item under the pointer when it exists and
 * is selectable, and otherwise to -1. Releasing the left or right arrow steps focus back or
 * forward, and any focus change clears the item focus.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.shared.awt.event.InteractionListener;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class ItemNavigationListener extends InteractionListener
	implements FocusListener
{
	private final AnswerItem3 owner;

	public void mouseMoved(MouseEvent e)
	{
		if(!((AnswerItem2)owner).active)
		{
			// Focus is reset first, so a pointer over empty space or over an item that cannot be
			// selected leaves no item focused.
			owner.focusIndex = -1;
			int nIndex = AnswerItem3.indexAtPoint(owner,e.getPoint());
			DraggableItem drgItem = (DraggableItem)AnswerItem3.
										itemsOf(owner).get(new Integer(nIndex));
			if(drgItem != null && owner.isSelectable(drgItem))
				owner.focusIndex = nIndex;
			owner.repaint();
		}
	}

	public void keyReleased(KeyEvent event)
	{
		if(!((AnswerItem2)owner).active)
		{
			// Key codes 37 and 39 are the left and right arrow keys.
			if(event.getKeyCode() == 37)
				owner.focusPrevious();
			else
			if(event.getKeyCode() == 39)
				owner.focusNext();
			owner.repaint();
		}
		// The release is consumed even when the owner is active, so it stops here in every case.
		event.consume();
	}

	public void focusGained(FocusEvent event)
	{
		AnswerItem3.clearFocusFor(owner);
	}

	public void focusLost(FocusEvent event)
	{
		AnswerItem3.clearFocusFor(owner);
	}

	private ItemNavigationListener(AnswerItem3 answeritem)
	{
		owner = answeritem;
	}

	ItemNavigationListener(AnswerItem3 answeritem, Object itemplaceholder)
	{
		this(answeritem);
	}
}
