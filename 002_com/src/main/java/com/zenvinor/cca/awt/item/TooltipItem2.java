package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

public class TooltipItem2
	extends TextItem2
{

	/**
	 * setEnabled Override superclass method to ignore setEnabled for a tooltip item
	 * 
	 * @param enabledFlag
	 *          true if enabling the item, false if disabling
	 */
	public void setEnabled(boolean enabledFlag)
	{
	}

	/**
	 * setVisible Override superclass method to determine if the tooltip item should be shown given the current mouse
	 * over hotspot anchor
	 * 
	 * @param visibleFlag
	 *          true if allowing the item to show, false if hiding
	 */
	public void setVisible(boolean visibleFlag)
	{
		// Determine if edit mode and the mouse is over an anchor
		boolean isEdit = CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false);
		// In edit mode the tooltip stays visible while its hotspot anchor is visible, whatever
		// visibleFlag says.
		if (isEdit && anchor != null && anchor.isHotspotItem() && anchor.isVisible())
		{

			// Force visible
			super.setVisible(true);
		}
		else
		{

			// Mimic super class behavior
			super.setVisible(visibleFlag);
		}
	}

	/**
	 * paint Override superclass method to draw the background of the tooltip item
	 * 
	 * @param g
	 *          a graphics object used for various render functions
	 * @param xOffset
	 *          horizontal offset used by the parent for drawing relative to the upper left of its bounds
	 * @param yOffset
	 *          vertical offset used by the parent for drawing relative to the upper left of its bounds
	 */
	public void paint(Graphics g, int xOffset, int yOffset)
	{
		// Nothing is drawn without a graphics object, including the one-time sizing in
		// paintBorder2.
		if (g != null)
		{

			// Set-up clip region
			paintBorder2(g);

			// Draw the superclass
			super.paint(g, xOffset, yOffset);
		}
	}

	/**
	 * setText Stores a reference to the text passed in and resets the computed size
	 * 
	 * @param textIn
	 *          text data to associate with this item
	 */
	public void setText(String textIn)
	{
		// Do the base class operation
		super.setText(textIn);

		// Reset the size
		resetSized();
	}

	/**
	 * positionNearAnchor
	 */
	public void positionNearAnchor()
	{

		// Get the anchor bounds
		Rectangle r = anchor.getBounds();

		// Position to the right side
		int newX = r.x + r.width + 3;
		// Tops are aligned with the anchor; this may be moved up below if the tooltip would
		// overflow.
		int newY = r.y;

		// Get the parent bounds
		Component parent = this.getParent();
		// Assumes the tooltip has already been added to a parent and has an anchor; otherwise this
		// throws.
		Rectangle parentBounds = parent.getBounds();
		Rectangle local = this.getBounds();

		// Max width right
		if (newX + local.width > parentBounds.width)
		{

			// Move to the left side
			newX = r.x - local.width - 3;
		}

		// Max height
		if (newY + local.height > parentBounds.height)
		{

			// Move up by the needed amount
			newY = newY - (newY + local.height - parentBounds.height);
		}

		// Move the component to the new location
		this.setLocation(newX, newY);
	}

	/**
	 * resetTransform
	 */
	public void resetTransform()
	{
		// Clears the sized flag so the next paint recomputes the size and position.
		sized = false;

		super.resetTransform();
	}

	/**
	 * Builds the text word by word until it is at least half the one-line width, so wrapped text
	 * takes about two lines.
	 */
	private int measureWrappedWidth(Graphics g, int stringWidth)
	{

		int half = stringWidth / 2;

		// While width is less than the half
		String buffer = "";
		int width = 0;

		// Spaces are returned as tokens too, so the measured buffer keeps the original spacing.
		StringTokenizer st = new StringTokenizer(getText2(), " ", true);
		while (st.hasMoreElements())
		{

			// Add token to buffer
			buffer += st.nextToken();
			width = getStringWidth(font, g, buffer);

			// Check the width and exit if reached
			if (width >= half)
			{
				break;
			}
		}

		// End with the width of the buffer
		return width + offsetX * 2;
	}

	/**
	 * paintBorder2 Sizes the tooltip item to its text once, positions it near the anchor and sets the clip
	 * 
	 * @param g
	 *          a graphics object used for various render functions
	 */
	public void paintBorder2(Graphics g)
	{
		// Sizing happens once per reset; setText and resetTransform clear sized to force a new
		// pass.
		if (!sized && autoSize)
		{

			// Compute width and height
			int stringWidth = getStringWidth(font, g, getText2());
			int width = stringWidth + offsetX * 2;

			// Set the width maximum
			if (width > maxWidth3)
			{
				// Wider than the maximum, so the text is wrapped to about half its single-line
				// width instead of being cut.
				width = measureWrappedWidth(g, stringWidth);
			}
			setAttrWidth(width);
			int height = getTextHeight() + offsetY * 2;
			setAttrHeight(height);

			// Set the new size
			setSize(width, height);

			// Position near the anchor
			positionNearAnchor();

			// Bypass the auto-clip and set our own
			Rectangle clip = getBounds();
			// Overrides the clip on this graphics object only, so the tooltip can draw at its new
			// position.
			g.setClip(clip.x, clip.y, clip.width, clip.height);

			// Only do this operation once
			sized = true;
		}
	}

	/**
	 * setAnchor
	 */
	public void setAnchor(PageItemAwt hotspotItem)
	{
		anchor = hotspotItem;
	}

	/**
	 * init
	 * 
	 * @param topic
	 *          the configuration data
	 */
	public void init(CourseTopic topic)
	{
		super.init(topic);

		if (attributes != null)
		{

			// With no maximum configured the value is whatever getInt returns for a missing key.
			maxWidth3 = attributes.getInt("tooltip.width.max");
			setZOrder(attributes.getInt("tooltip.zorder"));
			setHighlighted(attributes.getBoolean("tooltip.textItem.autoSize"));
      makeRound = attributes.getBoolean("tooltip.item.makeRound");
      if (makeRound) {
      	arcWidth = attributes.getInt("tooltip.item.arcWidth");
        arcHeight = attributes.getInt("tooltip.item.arcHeight");
      }
			setMaxLength(attributes.getInt("tooltip.textItem.insetX"));

			// Foreground color
			setForegroundColorPropName(attributes.getStdColorRef("tooltip.item.foreground.color"));
			
			//Taking care of borders, shadows and background colors
			initBackground("tooltip.item");
			initBorder("tooltip.item");
			initDropShadow("tooltip.item");

			// Apply base settings
			setAttrX(0);
			setAttrY(0);
			// Size and position start at zero; the real size is set on first paint in
			// paintBorder2.
			setAttrWidth(0.0);
			setAttrHeight(0);
			// Tooltips start hidden and are shown by setVisible.
			setInitiallyVisible(false);
			setCategory("tooltip");

		}

	}

	/**
	 * Creates a tooltip item with no anchor
	 */
	public TooltipItem2()
	{
		super();
		// No anchor yet; setAnchor must be called before positionNearAnchor.
		anchor = null;
	}

	private int maxWidth3 = 0;
	private PageItemAwt anchor = null;
}
