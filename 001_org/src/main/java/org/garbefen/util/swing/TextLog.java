package org.garbefen.util.swing;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A scrolling, read-only log of text. Each piece of text is appended in one of the formats
 * (attribute sets) given to the constructor, and can start a new line. When the log holds more
 * lines than its limit, the oldest lines are cut from the top. The view follows the end of the
 * log.
 */
public class TextLog extends JScrollPane {
    private final JTextPane textPane = new JTextPane();
    private final SimpleAttributeSet[] formats;
    private final int maxLines;

    /**
     * @param formats the attribute sets text can be appended in, by index
     * @param maxLines how many lines to keep; 0 keeps all
     */
    public TextLog(SimpleAttributeSet[] formats, int maxLines) {
        // With the vertical bar always shown, the text width does not change when the log first
        // fills.
        super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_NEVER);
        this.formats = formats;
        this.maxLines = maxLines;
        textPane.setEditable(false);
        textPane.setBackground(UIManager.getColor("org.garbefen.outputBg"));
        setViewportView(textPane);
    }

    /**
     * A new attribute set with the log's foreground colour, and when <code>withFont</code> is
     * true also the family and size of the look and feel's text font, so the log follows the
     * font size chosen by the user.
     */
    public static SimpleAttributeSet getBasicAttributeSet(boolean withFont) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        java.awt.Color fg = UIManager.getColor("TextPane.foreground");
        if (fg != null) {
            StyleConstants.setForeground(attrs, fg);
        }
        if (withFont) {
            Font font = UIManager.getFont("TextPane.font");
            if (font != null) {
                StyleConstants.setFontFamily(attrs, font.getFamily());
                StyleConstants.setFontSize(attrs, font.getSize());
            }
        }
        return attrs;
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    public StyledDocument getDocument() {
        return textPane.getStyledDocument();
    }

    /**
     * Append text on a new line, in format 0.
     */
    public void append(String text) {
        // Needs a format 0.
        append(text, 0, true);
    }

    /**
     * Append text in one of the formats.
     *
     * @param newLine true to start the text on a new line when the log does not already end
     *                with one
     */
    public void append(String text, int format, boolean newLine) {
        StyledDocument doc = getDocument();
        try {
            int len = doc.getLength();
            // An empty log gets no leading newline. A log that already ends in a newline gets no
            // second one.
            if (newLine && len > 0 && !doc.getText(len - 1, 1).equals("\n")) {
                // A format index outside the array throws ArrayIndexOutOfBoundsException.
                doc.insertString(len, "\n", formats[format]);
            }
            doc.insertString(doc.getLength(), text, formats[format]);
            // Trimming runs after every append, so the line count never stays above the limit.
            trim(doc);
        } catch (BadLocationException excep) {
            // Positions are read from the document just before use; an error here surfaces as an
            // unchecked exception.
            throw new RuntimeException(excep);
        }
        // Moving the caret to the end keeps the newest text in view.
        textPane.setCaretPosition(doc.getLength());
    }

    /** Cut whole lines from the top until at most maxLines are left. */
    private void trim(StyledDocument doc) throws BadLocationException {
        // Zero or a negative limit keeps every line.
        if (maxLines <= 0) {
            return;
        }
        Element root = doc.getDefaultRootElement();
        // Each line is one element of the root. A log that ends in a newline has an empty last
        // line that counts too.
        int extra = root.getElementCount() - maxLines;
        if (extra > 0) {
            // With maxLines 100 and 103 lines, extra is 3 and the first three lines are cut,
            // newlines included.
            doc.remove(0, root.getElement(extra - 1).getEndOffset());
        }
    }
}
