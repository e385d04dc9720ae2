/*
 * Stand-in game server (see GameServer): the channels users join.
 */
package org.garbefen.garbefen.server.standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.garbefen.garbefen.shared.Protocol;

/**
 * Something users join: it has an id and members, and answers a join with an S_JOINED message
 * made of a kind-specific head, the owner flag and users, then the kind's own join data.
 */
abstract class SChannel {
    final GameServer server;
    final int id;
    final LinkedHashSet<Session> members = new LinkedHashSet<Session>();

    SChannel(GameServer server) {
        this.server = server;
        this.id = server.register(this);
    }

    /** One of the Protocol.KIND_... values. */
    abstract int kind();

    /** Write what follows the kind in S_JOINED, before the owner flag. */
    abstract void writeHead(Out o, Session s);

    /** Write what the kind adds after the users. Nothing by default. */
    void writeJoinData(Out o, Session s) {
    }

    /** @return true if the session owns (or moderates) the channel. */
    boolean isOwner(Session s) {
        return s.user.getAuthLevel() >= 3;
    }

    /** @return a reason to refuse the session, or null to let it in. */
    String refuse(Session s) {
        return null;
    }

    void join(Session s) {
        boolean isNew = members.add(s);
        s.channels.add(this);
        Out o = new Out(Protocol.S_JOINED).by(kind());
        writeHead(o, s);
        o.b(isOwner(s));
        o.sh(members.size());
        for (Session m : members)
            o.u(m.user);
        writeJoinData(o, s);
        s.send(o);
        if (isNew)
            sendExcept(s, new Out(Protocol.S_USER_ADDED).i(id).u(s.user));
        joined(s);
    }

    /** Called after a session joined (its join message is queued). */
    void joined(Session s) {
    }

    void leave(Session s) {
        if (!members.remove(s))
            return;
        s.channels.remove(this);
        s.send(new Out(Protocol.S_UNJOINED).i(id));
        sendAll(new Out(Protocol.S_USER_REMOVED).i(id).s(s.user.name));
        left(s);
    }

    /** Called after a session left. */
    void left(Session s) {
    }

    void sendAll(Protocol.Packet p) {
        for (Session m : members)
            m.send(p);
    }

    void sendExcept(Session except, Protocol.Packet p) {
        for (Session m : members)
            if (m != except)
                m.send(p);
    }

    /** Everybody leaves; the channel is forgotten. */
    void close() {
        for (Session m : new ArrayList<Session>(members))
            leave(m);
        server.unregister(this);
    }
}
