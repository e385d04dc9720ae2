/*
 * Shows, and when editable lets the user change, the game information held in the root node of a
 * game tree. The constructor adds one labelled input per FIELDS entry, each filled from the
 * matching root property, then adds a result editor and the buttons. On OK, actionPerformed first
 * checks the result, then compares each input with the root's current property and adds or removes
 * properties through the panel. Every button closes the window.
 */
package org.garbefen.go.swing.sgf.gameInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.SgfRes;
import org.garbefen.go.sgf.Tree;
import org.garbefen.go.swing.GamePanel;
import org.garbefen.go.swing.sgf.SSgfRes;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.SURes;

/**
 * The game information of a record: the players and their ranks, where, when and what the game
 * was, and its result. When editable, OK puts what was typed into the root node through the
 * game panel (and the result through a ResultEditor); otherwise the fields are only shown.
 */
public class DisplayWindow extends DFrame implements ActionListener {
    /** The text properties shown, each with its color (2 for none) and label. */
    private static final int[][] FIELDS = {
        {Prop.PLAYER_NAME, 1, SgfRes.WHITE_COLON},
        {Prop.PLAYER_RANK, 1, SSgfRes.RANK},
        {Prop.PLAYER_NAME, 0, SgfRes.BLACK_COLON},
        {Prop.PLAYER_RANK, 0, SSgfRes.RANK},
        {Prop.GAME_NAME, 2, SSgfRes.GAME_NAME},
        {Prop.DATE, 2, SSgfRes.DATE},
        {Prop.PLACE, 2, SSgfRes.PLACE},
        {Prop.EVENT, 2, SSgfRes.EVENT},
        {Prop.ROUND, 2, SSgfRes.ROUND},
        {Prop.SOURCE, 2, SSgfRes.SOURCE},
        {Prop.COPYRIGHT, 2, SSgfRes.COPYRIGHT},
        {Prop.ANNOTATOR, 2, SSgfRes.ANNOTATOR},
        {Prop.USER, 2, SSgfRes.USER},
        {Prop.GAME_COMMENT, 2, SSgfRes.GAME_COMMENT},
    };

    private final Tree tree;
    private final GamePanel panel;
    /**
     * Indexed like FIELDS; the constructor fills every slot, so actionPerformed can read each one.
     */
    private final JTextComponent[] inputs = new JTextComponent[FIELDS.length];
    private final ResultEditor resultEditor;
    /**
     * Null when not editable, so in that case actionPerformed only closes the window and never
     * writes.
     */
    private final JButton okBut;

    public DisplayWindow(Tree tree, GamePanel panel, boolean editable) {
        super(Defs.getString(SSgfRes.GAME_INFO_TITLE), panel);
        this.tree = tree;
        this.panel = panel;
        for (int i = 0; i < FIELDS.length; i++) {
            Prop old = find(FIELDS[i]);
            // A field the root lacks starts empty.
            String text = old == null ? "" : old.getText();
            getMainPanel().add("x=0,xGrow=f,yGrow=f,fill=h", new JLabel(Defs.getString(FIELDS[i][2])));
            // The game comment gets a wrapped four-line area in a scroll pane; every other field
            // is a single-line text field.
            if (FIELDS[i][0] == Prop.GAME_COMMENT) {
                JTextArea area = new JTextArea(text, 4, 30);
                area.setLineWrap(true);
                area.setWrapStyleWord(true);
                inputs[i] = area;
                getMainPanel().add("xGrow=t,yGrow=t,fill=1", new JScrollPane(area));
            } else {
                inputs[i] = new JTextField(text, 30);
                getMainPanel().add("xGrow=t,yGrow=f,fill=h", inputs[i]);
            }
            inputs[i].setEditable(editable);
        }
        getMainPanel().add("x=0,xGrow=f,yGrow=f,fill=h", new JLabel(Defs.getString(SSgfRes.RESULT)));
        resultEditor = new ResultEditor(tree.root);
        if (!editable)
            disableAll(resultEditor);
        getMainPanel().add("xGrow=t", resultEditor);

        if (editable) {
            okBut = addButton(Defs.getString(SURes.OK), this);
            addButton(Defs.getString(SURes.CANCEL), this);
        } else {
            okBut = null;
            addButton(Defs.getString(SURes.CLOSE), this);
        }
        pack(panel);
        setVisible(true);
    }

    /**
     * Disables the container itself, recurses into each child that is a container, and disables
     * the other children, so nested controls are disabled at every depth.
     */
    private static void disableAll(java.awt.Container cont) {
        cont.setEnabled(false);
        for (java.awt.Component comp : cont.getComponents()) {
            if (comp instanceof java.awt.Container)
                disableAll((java.awt.Container) comp);
            else
                comp.setEnabled(false);
        }
    }

    /** @return the root's property of this field, or null. */
    private Prop find(int[] field) {
        for (Prop p : tree.root) {
            // A field with color 2 matches any property of its type; otherwise the property's
            // color must also match. For example, {PLAYER_NAME, 1, …} matches only a player-name
            // property of color 1. The first match wins.
            if (p.type == field[0] && (field[1] == 2 || p.getColor() == field[1]))
                return p;
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okBut) {
            // The result is checked with parse(false) before anything changes; a false return
            // leaves the root untouched and the window open.
            if (!resultEditor.parse(false))
                return;
            Node root = tree.root;
            for (int i = 0; i < FIELDS.length; i++) {
                String text = inputs[i].getText().trim();
                Prop old = find(FIELDS[i]);
                // A trimmed empty input removes the existing property. Unchanged text is skipped,
                // so only real edits reach the panel.
                if (text.length() == 0) {
                    if (old != null)
                        panel.removeProp(root, old);
                } else if (old == null || !old.getText().equals(text)) {
                    int type = FIELDS[i][0];
                    int color = FIELDS[i][1];
                    // Fields without a color (2) build a Prop without a color argument.
                    panel.addProp(root, color == 2 ? new Prop(type, text)
                        : new Prop(type, color, text));
                }
            }
            // The result is written only after the text fields.
            resultEditor.parse(true);
        }
        // Cancel, Close, and OK after a successful write all close the window.
        dispose();
    }
}
