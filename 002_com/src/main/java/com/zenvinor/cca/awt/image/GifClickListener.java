package com.zenvinor.cca.awt.image;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Restarts the animation of an animated GIF item when it is clicked.
 */
class GifClickListener extends MouseAdapter
{
	private final GifImageItem item;

	public void mouseClicked(MouseEvent e)
	{
		// Every click restarts the animation from the beginning.
		item.restartAnimation();
	}

	GifClickListener(GifImageItem item)
	{
		this.item = item;
	}
}
