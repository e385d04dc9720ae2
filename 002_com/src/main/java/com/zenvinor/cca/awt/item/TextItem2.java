package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.TextResetListener;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ImageGraphics;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.Locale;

/**
 *  A page item that displays formatted text through a TextPainter.
 */
public class TextItem2 extends PageItemAwt implements TextResetListener, ItemControl4, ElementConstants, PropertyChangeListener, AccessibleTextItem {

    private String inputValue = null;

    // whether the text is wrapped
    boolean wrapped = false;

    protected int baseOffsetY;
    protected int fontSize;
    protected Font font;
    protected double minWidth;
    protected boolean calcWidth;
    protected String pendingText;
    protected int layoutMode;
    private int letterSpacing;
    protected int lineSpacing;
    protected int lineCount;
    protected String content;
    protected Rectangle paintArea;
    private int maxWidth;
    protected LineBuffer textModel;
    protected TextPainter painter;

    public boolean isHindiLocale() {
        if ((!CourseSettings.isEnglishCourse())
                && CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").toUpperCase(Locale.ENGLISH).equalsIgnoreCase("HI")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Allows set of the content hint to the item, its up to subclasse to do
     * something special with it.
     *
     * @param value Given content hint
     */
    public void setContentHint(String value) {
    }

    /**
     * get the prefixed item text
     *
     * @return	String
     */
    public String getPrefixText() {
        return "";
    }

    /**
     * Allows set of the suffix hint to the item, its up to subclasse to do
     * something special with it.
     *
     * @param	hint	Given suffix hint
     */
    public void setSuffixHint(String hint) {
    }


    /**
     *  Return the second indent of text in pixels
     *
     * @return    int that refers to the indent
     */
    public int getIndent2() {
        return 0;
    }


    /**
     *  Whether the item is marked; always false here.
     *
     * @return    false
     */
    public boolean isMarked() {
        return false;
    }


    /**
     *  Whether the item scrolls; always false here.
     *
     * @return    false
     */
    public boolean isScrolling() {
        return false;
    }

    public int getPainterWidth() {
        if (painter != null) {
            return painter.getWidth();
        } else {
            return 0;
        }
    }

    public int getPainterHeight() {
        if (painter != null) {
            return painter.getHeight();
        } else {
            return 0;
        }
    }

    // Foreground color overrides applied by setDimmed and setEnabled.
    private String enabledForegroundColor;
    private String disabledForegroundColor;

    /**
     * @return Returns the enabledForegroundColor.
     */
    protected String getEnabledForegroundColor() {
        return enabledForegroundColor;
    }

    /**
     * @param enabledForegroundColor The enabledForegroundColor to set.
     */
    protected void setEnabledForegroundColor(String enabledForegroundColor) {
        this.enabledForegroundColor = enabledForegroundColor;
    }


    /**
     * @param disabledForegroundColor The disabledForegroundColor to set.
     */
    protected void setDisabledForegroundColor(String disabledForegroundColor) {
        this.disabledForegroundColor = disabledForegroundColor;
    }

    /**
     * @return Returns the disabledForegroundColor.
     */
    protected String getDisabledForegroundColor() {
        return disabledForegroundColor;
    }

    public boolean isCodeInputItem() {
        if ((getID() != null) && (getID().startsWith("codetii"))) {
            return true;
        }
        return false;
    }

    public boolean isEditableItem() {
        return false;
    }

    public String getInputValue() {
        return inputValue;
    }

    /**
     * True when the registry names a "_singular" variant of this item's element (for example
     * text_item_feedback_mostlycorrect_singular); the container then takes the input value from
     * that variant.
     */
    public boolean hasSingularForm() {
        if (data == null || data.getVariantName() == null) {
            return false;
        }
        Object singular = com.zenvinor.cca.awt.HighlighterAwt.getInstance().getComponentClass(data.getVariantName() + "_singular");
        return !"com.zenvinor.cca.awt.item.PageItemAwt".equals(singular);
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public boolean isVisible() {
        return (isInputTextItem() || (getText2() != null && getText2().length() != 0)
                || getCategory() == null
                || getParentPage() == null || (getBehaviors() != null && getBehaviors().length != 0)) && super.isVisible();
    }


    public boolean isTextItem() {
        return true;
    }

    public void attachScrollbar(Scrollbar bar) {
        scrollbarHelper = new ScrollbarPager(this, bar);
    }

    protected ScrollbarPager scrollbarHelper;

    protected PropertyChangeSupport propertyChangeSupport;

    protected boolean textReset = false;

    /**
     * Whether the cached height was computed with the default text measurement.
     */
    private boolean usesTextHeight = true;

    /**
     * Cached height; recomputed when heightPending is set or the item is invalid.
     */
    private int cachedHeight = 0;
    private Runnable resizeListener;

    protected boolean draggable;

    /**
     * Releases the resources held by this item.
     */
    public void freeAllResources() {
        super.freeAllResources();
    }

    /**
     * Releases the page related resources held by this item.
     */
    public void freePageResources() {
        // After this, getText2 returns null and getItemHeight returns 0 unless attrHeight is set.
        super.freePageResources();
        if (textModel != null) {
            textModel.clear();
        }
        label = null;
        textModel = null;
        font = null;
        propertyChangeSupport = null;
        formatPrefix = null;
        if (painter != null) {
            painter.releaseResources();
        }
        painter = null;
        staticText = null;
        formattedText = null;
        paintArea = null;
        content = null;
        pendingText = null;
        resizeListener = null;
        scrollbarHelper = null;
        inputValue = null;
    }

    public boolean hasCodeGrows() {
        return getAttributes().getBoolean("codeGrows");
    }

    private boolean needsMeasure = false;
    private String label;

    /**
     * @return Returns the needsMeasure.
     */
    protected boolean isMeasureNeeded() {
        return needsMeasure;
    }

    /**
     * @param needsMeasure The needsMeasure to set.
     */
    public void setSelectable(boolean needsMeasure) {
        this.needsMeasure = needsMeasure;
    }

    /**
     *  Gets the font attribute of the TextItem2 object
     *
     * @return    The font value
     */
    public Font getFont() {
        return font;
    }


    /**
     *  Sets the font attribute of the TextItem2 object
     *
     * @param  newFont  The new font value
     */
    public void setFont(Font newFont) {
        // A font named "Default" in any case is replaced by the player's default font.
        if (newFont.getName().equalsIgnoreCase("Default")) {
            font = PlayerContext.getInstance().getDefaultFont();
        } else {
            this.font = newFont;
        }
    }

    /**
     * maxWidth is private and set only in the constructor, so this is Integer.MAX_VALUE.
     */
    public int getOffset() {
        return maxWidth;
    }


    /**
     *  Sets whether the item sizes itself to its text
     *
     * @param  value  The new auto-size value
     */
    public void setHighlighted(boolean value) {
        autoSize = value;
    }


    /**
     *  Sets whether auto-sizing keeps the item centered on centerX
     *
     * @param  value  The new value
     */
    public void setAnswered(boolean value) {
        centerOnX = value;
    }


    /**
     *  Sets whether the text is centered
     *
     * @param  value  The new centered value
     */
    public void setRolloverEnabled(boolean value) {
        centered = value;
    }


    /**
     *  Sets the rightJustified attribute of the TextItem2 object
     *
     * @param  value  The new rightJustified value
     */
    public void setRightJustified(boolean value) {
        rightJustified = value;
    }


    /**
     *  Sets whether the text is underlined
     *
     * @param  value  The new underlined value
     */
    public void setDisplayed(boolean value) {
        underlined = value;
    }


    /**
     *  Gets the vertical text inset
     *
     * @return    The vertical inset
     */
    public int getOffsetY() {
        return offsetY;
    }


    /**
     *  Sets the vertical text inset
     *
     * @param  value  The new vertical inset
     */
    public void setCaretPosition(int value) {
        offsetY = value;
        baseOffsetY = offsetY;
    }


    /**
     *  Gets the horizontal text inset
     *
     * @return    The horizontal inset
     */
    public int getOffsetX() {
        return offsetX;
    }


    /**
     *  Sets the horizontal text inset
     *
     * @param  value  The new horizontal inset
     */
    public void setMaxLength(int value) {
        offsetX = value;
    }


    /**
     *  Returns the layout mode
     *
     * @return    the layout mode
     */
    public int getIndent() {
        return layoutMode;
    }


    /**
     *  Sets the layout mode
     *
     * @param  value  the new layout mode
     */
    public void setLayoutMode(int value) {
        layoutMode = value;
    }


    /**
     *  Turns bold mode off
     */
    public final void deactivate() {
        // Everything before the first "|b", plus that code and the character after it, is replaced
        // by "|p ". For example, "|b Hello" becomes "|p Hello".
        String text = getText2();
        int index = text.indexOf("|b");

        if (index != -1) {
            setText("|p" + " " + text.substring(index + 3, text.length()));
        }
    }


    /**
     *  Turns bold mode on
     */
    public final void activate() {

        // prepend the bold code if it is missing
        if (getText2().indexOf("|b") == -1) {
            // "|b " is prepended only if no "|b" is present. Then the first "|p" and the one
            // character after it are removed.
            setText("|b" + " " + getText2());
        }

        // remove the plain format code
        int index = getText2().indexOf("|p");

        String text = getText2();

        if (index != -1) {
            setText(text.substring(0, index) + text.substring(index + 3, text.length()));
        }
    }


    /**
     *  Rebuilds the format code prefix from the alignment and font settings
     */
    protected final void rebuildFormatPrefix() {
        // Every code is followed by a space. A centered bold Dialog 12 font gives "|r |s 12  |f
        // Dialog  |b ". setText prepends this prefix, so it must be rebuilt before setText
        // whenever a flag or the font changes.
        StringBuffer formatBuffer = new StringBuffer();

        if (centered) {
            formatBuffer.append("|r ");
        }
        if (rightJustified) {
            formatBuffer.append("|> ");
        }
        if (underlined) {
            formatBuffer.append("|u ");
        }
        if (font != null) {
            formatBuffer.append("|s" +
                    " " + getFontSize() + " ");
            formatBuffer.append(" " + "|f" + " " + font.getName() + " ");
            // A plain font emits only "|p". Otherwise bold and italic can both be emitted.
            if (font.isPlain()) {
                formatBuffer.append(" " + "|p" + " ");
            } else {
                if (font.isBold()) {
                    formatBuffer.append(" " + "|b" + " ");
                }
                if (font.isItalic()) {
                    formatBuffer.append(" " + "|i" + " ");
                }
            }
        }

        formatPrefix = formatBuffer.toString();
    }


    /**
     *  Measures the width of the current text with the painter's font metrics
     *
     * @return    The measured width, or 0 without a painter or metrics
     */
    public final int measureTextWidth() {
        if (painter == null) { ;
        } else {
            FontMetrics fm = painter.getMetrics();

            if (fm != null) {
                return painter.measureText(fm, getText2());
            }
        }
        return 0;
    }


    /**
     *  Gets the painter's vertical text offset, or the text height if that is zero
     *
     * @return    The offset value
     */
    public final int getTopInset() {
        // A painter offset of 0, or no painter at all, falls back to getTextHeight.
        if (painter == null) {
            return getTextHeight();
        }
        int height = painter.getYOffset();

        if (height == 0) {
            height = getTextHeight();
        }

        return height;
    }


    /**
     *  Appends the given string to the content
     *
     * @param  newContent  The content to append
     */
    public final void appendContent(String newContent) {
        if (newContent != null && newContent.length() > 0) {
            content = content + newContent;
        }
    }


    /**
     *  Stores the new text in the text model and marks the item for measuring.
     *
     * @param  newText  The new updateText value
     */
    protected void updateText(String newText) {
        // Setting needsMeasure through setSelectable makes the next paint count the lines again.
        if (textModel != null && newText != null) {
            textModel.setRawText(newText);
            setSelectable(true);
        }
    }


    /**
     *  Strip a format code from a string
     *
     * @param  text    The initial string
     * @param  suffix  The format code
     * @return         The String with the format code stripped out
     */
    private String stripFormatCode(String text, String suffix) {
        // The code is stripped only when it is the last one and nothing but blank plain text
        // follows it. Whatever TextParser.toPageText keeps of that tail is appended back.
        if (text != null && text.length() > 0) {
            int trailerPos = text.lastIndexOf(suffix);

            if (trailerPos != -1) {
                String tail = text.substring(trailerPos, text.length());
                String plainString = TextParser.toPlainText(tail);
                if (plainString == null || plainString.length() == 0 || plainString.equals(" ")) {
                    // The character just before the code is dropped along with it. A code at
                    // position 0 makes this substring throw. stripFormatCodes catches that and
                    // returns the text with only the codes stripped so far.
                    text = text.substring(0, trailerPos - 1);
                    String pageString = TextParser.toPageText(tail);
                    if (pageString != null && pageString.length() > 0) {
                        text = text + pageString;
                    }
                }
            }
        }

        return text;
    }


    /**
     *  Strip the given format codes from a string
     *
     *@param  text  the initial String
     *
     * @return   The String with the format codes stripped out
     */
    protected final String stripFormatCodes(String text) {
        try {
            // If any of these codes appears anywhere in the text, no stripping is done at all.
            // Otherwise the trailing codes are stripped in the order u, i, b, f, s, c, z.
            if(text.indexOf("|h") == -1 && text.indexOf("|Q") == -1 && text.indexOf("|T") == -1 &&text.indexOf ("|C") == -1
               &&  text.indexOf("|L") == -1 && text.indexOf("|M") == -1 && text.indexOf("|O") == -1 && text.indexOf("|E") == -1
               && text.indexOf("|X") == -1&& text.indexOf("|D") == -1 ){
                text = stripFormatCode(text, "|u");
                text = stripFormatCode(text, "|i");
                text = stripFormatCode(text, "|b");
                text = stripFormatCode(text, "|f");
                text = stripFormatCode(text, "|s");
                text = stripFormatCode(text, "|c");
                text = stripFormatCode(text, "|z");
            }
        } catch (Exception e) {}
        return text;
    }

    protected final String stripTrailingNewlines(String text){
       	try{
	    	if (text != null){
	    		// Each pass cuts the text at the last " |n". For example, "Line |n |n" becomes
	    		// "Line |n" and then "Line". Every pass removes at least three characters, so the
	    		// loop ends.
	    		while ( text.trim().endsWith("|n")){
	    				text = text.substring(0,text.lastIndexOf(" |n"));
	    		}
	    	}
    	} catch (StringIndexOutOfBoundsException e){
    		text = "";
    	}
    	return text;
    }


    /**
     * Returns the font height of the painter.
     *
     * @return the painter's font height
     */
    protected final int getPainterLines() {
        return painter.getFontHeight();
    }

    private boolean hideText;

    public void setRequired(boolean required) {
        hideText = required;
    }

    /**
     * Returns a substring from the given String
     *
     * @param  begin         Int value to specify the beginning of the substring
     * @param  end           Int value to specify the length of the substring
     * @return               substring of the format input String
     */
    public final String getTextAt(int begin, int end) {

        // Format: begin = offset padding, end = "substring" length

        if (end < 0) {
            return null;
        }

        // end is a length, not an end index. begin 2 and end 3 return characters 2 to 4. A
        // negative end returns null.
        return getText2().substring(begin, end + begin);
    }

    /**
     * Sets the prefix on the painter and fills the second slot of the
     * template string with the given text.
     *
     * @param hint Given label hint
     */
    public void setLabelText(String hint) {
        painter.setPrefix(hint);
        replaceSecondSlot(hint);
    }

    // replace the "|2" slot of the template with the given text
    private void replaceSecondSlot(String txtToReplace) {
        // Only the first "|2" is filled, padded with a space on each side. Without a slot, the
        // text is stored again unchanged. A null textModel or painter makes setLabelText throw.
        String txt = textModel.getDisplayText();
        String finalStr = txt;
        int pos = txt.indexOf("|2");
        if (pos >= 0 && pos + 2 <= txt.length()) {
            finalStr = txt.substring(0, pos) + " " + txtToReplace + " "
                    + txt.substring(pos + 2, txt.length());
        }
        applyText(finalStr);
    }

    /**
     * Gets the label text.
     *
     * @return    The label text
     */
    protected String getLabel2() {
        return label;
    }

    /**
     * Sets the label text
     *
     * @param  label 	new text
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Stores the given raw text in the text model
     */
    protected void applyText(String text) {
        this.textModel.setRawText(text);
    }

    // replace the "|1" slot of the template with the given text
    private void replaceFirstSlot(String txtToReplace) {
        // Same as replaceSecondSlot, but for the first "|1".
        String txt = textModel.getDisplayText();
        String finalStr = txt;
        int pos = txt.indexOf("|1");
        if (pos >= 0 && pos + 2 <= txt.length()) {
            finalStr = txt.substring(0, pos) + " " + txtToReplace + " "
                    + txt.substring(pos + 2, txt.length());
        }
        applyText(finalStr);
    }
    /**
     * Returns the display text with the first and second template slots filled in.
     *
     * @param	firstSlot1  	first slot of the item template.
     * @param	secondSlot1 	second slot of the item template.
     */
    public String formatTemplate(String firstSlot1, String secondSlot1) {
        // Unlike the two replace methods, this returns the result without storing it. Slot 2 is
        // searched after slot 1 has been filled. For example, "Score |1 of |2" with "3" and "5"
        // gives "Score 3  of 5 ".
        String txt = textModel.getDisplayText();
        String finalStr = txt;
        if (firstSlot1 != null) {
            int pos = txt.indexOf("|1");
            if (pos >= 0 && pos + 2 <= txt.length()) {
                finalStr = txt.substring(0, pos) + firstSlot1 + " "
                        + txt.substring(pos + 2, txt.length());
            }
        }
        if (secondSlot1 != null) {
            int pos = finalStr.indexOf("|2");
            if (pos >= 0 && pos + 2 <= finalStr.length()) {
                finalStr = finalStr.substring(0, pos) + secondSlot1 + " "
                        + finalStr.substring(pos + 2, finalStr.length());
            }
        }
        return finalStr;
    }

    /**
     * Sets the suffix on the painter and fills the first slot of the
     * template string with the given text.
     *
     * @param	hint	Given suffix hint
     */
    public void setHint(String hint) {
        painter.setSuffix(hint);
        replaceFirstSlot(hint);
    }

    /**
     * Gets the formatted text, i.e. the format prefix followed by the text.
     *
     * @return    The formatted text
     */
    public final String getAltText() {
        return formattedText;
    }

    /**
     * Gets the text attribute of the TextItem2 object
     *
     * @return    The text value
     */
    public String getText2() {
        if (textModel != null) {
            return textModel.getDisplayText();
        } else {
            return null;
        }
    }


    /**
     *  bind the text to the painter
     *
     * @param  newText  The new updatePainter value
     */
    protected void updatePainter(String newText) {
        if (painter == null) {
            painter = createPainter(newText);
        } else {
            painter.setSourceText(newText);
        }
    }

    public String getForegroundColorPropName() {
        return super.getForegroundColorPropName();
    }

    public void setForegroundColorPropName(String hexColorString) {
        super.setForegroundColorPropName(hexColorString);
        setForegroundColorName(hexColorString);
    }

    /**
     * Sends the plain text color to the painter.
     *
     * @param colorName color property name
     */

    public void setForegroundColorName(String colorName) {
        if (painter != null) {
            painter.setPlainTextColor(colorName);
        }
    }


    /**
     * Return the text value of the text model.
     *
     * @return   textModel.getText()
     */
    public String getValueText() {
        return textModel.getText();
    }

    public void setAccessibleText2(String accessor) {
        textModel.setText(accessor);
    }

    public void setAttrWidth(double width) {
        // A changed width invalidates both the one-time auto-size and the cached height.
        if (super.attrWidth != width) {
            setSized(false);
            this.heightPending = true;
        }
        super.setAttrWidth(width);
    }

    /**
     *  Gets the fontSize attribute of the TextItem2 object
     *
     * @return    The fontSize value
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * Gets the wrapped value of the TextItem2 object.
     *
     * @return    The wrapped value.
     */
    public boolean isWrapped() {
        return wrapped;
    }

    /**
     * Sets the wrapped value of the TextItem2 object.
     *
     * @param wrapped the new wrapped value
     */
    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }


    /**
     * Stores a new font size in the attributes and applies it to the font
     *
     * @param pointSize new point size
     */
    public void applyFontSize(String pointSize) {
        // The size is written to the attributes and read back as an int. fontSize then matches the
        // font, so paint does not rebuild it again.
        CoursePropertySet attr = getAttributes();
        Font origFont;

        if (attr != null) {
            attr.setAttribute("textItem.fontSize", pointSize);
            origFont = getFont();
            setFont(new Font(origFont.getName(), origFont.getStyle(), attr.getInt("textItem.fontSize")));
            fontSize = font.getSize();
            rebuildFormatPrefix();
        }
    }

    /**
     * label holds the value given in init, so setText(label) re-applies that text under the new
     * prefix. The page is then told to redo its caption layout.
     */
    public void toggleFontSize() {
        int pointSize = getFontSize();

        font = TextPainter.getMappedFont(
                font.getName(),
                Font.PLAIN,
                pointSize);
        rebuildFormatPrefix();
        setText(label);

        this.heightPending = true;
        setSize(getBounds().width, getItemHeight());
        if (getParentPage() != null) {
            getParentPage().handleCaptionResize();
        }
    }


    /**
     *  Gets the formatPrefix attribute of the TextItem2 object
     *
     * @return    The formatPrefix value
     */
    public String getFormatPrefix() {
        return formatPrefix;
    }

    String formattedText;
    boolean hasUnderscore = false;

    /**
     *  Prepends the format prefix to the given text and stores the result as
     *  the formatted text.
     *
     * @param  newText  The new formattedText value
     */
    protected void buildFormattedText(String newText) {
        // A null prefix would make this "null" plus the text. Nothing in this class resets
        // hasUnderscore to false.
        formattedText = this.formatPrefix + newText;
        if (formattedText != null && formattedText.indexOf('_') != -1) {
            hasUnderscore = true;
        }
    }

    /**
     *  Sets the text attribute of the TextItem2 object
     *
     * @param  newText  The new text value
     */
    public void setText(String newText) {
        this.heightPending = true;
        if (newText != null) {
            sized = false;
            String textToStrip;

            // Layout mode stateZero only drops trailing "|n" codes. Every other mode strips the
            // trailing format codes.
            if (layoutMode == ItemConstants.stateZero) {
                textToStrip = stripTrailingNewlines(newText);
            } else {
                textToStrip = stripFormatCodes(newText);
            }
            // The formatted text must be built first, because the painter gets the prefixed text.
            // The model gets the stripped text without the prefix.
            buildFormattedText(textToStrip);
            updateText(textToStrip);
            updatePainter(formattedText);
            invalidate();
        }
    }


    /**
     *  Gets the number of lines the text occupies.
     *
     * @param  graphics  graphic obj
     * @param  font      The font to be used
     * @return           The line count
     */
    public int getAscent2(Graphics graphics, Font font) {
        FontLayout layout = new FontLayout(this,
                graphics, /* g */
                font, /*font */
                0,
                getAltText(), /* text to begin measuring from */
                getItemWidth()); /* wid */
        // This returns the line count, and paint and paintBorder2 rely on it.
        int returnvalue = layout.getLineCount();
        layout = null;
        return returnvalue;
    }


    /**
     * Get the width of the text in the item's font and the given graphics object
     *
     * @param  graphics  The graphics object
     * @param  text      The requested text
     * @return           The width
     */
    public int measureWidth(Graphics graphics, String text) {
        return getStringWidth(font, graphics, text);
    }


    /**
     *  get the height that this text occupies inside an item in its container.
     *
     * @param  graphics  graphic obj
     * @param  font      The font to be used
     * @return           The height of this font in pixels.
     */
    public int measureTextHeight(Graphics graphics, Font font) {
        FontLayout layout = new FontLayout(this,
                graphics, /* g */
                font, /*font */
                0,
                getAltText(), /* text to begin measuring from */
                getItemWidth()); /* wid */
        // This returns the layout baseline, used as the default height.
        int returnvalue = layout.getBaseline();
        layout = null;
        return returnvalue;
    }


    /**
     *  Gets the descent attribute of the TextItem2 object
     *
     * @param  graphics  The graphics object
     * @param  font      The font
     * @return           The descent value
     */
    public int getDescent2(Graphics graphics, Font font) {
        FontLayout layout = new FontLayout(this,
                graphics, /* g */
                font, /*font */
                0,
                getAltText(), /* text to begin measuring from */
                getItemWidth()); /* wid */
        // This returns the layout ascent, and getTextHeight relies on it.
        int returnvalue = layout.getAscent();
        layout = null;
        return returnvalue;
    }

    /**
     * Gets the line count of the text measured with the shared graphics
     *
     * @return The line count
     */
    public int getVerticalOffset() {
        return getAscent2(ImageGraphics.getInstance(), font);
    }

    public int measureDefaultHeight() {
        return measureTextHeight(ImageGraphics.getInstance(), font);
    }

    public int getTextHeight() {
        return getDescent2(ImageGraphics.getInstance(), font);
    }

    protected boolean isUsesTextHeight() {
        return usesTextHeight;
    }

    protected int getCachedHeight() {
        return cachedHeight;
    }

    protected void setCachedHeight(int cachedHeight) {
        this.cachedHeight = cachedHeight;
    }

    public int getItemHeight() {
        // A non-zero attrHeight always wins. Otherwise an item with null or empty text reports
        // height 0 and the cache is left alone.
        if (super.attrHeight == 0) {
            if (getText2() == null || getText2().length() <= 0) {
                return 0;
            }
            // The cached height is reused only while it is non-zero, no change has set
            // heightPending, and the item is still valid. setText, setAttrWidth, toggleFontSize,
            // resized and resetVisibility set heightPending to force a new measurement.
            if ((cachedHeight == 0) || this.heightPending || !isValid()) {
                // Embedded items and Hindi courses take their height from getTextHeight (the
                // layout ascent). All other items use measureDefaultHeight (the layout baseline).
                // Both add the vertical inset twice, so a measured 40 with offsetY 5 gives 50.
                if ((getCategory() != null && getCategory().equals("embedded")) || isHindiLocale()) {
                    cachedHeight = getTextHeight();
                    cachedHeight = cachedHeight + getOffsetY() * 2;
                    usesTextHeight = false;
                } else {
                    cachedHeight = measureDefaultHeight();
                    cachedHeight = cachedHeight + getOffsetY() * 2;
                    usesTextHeight = true;
                }
                this.heightPending = false;
            }
            return cachedHeight;
        } else {
            return super.attrHeight;
        }
    }


    /**
     *  Get the width for the given text string in the given font for this graphics
     *  object
     *
     * @param  graphics  The graphics object
     * @param  font      The font
     * @param  text      The requested text
     * @return           The width
     */
    public int getStringWidth(Font font, Graphics graphics, String text) {
        FontLayout fLayout = new FontLayout(this,
                graphics, /* g */
                font, /*font */
                text);
        /* text to measure */
        int returnWidth = fLayout.getWidth();
        fLayout = null;
        return returnWidth;
    }


    /**
     *  Gets the stringWidth attribute of the TextItem2 object found in the Component
     *  and
     *
     * @param  text   The specified text
     * @param  awt    The specified component
     * @param  aFont  The specified font
     * @return        The stringWidth value
     */
    public int getStringWidthFor(Font aFont, Component awt, String text) {
        int returnValue = 0;

        // A copy of the graphics is used so setFont does not change the component's own graphics.
        // The width is 0 when the component has no graphics.
        if (awt != null && awt.getGraphics() != null) {
            Graphics g = awt.getGraphics().create();
            if (g != null) {
                g.setFont(aFont);
                returnValue = getStringWidth(aFont, g, text);
                g.dispose();
                g = null;
            }
        }
        return returnValue;
    }

    /**
     * Get the width of the component
     *
     * @return The component's width
     */
    public int getItemWidth() {
        // A fractional attrWidth is truncated. A value of 0 or less means the width is derived.
        int returnWidth = (int) attrWidth;

        if (returnWidth <= 0) {

            int insetLeft = 0;
            int insetRight = 0;

            // Without calcWidth, the width is the parent width minus its insets: 300 with insets
            // 10 and 10 gives 280. With calcWidth, or with no parent, the width is the formatted
            // text width, prefix included, plus offsetX on both sides.
            if (getParent() != null && !calcWidth) {

                if (getParent().getInsets() != null) {
                    insetLeft = getParent().getInsets().left;
                    insetRight = getParent().getInsets().right;
                }
                returnWidth = getParentWidth() - insetLeft - insetRight;
            } else {
                if (font != null) {
                    returnWidth = getStringWidth(font, ImageGraphics.getInstance(),
                            getAltText()) + 2 * offsetX;
                }
            }
        }
        // minWidth is a floor. A derived 280 with minWidth 320 returns 320.
        return (int) Math.max(minWidth, returnWidth);
    }


    /**
     *  Gets the scrollbarHelper attribute of the TextItem2 object
     *
     * @return    The scrollbarHelper value
     */
    public ScrollbarPager getScrollbarHelper() {
        return scrollbarHelper;
    }


    /**
     * The minimum size of the text item
     *
     * @return    returns the minimum size
     */
    public Dimension getMinimumSize() {
        int minlines = getTopInset() + (getOffsetY() * 2);
        return new Dimension(getItemWidth(), minlines);
    }


    /**
     *  Gets the painterProperties attribute of the TextItem2 object
     *
     * @return    The painterProperties value
     */
    public Hashtable getPainterProperties() {
        return painter.getItems();
    }

    /**
     * Get the preferred size
     *
     * @return    The preferred size of the awt
     */
    public Dimension getPreferredSize() {
        return new Dimension(getItemWidth(), getItemHeight());
    }

    public int getDisplayHeight() {
        clippedPaint();
        return getItemHeight();
    }

    public void queueRunnable(Runnable runnable) {
        resizeListener = runnable;
    }

    /**
     * Nothing happens without a listener from queueRunnable.
     */
    public void resized() {
        if (resizeListener != null) {
            this.heightPending = true;
            resizeListener.run();
        }
    }

    protected TextPainter createPainter(String text) {

        TextPainter povPainter = null;

        povPainter = TextPainter.createForLocale(text);

        if (letterSpacing != 0) {
            povPainter.setSizeDelta(letterSpacing);
        }
        if (lineSpacing > 0) {
            povPainter.computeIndent(lineSpacing);
        }

        povPainter.setPlainTextColor(getForegroundColorPropName());
        // When this runs from initModel during construction, init has not yet read the colour
        // attributes. init's later call to setForegroundColorPropName pushes the plain colour to
        // the painter through setForegroundColorName.
        povPainter.setDisabledColor(getEnabledForegroundColor());
        povPainter.setWrapText(isNoHiContrast());

        return povPainter;
    }


    protected boolean sized = false;
    protected boolean autoSize = false;
    protected boolean highlighted = false;
    private boolean selectable = false;
    private boolean centerOnX = false;
    protected int centerX = 0;
    private boolean underlined;
    private boolean rightJustified;
    private boolean centered;
    protected String formatPrefix;

    /**
     *  Sizes the item to its text width once if it is auto-sized and the
     *  text fits on a single line.
     *
     * @param  g  graphic object
     */
    public void paintBorder2(Graphics g) {
        // Auto-sizing runs once per sized=false. setText, setAttrWidth and resetSized clear that
        // flag.
        if (!sized && autoSize) {
            int height = getAscent2(g, font);

            // Only text that lays out on one line is resized. The width uses getText2, without the
            // format prefix, plus offsetX twice.
            if (height == 1) {
                int width = getStringWidth(font, g, getText2()) + offsetX * 2;

                if (centerOnX) {
                    // The item is kept centred on centerX and clamped at 0. With centerX 100,
                    // width 60 gives x 70, and width 240 gives x 0.
                    setBounds(Math.max(0, centerX - width / 2),
                            getLocation().y, width, getSize().height);
                } else {
                    setSize(width, getSize().height);
                }
            }
            sized = true;
        }
    }


    /**
     *  Sets the sized attribute of the TextItem2 object
     *
     * @param  value  The new sized value
     */
    protected void setSized(boolean value) {
        sized = value;
    }


    /**
     *  Resets the sized attribute of the TextItem2 object
     */
    public void resetSized() {
        setSized(false);
    }

    /**
     * The text is measured again when the item is next laid out (a text item shown again, such as
     * the navigation bar's page location).
     */
    public void reset() {
        resetSized();
    }

    /**
     * Sets the item's foreground and background colours and the colour of its text from RGB
     * values.
     */
    public void setColors(int fore, int back, int text) {
        super.setForegroundColorPropName(SkinUtil.colorToTag(new Color(fore)));
        setBackgroundColorPropName(SkinUtil.colorToTag(new Color(back)));
        setForegroundColorName(SkinUtil.colorToTag(new Color(text)));
    }

    /**
     *  Clamp this awt to the horizontal bounds of its parent
     */
    protected void clampToParent() {
        // Items are moved only when the parent has no layout manager.
        if (getParent() != null && getParent().getLayout() == null) {
            Rectangle parentBounds = getParent().getBounds();
            int containerRight = (parentBounds.width - 1);

            // The item is shifted left so its right edge sits at parent width minus 1. This
            // happens only if it fits. With parent width 200, x 180 and width 50, the item moves
            // to x 149.
            if (parentBounds != null && containerRight >= getBounds().width &&
                    parentBounds.x + getBounds().x + getBounds().width > parentBounds.x + containerRight) {
                setLocation(
                        Math.max(0, containerRight - getBounds().width),
                        getBounds().y);
            }
        }
    }

    /**
     * Returns the paint bounds at the given position.
     *
     * @param x The x position.
     * @param y The y position.
     * @return The bounds rectangle.
     */
    protected Rectangle computeBounds(int x, int y) {
        Rectangle r = null;

        // In stateZero the painted area is only as high as getTopInset. Other modes use the full
        // item height.
        if (layoutMode == ItemConstants.stateZero) {
            int w = getItemWidth();
            int h = getTopInset();

            r = new Rectangle(x, y, w, h);

        } else {
            int w = getItemWidth();
            int h = getItemHeight();

            r = new Rectangle(x, y, w, h);
        }

        return r;

    }

    public void resetVisibility() {
        if (CourseSettings.isSessionReady()) {
            this.heightPending = true;
        }
        super.resetVisibility();
    }

    /**
     *  Sets the text reset flag
     *
     * @param  value  The new text reset value
     */
    public void setTextReset(boolean value) {

        textReset = value;

    }


    /**
     *  Gets whether the text is hidden
     *
     * @return    The hidden value
     */
    public boolean isHideText() {
        return hideText;
    }


    /**
     *  Gets the text reset flag
     *
     * @return    The text reset value
     */
    public boolean isTextReset() {
        return textReset;
    }


    /**
     *  Paints the text at the given position
     *
     * @param  g  graphic object
     * @param  x  x component of the position
     * @param  y  y component of the position
     */
    public void paint(Graphics g, int x, int y) {
       	// The font is rebuilt whenever its size differs from fontSize. On Linux, init lowers
       	// fontSize by 2 for the "codeti" group without touching the font, so the first paint
       	// rebuilds it smaller. toggleFontSize always builds a plain font, so any bold or italic
       	// style is dropped at that point.
       	if(font != null) {	
        	if(font.getSize() != getFontSize())
            	toggleFontSize();
        }
			
        if (g != null) {
            super.paint(g, x, y);
        }
        if (g == null) {
            return;
        }
        paintBorder2(g);

        Rectangle painterRect = computeBounds(x, y);
        this.paintArea = painterRect;
        // needsMeasure is set by updateText. Lines are counted again only then. resized fires when
        // the count changes between paints.
        int cachedLineCount = lineCount;
        if (painter != null && !hideText) {
            if (isMeasureNeeded()) {
                lineCount = getAscent2(g, (Font) null);
                setSelectable(false);
            }
            if (cachedLineCount != lineCount) {
                resized();
            }

            painter.setLeftMargin(offsetX);
            painter.setTopMargin(offsetY);
            // The painter buffers only multi-line text.
            painter.setUseBuffer(lineCount > 1);
            painter.setDisabled(isDimmed());
            clampToParent();
            painter.render(g, painterRect, true);
        }
        // getText2 is null only once textModel is gone, as after freePageResources.
        if (getText2() == null) {
            setText("");
        }
    }


    /**
     * Paints the item at the origin
     *
     * @param  g  graphic object
     */
    public void paint(Graphics g) {
        paint(g, 0, 0);
    }


    /**
     *  Gets the lineSpacing attribute of the TextItem2 object
     *
     * @return    The lineSpacing value
     */
    public int getLineSpacing() {
        return lineSpacing;
    }


    /**
     *  Sets the lineSpacing attribute of the TextItem2 object
     *
     * @param  newLineSpacing  The amount of space between lines in pixels
     */
    public void setLineSpacing(int newLineSpacing) {
        lineSpacing = newLineSpacing;
        painter.computeIndent(lineSpacing);
    }

    private String staticText;

    /**
     * Get the static text of this item.
     *
     * @return The static text.
     */
    public String getStaticText() {
        return staticText;
    }

    /**
     * Set the static text of this item.
     */
    public void setStaticText(String aText) {
        staticText = aText;
    }

    protected boolean isNotInSpecialContainer() {
        boolean isNotInSpecialContainer = true;

        ContainerAwt parentContainer = getParentTitledContainer();
        if (parentContainer != null && parentContainer.isTitledContainer()) {
            String parentContainerCategory = parentContainer.getCategory();

            // "drilldown" makes an item titled (see isTitled) but does not make the container
            // special.
            if (parentContainerCategory != null &&
                    (parentContainerCategory.equals("note") || parentContainerCategory.equals("keyboard_seq") ||
                    parentContainerCategory.equals("launch") || parentContainerCategory.equals("syntax"))) {
                isNotInSpecialContainer = false;
            }
        }

        if (getCategory() != null && getCategory().equals("prompt_animation")) {
            isNotInSpecialContainer = false;
        }
        return isNotInSpecialContainer;
    }

    public boolean isCodeType() {
        // An embedded item also counts as code when its embedding item's original category is
        // "code".
        if (category2 != null) {
            if (category2.equalsIgnoreCase("code")) {
                return true;
            } else if (category2.equalsIgnoreCase("embedded")) {
                if (getParentContainer() != null) {
                    if (getParentContainer().isEmbeddedTextItem()) {
                        if ((((EmbeddedTextItem) getParentContainer()).getOriginalCategory()) != null) {
                            if ((((EmbeddedTextItem) getParentContainer()).getOriginalCategory().equalsIgnoreCase("code")))
                                return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public boolean isTitled() {
        boolean isTitled = false;

        ContainerAwt parentContainer = getParentTitledContainer();
        if (parentContainer != null && parentContainer.isTitledContainer()) {
            String parentContainerCategory = parentContainer.getCategory();

            if (parentContainerCategory != null &&
                    (parentContainerCategory.equals("note") || parentContainerCategory.equals("keyboard_seq") ||
                    parentContainerCategory.equals("launch") ||
                    parentContainerCategory.equals("drilldown") ||
                    parentContainerCategory.equals("syntax"))) {
                isTitled = true;
            }
        }

        return isTitled;
    }

    public boolean isNote() {
        boolean isNote = false;

        ContainerAwt parentContainer = getParentTitledContainer();
        if (parentContainer != null && parentContainer.isTitledContainer()) {
            String parentContainerCategory = parentContainer.getCategory();

            if (parentContainerCategory != null &&
                    (parentContainerCategory.equals("note")
                    || parentContainerCategory.equals("keyboard_seq") || parentContainerCategory.equals("syntax"))) {
                isNote = true;
            }
        }

        return isNote;
    }
    public boolean isBuildable() {
        boolean returnVal = false;
        // Only items that are not visible are buildable. The "embedded" case also needs an
        // embedding item whose original category is "standard" or "list".
        if ((getCategory() != null) && !isVisible()) {
            if (getCategory().equals("standard")) {
             returnVal =  true;
            }else if (getCategory().equals("embedded")&& (getParentContainer() != null) && (getParentContainer().isEmbeddedTextItem())) {
            	EmbeddedTextItem ti = (EmbeddedTextItem)getParent();
                if ((ti.getOriginalCategory() != null) && ((ti.getOriginalCategory().equals("standard")) || (ti.getOriginalCategory().equals("list"))))
                    returnVal =  true;
            }
        }


        return returnVal;
    }
    public void setNoHiContrast(boolean value) {
        super.setNoHiContrast(value);
        if (painter != null) {
            painter.setWrapText(isNoHiContrast());
        }
    }


    public void setDimmed(boolean dimmed) {
        if (!isCodeType() && isNotInSpecialContainer()) {
            super.dimmed = dimmed;


            // Code items and items in special containers ignore dimming entirely. Dimming applies
            // getEnabledForegroundColor, which init filled from the
            // "textItem.disabledForeground.color" attribute.
            if (dimmed && getEnabledForegroundColor() != null) {
                setForegroundColorPropName(getEnabledForegroundColor());
            } else if (!dimmed && getDisabledForegroundColor() != null) {
                setForegroundColorPropName(getDisabledForegroundColor());
            }
        }
    }


    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // A disabled item takes getEnabledForegroundColor. Any other case takes
        // getDisabledForegroundColor, if it is set.
        if (!enabled && getEnabledForegroundColor() != null) {
            setForegroundColorPropName(getEnabledForegroundColor());
        } else {
            if (getDisabledForegroundColor() != null) {
                setForegroundColorPropName(getDisabledForegroundColor());
            }
        }
    }


    //===============================
    // Property Change Listener impl.
    //===============================

    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(ItemConstants.textChangeEvent)) {
            clippedPaint();
        }
    }

    //====================================
    // Property Change Support impl
    //===================================

    public void removePropertyChangeListener(PropertyChangeListener newValue) {
        propertyChangeSupport.removePropertyChangeListener(newValue);
    }

    public void addPropertyChangeListener(PropertyChangeListener newValue) {
        propertyChangeSupport.addPropertyChangeListener(newValue);
    }

    public boolean isSubmitted() {
        return draggable;
    }

    public void init(CourseTopic data) {
    	if((CcaPlayerContext.getCourseInfo().isBriefing() || CcaPlayerContext.getCourseInfo().isBookmarkable()) && data.getVideoGroupId() !=null)
    	data.getProperties().setStyle("textItem.centered",PlayerContext.getResource("BI_BC_Caption_centered"));
        super.init(data);

        if (attributes != null) {
            setFont(attributes.getFont("textItem.font"));

            if (font != null) {
                fontSize = font.getSize();
            }

            // Only fontSize is reduced here. The font itself is rebuilt at the next paint.
            if (((System.getProperty("os.name")).equalsIgnoreCase("Linux")) && (this.groupId != null)) {
                if (this.groupId.equalsIgnoreCase("codeti")) {
                   fontSize = fontSize - 2;
                }
            }


            setForegroundColorPropName(attributes.getStdColorRef("item.foreground.color"));

            setRolloverEnabled(attributes.getBoolean("textItem.centered"));
            setDisplayed(attributes.getBoolean("textItem.underlined"));
            setRightJustified(attributes.getBoolean("textItem.rightJustify"));
            // The prefix is built after the font and alignment flags are set and before setText,
            // which prepends it.
            rebuildFormatPrefix();
            setRequired(attributes.getBoolean("textItem.hideText"));
            calcWidth = attributes.getBoolean("textItem.calcWidth");

            String value = attributes.getString("value");

            // Canned items with no value look up the resource key stored under "text." followed by
            // the item id.
            if ((value == null || value.length() == 0)
                    && category2 != null && category2.equals("canned")) { // then attribute for canned text is needed
                String key = attributes.getString(new StringBuffer().append("text.").append(super.data.getId()).toString());
                if (key != null && key.length() > 0) {
                    value = PlayerContext.getResource(key);
                }
            }
            setText(value);
            // label keeps the original value for toggleFontSize.
            setLabel(value);
            setAccessibleText2(attributes.getString("alttextValue"));


            // These setters store offsetX, offsetY (and baseOffsetY), centerOnX and autoSize.
            // heightPending, already set by setText, makes the new insets count at the next height
            // query.
            setMaxLength(attributes.getInt("textItem.insetX"));
            setCaretPosition(attributes.getInt("textItem.insetY"));
            setAnswered(attributes.getBoolean("textItem.centerOnX"));
            setHighlighted(attributes.getBoolean("textItem.autoSize"));


            minWidth = attributes.getDouble("width.min");

            // The attribute names and the field names are crossed.
            // "textItem.enabledForeground.color" is stored as the disabled colour, and
            // "textItem.disabledForeground.color" as the enabled colour.
            setDisabledForegroundColor(attributes.getStdColorRef("textItem.enabledForeground.color"));
            setEnabledForegroundColor(attributes.getStdColorRef("textItem.disabledForeground.color"));

            // Auto-sizing with centerOnX centres on the item's initial x.
            centerX = attrX;
            draggable = attributes.getBoolean("draggable");

            if (category2 != null && category2.equals("code")) {

                painter.setSizeDelta(1);
            }

        }
    }

    protected void initModel() {
        textModel.addChangeListener(this);
        paintArea = new Rectangle();
        // Without a PlayerContext no painter is made here. The first setText creates it through
        // updatePainter.
        if (PlayerContext.getInstance() != null) {
            painter = createPainter("");
        }
    }


    /**
     *  Creates a new Text item and sets a default LineBuffer
     */
    public TextItem2() {
        // textModel must exist before initModel registers this item as its change listener.
        textModel = new LineBuffer();
        maxWidth = Integer.MAX_VALUE;
        content = new String();
        needsMeasure = false;
        lineSpacing = 0;
        hideText = false;
        letterSpacing = 0;
        layoutMode = ItemConstants.stateOne;
        pendingText = new String();
        formatPrefix = new String();
        centered = false;
        rightJustified = false;
        underlined = false;
        centerX = 0;
        centerOnX = false;
        highlighted = false;
        sized = false;
        autoSize = false;
        calcWidth = false;
        minWidth = 0;
        draggable = false;
        cachedHeight = 0;
        usesTextHeight = true;
        textReset = false;
        propertyChangeSupport = new PropertyChangeSupport(this);
        this.wrapped = false;
        inputValue = null;

        initModel();
    }

    /**
     *  Does nothing; text items are not editable.
     *
     * @param  editable  The new editable value
     */
    public void setEditable(boolean editable) {}

    /**
     *  Sets the selectable flag
     *
     * @param  selectable  boolean value to indicate selectable
     */
    public void setSelectable2(boolean selectable) {
        this.selectable = selectable;
    }
    /**
     *  Gets the selectable flag
     *
     * @return Returns the selectable.
     */
    public boolean isSelectable2() {
        return selectable;
    }

    /**
     *  Returns the text without format codes
     *
     * @return    The AccessibleText value
     */
    public String getAccessibleText() {
        return TextParser.toPlainText(getText2());
    }

}
// vim:et:tabstop=4:shiftwidth=4
