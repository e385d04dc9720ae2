package com.fenletro.client.swing;

import org.garbefen.garbefen.client.CDetailsChannel;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.swing.GameSummaryRenderer;
import org.garbefen.garbefen.client.swing.ViewUserWindow;
import org.garbefen.util.swing.AFrame;

/**
 * View user window, but with the KGS game summary renderer
 */
public class KViewUserWindow extends ViewUserWindow {

    /**
     * Views information about a user
     *
     * @param details The user to look at
     * @param parent The parent window
     * @param client The client
     */
    public KViewUserWindow(CDetailsChannel details, AFrame parent,
            Client client) {
        // All behavior comes from ViewUserWindow; only the game summary renderer differs.
        super(details, parent, client);
    }

    /**
     * Creates a renderer for games played
     *
     * @see ViewUserWindow#buildGameSummaryRenderer()
     */
    @Override
    protected GameSummaryRenderer buildGameSummaryRenderer() {
        // Gives the inherited window the KGS renderer for its list of games played.
        return new KGameSummaryRenderer();
    }

}
