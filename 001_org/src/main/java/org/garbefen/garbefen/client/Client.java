package org.garbefen.garbefen.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.garbefen.garbefen.shared.ClientType;
import org.garbefen.garbefen.shared.Friend;
import org.garbefen.garbefen.shared.GameContainers;
import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.GameType;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.Subscription;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Emitter;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.LongHashMap;

/**
 * The client side of a connection to the game server. go() connects (on a thread of its own)
 * and logs in; from then on everything the server sends is handled inside
 * ConnMutex.runSynchronized, which keeps the objects here (users, rooms, games...) and sends the
 * events below to the listeners (source the client). The send... methods may be called at any
 * time after login; they only write to the connection. See Protocol for the messages.
 *
 * Events: 14 a message to show as an error (arg the text); 86 logged
 * in; 87 disconnected (arg the reason to show, or null when there is none); 88 user details
 * (arg a CDetailsChannel); 90 a room exists (arg the CRoom); 91 announcement (arg the text); 94
 * new conversation (arg the CConvo); 95 you have been idle; 96 a new game list entry (arg the
 * CGameListEntry); 100 stored messages (arg an ArrayList of Message); 104 an adjourned game of
 * yours can go on (arg its GameSummary); 105 internal error (arg the Throwable); 106 client id
 * to keep for the next login (arg a Long); 112 playbacks listed, 113 playbacks gone; 120 a
 * playback (arg the CPlayback); 121 a global game list (arg the CGlobalGames); 127 you may not
 * join a channel (arg the CChannel); 129 automatch status changed; 134 only subscribers may join
 * (arg the channel).
 */
public abstract class Client extends Emitter {
    /**
     * Event types share one number space with S_MESSAGE, which emits the server's kind byte
     * directly as the event type (14 shows as an error).
     */
    public static final int ERROR_EVENT = 14,
        LOGGED_IN_EVENT = 86, DISCONNECTED_EVENT = 87, DETAILS_EVENT = 88, ROOM_EVENT = 90,
        ANNOUNCE_EVENT = 91, CONVO_EVENT = 94, IDLE_EVENT = 95, GAME_ENTRY_EVENT = 96,
        MESSAGES_EVENT = 100, GAME_READY_EVENT = 104, INTERNAL_ERROR_EVENT = 105,
        CLIENT_ID_EVENT = 106, PLAYBACKS_ADDED_EVENT = 112, PLAYBACKS_REMOVED_EVENT = 113,
        PLAYBACK_EVENT = 120, GLOBAL_GAMES_EVENT = 121, CHANNEL_REFUSED_EVENT = 127,
        AUTOMATCH_EVENT = 129, SUBSCRIBERS_ONLY_EVENT = 134;

    /** Reads a proposal of the type a challenge holds. */
    public interface ProposalReader<PropT> {
        PropT read(DataInputStream in) throws IOException;
    }

    /** What automatch looks for: the kind of game, and a rank guess for users without a rank. */
    public static class AutomatchPrefs {
        public GameType gameType;
        /** Used when you have no rank yet; User.RANK_NONE otherwise. */
        public int rankGuess;

        public AutomatchPrefs(GameType gameType, int rankGuess) {
            this.gameType = gameType;
            this.rankGuess = rankGuess;
        }
    }

    private static final Logger LOG = Logger.getLogger(Client.class.getName());

    /** Things the windows keep per client. Only used on the ConnMutex's thread. */
    public final HashMap<Object, Object> objects = new HashMap<Object, Object>();

    protected final ConnMutex mutex;
    private final Connector connector;
    private final String userName;
    private final String password;
    private final ClientType clientType;
    private final long clientId;

    /**
     * Guards out and each packet write, so packets sent from different threads never interleave on
     * the stream.
     */
    private final Object sendLock = new Object();
    private OutputStream out;
    /** Set once the connection is over, or being closed by us. */
    private volatile boolean closed = false;
    private String loginFailure;
    private boolean loggedIn = false;

    private User me;
    private final HashMap<String, User> users = new HashMap<String, User>();
    private final HashMap<Integer, CChannel> channels = new HashMap<Integer, CChannel>();
    private final FriendsGroup[] friendsGroups = new FriendsGroup[Friend.GROUP_COUNT];
    private final TreeMap<Long, PlaybackInfo> playbackList = new TreeMap<Long, PlaybackInfo>();
    private Subscription[] subscriptions = new Subscription[0];
    private final LongHashMap<String> myTags = new LongHashMap<String>();
    private boolean tagsRequested = false;
    private AutomatchPrefs automatchPrefs;
    private boolean automatchOn = false;

    /**
     * Request id to {listener, source}; an entry is removed when its answer arrives.
     */
    private final HashMap<Integer, Object[]> requests = new HashMap<Integer, Object[]>();
    private int nextRequest = 1;
    /**
     * Sync id to the runnable to run when S_SYNC_DONE returns that id.
     */
    private final HashMap<Integer, Runnable> syncs = new HashMap<Integer, Runnable>();
    private int nextSync = 1;
    /**
     * Canonical name to every listener waiting for that picture; one server request serves them
     * all.
     */
    private final HashMap<String, ArrayList<EventListener>> avatarRequests =
        new HashMap<String, ArrayList<EventListener>>();

    /**
     * @param userName The name to log in with
     * @param password The password, or null to log in as a guest
     * @param clientType How the program was started
     * @param clientId The id the server gave at an earlier login (event 106), or 0
     * @param mutex Runs the handling of what the server sends
     * @param connector Makes the connection
     */
    public Client(String userName, String password, ClientType clientType, long clientId,
            ConnMutex mutex, Connector connector) {
        this.userName = userName;
        this.password = password;
        this.clientType = clientType;
        this.clientId = clientId;
        this.mutex = mutex;
        this.connector = connector;
        for (int i = 0; i < friendsGroups.length; ++i)
            friendsGroups[i] = new FriendsGroup(i);
        automatchPrefs = new AutomatchPrefs(getDefaultAutomatchType(), User.RANK_NONE);
    }

    // ------------------------------------------------------------------
    // What the game family adds (see KClient)
    // ------------------------------------------------------------------

    /** Read a game summary written by the server. */
    protected abstract GameSummary<User> readGameSummary(DataInputStream in) throws IOException;

    protected abstract CGame buildGame(int id, GameSummary<User> summary);

    protected abstract CChallenge<?> buildChallenge(int id, GameSummary<User> summary);

    /** The kind of game automatch looks for at first. */
    protected abstract GameType getDefaultAutomatchType();

    // ------------------------------------------------------------------
    // Connection
    // ------------------------------------------------------------------

    /** Connect and log in, on a thread of its own. */
    public void go() {
        // The mutex starts before the reader can hand it any frame.
        mutex.go();
        Thread reader = new Thread(this::readLoop, "Client reader for " + userName);
        // A daemon thread, so a connection left open does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    /** Log out and close the connection; listeners get event 87 with no reason. */
    public void close() {
        // The logout goes out before closed is set, since send() drops every packet once closed is
        // true.
        send(packet(Protocol.C_LOGOUT));
        closed = true;
        // Closing the connection ends readLoop; closed is already set, so listeners get event 87
        // with no reason.
        connector.close();
    }

    private void readLoop() {
        String reason = null;
        try {
            connector.connect();
            // out is set under sendLock; until then send() drops packets because out is null.
            synchronized (sendLock) {
                out = new BufferedOutputStream(connector.getOutputStream());
            }
            Protocol.Packet login = packet(Protocol.C_LOGIN);
            login.writeUTF(userName);
            // A guest flag goes first, and the password is written only when there is one.
            login.writeBoolean(password == null);
            if (password != null)
                login.writeUTF(password);
            // The enum ordinal goes on the wire, so reordering ClientType changes what the server
            // reads.
            login.writeByte(clientType.ordinal());
            login.writeLong(clientId);
            send(login);
            DataInputStream in = new DataInputStream(
                new BufferedInputStream(connector.getInputStream()));
            for (;;) {
                // Each frame is read whole here and handled on the mutex thread; dispatch reads
                // only the frame's own stream, so a bad message cannot throw later frames out of
                // step.
                final DataInputStream frame = Protocol.readFrame(in);
                mutex.runSynchronized(new Runnable() {
                    public void run() {
                        dispatch(frame);
                    }
                });
            }
        } catch (java.io.EOFException excep) {
            // The server closed the connection.
        } catch (IOException excep) {
            // Failures after our own close() are expected and give no reason; end of stream
            // (EOFException) gives none either.
            if (!closed)
                reason = excep.toString();
        } finally {
            // Whatever ended the loop, sending stops and disconnected runs on the mutex thread,
            // where the client's objects are kept.
            closed = true;
            connector.close();
            final String ioReason = reason;
            mutex.runSynchronized(new Runnable() {
                public void run() {
                    disconnected(ioReason);
                }
            });
        }
    }

    private void disconnected(String ioReason) {
        // Iterates a copy, so channels may change while each channel is unjoined.
        for (CChannel c : new ArrayList<CChannel>(channels.values()))
            c.unjoined();
        // A login failure from the server takes precedence over the I/O reason.
        emit(DISCONNECTED_EVENT, loginFailure != null ? loginFailure : ioReason);
        mutex.close();
    }

    Protocol.Packet packet(int type) {
        return new Protocol.Packet(type);
    }

    /** Send a message; after the connection is over this does nothing. */
    void send(Protocol.Packet p) {
        synchronized (sendLock) {
            // Packets sent before the connection exists or after it is over are dropped without
            // error.
            if (closed || out == null)
                return;
            try {
                p.send(out);
            } catch (IOException excep) {
                LOG.log(Level.INFO, "Client.send: connection lost", excep);
                // Closing the connection makes the reader fail, and it then reports the
                // disconnect.
                connector.close();
            }
        }
    }

    /** Write an int to a packet (a buffer in memory, which cannot fail). */
    static void write(Protocol.Packet p, int value) {
        try {
            p.writeInt(value);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
    }

    private void sendString(int type, String value) {
        Protocol.Packet p = packet(type);
        try {
            p.writeUTF(value);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        send(p);
    }

    /** Remember a listener for the answer to a request; returns the request's id. */
    int addRequest(EventListener listener, Object source) {
        // Request ids start at 1 and go up by one for each request.
        int id = nextRequest++;
        requests.put(id, new Object[] {listener, source});
        return id;
    }

    // ------------------------------------------------------------------
    // Handling what the server sends
    // ------------------------------------------------------------------

    private void dispatch(DataInputStream in) {
        try {
            // A frame starts with a short message type; the handler reads the rest.
            handle(in.readShort(), in);
        } catch (IOException | RuntimeException excep) {
            LOG.log(Level.WARNING, "Client: bad message from the server", excep);
            emit(INTERNAL_ERROR_EVENT, excep);
        }
    }

    private void handle(int type, DataInputStream in) throws IOException {
        switch (type) {
        case Protocol.S_LOGIN_OK:
            me = intern(User.read(in));
            // A short count, then two longs for each subscription.
            subscriptions = new Subscription[in.readShort()];
            for (int i = 0; i < subscriptions.length; ++i)
                subscriptions[i] = new Subscription(in.readLong(), in.readLong());
            // loggedIn is set only after me, so getMe() is non-null whenever isLoggedIn() is true.
            loggedIn = true;
            emit(LOGGED_IN_EVENT);
            break;
        case Protocol.S_LOGIN_FAILED:
            // Kept rather than emitted; it becomes the reason of event 87 when the connection
            // ends.
            loginFailure = in.readUTF();
            break;
        case Protocol.S_CLIENT_ID:
            emit(CLIENT_ID_EVENT, Long.valueOf(in.readLong()));
            break;
        case Protocol.S_MESSAGE: {
            int kind = in.readByte();
            // The kind byte is used directly as the event type.
            emit(kind, in.readUTF());
            break;
        }
        case Protocol.S_ANNOUNCE:
            emit(ANNOUNCE_EVENT, in.readUTF());
            break;
        case Protocol.S_SYNC_DONE: {
            // Removed so each runnable runs at most once; an unknown id is ignored.
            Runnable r = syncs.remove(in.readInt());
            if (r != null)
                r.run();
            break;
        }
        case Protocol.S_USER:
            intern(User.read(in));
            break;
        case Protocol.S_ROOM: {
            int id = in.readInt();
            String name = in.readUTF();
            // A room that is already known keeps its object and name, and no new event is sent.
            if (!channels.containsKey(id)) {
                CRoom room = new CRoom(this, id, name);
                channels.put(id, room);
                emit(ROOM_EVENT, room);
            }
            break;
        }
        case Protocol.S_JOINED:
            joined(in);
            break;
        case Protocol.S_UNJOINED: {
            CChannel c = channels.get(in.readInt());
            if (c != null) {
                c.unjoined();
                // Rooms and listed games stay known; the other channels are done with.
                if (!(c instanceof CRoom || c instanceof CGameListEntry))
                    channels.remove(c.id);
            }
            break;
        }
        case Protocol.S_USER_ADDED: {
            CChannel c = channel(in.readInt());
            c.userAdded(intern(User.read(in)));
            break;
        }
        case Protocol.S_USER_REMOVED: {
            CChannel c = channel(in.readInt());
            c.userRemoved(in.readUTF());
            break;
        }
        case Protocol.S_CHAT: {
            CChannel c = channel(in.readInt());
            User user = in.readBoolean() ? intern(User.read(in)) : null;
            String text = in.readUTF();
            boolean announcement = in.readBoolean();
            c.chat(new CChannel.Chat(user, text, announcement, in.readBoolean()));
            break;
        }
        case Protocol.S_GAME_ENTRY: {
            // Container -1: news of a game you joined, which no list of yours shows.
            int containerId = in.readInt();
            // The entry is read, and created or updated, even for container -1.
            CGameListEntry entry = readEntry(in);
            if (containerId != -1)
                ((CGameContainer) channel(containerId)).addGame(entry);
            break;
        }
        case Protocol.S_GAME_ENTRY_REMOVED: {
            CGameContainer container = (CGameContainer) channel(in.readInt());
            // An unknown id, or one that is not a list entry, is ignored; an unknown container is
            // an error.
            CChannel entry = channels.get(in.readInt());
            if (entry instanceof CGameListEntry)
                container.removeGame((CGameListEntry) entry);
            break;
        }
        case Protocol.S_GAME_GONE: {
            // Taken out of channels before gone(), so the id cannot be looked up afterwards.
            CChannel entry = channels.remove(in.readInt());
            if (entry instanceof CGameListEntry)
                ((CGameListEntry) entry).gone();
            break;
        }
        case Protocol.S_REQUEST_DONE: {
            Object[] req = requests.remove(in.readInt());
            CChannel c = channels.get(in.readInt());
            // The listener may be null; c is null if the server names a channel the client does
            // not know.
            if (req != null && req[0] != null)
                ((EventListener) req[0]).handleEvent(new Event(c, CChannel.JOINED_EVENT, c));
            break;
        }
        case Protocol.S_REQUEST_FAILED: {
            Object[] req = requests.remove(in.readInt());
            String text = in.readUTF();
            if (req != null && req[0] != null)
                ((EventListener) req[0]).handleEvent(new Event(req[1], 97, text));
            else
                emit(ERROR_EVENT, text);
            break;
        }
        case Protocol.S_MESSAGE_LEFT: {
            Object[] req = requests.remove(in.readInt());
            // & 0xff reads the byte unsigned (0 to 255); it becomes the listener's event type.
            int result = in.readByte() & 0xff;
            if (req != null && req[0] != null)
                ((EventListener) req[0]).handleEvent(new Event(this, result));
            break;
        }
        case Protocol.S_STORED_MESSAGES: {
            ArrayList<Message> messages = new ArrayList<Message>();
            for (int n = in.readShort(); n > 0; --n) {
                User sender = intern(User.read(in));
                long date = in.readLong();
                messages.add(new Message(sender, date, in.readUTF()));
            }
            emit(MESSAGES_EVENT, messages);
            break;
        }
        case Protocol.S_AVATAR: {
            String name = User.canonName(in.readUTF());
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            ArrayList<EventListener> listeners = avatarRequests.remove(name);
            if (listeners != null)
                for (EventListener l : listeners)
                    l.handleEvent(new Event(this, 0, data.length == 0 ? null : data));
            break;
        }
        case Protocol.S_FRIENDS: {
            FriendsGroup group = friendsGroups[in.readByte()];
            // The server sends the whole group, which replaces the old contents.
            group.clear();
            for (int n = in.readShort(); n > 0; --n) {
                User u = intern(User.read(in));
                group.add(u, in.readUTF());
            }
            break;
        }
        case Protocol.S_FRIEND_ADDED: {
            FriendsGroup group = friendsGroups[in.readByte()];
            User u = intern(User.read(in));
            String notes = in.readUTF();
            // New notes for a user already in the group replace the old ones.
            if (group.contains(u))
                group.remove(u.name);
            group.add(u, notes);
            break;
        }
        case Protocol.S_FRIEND_REMOVED:
            friendsGroups[in.readByte()].remove(in.readUTF());
            break;
        case Protocol.S_PLAYBACK_LIST:
            readPlaybackList(in);
            break;
        case Protocol.S_IDLE_WARNING:
            emit(IDLE_EVENT);
            break;
        case Protocol.S_GAME_READY:
            emit(GAME_READY_EVENT, readGameSummary(in));
            break;
        case Protocol.S_AUTOMATCH_STATUS:
            automatchOn = in.readBoolean();
            emit(AUTOMATCH_EVENT);
            break;
        case Protocol.S_TAGS:
            for (int n = in.readShort(); n > 0; --n) {
                long gameId = in.readLong();
                myTags.put(gameId, in.readUTF());
            }
            break;
        case Protocol.S_CHANNEL_REFUSED: {
            CChannel c = channels.get(in.readInt());
            boolean subscribersOnly = in.readBoolean();
            emit(subscribersOnly ? SUBSCRIBERS_ONLY_EVENT : CHANNEL_REFUSED_EVENT, c);
            break;
        }
        default: {
            // Everything else is addressed to one channel.
            CChannel c = channel(in.readInt());
            // A message the channel does not handle is reported as a bad message.
            if (!c.handle(type, in))
                throw new IOException("Unknown message " + type + " for " + c);
            break;
        }
        }
    }

    private CChannel channel(int id) throws IOException {
        CChannel c = channels.get(id);
        if (c == null)
            throw new IOException("No channel " + id);
        return c;
    }

    /** A game or challenge as the lists send it: id, kind, summary, observers, flags. */
    private CGameListEntry readEntry(DataInputStream in) throws IOException {
        int id = in.readInt();
        int kind = in.readByte();
        GameSummary<User> summary = readGameSummary(in);
        int observers = in.readShort();
        int flags = in.readByte();
        CChannel c = channels.get(id);
        if (c == null) {
            // A new entry is given its observers and flags before it is stored and announced, so
            // listeners never see it half filled.
            CGameListEntry entry = kind == Protocol.KIND_CHALLENGE ? buildChallenge(id, summary)
                : buildGame(id, summary);
            entry.update(summary, observers, flags);
            channels.put(id, entry);
            emit(GAME_ENTRY_EVENT, entry);
            return entry;
        }
        // An id already used by another kind of channel is an error, not a new entry.
        if (!(c instanceof CGameListEntry))
            throw new IOException("Channel " + id + " is no game");
        ((CGameListEntry) c).update(summary, observers, flags);
        return (CGameListEntry) c;
    }

    private void joined(DataInputStream in) throws IOException {
        int kind = in.readByte();
        CChannel c;
        switch (kind) {
        case Protocol.KIND_ROOM:
            c = channel(in.readInt());
            break;
        case Protocol.KIND_GAME:
        case Protocol.KIND_CHALLENGE:
            c = readEntry(in);
            break;
        case Protocol.KIND_CONVO: {
            int id = in.readInt();
            User peer = intern(User.read(in));
            boolean requested = in.readBoolean();
            // The request id is read whether or not there is a listener; the listener is told
            // after the client's own listeners.
            Object[] req = requests.remove(in.readInt());
            CConvo convo = new CConvo(this, id, peer, requested);
            channels.put(id, convo);
            convo.joined(in);
            emit(CONVO_EVENT, convo);
            if (req != null && req[0] != null)
                ((EventListener) req[0]).handleEvent(new Event(this, CONVO_EVENT, convo));
            // Conversations, details and global lists join before their event is emitted; rooms,
            // games and playbacks join after the switch.
            return;
        }
        case Protocol.KIND_DETAILS: {
            int id = in.readInt();
            CDetailsChannel details = new CDetailsChannel(this, id, intern(User.read(in)));
            channels.put(id, details);
            details.joined(in);
            emit(DETAILS_EVENT, details);
            return;
        }
        case Protocol.KIND_PLAYBACK: {
            int id = in.readInt();
            long playbackId = in.readLong();
            GameSummary<User> summary = readGameSummary(in);
            CPlayback playback = new CPlayback(this, id, playbackId, summary, in.readLong());
            channels.put(id, playback);
            // A playback is announced before it joins.
            emit(PLAYBACK_EVENT, playback);
            c = playback;
            break;
        }
        case Protocol.KIND_GLOBAL: {
            int id = in.readInt();
            CGlobalGames games = new CGlobalGames(this, id, GameContainers.read(in));
            channels.put(id, games);
            games.joined(in);
            emit(GLOBAL_GAMES_EVENT, games);
            return;
        }
        default:
            throw new IOException("Unknown kind of channel " + kind);
        }
        // Joins a room, game, challenge or playback with the rest of the message.
        c.joined(in);
    }

    private void readPlaybackList(DataInputStream in) throws IOException {
        // The server lists every playback from start (inclusive) to end (exclusive); known entries
        // in that range that it did not list are dropped.
        long start = in.readLong(), end = in.readLong();
        ArrayList<PlaybackInfo> listed = new ArrayList<PlaybackInfo>();
        for (int n = in.readShort(); n > 0; --n) {
            long id = in.readLong();
            boolean subscribersOnly = in.readBoolean();
            listed.add(new PlaybackInfo(id, subscribersOnly, readGameSummary(in)));
        }
        boolean removed = false;
        for (Iterator<PlaybackInfo> it = playbackList.subMap(start, end).values().iterator();
                it.hasNext();) {
            if (!listed.contains(it.next())) {
                it.remove();
                removed = true;
            }
        }
        boolean added = false;
        for (PlaybackInfo p : listed) {
            // A known entry is kept as it is, not replaced with the new copy.
            if (!playbackList.containsKey(p.id)) {
                playbackList.put(p.id, p);
                added = true;
            }
        }
        // The removal event fires before the addition event.
        if (removed)
            emit(PLAYBACKS_REMOVED_EVENT);
        if (added)
            emit(PLAYBACKS_ADDED_EVENT);
    }

    /**
     * @return the one User object kept for this name, brought up to date with the details of u
     */
    protected User intern(User u) {
        // The first object seen for a canonical name is kept for good; later copies only update
        // it, so references held elsewhere stay current.
        String canon = u.canonName();
        User known = users.get(canon);
        if (known == null) {
            users.put(canon, u);
            return u;
        }
        known.update(u);
        return known;
    }

    CChannel getChannel(int id) {
        return channels.get(id);
    }

    // ------------------------------------------------------------------
    // For the windows
    // ------------------------------------------------------------------

    /** @return you, once logged in; null before. */
    public User getMe() {
        return me;
    }

    /** @return true between the logged in and disconnected events. */
    public boolean isLoggedIn() {
        // loggedIn is never reset; closed ends the logged in period.
        return loggedIn && !closed;
    }

    /** @return the user with this name if the client knows of one, else null. */
    public User getUser(String name) {
        return users.get(User.canonName(name));
    }

    /** @return the rooms of the server. */
    public Collection<CRoom> getRooms() {
        // A new list on each call.
        ArrayList<CRoom> rooms = new ArrayList<CRoom>();
        for (CChannel c : channels.values())
            if (c instanceof CRoom)
                rooms.add((CRoom) c);
        return rooms;
    }

    /** @param id Friend.BUDDY, CENSORED, FAN or ADMIN_TRACK */
    public FriendsGroup getFriendsGroup(int id) {
        return friendsGroups[id];
    }

    /** Add a user to a friends group, or change your notes on one already in it. */
    public void addFriend(int group, String name, String notes) {
        Protocol.Packet p = packet(Protocol.C_FRIEND_ADD);
        try {
            p.writeByte(group);
            p.writeUTF(name);
            // A null note is sent as an empty one.
            p.writeUTF(notes == null ? "" : notes);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        send(p);
    }

    public void removeFriend(int group, String name) {
        Protocol.Packet p = packet(Protocol.C_FRIEND_REMOVE);
        try {
            p.writeByte(group);
            p.writeUTF(name);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        send(p);
    }

    /**
     * @return your tags on games (game id to text); asked of the server the first time, so it
     *     fills in later
     */
    public LongHashMap<String> getMyTags() {
        // Asked of the server once per client; the same map fills in when the answer comes.
        if (!tagsRequested) {
            tagsRequested = true;
            send(packet(Protocol.C_TAGS_REQ));
        }
        return myTags;
    }

    /** @return the playbacks listed so far, by id (start time). */
    public TreeMap<Long, PlaybackInfo> getPlaybackList() {
        // The live map, changed on the mutex thread as lists arrive.
        return playbackList;
    }

    /** Ask for the playbacks recorded from start (inclusive) to end (exclusive); events 112/113 follow. */
    public void sendPlaybackListReq(long start, long end) {
        Protocol.Packet p = packet(Protocol.C_PLAYBACK_LIST_REQ);
        try {
            p.writeLong(start);
            p.writeLong(end);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        send(p);
    }

    /** Start watching a playback; event 120 and then its joined event follow. */
    public void sendStartPlayback(long id) {
        Protocol.Packet p = packet(Protocol.C_PLAYBACK_START);
        try {
            p.writeLong(id);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        send(p);
    }

    /** @return your paid subscription periods. */
    public Subscription[] getSubscriptions() {
        return subscriptions;
    }

    /**
     * Ask for the picture of a user; the listener gets an event whose arg is the image data
     * (byte[]), or null if the user has none.
     */
    public void requestAvatarData(String name, EventListener listener) {
        String canon = User.canonName(name);
        ArrayList<EventListener> listeners = avatarRequests.get(canon);
        // Only the first request for a name goes to the server; later ones wait for the same
        // answer, matched by canonical name.
        if (listeners == null) {
            avatarRequests.put(canon, listeners = new ArrayList<EventListener>());
            sendString(Protocol.C_AVATAR_REQ, name);
        }
        listeners.add(listener);
    }

    /** Give the server your picture (image file data, at most Avatars.MAX_BYTES). */
    public void sendAvatar(byte[] data) {
        Protocol.Packet p = packet(Protocol.C_AVATAR_UPLOAD);
        try {
            // The length goes before the bytes.
            p.writeInt(data.length);
            p.write(data);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        send(p);
    }

    /** Ask for the details of a user; event 88 follows. */
    public void requestUserDetails(String name) {
        sendString(Protocol.C_DETAILS_REQ, name);
    }

    public AutomatchPrefs getAutomatchPrefs() {
        return automatchPrefs;
    }

    /** @return true while the server looks for an automatch opponent for you. */
    public boolean isAutomatchOn() {
        return automatchOn;
    }

    /** Ask the server to find you an opponent; event 129 follows, then the game. */
    public void sendAutomatchCreate(AutomatchPrefs prefs) {
        // The prefs are kept even before the server answers.
        automatchPrefs = prefs;
        Protocol.Packet p = packet(Protocol.C_AUTOMATCH_CREATE);
        try {
            p.writeByte(prefs.gameType.id);
            // The rank guess is sent as a short.
            p.writeShort(prefs.rankGuess);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        send(p);
    }

    public void sendAutomatchCancel() {
        send(packet(Protocol.C_AUTOMATCH_CANCEL));
    }

    /** Join (go on with) the game of this summary id. */
    public void sendJoinRequest(long gameId) {
        Protocol.Packet p = packet(Protocol.C_JOIN_GAME_ID);
        try {
            p.writeLong(gameId);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        send(p);
    }

    /** Join one of the global game lists; event 121 follows. */
    public void sendGlobalListReq(GameContainers type) {
        Protocol.Packet p = packet(Protocol.C_GLOBAL_LIST_REQ);
        try {
            // The enum ordinal goes on the wire, so reordering GameContainers changes the request.
            p.writeByte(type.ordinal());
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        send(p);
    }

    /** Tell the server you are still there (after an idle warning). */
    public void sendKeepAlive() {
        send(packet(Protocol.C_KEEP_ALIVE));
    }

    /** As an administrator, throw a user out and keep them out for a while. */
    public void sendKeepOut(String name, int seconds, String reason) {
        Protocol.Packet p = packet(Protocol.C_KEEP_OUT);
        try {
            p.writeUTF(name);
            p.writeInt(seconds);
            p.writeUTF(reason);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        send(p);
    }

    /**
     * Run the runnable (on the ConnMutex's thread) once the server has handled everything sent
     * before this call.
     */
    public void sendSync(Runnable runnable) {
        int seq = nextSync++;
        // The runnable is registered before sending, so the reply always finds it.
        syncs.put(seq, runnable);
        Protocol.Packet p = packet(Protocol.C_SYNC);
        write(p, seq);
        send(p);
    }

    /**
     * Start a conversation; the listener (and the client's listeners) get event 94 with the new
     * CConvo, or the listener gets event 97 with the reason.
     */
    public void createConvo(String name, EventListener listener) {
        Protocol.Packet p = packet(Protocol.C_CONVO_REQ);
        try {
            p.writeUTF(name);
            p.writeInt(addRequest(listener, this));
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        send(p);
    }

    /** @return the open conversation with the user with this name, or null. */
    public CConvo getConvo(String name) {
        String canon = User.canonName(name);
        for (CChannel c : channels.values())
            if (c instanceof CConvo && c.isJoined() && ((CConvo) c).peer.canonName().equals(canon))
                return (CConvo) c;
        return null;
    }

    /**
     * Leave a message for a user who is not logged in. The listener gets an event whose type
     * tells what happened: 101 left, 102 no such user, 103 the user is logged in (talk instead),
     * 117 the message was refused.
     */
    public void leaveMessage(String name, String text, EventListener listener) {
        Protocol.Packet p = packet(Protocol.C_LEAVE_MESSAGE);
        try {
            p.writeUTF(name);
            p.writeUTF(text);
            p.writeInt(addRequest(listener, this));
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        send(p);
    }

    /** Delete the messages left for you (those of event 100). */
    public void deleteMessages() {
        send(packet(Protocol.C_DELETE_MESSAGES));
    }
}
