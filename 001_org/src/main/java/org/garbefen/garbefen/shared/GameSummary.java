package org.garbefen.garbefen.shared;

import java.util.HashMap;
import java.util.Map;

/**
 * What a list shows of one game: its id (the moment it started, in milliseconds since 1970), its
 * kind and its players. Each game family adds its own details (see KGameSummary).
 * @param <UserT> The type of the users
 */
public abstract class GameSummary<UserT extends User> implements PlayerContainer<UserT> {
    /** The id of the game: the time it started, in milliseconds since 1970. */
    public final long id;
    protected final GameType gameType;
    protected final HashMap<Role, UserT> players = new HashMap<Role, UserT>();

    protected GameSummary(long id, GameType gameType, Map<Role, UserT> players) {
        this.id = id;
        this.gameType = gameType;
        // The entries are copied, so later changes to the caller's map do not show here.
        this.players.putAll(players);
    }

    public GameType getGameType() {
        return gameType;
    }

    public UserT getPlayer(Role role) {
        // Null for a role that has no player.
        return players.get(role);
    }

    /** @return a description of the game in the language of the client ("alpha vs. bravo"). */
    public abstract String getLocalDesc();

    /** @return a name to save the game's record under, ending in the usual extension. */
    public abstract String getFileName();
}
