/*
 * Stand-in game server (see GameServer): the details of a user.
 */
package org.garbefen.garbefen.server.standin;

import java.io.IOException;
import java.util.List;

import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.User;

/** What one session asked to know of a user: info, whether online, recent games. */
class SDetails extends SChannel {
    private final User user;
    private final String info;
    private final boolean online;
    private final long lastOn;
    private final List<SGame> games;

    SDetails(GameServer server, User user, String info, boolean online, long lastOn,
            List<SGame> games) {
        super(server);
        this.user = user;
        this.info = info;
        this.online = online;
        this.lastOn = lastOn;
        this.games = games;
    }

    @Override
    int kind() {
        return Protocol.KIND_DETAILS;
    }

    @Override
    boolean isOwner(Session s) {
        return false;
    }

    @Override
    void writeHead(Out o, Session s) {
        o.i(id).u(user);
    }

    @Override
    void writeJoinData(Out o, Session s) {
        o.s(info).b(online).l(lastOn).sh(games.size());
        try {
            for (SGame g : games)
                g.summary().write(o);
        } catch (IOException excep) {
            throw new IllegalStateException(excep);
        }
    }

    @Override
    void left(Session s) {
        server.unregister(this);
    }
}
