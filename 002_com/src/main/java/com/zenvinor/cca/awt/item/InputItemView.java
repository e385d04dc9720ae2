/*
 * Declares what an input view must offer on top of ItemControl4: caret placement and blink rate,
 * selection and editability, text and sizing, visibility and focus, painting, and releasing
 * resources. It holds no state and sets no call order, so each implementor decides how these calls
 * interact.
 */
package com.zenvinor.cca.awt.item;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Defines an interface for swapping between an input item 
 * (text input) and an text item for display and entry.
 * 
 */

public interface InputItemView extends ItemControl4 {
    public abstract void setPaintBorder(boolean value);

    public abstract void setCaretIndex(int index);

    public abstract void setCaretRate(int rate);

    public abstract void paintCaret();

    public abstract String getSelectedText();

    public abstract int getIndexAtPoint(Point pt);

    public abstract boolean getEditable();

    public abstract void setEditable(boolean editable);

    public abstract void setEnabled(boolean enabled);

    public abstract int getCaretRate();

    public abstract boolean getTextSelectedOnFocus();

    public abstract void setTextSelectedOnFocus(boolean value);

    public abstract void resetInputItemLength(int fontSize);

    /**
     * The interface declares clearValue alongside setText, so emptying the value has its own entry
     * point that implementors must supply.
     */
    public abstract void clearValue();

    public abstract boolean isEnabled();

    public abstract void setVisible(boolean visible);

    public abstract boolean isVisible();

    public abstract void resetVisibility();

    public abstract void requestFocus();

    public abstract void setSize(int width, int height);

    public abstract Dimension getSize();

    public abstract void clippedPaint();

    /**
     * Two release calls are declared, freeResources and freePageResources; the interface leaves
     * how they differ to each implementor.
     */
    public abstract void freeResources();
    
    public abstract int calcBoxWidth(String answer);

    public abstract void setText(String text);

    public abstract void freePageResources();
}
