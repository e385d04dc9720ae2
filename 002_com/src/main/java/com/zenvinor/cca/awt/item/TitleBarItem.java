/*
 * Title bar text item whose init reads the "titleBar.*" properties for font, border, colors,
 * height and text, and falls back to a resource string for canned items with no value. In
 * background fill mode 3 it loads left, center and right images and paints them before the text,
 * with the center stretched either to fill the bar or to the text width. Its preferred width is
 * the parent's width minus the parent's insets. freeAllResources releases the images, while
 * freePageResources only drops the references.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Title bar text item with an optional three-part background image.
 */
public class TitleBarItem
	extends TextItem2
{

	//
	// Class data members.
	//
	private boolean fullWidthBackground;
	private ImageItemAwt fullImage;
	private ImageItemAwt leftImage = null;
	private ImageItemAwt rightImage = null;
	private ImageItemAwt centerImage = null;

	////////////////////////////////////////////////////////////////////
	//
	// Constructors.
	//
	public TitleBarItem()
	{
		super();
		fullWidthBackground = true;
	}

	////////////////////////////////////////////////////////////////////
	public void paintBorder(Graphics g, int offsetX, int offsetY)
	{
		// Besides the normal border, a darker copy of the background color draws one line along
		// the bottom and one along the right, two pixels in, then the old color is restored.
		if (((PageItemAwt) this).paintBorder)
		{
			super.paintBorder(g, offsetX, offsetY);
			Color savedColor = g.getColor();
			Color bgColor =
				PlayerContext.getInstance().getColorWithFallback(
					getBackgroundColorPropName());
			g.setColor(bgColor.darker());
			g.drawLine(
				offsetX + 1,
				offsetY + this.getBounds().height - 2,
				offsetX + this.getBounds().width - 2,
				offsetY + this.getBounds().height - 2);

			g.drawLine(
				offsetX + this.getBounds().width - 2,
				offsetY + 1,
				offsetX + this.getBounds().width - 2,
				offsetY + this.getBounds().height - 2);
			g.setColor(savedColor);
		}
	}

	public void paint(Graphics g, int offsetX, int offsetY)
	{
		// Fill mode 3: background drawn from left, center and right images
		if (getBgFill() == 3)
		{
			int bgImageY = offsetY;
			int bgImageX = offsetX;

			// All three images must be present; if any is missing, mode 3 draws no background
			// image.
			if (centerImage != null && rightImage != null && leftImage != null)
			{
				leftImage.paint(g, bgImageX, bgImageY);

				// Center section is drawn stretched to the computed width

				int width = computeCenterWidth();
				// Example: width 400, left and right images 10 wide and border 2 give center width
				// 376 at x 10, with the right image at x 386; the center height is the component
				// height minus 4.
				bgImageX += leftImage.getSourceImage().getWidth();
				g.drawImage(
					centerImage.getSourceImage().getImage(),
					bgImageX,
					bgImageY,
					width,
					this.getSize().height - (2 * borderWidth),
					this);

				bgImageX += width;
				rightImage.paint(g, bgImageX, bgImageY);
			}
		}

		super.paint(g, offsetX, offsetY);
	}
	
	private int computeCenterWidth()
	{
		// With full width set but any image missing, the result stays 0.
		int width = 0;

		// Only draw to full width of component if this option is set

		if (fullWidthBackground
			&& centerImage != null
			&& rightImage != null
			&& leftImage != null)
		{
			width =
				this.getSize().width
					- leftImage.getSourceImage().getWidth()
					- rightImage.getSourceImage().getWidth()
					- (2 * borderWidth);
		}
		else if (!fullWidthBackground)
		{
			// Without full width the center is only the text wide; if only some images are
			// present the result is 0.
			width = measureTextWidth();
		}

		return width;
	}
	
	public int getItemWidth()
	{

		int insetLeft = 0;
		int insetRight = 0;

		// Needs a parent; the insets are subtracted only when the parent returns them.
		if (getParent().getInsets() != null)
		{
			insetLeft = getParent().getInsets().left;
			insetRight = getParent().getInsets().right;

		}
		return (getParentWidth() - insetLeft - insetRight);
	}
	
	public Dimension getPreferredSize()
	{
		// The width follows the parent, and the height comes from the "titleBar.height" attribute.
		return new Dimension(getItemWidth(), attrHeight);
	}

	protected void initBackground(String prefix)
	{
		super.initBackground(prefix);

		// Only mode 3 reads the full-width flag and the three file names; a missing file property
		// leaves that image null.
		switch (this.getBgFill())
		{
			case 3 :
				this.fullWidthBackground =
					attributes.getBool("titleBar.background.image.fullWidth");

				String tempString =
					attributes.getStyleString(
						prefix + ".background.leftfile");
				if (tempString != null)
					leftImage = CourseUtils.createAssetImage(tempString, false);

				tempString =
					attributes.getStyleString(
						prefix + ".background.centerfile");
				if (tempString != null)
					centerImage =
						CourseUtils.createAssetImage(tempString, false);

				tempString =
					attributes.getStyleString(
						prefix + ".background.rightfile");
				if (tempString != null)
					rightImage =
						CourseUtils.createAssetImage(tempString, false);

				break;
		}
	}
	
	public void setDimmed(boolean dimmed)
	{
		// Dimming requests are ignored, so the title bar never dims.
		return;
	}

	/**
	 * Initializes this item from the title bar properties of the given course
	 * topic.
	 */
	public void init(CourseTopic o)
	{
		super.init(o);
		if (this.attributes != null)
		{

			((PageItemAwt)this).cornerRadius = attributes.getIntValue("border.cornerRadius");
			
			this.setFont(attributes.getFont("titleBar.font"));
			if (this.font != null)
			{
				this.fontSize = this.font.getSize();

			}

			((PageItemAwt)this).paintBackground =
				attributes.getBool("titleBar.paintBackground");
			if (((PageItemAwt)this).paintBackground)
			{
				// Background images are loaded only when the background is painted.
				initBackground("titleBar");
			}

			((PageItemAwt)this).paintBorder = attributes.getBool("titleBar.border");
			// The border color and width are read only when the border is on; otherwise
			// borderWidth keeps its earlier value.
			if (((PageItemAwt)this).paintBorder)
			{
				this.setBorderColorPropName(
					attributes.getStdColorRef("titleBar.border.color"));
				this.borderWidth =
					attributes.getIntValue("titleBar.border.width");
			}

			this.setForegroundColorPropName(
				this.attributes.getStdColorRef("titleBar.foreground.color"));

			this.attrHeight = attributes.getIntValue("titleBar.height");
			this.setOrder(1);
			this.setRolloverEnabled(attributes.getBool("titleBar.centered"));
			this.setDisplayed(attributes.getBool("titleBar.underlined"));
			this.rebuildFormatPrefix();
			String tempString = attributes.getString("value");
			// Canned items without a value take their text from a resource
			// string named by their type.
			if ((tempString == null || tempString.length() == 0)
					&& this.getCategory() != null
					&& this.getCategory().equals("canned"))
			{
				// The resource key comes from the style "text." plus the exclusivity id; without a
				// key the empty or null value is set as the text.
				String cannedKey =
					this.attributes.getStyleString(
						"text." + this.data.getExclusivityId());

				if (cannedKey != null && cannedKey.length() > 0)
				{
					tempString = PlayerContext.getResource(cannedKey);
				}
			}
			this.setText(tempString);
			this.setMaxLength(attributes.getIntValue("titleBar.insetX"));
			this.setCaretPosition(attributes.getIntValue("titleBar.insetY"));
			this.setAnswered(attributes.getBoolean("titleBar.centerOnX"));
			this.setHighlighted(attributes.getBoolean("titleBar.autoSize"));
		}

	}

	public void freeAllResources()
	{
		super.freeAllResources();
		// Each image is released before its reference is dropped, and null images are skipped.
		if (fullImage != null)
		{
			fullImage.freeAllResources();
			fullImage = null;
		}
		if (leftImage != null)
		{
			leftImage.freeAllResources();
			leftImage = null;
		}
		if (centerImage != null)
		{
			centerImage.freeAllResources();
			centerImage = null;
		}
		if (rightImage != null)
		{
			rightImage.freeAllResources();
			rightImage = null;
		}

	}

	public void freePageResources()
	{
		super.freePageResources();
		fullImage = null;
		leftImage = null;
		centerImage = null;
		rightImage = null;

	}

}
