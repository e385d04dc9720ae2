package com.fenletro.client;

import java.io.DataInputStream;
import java.io.IOException;

import com.fenletro.shared.KGameSummary;
import com.fenletro.shared.KGameType;

import org.garbefen.garbefen.client.CChallenge;
import org.garbefen.garbefen.client.CGame;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.ConnMutex;
import org.garbefen.garbefen.client.Connector;
import org.garbefen.garbefen.shared.ClientType;
import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.GameType;
import org.garbefen.garbefen.shared.User;

/** The client for go: its games are KCGames, its challenges hold KCProposals. */
public class KClient extends Client {
    static {
        // The roles and game types must be known before the first one is read.
        KGameType.init();
    }

    /** @see Client#Client */
    public KClient(String userName, String password, ClientType clientType, long clientId,
            ConnMutex mutex, Connector connector) {
        super(userName, password, clientType, clientId, mutex, connector);
    }

    @Override
    protected GameSummary<User> readGameSummary(DataInputStream in) throws IOException {
        // Users read in summaries go through intern, so one name gives one User object.
        return KGameSummary.read(in, this::intern);
    }

    @Override
    protected CGame buildGame(int id, GameSummary<User> summary) {
        // Every game joined is a KCGame, which KGamePanel takes.
        return new KCGame(this, id, summary);
    }

    @Override
    protected CChallenge<?> buildChallenge(int id, GameSummary<User> summary) {
        // Proposals of every challenge are read as KCProposals through readProposal.
        return new CChallenge<KCProposal>(this, id, summary, this::readProposal);
    }

    @Override
    protected GameType getDefaultAutomatchType() {
        // Ranked is the automatch type when the user has chosen none.
        return KGameType.RANKED;
    }

    /** Read a proposal, keeping one User object per name. */
    KCProposal readProposal(DataInputStream in) throws IOException {
        return KCProposal.read(in, this::intern);
    }
}
