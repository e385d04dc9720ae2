/*
 * Stand-in game server (see GameServer): a private conversation.
 */
package org.garbefen.garbefen.server.standin;

import java.util.HashMap;

import org.garbefen.garbefen.shared.Protocol;

/**
 * A conversation between two sessions. Each sees the other as the peer; a chat to a peer who
 * left the conversation brings the peer back into it.
 */
class SConvo extends SChannel {
    final Session a, b;
    private final Session requester;
    /** The request id to answer in the next join message of a session. */
    final HashMap<Session, Integer> requests = new HashMap<Session, Integer>();

    SConvo(GameServer server, Session requester, Session peer) {
        super(server);
        this.a = requester;
        this.b = peer;
        this.requester = requester;
    }

    Session peerOf(Session s) {
        return s == a ? b : a;
    }

    @Override
    int kind() {
        return Protocol.KIND_CONVO;
    }

    @Override
    boolean isOwner(Session s) {
        return false;
    }

    @Override
    void writeHead(Out o, Session s) {
        Integer req = requests.remove(s);
        o.i(id).u(peerOf(s).user).b(s == requester).i(req == null ? 0 : req);
    }

    @Override
    void left(Session s) {
        if (members.isEmpty() || a.isClosed() || b.isClosed())
            close();
    }
}
