/*
 * Stand-in game server (see GameServer): an open challenge.
 */
package org.garbefen.garbefen.server.standin;

import java.io.IOException;
import java.util.LinkedHashMap;

import com.fenletro.shared.KGameSummary;
import com.fenletro.shared.KProposal;

import org.garbefen.garbefen.shared.GameAction;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.User;

/**
 * A challenge: the creator's proposal, and the submissions of the users who joined. The creator
 * sets up, the others submit and then wait; the creator accepts one proposal (the game starts)
 * or declines users.
 */
class SChallenge extends SEntry {
    final Session creator;
    SProposal proposal;
    final String text;
    /** Submissions by canonical name. */
    final LinkedHashMap<String, SProposal> submissions = new LinkedHashMap<String, SProposal>();

    SChallenge(GameServer server, SRoom room, Session creator, SProposal proposal, String text) {
        super(server, room, proposal.getGameType());
        this.creator = creator;
        this.text = text;
        setProposal(proposal);
        if (proposal.isPrivate())
            flags |= PRIVATE;
    }

    void setProposal(SProposal prop) {
        proposal = prop;
        players.clear();
        players.put(type.owner, creator.user);
        for (KProposal.KUserRole<User> ur : prop.getUserRoles())
            if (ur.getUser() != null && ur.getRole() != type.owner)
                players.put(ur.getRole(), ur.getUser());
    }

    @Override
    int kind() {
        return Protocol.KIND_CHALLENGE;
    }

    @Override
    boolean isOwner(Session s) {
        return s == creator;
    }

    @Override
    KGameSummary<User> summary() {
        return new KGameSummary<User>(summaryId, type, players, proposal.getRules().getSize(),
            proposal.getRules().getHandicap(), proposal.getRules().getKomi(), 0,
            proposal.isPrivate() ? KGameSummary.PRIVATE : 0);
    }

    GameAction action(Session s) {
        if (s == creator)
            return GameAction.CHALLENGE_SETUP;
        return submissions.containsKey(s.user.canonName()) ? GameAction.CHALLENGE_WAIT
            : GameAction.CHALLENGE_SUBMIT;
    }

    private void writeState(Out o) {
        try {
            proposal.write(o);
            o.sh(members.size());
            for (Session m : members) {
                o.s(m.user.name).by(action(m).ordinal());
                SProposal sub = submissions.get(m.user.canonName());
                o.b(sub != null);
                if (sub != null)
                    sub.write(o);
            }
        } catch (IOException excep) {
            throw new IllegalStateException(excep);
        }
    }

    @Override
    void writeJoinData(Out o, Session s) {
        writeState(o);
    }

    void sendState() {
        Out o = new Out(Protocol.S_CHALLENGE_STATE).i(id);
        writeState(o);
        sendAll(o);
    }

    @Override
    void joined(Session s) {
        super.joined(s);
        sendState();
    }

    @Override
    void left(Session s) {
        if (s == creator) {
            server.entryGone(this);
        } else {
            submissions.remove(s.user.canonName());
            super.left(s);
            sendState();
        }
    }
}
