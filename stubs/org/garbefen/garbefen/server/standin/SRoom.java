/*
 * Stand-in game server (see GameServer): a room.
 */
package org.garbefen.garbefen.server.standin;

import org.garbefen.garbefen.shared.ChatMode;
import org.garbefen.garbefen.shared.Protocol;

/** A room: chat, and the games and challenges started in it. */
class SRoom extends SContainer {
    final String name;
    final ChatMode chatMode;

    SRoom(GameServer server, String name, ChatMode chatMode) {
        super(server);
        this.name = name;
        this.chatMode = chatMode;
    }

    @Override
    int kind() {
        return Protocol.KIND_ROOM;
    }

    @Override
    void writeHead(Out o, Session s) {
        o.i(id);
    }

    @Override
    void writeJoinData(Out o, Session s) {
        o.by(chatMode.ordinal());
    }

    @Override
    boolean accepts(SEntry e) {
        return e.room == this;
    }
}
