/*
 * Stand-in game server (see GameServer): games and challenges as the lists show them.
 */
package org.garbefen.garbefen.server.standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import com.fenletro.shared.KGameSummary;

import org.garbefen.garbefen.shared.GameType;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.User;

/** A game or a challenge: started in a room, listed there and in the global lists. */
abstract class SEntry extends SChannel {
    /** Entry flags, as the client reads them. */
    static final int EVENT = 1, RECORDED = 2, SUBSCRIBERS_ONLY = 4, PRIVATE = 8;

    final SRoom room;
    final GameType type;
    /** The users by role; the owner (creator) under the type's owner role. */
    final LinkedHashMap<Role, User> players = new LinkedHashMap<Role, User>();
    final LinkedHashSet<SContainer> containers = new LinkedHashSet<SContainer>();
    /** The summary id: when it started, ms since 1970. */
    final long summaryId;
    int flags;

    SEntry(GameServer server, SRoom room, GameType type) {
        super(server);
        this.room = room;
        this.type = type;
        this.summaryId = server.newSummaryId();
    }

    abstract KGameSummary<User> summary();

    /** @return true if the session holds one of the game's roles, owner included. */
    boolean isPlayer(Session s) {
        for (User u : players.values())
            if (u.canonName().equals(s.user.canonName()))
                return true;
        return false;
    }

    @Override
    boolean isOwner(Session s) {
        User owner = players.get(type.owner);
        return owner != null && owner.canonName().equals(s.user.canonName());
    }

    int observers() {
        int n = 0;
        for (Session m : members)
            if (!isPlayer(m))
                ++n;
        return n;
    }

    /** Write the entry as the lists send it: id, kind, summary, observers, flags. */
    void writeEntry(Out o) {
        o.i(id).by(kind());
        try {
            summary().write(o);
        } catch (IOException excep) {
            throw new IllegalStateException(excep);
        }
        o.sh(observers()).by(flags);
    }

    @Override
    void writeHead(Out o, Session s) {
        writeEntry(o);
    }

    @Override
    void joined(Session s) {
        server.entryChanged(this);
    }

    @Override
    void left(Session s) {
        server.entryChanged(this);
    }
}
