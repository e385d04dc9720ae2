/*
 * Turns web addresses into clickable links. setText stores the text, then finds each match of
 * LINK_PATTERN in the document and gives it an underline, blue colour and a LINK_ATTRIBUTE holding
 * the matched text. One mouse listener serves both motion and clicks: linkAt reads that attribute
 * at the pointer, moving over a link shows a hand cursor, and a click passes the link to openLink.
 * While the pane is editable, linkAt finds no links.
 */
package org.garbefen.util.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A text pane that turns the web addresses in the text it is given into links: they are shown
 * underlined, and a click on one (while the pane is not editable) opens it in the browser.
 */
public class AutolinkTextPane extends JTextPane {
    /** Attribute holding the address of a link. */
    private static final Object LINK_ATTRIBUTE = new Object() {
        // A private object as the key cannot equal any other attribute key; toString only names it
        // when an attribute set is printed.
        @Override
        public String toString() {
            return "autolink";
        }
    };

    private static final Pattern LINK_PATTERN =
        Pattern.compile("(?:https?://|www\\.)[^\\s<>\"]*[^\\s<>\".,;:!?)\\]']");

    public AutolinkTextPane() {
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                String link = linkAt(event);
                if (link != null) {
                    openLink(link);
                }
            }

            @Override
            public void mouseMoved(MouseEvent event) {
                setCursor(Cursor.getPredefinedCursor(linkAt(event) == null ?
                        Cursor.TEXT_CURSOR : Cursor.HAND_CURSOR));
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        StyledDocument doc = getStyledDocument();
        String docText;
        try {
            // Line ends may have changed on the way in, so the document's own text is searched.
            docText = doc.getText(0, doc.getLength());
        } catch (BadLocationException excep) {
            throw new RuntimeException(excep);
        }
        Matcher m = LINK_PATTERN.matcher(docText);
        while (m.find()) {
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            StyleConstants.setUnderline(attrs, true);
            StyleConstants.setForeground(attrs, Color.blue);
            attrs.addAttribute(LINK_ATTRIBUTE, m.group());
            // Passing false merges these attributes into the run's existing ones instead of
            // replacing them.
            doc.setCharacterAttributes(m.start(), m.end() - m.start(), attrs, false);
        }
    }

    private String linkAt(MouseEvent event) {
        if (isEditable()) {
            return null;
        }
        // A point that maps to no text position gives a negative offset.
        int offset = viewToModel2D(event.getPoint());
        if (offset < 0) {
            return null;
        }
        AttributeSet attrs = getStyledDocument().getCharacterElement(offset).getAttributes();
        Object link = attrs.getAttribute(LINK_ATTRIBUTE);
        return link instanceof String ? (String) link : null;
    }

    private void openLink(String link) {
        try {
            URL url = new URL(link.startsWith("www.") ? "http://" + link : link);
            // A true result from JnlpIo.showUrl ends here; otherwise the desktop browser is tried.
            if (JnlpIo.showUrl(url)) {
                return;
            }
            if (Desktop.isDesktopSupported() &&
                    Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url.toString()));
            } else {
                Logger.getLogger("global").info("AutolinkTextPane: No browser to show " + url);
            }
        } catch (Exception excep) {
            Logger.getLogger("global").log(Level.WARNING, "AutolinkTextPane: Error opening " + link, excep);
        }
    }
}
