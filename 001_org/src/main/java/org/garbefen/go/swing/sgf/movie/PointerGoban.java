package org.garbefen.go.swing.sgf.movie;

import org.garbefen.go.Game;
import org.garbefen.go.swing.GobanWidget;

/**
 * The board of a recording played back.
 */
public class PointerGoban extends GobanWidget {
    /**
     * Shows the game just as GobanWidget does, with nothing added.
     */
    public PointerGoban(Game game) {
        super(game);
    }
}
