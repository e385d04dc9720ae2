package com.zenvinor.shared.awt.text;

/**
 * TextPainter for Bengali; always uses the Vrinda font.
 */
public class TextPainterBN extends TextPainterEL {
    /**
     * The argument is ignored, so every font request, including null, becomes "vrinda", which then
     * passes through the Greek mapping unchanged.
     */
    public void setFontName(String font_name) {
        super.setFontName("vrinda");
    }
}
