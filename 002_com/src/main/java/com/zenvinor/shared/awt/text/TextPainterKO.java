/*
 * Korean text painter that measures and wraps each appended string as a whole and starts a new
 * line before any string that would pass the right margin. The line advance in advanceY and the
 * wrap height in appendText both use the font height plus 2. getBaselineY lifts the baseline based
 * on the ascent by a few pixels, depending on font size and on whether the course runs as a CCA
 * launch.
 */
package com.zenvinor.shared.awt.text;

import com.zenvinor.shared.awt.FontMetricsHelper;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.VmInfo;

import java.awt.Color;
import java.awt.Font;

/**
 * Paints text when running in Korean.
 */

public class TextPainterKO extends TextPainter {
    //---------------------------------------------------------------------------------------

    public TextPainterKO() {
        // Colors are set only when a PlayerContext instance exists.
        if ( PlayerContext.getInstance () != null )
        {
	        plainTextColor = "M_TextPainterPlainTextColor||" + SkinUtil.colorToTag (Color.black);
    	    linkColor = "M_TextPainterLinksTextColor||" + SkinUtil.colorToTag (Color.blue);
        }
    }

    //---------------------------------------------------------------------------------------

    public void advanceY(boolean one_line) {
        // This replaces the parent's advance instead of extending it: each step is font height
        // plus 2, for example 16 + 2 = 18, and 19 under CCA for a single-line step that is painted
        // rather than only measured.
        yOffset +=  FontMetricsHelper.getHeight(font, graphics) + 2;

        if ((!this.getMeasuredOnly()) && (one_line) && (CourseSettings.getInstance().isCcaLaunch()))
        {
			yOffset++;
		}
    }

    //---------------------------------------------------------------------------------------

    public int getBaselineY() {
        int adjust = 0;

        // A font size of 9 or less lifts the baseline 1 pixel, and a non-CCA launch lifts it 2
        // more: size 9 outside CCA gives -3, so y 10, yOffset 18 and ascent 13 give 38.
        if(font.getSize() <= 9) {
            adjust = -1;
		}
        if (!CourseSettings.getInstance().isCcaLaunch())
		{
			adjust -= 2;
		}

        return (bounds.y + yOffset + FontMetricsHelper.getAscent(font, graphics) + adjust);
    }

    //---------------------------------------------------------------------------------------

    public void addBold() {
        // set flag to use bold font for next text appended; Java 1.3 keeps the plain font.
        if(VmInfo.isJava13) {
            // Setting dirty makes the next appendText call beginText, so the chosen style applies
            // from that text on.
            dirty = true;
            fontStyle = Font.PLAIN;
        }
        else {
            dirty = true;
            fontStyle = Font.BOLD;
        }
    }

    //---------------------------------------------------------------------------------------

    public void appendText(String text) {

        if(dirty) {
            beginText(text);
        }

        int width = 0;
        width = metrics.stringWidth(text);
        // The whole string is measured, so it is never split; if it would pass bounds.width minus
        // leftMargin, a new line of font height plus 2 starts first.
        if(lineWidth + width > bounds.width - leftMargin) {

            indentLine(FontMetricsHelper.getHeight(font, graphics) + 2);
        }

        // Only a text of exactly one space is dropped at the start of a line; the check comes
        // after the wrap, so a space that caused a wrap is also dropped.
        if (( text.equals(" ")) && ( lineWidth == 0 )) 
        {
            return;
        }

        appendText2(text);

        lineWidth += width;
        runWidth += width;
    }
}
