package org.garbefen.garbefen.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.garbefen.garbefen.shared.GameAction;
import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.Proposal;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.User;

/**
 * An open game waiting for players. Its creator (the owner) sets up the proposal; the users who
 * join may submit, offering to play on those terms; the creator then accepts one submission
 * (the game starts, and the challenge is gone) or declines users. Every change of the proposal,
 * the submissions or the users' actions is a STATE_EVENT.
 * @param <PropT> The type of proposal
 */
public class CChallenge<PropT extends Proposal<User, ?, PropT>> extends CGameListEntry {
    private final Client.ProposalReader<PropT> reader;
    private PropT proposal;
    /**
     * Keyed by canonical name, in the order the server sent the users.
     */
    private final LinkedHashMap<String, GameAction> actions = new LinkedHashMap<String, GameAction>();
    private final LinkedHashMap<String, PropT> submissions = new LinkedHashMap<String, PropT>();

    public CChallenge(Client client, int id, GameSummary<User> summary,
            Client.ProposalReader<PropT> reader) {
        super(client, id, summary);
        this.reader = reader;
    }

    /** @return the creator's proposal, or null before the challenge is joined. */
    public PropT getProposal() {
        return proposal;
    }

    /** @return what the user with this name may do or waits for, or null if not in the challenge. */
    public GameAction getAction(String name) {
        // The name is made canonical, so any form of it finds the entry.
        return actions.get(User.canonName(name));
    }

    /** @return the proposal the user with this name submitted, or null. */
    public PropT getSubmission(String name) {
        return submissions.get(User.canonName(name));
    }

    /** @return the submissions by canonical name of the user. */
    public Map<String, PropT> getSubmissions() {
        // This is a copy, so callers neither change the map nor see it change on the next state
        // message.
        return new LinkedHashMap<String, PropT>(submissions);
    }

    /** Offer to play on these terms (you must hold one of the places). */
    public void sendSubmit(PropT prop) {
        sendProposal(Protocol.C_CHALLENGE_SUBMIT, prop);
    }

    /** As the creator, change the terms. */
    public void sendProposal(PropT prop) {
        sendProposal(Protocol.C_CHALLENGE_PROPOSAL, prop);
    }

    /** As the creator, start the game on these terms, with the users they name. */
    public void sendAccept(PropT prop) {
        sendProposal(Protocol.C_CHALLENGE_ACCEPT, prop);
    }

    /** As the creator, turn down the user with this name. */
    public void sendDecline(String name) {
        sendName(Protocol.C_CHALLENGE_DECLINE, name);
    }

    /**
     * The challenge id comes first, then the proposal. The IOException is wrapped as unchecked, so
     * the public senders need not declare it.
     */
    private void sendProposal(int type, PropT prop) {
        Protocol.Packet p = client.packet(type);
        try {
            p.writeInt(id);
            prop.write(p);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        client.send(p);
    }

    @Override
    protected void readJoinData(DataInputStream in) throws IOException {
        // The join message carries the state in the same form as S_CHALLENGE_STATE.
        readState(in);
    }

    /** The proposal, then per user: name, action, and the submission if there is one. */
    private void readState(DataInputStream in) throws IOException {
        // Each state replaces everything: both maps are cleared, so users missing from it are
        // dropped. The read order must match what the server writes.
        proposal = reader.read(in);
        actions.clear();
        submissions.clear();
        // A count of zero or less reads no users.
        for (int n = in.readShort(); n > 0; --n) {
            String canon = User.canonName(in.readUTF());
            actions.put(canon, GameAction.read(in));
            // A flag tells whether a submission follows for this user.
            if (in.readBoolean())
                submissions.put(canon, reader.read(in));
        }
    }

    @Override
    boolean handle(int type, DataInputStream in) throws IOException {
        // False leaves other message types unhandled by this challenge.
        if (type != Protocol.S_CHALLENGE_STATE)
            return false;
        readState(in);
        emit(STATE_EVENT);
        return true;
    }
}
