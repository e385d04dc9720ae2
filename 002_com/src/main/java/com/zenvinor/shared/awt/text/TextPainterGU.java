package com.zenvinor.shared.awt.text;

/** 
 * TextPainter for Gujarati; always uses the Shruti font.
 */
public class TextPainterGU extends TextPainterEL {

    /**
     * The argument is ignored, so every font request, including null, becomes "shruti" before the
     * Greek mapping runs.
     */
    public void setFontName(String font_name) {
        super.setFontName("shruti");
    }

}
