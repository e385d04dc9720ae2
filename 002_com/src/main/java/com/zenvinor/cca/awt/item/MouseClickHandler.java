/*
 * Turns a click on an enabled LikertItem into a rating: the point is shifted into radio-button
 * coordinates by the horizontal inset plus the Likert offset and by half the spare content height,
 * and the item registers with its page once a positive rating results.
 */
package com.zenvinor.cca.awt.item;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickHandler extends MouseAdapter
{
    
	private final LikertItem item;

	public void mouseClicked( MouseEvent p_evt )
	{
		if( !item.isEnabled() )
		{
			return;
		}
	

		Point evtLocation = p_evt.getPoint();

		item.radioButtons.selectRatingAt( evtLocation.x - 
							  (item.offsetX + LikertItem.getLikertOffset( item )),
							evtLocation.y - 
							   ((item.getContentHeight() - item.radioButtons.getHeight())/2 ));

		if( item.radioButtons.getRating() > 0 )
		{
			item.registerWithPage();
		}

	}
    MouseClickHandler(LikertItem owner)
    {
        this.item = owner;
    }
}
