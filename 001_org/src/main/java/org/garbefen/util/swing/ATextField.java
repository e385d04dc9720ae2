package org.garbefen.util.swing;

import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * A text field that can be given its action listener (called when Enter is pressed) as it is
 * made.
 */
public class ATextField extends JTextField {
    public ATextField() {
        super();
    }

    public ATextField(int cols) {
        super(cols);
    }

    public ATextField(String text) {
        super(text);
    }

    public ATextField(String text, int cols) {
        super(text, cols);
    }

    /**
     * The field starts empty, and the listener is called when Enter is pressed.
     */
    public ATextField(ActionListener listener) {
        this("", listener);
    }

    /**
     * Only the constructors taking a listener add one.
     */
    public ATextField(String text, ActionListener listener) {
        super(text);
        addActionListener(listener);
    }
}
