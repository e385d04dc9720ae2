package org.garbefen.go.sgf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.garbefen.go.Loc;

/**
 * One node of a game record: its properties, in order, and its children, the first being the
 * main line. Every change is reported to the listeners of the node's Tree. Each node remembers
 * which child lies on the path last made active, so going forward returns there.
 */
public class Node implements Iterable<Prop> {
    /** The parent, null for the root. */
    public final Node parent;
    /** Unique within the tree (Tree.getNode). */
    public final int id;

    final Tree tree;
    private final ArrayList<Prop> props = new ArrayList<Prop>();
    private final ArrayList<Node> children = new ArrayList<Node>();
    /**
     * Index into children. It stays 0 when there are none, and getActiveChild then returns null.
     */
    private int activeChild = 0;

    Node(Tree tree, Node parent, int id) {
        this.tree = tree;
        this.parent = parent;
        this.id = id;
    }

    // ------------------------------------------------------------------
    // Properties
    // ------------------------------------------------------------------

    /** @return the first property of this type, or null. */
    public Prop findProp(int type) {
        for (Prop p : props)
            if (p.type == type)
                return p;
        return null;
    }

    /** @return the first property of this type at this point, or null. */
    public Prop findProp(int type, Loc loc) {
        for (Prop p : props)
            if (p.type == type && loc.equals(p.getLoc()))
                return p;
        return null;
    }

    /**
     * Add a property. One already in its slot (see Prop: a node holds one comment, one stone per
     * point, one name per player...) is replaced: board properties are removed and the new one
     * added at the end, others are changed in place and reported as changed. Adding an equal
     * property does nothing.
     */
    public void add(Prop prop) {
        for (int i = 0; i < props.size(); i++) {
            Prop old = props.get(i);
            // Only the first prop in the same slot is handled; add keeps at most one per slot.
            if (old.sameSlot(prop)) {
                // An equal prop is not added again, and no event is sent.
                if (old.equals(prop))
                    return;
                // A board prop is removed here and the new one is appended below. Listeners see a
                // removal, then an addition, and the prop moves to the end.
                if (prop.isBoardProp()) {
                    props.remove(i);
                    tree.emit(new SgfEvent(this, Tree.PROP_REMOVED_EVENT, old));
                    break;
                }
                // Other props keep their position, and one change event is sent.
                props.set(i, prop);
                tree.emit(new SgfEvent(this, Tree.PROP_CHANGED_EVENT, prop));
                return;
            }
        }
        props.add(prop);
        tree.emit(new SgfEvent(this, Tree.PROP_ADDED_EVENT, prop));
    }

    /** Remove a property equal to the one given. @return false if there was none. */
    public boolean remove(Prop prop) {
        int i = props.indexOf(prop);
        if (i < 0)
            return false;
        removeAt(i);
        return true;
    }

    /** Remove every property of the given type. */
    public void removeType(int type) {
        // Walking backwards keeps the indices still to visit valid as items are removed.
        for (int i = props.size() - 1; i >= 0; i--)
            if (props.get(i).type == type)
                removeAt(i);
    }

    private void removeAt(int i) {
        Prop old = props.remove(i);
        tree.emit(new SgfEvent(this, Tree.PROP_REMOVED_EVENT, old));
    }

    /**
     * Whether the property may not join this node: setup (added stones, whose move) and a move
     * never share a node, and a node holds one move.
     */
    public boolean hasConflicts(Prop prop) {
        for (Prop p : props) {
            // A prop already in the node does not conflict with itself.
            if (p == prop)
                continue;
            // A move conflicts with any setup prop, and a setup prop with any move.
            if (prop.type == Prop.MOVE ? p.isSetup() : prop.isSetup() && p.type == Prop.MOVE)
                return true;
        }
        return false;
    }

    /** The properties in order; the iterator's remove reports the removal like remove(Prop). */
    @Override
    public Iterator<Prop> iterator() {
        return new Iterator<Prop>() {
            private int next = 0;
            private boolean canRemove = false;

            @Override
            public boolean hasNext() {
                return next < props.size();
            }

            @Override
            public Prop next() {
                if (next >= props.size())
                    throw new NoSuchElementException();
                canRemove = true;
                return props.get(next++);
            }

            @Override
            public void remove() {
                // next() must come before each remove(); a second remove() in a row throws.
                if (!canRemove)
                    throw new IllegalStateException();
                canRemove = false;
                // Stepping back makes the prop that shifted into this index come next.
                removeAt(--next);
            }
        };
    }

    // ------------------------------------------------------------------
    // Children
    // ------------------------------------------------------------------

    /** @return the children, first the main line; the list cannot be changed. */
    public List<Node> children() {
        // This is a read-only view: later changes to the children show through it.
        return Collections.unmodifiableList(children);
    }

    public int countChildren() {
        return children.size();
    }

    public Node getChild(int i) {
        return children.get(i);
    }

    /** @return the child on the path last made active (the first child at first), or null. */
    public Node getActiveChild() {
        return children.isEmpty() ? null : children.get(activeChild);
    }

    /**
     * Move the active child up (direction -1) or down (+1) among its siblings. Nothing happens at
     * either end.
     */
    public void moveActiveChild(int direction) {
        int to = activeChild + direction;
        if (children.isEmpty() || to < 0 || to >= children.size())
            return;
        // The active child is moved, and moveChild keeps it active at its new index.
        moveChild(children.get(activeChild), to);
    }

    void moveChild(Node child, int to) {
        int from = children.indexOf(child);
        // Throws if the node is not a child of this one, or the index is outside the list.
        if (from < 0 || to < 0 || to >= children.size())
            throw new IllegalArgumentException("Cannot move node " + child.id + " to " + to);
        // The active child is tracked by node, not by index. With [a, b, c], b active, moving c to
        // 0 gives [c, a, b] with active index 2.
        Node active = children.get(activeChild);
        children.remove(from);
        children.add(to, child);
        activeChild = children.indexOf(active);
        tree.emit(new SgfEvent(this, Tree.CHILD_MOVED_EVENT, new int[] {child.id, to}));
    }

    void addChild(Node child) {
        children.add(child);
    }

    void removeChild(Node child) {
        // The same node stays active after the removal. If the removed node was active, the first
        // child becomes active, or index 0 when none remain.
        Node active = getActiveChild();
        children.remove(child);
        int i = children.indexOf(active);
        activeChild = i < 0 ? 0 : i;
    }

    void setActiveChild(Node child) {
        int i = children.indexOf(child);
        // A node that is not a child is ignored.
        if (i >= 0)
            activeChild = i;
    }

    // ------------------------------------------------------------------
    // Position in the game
    // ------------------------------------------------------------------

    /** @return how many moves (passes included) lead from the root to here, this node's too. */
    public int getMoveNum() {
        int moves = 0;
        // Moves of the root and of this node count too.
        for (Node n = this; n != null; n = n.parent)
            if (n.findProp(Prop.MOVE) != null)
                ++moves;
        return moves;
    }

    /** @return true if this node is the given node or one of its ancestors. */
    public boolean isAncestorOf(Node node) {
        // A node counts as its own ancestor.
        for (Node n = node; n != null; n = n.parent)
            if (n == this)
                return true;
        return false;
    }

    @Override
    public String toString() {
        return "Node[" + id + ", " + props + "]";
    }

    /**
     * Walks a node and everything below it, parents before children, the main line first.
     */
    public static class NodeIterator implements Iterator<Node> {
        /**
         * Holds the nodes still to visit; the last one is taken next.
         */
        private final ArrayList<Node> stack = new ArrayList<Node>();

        public NodeIterator(Node start) {
            stack.add(start);
        }

        @Override
        public boolean hasNext() {
            return !stack.isEmpty();
        }

        public Node nextNode() {
            if (stack.isEmpty())
                throw new NoSuchElementException();
            Node node = stack.remove(stack.size() - 1);
            // Children are pushed in reverse, so the first child, the main line, is taken first: a
            // depth-first walk in pre-order.
            for (int i = node.children.size() - 1; i >= 0; i--)
                stack.add(node.children.get(i));
            return node;
        }

        @Override
        public Node next() {
            return nextNode();
        }
    }
}
