package org.garbefen.go.swing.sgf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.UIManager;

import org.garbefen.go.Game;
import org.garbefen.go.swing.GobanWidget;
import org.garbefen.go.swing.SGRes;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.SURes;

/**
 * Shows a score estimate: a copy of the board, on which the estimator marks whose each point
 * is, and who is ahead by how much.
 */
public class EstimateOutput extends DFrame implements ActionListener {
    /** The board of the estimate; the estimator marks the points on it. */
    public final GobanWidget goban;

    /**
     * @param estimate the points white is ahead by (below 0 black is ahead)
     */
    public EstimateOutput(Game game, Component parent, String gameTitle, float estimate) {
        super(Defs.getString(SGRes.ESTIMATE_TITLE, gameTitle), parent);
        // The estimate is marked on a copy, so the marks never reach the real game.
        Game copy = new Game(game.getRules());
        copy.copyFrom(game);
        goban = new GobanWidget(copy);
        int fontH = UIManager.getInt("org.garbefen.fontH");
        // getInt gives 0 when the key is not set, so 15 is the fallback; the board is then 28 × 15
        // = 420 pixels square.
        fontH = fontH > 0 ? fontH : 15;
        goban.setPreferredSize(new Dimension(fontH * 28, fontH * 28));
        String result;
        // The sign picks the wording; black's lead is negated so the number shown is always
        // positive.
        if (estimate > 0)
            result = Defs.getString(SGRes.WHITE_AHEAD, Game.SCORE_FORMATTER.format(estimate));
        else if (estimate < 0)
            result = Defs.getString(SGRes.BLACK_AHEAD, Game.SCORE_FORMATTER.format(-estimate));
        else
            result = Defs.getString(SGRes.EVEN);
        getMainPanel().add("x=0,xGrow=t,yGrow=t", goban);
        getMainPanel().add("x=0,yGrow=f", new JLabel(result));
        getMainPanel().add("x=0", new JLabel(Defs.getString(SGRes.ESTIMATE_HINT)));
        addButton(Defs.getString(SURes.CLOSE), this);
        pack(parent);
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dispose();
    }
}
