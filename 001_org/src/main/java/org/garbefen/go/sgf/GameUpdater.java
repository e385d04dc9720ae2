package org.garbefen.go.sgf;

import java.util.ArrayList;

import org.garbefen.games.Clock;
import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.Rules;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;

/**
 * Keeps a Game showing the position at the active node of a Tree: the stones, prisoners, whose
 * move, the score when the node holds territory marks, and the clocks from time-left properties.
 * Subclasses see every tree event through treeEvent.
 */
public class GameUpdater {
    protected final Tree tree;
    private final Game game;
    private final Clock wClock;
    private final Clock bClock;
    /** The node the game shows now. */
    private Node gameNode = null;
    /** Whether the game's score was set from territory marks, and must be cleared without them. */
    private boolean scoredFromTree = false;

    private final EventListener treeListener = new EventListener() {
        @Override
        public void handleEvent(Event event) {
            treeEvent(event);
        }
    };

    /**
     * @param game the game to keep in step; may be null, and then nothing is done
     * @param wClock white's clock, or null
     * @param bClock black's clock, or null
     */
    public GameUpdater(Tree tree, Game game, Clock wClock, Clock bClock) {
        this.tree = tree;
        this.game = game;
        this.wClock = wClock;
        this.bClock = bClock;
        tree.addListener(treeListener);
        // With gameNode still null, this first sync always replays from the root.
        sync();
    }

    public Game getGame() {
        return game;
    }

    protected void treeEvent(Event event) {
        // Events are still received when the game is null, but nothing is done with them.
        if (game == null)
            return;
        switch (event.type) {
        case Tree.ACTIVE_NODE_EVENT:
            sync();
            break;
        case Tree.PROP_ADDED_EVENT:
        case Tree.PROP_REMOVED_EVENT:
        case Tree.PROP_CHANGED_EVENT: {
            Node node = (Node) event.source;
            Prop prop = (Prop) event.arg;
            if (!node.isAncestorOf(tree.getActiveNode()))
                break;
            switch (prop.type) {
            case Prop.MOVE:
            case Prop.ADD_STONE:
            case Prop.WHOSE_MOVE:
                // A move or setup just added to the node shown is played on; anything else
                // (a removal, or a change further back) replays the game.
                if (event.type == Tree.PROP_ADDED_EVENT && node == gameNode
                    && node == tree.getActiveNode() && !node.hasConflicts(prop)) {
                    applyProp(game, prop);
                    updateScore();
                } else {
                    rebuild();
                }
                break;
            case Prop.RULES:
                rebuild();
                break;
            case Prop.TERRITORY:
            case Prop.DAME:
                updateScore();
                break;
            case Prop.TIME_LEFT:
                updateClocks();
                break;
            default:
                break;
            }
            break;
        }
        default:
            break;
        }
    }

    /** Bring the game to the active node: one step forward if possible, else a replay. */
    private void sync() {
        if (game == null)
            return;
        Node target = tree.getActiveNode();
        // Only a step to a child of the shown node can be played on; going back, sideways or
        // several steps replays.
        if (gameNode != null && target.parent == gameNode) {
            applyNode(game, target);
            gameNode = target;
            updateScore();
            updateClocks();
        } else {
            rebuild();
        }
    }

    /**
     * Replay the game from the root to the active node on a fresh board, then copy the result,
     * so listeners hear only of the points that differ.
     */
    private void rebuild() {
        Node target = tree.getActiveNode();
        Prop rulesProp = tree.root.findProp(Prop.RULES);
        // setSize acts on this new Rules object, not on the game's or the property's rules, and
        // the shown game's size always wins over the record's.
        Rules rules = new Rules(rulesProp == null ? game.getRules() : rulesProp.getRules());
        if (rules.getSize() != game.size)
            rules.setSize(game.size);
        Game scratch = new Game(rules);
        // A record that places its own handicap stones gets no fixed ones as well.
        if (rules.isFixedHandicap() && tree.root.findProp(Prop.ADD_STONE) != null) {
            for (Loc loc : Game.handicapLocs(rules.getSize(), rules.getHandicap()))
                scratch.addStone(Game.EMPTY, loc);
        }
        ArrayList<Node> path = new ArrayList<Node>();
        // Inserting at the front gives root-first order, so moves replay as played.
        for (Node n = target; n != null; n = n.parent)
            path.add(0, n);
        for (Node n : path)
            applyNode(scratch, n);
        game.copyFrom(scratch);
        gameNode = target;
        updateScore();
        updateClocks();
    }

    /** Setup stones first, then the move, then whose move. */
    private void applyNode(Game g, Node node) {
        // Setup goes in before the move so the move sees those stones, whatever order the
        // properties are stored in.
        for (Prop p : node)
            if (p.type == Prop.ADD_STONE)
                applyProp(g, p);
        for (Prop p : node)
            if (p.type == Prop.MOVE || p.type == Prop.WHOSE_MOVE)
                applyProp(g, p);
    }

    private void applyProp(Game g, Prop p) {
        Loc loc = p.getLoc();
        switch (p.type) {
        case Prop.ADD_STONE:
            if (loc.isOnBoard(g.size))
                g.addStone(p.getColor(), loc);
            break;
        case Prop.MOVE:
            // Off-board moves are dropped, but a pass is still played.
            if (loc == Loc.PASS || loc.isOnBoard(g.size))
                g.move(p.getColor(), loc);
            break;
        case Prop.WHOSE_MOVE:
            g.setWhoseMove(p.getColor());
            break;
        default:
            break;
        }
    }

    /**
     * Score the position from the active node's territory marks. A marked empty point counts for
     * the marking color; a marked stone of the other color is dead, so counts as territory and,
     * under territory scoring, as a prisoner. Area scoring counts the living stones instead of
     * prisoners. White gets the komi. Without marks the score is left alone, unless it was set
     * here before, when it goes back to 0.
     */
    private void updateScore() {
        Node node = tree.getActiveNode();
        if (node.findProp(Prop.TERRITORY) == null && node.findProp(Prop.DAME) == null) {
            // A score set elsewhere is left alone; only one set here is cleared.
            if (scoredFromTree) {
                scoredFromTree = false;
                game.setScore(Game.BLACK, 0);
                game.setScore(Game.WHITE, 0);
            }
            return;
        }
        int[] territory = new int[2];
        int[] deadTaken = new int[2];
        for (Prop p : node) {
            if (p.type != Prop.TERRITORY || !p.getLoc().isOnBoard(game.size))
                continue;
            int c = p.getColor();
            int onPoint = game.getColor(p.getLoc());
            // Color 2 is an empty point. A marked stone of the marking color counts for nothing.
            if (onPoint == 2) {
                ++territory[c];
            } else if (onPoint == 1 - c) {
                ++territory[c];
                ++deadTaken[c];
            }
        }
        int[] stones = new int[2];
        if (!game.getRules().isScoreCaptures()) {
            for (java.util.Iterator<Loc> it = game.allLocs(); it.hasNext();) {
                int c = game.getColor(it.next());
                if (c != 2)
                    ++stones[c];
            }
        }
        for (int c = 0; c < 2; c++) {
            float score = territory[c];
            if (game.getRules().isScoreCaptures())
                score += game.caps(c) + deadTaken[c];
            else
                score += stones[c] - deadTaken[1 - c];
            if (c == 1)
                score += game.getRules().getKomi();
            game.setScore(c, score);
        }
        scoredFromTree = true;
    }

    /** Set the clocks from the last time-left property of each color on the way to here. */
    private void updateClocks() {
        if (wClock == null && bClock == null)
            return;
        Prop[] last = new Prop[2];
        // Walking back from the active node, the first time-left found for each color is the
        // latest one.
        for (Node n = tree.getActiveNode(); n != null; n = n.parent) {
            for (Prop p : n) {
                if (p.type == Prop.TIME_LEFT && last[p.getColor()] == null)
                    last[p.getColor()] = p;
            }
            // Stop once both colors are found; a color with none keeps its clock unchanged.
            if (last[0] != null && last[1] != null)
                break;
        }
        setClock(bClock, last[0]);
        setClock(wClock, last[1]);
    }

    private static void setClock(Clock clock, Prop p) {
        // A NaN time is skipped, and a negative count is raised to 0.
        if (clock != null && p != null && !Float.isNaN(p.getFloat()))
            clock.set(p.getFloat(), Math.max(p.getInt(), 0));
    }
}
