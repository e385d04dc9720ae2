package org.garbefen.garbefen.client;

import java.io.DataInputStream;
import java.io.IOException;

import org.garbefen.garbefen.shared.ChatMode;
import org.garbefen.garbefen.shared.Proposal;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.util.EventListener;

/** A room: users chat in it, and it lists the games and challenges started in it. */
public class CRoom extends CGameContainer {
    private final String name;
    /**
     * Stays NORMAL until the room is joined and readJoinData reads the real mode.
     */
    private ChatMode chatMode = ChatMode.NORMAL;

    protected CRoom(Client client, int id, String name) {
        super(client, id);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return name;
    }

    /** @return how chats of the room are let through (normal, quiet, moderated). */
    public ChatMode getChatMode() {
        return chatMode;
    }

    @Override
    protected void readJoinData(DataInputStream in) throws IOException {
        // Called with the data the server sends on joining the room.
        chatMode = ChatMode.read(in);
    }

    /**
     * Start a game in this room.
     * @param proposal The terms; you must hold one of its places
     * @param text A note shown with the challenge
     * @param immediate Start the game at once (a demonstration or review needs no opponent)
     *     rather than open a challenge that others answer
     * @param listener Gets the new channel as the source and arg of a joined event (15) once it
     *     exists, or an event 97 (arg the reason) if the server refuses
     */
    public void sendNewGameRequest(Proposal<?, ?, ?> proposal, String text, boolean immediate,
            EventListener listener) {
        Protocol.Packet p = client.packet(Protocol.C_NEW_GAME);
        try {
            p.writeInt(id);
            // The request is registered before sending, so the answer always finds its listener;
            // this room is the source of a refusal event (97).
            p.writeInt(client.addRequest(listener, this));
            // The order here must match what the server reads: room id, request id, immediate,
            // text, then the proposal.
            p.writeBoolean(immediate);
            p.writeUTF(text);
            proposal.write(p);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        client.send(p);
    }
}
