package com.fenletro.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.function.Function;

import com.fenletro.shared.KProposal;

import org.garbefen.garbefen.shared.GameType;
import org.garbefen.garbefen.shared.User;

/** A go proposal as the client makes and reads it. */
public class KCProposal extends KProposal<User, KCProposal> {
    public KCProposal(GameType gameType) {
        super(gameType);
    }

    @Override
    public KCProposal copy() {
        // A new proposal of the same game type, filled from this one by copyFrom.
        return new KCProposal(gameType).copyFrom(this);
    }

    /**
     * Read a proposal written by write.
     * @param users Turns each user read into the object the client keeps for that name
     */
    public static KCProposal read(DataInputStream in, Function<User, User> users)
            throws IOException {
        // The game type comes first, since the proposal must be built with it before its body is
        // read.
        KCProposal prop = new KCProposal(GameType.read(in));
        prop.readBody(in, users);
        return prop;
    }
}
