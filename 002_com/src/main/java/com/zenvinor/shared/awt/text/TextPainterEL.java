package com.zenvinor.shared.awt.text;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.VmInfo;

import java.awt.Color;

/**
 * TextPainter for Greek, which maps Helvetica and TimesRoman to the logical sans serif
 * and serif fonts.
 */
public class TextPainterEL extends TextPainter {

    /**
     * The stored size is reduced by sizeAdjustment, and the local parameter, not the field, feeds
     * the scaling step; with a size of 20 and Mac mapping on, 19 * 0.15 adds 2.
     */
    public void setFontSize(int fontSize) {
        dirty                             = true;
        TextPainterEL.this.fontSize       = fontSize - sizeAdjustment;

        if(macSizeMapping) {
            fontSize--;
		}
        if(scaleFonts) {
            this.fontSize += (int)(fontSize * 0.15F);
		}
    }

    //---------------------------------------------------------------------------------------

    public void setFontName(String font_name) {
        // Map to the logical Java fonts unless VmInfo.java13Fallback is set.
         if (!VmInfo.java13Fallback)
         {
         	// A null font_name fails here unless java13Fallback is set; only the exact-case names
         	// Helvetica and TimesRoman are mapped.
         	if (font_name.equals("Helvetica"))
         		font_name="sansserif";
         	else if (font_name.equals("TimesRoman"))
         		font_name="serif";
         }

        super.setFontName(font_name);
    }

    /**
     * Colors are tag strings only when a PlayerContext exists; otherwise the inherited values stay
     * in place.
     */
    public TextPainterEL() {
        // set greek-specific text colors
        if ( PlayerContext.getInstance () != null )
        {
            plainTextColor = "M_TextPainterPlainTextColor||" + SkinUtil.colorToTag (Color.black);
            linkColor = "M_TextPainterLinksTextColor||" + SkinUtil.colorToTag (Color.blue);
        }
    }
}
