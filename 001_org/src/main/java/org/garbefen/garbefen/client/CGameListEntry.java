package org.garbefen.garbefen.client;

import java.io.IOException;
import java.util.ArrayList;

import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.GameType;
import org.garbefen.garbefen.shared.PlayerContainer;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.User;

/**
 * A game or a challenge as the game lists show it. Events (source the entry): CHANGED_EVENT when
 * the summary or flags change, STATE_EVENT when the state of play changes, GONE_EVENT when it is
 * gone from the server.
 */
public abstract class CGameListEntry extends CChannel implements PlayerContainer<User> {
    public static final int GONE_EVENT = 22;
    public static final int STATE_EVENT = 40;
    public static final int CHANGED_EVENT = 42;

    /** Entry flags. */
    static final int EVENT = 1, RECORDED = 2, SUBSCRIBERS_ONLY = 4, PRIVATE = 8;

    public final GameType gameType;
    private GameSummary<User> summary;
    private int observers;
    private int flags;
    /** The containers that list this entry. */
    final ArrayList<CGameContainer> containers = new ArrayList<CGameContainer>();

    protected CGameListEntry(Client client, int id, GameSummary<User> summary) {
        super(client, id);
        // The game type is taken once from the first summary; later summaries passed to update
        // never change it.
        this.gameType = summary.getGameType();
        this.summary = summary;
    }

    public GameSummary<User> getGameSummary() {
        return summary;
    }

    @Override
    public User getPlayer(Role role) {
        return summary.getPlayer(role);
    }

    /** @return the role you have here, or null. */
    public Role getRole() {
        // Needs a login first: getMe() is null before that.
        return getRole(client.getMe().name);
    }

    /**
     * @return the role of the user with this name: the first main role of the game type that the
     *     user holds, else the owner role if the user is the owner, else null
     */
    public Role getRole(String name) {
        // Both sides are compared in canonical form, so names that differ only in that form still
        // match.
        String canon = User.canonName(name);
        // Main roles are tried in order before the owner, so a player who also owns the game gets
        // the main role.
        for (Role role : gameType.getMainRoles()) {
            User u = summary.getPlayer(role);
            if (u != null && u.canonName().equals(canon))
                return role;
        }
        User owner = summary.getPlayer(gameType.owner);
        return owner != null && owner.canonName().equals(canon) ? gameType.owner : null;
    }

    /** @return the number of users watching. */
    public int getObservers() {
        return observers;
    }

    /**
     * Each flag is one bit of the value last given to update; they may be combined.
     */
    public boolean isEvent() {
        return (flags & EVENT) != 0;
    }

    public boolean isRecorded() {
        return (flags & RECORDED) != 0;
    }

    public boolean isSubscribersOnly() {
        return (flags & SUBSCRIBERS_ONLY) != 0;
    }

    /** @return true if only the users on the game's access list may join. */
    public boolean isPrivate() {
        return (flags & PRIVATE) != 0;
    }

    @Override
    public String getDescription() {
        return summary.getLocalDesc();
    }

    /** Remove the game from the server (administrators). */
    public void sendDeleteRequest() {
        Protocol.Packet p = client.packet(Protocol.C_DELETE_GAME);
        Client.write(p, id);
        client.send(p);
    }

    public void sendSetEvent(boolean value) {
        sendSetFlag(Protocol.FLAG_EVENT, value);
    }

    public void sendSetRecorded(boolean value) {
        sendSetFlag(Protocol.FLAG_RECORDED, value);
    }

    public void sendSetSubscribersOnly(boolean value) {
        sendSetFlag(Protocol.FLAG_SUBSCRIBERS_ONLY, value);
    }

    private void sendSetFlag(int flag, boolean value) {
        Protocol.Packet p = client.packet(Protocol.C_SET_FLAG);
        // The packet is a buffer in memory, so an IOException cannot really happen and is rethrown
        // unchecked.
        try {
            p.writeInt(id);
            p.writeByte(flag);
            p.writeBoolean(value);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        client.send(p);
    }

    /** New summary, observer count and flags from the server. */
    void update(GameSummary<User> newSummary, int newObservers, int newFlags) {
        // All three values change together, and listeners get one CHANGED_EVENT for the lot.
        summary = newSummary;
        observers = newObservers;
        flags = newFlags;
        emit(CHANGED_EVENT);
    }

    /** The game is gone from the server: drop it from its lists. */
    void gone() {
        // Iterates a copy because removeGame takes the container out of this list during the loop.
        for (CGameContainer c : new ArrayList<CGameContainer>(containers))
            c.removeGame(this);
        // By the time GONE_EVENT reaches listeners, the entry is out of every list and closed.
        close();
        emit(GONE_EVENT);
    }
}
