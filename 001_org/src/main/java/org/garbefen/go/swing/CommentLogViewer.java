package org.garbefen.go.swing;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.TextLog;

/**
 * A read-only log of the comments of a game as they are added to its tree (a game being played
 * back, say): each comment under a heading with its move number. Formats: 0 the comments,
 * 1 bold comments, 2 the headings.
 */
public class CommentLogViewer extends TextLog {
    private final SimpleAttributeSet[] formats;
    /** The move of the last heading, so each move gets one; -1 before the first. */
    private int lastMoveNum = -1;

    private final EventListener treeListener = new EventListener() {
        @Override
        public void handleEvent(Event event) {
            // Only comments are logged; a changed comment is appended again rather than replacing
            // the old text.
            if ((event.type == Tree.PROP_ADDED_EVENT || event.type == Tree.PROP_CHANGED_EVENT)
                && ((Prop) event.arg).type == Prop.COMMENT) {
                addComment(((Node) event.source).getMoveNum(), ((Prop) event.arg).getText());
            }
        }
    };

    public CommentLogViewer(Tree tree) {
        // The formats must go both to TextLog and into the field, so they are made once here and
        // passed through.
        this(tree, makeFormats());
    }

    private CommentLogViewer(Tree tree, SimpleAttributeSet[] formats) {
        super(formats, 0);
        this.formats = formats;
        tree.addListener(treeListener);
    }

    private static SimpleAttributeSet[] makeFormats() {
        SimpleAttributeSet plain = getBasicAttributeSet(true);
        SimpleAttributeSet bold = getBasicAttributeSet(true);
        StyleConstants.setBold(bold, true);
        SimpleAttributeSet heading = getBasicAttributeSet(true);
        StyleConstants.setBold(heading, true);
        StyleConstants.setForeground(heading, new Color(0, 70, 160));
        return new SimpleAttributeSet[] {plain, bold, heading};
    }

    /**
     * @return the attributes of a format; changing them changes the text appended after
     */
    public SimpleAttributeSet getAttributes(int format) {
        return formats[format];
    }

    /** Add a comment of the given move, under a heading if the move has none yet. */
    public void addComment(int moveNum, String text) {
        // Comments of one move in a row share a heading; going back to an earlier move gets a new
        // one.
        if (moveNum != lastMoveNum) {
            lastMoveNum = moveNum;
            // Format 2 is the heading.
            append(Defs.getString(SGRes.MOVE_NUM, moveNum), 2, true);
        }
        append(text, 0, true);
    }

    /** Remove all the text. */
    public void clear() {
        StyledDocument doc = getDocument();
        try {
            doc.remove(0, doc.getLength());
        } catch (BadLocationException excep) {
            throw new RuntimeException(excep);
        }
        // Reset so the next comment gets a heading even if it belongs to the last move.
        lastMoveNum = -1;
    }
}
