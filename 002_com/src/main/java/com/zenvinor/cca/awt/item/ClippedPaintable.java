package com.zenvinor.cca.awt.item;

import java.awt.Rectangle;

/**
 * An object that can repaint itself, optionally limited to a clip rectangle.
 */
public interface ClippedPaintable {
    
    /**
     * Repaints only the area inside rect.
     */
    public void clippedPaint(Rectangle rect);
    /**
     * Repaints the whole object.
     */
    public void clippedPaint();
    
}
