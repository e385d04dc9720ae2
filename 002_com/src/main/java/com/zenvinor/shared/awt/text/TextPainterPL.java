package com.zenvinor.shared.awt.text;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;

/**
 * Paints text when running in Polish.
 * Formats text by the same rules as TextPainterEL and sets the
 * locale-specific text colors.
 */
public class TextPainterPL extends TextPainterEL {

    //---------------------------------------------------------------------------------------

    public TextPainterPL() {
        // set polish-specific text colors
        if ( PlayerContext.getInstance () != null )
        {
            plainTextColor = "M_TextPainterPlainTextColor||" + SkinUtil.colorToTag (Color.black);
            linkColor = "M_TextPainterLinksTextColor||" + SkinUtil.colorToTag (Color.blue);
        }
    }

    //---------------------------------------------------------------------------------------
}
