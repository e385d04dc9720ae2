package org.garbefen.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A dialog-style frame: a bordered main panel laid out by a GCLayout, with a row of buttons of
 * equal width under it at the right. firstPaint() is called once, after the frame is first
 * painted.
 */
public class DFrame extends AFrame {
    /**
     * This field is set before the constructor body runs, so the body can add it to the content
     * pane.
     */
    private final JPanel mainPanel = createBorderedPanel(new GCLayout());
    private final JPanel buttonPanel;
    private boolean painted = false;

    public DFrame(String title) {
        this(title, null);
    }

    public DFrame(String title, Component parent) {
        super(title, parent);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        int gap = fontH() / 2;
        // One row with any number of columns of equal width gives buttons of the same width, gap
        // pixels apart.
        buttonPanel = new JPanel(new GridLayout(1, 0, gap, 0));
        // Not opaque, so the frame's background paint shows between the buttons.
        buttonPanel.setOpaque(false);
        // The trailing flow layout keeps the button row at its preferred width on the right rather
        // than stretched across the frame.
        JPanel south = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 0));
        south.setOpaque(false);
        south.setBorder(BorderFactory.createEmptyBorder(gap, 0, 0, 0));
        south.add(buttonPanel);
        getContentPane().add(south, BorderLayout.SOUTH);
    }

    /**
     * The panel the window's widgets go in; it starts with a GCLayout.
     */
    public JPanel getMainPanel() {
        return mainPanel;
    }

    public JButton addButton(String label, ActionListener listener) {
        JButton button = new JButton(label);
        button.addActionListener(listener);
        return addButton(button);
    }

    public JButton addButton(JButton button) {
        buttonPanel.add(button);
        return button;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The flag is set before firstPaint, so a repaint caused inside it does not call it again.
        if (!painted) {
            painted = true;
            firstPaint();
        }
    }

    /**
     * Called once, after the first time the frame is painted. Subclasses override it to do
     * what needs a visible window, such as moving the focus.
     */
    public void firstPaint() {
    }
}
