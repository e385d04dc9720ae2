package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.LayeredPanel;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.ScrollPane;
import com.zenvinor.cca.awt.container.ScrollableContainerAwt;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;
import javax.swing.SizeSequence;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

/**
 * TextAreaItem is a class that extends JTextArea and implements various interfaces to interact with a parent ScrollPane
 * 
 */
public class TextAreaItem extends JTextArea implements ItemOrder,
		FocusListener, CaretListener, KeyListener, FocusableContent,
		PageItemApi, ItemVisibility {

	protected int zOrder;
	protected int tabOrder;
	protected int tabAndReadOrder;
	protected boolean selectAllOnFocus;
	protected String backgroundColor;
	protected String foregroundColor;
	/**
	 * The visibility that resetVisibility restores, set through setEditing.
	 */
	boolean visibleFlag;
	protected int order; // Order number of item
	InputTextItem2 scrollInfo;
	/**
	 * Row heights are rebuilt on the next scrollable paint only while this is set.
	 * invalidateLayout and freePageResources set it.
	 */
	private boolean needsMeasure;
	protected SizeSequence rowSizes; // stores line heights
	ResizeRefreshListener scrollListener;
	/**
	 * Pixel y of the caret's row as given by modelToView, not a line index.
	 */
	int caretLine; // stores caret image line
	Scrollbar scrollBar;
	/**
	 * Truncated to int and used as a pixel width. Anything below 1 falls back to the parent's
	 * width.
	 */
	double widthRatio;
	int fixedWidth;
	int minHeight;
	int extraSpace = 0;

	/**
	 * Retrieves the foreground color of the TextAreaItem
	 * 
	 * @return the foreground color {@see java.lang.String}
	 */
	public String getForegroundColor() {
		return foregroundColor;
	}

	/**
	 * Sets the foreground color hint of the TextAreaItem
	 * 
	 * @param hint {@see java.lang.String}
	 */
	public void setHint(String hint) {
		// The hint is stored as the foreground color name, and paintComponent resolves it on each
		// paint.
		foregroundColor = hint;
	}

	/**
	 * Retrieves the background color hint of the TextAreaItem
	 * 
	 * @return {@see java.lang.String}
	 */
	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Sets the background color hint of the TextAreaItem
	 * @param label {@see java.lang.String}
	 */
	public void setLabel(String label) {
		// The label is stored as the background color name, and paintComponent resolves it on each
		// paint.
		backgroundColor = label;
	}

	/**
	 * Invoked when a key is {@see java.awt.event.KeyEvent} typed.
	 */
	public void keyTyped(KeyEvent event) {

	}

	/**
	 * {@ see keyTyped}
	 */
	public void keyReleased(KeyEvent e) {

	}

	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_TAB:
			// Consumed so the Tab never reaches the document. An unmodified Tab moves focus
			// forward; any modifier, such as Shift, moves it back.
			e.consume();
			if (e.getModifiers() == 0) {
				transferFocus();
			} else {
				SkinUtil.transferFocusBack(this);
			}
			return;
		}
	}

	/**
	 * Responds to caret movement and if necessary scrolls the entire item.
	 * 
	 */
	public void caretUpdate(CaretEvent ce) {
		int caretPos = ce.getDot();
		Rectangle newPos = null;
		try {
			// A position that can't be mapped leaves newPos null, and nothing scrolls.
			newPos = modelToView(caretPos);
		} catch (BadLocationException badLoc) {
		}
		if (newPos != null && caretLine != newPos.y) {
			// Comparing row tops picks the direction: moving up keeps the row's top visible,
			// moving down keeps its bottom visible.
			if (caretLine > newPos.y) // caret moving up
				scrollToRowTop(newPos.y);
			else
				// caret moving down
				scrollToRowBottom(newPos.y);

			caretLine = newPos.y;
		}
	}

	/** Response to the focus lost event */
	public void focusLost(FocusEvent e) {
		// Collapses the selection to the start of the text when focus leaves.
		select(0, 0);
	}

	/** Response to the focus gained event */
	public void focusGained(FocusEvent e) {
		// Whole-text selection on focus is switched on through setHighlighted.
		if (selectAllOnFocus) {
			selectAll();
			repaintBounds();
		}

	}

	/**
	 * Updates the cursor location
	 * 
	 */
	protected void updateCaretLine() {
		int caretPos = getCaret().getDot();
		Rectangle newPos = null;
		try {
			newPos = modelToView(caretPos);

		} catch (BadLocationException e) {

		}
		if (newPos != null)
			caretLine = newPos.y;

	}

	/**
	 * Frees all the resources in the page 
	 */
	public void freeAllResources() {
		freePageResources();

	}

	/**
	 * Frees all the resources in the page, those related to "scroll" fuctionality. 
	 */
	public void freePageResources() {
		// Scroll listeners are removed only when the item is scrollable, matching
		// installListeners. Afterwards scrollInfo is null, so painting, sizing and scrolling must
		// not run on this instance again.
		removeKeyListener(this);
		if (scrollInfo != null && scrollInfo.isScrollable()) {
			getDocument().removeDocumentListener(scrollListener);
			removeComponentListener(scrollListener);
			removeCaretListener(this);
			removeFocusListener(this);
			scrollListener = null;
		}
		scrollInfo = null;
		rowSizes = null;
		needsMeasure = true;
		scrollBar = null;

	}

	/** Scrolls down once the bottom pixel of current row is beyond 
	 * the bottom of the visible portion of the text area.
	 * 
	 * @param cursorPos -- the position of the caret 
	 */
	protected void scrollToRowBottom(int cursorPos) {

		// Requires a ScrollPane parent; otherwise scrollBar stays null.
		getScrollBar2();

		int sbValue = scrollBar.getValue(); // line at top of scroll area
		int bottom = sbValue + scrollBar.getHeight(); // bottom pixel of
														// scroll area
		int topOrigin = cursorPos; // top pixel of current row
		int bottomOrigin = topOrigin + getRowHeight(); // bottom pixel of
														// current row
		int spaceBelow = getHeight() - bottomOrigin;

		// Example: value 100 and bar height 200 give a bottom of 300. A row at 290 with height 20
		// ends at 310, so the value becomes 110, unless the space below the row is within offsetY,
		// in which case it jumps to the maximum.
		if (bottomOrigin > bottom) { // if the bottom pixel of the current row
										// is below the viewable text area

			// the current row has fallen off the bottom of the visible scroll
			// area -- scroll down enough to bring it back on.
			if (spaceBelow <= scrollInfo.getOffsetY()) {
				// we need to scroll to the very bottom
				scrollBar.setValue(scrollBar.getMaximum());
			} else {
				// reposition bottom of cursor row to the bottom pixel of the
				// viewable text area
				int delta = bottomOrigin - bottom;
				int newValue = sbValue + delta;
				scrollBar.setValue(newValue);
			}

			scrollBar.clippedPaint();
		}
	}

	/** Scrolls up once the top pixel of a text row is above 
	 * the top of the visible portion of the text area.
	 * 
	 * @param the position of the red line (caret)
	 */
	protected void scrollToRowTop(int cursorPos) {

		getScrollBar2();

		int sbValue = scrollBar.getValue();
		if (sbValue == 0) {
			return; // already at the top
		}
		if (cursorPos < sbValue) {
			int spaceAbove = cursorPos;
			// A row within offsetY of the top snaps to the minimum instead of to the row.
			if (spaceAbove <= scrollInfo.getOffsetY()) {
				// move to the very top
				scrollBar.setValue(scrollBar.getMinimum());
			} else {
				scrollBar.setValue(cursorPos);
			}
			scrollBar.clippedPaint();
		}
	}

	/** Gets the Scrollbar object used by the scroll pane
	 * @return the Scrollbar, null if there are no scrollbars.
	 */
	protected Scrollbar getScrollBar2() {
		if (scrollBar == null) {
			Container parent = getParent();
			if (parent != null && parent instanceof ScrollPane) {
				scrollBar = ((ScrollPane) parent).getScrollableContainerAwt()
						.getScrollBar();
			}
		}
		return scrollBar;
	}

	/** Determines the pixel height of this row
	 * @return the height in pixels.
	 */
	private int measureRow(int line) {
		// location is the row's start as summed so far, plus offsetY. The height runs from there
		// to the bottom of the row's last character, so a wrapped line covers all its visual rows.
		// Example: location 44 and a last character at y 60 with height 16 give a height of 32.
		int location = rowSizes.getPosition(line) + scrollInfo.getOffsetY();
		int height = getRowHeight();

		// The method below throws an exception if there are no
		// characters.
		try {
			Rectangle coord = modelToView(getDocument().getDefaultRootElement()
					.getElement(line).getEndOffset() - 1);

			if (coord != null) {
				height = (coord.y) - (location) + coord.height;
			}

		} catch (BadLocationException e3) {
		}
		return height;
	}

	/** Overload paint method so we can set items, draw border, etc. 
	 * @param graphics 
	 */
	public void paintComponent(Graphics g) {
		// See if it needs color applied
		if (getBackgroundColor() != null) {
			// Apply the color
			setBackground(PlayerContext.getInstance().getColorWithFallback(
					getBackgroundColor()));
		}
		if (getForegroundColor() != null) {
			// Apply the color
			setForeground(PlayerContext.getInstance().getColorWithFallback(
					getForegroundColor()));
		}

		// scrollInfo must be set. The border is drawn and rows are measured before the text
		// paints.
		scrollInfo.applyBorder(g);
		if (scrollInfo.isScrollable())
			updateRowSizes();

		super.paintComponent(g);
	}

	/**
	 * Sums the sizes of all items in the sequence by calling getSize
	 *  for each entry in the sequence.
	 * 
	 * @param seq
	 *            {@see javax.swing.SizeSequence}
	 * @return the sum {@see java.lang.Integer}
	 */
	protected int totalSize(SizeSequence seq) {
		int totalH = 0;
		ScrollableContainerAwt sc = null;
		if (seq != null) {
			// A null sequence counts as 0, so the first measurement looks like growth.
			int[] heights = seq.getSizes();
			for (int i = 0; i < heights.length; i++)
				totalH += heights[i];

			return totalH;
		} else
			return totalH;

	}

	/**
	 * Retrieves the reference to ScrollableContainerAwt stored in the
	 * ScrollPanel housing the component
	 */
	protected ScrollableContainerAwt getScrollableContainer() {
		ScrollableContainerAwt sc = null;

		// Assumes a scrollable item always sits in a ScrollPane; returns null otherwise.
		if (scrollInfo.isScrollable())
			sc = ((ScrollPane) getParent()).getScrollableContainerAwt();
		return sc;
	}

	/**
	 * Updates the row sizes in case they have changed
	 * 
	 */
	protected void updateRowSizes() {
		if (needsMeasure) {
			int lines = getLineCount();
			SizeSequence oldSequence = rowSizes;

			rowSizes = new SizeSequence(lines);
			// Rows must be measured in ascending order, because measureRow reads this row's
			// position, which sums only the rows already set.
			for (int i = 0; i < lines; i++) {
				rowSizes.setSize(i, measureRow(i));
			}
			// The caret row is refreshed first so that updateValues and the scroll below use its
			// current y.
			updateCaretLine();

			int oldSize = totalSize(oldSequence);
			int newSize = totalSize(rowSizes);

			// On the first measurement or a changed total, the container is updated. Then growth
			// keeps the caret row at the bottom and shrinkage keeps it at the top.
			if (oldSequence == null || oldSize != newSize) {
				getScrollableContainer().updateValues(caretLine);

				if (newSize > oldSize) {
					scrollToRowBottom(caretLine);
				} else {
					scrollToRowTop(caretLine);
				}
			}
			needsMeasure = false;
		}
	}

	/**
	 *  If the settings use local colors, the caret is drawn in the
	 *   system text color.
	 */
	protected void applyCaretColor() {
		if (PlayerContext.useLocalColors()) {
			this.setCaretColor(SystemColor.textText);
		}
	}

	/**
	 * Used by methods to invalidate the current layout
	 * 
	 */
	void invalidateLayout() {
		needsMeasure = true;
		revalidate();
		repaint();
	}

	/**
	 * Clears the text of the TextArea.
	 * 
	 */
	public void clearSelection() {
		this.setText("");

	}

	/**
	 * Replaces the text of the TextArea
	 * @param text {@see java.lang.String}
	 */
	public void appendText(String text) {
		this.setText(text);

	}

	/**
	 * Replaces the text value of the TextArea
	 * @param text {@see java.lang.String}
	 */
	public void setTextValue(String text) {
		this.setText(text);
	}

	/**
	 * Retrieves the text value currently in the TextArea
	 * 
	 * @return the text value {@see java.lang.String}
	 */
	public String getTextValue() {
		return this.getText();

	}

	/**
	 * Reports whether the TextAreaItem is showing; false while painting is suppressed.
	 * 
	 * @return true if the item is showing. {@see java.lang.Boolean}
	 */
	public boolean isShowing() {
		// suppressPaint is shared, so every item reports not showing while it is set.
		if (!BufferedContainer.suppressPaint)
			return super.isShowing();
		else
			return false;
	}

	public boolean isDisplayedOnTop() {
		return false;
	}

	/**
	 * Retrieves the total height of all rows plus the vertical offsets
	 * 
	 * @return the height {@see java.lang.Integer}
	 */
	public int getTextHeight() {
		int height = 0;
		height = totalSize(rowSizes);
		// Example: rows of 16, 32 and 16 with offsetY 4 give 64 + 8 = 72.
		height += 2 * scrollInfo.getOffsetY();
		return height;
	}

	/**
	 * Retrieves the preferred height of the TextAreaItem
	 * 
	 * @return the height {@see java.lang.Integer}
	 */
	public int getPreferredHeight() {
		int preferredHeight = 0;
		// Non-scrollable items ignore their text height and use minHeight, which is set by
		// setCursorPosition.
		if (scrollInfo.isScrollable())
			preferredHeight = Math.max(minHeight, getTextHeight());
		else
			preferredHeight = minHeight; 
		return preferredHeight;
	}

	/**
	 * The getParentWidth method is used to get the width of the parent
	 * container for the TextAreaItem.
	 * 
	 * @return the width {@see java.lang.Integer}
	 */
	public int getParentWidth() {
		int width;
		Container c = getParent();
		if (c instanceof ContainerAwt)
        {
			LayoutManager lm = c.getLayout();
			ContainerAwt cAwt = (ContainerAwt) c;
			if (lm instanceof GridLayout) {
				int columns = ((GridLayout) lm).getColumns();
				int padX = cAwt.getPadX();
				// One grid column's share: preferred width 310, 3 columns and padX 5 give (310 -
				// 10) / 3 = 100. Requires a parent; getPreferredWidth checks for one before
				// calling.
				width = (cAwt.getPreferredWidth() - ((columns - 1) * padX))
						/ columns;
			} else
				width = cAwt.getPreferredWidth();
		} else {
			Dimension size = c.getSize();
			width = size.width;
		}
		return width;
	}

	/**
	 * The getPreferredWidth method is used to get the preferred width of the
	 * TextAreaItem.
	 * 
	 * @return the preferred width {@see java.lang.Integer}
	 */
	public int getPreferredWidth() {
		int preferredWidth;
		// A scale of 0.5 truncates to 0 and so uses the parent's width minus its insets.
		if (((int) widthRatio) != 0)
			preferredWidth = (int) widthRatio;
		else {
			preferredWidth = 0;
			if (null != getParent()) {
				int leftInset = 0;
				int rightInset = 0;
				if (getParent().getInsets() != null) {
					leftInset = getParent().getInsets().left;
					rightInset = getParent().getInsets().right;
				}

				preferredWidth = getParentWidth();
				preferredWidth = preferredWidth - leftInset - rightInset;
			}
		}
		return preferredWidth;
	}

	/**
	 * The getPreferredSize method is used to get the preferred size of the
	 * TextAreaItem.
	 * 
	 * @return the preferred size of the component {@see java.awt.Dimension}
	 */
	public Dimension getPreferredSize() {
		return new Dimension(getPreferredWidth(), getPreferredHeight());
	}

	/**
	 * Specifies the minimum height for the TextAreaItem
	 * 
	 * @param minHeight
	 *            {@see java.lang.Integer}
	 */
	public void setCursorPosition(int minHeight) {
		this.minHeight = minHeight;
	}

	/**
	 * Sets the preferred width for the TextAreaItem; zero uses the parent's width
	 * 
	 * @param scale
	 *            {@see java.lang.Double}
	 */
	public void setScale(double scale) {
		this.widthRatio = scale;

	}

	/**
	 * Sets a fixed width for the TextAreaItem
	 * 
	 * @param maxChar
	 *            {@see java.lang.Integer}
	 */
	public void setWidth(int maxChar) {
		this.fixedWidth = maxChar;
	}

	/**
	 * Sets the extra space value for the TextAreaItem
	 * 
	 * @param avgLine
	 *            {@see java.lang.Integer}
	 */
	public void setHeight(int avgLine) {
		this.extraSpace = avgLine;
	}

	/**
	 * Process key events for the TextAreaItem
	 * @param  event {@see java.awt.event.KeyEvent}
	 */
	public void processKeyEvent(KeyEvent event) {
		// Keyboard input is ignored while inactive.
		if (BufferedContainer.inactive) {
			// Dropping the event here also skips every KeyListener, including this item's Tab
			// handling.
			return;
		}
		super.processKeyEvent(event);
	}

	/**
	 * Adds the key listener and, when scrollable, the listeners that keep
	 * the row sizes and scroll position up to date
	 * 
	 */
	protected void installListeners() {
		addKeyListener(this);
		// Document, resize and caret listeners exist only for scrollable items, and
		// freePageResources removes the same set.
		if (scrollInfo.isScrollable()) {
			scrollListener = new ResizeRefreshListener(this);
			getDocument().addDocumentListener(scrollListener);
			addComponentListener(scrollListener);
			addCaretListener(this);

		}

	}

	public boolean allowContentFocus() {
		return true;
	}

	public boolean isInteractive() {
		return this.isVisible() && this.isEnabled() && this.isEditable();
	}

	public boolean isFocusTraversable() {
		// With a screen reader, visible text that is disabled or read-only still takes focus.
		if (CourseSettings.getInstance().isScreenReader())
			return this.isVisible();
		else
			return this.isVisible() && this.isEnabled() && this.isEditable();
	}

	public String getText5() {
		// The accessible description, which setText2 stores as the plain-text form from
		// TextParser.
		return getAccessibleContext().getAccessibleDescription();
	}

	public void setText2(String text) {
		getAccessibleContext().setAccessibleDescription(
				TextParser.toPlainText(text));

	}

	/**
	 * Sets the color when the item is disabled
	 * @param value {@link java.lang.String}
	 */
	public void setDisabledColor(String value) {
		setDisabledTextColor(PlayerContext.getInstance().getColorWithFallback(
				value));
	}
	
	public void setFont(Font font)
	{
		if(font != null)
		{
			// Helvetica is replaced by a cached sansserif font of the same style and size.
			if(font.getName().equals("Helvetica"))
			{
				font = TextPainter.getCachedFont("sansserif", font.getStyle(), font.getSize());	
				super.setFont(font);
			}
			else
			{
				String osName = System.getProperty("os.name");
				// On Mac the font is requested one point smaller.
				if(osName.toLowerCase().indexOf("mac") != -1) 
				{
					super.setFont(TextPainter.getCachedFont(font.getName(), font.getStyle(), font.getSize()-1));
				}
				else
				{
					super.setFont(font);
				}
			}
		}
		else
		{
			super.setFont(font);
		}
	}

	public void setEditing(boolean value) {
		visibleFlag = value;

	}

	public void resetVisibility() {
		setVisible(visibleFlag);

	}

	/**
	 * Known interfaces
	 * <p>
	 * ItemVisibility{@see com.zenvinor.cca.awt.item.ItemVisibility}
	 * PageItemApi{@see com.zenvinor.cca.awt.item.PageItemApi}
	 * FocusableContent{@see com.zenvinor.cca.awt.item.FocusableContent}
	 * KeyListener{@see java.awt.event.KeyListener} CaretListener{@see
	 * javax.swing.event.CaretListener} FocusListener{@see
	 * java.awt.event.FocusListener} ItemOrder{@see
	 * com.zenvinor.cca.awt.item.ItemOrder}
	 */

	/**
	 * @param inputTextItem2 The instance of InputTextItem2
	 */
	public TextAreaItem(InputTextItem2 inputTextItem2) {
		super("", 0, 0);
		visibleFlag = true;
		needsMeasure = true;
		scrollInfo = null;
		scrollListener = null;
		caretLine = 0;
		scrollBar = null;
		// scrollInfo must be non-null and assigned before the scrollable check and
		// installListeners, which both read it.
		scrollInfo = inputTextItem2;
		
		if (!scrollInfo.isScrollable() && !TextPainter.isCjkCourse()) {
			// Only non-scrollable, non-CJK items get the width-limited document; the others keep
			// the default document.
			setDocument(new WidthLimitedDocument(this));
		}

		installListeners();
		this.addFocusListener(this);
		applyCaretColor();
	}

	public void repaintBounds() {
		Rectangle b = this.getBounds();
		// Repaints only this item's bounds through the offset ancestor, if one is found.
		LayeredPanel container = CourseUtils.findOffsetAncestor(this, b);
		if (container != null) {
			container.clippedPaint(b);
		}
		container = null;
	}

	/**
	 * Retrieves whether the textarea is highlighted.
	 */
	public boolean isHighlighted() {
		return selectAllOnFocus;
	}

	/**
	 * Sets whether the textarea is highlighted.
	 * @param flag
	 */
	public void setHighlighted(boolean flag) {
		selectAllOnFocus = flag;
	}

	/* Implementation of ItemOrder */
	public int getTabAndReadOrder() {
		return tabAndReadOrder;
	}

	public void setTextIndent(int val) {
		// Setter names don't match their fields: setTextIndent stores tabAndReadOrder,
		// setTopOffset stores tabOrder, setBottomOffset stores zOrder and setLeftOffset stores
		// order.
		tabAndReadOrder = val;

	}

	// Implementation of PageItemApi.
	public int getTabOrder() {
		return tabOrder;
	}

	public void setTopOffset(int val) {
		tabOrder = val;

	}

	public int getZOrder() {
		return zOrder;
	}

	public void setBottomOffset(int val) {
		zOrder = val;

	}

	public int getOrder() {
		return order;
	}

	public void setLeftOffset(int val) {
		order = val;

	}
}
