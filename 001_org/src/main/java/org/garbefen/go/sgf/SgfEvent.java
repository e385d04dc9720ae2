package org.garbefen.go.sgf;

import org.garbefen.util.Event;

/**
 * A change to a Tree, as the tree reports it to its listeners and as Tree.apply replays it on
 * another tree (a copy kept in step with a server, say). The node is named by id so the event can
 * travel between trees; on events a tree sends, source is the node itself.
 *
 * Types below 10 are tree changes (see the *_EVENT constants of Tree) with these args: 0 property
 * added, 1 property removed, 2 property changed (arg the Prop); 4 a child moved among its
 * siblings (arg int[] {child id, new index}, node = the parent); 5 a node added (arg int[] {new
 * node id, parent id}); 6 a node and its subtree deleted; 7 the active node changed.
 * Types 10 and above are left to the sender (a playback, for instance) and are not applied.
 */
public class SgfEvent extends Event {
    /**
     * Set by both constructors, so Tree.apply can find the node by id in another tree.
     */
    public final int nodeId;

    public SgfEvent(int nodeId, int type, Object arg) {
        // Built from an id only, the event has no source node.
        super(null, type, arg);
        this.nodeId = nodeId;
    }

    public SgfEvent(Node node, int type, Object arg) {
        super(node, type, arg);
        // The node must not be null.
        this.nodeId = node.id;
    }
}
