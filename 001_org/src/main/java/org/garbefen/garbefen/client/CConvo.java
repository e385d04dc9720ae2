package org.garbefen.garbefen.client;

import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.User;

/** A private conversation with one other user. */
public class CConvo extends CChannel {
    /** The user you talk with. */
    public final User peer;
    /** True if you started the conversation, false if the peer did. */
    public final boolean isRequested;

    /**
     * isRequested is true when you started the conversation.
     */
    protected CConvo(Client client, int id, User peer, boolean isRequested) {
        super(client, id);
        this.peer = peer;
        this.isRequested = isRequested;
    }

    @Override
    public String getDescription() {
        // A conversation is described by the peer's name alone.
        return peer.name;
    }

    /** Refuse the conversation: the peer is told you take no chats now, and it is left. */
    public void sendNoChats() {
        // Only the channel id is sent; the server knows the peer from it.
        Protocol.Packet p = client.packet(Protocol.C_CONVO_NO_CHATS);
        Client.write(p, id);
        client.send(p);
    }
}
