package org.garbefen.garbefen.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import org.garbefen.garbefen.shared.Friend;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Emitter;

/**
 * Something on the server a client can join and chat in: a room, a game, a challenge, a
 * conversation... The server names it by an id. Events (source the channel): JOINED_EVENT when
 * joined (and again on rejoin), UNJOINED_EVENT when left, CHAT_EVENT (arg a Chat), USER_ADDED_EVENT
 * and USER_REMOVED_EVENT (arg the User) as users come and go.
 */
public abstract class CChannel extends Emitter {
    public static final int JOINED_EVENT = 15;
    public static final int UNJOINED_EVENT = 16;
    public static final int CHAT_EVENT = 17;
    public static final int USER_ADDED_EVENT = 18;
    public static final int USER_REMOVED_EVENT = 19;

    /** One chat line of a channel. */
    public static class Chat {
        /** Who said it; null for an empty spacer line. */
        public final User user;
        public final String text;
        /** An announcement (from an administrator or the channel's owner), shown in bold. */
        public final boolean announcement;
        /** A chat of a moderated channel, waiting for a moderator to let it through. */
        public final boolean moderated;

        public Chat(User user, String text, boolean announcement, boolean moderated) {
            this.user = user;
            this.text = text;
            this.announcement = announcement;
            this.moderated = moderated;
        }
    }

    /** The id the server gives this channel. */
    public final int id;
    protected final Client client;
    private boolean joined = false;
    private boolean closed = false;
    private boolean owner = false;
    /**
     * Keyed by canonical name; insertion order gives the order the users came in.
     */
    private final LinkedHashMap<String, User> users = new LinkedHashMap<String, User>();

    protected CChannel(Client client, int id) {
        this.client = client;
        this.id = id;
    }

    public boolean isJoined() {
        return joined;
    }

    /** @return true once the channel is gone from the server; it can no longer be joined. */
    public boolean isClosed() {
        return closed;
    }

    /** @return true if you own (or moderate) this channel. */
    public boolean isOwner() {
        return owner;
    }

    /** @return the users in the channel, in the order they came. */
    public Collection<User> getUsers() {
        // This is a copy, taken so that later joins and leaves do not change what the caller
        // holds.
        return new ArrayList<User>(users.values());
    }

    /** @return a short name of the channel for messages ("English Room", "alpha vs. bravo"). */
    public abstract String getDescription();

    public void sendJoinRequest() {
        Protocol.Packet p = client.packet(Protocol.C_JOIN);
        Client.write(p, id);
        client.send(p);
    }

    /** Open a joined channel again: its listeners get the joined event once more. */
    public void rejoin() {
        // Does nothing unless joined; a channel not joined needs sendJoinRequest.
        if (joined)
            emit(JOINED_EVENT);
    }

    public void sendUnjoinRequest() {
        Protocol.Packet p = client.packet(Protocol.C_UNJOIN);
        Client.write(p, id);
        client.send(p);
    }

    public void sendChat(String text) {
        sendChat(text, false, false);
    }

    /**
     * @param announcement send the text as an announcement
     * @param toAll with announcement, announce it to everybody on the server
     */
    public void sendChat(String text, boolean announcement, boolean toAll) {
        // The field order must match what the server reads: id, text, announcement, toAll.
        Protocol.Packet p = client.packet(Protocol.C_CHAT);
        try {
            p.writeInt(id);
            p.writeUTF(text);
            p.writeBoolean(announcement);
            p.writeBoolean(toAll);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        client.send(p);
    }

    /** Send a message of this type that names one user in this channel. */
    void sendName(int type, String name) {
        Protocol.Packet p = client.packet(type);
        try {
            p.writeInt(id);
            p.writeUTF(name);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        client.send(p);
    }

    /** As a moderator, let a moderated chat of a user through to everybody. */
    public void sendModeratedComment(String name, String text) {
        Protocol.Packet p = client.packet(Protocol.C_MODERATED_CHAT);
        try {
            p.writeInt(id);
            p.writeUTF(name);
            p.writeUTF(text);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        client.send(p);
    }

    /** @return true if the user's chats are hidden (the user is in your censored group). */
    public boolean isCensored(User user) {
        // A null user, as on a spacer line, is never censored.
        return user != null && client.getFriendsGroup(Friend.CENSORED).contains(user);
    }

    /** @return true if the user with this name is censored. */
    public boolean isCensored(String name) {
        return client.getFriendsGroup(Friend.CENSORED).contains(name);
    }

    /**
     * The server says we joined: read the users (and whatever the kind of channel adds in
     * readJoinData), then tell the listeners.
     */
    void joined(DataInputStream in) throws IOException {
        // The order is the owner flag, user count, users, then the subclass data; it must match
        // the server.
        owner = in.readBoolean();
        // Cleared, so a second join replaces the list instead of adding to it.
        users.clear();
        for (int n = in.readShort(); n > 0; --n) {
            User u = client.intern(User.read(in));
            // A repeated canonical name keeps the last user read.
            users.put(u.canonName(), u);
        }
        readJoinData(in);
        // Set only after all data is read, so a failed read leaves the channel not joined. It is
        // set before the event, so listeners see isJoined true.
        joined = true;
        emit(JOINED_EVENT);
    }

    /** Read what this kind of channel adds to the join message. Nothing by default. */
    protected void readJoinData(DataInputStream in) throws IOException {
    }

    void unjoined() {
        // The guard makes a repeated unjoin emit UNJOINED_EVENT only once.
        if (joined) {
            joined = false;
            users.clear();
            emit(UNJOINED_EVENT);
        }
    }

    /** The channel is gone from the server. */
    void close() {
        // Listeners get UNJOINED_EVENT while isClosed is still false.
        unjoined();
        closed = true;
    }

    void chat(Chat chat) {
        emit(CHAT_EVENT, chat);
    }

    void userAdded(User user) {
        // The stored User is always replaced, but the event only comes for a name not there
        // before.
        if (users.put(user.canonName(), user) == null)
            emit(USER_ADDED_EVENT, user);
    }

    void userRemoved(String name) {
        // The name is made canonical, so any form of the name removes the user.
        User user = users.remove(User.canonName(name));
        if (user != null)
            emit(USER_REMOVED_EVENT, user);
    }

    /** Handle a message the server sends to this channel; false if it is not one for this kind. */
    boolean handle(int type, DataInputStream in) throws IOException {
        return false;
    }

    /** Send a message to the server (for the subclasses of other packages). */
    protected void sendPacket(Protocol.Packet p) {
        client.send(p);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + ", " + getDescription() + "]";
    }
}
