/*
 * Plain document for a one-line field. While no session is ready, it refuses a line separator and
 * any text that would reach past the field's width, beeping each time. isValid reports whether the
 * last insert was accepted. Once a session is ready, every insert goes through.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ImageGraphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class WidthLimitedDocument extends PlainDocument
{

    private final TextAreaItem owner;
    private boolean lastInsertOk;

    public boolean isValid()
    {
        return lastInsertOk;
    }

    // rejects input that would not fit into the visible width of the field
    public void insertString(int i, String s, AttributeSet attributeset)
        throws BadLocationException
    {
        // The flag is reset on each call, so isValid describes only the latest insert.
        lastInsertOk = true;
        if(CourseSettings.isSessionReady())
        {
            super.insertString(i, s, attributeset);
        } else
        {
            // Null or empty text is passed through without a width check.
            if(s == null || s.equals(""))
            {
                super.insertString(i, s, attributeset);
                return;
            }
            // A line separator is refused with a beep: the field keeps one line.
            if(s.equals(owner.scrollInfo.lineSeparator))
            {
                lastInsertOk = false;
                owner.getToolkit().beep();
                return;
            }
            Font font = owner.getFont();
            Graphics g = ImageGraphics.getInstance();
            if(font != null)
                g.setFont(font);
            int j = owner.getWidth();
            FontMetrics fontmetrics = g.getFontMetrics(font);
            int k = fontmetrics.stringWidth(s);
            // The end position lies one past the text length, so stepping back gives the offset
            // just after the last character.
            int l = getEndPosition().getOffset();
            if(l > 0)
                l--;
            Rectangle rectangle = owner.modelToView(l);
            // If no view rectangle is available, the insert is allowed.
            if(rectangle != null)
            {
                // Example: text width 12, scroll offset 2, end x 180 and border 2 give 196, which
                // fits a 200-pixel field; 204 would be refused.
                int i1 = k + owner.scrollInfo.getOffsetX() + rectangle.x + owner.scrollInfo.getBorderWidth();
                if(i1 <= j)
                    super.insertString(i, s, attributeset);
                else
                {
                    lastInsertOk = false;
                    owner.getToolkit().beep();
                }
            }
            else
                super.insertString(i, s, attributeset);
        }
    }

    WidthLimitedDocument(TextAreaItem textareaitem)
    {
        owner = textareaitem;
        lastInsertOk = true;
    }
}
