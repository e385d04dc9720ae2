package org.garbefen.go.swing.sgf;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.garbefen.util.Defs;
import org.garbefen.util.swing.GCLayout;
import org.garbefen.util.swing.MsgOut;

/**
 * Tells the user about the parts of a game record that could not be read, when a record has
 * loaded with warnings.
 */
public class LoadWarningWindow extends MsgOut {
    /**
     * Only create makes one, so no window is shown for empty warnings.
     */
    private LoadWarningWindow(String warnings, Component parent) {
        super(Defs.getString(SSgfRes.LOAD_WARNINGS_TITLE), body(warnings),
            MsgOut.WARNING_MESSAGE, parent);
    }

    private static Component body(String warnings) {
        JPanel panel = new JPanel(new GCLayout());
        panel.setOpaque(false);
        panel.add("x=0,xGrow=t", new JLabel(Defs.getString(SSgfRes.LOAD_WARNINGS)));
        // One row per line plus one, at most 10: three warnings give 4 rows; more lines scroll.
        JTextArea text = new JTextArea(warnings, Math.min(10, warnings.split("\n").length + 1), 40);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        // Caret at the start, so the scroll pane opens at the first warning.
        text.setCaretPosition(0);
        panel.add("x=0,yGrow=t", new JScrollPane(text));
        return panel;
    }

    /**
     * Show the warnings over the parent, if there are any.
     *
     * @param warnings the problems, one per line; null or empty for none
     * @return the window shown, or null if there were no warnings
     */
    public static LoadWarningWindow create(String warnings, Component parent) {
        // Only whitespace counts as no warnings.
        if (warnings == null || warnings.trim().length() == 0)
            return null;
        return new LoadWarningWindow(warnings, parent);
    }
}
