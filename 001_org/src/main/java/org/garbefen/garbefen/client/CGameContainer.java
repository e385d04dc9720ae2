package org.garbefen.garbefen.client;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A channel that lists games and challenges: a room, or one of the global lists. Events (source
 * the container, arg the entry): GAME_ADDED_EVENT, GAME_REMOVED_EVENT, GAME_CHANGED_EVENT.
 */
public abstract class CGameContainer extends CChannel {
    public static final int GAME_ADDED_EVENT = 57;
    public static final int GAME_REMOVED_EVENT = 58;
    public static final int GAME_CHANGED_EVENT = 59;

    private final LinkedHashMap<Integer, CGameListEntry> games =
        new LinkedHashMap<Integer, CGameListEntry>();

    protected CGameContainer(Client client, int id) {
        super(client, id);
    }

    /** @return the games listed now, by channel id. */
    public Map<Integer, CGameListEntry> getGames() {
        // Returns a copy, so callers may loop over it while removeGame changes the map, as
        // unjoined does.
        return new LinkedHashMap<Integer, CGameListEntry>(games);
    }

    void addGame(CGameListEntry entry) {
        // A second add for a known id replaces the entry and fires a change event, without adding
        // this container to the entry twice.
        if (games.put(entry.id, entry) == null) {
            entry.containers.add(this);
            emit(GAME_ADDED_EVENT, entry);
        } else {
            emit(GAME_CHANGED_EVENT, entry);
        }
    }

    void removeGame(CGameListEntry entry) {
        // Removing an entry that is not listed does nothing and fires no event.
        if (games.remove(entry.id) != null) {
            entry.containers.remove(this);
            emit(GAME_REMOVED_EVENT, entry);
        }
    }

    @Override
    void unjoined() {
        // A list that is left no longer follows its games.
        for (CGameListEntry entry : getGames().values())
            removeGame(entry);
        // The games are dropped first, so their removal events fire before the channel's own
        // unjoin handling.
        super.unjoined();
    }
}
