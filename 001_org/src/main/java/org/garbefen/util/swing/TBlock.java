package org.garbefen.util.swing;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.View;

/**
 * A block of read-only text that wraps at word boundaries. Its preferred width is the given
 * number of columns, and its preferred height is what the text needs when wrapped to its width.
 */
public class TBlock extends JTextArea {
    public TBlock(String text, int cols) {
        // Zero rows, so the height comes from the wrapped text and not from a row count.
        super(text, 0, cols);
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        // Not opaque, so the parent's background shows through as it does behind a label.
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
    }

    @Override
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        int width = getColumns() * getColumnWidth();
        // Once laid out wider than the column count, the text is wrapped to the real width.
        int inner = Math.max(width, getWidth() - insets.left - insets.right);
        View root = getUI().getRootView(this);
        // An unbounded height lets the root view report the full height of the wrapped text.
        root.setSize(inner, Integer.MAX_VALUE);
        int height = (int) Math.ceil(root.getPreferredSpan(View.Y_AXIS));
        // The preferred width stays at the column width even when the block is laid out wider.
        return new Dimension(width + insets.left + insets.right,
                height + insets.top + insets.bottom);
    }
}
