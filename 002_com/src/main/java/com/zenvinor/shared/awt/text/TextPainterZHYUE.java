package com.zenvinor.shared.awt.text;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;

/**
 * Paints text for the "zhyue" course locale; formats text by the same rules
 * as TextPainterZHTW.
 */
public class TextPainterZHYUE extends TextPainterZHTW {

    //---------------------------------------------------------------------------------------

    public TextPainterZHYUE() {
        // Sets the zhyue colors again after the parent constructors; break rules depend on
        // COURSE_LOCALE being zhyue.
        if ( PlayerContext.getInstance () != null )
        {
        	plainTextColor = "M_TextPainterPlainTextColor||" + SkinUtil.colorToTag (Color.black);
    	    linkColor = "M_TextPainterLinksTextColor||" + SkinUtil.colorToTag (Color.blue);
        }
    }

    //---------------------------------------------------------------------------------------

}
