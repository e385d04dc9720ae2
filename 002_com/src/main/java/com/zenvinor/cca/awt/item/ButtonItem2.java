/*
 * Button item whose middle segment stretches to fit its label text. paint draws either a border
 * with an optional end cap, or the left cap, the current frame of the multi-frame image stretched
 * to centerWidth, and the right cap, and then the label on top. updateWidth measures the label,
 * clamps that width between the configured minimum and maximum, and resizes the centre, the image,
 * the component and the label to match. init reads the offsets and limits before its first
 * updateWidth, and every later text change runs updateWidth again.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ImageGraphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class ButtonItem2 extends ButtonItem
{

	protected double maxTextWidth;
	protected int textRightOffset;
	protected double minTextWidth;
	private boolean autoSize;

	public void paint(Graphics g, int offS, int offE)
	{
		// The vertical text adjustment runs once per text; setTextWithFlag clears fontApplied in
		// auto-size mode so the next paint repeats it.
		if(!fontApplied && textKey != null && textKey.length() != 0)
		{
			fontApplied = true;
			adjustTextY(currentFont);
		}
		if(!isVisible())
		{
			return;
		}
		// The drawn border replaces the images when there is no image, or when local colours are
		// in use and a label exists.
		if(image == null || (PlayerContext.useLocalColors() && labelItem != null))
		{
			paintBorder3(g);
			if(rolloverEnabled && rightImage != null)
			{
				paintImage(g, offS + leftWidth + centerWidth, offE, rightImage);
	        } else if(outlined && leftImage != null)
	        {
				paintImage(g, offS, offE, leftImage);
	        }
        } else {
	        if(leftImage != null)
	        {
				paintImage(g, offS, offE, leftImage);
	        }
			// buttonState selects the frame, which is stretched horizontally to centerWidth
			// between the two caps.
			g.drawImage(image.getFrame(buttonState), offS + leftWidth, offE, centerWidth, image.getHeight(), this);
			if(rightImage != null)
			{
				paintImage(g, offS + leftWidth + centerWidth, offE, rightImage);
			}
        }
		if(labelItem != null)
		{
			labelItem.setForegroundColorName(getForegroundColor());
			labelItem.paint(g, offS + textOffset + leftWidth, offE + labelOffsetY);
		}
		// When the RECT_DEBUG course flag is set, an outline of the item's bounds is drawn for
		// layout checks.
		if(CourseSettings.getInstance().isFlagSet("RECT_DEBUG"))
		{
			Rectangle rectangle = getBounds();
			g.setColor(Color.black);
			g.drawRect(0, 0, rectangle.width - 1, rectangle.height - 1);
		}
	}

	public boolean isInside(Point point)
	{
		if(image != null) {
			return super.isInside(point);
		}
		// Without an image only x is tested, against the inclusive span from 0 to the full width
		// of the three segments; y is ignored.
		int offS = 0;
		int offE=leftWidth + centerWidth + rightWidth;
		int x = point.x;
		if(x >= offS && x <= offE)
			return true;
		else
			return false;

	}

	public void updateWidth()
	{
		int nWidth = -1;
		if(labelItem != null)
			nWidth = labelItem.getStringWidth(currentFont, ImageGraphics.getInstance(), labelItem.getText2()) + 2 * offsetX;
		// Without a label, or with a measured width of zero or less, all sizes stay as they were.
		if(nWidth <= 0)
		{
			return;
		} else
		{
			// Example: a 60-pixel text with offsetX 5 gives 70; a minimum of 100 raises it to 100,
			// and a maximum of 0 applies no cap.
			if((double)nWidth < minTextWidth)
				nWidth = (int)minTextWidth;
			if((double)nWidth > maxTextWidth && maxTextWidth > 0.0D)
				nWidth = (int)maxTextWidth;
			// The centre adds both text offsets to the clamped text width; the label itself gets
			// only the clamped width.
			centerWidth = nWidth + textOffset + textRightOffset;
			if(image != null)
			{
				// The image is rebuilt at the new centre width and current height, so paint's
				// stretched frames match the resized centre.
				image = new MultiFrameImage(image);
				image.replicateScale(centerWidth * 4, getSize().height);
				image.splitFrames(getSize().height, centerWidth);
			}
			setSize(leftWidth + centerWidth + rightWidth, (getSize()).height);
			labelItem.setSize(nWidth, (labelItem.getSize()).height);
			labelItem.setAttrWidth(nWidth);
			return;
		}
	}

	public void setAutoSize(boolean flag)
	{
		autoSize = flag;
	}


	public void setTextWithFlag(String s, boolean flag)
	{
		super.setTextWithFlag(s, flag);
		if(autoSize)
		{
			labelOffsetY = 1;
			fontApplied = false;
		}
		updateWidth();
	}

	public void init(CourseTopic coursetopic)
	{
		super.init(coursetopic);
		// These attributes must be read before updateWidth, because it clamps and pads with them.
		textOffset = attributes.getInt("buttonItem.textOffset");
		textRightOffset = attributes.getInt("buttonItem.textRightOffset");
		minTextWidth = attributes.getDouble("buttonItem.text.width");
		maxTextWidth = attributes.getDouble("buttonItem.text.width.max");
		updateWidth();
	}

	public ButtonItem2()
	{
		// A maximum of 0 means no cap; auto-size starts switched on.
		minTextWidth = 0.0D;
		maxTextWidth = 0.0D;
		textRightOffset = 0;
		autoSize = true;
	}
}
