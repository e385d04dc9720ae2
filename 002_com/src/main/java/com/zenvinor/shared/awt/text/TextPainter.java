package com.zenvinor.shared.awt.text;

import com.zenvinor.shared.awt.FontMetricsHelper;
import com.zenvinor.shared.awt.item.ItemBorder;
import com.zenvinor.shared.awt.item.ItemPainter;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.io.TextSink;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.VmInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Lays out and paints parsed text directly onto a java.awt.Graphics,
 * tracking the borders of links and input fields.
 */
public class TextPainter implements TextSink {

	protected static final String LOCALE_ELEMENTS_BUNDLE = "java.text.resources.LocaleElements";

	protected static boolean macSizeMapping = false;
	protected static boolean macFontMapping = false;
	protected static boolean macWordSplit = false;

	private static boolean subclassLoading = false;
	private static boolean subclassLoaded = false;
	public static Hashtable fontCache = new Hashtable();

	protected static boolean scaleFonts = false;

	public TextPainter () {
		if (PlayerContext.getInstance() != null) {
			plainTextColor = "M_TextPainterPlainTextColor||" + SkinUtil.colorToTag(Color.black);
			linkColor = "M_TextPainterLinksTextColor||" + SkinUtil.colorToTag(Color.blue);
		}
	}

	private int lastY = 0;
	private int lastX = 0;

	public void enableAntialiasing(Font f, Graphics g) {
		if (f.getName().equals("Whiteboard") && g != null) {
			((Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
	}

	public void setWrapText(boolean b) {
		this.wrapText = b;
	}

	public boolean getWrapText() {
		return wrapText;
	}

	private boolean wrapText = false;
	public int getWidth() {
		return lastX;
	}
	public int getHeight() {
		return lastY;
	}

	/**
	 * Returns the cached font for the mapped font name and mapped size.
	 *
	 * @param fontName font name to map
	 * @param fontStyle font style
	 * @param fontSize font size to map
	 * @return The mappedFont value
	 */
	public static Font getMappedFont(String fontName, int fontStyle, int fontSize) {
		return getCachedFont(mapFontName(fontName), fontStyle, mapMacFontSize(fontSize));
	}

	/**
	 * Maps 10, 11, 12 or 13 point font sizes through the MAC_SIZE_* properties
	 * when Mac size mapping is enabled.
	 *
	 * @param fontSize original font size
	 *
	 * @return mappedSize mapped font size
	 */
	public static int mapMacFontSize(int fontSize) {
		int mappedSize = fontSize;
		// Size mapping is skipped for CJK courses, and only 10 to 13 points are mapped; a property
		// that does not parse as an integer throws NumberFormatException.
		if (macSizeMapping && (!isCjkCourse())) {
			switch (fontSize) {
				case 10:
					mappedSize = Integer.parseInt(PlayerContext.strings.getProperty("MAC_SIZE_TEN", String.valueOf(fontSize)));
					break;
				case 11:
					mappedSize = Integer.parseInt(PlayerContext.strings.getProperty("MAC_SIZE_ELEVEN", String.valueOf(fontSize)));
					break;
				case 12:
					mappedSize = Integer.parseInt(PlayerContext.strings.getProperty("MAC_SIZE_TWELVE", String.valueOf(fontSize)));
					break;
				case 13:
					mappedSize = Integer.parseInt(PlayerContext.strings.getProperty("MAC_SIZE_THIRTEEN", String.valueOf(fontSize)));
					break;
			}
		}
		return mappedSize;
	}

	/**
	 * Create a map of language font names, where the key is English and value the foreign
	 *
	 * @param fontName original font name
	 *
	 * @return mappedName mapped font name
	 */
	public static String mapFontName(String fontName) {
		String mappedName = fontName;
		// The upper-case name is looked up first; the Mac mappings below can still replace that
		// result.
		String mappedName2 = PlayerContext.strings.getProperty(fontName.toUpperCase());
		if (mappedName2 != null) {
			mappedName = mappedName2;
		}
		if ((macFontMapping) && (!isCjkCourse())) {
			if (fontName.toUpperCase().equals("HELVETICA") || fontName.toUpperCase().equals("SANSSERIF") ||
				fontName.toUpperCase().equals(CourseSettings.getInstance().getProperty("MAC_FONT_HELVETICA", fontName))) {
				mappedName = PlayerContext.strings.getProperty("MAC_FONT_HELVETICA", fontName);
			} else if (fontName.toUpperCase().startsWith("TIMES") || fontName.toUpperCase().equals("SERIF") ||
				fontName.toUpperCase().equals(CourseSettings.getInstance().getProperty("MAC_FONT_TIMESROMAN", fontName))) {
				mappedName = PlayerContext.strings.getProperty("MAC_FONT_TIMESROMAN", fontName);
			}
			if (CourseSettings.getInstance().isFlagSet("MACFONTDEBUG")) {
				System.out.println("--- input Font Name:  " + fontName + ", converted to: " + mappedName);
			}
		}
		return mappedName;
	}

	public void drawItemImages(ImageObserver owner, ItemBorder border, Image borderImage,
			Image hyperlinkImage, Image inputImage) {
		if (graphics != null) {

			if(border != null) {
				if(borderImage != null) {
					Rectangle boundingBox = new Rectangle();
					boundingBox.x = border.xCoords[1];
					boundingBox.y = border.yCoords[1];
					boundingBox.width = border.xCoords[2] - border.xCoords[1];
					boundingBox.height = border.yCoords[0] - border.yCoords[1];
					graphics.drawImage(borderImage, boundingBox.x + 1, boundingBox.y, owner);
				}
				if(hyperlinkImage != null) {
					Rectangle boundingBox = new Rectangle();
					boundingBox.x = border.xCoords[6];
					boundingBox.y = border.yCoords[4];
					boundingBox.width = border.xCoords[5] - border.xCoords[6];
					boundingBox.height = border.yCoords[5] - border.yCoords[4];
					graphics.drawImage(hyperlinkImage, boundingBox.x + 1, boundingBox.y, owner);
				}
				// The input image is drawn only when the item spans more than one pixel between
				// its first and last segment.
				if(inputImage != null && border.yCoords[4] - border.yCoords[0] > 1) {
					Rectangle boundingBox = new Rectangle();
					boundingBox.x = border.xCoords[7];
					boundingBox.y = border.yCoords[0];
					boundingBox.width = border.xCoords[2] - border.xCoords[6];
					boundingBox.height =  border.yCoords[3] - border.yCoords[0];
					graphics.drawImage(inputImage, boundingBox.x + 1, boundingBox.y, owner);
				}
			}
		}
	}

	public void drawItemBorder(Color c, ItemBorder border) {
		if (graphics != null) {
			if(border != null) {
				Color saveColor = graphics.getColor();
				graphics.setColor(c);
				// The eight-point polygon is used when the item spans more than one pixel of
				// height between its first and last segment, or sits on one row in left-to-right
				// order. Otherwise the two segments are drawn as separate rectangles.
				if(border.yCoords[4] - border.yCoords[0] > 1 || (border.yCoords[4] - border.yCoords[0] == 0 && border.xCoords[4] >= border.xCoords[0])) {
					graphics.drawPolygon(border.xCoords, border.yCoords, 8);
				} else {

					Rectangle boundingBox = new Rectangle();
					boundingBox.x = border.xCoords[1];
					boundingBox.y = border.yCoords[2];
					boundingBox.width = border.xCoords[2] - border.xCoords[1];
					boundingBox.height = border.yCoords[0] - border.yCoords[1];
					graphics.drawRect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);

					Rectangle boundingBox2 = new Rectangle();
					boundingBox2.x = border.xCoords[6];
					boundingBox2.y = border.yCoords[7];
					boundingBox2.width = border.xCoords[5] - border.xCoords[6];
					boundingBox2.height = border.yCoords[6] - border.yCoords[7];
					graphics.drawRect(boundingBox2.x, boundingBox2.y, boundingBox2.width, boundingBox2.height);

				}

				graphics.setColor(saveColor);
			}
		}
	}

	public Hashtable getItems() {
		return items;
	}

	/**
	 * @param anchor Turns inputMode on|off
	 * @param size Size of input box (measured in standard "m" characters)
	 */
	public void setInputBox(boolean anchor, String size) {
		//
		// parse the input field size (measured in standard "m"s); a missing
		// size leaves the input mode unchanged
		//
		int inputBoxSpace = 0;
		try {
			inputBoxSpace = Integer.parseInt(size);
		} catch (Exception e) {
			if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
				System.out.println("input box length missing");
			}
			return;
		}
		inputMode = anchor;
		inputBoxLength = inputBoxSpace;
	}

	/**
	 * @param amount Add padding to ascent of item
	 */
	public void setPadding(int amount) {
		padding = amount;
	}

	/**
	 * @param enabled Raise the ascent of the text's baseline
	 */
	public void setRaised(boolean enabled) {
		raised = enabled;
	}

	/**
	 * @param size Applies automatic indentation where size is the standard "m" size of prefix|suffix
	 */
	public void computeIndent(int size) {
		//
		// the pending indent is the given size plus padding on both sides
		// and the base indent
		//
		pendingIndent = (size) + (padding * 2) + (indentBase);
		return;
	}

	/**
	 * @param sequence
	 *      Describes a prefix that is appended, followed by a space,
	 *      by appendPrefix().
	 */
	public void setPrefix(String sequence) {
		prefix = sequence;
	}

	/**
	 * @param sequence
	 *      Describes a suffix that is appended, followed by a space,
	 *      by appendSuffix().
	 */
	public void setSuffix(String sequence) {
		suffix = sequence;
	}

	/**
	 * @param enabled Enables styles (for item borders)
	 * @param tag Style key of the item, if not null
	 */
	public void addAnchor(boolean enabled, String tag) {
		// enable styles (for item borders)
		//
		styled = enabled;
		if (tag != null) {
			styleKey = tag;
		}
	}

	public void finish() {
		if (items != null) {
			Enumeration enumeration = items.elements();
			while (enumeration.hasMoreElements()) {
				ItemBorder item = (ItemBorder) enumeration.nextElement();
				// Borders are drawn only while painting, and only for items that are active.
				if ((item != null) && (item.active) && (painting)) {
					item.drawBorder(graphics);
				}
			}
		}
	}

	/**
	 * @param newItem Item is never pressed more than once
	 * @param actionUrl Url of Link
	 */
	public void setTarget(boolean newItem, String actionUrl) {
		this.newItem = newItem;
		itemKey = actionUrl;
	}

	/**
	 * Control flag addWordBreak() calls to reset
	 */
	boolean keepSpace;

	/**
	 * Adds a space that is kept even at the start of a line.
	 */
	public void addWordBreak() {
		keepSpace = true;
		appendText(" ");
		keepSpace = false;
	}

	/**
	 * Add tab.
	 */
	public void setTab() {
		appendText("    ");
	}

	/**
	 * Finishes the current item if its layout is ready.
	 */
	public void finishItem() {
		if(layoutReady) {
			finishLine();
		}
	}

	/**
	 * Reserves the space of an input box and stores its item border.
	 */
	public void reserveInputBox() {
		//
		// use measureEmWidth() to translate inputBoxLength from "m" to pixels
		//
		if (itemKey != null && inputBoxLength != 0) {
			// use the pending indent if available
			if(pendingIndent > 0) {
				// An indent that is already pending replaces the "m" width calculation for the box
				// length.
				inputBoxLength = pendingIndent;
			} else {
				inputBoxLength = measureEmWidth(inputBoxLength);
			}

			// ensure that the item is good to go
			ensureLayout();

			//
			// move cursor and line width over the space
			//
			xCursor = xCursor + inputBoxLength;
			// The cursor and the line width both move by the box width, so text that follows is
			// placed after the input box.
			lineWidth = lineWidth + inputBoxLength;
			//
			// set the right edge of the item
			//
			xPositions[2] = xPositions[3] = xCursor;
			xPositions[4] = xPositions[5] = xPositions[6] = xPositions[7] = xPositions[0];
			//
			// set the new ordinates
			//
			yPositions[3] = yPositions[4] = yPositions[5] = yPositions[6] = yPositions[0];
			//
			// store the item
			//
			storeItem();

			// After the item is stored the per-item state is cleared, so the next item starts with
			// empty coordinates.
			resetLineState();
		} // end if
	}
	private int computeLineBottom() {
		int bottom = getBaselineY() + FontMetricsHelper.getDescent(getCurrentFont(), graphics);
		if((currentLine != null) && (underlined || (currentLine.toString().indexOf("_") != -1))) {
			bottom += 1;
			if(emphasized)
				bottom += 1;
		}
		return(bottom);
	}

	private int computeItemBottom() {
		int bottom = getBaselineY() + FontMetricsHelper.getDescent(font, graphics);
		if(inputMode) {
			bottom += padding;
		}
		return bottom;
	}

	public int getInputAscent() {
		int value = getAdjustedAscent();
		if(inputMode) {
			value += padding;
		}
		return value;
	}

	protected int getTopY() {
		int top = bounds.y + yOffset;
		if(inputMode) {
			top -= padding;
			top -= getAdjustedAscent();
		}
		return top;
	}

	private void ensureLayout() {
		//
		// flush line of text if required (as when an item follows text on the same line)
		//
		flushText();
		if (font == null && fontFamily != null) {
			setFont(getMappedFont(fontFamily, fontStyle, fontSize));
		} else if (font != null) {
			metrics = graphics.getFontMetrics(font);
		}
		//
		// create a new line if the item length forces a wrap
		//
		if ((lineWidth + inputBoxLength) > (bounds.width - leftMargin)) {
			addNewline(0);
		}
		//
		// use the current xCursor and set the left bounds of the item
		//
		xPositions[0] = xPositions[1] = xCursor - lineOffset;
		xPositions[4] = xPositions[5] = xPositions[6] = xPositions[7] = xPositions[0];
		//
		// set the bottom and the top of the item
		//
		yPositions[0] = computeItemBottom();
		yPositions[1] = yPositions[2] = getTopY();
		//
		// ensure that all boundaries are the same to begin
		//
		yPositions[3] = yPositions[4] = yPositions[5] = yPositions[6] = yPositions[7] = yPositions[0];
		// mark fact that the layout is ready
		layoutReady = true;
	}

	public void endLink() {

		if (itemKey == null) {
			return;
		}
		//
		// if the target already exists (such as when a
		// word follows anchor on the same line), return
		//
		if (items.get(itemKey) != null){
			return;
		}
		ensureLayout();
	}

	private void storeItem() {
		ItemBorder ib = null;
		//
		// create a border segment if absent, else update its coordinates
		//
		if (items.get(itemKey) == null) {
			ib = new ItemBorder(PlayerContext.getInstance().getTextColor(styleKey), PlayerContext.getInstance().getTextColor(currentColor), xPositions, yPositions, newItem, wrapCount, styled, itemKey, inputMode);
		} else // crossing border
		{
			ib = (ItemBorder) items.get(itemKey);
			//
			// set new border coordinates
			//
			ib.setCoordinates(xPositions, yPositions);
		}
		//
		// store the border segment on first instance only
		//
		if (items.get(itemKey) == null){
			items.put(itemKey, ib);
		}
	}

	private int measureEmWidth(int size) {
		String buffer = "";
		for (int i = 0; i < size; i++) {
			buffer = buffer + "m";
		}
		//
		// use the current font/style if set
		//
		if (font == null && fontFamily != null) {
			setFont(getMappedFont(fontFamily, fontStyle, fontSize));
		} else if (font != null) {
			metrics = graphics.getFontMetrics(font);
		}
		int indentSpace = 2;
		if ((macFontMapping) && (fontFamily != null) && (fontFamily.equalsIgnoreCase("monospaced"))) {
			// Add more space if Monospaced font is used
			indentSpace = 3;
		}
		// The left margin is added twice, or three times for Monospaced with Mac mapping; for
		// example, 3 m's of 8 pixels with a margin of 5 give 24 + 10 = 34.
		return metrics.stringWidth(buffer) + (leftMargin * indentSpace);
	}

	private void resetLineState() {
			//
			// disable layout flag and alter input mode and size/style for next instance
			//
			layoutReady = false;
			// reset styled flag
			styled = false;
			newItem = false;
			wrapCount = 0;
			// reset the style key for next instance
			styleKey = highlightColor;
			inputMode = false;
			raised = false;
			//
			// clear the ordinates
			//
			for (int i = 0; i < arraySize; i++) {
				xPositions[i] = 0;
				yPositions[i] = 0;
			}
			// reset line height value
			leadingHeight = 0;
	}

	//
	// when the end of an item is reached, determine/set it's boundaries
	//
	private void finishLine() {
		//
		// just set the boundaries if the item
		// was not wrapped to another line
		//
		if (wrapCount == 0) {
			// The item did not wrap, so the border is a single rectangle from its top-left point
			// to the end of the line.
			yPositions[0] = computeLineBottom();
			xPositions[4] = xPositions[5] = xPositions[6] = xPositions[7] = xPositions[0];
			yPositions[4] = yPositions[5] = yPositions[6] = yPositions[7] = yPositions[0];
			xPositions[2] = lineWidth + bounds.x;
			yPositions[2] = yPositions[1];
			xPositions[3] = xPositions[2];
			yPositions[3] = yPositions[0];
		}
		//
		// last anchor set when wrap in progress
		//
		else {
			xPositions[3] = xPositions[2];
			if (currentLine != null) {
				xPositions[4] = xPositions[5] = lineWidth + bounds.x;
				yPositions[5] = yPositions[6] = getBaselineY() + FontMetricsHelper.getDescent(getCurrentFont(), graphics);
				// With one wrap, the lower segment shares the bottom of the first line; with more
				// wraps, it starts one line height above the last baseline.
				if (wrapCount == 1) // double line wrap (surrounding lines)
				{
					yPositions[3] = yPositions[4] = yPositions[0];
				}
				else
				{
					yPositions[3] = yPositions[4] = yPositions[5] - leadingHeight;
				}
			}
			else // no text on line
			{
				yPositions[3] = yPositions[4] = yPositions[5] = yPositions[6] = getBaselineY() + FontMetricsHelper.getDescent(getCurrentFont(), graphics) - leadingHeight;
				// An empty final line does not count as a wrap, so the count is reduced by one.
				wrapCount--;
			}
		}
		//
		// store link boundaries for this segment
		//
		storeItem();
		//
		// add text if on a line
		//
		if (currentLine != null) {
			flushText();
			// The listener gets the start position of a run only while a link is active.
			if(active && listener != null) {
				// A cursor at 0 means nothing has been placed yet, so the left bound is reported
				// instead.
				listener.setPosition(xCursor == 0 ? bounds.x : xCursor, getBaselineY());
			}
		}
		resetLineState();
	}

	/**
	 * @return The lineSpacing value
	 */
	public int computeLineSpacing(Font font, Graphics graphics) {
		return ((getYOffset() + FontMetricsHelper.getDescent(font, graphics) + FontMetricsHelper.getLeading(font, graphics)) / FontMetricsHelper.getHeight(font, graphics));
	}

	/**
	 * Sets the Color at which the text begins
	 *
	 * @param aColor The new Color value
	 */
	public void setCurrentColor(String aColor) {
			currentColor = aColor;
	}

	/**
	 * Sets the TopMargin attribute of the TextPainter object
	 *
	 * @param i The new TopMargin value
	 */
	public void setTopMargin(int i) {
		topMargin = i;
	}

	/**
	 * Turns input mode on or off for the whole text (an input item's painter).
	 */
	public void setInputMode(boolean on) {
		inputMode = on;
	}

	/**
	 * Marks the text as an input box embedded in the line of another text.
	 */
	public void setEmbedded(boolean on) {
		embedded = on;
	}

	/**
	 * The offset of the first line from the top of the item: the top margin, plus the box
	 * padding when the input box is embedded in other text.
	 */
	public int getTopOffset() {
		return embedded ? topMargin + padding : topMargin;
	}

	/**
	 * Sets the LeftMargin attribute of the TextPainter object
	 *
	 * @param i The new LeftMargin value
	 */
	public void setLeftMargin(int i) {
		leftMargin = i;
	}

	/**
	 * Gets the SizeAdjustment attribute of the TextPainter object
	 *
	 * @return The SizeAdjustment value
	 */
	public int getSizeAdjustment() {
		return sizeAdjustment;
	}

	public void normalizeFontName() {
		if (fontFamily != null) {
			if (fontFamily.equals("TimesRoman")) {
				fontFamily = "serif";
			} else if (fontFamily.equals("Helvetica")) {
				fontFamily = "sansserif";
			}
		}
	}

	/**
	 * Returns the cached font for the family name translated to a system font name.
	 *
	 * @param fontFamily Family name
	 * @param fontStyle Font style
	 * @param fontSize Font size
	 * @return The font
	 */
	public static Font createFont(String fontFamily, int fontStyle, int fontSize) {

		String fontName = fontFamily;
		if (fontFamily.equals("TimesRoman")) {
			fontName = "Times New Roman";
		} else if (fontFamily.equals("Helvetica") || fontFamily.equals("Dialog")) {
			fontName = "Arial";
		} else if (fontFamily.equalsIgnoreCase("Monospaced")){
			fontName = "Monospaced";
		} else {
			// Any family that is not Times, Monospaced or one of the listed sans names becomes
			// Arial.
			fontName = "Arial";
		}

		return getCachedFont(fontName,fontStyle,fontSize);
	}

	public static Font getCachedFont (String fontFamily, int fontStyle, int textSize) {

		Font result;

		// Except in the Java 1.3 fallback, the old AWT names are replaced by the logical names
		// before mapping.
		if (!(com.zenvinor.shared.util.VmInfo.java13Fallback) && (fontFamily != null)) {
			if (fontFamily.equals("TimesRoman")) {
				fontFamily = "serif";
			} else if (fontFamily.equals("Helvetica")) {
				fontFamily = "sansserif";
			}
		}

		String mappedFontName = TextPainter.mapFontName(fontFamily);
		textSize = TextPainter.mapMacFontSize(textSize);

		// The cache key joins size, name and style with no separator, so for example 12, "Arial"
		// and style 1 become "12Arial1".
		String key = textSize + mappedFontName + fontStyle;
		result = (Font)fontCache.get(key);
		// A null mapped name is not cached and null is returned.
		if (result == null && (mappedFontName != null)) {
			result = new Font(mappedFontName, fontStyle, textSize);
			fontCache.put(key,result);
		}
		return result;
	}

	/*
	 * Returns the width of the plain text for the given metrics.
	 */
	public int measureText(FontMetrics metrics, String text) {
		return metrics.stringWidth(TextParser.toPlainText(text));
	}

	/**
	 * Gets the YOffset attribute of the TextPainter object
	 *
	 * @return The YOffset value
	 */
	public int getYOffset() {
		return yOffset;
	}

	public static void resetSubclassState() {
		subclassLoading = false;
		subclassLoaded = false;
	}

	public void releaseResources() {

		if (source != null) {
			source.reset();
			source = null;
		}
		resetState();
		fontFamily = null;
		currentLine = null;
		currentColor = null;
		previousColor = null;
		styleKey = null;
		itemKey = null;
		xPositions = null;
		yPositions = null;
		highlightColor = null;
		linkColor = null;
		plainTextColor = null;
		bounds = null;
		items = null;
		listener = null;
		suffix = null;
		lines = null;
		graphics = null;
		prefix = null;
	}

	public void advanceY(boolean savedUnderlining) {
		if (!measuredOnly) {
			yOffset += (FontMetricsHelper.getAscent(font, graphics) + FontMetricsHelper.getDescent(font, graphics));
			// count an extra pixel for underlining in CCA launches
			if (underlineSpacing && (savedUnderlining) && CourseSettings.getInstance().isCcaLaunch()) {
				yOffset += 1;
			}
		} else {
			yOffset += FontMetricsHelper.getHeight(getCurrentFont(), graphics);
		}
	}

	/**
	 * @param spacing Unused spacing value
	 * @param savedUnderlining Whether an extra underline pixel may be added
	 */
	public void addSpacedNewline(int spacing, boolean savedUnderlining) {

		if (currentLine != null) {

			if (underlining) {
				underlinePending = true;
			}
			// The newline marker is added to the current line before it is stored, so the stored
			// lines keep their breaks.
			replaceLine(new StringBuffer(currentLine + "|n "), lineCount);
			lineCount++;
			flushText();

		} else {
			lines.addElement(new StringBuffer("|n "));
			lineCount++;
		}
		if ((dirty) && (fontFamily != null)) {
			setFont(getMappedFont(fontFamily, fontStyle, fontSize));
		}

		advanceY(savedUnderlining);

		lineWidth = 0;
		runWidth = 0;

		bulleted = false;
		drawBullet = false;
		xCursor = getLineStartX();
		// grab line height for wrapping
		leadingHeight = FontMetricsHelper.getHeight(font, graphics);
		//
		// if the line has been wrapped, set baseline ordinates
		//
		if (layoutReady) {
			//
			// if word was added to
			// existing item, use it's baseline to set current values (otherwise,
			// neither will be set later)
			//
			if (xPositions[2] < xPositions[1]) {
				xPositions[0] = xPositions[1] = xCursor - lineOffset;
				yPositions[0] = yPositions[7] = getBaselineY() + FontMetricsHelper.getDescent(font, graphics);
				yPositions[1] = yPositions[2] = yPositions[0] - getFontHeight();
			} else {
				// The item continues onto the new line: its bottom moves down one line height and
				// the wrap count grows.
				yPositions[0] = yPositions[7] = yPositions[1] + FontMetricsHelper.getHeight(font, graphics);
				xPositions[6] = xPositions[7] = xCursor - lineOffset;
				wrapCount++;
			}
		}
		//
		// draws an empty string centered on the line when running on vendor type 1
		//
		if (painting) {
			if (VmInfo.getVendorType() == 1) {
				String ch = source.getPlainText();
				int textWidth = metrics.stringWidth(ch);
				graphics.drawString("", bounds.x + bounds.width / 2 - textWidth / 2, getBaselineY());
			}
		}
	}

	/**
	 * @param spacing Passed on to addSpacedNewline
	 */
	public void addNewline(int spacing) {
		addSpacedNewline(spacing, false);
	}

	/**
	 * Starts a bulleted list item.
	 */
	public void startBullet() {
		//
		// if inside a line, start a new line
		//
		if ((currentLine != null) && (currentLine.length() > 0)) {
			addNewline(0);
		}

		//
		// produce a bullet and an indented line for the list item
		//
		bulleted = true;
		drawBullet = true;
		xCursor = getLineStartX();
	}

	/**
	 * @param size The new FontSize value
	 */
	public void setFontSize(int size) {
		// The check also fires when the stored size already equals size minus the adjustment, so
		// with a nonzero adjustment the font is marked dirty on every call.
		if ((fontSize != size) || (fontSize != (size - sizeAdjustment))) {
			dirty = true;
			fontSize = size - sizeAdjustment;
			if (scaleFonts) {
				// When scaling is on, 15% of the requested size is added; for example, a request
				// of 20 with an adjustment of 2 gives 18 + 3 = 21.
				fontSize += (int) (size * .15f);
			}
		}
	}

	private boolean wasMonospaced;

	/**
	 * @param fontFamily The new FontName value
	 */
	public void setFontName(String fontFamily) {
		// The first family is always taken; after that, only a change that ignores case marks the
		// font dirty.
		if ((this.fontFamily == null) || (!(this.fontFamily == null) && !this.fontFamily.equalsIgnoreCase(fontFamily))) {
			dirty = true;
			// added to handle the monospaced->normal->monospaced->normal font
			// switch (one space not the same twice in a row) problem
			if ((this.fontFamily != null) && (this.fontFamily.equals("Monospaced"))) {
				if (!fontFamily.equalsIgnoreCase("Monospaced")) {
					wasMonospaced = true;
				}
			}
			this.fontFamily = fontFamily;
			if (!com.zenvinor.shared.util.VmInfo.java13Fallback) {
				normalizeFontName();
			}
			applyFontMapping();
		}
	}

	/**
	 * Maps the current font family and size.
	 */
	public void applyFontMapping() {
		fontFamily = mapFontName(fontFamily);
		fontSize = mapMacFontSize(fontSize);
	}

	public void appendPrefix() {
		String breakString = prefix + " ";
		appendText(breakString);
	}

	public void appendSuffix() {
		String breakString = suffix + " ";
		appendText(breakString);
	}
	/**
	 * @param url Description of Parameter
	 */
	public void setStyleSheet(String url) {}

	public void startHyperlink() {
		if (PlayerContext.useLocalColors()) {
			active = active;
		}
		switchToLinkColor();
		dirty = true;
		active = true;
		if(listener != null) {
			listener.hitTest();
		}
	}

	public void setDisabled(boolean disable) {
		disabled = disable;
		dirty = true;
	}

	public void setColor(String colorKey) {
		if (!currentColor.equals(colorKey)) {
			setCurrentColor(colorKey);
			dirty = true;
		}
	}

	public void setItalic() {
		if (fontStyle != Font.ITALIC) {
			dirty = true;
			fontStyle = Font.ITALIC;
			underlined = true;
		}
	}

	public void setBoldItalic() {
		if (fontStyle != (Font.BOLD | Font.ITALIC)) {
			dirty = true;
			fontStyle = Font.BOLD | Font.ITALIC;
		}
	}

	public void setPlain() {
		// A pending underline is set up here before the link text is flushed, so it is drawn under
		// the text that came before.
		underlinePending = true;
		dirty = true;
		fontStyle = Font.PLAIN;
		if (active) {
			finishItem();
		}
		if (underlining && currentLine != null) {
			flushLine();
		}
		if (active) {
			// return to the color that was active before the link, unless launched from CCA
			if (!CourseSettings.getInstance().isCcaLaunch() && null != previousColor) {
				setCurrentColor(previousColor);
			} else {
				restoreColor();
			}

			// The order depends on the launch: in CCA launches active stays set until the pending
			// line is flushed, so that line is reported to the listener as part of the link.
			if (!CourseSettings.getInstance().isCcaLaunch()) {
				active = false;
			}
			if (listener != null) {
				flushLine();
			}
			if (CourseSettings.getInstance().isCcaLaunch()) {
				active = false;
			}
			underlining = false;
		}
	}

	public void addBold() {
		if (fontStyle != Font.BOLD) {
			dirty = true;
			emphasized = true;
			fontStyle = Font.BOLD;
		}
	}

	public void setRightAligned() {
		rightAligned = true;
	}

	public void setUnderline() {
		dirty = true;
		underlineSpacing = true;
		underlinePending = false;
		underlining = true;
	}

	public void setCentered() {
		centered = true;
	}

	/**
	 * Flushes the current line and moves to the next one, advancing by the given spacing.
	 */
	public void indentLine(int spacing) {
		if (currentLine != null) {
			// This is the same process as a newline, but no marker is added and the given spacing
			// is added to the y offset.
			replaceLine(currentLine, lineCount);
			lineCount++;
			flushText();
		} else if (active && listener != null) {
			listener.setPosition(bounds.x, getBaselineY());
		}
		drawBullet = false;
		lineWidth = 0;
		xCursor = getLineStartX();
		leadingHeight = getLeadingLineHeight();
		if (layoutReady) {
			if (xPositions[2] < xPositions[1]) {
				xPositions[0] = xPositions[1] = xCursor - lineOffset;
				yPositions[0] = yPositions[0] + spacing;
				yPositions[1] = yPositions[0] - getFontHeight();
				yPositions[2] = yPositions[1];
				yPositions[7] = yPositions[0];
			} else {
				xPositions[6] = xPositions[7] = xCursor - lineOffset;
				wrapCount++;
			}
		}
		yOffset += spacing;
	}

	/**
	 * For localized courses, the extra ascent of the font over the plain current font.
	 */
	protected int getAdjustedAscent() {
		int ascent = 0;
		if (isLocalized()) {
			// The ascent of the plain form of the painter font is compared with that of the plain
			// current font, and only a positive difference is kept.
			Font plainFont = new Font(getCurrentFont().getName(), Font.PLAIN, getCurrentFont().getSize());
			ascent = Math.max(0, FontMetricsHelper.getAscent(new Font(font.getName(), Font.PLAIN, font.getSize()), graphics) - FontMetricsHelper.getAscent(plainFont, graphics));
		}
		return ascent;
	}

	public int getBaselineY() {
		int y;
		try {
			// The baseline uses the ascent of the plain font, so bold or italic runs share one
			// baseline; with no font, it falls back to the top of the text.
			Font plainFont = getMappedFont(getCurrentFont().getName(), Font.PLAIN, getCurrentFont().getSize());
			y = bounds.y + yOffset + FontMetricsHelper.getAscent(plainFont, graphics);
		} catch (NullPointerException e) {
			y = bounds.y + yOffset;
		}
		if (raised) {
			// A raised run moves down by the padding plus any extra localized ascent.
			y = y + padding + getAdjustedAscent();
		}
		return y;
	}

	private int getLineStartX() {
		int x = bounds.x;
		if (bulleted) {
			x += getHangingIndent();
		}
		return x;
	}

	protected int getHangingIndent() {
		int indent = hangingIndentSmall;
		int size = font != null ? font.getSize() : fontSize;
		// Sizes 16 to 24 use the medium indent and sizes above 24 the large one; anything smaller
		// uses the small indent.
		if (size >= 16 && size <= 24) {
			indent = hangingIndentMedium;
		} else if (size > 24) {
			indent = hangingIndentLarge;
		}
		return indent;
	}

	protected int getBulletIndent() {
		int indent = bulletIndentSmall;
		int size = font != null ? font.getSize() : fontSize;
		if (size >= 16 && size <= 24) {
			indent = bulletIndentMedium;
		} else if (size > 24) {
			indent = bulletIndentLarge;
		}
		return indent;
	}

	/**
	 * Draws the current line, and the bullet if one is pending.
	 */
	public void drawCurrentLine() {
		try {
			if (painting) {
				if (macFontMapping && fontFamily != null && (fontFamily.equalsIgnoreCase("serif") || fontFamily.toLowerCase().startsWith("times"))) {
					// draw word by word, taking a pixel off after each space
					int x = xCursor;
					runWidth = 0;
					String text = currentLine.toString();
					StringBuffer word = new StringBuffer();
					for (int i = 0; i < text.length(); i++) {
						char ch = text.charAt(i);
						word.append(ch);
						int charWidth = metrics.charWidth(ch);
						// On the last character the word is drawn even if it does not end in a
						// space, so the tail of the line is never lost.
						if (ch == ' ' || i == text.length() - 1) {
							graphics.drawString(word.toString(), x, getBaselineY());
							x += metrics.stringWidth(word.toString());
							if (ch == ' ') {
								word = new StringBuffer();
								// Each space is advanced one pixel less than measured, matching
								// the one-pixel reduction appendText makes when it measures a
								// space in this font.
								charWidth--;
								x--;
							}
						}
						runWidth += charWidth;
					}
				} else if (macWordSplit) {
					// draw words and spaces separately
					int x = xCursor;
					runWidth = 0;
					String space = " ";
					int spaceWidth = metrics.stringWidth(space);
					int baseline = getBaselineY();
					String text = currentLine.toString();
					StringBuffer word = new StringBuffer();
					for (int i = 0; i < text.length(); i++) {
						char ch = text.charAt(i);
						// The word before the space is drawn, then the space on its own, with the
						// cursor set to the end of the space before the next word starts.
						if (ch == ' ') {
							graphics.drawString(word.toString(), x, baseline);
							int spaceX = x + metrics.stringWidth(word.toString());
							graphics.drawString(space, spaceX, baseline);
							x = spaceX + spaceWidth;
							word.setLength(0);
						} else if (i == text.length() - 1) {
							word.append(ch);
							graphics.drawString(word.toString(), x, baseline);
						} else {
							word.append(ch);
						}
						int charWidth = metrics.charWidth(ch);
						runWidth += charWidth;
					}
				} else {
					graphics.drawString(currentLine.toString(), xCursor, getBaselineY());
				}
				if (bulleted && drawBullet) {
					// The bullet is always drawn in sans-serif at the current font size, on a copy
					// of the graphics, so the current font and color are left unchanged.
					Font bulletFont = getCachedFont("sansserif", Font.PLAIN, font.getSize());
					Graphics bulletGraphics = graphics.create();
					if (bulletGraphics != null) {
						bulletGraphics.setFont(bulletFont);
						bulletGraphics.drawString(bulletChar, bounds.x + getBulletIndent(), getBaselineY());
						bulletGraphics.dispose();
					}
				}
				if (layoutReady) {
					// The right edge only grows, so an item that spans several runs on a line
					// keeps its widest extent.
					xPositions[2] = xPositions[3] = Math.max(lineWidth + bounds.x, xPositions[2]);
				}
			}
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Draws the current line, its underline if pending, and advances the cursor past it.
	 */
	public void flushText() {
		// Alignment is applied only while the cursor is still at the left edge, so text appended
		// later on the same line is not shifted a second time.
		if ((centered || rightAligned) && xCursor == bounds.x) {
			String text;
			if (!useBuffer && !rightAligned) {
				text = source.getPlainText();
			} else {
				text = currentLine != null ? currentLine.toString().trim() : "";
			}
			lastTextWidth = metrics.stringWidth(text);
			if (centered) {
				// The line is centered within bounds.width less the left margin; for example, a
				// width of 400, a margin of 10 and text 100 wide move the cursor 195 - 50 = 145
				// pixels.
				xCursor = xCursor + (bounds.width - leftMargin) / 2 - lastTextWidth / 2;
			} else {
				xCursor = bounds.x + bounds.width - lastTextWidth;
			}
		}
		if (currentLine != null) {
			drawCurrentLine();
		}
		if (listener != null) {
			// The listener is told where the run ends, its baseline and ascent, and whether it
			// belongs to a link.
			listener.drawCell(xCursor + runWidth, getBaselineY(), FontMetricsHelper.getAscent(font, graphics), graphics, active, xCursor);
		}
		if (underlining && underlinePending) {
			int width = runWidth;
			int textWidth = metrics.stringWidth(currentLine != null ? currentLine.toString().trim() : "");
			// The measured width of the trimmed line overrides the accumulated run width, so any
			// leading or trailing spaces are left out of the underline.
			if (width != textWidth) {
				width = textWidth;
			}
			if (painting && width != 0) {
				graphics.drawLine(xCursor, getBaselineY() + 2, xCursor + width, getBaselineY() + 2);
			}
			// The underline flags stay set when the line has no visible text, so the underline is
			// carried over to the next non-empty run.
			if (width != 0) {
				underlining = false;
				underlinePending = false;
			}
		}
		// The cursor advances by the run width and not by the underline width, so trailing spaces
		// still move the cursor.
		xCursor += runWidth;
		lastX = xCursor;
		lastY = getBaselineY();
		runWidth = 0;
		// Clearing the line here is what lets a later call to appendText2 start a new buffer.
		currentLine = null;
	}

	public Font getFontOfSize(String name, int size) {
		return getMappedFont(name, Font.PLAIN, size);
	}

	public Font getCurrentFont() {
		if (font != null) {
			// The size passed in is the effective size, so the current font is sizeDelta points
			// off from the painter font.
			return getMappedFont(font.getName(), font.getStyle(), getEffectiveSize());
		}
		return null;
	}

	private void flushLine() {
		replaceLine(currentLine, lineCount);
		flushText();
	}

	protected void beginText(String ch) {

		if (currentLine != null) {
			flushLine();
		} else {
			if(active && listener != null) {
				listener.setPosition(xCursor == 0 ? bounds.x : xCursor, getBaselineY());
			}
		}

		adjustSpaceWidth(ch);
		if (fontFamily != null) {
			setFont(getMappedFont(fontFamily, fontStyle, fontSize));
		}

		try {
			if (disabled && !active) {
				graphics.setColor(PlayerContext.getInstance().getTextColor(disabledColor, this.getWrapText()));
			} else {
				graphics.setColor(PlayerContext.getInstance().getTextColor(currentColor, this.getWrapText()));
			}
		} catch(NullPointerException e) {
			// ignore -- painting disabled
		}
		dirty = false;
	}

	private void adjustSpaceWidth(String ch) {

			int spaceWidth = 0;

			//
			// if the last font was monospaced for a character run
			// and a word has been added (following the run), adjust the
			// line width to remove the additional space added to the last
			// character.
			//
			if (!ch.equals(" ") && lastText != null && lastText.equals(" "))
			{
				// Without a graphics context there are no metrics to compare, so no adjustment is
				// made.
				if (graphics == null) return;

				FontMetrics newMetrics = graphics.getFontMetrics(new Font(fontFamily, fontStyle, fontSize));
				if (wasMonospaced)
				{
					if (metrics != null)
					{
						spaceWidth = metrics.stringWidth(" ");
					}
				}
				int reverseSpaceWidth = 0;
				if (newMetrics != null)
				{
					reverseSpaceWidth = newMetrics.stringWidth(" ");
				}
				// The cursor only ever moves back, by the difference between the monospaced space
				// and the new font's space.
				if (spaceWidth > reverseSpaceWidth)
				{
					if (wasMonospaced)
					{
						xCursor = xCursor - (spaceWidth - reverseSpaceWidth);
					}
				}
			}
	}

	protected int getLeadingLineHeight() {
		if (getCurrentFont() != null) {
			return FontMetricsHelper.getHeight(getFontOfSize(getCurrentFont().getName(), getCurrentFont().getSize()), graphics);
		} else {
			return 0;
		}
	}

	protected String takeLastWord() {
		int startIndex;
		String wrapWord = null;

		if (currentLine != null) {
			String lineStringBuffer = currentLine.toString();

			if (currentLine != null) {
				//
				// take the last word and save to apply to the new line as the next is filled
				//
				startIndex = lineStringBuffer.lastIndexOf(" ") + 1;
				if (startIndex > 0 && startIndex <= currentLine.length()) {

					wrapWord = lineStringBuffer.substring(startIndex);
					// The space before the wrapped word is dropped; for example, "one two" leaves
					// "one" on the line and returns "two".
					currentLine = new StringBuffer(lineStringBuffer.substring(0, startIndex - 1));
				} else {
					// A line with no space is moved to the next line whole, leaving an empty
					// buffer behind.
					wrapWord = currentLine.toString();
					currentLine = new StringBuffer("");
				}
			}
		}
		return wrapWord;
	}

	/**
	 * Compute if the specified text, starting at leftMargin, would overflow the bounds of our container.
	 */
	private boolean wouldOverflow(int textWidth) {
		int indent = leftMargin;
		if (bulleted) {
			indent += getHangingIndent();
		}

		// The left margin, plus the hanging indent for bullets, is taken off the available width;
		// for example, a width of 300, a margin of 10 and a bullet indent of 20 allow lines up to
		// 270 pixels wide.
		if ((lineWidth + textWidth) > (bounds.width - indent)) {
			return true;
		}
		return false;
	}

	private void wrapAndAppend(String ch) {

		// The new font is measured on a copy of the graphics, so the painter's own graphics state
		// is not changed.
		FontMetrics metricsLocal = metrics;

		if (dirty && fontFamily != null && graphics != null) {
			Graphics localGraphics = graphics.create();
			if (localGraphics != null) {
				Font localFont = getMappedFont(fontFamily, fontStyle, fontSize);
				localGraphics.setFont(localFont);
				enableAntialiasing(localFont,localGraphics);
				metricsLocal = localGraphics.getFontMetrics();
			} else {
				metricsLocal = graphics.getFontMetrics(getMappedFont(fontFamily, fontStyle, fontSize));
			}
		}
		if (metricsLocal != null){
			int textWidth = metricsLocal.stringWidth(ch);

			if ((macFontMapping) && (fontFamily != null) &&
				(fontFamily.equalsIgnoreCase("serif") || fontFamily.toLowerCase().startsWith("times")) && (ch.equals(" ")) &&
				((lineWidth == 0) ? keepSpace : true)) {
					textWidth--; // take a pixel off for subsequent word breaks of TimesRoman font
			}

			// Spaces are measured as zero width here, so a trailing space never forces a wrap by
			// itself.
			if (wouldOverflow(ch.equals(" ") ? 0 : textWidth))
			{
				int offset;

				String wrapWord;

				wrapWord = takeLastWord();

				offset = getLeadingLineHeight();
				// One extra pixel of spacing leaves room for the underline below the wrapped line.
				if (underlining) offset += 1;

				indentLine(offset);

				if (wrapWord != null) {
					currentLine = new StringBuffer(wrapWord);
					// The carried-over word becomes the start of the new line, and its width seeds
					// both the run width and the line width.
					runWidth = metrics.stringWidth(wrapWord);
					lineWidth = runWidth;
				} else {
					currentLine = new StringBuffer("");
				}
				if (dirty) {
					beginText(ch);
				}
				xCursor += runWidth;
			}
		}
	}

	protected boolean isBracketChar(char ch) {
		return ((ch == OPEN_PAREN_CHAR) || (ch == OPEN_BRACKET_CHAR) || (ch == OPEN_BRACE_CHAR));
	}

	protected boolean startsWithPunctuation(String text) {
		if (text != null) {
			// An empty string makes charAt throw here; null returns false.
			char ch = text.charAt(0);
			if ((ch == EXCLAMATION_CHAR) || (ch == COMMA_CHAR) || (ch == PERIOD_CHAR) || (ch == COLON_CHAR) || (ch == SEMICOLON_CHAR) || (ch == QUESTION_CHAR) || (ch == CLOSE_PAREN_CHAR) || (ch == APOSTROPHE_CHAR) || (ch == CLOSE_BRACKET_CHAR)
				|| (ch == CLOSE_BRACE_CHAR) || isBracketChar(ch)) {
				return true;
			}

			// A quote counts as punctuation only when a space follows it; 32 is the space
			// character.
			if ((ch == QUOTE_CHAR) && (text.length()>1) && (text.charAt(1)==32))
				return true;

		}

		return false;
	}

	int QUOTE_CHAR = 34;

	int COMMA_CHAR = 44;
	int PERIOD_CHAR = 46;
	int COLON_CHAR = 58;
	int SEMICOLON_CHAR = 59;
	int QUESTION_CHAR = 63;
	int EXCLAMATION_CHAR = 33;

	int OPEN_PAREN_CHAR = 40;
	int CLOSE_PAREN_CHAR = 41;
	int OPEN_BRACKET_CHAR = 91;
	int CLOSE_BRACKET_CHAR = 93;
	int OPEN_BRACE_CHAR = 123;
	int CLOSE_BRACE_CHAR = 125;

	int APOSTROPHE_CHAR = 39;

	public void appendText(String ch) {

		// Punctuation that arrives together with a font change is checked against the new font's
		// metrics first, so it wraps along with the word it follows.
		if (startsWithPunctuation(ch) && dirty) {
			wrapAndAppend(ch);
		}

		if (dirty) {
			beginText(ch);
		}

		if (metrics == null) return;

		// Width is measured with the metrics set by beginText; if no metrics have been set yet,
		// the text is dropped.
		int textWidth = metrics.stringWidth(ch);

		// with Mac font mapping a space in a TimesRoman font is measured one pixel
		// wider than it is drawn, so one pixel is taken off its width.
		if ((macFontMapping) && (fontFamily != null) &&
			(fontFamily.equalsIgnoreCase("serif") || fontFamily.toLowerCase().startsWith("times")) && (ch.equals(" ")) &&
				((lineWidth == 0) ? keepSpace : true)) {
			textWidth--;
		}

		if (wouldOverflow(ch.equals(" ") ? 0 : textWidth)) {
			// remember that we're underlining
			boolean tagUnderlining = underlining;
			int space_allowance;

			if (underlining) underlinePending = true;
			space_allowance = getLeadingLineHeight();
			if (underlining) space_allowance  += 1;
			indentLine(space_allowance);
			underlining = tagUnderlining;
			underlinePending = false;
		}
		// A plain space is not kept at the start of a line; addWordBreak sets keepSpace to force
		// one in.
		if (ch.equals(" ") && lineWidth == 0 && !keepSpace)
			return;

		appendText2(ch);
		// Both widths grow together: lineWidth spans the whole line and is used for wrapping,
		// while runWidth covers only the text not yet drawn.
		lineWidth += textWidth;
		runWidth += textWidth;
		lastText = ch;
	}

	/**
	 * @return The fontHeight value
	 */
	public int getFontHeight() {
		return FontMetricsHelper.getHeight(getCurrentFont(), graphics);
	}

	/**
	 * Get the effective size of the current text.
	 * @return effective size of current text.
	 */
	public int getEffectiveSize() {
		// The effective size is the font size plus the delta, which defaults to -2; for example, a
		// 14-point font gives 12.
		return font.getSize() + sizeDelta;
	}

	/**
	 * Sets the textSizeDelta attribute of the TextPainter object
	 *
	 * @param i The new textSizeDelta value
	 */
	public void setSizeDelta(int i) {
		sizeDelta = i;
	}

	/**
	 * Sets the textSizeAdjustment attribute of the TextPainter object
	 *
	 * @param i The new textSizeAdjustment value
	 */
	public void setSizeAdjustment(int i) {
		sizeAdjustment = i;
	}

	protected void appendText2(String ch) {

		if (currentLine == null) {
			currentLine = new StringBuffer(ch);
		} else {
			currentLine.append(ch);
		}
	}

	public void paint(Graphics g, Rectangle bounds, boolean shouldPaint) {
		painting = shouldPaint;
		if (g != null) {
			// State is reset before each parse, so stored lines and item borders only reflect the
			// latest paint.
			resetState();
			prepareGraphics(g, bounds);
			source.parse();
		}
	}

	// painting is synchronized with Mac size mapping outside CCA launches, or once the launch is ready
	public void render(Graphics g, Rectangle r, boolean shouldPaint) {
		// Painting is synchronized on this painter when Mac size mapping is on outside a CCA
		// launch, or whenever the launch is ready.
		if (macSizeMapping && !CourseSettings.getInstance().isCcaLaunch() || PlayerContext.getInstance().isLaunchReady()) {
			synchronized(this) { paint(g, r, shouldPaint); }
		} else {
			paint(g, r, shouldPaint);
		}
	}

	/**
	 * Sets the GraphicsAndBounds attribute of the TextPainter object
	 *
	 * @param g The new GraphicsAndBounds value
	 */
	protected void prepareGraphics(Graphics g, Rectangle bounds) {
		// The painter draws on its own copy of the graphics, which resetState disposes on the next
		// paint; if no copy is returned, the caller's graphics is used.
		graphics = g.create();
		if (graphics == null) {
			graphics = g;
		}

		// The stored bounds are moved in by the margins; for example, a left margin of 10 turns x
		// 0 and width 300 into x 10 and width 290.
		this.bounds.y = bounds.y + topMargin;
		this.bounds.x = bounds.x + leftMargin;
		this.bounds.width = bounds.width - leftMargin;
		this.bounds.height = bounds.height - topMargin;
		xCursor = getLineStartX();

		graphics.drawString("", this.bounds.x + 20, 0);

		refresh();
	}

	/**
	 * Sets the GraphicsAndFont attribute of the TextPainter object
	 *
	 * @param newFont The new GraphicsAndFont value
	 */
	protected void setFont(Font newFont) {
		if (graphics != null) {

			graphics.setFont(newFont);

			font = newFont;
			refresh();

			enableAntialiasing(newFont,graphics.create());
		}
	}

	/**
	 * Description of the Method
	 */
	protected void resetState() {
		lineCount = 0;
		// lines must not be null here; releaseResources sets it to null, and a later paint would
		// then fail.
		lines.removeAllElements();
		if (items != null) {
			items.clear();
		}
		currentLine = null;
		if (graphics != null) {
			graphics.dispose();
		}
		graphics = null;
		font = null;
		metrics = null;
		lineWidth = 0;
		yOffset = 0;
		restoreColor();
		underlining = false;
		underlinePending = false;
		bulleted = false;
		drawBullet = false;
	}

	/**
	 * @return The LineCount value
	 */
	public int getLineCount() {
		if (lines != null) {
			return lines.size();
		} else {
			return 0;
		}
	}

	Vector lines = new Vector();

	/**
	 * @param num Description of Parameter
	 * @return The Line value
	 */
	public String getLine(int num) {
		String s = null;

		if (lines != null) {
			// Line numbers start at 1; 0, negative or out-of-range numbers return null.
			if (lines.size() >= num && num > 0) {
				if(lines.elementAt(num -1) != null) {
					StringBuffer sb = (StringBuffer) lines.elementAt(num - 1);
					s = sb.toString();
				}
			}
		}

		return s;
	}

	/**
	 * Description of the Method
	 *
	 * @param sb Description of Parameter
	 * @param num Description of Parameter
	 */
	private void replaceLine(StringBuffer sb, int num) {
		StringBuffer other;

		if (lines != null) {
			// Index 0 is never merged, and the element at num is used rather than num - 1, so
			// appended text goes onto the line after it. A num beyond the end adds a new line.
			if (num < lines.size() && num > 0) {
				other = (StringBuffer) lines.elementAt(num);
				if (!other.equals(sb)) {
					other = other.append(sb.toString());
					lines.removeElementAt(num);
					lines.insertElementAt(other, num);
				}
			} else {
				lines.addElement(sb);
			}
		}
	}

	public boolean getMeasuredOnly() {
		return measuredOnly;
	}

	public void setMeasuredOnly(boolean b) {
		measuredOnly = b;
	}

	public String getLinkColor() {
		// The selected color, when set, takes priority over the link color.
		if (selectedColor != null) {
			return selectedColor;
		} else {
			return linkColor;
		}
	}

	public String getFocusedLinkId() {
		return focusedLinkId;
	}

	public void setFocusedLinkId(String s) {
		focusedLinkId = s;
	}
	public String getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(String s) {
		selectedColor = s;
	}

	public void setDisabledColor(String color) {
		if(color == null) {
			disabledColor = "textItem.disabledForeground.color||" + SkinUtil.colorToTag(Color.lightGray);
		}else {
			disabledColor = "textItem.disabledForeground.color||" + color;
		}
	}

	public void setPlainTextColor (String t) {
		if (t == null || t.length() == 0){
			plainTextColor = "textItem.enabledForeground.color||" + SkinUtil.colorToTag(Color.black);
		} else {

			plainTextColor = t;
		}

		this.setCurrentColor(plainTextColor);
	}

	public void setLinkColor(String cn) {
		if(cn == null) {
			linkColor = SkinUtil.colorToTag(Color.blue);
		} else {
			linkColor = cn;
		}
	}

	/**
	 * linkColor to use for links.
	 */
	private void switchToLinkColor() {
		// The current color is saved so the color in use before the link can come back when the
		// link ends.
		previousColor = currentColor;
		currentColor = getLinkColor();
	}

	/**
	 * Gets the PlainTextColor attribute of the TextPainter object
	 *
	 * @return The PlainTextColor value
	 */
	public String getPlainTextColor() {
		return plainTextColor;
	}

	private void restoreColor() {
		setCurrentColor(plainTextColor);
	}

	/**
	 * Applies the current color and font to the graphics.
	 */
	protected void refresh() {

		try {
			if (disabled && !active) {
				graphics.setColor(PlayerContext.getInstance().getTextColor(disabledColor, this.getWrapText()));
			} else {
				graphics.setColor(PlayerContext.getInstance().getTextColor(currentColor, this.getWrapText()));
			}
		} catch(NullPointerException e) {
			// ignore. painting disabled.
		}

		if (font == null && fontFamily != null) {
			setFont(getMappedFont(fontFamily, fontStyle, fontSize));
		} else if (font != null) {
			metrics = graphics.getFontMetrics(font);
		}
	}

	/**
	 * Returns true if the locale is a CJK language, else false.
	 */
	public static boolean isCjkLocale(Locale currentLocale) {

		boolean isCjk = false;

		if (VmInfo.isJava13) {

			// The shift pair keeps only the low 24 bits of the id returned by getLocaleId, which
			// is a short widened to int; for a non-negative id such as 0x0411 the value is
			// unchanged (1041).
			int baseLocaleId = getLocaleId(currentLocale) << 8 >>> 8;
			if (baseLocaleId == 4 || baseLocaleId == 2052 || baseLocaleId == 1028 ||
				baseLocaleId == 17 || baseLocaleId == 2065 || baseLocaleId == 1041 ||
				baseLocaleId == 18 || baseLocaleId == 2066 || baseLocaleId == 1042) {

				isCjk = true;
			}

		} else {
			if (currentLocale.equals(Locale.JAPAN) || currentLocale.equals(Locale.JAPANESE) ||
				currentLocale.equals(Locale.KOREA) || currentLocale.equals(Locale.KOREAN) ||
				currentLocale.equals(Locale.CHINA) || currentLocale.equals(Locale.CHINESE)) {
					isCjk = true;
			}
		}
		return isCjk;
	}

	/**
	 * Returns true if the course locale is a CJK language, else false.
	 */
	public static boolean isCjkCourse() {

		// The course locale is read from settings and defaults to "en", which is not CJK.
		if ((CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("jp")) ||
			(CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("zh")) ||
			(CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("ko")) ||
			(CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("zhtw")) ||
			(CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("zhyue"))) {

			return true;
		} else {
			return false;
		}
	}

	public static boolean isLocalized() {
		// A course counts as localized when it is neither English nor CJK.
		if ((CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("en")) || (isCjkCourse())) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the data version locale
	 *
	 * @param locale
	 *      The locale for which to look-up locale ID
	 */
	protected static short getLocaleId(Locale locale) {

		// default language
		short localeID = 0x0409;

		// A US locale is replaced by the default locale first, so 0x0409 is returned without a
		// bundle lookup only when both are US.
		if (locale.equals(Locale.US)) {
			locale = Locale.getDefault();
			if (locale.equals(Locale.US)) {
				return localeID;
			}
		}
		String sLocaleID;
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(LOCALE_ELEMENTS_BUNDLE, locale);
			sLocaleID = bundle.getString("LocaleID");
		} catch (Exception e) {
			return localeID;
		}
		try {
			// The bundle value is read as hexadecimal, so "0411" gives 1041; if it does not parse,
			// the 0x0409 default is kept.
			localeID = (short) Integer.parseInt(sLocaleID, 16);
		} catch (NumberFormatException e) {
		}
		return localeID;
	}

	public FontMetrics getMetrics() {
		return metrics;
	}

	public void setSourceText(String sourceText) {

		source = new TextParser(sourceText, this);
	}

	public void setListener(ItemPainter listener) {
		this.listener = listener;
	}

	public TextPainter(String sourceText, ItemPainter listener) {
		this(sourceText);
		this.listener = listener;
	}

	public TextPainter(String sourceText) {
		source = new TextParser(sourceText, this);
		if (PlayerContext.getInstance() != null) {
			plainTextColor = "M_TextPainterPlainTextColor||" + SkinUtil.colorToTag(Color.black);
			linkColor = "M_TextPainterLinksTextColor||" + SkinUtil.colorToTag(Color.blue);
		}
	}

	public TextPainter(String sourceText, boolean wrapText) {
		this(sourceText);
	}

	public void setUseBuffer(boolean value) {
		useBuffer = value;
	}

	protected FontMetrics metrics = null;
	protected Font font = null;
	protected Graphics graphics = null;
	protected int lineWidth = 0;
	protected Rectangle bounds = new Rectangle(0, 0, 0, 0);
	protected int xCursor = 0;
	protected int yOffset = 0;
	protected int lastTextWidth = 0;
	protected int leftMargin = 0;
	protected int topMargin = 0;
	protected TextParser source;
	protected boolean active = false;
	protected boolean dirty = false;
	protected int lineCount = 0;

	protected String currentColor = null;
	protected String plainTextColor = SkinUtil.colorToTag(Color.black);
	protected String linkColor = SkinUtil.colorToTag(Color.blue);
	protected String highlightColor = SkinUtil.colorToTag(new Color(250, 186, 41));
	private String focusedLinkId = null;
	private String selectedColor = null;
	protected String previousColor = null;

	protected StringBuffer currentLine;
	protected int runWidth;

	protected boolean painting;
	protected int fontStyle;
	protected int fontSize;
	protected String fontFamily;
	protected String lastText;

	protected boolean underlineSpacing = false;
	protected boolean centered = false;
	protected boolean rightAligned = false;
	protected boolean underlining = false;
	protected boolean underlinePending = false;
	protected boolean emphasized = false;
	protected boolean underlined = false;

	protected boolean disabled = false;
	protected String disabledColor = null;

	protected int sizeAdjustment = 0;
	// default difference between the effective text size and the font size
	public static final int DEFAULT_SIZE_DELTA = -2;
	protected int sizeDelta = DEFAULT_SIZE_DELTA;
	/**
	 * if true, then treat text as measured only
	 */
	private boolean measuredOnly = false;
	/**
	 * Custom hanging indent values for words which may wrap.
	 */
	private int hangingIndentLarge = PlayerContext.getIntOrDefault("M_HangingIndentLarge", 40);
	private int hangingIndentMedium = PlayerContext.getIntOrDefault("M_HangingIndentMedium", 30);
	private int hangingIndentSmall = PlayerContext.getIntOrDefault("M_HangingIndentSmall", 20);
	/**
	 * Custom indent values for bullets.
	 */
	private int bulletIndentLarge = PlayerContext.getIntOrDefault("M_BulletIndentLarge", 15);
	private int bulletIndentMedium = PlayerContext.getIntOrDefault("M_BulletIndentMedium", 15);
	private int bulletIndentSmall = PlayerContext.getIntOrDefault("M_BulletIndentSmall", 10);

	protected boolean enabled = true;

	protected boolean useBuffer = false;
	protected boolean autoWrap = false;
	protected boolean visible = false;
	protected boolean layoutReady = false;
	protected boolean styled = false;
	protected String styleKey = highlightColor;
	private int arraySize = 8;
	protected int xPositions[] = new int[arraySize];
	protected int yPositions[] = new int[arraySize];
	public Hashtable items = new Hashtable();
	protected boolean newItem = true;
	/**
	 * Key of the link item being laid out (the action URL from setTarget); null outside a link.
	 */
	protected String itemKey = null;
	protected int wrapCount = 0;
	protected int lineOffset = 1;
	protected boolean inputMode = false;
	protected boolean embedded = false;
	protected int padding = 1;
	protected int inputBoxLength = 0;
	protected int pendingIndent = 0;
	protected int indentBase = 8;
	/**
	 * Amount of spacing between line items.
	 */
	private int leadingHeight;
	protected boolean drawBullet = false;
	protected boolean bulleted = false;
	protected String bulletChar = "\u2022";
	private String suffix;
	private String prefix;

	/**
	 * ItemPainter to know when to send execution events.
	 */
	protected ItemPainter listener;

	protected boolean raised = false;

	protected static String defaultFontName;

	/**
	 * @param newSourceText
	 * 		The source text for the created painter
	 */
	public static TextPainter createForLocale(String newSourceText) {
		// see if specialized class exists, and if so if it loads
		TextPainter encoding = null;

		try {
			if (!CourseSettings.isEnglishCourse()) {

				String locale = CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").toUpperCase(Locale.ENGLISH);

				// JA is handled by the JP subclass
				if(locale.equalsIgnoreCase("JA")) {
					locale = "JP";
				}

				if (isSupportedLocale(locale)) {

					// While a subclass load has been started but has not succeeded, plain painters
					// are returned instead of trying the load again.
					if (subclassLoading && !subclassLoaded) {
						encoding = new TextPainter(newSourceText, true);
					} else {
						String subclassName =
							"com.zenvinor.shared.awt.text.TextPainter" + locale;

						subclassLoading = true;
						// The subclass name is this class name with the upper-case locale added,
						// for example TextPainterRU; any failure to load it falls back to a plain
						// painter.
						encoding = (TextPainter)Class.forName(subclassName).newInstance();

						if (encoding != null) {
							subclassLoaded = true;
							encoding.setSourceText(newSourceText);
						}
					}
				} else {
					encoding = new TextPainter(newSourceText, true);
				}
			} else {
				//default
				encoding = new TextPainter(newSourceText, true);
			}
		} catch (Exception e) {
			//fall back to java text painter
			subclassLoaded = false;
			encoding = new TextPainter(newSourceText, true);
		}
		return encoding;
	}

	public static void setScaleFonts(boolean s) {
		scaleFonts = s;
	}

	public static boolean getScaleFonts() {
		return scaleFonts;
	}

	protected static String[] languageCodes = null;

	/**
	 * Make sure a subclass of TextPainter exists for the
	 * language that a course is written in.
	 */
	public static boolean isSupportedLocale(String locale) {

		// The code table is filled on first use and the match ignores case; null is never
		// supported.
		if (languageCodes == null) {
			languageCodes = new String[] {
				"BN",
				"EL",
				"GU",
				"JP",
				"KO",
				"PL",
				"RU",
				"TR",
				"ZH",
				"ZHTW",
				"ZHYUE"
			};
		}

		if (locale != null) {
			for (int i = 0; i < languageCodes.length; i++) {
				if (locale.equalsIgnoreCase(languageCodes[i])) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	public static void initPlatformFlags() {
		// The Mac flags depend on the os.name property and on the VM version flags, so this must
		// run before fonts are mapped.
		boolean macOS = (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1);
		macSizeMapping = macOS && VmInfo.isJava15;
		macFontMapping = macOS && !VmInfo.java13Fallback;
		// on a Mac, words are drawn separately from their spaces
		macWordSplit = macOS && VmInfo.isLegacyJava;
	}
}
