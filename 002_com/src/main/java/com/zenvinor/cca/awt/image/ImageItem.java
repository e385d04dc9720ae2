package com.zenvinor.cca.awt.image;

import com.zenvinor.shared.awt.image.TrackedImage;

import java.awt.Dimension;
import java.awt.Graphics;

public class ImageItem extends ImageItemAwt 
{
	/**
	 * The horizontal offset centres the image in the attribute width: width 200 and image 120 give
	 * 40.
	 */
	public void paint(Graphics g)
	{
		// Note: we should actually center the image still, as we may no longer always know how much
		// space freeing up to the right of the image is really available
		if(loadedImage != null)
			paintStatic(g,0,0, ((int) getAttrWidth() - loadedImage.getWidth())/2, getAttrY());
	}

	/**
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/**
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{
		int height = 0;
		
		// With no image loaded the height is 0 but the width still comes from the attributes.
		if (loadedImage != null)
		{
			height = loadedImage.getHeight() + getAttrY();
		}

		return new Dimension((int) getAttrWidth(), height);

	}

	/**
	 * Sets the displayed image and resizes the item to fit it.
	 */
	public void setImage(TrackedImage img) {
		this.loadedImage = img;

		if (this.loadedImage != null) {
			setSize(this.loadedImage.getWidth(), this.loadedImage.getHeight());
		}
	}
}
