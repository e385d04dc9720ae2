package org.garbefen.go.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;

/**
 * The editing tools of a game panel, and the map of its game tree. Once a tool is set the
 * editor is the board's controller: clicks play moves, place stones, put marks and labels on
 * the active node, or mark stones dead. Every change goes through the game panel (addProp,
 * removeProp, changeActiveNode, changeWhoseMove, changeScoreMarks), so the panel decides
 * what a change means.
 * <p>
 * Tools: PLAY plays the next move (a move that already follows the active node just goes
 * there); once both players have passed, clicking a group marks it dead or alive. STONES puts a
 * black stone, or a white one with shift, or takes away a stone of that color. TRIANGLE,
 * SQUARE, CIRCLE and CROSS put or take away a mark; LETTER and NUMBER put the next free label.
 * SCORE marks groups dead or alive and counts the territory.
 */
public class Editor implements GobanController {
    public static final int PLAY = 0;
    public static final int STONES = 1;
    public static final int TRIANGLE = 2;
    public static final int SQUARE = 3;
    public static final int CIRCLE = 4;
    public static final int CROSS = 5;
    public static final int LETTER = 6;
    public static final int NUMBER = 7;
    public static final int SCORE = 8;

    /**
     * Indexed by tool; the order must match PLAY to SCORE.
     */
    private static final int[] TOOL_NAMES = {
        SGRes.TOOL_PLAY, SGRes.TOOL_STONES, SGRes.TOOL_TRIANGLE, SGRes.TOOL_SQUARE,
        SGRes.TOOL_CIRCLE, SGRes.TOOL_CROSS, SGRes.TOOL_LETTER, SGRes.TOOL_NUMBER,
        SGRes.TOOL_SCORE
    };
    /** The property each mark tool puts, by tool. */
    private static final int[] MARK_TYPES = {
        -1, -1, Prop.TRIANGLE, Prop.SQUARE, Prop.CIRCLE, Prop.CROSS, Prop.LABEL, Prop.LABEL, -1
    };

    private final GamePanel panel;
    private final Tree tree;
    private Game game;
    /**
     * -1 until a tool is chosen; getCursor() refuses every click until then.
     */
    private int tool = -1;
    private Map map = null;
    private final JRadioButtonMenuItem[] toolItems = new JRadioButtonMenuItem[TOOL_NAMES.length];

    /** Keeps the map's node widgets showing which node is active and what each holds. */
    private final EventListener mapUpdater = new EventListener() {
        @Override
        public void handleEvent(Event event) {
            // Every widget is checked, since both the old and the new active node change.
            if (event.type == Tree.ACTIVE_NODE_EVENT) {
                for (Component comp : map.getComponents()) {
                    if (comp instanceof NodeWidget) {
                        NodeWidget widget = (NodeWidget) comp;
                        widget.setActive(widget.node == tree.getActiveNode());
                    }
                }
            } else if (event.type <= Tree.PROP_CHANGED_EVENT || event.type == Tree.NODE_ADDED_EVENT) {
                NodeWidget widget = findWidget((Node) event.source);
                if (widget != null) {
                    widget.setActive(widget.node == tree.getActiveNode());
                    widget.repaint();
                }
            }
        }
    };

    public Editor(GamePanel panel) {
        this.panel = panel;
        this.tree = panel.getSgfTree();
        this.game = panel.getGame();
    }

    /**
     * Put the Edit menu on the panel: the tools, then the items given (a null item puts a line
     * between items).
     */
    public void addToolMenu(JComponent[] extraItems) {
        JMenu menu = new JMenu(Defs.getString(SGRes.EDIT_MENU));
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < TOOL_NAMES.length; i++) {
            final int newTool = i;
            toolItems[i] = new JRadioButtonMenuItem(Defs.getString(TOOL_NAMES[i]));
            toolItems[i].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    setTool(newTool);
                }
            });
            group.add(toolItems[i]);
            menu.add(toolItems[i]);
            // A menu built after a tool was chosen shows that tool selected.
            if (tool == i)
                toolItems[i].setSelected(true);
        }
        menu.addSeparator();
        JMenuItem whoseMoveMI = new JMenuItem(Defs.getString(SGRes.CHANGE_WHOSE_MOVE));
        whoseMoveMI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // 1 - color swaps 0 and 1; the bell rings when the panel refuses.
                if (!panel.changeWhoseMove(1 - game.getWhoseMove()))
                    org.garbefen.util.swing.Defs.ringBell();
            }
        });
        menu.add(whoseMoveMI);
        JMenuItem clearScoreMI = new JMenuItem(Defs.getString(SGRes.CLEAR_SCORE));
        clearScoreMI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // True clears the score marks; setTool(SCORE) passes false.
                panel.changeScoreMarks(true);
            }
        });
        menu.add(clearScoreMI);
        for (JComponent item : extraItems) {
            if (item == null)
                menu.addSeparator();
            else
                menu.add(item);
        }
        panel.addMenu(menu);
    }

    /**
     * Show the map of the game tree beside the board. Clicking a node in it makes that node
     * active (see Map.setListener to change that).
     *
     * @return the map
     */
    public Map addMap() {
        map = new Map(tree, null);
        map.setListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                panel.changeActiveNode(((NodeWidget) event.getSource()).node);
            }
        });
        JScrollPane scroll = new JScrollPane();
        scroll.setViewport(new MapViewport());
        scroll.setViewportView(map);
        tree.addListener(mapUpdater);
        // A made-up event marks the active node at once.
        mapUpdater.handleEvent(new Event(tree, Tree.ACTIVE_NODE_EVENT));
        panel.setMapComponent(scroll);
        return map;
    }

    private NodeWidget findWidget(Node node) {
        for (Component comp : map.getComponents()) {
            if (comp instanceof NodeWidget && ((NodeWidget) comp).node == node)
                return (NodeWidget) comp;
        }
        return null;
    }

    /** Choose a tool; the editor then controls the board. */
    public void setTool(int newTool) {
        GobanWidget goban = panel.getGobanWidget();
        // The first tool installs the editor as controller; later it is set again only if another
        // controller has taken the board.
        boolean first = tool < 0;
        tool = newTool;
        // toolItems stays empty until addToolMenu() is called.
        if (toolItems[newTool] != null)
            toolItems[newTool].setSelected(true);
        if (first || goban.getController() != this)
            goban.setController(this);
        else
            goban.enablePassBut();
        if (newTool == SCORE)
            panel.changeScoreMarks(false);
    }

    // ------------------------------------------------------------------
    // GobanController methods
    // ------------------------------------------------------------------

    @Override
    public void boardClicked(Loc loc, int modifiers, boolean shifted) {
        // A cursor of 2 means nothing can be done here.
        if (getCursor(loc, modifiers, shifted) == 2) {
            org.garbefen.util.swing.Defs.ringBell();
            return;
        }
        Node active = tree.getActiveNode();
        switch (tool) {
        case PLAY:
            // Once play is over, board clicks mark groups dead or alive; a pass is still played.
            if (loc != Loc.PASS && game.isPlayOver()) {
                changeLiveness(loc, !isDead(loc));
                break;
            }
            Prop move = new Prop(Prop.MOVE, game.getWhoseMove(), loc);
            // A move that is already there is followed rather than added again.
            for (Node child : active.children()) {
                if (move.equals(child.findProp(Prop.MOVE))) {
                    panel.changeActiveNode(child);
                    return;
                }
            }
            panel.addProp(null, move);
            // The pass that ends play starts the scoring.
            if (loc == Loc.PASS && game.isPlayOver())
                panel.changeScoreMarks(false);
            break;
        case STONES: {
            int color = shifted ? 1 : 0;
            // Clicking a stone of the chosen color asks for an empty point (2).
            int newColor = game.getColor(loc) == color ? 2 : color;
            Prop here = active.findProp(Prop.ADD_STONE, loc);
            // On a node with no move, the stone this node added at loc goes first; if that leaves
            // the point in the wanted color, nothing is added.
            if (here != null && active.findProp(Prop.MOVE) == null) {
                panel.removeProp(active, here);
                if (game.getColor(loc) == newColor)
                    break;
            }
            panel.addProp(null, new Prop(Prop.ADD_STONE, newColor, loc));
            break;
        }
        case SCORE:
            changeLiveness(loc, !isDead(loc));
            break;
        default:
            toggleMark(active, loc);
            break;
        }
    }

    /** Put the current tool's mark at loc on the node, or take away the mark that is there. */
    private void toggleMark(Node node, Loc loc) {
        int type = MARK_TYPES[tool];
        Prop old = node.findProp(type, loc);
        // The same kind of mark is taken away; for LETTER and NUMBER any label there goes,
        // whatever its text.
        if (old != null) {
            panel.removeProp(node, old);
            return;
        }
        // A point holds one mark: others there go.
        ArrayList<Prop> others = new ArrayList<Prop>();
        for (Prop p : node) {
            if (p.isMark() && loc.equals(p.getLoc()))
                others.add(p);
        }
        for (Prop p : others)
            panel.removeProp(node, p);
        if (type == Prop.LABEL)
            panel.addProp(node, new Prop(Prop.LABEL, loc, nextLabel(node, tool == NUMBER)));
        else
            panel.addProp(node, new Prop(type, loc));
    }

    /** @return the first letter (A-Z, then a-z) or number (from 1) no label of the node uses. */
    private static String nextLabel(Node node, boolean number) {
        HashSet<String> used = new HashSet<String>();
        for (Prop p : node) {
            if (p.type == Prop.LABEL)
                used.add(p.getText());
        }
        if (number) {
            // Always finds one: with labels 1, 2 and 4 it returns "3".
            for (int i = 1; ; i++) {
                if (!used.contains(Integer.toString(i)))
                    return Integer.toString(i);
            }
        }
        // Unlike the board's column letters, these include I.
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < letters.length(); i++) {
            String letter = letters.substring(i, i + 1);
            if (!used.contains(letter))
                return letter;
        }
        // Once all 52 are used, "z" is given again.
        return letters.substring(letters.length() - 1);
    }

    @Override
    public int getCursor(Loc loc, int modifiers, boolean shifted) {
        // The result is 2 for a refused click, otherwise a stone color or
        // StoneWidget.COLOR_CURSOR.
        if (game == null || tool < 0)
            return 2;
        if (loc == Loc.PASS)
            return tool == PLAY && !game.isPlayOver() ? game.getWhoseMove() : 2;
        int color = game.getColor(loc);
        switch (tool) {
        case PLAY:
            if (game.isPlayOver())
                return color == 2 ? 2 : StoneWidget.COLOR_CURSOR;
            return game.isLegal(loc) == Game.LEGAL ? game.getWhoseMove() : 2;
        case STONES: {
            int newColor = shifted ? 1 : 0;
            // A stone already of this color would be taken away.
            return color == newColor ? StoneWidget.COLOR_CURSOR : newColor;
        }
        case SCORE:
            return color == 2 ? 2 : StoneWidget.COLOR_CURSOR;
        default:
            return StoneWidget.COLOR_CURSOR;
        }
    }

    @Override
    public boolean useAntiSkid() {
        return false;
    }

    @Override
    public boolean isCapsLockShift() {
        return true;
    }

    @Override
    public void setGame(Game newGame) {
        game = newGame;
    }

    // ------------------------------------------------------------------
    // Scoring
    // ------------------------------------------------------------------

    /** @return true if the stone at loc is marked dead: it stands in the other color's territory. */
    private boolean isDead(Loc loc) {
        int color = game.getColor(loc);
        if (color == 2)
            return false;
        for (Prop p : tree.getActiveNode()) {
            if (p.type == Prop.TERRITORY && loc.equals(p.getLoc()))
                return p.getColor() != color;
        }
        return false;
    }

    /**
     * Mark the group at loc dead or alive (nothing for Loc.PASS), then count the territory of
     * the active node again: each area of empty points and dead stones belongs to the player
     * whose living stones alone surround it, and is marked as that player's territory; empty
     * points of areas both players touch are marked as counted for nobody. The marks of the
     * active node are changed to match, through the game panel.
     */
    public void changeLiveness(Loc loc, boolean dead) {
        int size = game.size;
        boolean[] deadStones = new boolean[size * size];
        // The dead stones are rebuilt from the node's territory marks; marks off the board are
        // skipped.
        for (Prop p : tree.getActiveNode()) {
            if (p.type == Prop.TERRITORY && p.getLoc().isOnBoard(size)) {
                int onPoint = game.getColor(p.getLoc());
                if (onPoint != Game.EMPTY && onPoint != p.getColor())
                    deadStones[index(p.getLoc())] = true;
            }
        }
        if (loc != Loc.PASS && game.getColor(loc) != Game.EMPTY) {
            // The whole group of loc's color changes together.
            for (Loc l : flood(loc, false, deadStones))
                deadStones[index(l)] = dead;
        }

        ArrayList<Prop> wanted = new ArrayList<Prop>();
        boolean[] seen = new boolean[size * size];
        for (Iterator<Loc> it = game.allLocs(); it.hasNext();) {
            Loc start = it.next();
            int i = index(start);
            // Only empty points and dead stones start an area, and each area is counted once.
            if (seen[i] || (game.getColor(start) != Game.EMPTY && !deadStones[i]))
                continue;
            ArrayList<Loc> area = flood(start, true, deadStones);
            boolean[] touches = new boolean[2];
            for (Loc l : area) {
                seen[index(l)] = true;
                for (Loc n : neighbours(l)) {
                    int c = game.getColor(n);
                    if (c != Game.EMPTY && !deadStones[index(n)])
                        touches[c] = true;
                }
            }
            // An area touched by black alone is black's; one touched by both, or by neither, has
            // no owner.
            int owner = touches[0] == touches[1] ? Game.EMPTY : touches[0] ? Game.BLACK : Game.WHITE;
            for (Loc l : area) {
                if (owner != Game.EMPTY)
                    wanted.add(new Prop(Prop.TERRITORY, owner, l));
                else if (game.getColor(l) == Game.EMPTY && (touches[0] || touches[1]))
                    wanted.add(new Prop(Prop.DAME, l));
            }
        }

        Node node = tree.getActiveNode();
        ArrayList<Prop> stale = new ArrayList<Prop>();
        for (Prop p : node) {
            // Marks that are already right stay and leave wanted, so only the differences go
            // through the panel.
            if ((p.type == Prop.TERRITORY || p.type == Prop.DAME) && !wanted.remove(p))
                stale.add(p);
        }
        for (Prop p : stale)
            panel.removeProp(node, p);
        for (Prop p : wanted)
            panel.addProp(node, p);
        panel.getGobanWidget().repaint();
    }

    private int index(Loc loc) {
        // On a 19 board (3, 4) gives 3 * 19 + 4 = 61.
        return loc.x * game.size + loc.y;
    }

    /**
     * @param area true for the empty points and dead stones joined to start, false for the
     *        stones of start's color joined to it
     */
    private ArrayList<Loc> flood(Loc start, boolean area, boolean[] deadStones) {
        int color = game.getColor(start);
        boolean[] in = new boolean[game.size * game.size];
        ArrayList<Loc> result = new ArrayList<Loc>();
        result.add(start);
        in[index(start)] = true;
        // Breadth first; the list grows while it is walked.
        for (int next = 0; next < result.size(); next++) {
            for (Loc n : neighbours(result.get(next))) {
                int c = game.getColor(n);
                // An area takes in empty points and dead stones; a group takes in stones of
                // start's color.
                boolean joins = area ? (c == 2 || deadStones[index(n)]) : c == color;
                if (joins && !in[index(n)]) {
                    in[index(n)] = true;
                    result.add(n);
                }
            }
        }
        return result;
    }

    private ArrayList<Loc> neighbours(Loc loc) {
        // Points on the edge have fewer than four.
        ArrayList<Loc> result = new ArrayList<Loc>(4);
        if (loc.x > 0) result.add(Loc.get(loc.x - 1, loc.y));
        if (loc.x < game.size - 1) result.add(Loc.get(loc.x + 1, loc.y));
        if (loc.y > 0) result.add(Loc.get(loc.x, loc.y - 1));
        if (loc.y < game.size - 1) result.add(Loc.get(loc.x, loc.y + 1));
        return result;
    }
}
