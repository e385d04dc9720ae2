package org.garbefen.go.swing;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;

/**
 * The comment of the active node, to read and to edit. What is typed is kept in the node when
 * another node becomes active, or when updateComments() is called (before the game is saved,
 * say); changes go through the game panel's addProp and removeProp.
 */
public class CommentWidget extends JScrollPane {
    private final GamePanel panel;
    private final Tree tree;
    private final JTextArea text = new JTextArea();
    /** The node whose comment is shown. */
    private Node shownNode;
    /** Set while this widget changes the tree itself, so it does not reload its own change. */
    private boolean updating = false;

    private final EventListener treeListener = new EventListener() {
        @Override
        public void handleEvent(Event event) {
            // Events caused by updateComments() are skipped, so the text being typed is not
            // reloaded.
            if (updating)
                return;
            if (event.type == Tree.ACTIVE_NODE_EVENT) {
                // The typed text goes into the old node before show() replaces it.
                updateComments();
                show(tree.getActiveNode());
            } else if (event.source == shownNode && event.arg instanceof Prop
                       && ((Prop) event.arg).type == Prop.COMMENT) {
                // The comment was changed some other way: show the new one.
                show(shownNode);
            }
        }
    };

    public CommentWidget(GamePanel panel) {
        super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_NEVER);
        this.panel = panel;
        this.tree = panel.getSgfTree();
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setBackground(UIManager.getColor("org.garbefen.inputBg"));
        setViewportView(text);
        tree.addListener(treeListener);
        show(tree.getActiveNode());
    }

    private void show(Node node) {
        shownNode = node;
        Prop comment = node.findProp(Prop.COMMENT);
        String newText = comment == null ? "" : comment.getText();
        // Text that is already shown is left alone, so the caret does not jump.
        if (!newText.equals(text.getText())) {
            text.setText(newText);
            text.setCaretPosition(0);
        }
    }

    /** Store the text typed into the node it belongs to, if it differs from the node's comment. */
    public void updateComments() {
        Node node = shownNode;
        // A node cut from the tree keeps its comment as it was.
        if (node == null || tree.getNode(node.id) != node)
            return;
        String newText = text.getText();
        Prop old = node.findProp(Prop.COMMENT);
        // Cleared in finally, so an exception from the panel does not leave the widget deaf to the
        // tree.
        updating = true;
        try {
            // Text of only spaces removes the comment instead of storing a blank one.
            if (newText.trim().length() == 0) {
                if (old != null)
                    panel.removeProp(node, old);
            } else if (old == null || !old.getText().equals(newText)) {
                panel.addProp(node, new Prop(Prop.COMMENT, newText));
            }
        } finally {
            updating = false;
        }
    }

    /** @return the text area the comment is typed in. */
    public JTextArea getTextArea() {
        return text;
    }
}
