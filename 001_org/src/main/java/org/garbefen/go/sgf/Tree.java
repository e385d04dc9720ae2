package org.garbefen.go.sgf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.garbefen.go.Rules;
import org.garbefen.util.Emitter;

/**
 * A game record: a tree of nodes under a root, one of them active (the position shown). Every
 * change is sent to the listeners as an SgfEvent (see there for the types and args), and apply()
 * makes the same change from such an event.
 */
public class Tree extends Emitter {
    /**
     * The type numbers are what apply() switches on; 3 is not used, and apply() ignores types of
     * 10 and up.
     */
    public static final int PROP_ADDED_EVENT = 0;
    public static final int PROP_REMOVED_EVENT = 1;
    public static final int PROP_CHANGED_EVENT = 2;
    public static final int CHILD_MOVED_EVENT = 4;
    public static final int NODE_ADDED_EVENT = 5;
    public static final int NODE_DELETED_EVENT = 6;
    public static final int ACTIVE_NODE_EVENT = 7;

    public final Node root;
    private Node activeNode;
    /**
     * Every node now in the tree, by id; deleted nodes are taken out, so getNode() returns null
     * for them.
     */
    private final HashMap<Integer, Node> nodes = new HashMap<Integer, Node>();
    /**
     * Always above every id in use, so addNode(parent) never hands out a taken id.
     */
    private int nextId = 0;

    /** A tree holding only a root with the default rules (19x19, see Rules). */
    public Tree() {
        root = newNode(null, nextId);
        root.add(new Prop(Prop.RULES, new Rules()));
        activeNode = root;
    }

    /** A copy of another tree, with the same node ids and the same active node. */
    public Tree(Tree other) {
        // The copy's root takes the other root's id rather than nextId, so every id matches the
        // original.
        root = newNode(null, other.root.id);
        copyInto(other.root, root);
        activeNode = nodes.get(other.activeNode.id);
        // copyInto does not carry over the active children; the path to the active node is set
        // again so going forward follows the same line.
        for (Node n = activeNode; n.parent != null; n = n.parent)
            n.parent.setActiveChild(n);
    }

    private Node newNode(Node parent, int id) {
        Node node = new Node(this, parent, id);
        nodes.put(id, node);
        // Ids from apply() can come in any order: adding node 7 while nextId is 3 raises nextId to
        // 8.
        if (id >= nextId)
            nextId = id + 1;
        return node;
    }

    /** Copy the properties and children of src into the empty node dest, keeping the ids. */
    private void copyInto(Node src, Node dest) {
        for (Prop p : src)
            dest.add(p);
        for (Node child : src.children()) {
            Node copy = newNode(dest, child.id);
            dest.addChild(copy);
            copyInto(child, copy);
        }
    }

    public Node getActiveNode() {
        return activeNode;
    }

    /** Make a node active; every node on its path remembers the way for going forward. */
    public void setActiveNode(Node node) {
        // A deleted node still points to this tree, so the map is checked too.
        if (node.tree != this || nodes.get(node.id) != node)
            throw new IllegalArgumentException("Node " + node.id + " is not in this tree");
        // The path is set even when the node is already active; only a real change is sent as an
        // event.
        for (Node n = node; n.parent != null; n = n.parent)
            n.parent.setActiveChild(n);
        if (node != activeNode) {
            activeNode = node;
            emit(new SgfEvent(node, ACTIVE_NODE_EVENT, null));
        }
    }

    /** Add a property to the active node. */
    public void add(Prop prop) {
        activeNode.add(prop);
    }

    /** Add a new, empty last child to the parent. */
    public Node addNode(Node parent) {
        return addNode(parent, nextId);
    }

    private Node addNode(Node parent, int id) {
        // Only an id from apply() can clash here.
        if (nodes.containsKey(id))
            throw new IllegalArgumentException("Node id " + id + " is in use");
        Node child = newNode(parent, id);
        parent.addChild(child);
        // The args are {child id, parent id}, the order apply() reads them back in.
        emit(new SgfEvent(child, NODE_ADDED_EVENT, new int[] {child.id, parent.id}));
        return child;
    }

    /**
     * Copy a node and everything below it (from this tree or another, deleted or not) as a new
     * last child of the active node. The active node stays as it is.
     * @return the copy of src
     */
    public Node insertCopy(Node src) {
        // A snapshot is taken first, so copying a node below itself cannot run forever.
        return insert(activeNode, new Snapshot(src));
    }

    private Node insert(Node parent, Snapshot snap) {
        Node node = addNode(parent);
        for (Prop p : snap.props)
            node.add(p);
        for (Snapshot child : snap.children)
            insert(node, child);
        return node;
    }

    /**
     * Delete a node and everything below it. If the active node was among them, its parent
     * becomes active first.
     */
    public void delete(Node node) {
        if (node.parent == null)
            throw new IllegalArgumentException("The root cannot be deleted");
        // A node deleted before, on its own or with an ancestor, is ignored and no event is sent.
        if (nodes.get(node.id) != node)
            return;
        // This comes first so the active node never lies outside the tree, and listeners hear of
        // the new active node before the deletion.
        if (node.isAncestorOf(activeNode))
            setActiveNode(node.parent);
        node.parent.removeChild(node);
        // Every node of the subtree leaves the map, so setActiveNode() and apply() refuse them
        // afterwards.
        for (Node.NodeIterator it = new Node.NodeIterator(node); it.hasNext();)
            nodes.remove(it.nextNode().id);
        emit(new SgfEvent(node, NODE_DELETED_EVENT, null));
    }

    /** @return all nodes, parents before children, main line first. */
    public Node.NodeIterator nodes() {
        return new Node.NodeIterator(root);
    }

    /** @return the node with this id, or null if there is none. */
    public Node getNode(int id) {
        return nodes.get(id);
    }

    /**
     * Make the change an SgfEvent (type below 10) describes; other types are ignored.
     * @throws IllegalArgumentException if the event names a node this tree does not have
     */
    public void apply(SgfEvent event) {
        if (event.type >= 10)
            return;
        Node node = nodes.get(event.nodeId);
        // For a NODE_ADDED event the nodeId is that of the child, which does not exist yet.
        if (node == null && event.type != NODE_ADDED_EVENT)
            throw new IllegalArgumentException("No node " + event.nodeId);
        switch (event.type) {
        case PROP_ADDED_EVENT:
        case PROP_CHANGED_EVENT:
            // A changed property is applied the same way as an added one.
            node.add((Prop) event.arg);
            break;
        case PROP_REMOVED_EVENT:
            node.remove((Prop) event.arg);
            break;
        case CHILD_MOVED_EVENT: {
            // args[0] is the child's id, args[1] its new place among its siblings.
            int[] args = (int[]) event.arg;
            Node child = nodes.get(args[0]);
            if (child == null || child.parent != node)
                throw new IllegalArgumentException("No child " + args[0] + " under " + node.id);
            node.moveChild(child, args[1]);
            break;
        }
        case NODE_ADDED_EVENT: {
            int[] args = (int[]) event.arg;
            Node parent = nodes.get(args[1]);
            if (parent == null)
                throw new IllegalArgumentException("No node " + args[1]);
            // The id from the event is kept, so later events name the same node.
            addNode(parent, args[0]);
            break;
        }
        case NODE_DELETED_EVENT:
            delete(node);
            break;
        case ACTIVE_NODE_EVENT:
            setActiveNode(node);
            break;
        default:
            break;
        }
    }

    /** A detached copy of a subtree's properties and shape. */
    private static class Snapshot {
        final List<Prop> props = new ArrayList<Prop>();
        final List<Snapshot> children = new ArrayList<Snapshot>();

        Snapshot(Node node) {
            for (Prop p : node)
                props.add(p);
            for (Node child : node.children())
                children.add(new Snapshot(child));
        }
    }
}
