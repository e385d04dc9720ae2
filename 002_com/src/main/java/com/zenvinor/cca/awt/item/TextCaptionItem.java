/*
 * Paints a caption in a left column of width getCaptionWidth, then its own text to the right, one
 * pixel past that column. The caption text comes from another TextItem2 passed to attachTo, and
 * its alt text and offsets feed a TextPainter created on first use. In briefing or bookmarkable
 * courses the caption column is zero wide and attachTo does nothing. In those courses init also
 * overrides the font size, centering and vertical inset with resource values.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

public class TextCaptionItem extends TextItem2 {

	//methods
	public void paint(Graphics g) {

		int captionWidth = getCaptionWidth();

		if (textPainter != null) {

			Rectangle captionBounds = getCaptionBounds();
			
			if (captionItem != null) {
				// In simulation-only mode, a font size that differs from fontSize makes the
				// caption wrap; otherwise it stays on one line.
				if (PlayerContext.getInstance().isSimulationOnly() && getFontSize() != fontSize) {
					captionItem.setWrapped(true);
				} else {
					captionItem.setWrapped(false);
				}
			}
			// When the caption font's size differs from the caption's font size, the size is
			// toggled and the painter receives the caption's alt text again.
			if (captionItem != null && captionItem.font != null && captionItem.font.getSize() != captionItem.getFontSize()) {
				captionItem.toggleFontSize();
				textPainter.setSourceText(captionItem.getAltText());
			}
			textPainter.render(g, captionBounds, true);
		}

		super.paint(g, captionWidth + 1, 0);
	}
	
	public String getText4() {
		return text3;
	}
	
	public Dimension getMinimumSize() {
        return super.getPreferredSize();
    }
	
	
	/**
	 * The caption area is a fixed 25 pixels high, starting at the vertical offset.
	 */
	protected Rectangle getCaptionBounds() {
		return new Rectangle(0, getYOffset(), getCaptionWidth(), 25);
	}

	/**
	 * The color goes to the inherited painter and, when one exists, to the caption painter as
	 * well.
	 */
	public void setForegroundColorName(String p_color) {
		this.painter.setPlainTextColor(p_color);
		if (textPainter != null)
		{
			textPainter.setPlainTextColor(p_color);
		} 
	}
	
	protected Rectangle computeBounds(int x, int y) {
		int width = getTextWidth();
		int height = getItemHeight();
		return new Rectangle(x,y, width, height);
	}

	public int getAscent2(Graphics g, Font p_font) {
		int result;
		// The result is the line count of the alt text laid out at the text width.
		FontLayout layout = new FontLayout(this, g, p_font, 0, getAltText(), getTextWidth());
		result = layout.getLineCount();
		layout = null;
		return result;
	}

	public int measureTextHeight(Graphics g, Font p_font) {
		int result;
		// The result is the layout's baseline for the alt text at the text width.
		FontLayout layout = new FontLayout(this, g, p_font, 0, getAltText(), getTextWidth());
		result = layout.getBaseline();
		return result;
	}

	public int getDescent2(Graphics g, Font p_font) {
		int result;
		// The result is the layout's ascent for the alt text at the text width.
		FontLayout layout = new FontLayout(this, g, p_font, 0, getAltText(), getTextWidth());
		result = layout.getAscent();
		layout = null;
		return result;
	}
	
	/**
	 * Width left for the item's own text: a 300-wide item with a 60 caption column gives 239.
	 */
	private int getTextWidth() {
		return getItemWidth()-getCaptionWidth() - 1;
	}
	
	private int getYOffset() {
		// In simulation-only mode with a parent caption container, the offset comes from the
		// 10x7ModeYOffset setting instead of the field.
		if (PlayerContext.getInstance().isSimulationOnly() && this.getParentCaptionContainer() != null) {
			return PlayerContext.getInt("10x7ModeYOffset");
		} else {
			return yOffset;
		}
	}

	/**
	 * Zero in briefing or bookmarkable courses. In simulation-only mode with a changed font size,
	 * the base size is scaled by 1.2 and truncated, so 47 becomes 56.
	 */
	private int getCaptionWidth() {
		if (CcaPlayerContext.getCourseInfo().isBriefing() || CcaPlayerContext.getCourseInfo().isBookmarkable()) {
			return 0;
		}
		if (PlayerContext.getInstance().isSimulationOnly() && getFontSize() != fontSize) {
			return (int)(baseSize*1.2);
		} else {
			return baseSize;
		}
	}

	/** allows the setting of the base font size */
	public void setBaseSize(int p_size) { 
		baseSize = p_size;
	}

	public boolean isBuildable() {
		return true;
	}

	public void toggleFontSize() {
		super.toggleFontSize();
		if (captionItem != null) {
			captionItem.toggleFontSize();
			if (textPainter != null)
			{
				textPainter.setSourceText(captionItem.getAltText());
			} 
		}
	}
 
	/**
	 * Empty or missing alt text gives an empty caption, which setCaptionText ignores; the margin
	 * and y offset are copied only when a painter exists.
	 */
	public void attachTo(TextItem2 p_item, String p_sectionName) {
		String text = "";
		if ((CcaPlayerContext.getCourseInfo().isBriefing()) || CcaPlayerContext.getCourseInfo().isBookmarkable() ) {
			return; //do not show caption
		} else {
			captionItem = p_item;
			if (captionItem != null && captionItem.getAltText() != null && captionItem.getAltText().length() > 0)
			{
				text = captionItem.getAltText();
			}
			setCaptionText(text, p_sectionName);
			if (captionItem != null && textPainter != null)
			{
				textPainter.setLeftMargin(captionItem.getOffsetX());
				yOffset = captionItem.getOffsetY();
			} 
		}
	}

	public void setCaptionText(String p_text, String p_sectionName) {
		// A null or empty text leaves the current caption unchanged; the painter is created once
		// and reused, and the section name sets its current color.
		if (p_text != null && p_text.length() > 0) {
			this.text3 = p_text;
			if (textPainter == null) {
				textPainter = this.createPainter(text3);
			}
			textPainter.setSourceText(text3);
			
			textPainter.setCurrentColor(p_sectionName);
		}
	}

	public void setEnabled(boolean p_enabled)
    {
	    //Nothing to do
    }
	
	public void freePageResources() {
		super.freePageResources();
		text3 = null;
		// The painter is released and dropped, so the next setCaptionText builds a new one.
		if (textPainter != null) {
			textPainter.releaseResources();
		}
		textPainter = null;
	}

	public boolean isMarked() { return true; }
	public void init(CourseTopic topic) {
		// The style overrides are written before the inherited init runs, and both foreground
		// colors are reset to null after it.
		if ((CcaPlayerContext.getCourseInfo().isBriefing()) || CcaPlayerContext.getCourseInfo().isBookmarkable()) {
			topic.getProperties().setStyle("textItem.font.size", PlayerContext.getResource("BI_BC_Caption_FONTSIZE"));
		 	topic.getProperties().setStyle("textItem.centered", PlayerContext.getResource("BI_BC_Caption_centered"));
		 	topic.getProperties().setStyle("textItem.insetY", PlayerContext.getResource("BI_BC_Caption_insetY"));
		}
		super.init(topic);
		setDisabledForegroundColor(null);//default
		setEnabledForegroundColor(null);//default
	}

	TextItem2 captionItem;
	/**
	 * Vertical caption offset, 5 until attachTo copies the caption item's y offset.
	 */
	int       yOffset = 5;
	int 	  baseSize;
	TextPainter textPainter;
	String text3;

}
