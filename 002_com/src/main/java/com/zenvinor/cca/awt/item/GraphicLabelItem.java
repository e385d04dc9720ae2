package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.util.GraphicsHelper;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Container;
import java.awt.Graphics;

/**
 * This class will create a PageItem that is a graphic.
 */
public class GraphicLabelItem
		extends zb
		implements ItemDataSource {

	/**
	 * setEnabled This method is overloaded in case the enabledFlag is true and
	 * the parent page is in ReviewMode. In this case, GraphicLabel Items are not
	 * allowed to be enabled regardless what enabledFlag is passed.
	 * 
	 * @param enabledFlag
	 *            true if enabling the item, false if disabling
	 */
	public void setEnabled(boolean enabledFlag) {
		// Disabling is always allowed; enabling is ignored when the page is in return or review
		// mode.
		if (enabledFlag == true) {
			PageAwt parentPage = getParentPage();
			if (parentPage != null) {
				if (parentPage.getReturnMode() == true || parentPage.getReviewMode() == true) {
					// Don't want to enabled this item when being
					// returned to or reviewed, so just ignore it.
					return;
				}
			}
		}

		// Do the standard behavior
		super.setEnabled(enabledFlag);
	}

	public void resetVisibility() {
		super.resetVisibility();
		// Resetting visibility also clears selection and restores the normal foreground color.
		setSelected(false);
		setForegroundColor(getNormalForeground());
	}

	/**
	 * Set this GraphicLabel Item as selected.
	 * 
	 * @param flag
	 *            true if selected, false otherwise.
	 */
	public void setSelected(boolean flag) {
		selected = flag;
	}

	/**
	 * Retrieve if this GraphicLabel Item is selected.
	 * 
	 * @return true if selected, false otherwise.
	 */
	public boolean isSelected() {
		return selected;
	}

	public boolean isGraphicLabelItem() {
		return true;
	}

	public boolean isClickinHotspot() {
		return true;
	}

	public boolean isItemReady() {
		return this.activated;
	}

	public void setVisibleState(boolean beActivated) {
		this.activated = beActivated;
	}

	/**
	 * freePageResources Clean up the allocation of page-specific resources for
	 * this item. This method called during transition to a new page. When
	 * implementing this method, call super.freePageResources() - NOT the other
	 * way around.
	 */
	public void freePageResources() {
		super.freePageResources();

		rolloverGradient1ColorPropName = null;
		rolloverGradient2ColorPropName = null;
		rolloverBorderColorPropName = null;
		rolloverBorderHilightColorPropName = null;
		selectedGradient1ColorPropName = null;
		selectedGradient2ColorPropName = null;
		selectedBorderColorPropName = null;
		selectedBorderHilightColorPropName = null;
		selectedBackgroundColorPropName = null;
		selectedForegroundColorPropName = null;
		selected = false;
	}

	protected void initBorder(String obj) {
		// Attempt to draw a border
		paintBorder = attributes.getBool(obj + ".border");
		if (paintBorder) {

			// Set border color
			setBorderColorPropName(attributes.getStdColorRef(obj + ".border.color"));
			setInnerBorderColorPropName(attributes.getStdColorRef(obj + ".border.innercolor"));
			// Rollover and selected border colors are read only when a border is configured.
			rolloverBorderColorPropName = attributes.getStdColorRef(obj + ".rollover" + ".border.color");
			selectedBorderColorPropName = attributes.getStdColorRef(obj + ".selected" + ".border.color");
			// Set border width from configuration data
			borderWidth = attributes.getInt(obj + ".border.width");

			// Check for two-tone border
			borderHilight = attributes.getBool(obj + ".border.hilight");
			// Hilight colors for each state are read only for two-tone borders.
			if (borderHilight == true) {
				setBorderColorHilightPropName(attributes.getStdColorRef(obj + ".border.color.hilight"));
				rolloverBorderHilightColorPropName = attributes.getStdColorRef(obj + ".rollover"
						+ ".border.color.hilight");
				selectedBorderHilightColorPropName = attributes.getStdColorRef(obj + ".selected"
						+ ".border.color.hilight");
			}
			cornerRadius = attributes.getInt(obj + ".border.cornerRadius");
		} else {
			// Without a border, the width is zeroed so painting offsets stay correct.
			setBorderWidth(0); // Reset border width
		}
	}

	/**
	 * initBackground Reads the base background settings plus the rollover and
	 * selected background colors for graphicLabelItem.
	 * 
	 * @param obj
	 *            the prefix of the configuration keys
	 */
	protected void initBackground(String obj) {
		super.initBackground(obj);

		// Recapture base color codes
		if (paintBackground) {
			// Fill 1 is a solid color; fill 2 is a gradient; other fill values leave the state
			// colors unset.
			switch (getBgFill()) {
			case 1:
				if (attributes.getBool(obj + ".background.default")) {
					normalBackground = attributes.getStdColorRef(obj + ".background.default.color");
				} else {
					normalBackground = attributes.getStdColorRef(obj + ".background.color");
				}
				rolloverBackground = attributes.getStdColorRef(obj + ".rollover" + ".background.color");
				// A click uses the same background as rollover.
				clickOnBackground = rolloverBackground;
				selectedBackgroundColorPropName = attributes.getStdColorRef(obj + ".selected" + ".background.color");
				break;

			case 2:
				rolloverGradient1ColorPropName = attributes.getStdColorRef(obj + ".rollover" + ".background.gradColor.1");
				rolloverGradient2ColorPropName = attributes.getStdColorRef(obj + ".rollover" + ".background.gradColor.2");

				selectedGradient1ColorPropName = attributes.getStdColorRef(obj + ".selected" + ".background.gradColor.1");
				selectedGradient2ColorPropName = attributes.getStdColorRef(obj + ".selected" + ".background.gradColor.2");
				break;
			}
		}
	}

	/**
	 * init
	 * 
	 * @param topic
	 *            the configuration data for the item to create.
	 */
	public void init(CourseTopic topic) {
		super.init(topic);

		if (topic != null) {
			this.attributes = topic.getProperties();

			if (attributes != null) {
				normalFont = attributes.getFont("graphicLabelItem.font");
				rolloverFont = attributes.getFont("graphicLabelItem.rolloverFont");
				// Click and disabled states share the normal font.
				clickOnFont = attributes.getFont("graphicLabelItem.font");
				disabledFont = attributes.getFont("graphicLabelItem.font");
				setFont2(normalFont, centered);
				currentFont = normalFont;

				if (this.labelItem != null) {
					this.labelItem.setFont(currentFont);
				}

				setNormalForeground(attributes.getStdColorRef("graphicLabelItem.foreground.normal"));
				setRolloverForeground(attributes.getStdColorRef("graphicLabelItem.foreground.rollover"));
				selectedForegroundColorPropName = attributes.getStdColorRef("graphicLabelItem.selected.foreground.color");
			}

			initBackground("graphicLabelItem");
			initBorder("graphicLabelItem");
			initDropShadow("graphicLabelItem");

      CourseMetadata[] m = topic.getBehaviors();
    	
    	// Starts disabled; only clickOnShow or clickOnStart metadata enables it.
    	setEnabled(false);
			
			// setEnabled(true) is still ignored in return or review mode.
			if (m != null) {
				// Determine if item should be enabled
				for (int x = 0; x < m.length; x++) {
					
					if (m[x].getType() != null &&
                (m[x].getType().equals("clickOnShow")  ||
                 m[x].getType().equals("clickOnStart")
                 )) {
  						setEnabled(true);
                            			break;
  					}
            }
      }
		}
	}

	/**
	 * paintBorderStyle Draws the drop shadow when enabled
	 * 
	 * @param g
	 *            a graphics object with the visualization area associated
	 * @param xOffset
	 *            horizontal offset used by the parent for drawing relative to
	 *            the upper left of its bounds
	 * @param yOffset
	 *            vertical offset used by the parent for drawing relative to the
	 *            upper left of its bounds
	 */
	private void paintBorderStyle(Graphics g, int xOffset, int yOffset) {
		if (paintShadow) {
			GraphicsHelper.drawBevelBox(g, dropShadowWidth, cornerRadius, xOffset, yOffset, dropShadowOffsetX,
					dropShadowOffsetY, PlayerContext.getInstance().getColorWithFallback(getTopShadowColorPropName()),
					dropShadowTransparency, PlayerContext.getInstance().getColorWithFallback(getBottomShadowColorPropName()),
					dropShadowTransparency2, getBounds().width, getBounds().height);
		}
	}

	/**
	 * paintBackground overloading for graphicLabelItem, where if the labelItem's
	 * paintBackground is true, the internal labelItem will also paint its
	 * background color.
	 * 
	 * @param g
	 *            a graphics object with the visualization area associated
	 * @param xOffset
	 *            horizontal offset used by the parent for drawing relative to
	 *            the upper left of its bounds
	 * @param yOffset
	 *            vertical offset used by the parent for drawing relative to the
	 *            upper left of its bounds
	 */
	protected void paintBackground(Graphics g, int xOffset, int yOffset) {
		super.paintBackground(g, xOffset, yOffset);

		if (this.labelItem != null &&
				this.labelItem.paintBackground == true &&
				g != null) {

			// The inner fill is inset by the border plus 3 px on each side, and the drop shadow,
			// e.g. a 100 px width, border 2, shadow 4 gives 86.
			this.labelItem.paintBackgroundFill(g, xOffset + borderWidth + 3, yOffset + borderWidth + 3, getBounds().width
					- 2 * borderWidth - dropShadowWidth - 6, getBounds().height - 2 * borderWidth - dropShadowWidth - 6);
		}
	}

	/**
	 * getNormalForeground overloading for graphicLabelItem, if the item is
	 * selected, return the selected foreground color.
	 * 
	 * @return selected foreground color if selected, otherwise return normal
	 *         foreground.
	 */
	public String getNormalForeground() {
		// A selected item reports its selected color as its normal foreground.
		if (isSelected()) {
			return (selectedForegroundColorPropName);
		} else {
			return (super.getNormalForeground());
		}
	}

	private String selectedForegroundColorPropName;

	/**
	 * getBorderColorHilightPropName overloading for graphicLabelItem: If the item is
	 * selected, then the border color hilight is overridden by the
	 * selectedBorderColorHilightPropName, unless the item is in a hoover state.
	 * 
	 * @return border color hilighter.
	 */
	public String getBorderColorHilightPropName() {
		// Button states 1 and 2 take rollover colors first, ahead of selection.
		if (buttonState == 2 || buttonState == 1) {
			return (rolloverBorderHilightColorPropName);
		} else if (isSelected()) {
			return (selectedBorderHilightColorPropName);
		} else {
			return (super.getBorderColorHilightPropName());
		}
	}

	/**
	 * getBorderColorPropName overloading for graphicLabelItem: If the item is
	 * selected then the border color is overridden by the
	 * selectedBorderColorPropName, unless the item is in a hoover state.
	 * 
	 * @return border color hilighter.
	 */
	public String getBorderColorPropName() {
		if (buttonState == 2 || buttonState == 1) {
			return (rolloverBorderColorPropName);
		} else if (isSelected()) {
			return (selectedBorderColorPropName);
		} else {
			return (super.getBorderColorPropName());
		}
	}

	private String rolloverBorderColorPropName;
	private String selectedBorderColorPropName;
	private String rolloverBorderHilightColorPropName;
	private String selectedBorderHilightColorPropName;

	/**
	 * getBackgroundColor overloading for graphicLabelItem: If the item is
	 * selected then the background color is overridden by the
	 * selectedBackgroundColor, unless the item is in a hoover state.
	 * 
	 * @return border color hilighter.
	 */
	public String getBackgroundColorPropName() {
		if (isSelected() && !(buttonState == 2 || buttonState == 1)) {
			return (selectedBackgroundColorPropName);
		} else {
			return (super.getBackgroundColorPropName());
		}
	}

	/**
	 * getBackgroundColor2Name overloading for graphicLabelItem: If the item is
	 * selected then the background color is overridden by the
	 * selectedGradient2ColorPropName, unless the item is in a hoover state.
	 * 
	 * @return border color hilighter.
	 */
	public String getBackgroundGradient2ColorPropName() {
		if (buttonState == 2 || buttonState == 1) {
			return (rolloverGradient2ColorPropName);
		} else if (isSelected()) {
			return (selectedGradient2ColorPropName);
		} else {
			return (getBgGradientColor2PropName());
		}
	}

	/**
	 * getBackgroundColor1Name overloading for graphicLabelItem: If the item is
	 * selected then the background color is overridden by the
	 * selectedGradient1ColorPropName, unless the item is in a hoover state.
	 * 
	 * @return border color hilighter.
	 */
	public String getBackgroundGradient1ColorPropName() {
		if (buttonState == 2 || buttonState == 1) {
			return (rolloverGradient1ColorPropName);
		} else if (isSelected()) {
			return (selectedGradient1ColorPropName);
		} else {
			return (getBgGradientColor1PropName());
		}
	}

	private String rolloverGradient1ColorPropName;
	private String rolloverGradient2ColorPropName;
	private String selectedGradient1ColorPropName;
	private String selectedGradient2ColorPropName;
	private String selectedBackgroundColorPropName;

	/**
	 * paint() Receives a handle that allows this canvas to paint on a
	 * visualization area of the screen. The graphics object will be used to
	 * draw images, outlines, borders, and text onto the area.
	 * 
	 * @param g
	 *            a graphics object with the visualization area associated
	 */
	public void paint(Graphics g, int offsetX, int offsetY) {
		if (isVisible()) {
			if (this.labelItem != null) {
				if (isSelected()) {
					setForegroundColor(getNormalForeground());
				}
				this.labelItem.setForegroundColorName(getForegroundColor());
			}

			// Execute the base class with a slight state adjustment
			if (this.buttonState == 2) {
				// In state 2 everything shifts by the shadow width and the shadow is not drawn, so
				// the button looks pressed.
				paintBackground(g, offsetX + dropShadowWidth, offsetY + dropShadowWidth);
				paintBorder(g, offsetX + dropShadowWidth, offsetY + dropShadowWidth);

				if (this.labelItem != null) {
					labelItem.paint(g, offsetX + dropShadowWidth, offsetY + dropShadowWidth);
				}
			} else {

				paintBackground(g, offsetX, offsetY);
				// Dropper
				paintBorder(g, offsetX, offsetY);
				paintBorderStyle(g, offsetX, offsetY);

				if (this.labelItem != null) {
					this.labelItem.paint(g, offsetX, offsetY);
				}

			}
		}
	}

	/**
	 * getText Returns the item's text string.
	 * 
	 * @return the item's text string
	 */
	public String getText3() {
		// Returns null when there is no inner label.
		if (this.labelItem != null) {
			return this.labelItem.getAccessibleText();
		}
		return null;
	}

	/**
	 * setOwner
	 */
	public void setOwner(PageItem owner) {
		// Do nothing
	}

	/**
	 * addToParent
	 * 
	 * @param parent
	 *            the panelReference to contain the item
	 * @param layout
	 *            the layoutConstraint for this component
	 */
	public void addToParent(Container parent, Object layout) {
		java.awt.LayoutManager manager = parent.getLayout();
		// Without a layout manager, bounds come from the configured position and preferred size;
		// index 0 puts the item in front.
		if (manager == null) {
			// Update the graphicLabelItem bounds
			setBounds(getAttrX(), getAttrY(), getPreferredSize().width, getPreferredSize().height);
			// Index 0 places this item first in the parent's children, so it is painted on top.
			parent.add(this, 0);
		} else {
			parent.add(this, layout);
		}
	}

	/**
	 * Creates a graphic label item that is neither activated nor selected
	 */
	public GraphicLabelItem() {
		super();
		this.activated = false;

		// Initialize the state variables
		rolloverGradient1ColorPropName = null;
		rolloverGradient2ColorPropName = null;
		rolloverBorderColorPropName = null;
		rolloverBorderHilightColorPropName = null;
		selectedGradient1ColorPropName = null;
		selectedGradient2ColorPropName = null;
		selectedBorderColorPropName = null;
		selectedBorderHilightColorPropName = null;
		selectedBackgroundColorPropName = null;
		selectedForegroundColorPropName = null;
		selected = false;
	}

	protected boolean selected;
	private boolean activated;
	int clickIndex = 0;
}
