package org.garbefen.go.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.ATextField;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.SingletonWindow;

/**
 * Chooses whether the stones on the board show their move numbers, and from which move on. The
 * numbers are labels on the board only; the game record does not change. Each game panel has
 * one numbering, kept up to date as the active node changes.
 */
public class NumberingWindow extends DFrame implements ActionListener {
    private final Numberer numberer;
    private final JRadioButton noneIn = new JRadioButton(Defs.getString(SGRes.NUMBER_NONE));
    private final JRadioButton fromIn = new JRadioButton(Defs.getString(SGRes.NUMBER_FROM));
    private final ATextField firstIn;
    private final JButton okBut;

    private NumberingWindow(GamePanel panel, Numberer numberer) {
        super(Defs.getString(SGRes.NUMBERING), panel);
        this.numberer = numberer;
        ButtonGroup group = new ButtonGroup();
        group.add(noneIn);
        group.add(fromIn);
        // The field shows at least 1 even while numbering is off.
        firstIn = new ATextField(Integer.toString(Math.max(1, numberer.firstMove)), 5);
        noneIn.setSelected(numberer.firstMove <= 0);
        fromIn.setSelected(numberer.firstMove > 0);
        getMainPanel().add("x=0,xSpan=2,xGrow=t", noneIn);
        getMainPanel().add("x=0,xSpan=1,xGrow=t", fromIn);
        getMainPanel().add("xGrow=f", firstIn);
        okBut = addButton(Defs.getString(SURes.OK), this);
        addButton(Defs.getString(SURes.CANCEL), this);
        pack(panel);
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okBut) {
            // Choosing "none" stores 0, which turns numbering off.
            int first = 0;
            if (fromIn.isSelected()) {
                try {
                    first = Integer.parseInt(firstIn.getText().trim());
                } catch (NumberFormatException excep) {
                    // Text that is not a number gets the same error as a number below 1.
                    first = -1;
                }
                if (first < 1) {
                    new Errout(Defs.getString(SGRes.BAD_COUNT, firstIn.getText()), this);
                    // Returning keeps the window open so the value can be corrected.
                    return;
                }
            }
            numberer.setFirstMove(first);
        }
        // Cancel, and OK with a good value, both close the window.
        dispose();
    }

    /** @return the menu item that opens the numbering window of this panel. */
    public static JMenuItem createMenuItem(final GamePanel panel) {
        final JMenuItem mi = new JMenuItem(Defs.getString(SGRes.NUMBERING));
        mi.addActionListener(new ActionListener() {
            // Each menu item holds one window and one Numberer, made on first use. The setting
            // therefore outlives the window.
            private final SingletonWindow win = new SingletonWindow();
            private Numberer numberer = null;

            @Override
            public void actionPerformed(ActionEvent event) {
                if (numberer == null)
                    numberer = new Numberer(panel);
                if (!win.raiseIfOpen())
                    win.setWindow(new NumberingWindow(panel, numberer));
            }
        });
        return mi;
    }

    /**
     * Puts the numbers on the board of a panel: each stone played at or after the first move,
     * on the way to the active node, that is still on the board shows its move number.
     */
    static class Numberer implements EventListener {
        private final GamePanel panel;
        /** The first move numbered, 0 for none. */
        int firstMove = 0;
        /** The points labelled last time, to clear them. */
        private final ArrayList<Loc> labelled = new ArrayList<Loc>();
        private boolean pending = false;

        Numberer(GamePanel panel) {
            this.panel = panel;
            // The Numberer listens to the tree for as long as the tree keeps it.
            panel.getSgfTree().addListener(this);
        }

        void setFirstMove(int first) {
            firstMove = first;
            renumber();
        }

        @Override
        public void handleEvent(Event event) {
            // The board's own marks are redone first; the numbers go on after them.
            if (firstMove > 0 && !pending) {
                pending = true;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        pending = false;
                        renumber();
                    }
                });
            }
        }

        void renumber() {
            GobanWidget goban = panel.getGobanWidget();
            for (Loc loc : labelled) {
                // Only labels still there and not given by the active node's own label property
                // are cleared, so record labels survive.
                if (goban.getLabel(loc) != null && !hasLabelProp(loc))
                    goban.clearMark(loc, 2);
            }
            labelled.clear();
            // Old numbers are cleared before this, so setting 0 removes them all.
            if (firstMove <= 0)
                return;
            Tree tree = panel.getSgfTree();
            Game game = panel.getGame();
            ArrayList<Node> path = new ArrayList<Node>();
            for (Node n = tree.getActiveNode(); n != null; n = n.parent)
                path.add(0, n);
            // The last stone played on a point is the one there now.
            Node[] lastAt = new Node[game.size * game.size];
            Prop[] moveAt = new Prop[game.size * game.size];
            for (Node n : path) {
                Prop move = n.findProp(Prop.MOVE);
                if (move != null && move.getLoc() != Loc.PASS && move.getLoc().isOnBoard(game.size)) {
                    // The index is x * size + y, the same as in the printed board.
                    int i = move.getLoc().x * game.size + move.getLoc().y;
                    lastAt[i] = n;
                    moveAt[i] = move;
                }
            }
            for (int i = 0; i < lastAt.length; i++) {
                if (lastAt[i] == null)
                    continue;
                Loc loc = moveAt[i].getLoc();
                int moveNum = lastAt[i].getMoveNum();
                // A stone that was captured, or replaced by another colour, gets no number. A
                // label property on the point takes priority.
                if (moveNum >= firstMove && game.getColor(loc) == moveAt[i].getColor()
                    && !hasLabelProp(loc)) {
                    goban.setLabel(loc, Integer.toString(moveNum));
                    labelled.add(loc);
                }
            }
        }

        /** @return true if the active node itself labels this point. */
        private boolean hasLabelProp(Loc loc) {
            // Only the active node's labels are checked, not those of earlier nodes.
            return panel.getSgfTree().getActiveNode().findProp(Prop.LABEL, loc) != null;
        }
    }
}
