/*
 * Lays out and paints text one character at a time so that a line can break between any two
 * characters, as Japanese text needs. appendText sends a string down a per-character loop when it
 * is one character long or holds a character above ascii2 that is not in the special set; other
 * strings go to the parent's appendText. When a character would pass the margin, the loop uses
 * specialAsianCharacter and openAsianCharacter to carry one character to the next line, then calls
 * drawText. Subclasses change the character sets by overriding those two methods. drawText2 draws
 * with the same per-character widths that getStringWidth and getCharWidth measure.
 */
package com.zenvinor.shared.awt.text;

import com.zenvinor.shared.awt.FontMetricsHelper;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Paints text when running in Japanese.  Overrides a few methods of
 * the parent TextPainter and contains additional methods for handling
 * Japanese word-wrapping.
 */
public class TextPainterJP extends TextPainter {
    int ascii1 = 33;
    /**
     * Upper bound used by isAllAscii, set in the constructor: a character whose value is above it
     * counts as non-ASCII unless specialAsianCharacter accepts it.
     */
    int ascii2;
    /**
     * The codes from here through aCloseParen, plus jTilda and specialChar2 to specialChar9, form
     * the set tested by specialAsianCharacter; each int is compared directly with a char, so it
     * must hold that character's UTF-16 code unit.
     */
    int jComma;
    int jComma2;
    int jFullComma;
    int jFullStop;
    int jSmallComma;
    int jSmallFull;
    int jHalfFull;
    int jHalfComma;
    int jCloseBracket;
    int jCloseBracket2;
    int jCloseBracket3;
    int jCloseBracket4;
    int jCloseBracket5;
    int jCloseBracket6;
    int jCloseBracket7;
    int jCloseBracket8;
    int jCloseBracket9;
    int aCloseParen;
    /**
     * jTilda is in both sets, so appendText keeps it from starting a line and also moves it down
     * when it would end one.
     */
    int jTilda;
    int specialChar2;
    int specialChar3;
    int specialChar4;
    int specialChar6;
    int specialChar5;
    int specialChar7;
    int specialChar8;
    int specialChar9;
    /**
     * These codes, together with aOpenParen and jTilda, form the set tested by openAsianCharacter.
     */
    int jOpenBracket;
    int jOpenBracket2;
    int jOpenBracket3;
    int jOpenBracket4;
    int jOpenBracket5;
    int jOpenBracket6;
    int jOpenBracket7;
    int jOpenBracket8;
    int jOpenBracket9;
    int aOpenParen;
    /**
     * When set, getBaselineY adds getAdjustedAscent() plus ascentOffset to the CCA baseline.
     */
    boolean useAdjustedAscent = false;
    /**
     * Extra pixels added to the CCA baseline, together with getAdjustedAscent(), only while
     * useAdjustedAscent is true.
     */
    int ascentOffset = 0;

    //---------------------------------------------------------------------------------------

    /**
     *  JText painter doesn't need to raise text ever.
     */
    protected int getAdjustedAscent()   { return 1; }

    //---------------------------------------------------------------------------------------

    public TextPainterJP() {
        ascii2 = 126;
        jComma = 12289;
        jComma2 = 12290;
        jFullComma = 65292;
        jFullStop = 65294;
        jSmallComma = 65104;
        jSmallFull = 65106;
        jHalfFull = 65377;
        jHalfComma = 65380;
        jCloseBracket = 12303;                                //right white corner bracket
        jCloseBracket2 = 12301;                               //right corner bracket
        jCloseBracket3 = 12309;                               //right tortoise shell bracket
        jCloseBracket4 = 12313;                               //right white tortoise shell bracket
        jCloseBracket5 = 12305;                               //right black lenticular bracket
        jCloseBracket6 = 33134;
        jCloseBracket7 = 93;                                  //right square bracket
        jCloseBracket8 = 65310;                               //fullwidth greater-than sign
        jCloseBracket9 = 62;                                  //right angle bracket
        aCloseParen = 41;                                     //right paren

        jTilda = 65374;
        specialChar2 = 12387;
        specialChar3 = 12419;
        specialChar4 = 12421;
        specialChar5 = 12423;
        specialChar6 = 12483;                           //small tsu
        specialChar7 = 12515;
        specialChar8 = 12517;
        specialChar9 = 12519;
        jOpenBracket = 12302;                                 //left white corner bracket
        jOpenBracket2 = 12300;                                //left corner bracket
        jOpenBracket3 = 12308;                                //left tortoise shell bracket
        jOpenBracket4 = 12312;                                //left white tortoise shell bracket
        jOpenBracket5 = 12304;                                //left black lenticular bracket
        jOpenBracket6 = 33133;
        jOpenBracket7 = 91;                                   //left square bracket
        jOpenBracket8 = 65308;                                //fullwidth less-than sign
        jOpenBracket9 = 60;                                   //left angle bracket
        aOpenParen = 40;                                      //open paren

        // Colors are replaced only when a PlayerContext instance exists; otherwise plainTextColor
        // and linkColor keep what they already hold. Each value joins a skin key, "||" and
        // SkinUtil's tag for the default color.
        if ( PlayerContext.getInstance () != null )
        {
	        plainTextColor = "M_TextPainterPlainTextColor||" + SkinUtil.colorToTag (Color.black);
	        linkColor = "M_TextPainterLinksTextColor||" + SkinUtil.colorToTag (Color.blue);
        }
    }

    //---------------------------------------------------------------------------------------

    public int getStringWidth(FontMetrics metrics, String text) {
        // Sums charWidth over each character of TextParser's plain text instead of calling
        // stringWidth, so the measure matches drawText2, which advances by charWidth per
        // character; three characters 12 pixels wide give 36.
        int width = 0;
        String plain_text = TextParser.toPlainText(text);
        for(int i = 0; i < plain_text.length(); i++) {
            width += metrics.charWidth(plain_text.charAt(i));
        }
        return width;
    }

    //---------------------------------------------------------------------------------------

    public int getBaselineY() {
        int adjust = 0;
        int baseline_y;
        // Under a CCA launch the baseline is the box top plus yOffset plus the ascent of font:
        // bounds.y 10, yOffset 20 and ascent 14 give 44, and with useAdjustedAscent and
        // ascentOffset 2 the result is 44 + 1 + 2 = 47. Otherwise the parent's baseline is used.
        if (CourseSettings.getInstance().isCcaLaunch())
        {
            baseline_y = bounds.y + yOffset + FontMetricsHelper.getAscent(font, graphics);
            if (useAdjustedAscent) {
                baseline_y = baseline_y + getAdjustedAscent() + ascentOffset;
            }
        }
        else
        {
            baseline_y = super.getBaselineY();
        }
        return baseline_y;
    }

    //---------------------------------------------------------------------------------------

    public void drawText2() {

        // Nothing is drawn while layout runs without painting, and metrics is needed for every
        // width below.
        if(!painting || (metrics == null)) {
			return;
		}

        // h_x starts at the cursor and moves right by each drawn character's width; runWidth is
        // reset so that afterwards it holds only the width of this line's drawn text.
        int h_x = xCursor;

        runWidth = 0;

        String line_text = currentLine.toString();

        int char_width;

        for(int i =0; i < line_text.length(); i++) {

            // draw one character at a time, advancing by each character's width
            String temp_string = line_text.substring(i, i+1);
            // getBaselineY is evaluated for each character, so every character uses the baseline
            // for the current yOffset.
            graphics.drawString(temp_string, h_x, getBaselineY());

            char_width = metrics.charWidth (line_text.charAt(i));

            h_x += char_width;
            runWidth += char_width;
        }

        // The bullet uses the plain style of the current font's name and size and is drawn on a
        // copy of graphics, so setFont leaves the shared graphics' font unchanged; the copy is
        // disposed right after.
        if(bulleted && drawBullet) {
            Font the_font = getMappedFont(getCurrentFont().getName(), Font.PLAIN, getCurrentFont().getSize());

            Graphics new_g = graphics.create();
            if(new_g != null) {
                new_g.setFont(the_font);
                new_g.drawString(bulletChar, (bounds.x + getBulletIndent()), getBaselineY());
                new_g.dispose();
            }
        }

        // Once layout is ready, entries 2 and 3 of xPositions take the larger of this line's right
        // edge (bounds.x plus lineWidth) and the stored entry 2, so they only grow: bounds.x 5,
        // lineWidth 120 and a stored 100 give 125.
        if(layoutReady) {
            xPositions[2] = xPositions[3] = Math.max(lineWidth + bounds.x, xPositions[2]);
        }
    }

    //---------------------------------------------------------------------------------------

    protected void drawText() {

        int line_height;

        // Outside a CCA launch the line height is the current font's ascent plus descent plus 2,
        // for example 14 + 4 + 2 = 20, and indentLine receives it.
        if (!CourseSettings.getInstance().isCcaLaunch())
        {
	        line_height = FontMetricsHelper.getAscent(getCurrentFont(), graphics) +
	                      FontMetricsHelper.getDescent(getCurrentFont(), graphics) +
	                      2;
			indentLine(line_height);
		} 
		else 
		{
			// Under CCA the height adds the ascent and descent of font, the leading of the current
			// font and 2, for example 14 + 4 + 2 + 2 = 22, and one more pixel while underlining.
			int lineHeight = FontMetricsHelper.getAscent(font, graphics);
			lineHeight +=  FontMetricsHelper.getDescent(font, graphics);
			lineHeight +=  FontMetricsHelper.getLeading(getCurrentFont(), graphics);
			lineHeight +=  2;

			// need to turn off underlining for just the first line
			boolean underlineHead = underlining;
			if (underlining) 
			{
				// get another pixel, so we can draw the underline
				underlinePending = true;
				lineHeight +=  1;
			}
	
			// indentLine runs with underlinePending set and the taller line; the two assignments
			// after it undo any change it makes to underlining and clear the flag, so that state
			// lasts only for this call.
			indentLine(lineHeight);

			// now reset the underlining and flag
			underlining = underlineHead;
			underlinePending = false;
		}
    }

    //---------------------------------------------------------------------------------------

    public void advanceY(boolean one_line) {
        // Under a CCA launch the next line starts 2 pixels below the parent's advance;
        // TextPainterZH adds its leading on top of this.
        super.advanceY(one_line);
        if (CourseSettings.getInstance().isCcaLaunch())
		{
			yOffset += 2;
		}
    }

    //---------------------------------------------------------------------------------------

    public void appendText(String text) {

        // beginText runs first when dirty is set, so a pending font or style change applies before
        // any width is measured.
        if(dirty) {
            beginText(text);
        }

        // The per-character path is taken when the text is one character long or has a character
        // above ascii2 outside the special set; a longer string that isAllAscii accepts is wrapped
        // by the parent's appendText.
        if(!isAllAscii(text) || (text.length() == 1)) {   // if not all ascii, or a single character

            int char_width;
            boolean first_chinese_char_at_line_end = false;
            boolean start_line = false;

            for(int i = 0; i < text.length(); i++) {

                // Widths come from getCharWidth so that a subclass can change how one character is
                // measured.
                char_width = getCharWidth (text, i);

                // Wrap check: with bounds.width 200, leftMargin 10 and lineWidth 185, a 12-pixel
                // character gives 197 > 190, so the line breaks before it.
                if(lineWidth + char_width > bounds.width - leftMargin) {

                    if(currentLine != null) {
                        // If the incoming character is closing punctuation, the last character of
                        // the buffered line is removed so it moves down with the punctuation;
                        // otherwise, if the line ends with an opening character, that character is
                        // removed so it starts the next line instead.
                        if(specialAsianCharacter(text.charAt(i))) {
                            currentLine = new StringBuffer(new String(currentLine).substring(0, currentLine.length() - 1));
                        }
                        else if(openAsianCharacter(currentLine.charAt(currentLine.length() - 1))) {
                            currentLine = new StringBuffer(new String(currentLine).substring(0, currentLine.length() - 1));
                            first_chinese_char_at_line_end = true;
                        }
                    }

                    // drawText passes the line height to indentLine after the shortened line is
                    // set and before the removed character is placed again.
                    drawText();

                    // defaultFontName holds the last appended character; when one was removed
                    // above, it becomes the first content of the new line, lineWidth is set to its
                    // width and xCursor goes back to bounds.x.
                    if((specialAsianCharacter(text.charAt(i)) || first_chinese_char_at_line_end) && (defaultFontName != null)) {
                        currentLine = new StringBuffer(defaultFontName);
                        lineWidth = metrics.stringWidth(defaultFontName);
                        first_chinese_char_at_line_end = false;
                        xCursor = bounds.x;
                    }
                }

                // A leading space on an empty line is skipped, and the rest of text is kept,
                // unless keepSpace is set.
                if (((text.substring(i, i+1)).equals(" ") && ( lineWidth == 0) && (!keepSpace ))) {
                    continue;
                }
                else {

                    // appendText2 receives one character per call, so each character is its own
                    // append.
                    appendText2(text.substring(i, i+1));

                    lineWidth += char_width;
                    runWidth += char_width;

                    // Records this character so that the wrap step can move it to the next line if
                    // the following character needs that.
                    defaultFontName = text.substring(i, i+1);
                }
            }
        }
        else {
            super.appendText(text);
        }
    }

    //---------------------------------------------------------------------------------------

    public void setFontName(String font_name) {

        // null and any other name pass through unchanged; the match ignores case, so "ARIAL" also
        // maps to sansserif.
        if((font_name != null) && (font_name.equalsIgnoreCase("Helvetica") || font_name.equalsIgnoreCase("Arial"))) {
            // the Japanese fonts must be sans serif
            font_name = "sansserif";
		}

        super.setFontName(font_name);
    }

    //---------------------------------------------------------------------------------------

    protected int getLeadingLineHeight() {
        // Returns the height of a font with the same name and size as font, built through
        // getFontOfSize.
        Font the_font = getFontOfSize(font.getName(), font.getSize());
        return FontMetricsHelper.getHeight(the_font, graphics);
    }

    //---------------------------------------------------------------------------------------

    protected int getCharWidth(String text, int index) {
        // Hook that appendText calls for each character's width; here it is the width that metrics
        // gives for that char.
        return metrics.charWidth (text.charAt(index));
    }

    //---------------------------------------------------------------------------------------

    protected boolean isAllAscii(String text) {
        // A null string counts as all ASCII. A character above ascii2 that is in the special set
        // still counts as ASCII, so a string of several ASCII characters plus closing punctuation
        // goes to the parent's appendText.
        boolean is_all_ascii = true;
        char ch;

        if(text != null) {
            for(int i = 0; i < text.length(); i++) {
                ch = text.charAt(i);
                if((ch > ascii2) && (!specialAsianCharacter(ch))) {
                    is_all_ascii = false;
                }
            }
        }
        else {
            is_all_ascii = true;
        }

        return is_all_ascii;
    }

    //---------------------------------------------------------------------------------------

    protected boolean openAsianCharacter(char ch) {
        boolean isSpecial = false;

        // True for the opening brackets, aOpenParen and jTilda; appendText moves such a character
        // off the end of a line.
        if((ch == jOpenBracket) || (ch == jOpenBracket2) || (ch == jOpenBracket3) || (ch == jOpenBracket4) || (ch == jOpenBracket5) || (ch == jOpenBracket6) || (ch == jOpenBracket7) || (ch == jOpenBracket8) || (ch == jOpenBracket9) || (ch == aOpenParen) || (ch == jTilda)) {
            isSpecial = true;
		}

        return isSpecial;
    }

    //---------------------------------------------------------------------------------------

    protected boolean specialAsianCharacter(char ch) {
        boolean isSpecial = false;

        // True for the commas, stops, closing brackets, aCloseParen, jTilda and specialChar2 to
        // specialChar9; appendText keeps such a character from starting a line, and isAllAscii
        // treats it as ASCII.
        if((ch == jComma) || (ch == jComma2) || (ch == jFullComma) || (ch == jHalfComma) || (ch == jSmallComma) || (ch == jHalfFull) || (ch == jSmallFull) || (ch == jFullStop) || (ch == jCloseBracket) || (ch == jCloseBracket2) || (ch == jCloseBracket3) || (ch == jCloseBracket4) || (ch == jCloseBracket5) || (ch == jCloseBracket6) || (ch == jCloseBracket7) || (ch == jCloseBracket8) || (ch == jCloseBracket9) || (ch == aCloseParen) || (ch == jTilda) || (ch == specialChar2) || (ch == specialChar3) || (ch == specialChar4) || (ch == specialChar5) || (ch == specialChar6) || (ch == specialChar7) || (ch == specialChar8) || (ch == specialChar9)) {
            isSpecial = true;
		}

        return isSpecial;
    }

}
