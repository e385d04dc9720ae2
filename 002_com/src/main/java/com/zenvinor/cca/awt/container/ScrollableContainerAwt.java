/*
 * Wraps one page item in a scrolling frame: the item sits alone inside a ScrollPane at the center
 * of a border layout, with a Scrollbar on the east edge. init builds the pane and scrollbar, then
 * moves the item's size, position, border, background and shadow settings onto this container, so
 * the frame paints them and the item paints bare inside. Scrollbar moves set the item's y to minus
 * the scrollbar value. updateValues recomputes the scroll range from the item's display height
 * against the pane height whenever sizes change, and initSize, updateScrollableItemSize and the
 * resize listener feed it. freeAllResources releases the listener, item, pane and scrollbar and
 * drops the references.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.TextResetListener;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.Scrollbar;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.course.CourseProperties;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.util.Vector;

public class ScrollableContainerAwt extends ContainerAwt implements AdjustmentListener {

	/**
	 * Resize listener that init registers on this container; freeAllResources removes it and
	 * clears the field.
	 */
	private ComponentListener componentListener = null;
	/**
	 * Holds init's resizeItem argument.
	 */
	public boolean resizeToScrollableComp;

	/**
	 * False while the scroll pane has no height and true after initSize; while false, updateValues
	 * calls scrollbar.init again after setting values.
	 */
	private boolean sized = false;
	private Scrollbar scrollbar;
	protected ScrollPane scrollPane;

	public PageItem scrollableItem; // the item that the container scrolls -- can be a PageItem or a Container
	/**
	 * True when scrollableItem is a ContainerAwt; it picks whether the item's geometry and style
	 * are read through ContainerAwt fields or PageItemAwt accessors.
	 */
	protected boolean containerItem;

    public ScrollableContainerAwt() {
        super();
    }

    /**
     * Records only the item and its kind; the scroll pane and scrollbar are built later, by
     * init(PageItem, boolean).
     */
    public ScrollableContainerAwt(PageItem scrollableItem) {
	    super();
    	this.scrollableItem = scrollableItem;
    	if (scrollableItem instanceof ContainerAwt) {
    		containerItem = true;
	    }
    	else {
    		containerItem = false;
	    }
    }


	public boolean isScrollContainer() {
		return true;
	}

	/**
	 * Reports whether the wrapped item is a ContainerAwt, not whether this object is one.
	 */
	public boolean isContainerAwt() {
		return containerItem;
	}

	public void doLayout() {
	    super.doLayout();
	}

	/**
	 * Scrolls the least distance that brings the item into view, measured against this container's
	 * height. Example: offset 100, height 200, item y 250 and height 80 gives a bottom of 330,
	 * which is past 300, so the value becomes 130. An item above the offset is aligned to the top
	 * instead.
	 */
	public void showItem(Component item) {

		if (null == item) {
			return;
		}

		Rectangle bounds = item.getBounds();
		int offset = getScrollbarValue();
		int height = this.getBounds().height;

		if (bounds.y < offset) {

			this.setScrollbarValue(bounds.y);
			this.clippedPaint();
		}else {

			int botSide = bounds.y + bounds.height;
			if (botSide > offset + height) {
				setScrollbarValue(botSide - height);
				clippedPaint();
			}
		}
	}

	/**
	 * The full releases run before freePageResources, because freePageResources nulls the item,
	 * scrollbar and pane references those calls need.
	 */
	public void freeAllResources() {
		if (componentListener != null) {
			this.removeComponentListener(componentListener);
			componentListener = null;
		}

		super.freeAllResources();

		if (scrollableItem != null) {
			scrollableItem.freeAllResources();
		}

		if (scrollbar != null) {
			scrollbar.freeAllResources();
		}

		if (scrollPane != null) {
			scrollPane.freeAllResources();
		}

		freePageResources();

	}

	public void freePageResources() {
		super.freePageResources();

		if (scrollableItem != null) {
			scrollableItem.freePageResources();
			scrollableItem = null;
		}

		if (scrollbar != null) {
			scrollbar.freePageResources();
			scrollbar = null;
		}

		if (scrollPane != null) {
			scrollPane.freePageResources();
			scrollPane = null;
		}
	}

	/**
	 * Requires init to have created the scrollbar.
	 */
	public void setScrollbarValue(int value) {
		scrollbar.setValue(value);
	}

	public int getScrollbarValue() {
		return scrollbar.getValue();
	}

	public ScrollableContainerAwt getScrollContainer() {
		return this;
	}

	/**
	 * Moves the item so that scrollbar value v puts its top at -v, for example v 40 gives y -40.
	 * The item keeps its width, and its height is set to the item's display height.
	 */
	public void adjustmentValueChanged(AdjustmentEvent arg1) {

		int yPos = -1 * arg1.getValue();
		int displayHeight = ((com.zenvinor.cca.awt.ScrollableContainer)scrollableItem).getDisplayHeight();

		Component comp = (Component)scrollableItem;
		comp.setBounds(0, yPos, comp.getBounds().width, displayHeight);
	}

	/**
	 * Mode 0 scrolls to the top, 1 scrolls to min(max, the item's in-view y), and any other value
	 * keeps the larger of the current value and that y. The mode applies in full only when the
	 * range has not shrunk. Example: pane height 200 and display height 500 give max 300. If the
	 * old maximum was 400 and the old value 250, the value stays 250. An old value of 350 goes to
	 * 0 in mode 0 and to 300 otherwise.
	 */
	public void updateValues(int scrollToBottom) {

		if (scrollbar == null) {
			return;
		}
		if (scrollableItem != null) {
			// Hidden text gets no visible scrollbar; any other item shows it.
			if (scrollableItem instanceof TextItem2 && ((TextItem2)scrollableItem).isHideText()) {
				scrollbar.setVisible(false);
			}
			else {
				scrollbar.setVisible(true);
			}
		}
		int scrollHeight = scrollPane.getBounds().height;
		// A pane with no height yet cannot define a range, so sized is cleared so that the next
		// pass re-inits the scrollbar.
		if (scrollHeight <= 0) {
			sized = false;
			return;
		}

		int availableDisplayHeight = ((com.zenvinor.cca.awt.ScrollableContainer)scrollableItem).getDisplayHeight();
		// Negative in-view positions are clamped to 0 so they never push the value below the
		// range.
		int kidGrowthHeight = Math.max(0, ((com.zenvinor.cca.awt.ScrollableContainer)scrollableItem).getScrollItemInViewY());

		// the maximum value (where the thumb is at its extreme "down" position)
		int displayHeight = availableDisplayHeight > 0 ? availableDisplayHeight : scrollHeight;
		int yMax = displayHeight - scrollHeight;

		int availableValue = scrollbar.getMaximum();
		int maxValue = yMax > 0 ? yMax : 0;

		int oldValue = scrollbar.getValue();

		// The range shrank; a page set to scroll-grow follows the item's in-view y, and other
		// pages keep the old value when it still fits.
		if (maxValue < availableValue) {
			if (getParentPage() != null && getParentPage().isPageScrollGrow()) {
				scrollbar.setValues(Math.min(maxValue, kidGrowthHeight), 1, 0, maxValue);
			}
			else {
				if (oldValue < maxValue) {
					scrollbar.setValues(oldValue, 1, 0, maxValue);
				}
				else { // the page has shrunk -- keep the thumb aligned with the bottom....
					if (scrollToBottom == 0) {
						scrollbar.setValues(0, 1, 0, maxValue);
					}
					else {
						scrollbar.setValues(maxValue, 1, 0, maxValue);
					}
				}
			}
			}
		else {

			if (maxValue >= availableValue) {
				switch (scrollToBottom){

					case 0: scrollbar.setValues(0, 1, 0, maxValue);
							break;

					case 1: scrollbar.setValues(Math.min(maxValue, kidGrowthHeight), 1, 0, maxValue);
							break;

					default: scrollbar.setValues(Math.max(scrollbar.getValue(), kidGrowthHeight), 1, 0, maxValue);

				}
			}
		}

		// now adjust the y loc based on the offset (current value) & available display height for the inner component

		int contentYPosition = -scrollbar.getValue();
		// Width is the item's attribute width when positive, otherwise its preferred width.
		int compWidth = 0;

		if (containerItem) {
			int attrCompWidth = (int)((ContainerAwt)scrollableItem).attrWidth;
			compWidth = attrCompWidth > 0 ? attrCompWidth : ((ContainerAwt)scrollableItem).getPreferredWidth();
		}
		else {
			int attrCompWidth = (int)((PageItemAwt)scrollableItem).getAttrWidth();
			compWidth = attrCompWidth > 0 ? attrCompWidth : ((PageItemAwt)scrollableItem).getPreferredSize().width;

		}
		// Height is the raw display height, even when updateValues fell back to the pane height to
		// compute the range.
		scrollableItem.setBounds(0, contentYPosition, compWidth, availableDisplayHeight);
		scrollableItem.clippedPaint();

		if (!sized) {
			scrollbar.init();
		}

		scrollbar.clippedPaint();
	}


	/**
	 * Re-sizes only when the scrollbar's getHeight and bounds height disagree, and then uses mode
	 * 2, so the current position is kept.
	 */
	public void updateSize() {

		if (scrollbar != null) {
			if (scrollbar.getHeight() != scrollbar.getBounds().height) {
				initSize(false);
			}
		}
	}

	/**
	 * Scrolls only when the span startY to endY is not already visible, putting startY at the top
	 * and keeping the current maximum.
	 */
	public void scroll(int startY, int endY) {

		boolean visible = scrollbar.isVisibleY(startY, endY, this.getBounds().height);
		if (!visible) {
			scrollbar.setValues(startY, 1, 0, scrollbar.getMaximum());
			scrollableItem.clippedPaint();
			scrollbar.clippedPaint();
		}
	}


	/**
	 * true maps to mode 0 and false to mode 1 of updateValues(int).
	 */
	public void updateValues(boolean scrollToVeryBottom) {
		if (scrollToVeryBottom) {
			updateValues(0);
		}
		else {
			updateValues(1);
		}
	}
	public void resetVisibility() {
		super.resetVisibility();
		if (scrollableItem != null) {
			// Only hiding is handled here; showing the scrollbar again is left to updateValues.
			if (scrollableItem instanceof TextItem2) {
				if (((TextItem2)scrollableItem).isHideText()) {
					scrollbar.setVisible(false);
				}
			}
		}

		fitItemWidth();
	}

	/**
	 * Marks the container as sized before updating; scrollToTop selects mode 0, otherwise mode 2
	 * keeps the position while following growth.
	 */
	public void initSize(boolean scrollToTop) {

		if (scrollbar != null) {
			scrollbar.init();
		}

		sized = true;
		if (scrollToTop) {
			updateValues(0);
		}
		else {
			updateValues(2);
		}
	}

	public void initSize() {

		initSize(true);
	}

	public ScrollPane getScrollPane() {
		return scrollPane;
	}


	/**
	 * Must run before initContainerProps, because it reads the item's attribute height, which
	 * initContainerProps later zeroes on a container item.
	 */
	private void createScrollPane() {

		// Built through ItemFactory by class name and tied to this container by initPane before
		// any styling.
		scrollPane = (ScrollPane)com.zenvinor.cca.awt.ItemFactory.instantiate("com.zenvinor.cca.awt.container.ScrollPane");
		scrollPane.initPane(this);
		scrollPane.setPosition("center"); // we want it to expand and contract with container

		scrollPane.containerData = new CourseNode();
		scrollPane.attributes = new CourseProperties();

		// The pane gets its own empty node and properties: no layout, no background and zero
		// insets, so its single child, the item, is placed only by updateValues and
		// adjustmentValueChanged.
		scrollPane.attributes.setStyle("layout", "null"); // we don't do layout on ScrollPane -- only layout the scrollableComponent
		scrollPane.attributes.setStyle("container.paintBackground", "false");
		scrollPane.attributes.setStyle("container.insetX", "0"); // all inset is taken care of in the course file -- so we contain its container tightly
		scrollPane.attributes.setStyle("container.insetY", "0"); // all inset is taken care of in the course file -- so we contain its container tightly

		scrollPane.containerData.setProperties(scrollPane.attributes);

		// The item is the pane's only child.
		scrollPane.childComponents = new Vector<Component>();
		scrollPane.childComponents.addElement(scrollableItem);

		scrollPane.init(scrollPane.containerData);

		// give the scroll pane the attribute height of the scrollable item so that it stretches fully
		if (containerItem) {
			scrollPane.setAttrHeight(((ContainerAwt)scrollableItem).attrHeight);
	    }
    	else {
    		PageItemAwt scrollItem = (PageItemAwt)scrollableItem;
    		scrollPane.setAttrHeight(scrollItem.getAttrHeight());
	    }
	}

	public Scrollbar getScrollBar() {
		return scrollbar;
	}

	/**
	 * Uses the accessible scrollbar class (the scrollbar's own class, as for every class the
	 * accessibility table names) only when accessibility is available and the 508 flag is set. If instantiation fails, the exception is swallowed and scrollbar stays null, so the
	 * init call that follows throws.
	 */
	private void createScrollbar() {

		final String SCROLLBAR_CLASS_NAME = "com.zenvinor.cca.awt.item.Scrollbar";
        final String SCROLLBAR_ACC_CLASS_NAME = "com.zenvinor.cca.awt.item.Scrollbar";
        String className = SCROLLBAR_CLASS_NAME;

        if (PlayerContext.getInstance().isAccessibleAvailable() && CourseSettings.getInstance().isFlagSet(
                "SECTION_508_MODE")) {
            className = SCROLLBAR_ACC_CLASS_NAME;
        }

		try {
			scrollbar = (Scrollbar)Class.forName(className).newInstance();
		}
		catch (Exception e) {}

		scrollbar.init(new Asset());
		scrollbar.addAdjustmentListener(this);
		// Placed in the east slot of this container's border layout; the pane holds the center.
		scrollbar.setPosition("east");
		// One arrow step moves 15 and one block step moves 105 scroll units.
		scrollbar.setUnitIncrement(15);
		scrollbar.setBlockIncrement(105);
	}

	/**
	 * Moves the item's visual frame to this container and turns it off on the item, so it is drawn
	 * once, around the scrolled area instead of inside it.
	 */
	private void transferItemStyle() {
		
		if (containerItem) {
			// make the ScrollableContainerAwt (the parent) paint that stuff that
			// the course file was going to paint for the scrollable item

			// corners
			attributes.setStyle("container.makeRound", ((ContainerAwt)scrollableItem).roundCorners ? "true" : "false");

			// border
			attributes.setStyle("container.border", ((ContainerAwt)scrollableItem).paintBorder ? "true" : "false");
			((ContainerAwt)scrollableItem).setPaintBorder(false);

			// Corner radius and color are copied but not cleared on the item; only the border flag
			// and widths are reset.
			attributes.setStyle("border.cornerRadius", Integer.toString(((ContainerAwt)scrollableItem).borderCornerRadius));
			attributes.setStyle("border.color", ((ContainerAwt)scrollableItem).getBorderColorPropName());

			// ContainerAwt with .topOnlyBorder
			attributes.setStyle("container.border.topOnly", ((ContainerAwt)scrollableItem).topOnlyBorder ? "true" : "false");

			attributes.setStyle("border.width", Integer.toString(((ContainerAwt)scrollableItem).getBorderWidth()));
			// With a top-only border, the top border width replaces the general width in this
			// container's style.
			if (((ContainerAwt)scrollableItem).topOnlyBorder)
				attributes.setStyle("border.width",Integer.toString(((ContainerAwt)scrollableItem).topBorderWidth));
			((ContainerAwt)scrollableItem).borderWidth = 0;
			((ContainerAwt)scrollableItem).topOnlyBorder = false;
			((ContainerAwt)scrollableItem).topBorderWidth = 0;

			// background
			attributes.setStyle("container.paintBackground", ((ContainerAwt)scrollableItem).paintBackground ? "true" : "false");
			if (((ContainerAwt)scrollableItem).paintBackground) {
				attributes.setStyle("container.paintBackground", ((ContainerAwt)scrollableItem).paintBackground ? "true" : "false");
				attributes.setStyle("container.background.default", "false");
				attributes.setStyle("container.background.color", ((ContainerAwt)scrollableItem).getBackgroundColorPropName());
				attributes.setStyle("container.background.fill", Integer.toString(((ContainerAwt)scrollableItem).getBgFill()));

				// For fill value 2 the two gradient color names are copied; for 3 the background
				// image objects, including the left, right and center pieces, are moved to this
				// container and nulled on the item.
				if (((ContainerAwt)scrollableItem).getBgFill() == 2) {
					attributes.setStyle("container.background.gradColor.1", ((ContainerAwt)scrollableItem).getBgGradientColor1PropName());
					attributes.setStyle("container.background.gradColor.2", ((ContainerAwt)scrollableItem).getBgGradientColor2PropName());
				}
				else
				if (((ContainerAwt)scrollableItem).getBgFill() == 3) {
					this.setBgImageObj(((ContainerAwt)scrollableItem).bgImageObj);
					((ContainerAwt)scrollableItem).setBgImageObj((TrackedImage)null);
					attributes.setStyle("container.background.image.scale", ((ContainerAwt)scrollableItem).scaleBgImage ? "true" : "false");

					this.leftImage = ((ContainerAwt)scrollableItem).leftImage;
					((ContainerAwt)scrollableItem).leftImage = null;
					this.rightImage = ((ContainerAwt)scrollableItem).rightImage;
					((ContainerAwt)scrollableItem).rightImage = null;
					this.centerImage = ((ContainerAwt)scrollableItem).centerImage;
					((ContainerAwt)scrollableItem).centerImage = null;
				}
				((ContainerAwt)scrollableItem).setPaintBackground(false);
			}

			// dropShadow
			attributes.setStyle("container.dropShadow", ((ContainerAwt)scrollableItem).paintShadow ? "true" : "false");
			// Shadow settings are copied only when a shadow is painted; the item's shadow is then
			// switched off and its width zeroed.
			if (((ContainerAwt)scrollableItem).paintShadow) {
				attributes.setStyle("dropShadow.width", Integer.toString(((ContainerAwt)scrollableItem).shadowWidth));
				attributes.setStyle("dropShadow.offset.x", Integer.toString(((ContainerAwt)scrollableItem).shadowOffsetX));
				attributes.setStyle("dropShadow.offset.y", Integer.toString(((ContainerAwt)scrollableItem).shadowOffsetY));
				attributes.setStyle("dropShadow.color1", ((ContainerAwt)scrollableItem).getTopShadowColorPropName());
				attributes.setStyle("dropShadow.color2", ((ContainerAwt)scrollableItem).getBottomShadowColorPropName());
				attributes.setStyle("dropShadow.transparency", Integer.toString(((ContainerAwt)scrollableItem).topShadowTransparency));
				attributes.setStyle("dropShadow.transparency2", Integer.toString(((ContainerAwt)scrollableItem).bottomShadowTransparency));
				((ContainerAwt)scrollableItem).setPaintShadow(false);
				((ContainerAwt)scrollableItem).shadowWidth = 0;
			}

		}

		// ==================================== END CONTAINER LOGIC  ====================================


		else { // non-container item -- deal with all the style props of which it has a direct counterpart
				//             -- for container props that don't map we give the container the defaults
				//             -- leaving sufficient state for the container & pageItem to get along

			attributes.setStyle("container.border", ((PageItemAwt)scrollableItem).getPaintBorder() ? "true" : "false");
			((PageItemAwt)scrollableItem).setPaintBorder(false);
			// For a plain item only the border flag, width and color have counterparts; the rest
			// of this container's style stays at its defaults.
			attributes.setStyle("border.width", Integer.toString(((PageItemAwt)scrollableItem).getBorderWidth()));
			((PageItemAwt)scrollableItem).setBorderWidth(0);
			attributes.setStyle("border.color", ((PageItemAwt)scrollableItem).getBorderColorPropName());
		}
	}

	/**
	 * Requires createScrollPane and createScrollbar to have run, since both become this
	 * container's children here.
	 */
	private void initContainerProps() {

		containerData = new CourseNode();
		attributes = new CourseProperties();

		attributes.setStyle("layout", "border");
		attributes.setStyle("container.padX", "0");
		attributes.setStyle("container.padY", "0");

		// The inset keys are first cleared, then filled from the item's scrollcontainer.inset.*
		// styles; "0" is used only when the item has no attributes.
		attributes.setStyle("container.inset.top", null);
		attributes.setStyle("container.inset.bottom", null);
		attributes.setStyle("container.inset.left", null);
		attributes.setStyle("container.inset.right", null);

		//-- insets: use the scrollable item's scrollcontainer.inset.* attributes over the container's
		String insetLeft = "0", insetRight = "0", insetTop = "0", insetBottom = "0";
		if (scrollableItem.getAttributes() != null) {
			insetLeft = scrollableItem.getAttributes().getStyleString("scrollcontainer.inset.left");
			insetRight = scrollableItem.getAttributes().getStyleString("scrollcontainer.inset.right");
			insetTop = scrollableItem.getAttributes().getStyleString("scrollcontainer.inset.top");
			insetBottom = scrollableItem.getAttributes().getStyleString("scrollcontainer.inset.bottom");
		}
		attributes.setStyle("container.inset.left", insetLeft);
		attributes.setStyle("container.inset.right", insetRight);
		attributes.setStyle("container.inset.top", insetTop);
		attributes.setStyle("container.inset.bottom", insetBottom);
		//-- end ScrollContainer insets

		// A non-container item's border is read here, before transferItemStyle clears it on the item.
		boolean paintBorder = !containerItem && ((PageItemAwt)scrollableItem).getPaintBorder();
		int borderWidth = containerItem ? 0 : ((PageItemAwt)scrollableItem).getBorderWidth();

		transferItemStyle();

		// check if ContainerAwt or just PageItemAwt style

		if (containerItem) { // a ContainerAwt
			// Each size and position value moves to this container and is zeroed on the item, so
			// the item fills its pane at 0,0 instead of being sized and placed again inside it.
			attributes.setStyle("width", Double.toString(((ContainerAwt)scrollableItem).attrWidth));
			((ContainerAwt)scrollableItem).setAttrWidth(0.0);
			attributes.setStyle("width.min", Double.toString(((ContainerAwt)scrollableItem).attrWidthMin));
			((ContainerAwt)scrollableItem).attrWidthMin = 0;
			attributes.setStyle("height", Integer.toString(((ContainerAwt)scrollableItem).attrHeight));
			((ContainerAwt)scrollableItem).setAttrHeight(0);
			attributes.setStyle("height.max", Integer.toString(((ContainerAwt)scrollableItem).heightMax));
			((ContainerAwt)scrollableItem).heightMax = 0;
			attributes.setStyle("height.min", Integer.toString(((ContainerAwt)scrollableItem).heightMin));
			((ContainerAwt)scrollableItem).heightMin = 0;
			attributes.setStyle("x", Integer.toString(((ContainerAwt)scrollableItem).attrX));
			((ContainerAwt)scrollableItem).attrX = 0;
			attributes.setStyle("y", Integer.toString(((ContainerAwt)scrollableItem).attrY));
			((ContainerAwt)scrollableItem).attrY = 0;
			((ContainerAwt)scrollableItem).computeInsets();
			((ContainerAwt)scrollableItem).setLocation(0, 0);
	    }
    	else { // a PageItemAwt
    		// A plain item keeps its own size; it is only copied to this container.
    		double width = ((PageItemAwt)scrollableItem).getAttrWidth();
    		int height = ((PageItemAwt)scrollableItem).getAttrHeight();

    		attributes.setStyle("width", Double.toString(width));
			attributes.setStyle("height", Integer.toString(height));

			// The border is now painted by this container, so the item shrinks by two border
			// widths: width 300 with border 2 gives 296.
			if (paintBorder && width > 0) {
				((PageItemAwt)scrollableItem).setAttrWidth(width - borderWidth * 2);
			}

			if (paintBorder && height > 0) {
				((PageItemAwt)scrollableItem).setAttrHeight(height - borderWidth * 2);
			}
    	}

    	// set position
		attributes.setStyle("position", scrollableItem.getPosition());
		// Position and order come from the item, so this container takes the item's slot in the
		// parent's layout.
		attributes.setAttribute("order", Integer.toString(scrollableItem.getOrder()));

		containerData.setProperties(attributes);

		// Added in this order, pane first and scrollbar second, before the default child layout
		// and the parent init run.
		childComponents = new Vector<Component>();
		childComponents.addElement(scrollPane);
		childComponents.addElement(scrollbar);

		layoutChildrenDefault(childComponents);

		super.init(containerData);
	}

	public void paint(Graphics g) {

		if (containerItem) {
			// Only a container item with a negative bounds width is fixed here, by taking the
			// pane's width before painting.
			if ((scrollableItem != null) && scrollableItem.getBounds().width < 0) {
				if (scrollableItem.getBounds().width != scrollPane.getBounds().width) {
					((ContainerAwt)scrollableItem).setAttrWidth(scrollPane.getBounds().width);
					scrollableItem.setBounds(0, 0, scrollPane.getBounds().width, scrollableItem.getBounds().height);
				}
			}
		}
		super.paint(g);
	}

	/**
	 * A width change also resets the item's height and revalidates. After page setup, mode 2 keeps
	 * the position; during setup, or with no parent page, the view returns to the top.
	 */
	public void updateScrollableItemSize(double newWidth) {

		if (containerItem) {

			if (((ContainerAwt)scrollableItem).getAttrWidth() != newWidth) {
				((ContainerAwt)scrollableItem).setAttrWidth(newWidth);
				scrollableItem.setBounds(0, 0, (int)newWidth, scrollableItem.getBounds().height);
				((ContainerAwt)scrollableItem).resetHeight(); // force recompute of height incorporating current size height
				validate();
			}
		}

		if (getParentPage() != null && !getParentPage().isInSetup()) {
			updateValues(2);
		}
		else {
			updateValues(0);
		}
	}

	/**
	 * Only a container item is resized, to the pane's current width, and the scrollbar is
	 * re-inited after the range update.
	 */
	private void fitItemWidth() {

		if (containerItem && scrollableItem != null) {
			updateScrollableItemSize(scrollPane.getBounds().width);

			if (scrollbar != null) {
				scrollbar.init();
			}
		}
	}

	// call this method after the scrollable item has been set up with all attributes

	public void init(PageItem scrollableComp, boolean resizeItem) {

		// The order matters: the pane must read the item's height before it is moved, the
		// scrollbar must exist before the text item attaches to it and before it becomes a child,
		// and the resize listener comes last, once everything is built.
		scrollableItem = scrollableComp;

		if (scrollableComp instanceof ContainerAwt) {
			containerItem = true;
		}
		else {
			containerItem = false;
		}

		resizeToScrollableComp = resizeItem;

		createScrollPane();
		createScrollbar();

		if (scrollableItem instanceof TextItem2) {
	    	((TextItem2)scrollableItem).attachScrollbar(scrollbar);
	    }

		initContainerProps();

		validate();

		// A text reset listener gets a TextResetUpdater queued on it, tied to this container.
		if (scrollableItem instanceof TextResetListener) {
			TextResetListener textItem = (TextResetListener)scrollableItem;
			textItem.queueRunnable(new TextResetUpdater(this, textItem));
		}

		componentListener = new ScrollableResizeListener(this);

		this.addComponentListener(componentListener);
	}

	/**
	 * Gives other code in this package a route to the private fitItemWidth.
	 */
	static void fitItemWidthOf(ScrollableContainerAwt container) {
		container.fitItemWidth();
	}

}
