package com.zenvinor.shared.awt.text;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;

/**
 * Paints text when running in Turkish.
 * Formats text by the same rules as TextPainterEL and sets the
 * locale-specific text colors.
 */
public class TextPainterTR extends TextPainterEL {
    //---------------------------------------------------------------------------------------

    public TextPainterTR() {
        // Sets the Turkish colors again after the Greek constructor has set them.
        if ( PlayerContext.getInstance () != null )
        {
	        plainTextColor = "M_TextPainterPlainTextColor||" + SkinUtil.colorToTag (Color.black);
    	    linkColor = "M_TextPainterLinksTextColor||" + SkinUtil.colorToTag (Color.blue);
        }
    }

    //---------------------------------------------------------------------------------------
}
