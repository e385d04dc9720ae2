package org.garbefen.garbefen.client;

import org.garbefen.garbefen.shared.GameContainers;

/**
 * One of the server-wide game lists: all open challenges, all active games, or the games of the
 * users you are a fan of.
 */
public class CGlobalGames extends CGameContainer {
    /**
     * The enum's toString() is the text shown for the list.
     */
    public final GameContainers type;

    protected CGlobalGames(Client client, int id, GameContainers type) {
        super(client, id);
        this.type = type;
    }

    @Override
    public String getDescription() {
        // The list name is the type's toString().
        return type.toString();
    }
}
