/*
 * Shows, in a window beside the editor panel, the text of every node that has a node-name
 * property, in the order tree.nodes() walks the tree. A click on an entry asks the panel to make
 * that node active. A listener on the tree rebuilds the whole list when a node is deleted or an
 * event carries a node-name property. dispose removes that listener, so a closed window stops
 * following the tree.
 */
package org.garbefen.go.swing.sgf;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.SURes;

/**
 * Lists the named nodes of a game (main line first); clicking a name makes its node active. The
 * list follows the tree as names are added, changed and removed.
 */
public class NodeNameListWin extends DFrame implements ActionListener {
    private final Tree tree;
    private final SgfGamePanel panel;
    /**
     * The model holds Entry objects, and the JList shows each one by its toString, which is the
     * node's name.
     */
    private final DefaultListModel<Entry> model = new DefaultListModel<Entry>();
    private final JList<Entry> list = new JList<Entry>(model);

    private final EventListener treeListener = new EventListener() {
        @Override
        public void handleEvent(Event event) {
            // Other events, such as a change to a move property, leave the list as it is. Only
            // deletions and name properties cause a full rebuild.
            if (event.type == Tree.NODE_DELETED_EVENT
                || (event.arg instanceof Prop && ((Prop) event.arg).type == Prop.NODE_NAME))
                fill();
        }
    };

    public NodeNameListWin(Tree tree, SgfGamePanel panel) {
        super(Defs.getString(SSgfRes.NODE_NAMES), panel);
        this.tree = tree;
        this.panel = panel;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // locationToIndex gives -1 on an empty list, so the check skips clicks then. A
                // click below the last entry still maps to the closest index, which is the last
                // one.
                int i = list.locationToIndex(event.getPoint());
                if (i >= 0)
                    choose(i);
            }
        });
        JScrollPane scroll = new JScrollPane(list);
        int fontH = UIManager.getInt("org.garbefen.fontH");
        fontH = fontH > 0 ? fontH : 15;
        scroll.setPreferredSize(new Dimension(fontH * 15, fontH * 15));
        getMainPanel().add("x=0,xGrow=t,yGrow=t", scroll);
        addButton(Defs.getString(SURes.CLOSE), this);
        // The listener is added before the first fill, so a change made after construction always
        // reaches the list.
        tree.addListener(treeListener);
        fill();
        pack(panel);
        setVisible(true);
    }

    private void fill() {
        // The list is rebuilt from scratch, so a renamed or removed name leaves no stale entry.
        // Two nodes with the same text show up as two entries, each keeping its own node.
        model.clear();
        for (Node.NodeIterator it = tree.nodes(); it.hasNext();) {
            Node node = it.nextNode();
            Prop name = node.findProp(Prop.NODE_NAME);
            if (name != null)
                model.addElement(new Entry(node, name.getText()));
        }
    }

    /** Make the node of list entry i active. */
    public void choose(int i) {
        panel.changeActiveNode(model.get(i).node);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dispose();
    }

    @Override
    public void dispose() {
        // Without this the tree keeps a reference to the disposed window and goes on refilling its
        // list.
        tree.removeListener(treeListener);
        super.dispose();
    }

    /** One named node. */
    private static class Entry {
        final Node node;
        final String name;

        Entry(Node node, String name) {
            this.node = node;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
