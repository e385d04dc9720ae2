package org.garbefen.util.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document that holds at most a given number of characters. Text inserted beyond the
 * limit is cut off (with a beep), so typing into a full field does nothing.
 */
public class SizeLimitDoc extends PlainDocument {
    private final int maxLength;

    public SizeLimitDoc(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr)
            throws BadLocationException {
        // A null insert changes nothing.
        if (str == null) {
            return;
        }
        // With a limit of 10 and 8 characters held, pasting "abcd" inserts "ab" and beeps.
        int room = maxLength - getLength();
        if (room < str.length()) {
            java.awt.Toolkit.getDefaultToolkit().beep();
            // A full document, or one already over the limit, takes nothing.
            if (room <= 0) {
                return;
            }
            str = str.substring(0, room);
        }
        super.insertString(offset, str, attr);
    }
}
