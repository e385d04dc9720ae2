/*
 * Listener for a draggable item: pointer movement that is not over the parent component pulls
 * keyboard focus to the item, and losing focus triggers a clipped repaint.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.shared.awt.event.InteractionListener;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

class ItemFocusListener extends InteractionListener
	implements FocusListener
{
	private final DraggableGraphicItem owner;

	public void mouseMoved(MouseEvent e)
	{
		if(!owner.hasFocus() && !owner.isOverParentComponent(e))
			owner.requestFocus();
	}

	public void focusGained(FocusEvent e)
	{}


	public void focusLost(FocusEvent event)
	{
		owner.clippedPaint();
	}

	private ItemFocusListener(DraggableGraphicItem item)
	{
		owner = item;
	}

	/**
	 * The marker argument is ignored; it only selects this package-visible constructor.
	 */
	ItemFocusListener(DraggableGraphicItem draggablegraphicitem, ConstructorMarker constructormarker)
	{
		this(draggablegraphicitem);
	}
}
