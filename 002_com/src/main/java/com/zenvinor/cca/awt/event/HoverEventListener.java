package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.awt.item.DragDropItem;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.item.ItemComponent;
import com.zenvinor.shared.awt.item.ItemControl;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * Shows a hover highlight on the item while the pointer is over it, and clears it on exit unless a
 * drag is active.
 */
public class HoverEventListener extends ContainerItemListener
{
	public void mouseEntered(MouseEvent e)
	{
		super.mouseEntered(e);
		
		// don't respond to mouseover if a dragging operation is taking place
		// or the item is disabled
		if (!BufferedContainer.inactive && !DragState.getInstance().isActive() && item.isEnabled())
		{ 
			item.setHighlightState(1);
			
			// highlight state 1 means hovering over the item
			// in case this is a drag-drop item, set the cursor to the DragDropItem's dragCursor
			if (item instanceof DragDropItem)
			{
				item.setCursor(((DragDropItem)item).getDragCursor());
			}

			ItemComponent style = item.getItemStyle();
			if (style != null)
			{
				if (!style.isVisible())
				{
					style.setVisible(true);
				}
			}
		}
	}

	public void mouseExited(MouseEvent e)
	{
		super.mouseExited(e);
		
		if(!DragState.getInstance().isActive())
		{
			// Unlike mouseEntered, this does not check BufferedContainer.inactive or isEnabled, so
			// an item highlighted earlier is still cleared.
			item.setHighlightState(0);
			item.setCursor(Cursor.getDefaultCursor());
			
			ItemComponent style = item.getItemStyle();
			if (style != null)
			{
				style.setVisible(false);
			}
		}
	}
	
	public HoverEventListener(ItemControl item)
	{
		super(item);
	}
}
