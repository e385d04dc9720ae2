/*
 * Draws a header label over an optional left image, a stretchable middle image and an optional
 * right image, with the text shifted past the left image. init loads the images from the style
 * attributes and sets the default middle width. setText then stretches the middle to fit longer
 * text or returns to the default width, resizes the item and has the parent title container refit.
 * Without a middle image, setText and computeBounds keep the text item behavior.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.TitleContainer;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.ImageGraphics;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
Page header label drawn over a left, a middle and a right image. The middle
image is stretched to fit the text.
*/

public class PageHeaderItem extends TextItem2 {
	private TrackedImage middleImage = null;
	private TrackedImage defaultMiddleImage = null;
	protected TrackedImage rightImage;
	private TrackedImage leftImage;
	/**
	 * Default middle width: the header width resource (145 if unset) minus the side image widths,
	 * e.g. 145 - 10 - 12 = 123.
	 */
	private int maxWidth2 = 0;

	private int leftWidth = 0;
	private int rightWidth = 0;
	/**
	 * Current middle width; the right image is drawn right after it.
	 */
	private int textWidth = 0;

    /**
    Takes the width of the text into account when sizing the item. This
    implementation will stretch both the image and the box.
    */
    public void setText(String newValue) {
    	super.setText(newValue);

    	// size the middle part of the box to match current setting
    	if (middleImage != null) {
			// Text width plus padding, e.g. 100 + 2*5 = 110, which is under a maxWidth2 of 123 and
			// so restores the default middle at 123; text of 150 gives 160, and the middle is
			// stretched to 160.
			int  midWidth = getStringWidth(getFont(), ImageGraphics.getInstance(), getAltText()) + 2*offsetX;

			if (midWidth != textWidth) {

				if (midWidth > maxWidth2) {
					textWidth = midWidth;
					middleImage.replicateScale(midWidth, middleImage.getHeight());
				} else {
					middleImage = defaultMiddleImage;
					middleImage.replicateScale(maxWidth2, middleImage.getHeight());
					textWidth = maxWidth2;
				}

				// The item spans all three parts, and the parent must be a TitleContainer for the
				// cast below.
				setAttrWidth(textWidth + leftWidth + rightWidth);
				setSize(textWidth + leftWidth + rightWidth, getSize().height);

				((TitleContainer)getParent()).fitTitleWidth();
			}
		}
    }

    public void paintBorder2(Graphics g) {
    	// Applies the three-part width once, when the item auto-sizes.
    	if (!sized && super.autoSize) {
	   		setSize(textWidth + leftWidth + rightWidth, getSize().height);
	   		sized = true;
	    }
    }

    protected Rectangle computeBounds(int x, int y) {
		if (middleImage == null) {
			return super.computeBounds(x, y);
		} else {
			// With a middle image the bounds span only the middle width, not the side images.
			return new Rectangle(x, y, textWidth, getSize().height);
		}
	}

    public void paint(Graphics g, int x , int y) {
    	// Images are skipped when local colors are used, but the text is always painted shifted by
    	// the left width.
    	if (isVisible() && middleImage != null && !PlayerContext.useLocalColors()) {
	    		int curY = y;

	    		if (leftImage != null) {
	    			leftImage.drawImage(g, x, curY);
	    		}

				middleImage.drawImage(g, x+leftWidth, curY);

	    		if (rightImage != null) {
					rightImage.drawImage(g, x+leftWidth + textWidth, curY);
	    		}
    	}

    	super.paint(g, x+leftWidth, y);
    }

    public void freeAllResources() {
    	if (leftImage != null) {
			leftImage.dispose();
			leftImage = null;
    	}

    	if (rightImage != null) {
    		rightImage.dispose();
    		rightImage = null;
    	}

    	if (defaultMiddleImage != null) {
    		defaultMiddleImage.dispose();
    		defaultMiddleImage = null;
    	}

    	if (middleImage != null) {
    		middleImage.dispose();
    		middleImage = null;
    	}
    }
    
	private void loadImages()
	{
		boolean isAsset = attributes.getBoolean("isAsset");
		String file = attributes.getString("file.mid");
		// An attribute holding the string "null" counts as no image.
		if(file != null &&
			 !file.equals("null"))
		{
			middleImage = ImageCache.getImageAsset(file, isAsset);
			if(middleImage != null) 
				textWidth = middleImage.getWidth();
		}
		file = attributes.getString("file.left");
		if(file != null &&
			 !file.equals("null"))
		{
			leftImage = ImageCache.getImageAsset(file, isAsset);
			if(leftImage != null) 
				leftWidth = leftImage.getWidth();
		}
		file = attributes.getString("file.right");
		if(file != null &&
			 !file.equals("null"))
		{
			rightImage = ImageCache.getImageAsset(file, isAsset);
			if(rightImage != null) 
				rightWidth = rightImage.getWidth();
		}

		// Needs both side widths, so it comes after they load, and it replaces the width the
		// middle image first gave textWidth.
		maxWidth2 = PlayerContext.getInstance().getIntOrDefault("M_8x6PageHeaderLabel_WIDTH", 145) - leftWidth - rightWidth;
		if (middleImage != null) {
			middleImage.replicateScale(maxWidth2, middleImage.getHeight());
			textWidth = maxWidth2;

			defaultMiddleImage = middleImage;
		}
	}
	
	/**
	Load all the images used by this item.
	*/
	public void init(CourseTopic topic)
	{
		// super.init supplies the attributes, so the images load last.
		super.init(topic);


		setFont(attributes.getFont("badgeItem.font"));
		rebuildFormatPrefix();
		setForegroundColorName("PageHeaderLabelFG");
		setForegroundColorPropName("PageHeaderLabelFG");
		loadImages();
	}

	public PageHeaderItem() {
		middleImage = null;
		leftImage = null;
		rightImage = null;

		maxWidth2 = 0;
		leftWidth = 0;
		rightWidth = 0;
		textWidth = 0;
	}
}
