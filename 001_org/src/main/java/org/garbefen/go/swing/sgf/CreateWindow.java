package org.garbefen.go.swing.sgf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.garbefen.go.Rules;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.go.swing.RulesWidget;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.SURes;

/**
 * Asks for the rules of a new game record: the rule set, board size, handicap and komi. OK
 * builds the record and closes the window; getTree() then gives it (null if the window was
 * closed any other way).
 */
public class CreateWindow extends DFrame implements ActionListener {
    private final RulesWidget rulesWidget;
    private final JButton okBut;
    private Tree tree = null;

    public CreateWindow() {
        super(Defs.getString(SSgfRes.CREATE_TITLE));
        Rules rules = new Rules();
        // A new record starts with a komi of 6.5.
        rules.setKomi(6.5f);
        rulesWidget = new RulesWidget(rules, true, false, true);
        getMainPanel().add("x=0,xGrow=t,yGrow=t", rulesWidget);
        okBut = addButton(Defs.getString(SURes.OK), this);
        addButton(Defs.getString(SURes.CANCEL), this);
        pack();
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okBut) {
            // On invalid input the window stays open and no record is made.
            if (!rulesWidget.verifyInput(true))
                return;
            Tree newTree = new Tree();
            newTree.root.add(new Prop(Prop.RULES, new Rules(rulesWidget.getRules())));
            // Set only after OK with valid input; Cancel or closing the window leaves it null.
            tree = newTree;
        }
        // Both buttons close the window.
        dispose();
    }

    /** @return the new game record, or null if none was made. */
    public Tree getTree() {
        return tree;
    }
}
