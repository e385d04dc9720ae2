package org.garbefen.go.swing;

import java.awt.Component;

import org.garbefen.go.Game;

/**
 * Something that can guess the score of a position and show the guess to the user. The board
 * windows offer their "Estimate Score" menu item through GamePanel.estimator.
 */
public interface Estimator {
    /**
     * Estimate the score of the game's current position and show it in a window.
     *
     * @param game the position to estimate; it is not changed
     * @param parent the component the result window is placed over
     * @param gameTitle the title of the game, for the result window's title
     */
    void estimate(Game game, Component parent, String gameTitle);

    /** @return true if this estimator can estimate positions of this game at all */
    boolean possible(Game game);
}
