package com.fenletro.client.swing.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollBarUI;

/**
 * The client's scroll bar: Metal's, drawn in the colours of the client's theme.
 */
public class ScrollBarUI extends MetalScrollBarUI {
    /**
     * A new UI for each scroll bar, since Metal's UI keeps state for its bar.
     */
    public static ComponentUI createUI(JComponent c) {
        return new ScrollBarUI();
    }
}
