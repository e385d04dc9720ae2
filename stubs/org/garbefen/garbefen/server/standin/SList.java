/*
 * Stand-in game server (see GameServer): a global game list.
 */
package org.garbefen.garbefen.server.standin;

import org.garbefen.garbefen.shared.Friend;
import org.garbefen.garbefen.shared.GameContainers;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.User;

/**
 * One user's view of a server-wide list: every open challenge, every game in play, or the games
 * of the users in the viewer's fans group.
 */
class SList extends SContainer {
    final GameContainers type;
    private final Session viewer;

    SList(GameServer server, GameContainers type, Session viewer) {
        super(server);
        this.type = type;
        this.viewer = viewer;
    }

    @Override
    int kind() {
        return Protocol.KIND_GLOBAL;
    }

    @Override
    void writeHead(Out o, Session s) {
        o.i(id).by(type.ordinal());
    }

    @Override
    boolean accepts(SEntry e) {
        switch (type) {
        case CHALLENGES:
            return e instanceof SChallenge;
        case ACTIVES:
            return e instanceof SGame && !((SGame) e).over;
        default:
            if (!(e instanceof SGame) || viewer.account == null)
                return false;
            for (User u : e.players.values())
                if (viewer.account.friends.get(Friend.FAN).containsKey(u.canonName()))
                    return true;
            return false;
        }
    }

    @Override
    void left(Session s) {
        if (members.isEmpty()) {
            for (SEntry e : entries.toArray(new SEntry[0]))
                e.containers.remove(this);
            entries.clear();
            server.unregister(this);
        }
    }
}
