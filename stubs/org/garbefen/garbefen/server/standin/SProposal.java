/*
 * Stand-in game server (see GameServer): a go proposal as the server reads it.
 */
package org.garbefen.garbefen.server.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.function.Function;

import com.fenletro.shared.KProposal;

import org.garbefen.garbefen.shared.GameType;
import org.garbefen.garbefen.shared.User;

/** A proposal whose users are the server's own User objects. */
class SProposal extends KProposal<User, SProposal> {
    SProposal(GameType gameType) {
        super(gameType);
    }

    @Override
    public SProposal copy() {
        return new SProposal(gameType).copyFrom(this);
    }

    /** @param users maps each user read to the server's user of that name, or null if none */
    static SProposal read(DataInputStream in, Function<User, User> users) throws IOException {
        SProposal prop = new SProposal(GameType.read(in));
        prop.readBody(in, users);
        return prop;
    }
}
