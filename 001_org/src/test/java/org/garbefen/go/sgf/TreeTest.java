/*
 * Checks the SGF tree without any window. A GameUpdater keeps a Game in step with whichever node
 * is active. Events that one Tree emits, replayed through apply on a second Tree, rebuild the same
 * nodes and the same active node.
 */
package org.garbefen.go.sgf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.Rules;
import org.junit.jupiter.api.Test;

class TreeTest {
    @Test
    void gameUpdaterFollowsTheActiveNode() throws Exception {
        Tree tree = FileIoTest.read(
            "(;SZ[5];B[bb];W[ab];B[aa];W[cb];B[ac](;W[dd];B[bc])(;W[ee]))").tree;
        Game game = new Game(new Rules(5));
        // The updater is never stored in a variable, so the test relies on it staying attached to
        // the tree from construction on.
        new GameUpdater(tree, game, null, null);
        Node n = tree.root;
        // Five first-child steps reach B[ac]. Black's stones at aa, bb and ac surround W[ab], so
        // that node's position holds the capture.
        for (int i = 0; i < 5; i++)
            n = n.getChild(0);
        tree.setActiveNode(n);  // black took the white stone at (0,1)
        assertEquals(2, game.getColor(Loc.get(0, 1)));
        assertEquals(1, game.caps(0));
        // Two steps down is W[ab], so going back restores the white stone and puts black's capture
        // count back to 0.
        tree.setActiveNode(tree.root.getChild(0).getChild(0));  // back: the stone is there
        assertEquals(1, game.getColor(Loc.get(0, 1)));
        assertEquals(0, game.caps(0));
        tree.setActiveNode(n.getChild(1));
        // n.getChild(1) is the W[ee] line, and one white territory mark at (4,0) there gives white
        // a score of exactly 1.
        tree.add(new Prop(Prop.TERRITORY, 1, Loc.get(4, 0)));
        assertEquals(1f, game.getScore(1));
    }

    @Test
    void eventsReplayedOnACopyGiveTheSameTree() {
        Tree master = new Tree();
        // The copy is made before any change, so both start from the same empty tree and only the
        // replayed events bring them in step.
        Tree copy = new Tree(master);
        List<SgfEvent> events = new ArrayList<SgfEvent>();
        master.addListener(e -> events.add((SgfEvent) e));
        Node a = master.addNode(master.root);
        a.add(new Prop(Prop.MOVE, 0, Loc.get(3, 3)));
        Node b = master.addNode(master.root);
        master.setActiveNode(b);
        master.add(new Prop(Prop.COMMENT, "hi"));
        master.insertCopy(a);
        master.root.moveActiveChild(-1);
        master.delete(a);
        // Each event is rebuilt from its node id, type and argument, so the copy is driven by that
        // data alone.
        for (SgfEvent e : events)
            copy.apply(new SgfEvent(e.nodeId, e.type, e.arg));
        FileIoTest.assertSameTree(master.root, copy.root);
        assertEquals(master.getActiveNode().id, copy.getActiveNode().id);
    }
}
