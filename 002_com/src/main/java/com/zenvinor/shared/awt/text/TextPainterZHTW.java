package com.zenvinor.shared.awt.text;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;

/**
 * Paints text for the "zhtw" course locale (Traditional Chinese).
 * Formats text by the same rules as TextPainterZH and sets the
 * locale-specific text colors.
 */
public class TextPainterZHTW extends TextPainterZH {

    //---------------------------------------------------------------------------------------

    public TextPainterZHTW() {
        // Sets the zhtw colors again after the Chinese constructor has set them; break rules come
        // from the COURSE_LOCALE value.
        if ( PlayerContext.getInstance () != null )
        {
	        plainTextColor = "M_TextPainterPlainTextColor||" + SkinUtil.colorToTag (Color.black);
    	    linkColor = "M_TextPainterLinksTextColor||" + SkinUtil.colorToTag (Color.blue);
        }
    }

    //---------------------------------------------------------------------------------------

}
