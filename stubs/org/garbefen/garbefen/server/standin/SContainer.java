/*
 * Stand-in game server (see GameServer): channels that list games.
 */
package org.garbefen.garbefen.server.standin;

import java.util.LinkedHashSet;

import org.garbefen.garbefen.shared.Protocol;

/** A room or a global list: it lists the games and challenges it accepts. */
abstract class SContainer extends SChannel {
    final LinkedHashSet<SEntry> entries = new LinkedHashSet<SEntry>();

    SContainer(GameServer server) {
        super(server);
    }

    /** @return true if the entry belongs in this list now. */
    abstract boolean accepts(SEntry e);

    @Override
    void joined(Session s) {
        for (SEntry e : entries)
            s.send(entryMessage(e));
    }

    private Out entryMessage(SEntry e) {
        Out o = new Out(Protocol.S_GAME_ENTRY).i(id);
        e.writeEntry(o);
        return o;
    }

    /** Bring the list up to date for an entry that is new or changed. */
    void update(SEntry e) {
        if (accepts(e)) {
            entries.add(e);
            e.containers.add(this);
            sendAll(entryMessage(e));
        } else {
            remove(e);
        }
    }

    void remove(SEntry e) {
        if (entries.remove(e)) {
            e.containers.remove(this);
            sendAll(new Out(Protocol.S_GAME_ENTRY_REMOVED).i(id).i(e.id));
        }
    }
}
