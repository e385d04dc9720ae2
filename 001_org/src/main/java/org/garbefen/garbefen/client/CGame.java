package org.garbefen.garbefen.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.User;

/**
 * A game on the server, joined to play or watch. Events (source the game) besides those of
 * CGameListEntry: ACCESS_LIST_EVENT when the access list of a private game changes,
 * ACCESS_FAILED_EVENT (arg the name) when a name could not be added to it.
 */
public abstract class CGame extends CGameListEntry {
    public static final int ACCESS_LIST_EVENT = 23;
    public static final int ACCESS_FAILED_EVENT = 25;

    private final LinkedHashMap<String, User> accessList = new LinkedHashMap<String, User>();
    private boolean chatAccess = true;
    private CGame originalGame;

    protected CGame(Client client, int id, GameSummary<User> summary) {
        super(client, id, summary);
    }

    /** @return true once the game has a result. */
    public abstract boolean isOver();

    /** @return the number of the move the game is at. */
    public abstract int getMoveNum();

    /** @return false if you may not chat in this game (guests in some games); your chats are then not sent on. */
    public boolean hasChatAccess() {
        return chatAccess;
    }

    /**
     * @return the joined game this one continues (shown in that game's window), or null
     */
    public CGame getOriginalGame() {
        return originalGame;
    }

    /** @return the users allowed into this private game, by canonical name. */
    public Map<String, User> getAccessList() {
        return new LinkedHashMap<String, User>(accessList);
    }

    public void sendAddAccess(String name) {
        sendName(Protocol.C_ADD_ACCESS, name);
    }

    public void sendRemoveAccess(String name) {
        sendName(Protocol.C_REMOVE_ACCESS, name);
    }

    /** Give one user a role (the owner: one user for a demonstration). */
    public void sendSetRoles(String name, Role role) {
        // A single user is sent as arrays of one element.
        sendSetRoles(new String[] {name}, new Role[] {role});
    }

    /** Give each user the role at the same index. */
    public void sendSetRoles(String[] names, Role[] roles) {
        Protocol.Packet p = client.packet(Protocol.C_SET_ROLES);
        try {
            p.writeInt(id);
            // The count and each role id are written as one byte each, so only their low 8 bits go
            // out. roles must be at least as long as names.
            p.writeByte(names.length);
            for (int i = 0; i < names.length; ++i) {
                p.writeUTF(names[i]);
                p.writeByte(roles[i].id);
            }
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        client.send(p);
    }

    @Override
    protected void readJoinData(DataInputStream in) throws IOException {
        // The order is chat access, original game id, access list, state, record; it must match
        // the server.
        chatAccess = in.readBoolean();
        CChannel original = client.getChannel(in.readInt());
        // An id naming no channel, a channel that is not a game, or this game itself gives no
        // original game.
        originalGame = original instanceof CGame && original != this ? (CGame) original : null;
        readAccessList(in);
        readState(in);
        readRecord(in);
    }

    private void readAccessList(DataInputStream in) throws IOException {
        // Each list received replaces the old one completely.
        accessList.clear();
        for (int n = in.readShort(); n > 0; --n) {
            User u = client.intern(User.read(in));
            accessList.put(u.canonName(), u);
        }
    }

    /** Read the state of play (whose move, scoring, result...). */
    protected abstract void readState(DataInputStream in) throws IOException;

    /** Read the whole record of the game, sent when it is joined. */
    protected abstract void readRecord(DataInputStream in) throws IOException;

    /** Apply one change of the record. */
    protected abstract void recordChanged(DataInputStream in) throws IOException;

    @Override
    boolean handle(int type, DataInputStream in) throws IOException {
        switch (type) {
        case Protocol.S_ACCESS_LIST:
            readAccessList(in);
            emit(ACCESS_LIST_EVENT);
            return true;
        case Protocol.S_ACCESS_FAILED:
            // The argument is the name that could not be added.
            emit(ACCESS_FAILED_EVENT, in.readUTF());
            return true;
        case Protocol.S_GAME_STATE:
            readState(in);
            emit(STATE_EVENT);
            return true;
        case Protocol.S_SGF_EVENT:
            // No event is emitted here; the subclass's recordChanged handles the change.
            recordChanged(in);
            return true;
        default:
            return false;
        }
    }
}
