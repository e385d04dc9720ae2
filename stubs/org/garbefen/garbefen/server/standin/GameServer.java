/*
 * Stand-in for the game server the client connects to. The real server is not rebuilt; this one
 * listens on this machine (loopback only) and speaks the client's wire format
 * (org.garbefen.garbefen.shared.Protocol): accounts from a settings file and guest logins, rooms
 * with chat (one may be moderated), challenges that become go games played move by move with
 * scoring and a result, demonstrations edited by their owner, private conversations, messages
 * left for users who are away, friends groups, user details, the global game lists, automatch,
 * and lectures played back with their moves and voice.
 */
package org.garbefen.garbefen.server.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.logging.Logger;

import com.fenletro.shared.KGameType;
import com.fenletro.shared.KProposal;
import com.fenletro.shared.KRole;

import org.garbefen.go.Rules;
import org.garbefen.go.sgf.FileIo;
import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.shared.Avatars;
import org.garbefen.garbefen.shared.ChatMode;
import org.garbefen.garbefen.shared.ClientType;
import org.garbefen.garbefen.shared.Friend;
import org.garbefen.garbefen.shared.GameContainers;
import org.garbefen.garbefen.shared.GameType;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.Subscription;
import org.garbefen.garbefen.shared.User;

/**
 * The stand-in server. Settings (a properties file, see accounts.properties beside this class):
 * <pre>
 * account.NAME = PASSWORD RANK [auth=LEVEL] [subscribed] [robot] [helpful]
 * room.N = NAME          (room.0 is where users enter; N from 0 up)
 * room.N.mode = MODERATED | QUIET | NORMAL
 * idleWarning = MINUTES  (a warning after this long without a message; 0 never)
 * idleLimit = MINUTES    (logged out after this long; 0 never)
 * </pre>
 * RANK is like 4k, 2d, 1p, or - for none. All state is kept in memory and guarded by the
 * server's lock.
 */
public class GameServer {
    private static final Logger LOG = Logger.getLogger(GameServer.class.getName());
    private static final long DAY = 24L * 60 * 60 * 1000;

    private ServerSocket serverSocket;
    private final HashMap<Integer, SChannel> channels = new HashMap<Integer, SChannel>();
    private int nextChannelId = 1;
    private long lastSummaryId = 0;
    private final LinkedHashMap<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final ArrayList<SRoom> rooms = new ArrayList<SRoom>();
    private final LinkedHashMap<String, Session> online = new LinkedHashMap<String, Session>();
    private final ArrayList<SGame> games = new ArrayList<SGame>();
    private final TreeMap<Long, Lecture> lectures = new TreeMap<Long, Lecture>();
    /** Users waiting for automatch, with the kind of game they want. */
    private final LinkedHashMap<Session, GameType> seekers = new LinkedHashMap<Session, GameType>();
    private final long idleWarning;
    private final long idleLimit;
    private final Random ids = new Random();
    private volatile boolean stopped = false;

    /**
     * @param settings Accounts, rooms and timeouts (see the class comment)
     */
    public GameServer(Properties settings) {
        KGameType.init();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("account."))
                addAccount(key.substring(8), settings.getProperty(key).trim().split("\\s+"));
        }
        for (int n = 0; settings.getProperty("room." + n) != null; ++n) {
            String mode = settings.getProperty("room." + n + ".mode", "NORMAL").trim();
            rooms.add(new SRoom(this, settings.getProperty("room." + n).trim(),
                ChatMode.valueOf(mode)));
        }
        if (rooms.isEmpty())
            rooms.add(new SRoom(this, "Lobby", ChatMode.NORMAL));
        idleWarning = Long.parseLong(settings.getProperty("idleWarning", "30").trim()) * 60000;
        idleLimit = Long.parseLong(settings.getProperty("idleLimit", "60").trim()) * 60000;
        recordLectures();
    }

    private void addAccount(String name, String[] fields) {
        if (!User.nameValid(name) || fields.length < 2)
            throw new IllegalArgumentException("Bad account line for " + name);
        int auth = 0, flags = User.FLAG_RANK_WANTED;
        boolean subscribed = false;
        for (int i = 2; i < fields.length; ++i) {
            if (fields[i].startsWith("auth="))
                auth = Integer.parseInt(fields[i].substring(5));
            else if (fields[i].equals("subscribed"))
                subscribed = true;
            else if (fields[i].equals("robot"))
                flags |= User.FLAG_ROBOT;
            else if (fields[i].equals("helpful"))
                flags |= User.FLAG_HELPFUL;
        }
        if (subscribed)
            flags |= User.FLAG_SUBSCRIBED;
        Account a = new Account(new User(name, auth, parseRank(fields[1]), flags), fields[0]);
        if (subscribed) {
            long now = System.currentTimeMillis();
            a.subscriptions.add(new Subscription(now - 400 * DAY, now + 365 * DAY));
        }
        accounts.put(User.canonName(name), a);
    }

    /** "4k" to 27, "2d" to 32, "1p" to 40, "-" to none. */
    static int parseRank(String text) {
        if (text.equals("-"))
            return User.RANK_NONE;
        int n = Integer.parseInt(text.substring(0, text.length() - 1));
        switch (text.charAt(text.length() - 1)) {
        case 'k':
            return User.RANK_1K + 1 - n;
        case 'd':
            return User.RANK_1K + n;
        case 'p':
            return User.RANK_9D + n;
        default:
            throw new IllegalArgumentException("Bad rank " + text);
        }
    }

    static String rankText(int rank) {
        if (rank <= User.RANK_1K)
            return (User.RANK_1K + 1 - rank) + "k";
        if (rank <= User.RANK_9D)
            return (rank - User.RANK_1K) + "d";
        return (rank - User.RANK_9D) + "p";
    }

    /** Record the lectures: two this month and one before, one of them for subscribers only. */
    private void recordLectures() {
        long now = System.currentTimeMillis() / 1000 * 1000;
        User teacher = new User("Sensei", 0, parseRank("5d"), 0);
        long[] when = {now - 2 * 60 * 60 * 1000, now - 3 * DAY, now - 35 * DAY};
        for (int i = 0; i < when.length; ++i) {
            Lecture l = new Lecture(when[i], i == 1, teacher,
                new User("Shusaku", 0, parseRank("7d"), 0),
                new User("Gennan", 0, parseRank("8d"), 0), 12 + 4 * i, when[i]);
            lectures.put(l.id, l);
        }
    }

    // ------------------------------------------------------------------
    // Starting and stopping
    // ------------------------------------------------------------------

    /** Listen on the port (0 picks a free one) of the loopback address, on a thread of its own. */
    public void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "standin acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
        Thread idler = new Thread(this::idleLoop, "standin idle check");
        idler.setDaemon(true);
        idler.start();
        LOG.info("Stand-in game server listening on " + serverSocket.getLocalSocketAddress());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * @return the record of the game whose KGameSummary.getFileName() is fileName, as SGF, or
     *     null if there is none
     */
    synchronized byte[] gameRecord(String fileName) throws IOException {
        for (SGame g : games) {
            if (g.summary().getFileName().equals(fileName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                new FileIo(g.tree).save(out);
                return out.toByteArray();
            }
        }
        return null;
    }

    /** Stop listening and close every connection. */
    public void stop() {
        stopped = true;
        try {
            serverSocket.close();
        } catch (IOException excep) {
            // Closed anyway.
        }
        synchronized (this) {
            for (Session s : new ArrayList<Session>(online.values()))
                s.close();
            notifyAll();
        }
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                new Session(this, socket).start();
            } catch (IOException excep) {
                if (!stopped)
                    LOG.warning("standin: accept failed: " + excep);
            }
        }
    }

    private void idleLoop() {
        synchronized (this) {
            while (!stopped) {
                long now = System.currentTimeMillis();
                for (Session s : new ArrayList<Session>(online.values())) {
                    long idle = now - s.lastActivity;
                    if (idleLimit > 0 && idle >= idleLimit) {
                        endSession(s, "You were idle too long and have been logged out.");
                    } else if (idleWarning > 0 && idle >= idleWarning && !s.idleWarned) {
                        s.idleWarned = true;
                        s.send(new Out(Protocol.S_IDLE_WARNING));
                    }
                }
                try {
                    wait(1000);
                } catch (InterruptedException excep) {
                    return;
                }
            }
        }
    }

    /**
     * Start the stand-in: [-port N] [-files N] [-settings FILE]. The port defaults to Config
     * defaultPort, the file host's (FileHost) to the port of Config fileHost, the settings to
     * accounts.properties beside this source file (the motd files are beside it too).
     */
    public static void main(String[] args) throws IOException {
        int port = Config.getInt("defaultPort");
        String fileHost = Config.get("fileHost");
        int filePort = Integer.parseInt(fileHost.substring(fileHost.lastIndexOf(':') + 1));
        String file = "stubs/org/garbefen/garbefen/server/standin/accounts.properties";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("-port"))
                port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("-files"))
                filePort = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("-settings"))
                file = args[i + 1];
            else
                throw new IllegalArgumentException(
                    "Usage: GameServer [-port N] [-files N] [-settings FILE]");
        }
        Properties settings = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        GameServer server = new GameServer(settings);
        server.start(port);
        System.out.println("Stand-in game server on localhost:" + port + " (settings " + file
            + ")");
        // The message of the day, the ad and the game records (Config fileHost); -files 0: none.
        if (filePort > 0) {
            try {
                new FileHost(server, new File(file).getAbsoluteFile().getParentFile())
                    .start(filePort);
                System.out.println("Stand-in file host on localhost:" + filePort);
            } catch (IOException excep) {
                LOG.warning("standin: no file host on port " + filePort + ": " + excep);
            }
        }
        for (;;) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException excep) {
                return;
            }
        }
    }

    // ------------------------------------------------------------------
    // Bookkeeping for the channels
    // ------------------------------------------------------------------

    int register(SChannel c) {
        int id = nextChannelId++;
        channels.put(id, c);
        return id;
    }

    void unregister(SChannel c) {
        channels.remove(c.id);
    }

    long newSummaryId() {
        lastSummaryId = Math.max(lastSummaryId + 1, System.currentTimeMillis());
        return lastSummaryId;
    }

    /** Bring every list and the members of an entry up to date after it changed. */
    void entryChanged(SEntry e) {
        if (!channels.containsKey(e.id))
            return;
        for (SChannel c : new ArrayList<SChannel>(channels.values()))
            if (c instanceof SContainer)
                ((SContainer) c).update(e);
        Out o = new Out(Protocol.S_GAME_ENTRY).i(-1);
        e.writeEntry(o);
        e.sendAll(o);
    }

    /** An entry is gone: its members leave, the lists drop it, every user is told. */
    void entryGone(SEntry e) {
        for (Session m : new ArrayList<Session>(e.members)) {
            e.members.remove(m);
            m.channels.remove(e);
            m.send(new Out(Protocol.S_UNJOINED).i(e.id));
        }
        for (SContainer c : new ArrayList<SContainer>(e.containers))
            c.remove(e);
        unregister(e);
        Out gone = new Out(Protocol.S_GAME_GONE).i(e.id);
        for (Session s : online.values())
            s.send(gone);
    }

    /** A session's connection ended: it leaves everything. */
    void sessionGone(Session s) {
        if (!s.loggedIn)
            return;
        s.loggedIn = false;
        seekers.remove(s);
        for (SChannel c : new ArrayList<SChannel>(s.channels))
            c.leave(s);
        if (online.get(s.user.canonName()) == s)
            online.remove(s.user.canonName());
        if (s.account != null)
            s.account.lastOn = System.currentTimeMillis();
    }

    private void endSession(Session s, String reason) {
        s.send(new Out(Protocol.S_LOGIN_FAILED).s(reason));
        sessionGone(s);
        s.close();
    }

    /** The user the server knows by this name (online or with an account), or null. */
    private User knownUser(String name) {
        String canon = User.canonName(name);
        Session s = online.get(canon);
        if (s != null)
            return s.user;
        Account a = accounts.get(canon);
        return a == null ? null : a.user;
    }

    private static void message(Session s, int kind, String text) {
        s.send(new Out(Protocol.S_MESSAGE).by(kind).s(text));
    }

    private static void error(Session s, String text) {
        if (text != null)
            message(s, 14, text);
    }

    // ------------------------------------------------------------------
    // Messages
    // ------------------------------------------------------------------

    /** Handle one message of a session, under the server's lock. */
    void handle(Session s, int type, DataInputStream in) throws IOException {
        if (!s.loggedIn) {
            if (type == Protocol.C_LOGIN)
                login(s, in);
            else
                s.close();
            return;
        }
        switch (type) {
        case Protocol.C_KEEP_ALIVE:
            break;
        case Protocol.C_LOGOUT:
            sessionGone(s);
            s.close();
            break;
        case Protocol.C_SYNC:
            s.send(new Out(Protocol.S_SYNC_DONE).i(in.readInt()));
            break;
        case Protocol.C_JOIN:
            join(s, channels.get(in.readInt()));
            break;
        case Protocol.C_UNJOIN: {
            SChannel c = channels.get(in.readInt());
            if (c != null)
                c.leave(s);
            break;
        }
        case Protocol.C_CHAT:
            chat(s, channels.get(in.readInt()), in.readUTF(), in.readBoolean(), in.readBoolean());
            break;
        case Protocol.C_MODERATED_CHAT: {
            SChannel c = channels.get(in.readInt());
            String name = in.readUTF();
            String text = in.readUTF();
            User u = knownUser(name);
            if (c != null && c.members.contains(s) && c.isOwner(s) && u != null)
                c.sendAll(new Out(Protocol.S_CHAT).i(c.id).b(true).u(u).s(text).b(false).b(false));
            break;
        }
        case Protocol.C_NEW_GAME:
            newGame(s, in);
            break;
        case Protocol.C_GAME_MOVE: {
            SGame g = game(s, in.readInt());
            int x = in.readShort(), y = in.readShort();
            if (g != null)
                refused(s, g.move(s, x, y));
            break;
        }
        case Protocol.C_GAME_RESIGN: {
            SGame g = game(s, in.readInt());
            if (g != null)
                refused(s, g.resign(s));
            break;
        }
        case Protocol.C_GAME_MARK_LIFE: {
            SGame g = game(s, in.readInt());
            int x = in.readShort(), y = in.readShort();
            boolean alive = in.readBoolean();
            if (g != null)
                refused(s, g.markLife(s, x, y, alive));
            break;
        }
        case Protocol.C_GAME_DONE: {
            SGame g = game(s, in.readInt());
            if (g != null)
                refused(s, g.done(s));
            break;
        }
        case Protocol.C_GAME_EDIT: {
            SGame g = game(s, in.readInt());
            if (g != null)
                error(s, g.edit(s, Protocol.readSgfEvent(in)));
            break;
        }
        case Protocol.C_ADD_ACCESS:
        case Protocol.C_REMOVE_ACCESS:
            access(s, game(s, in.readInt()), in.readUTF(), type == Protocol.C_ADD_ACCESS);
            break;
        case Protocol.C_SET_ROLES:
            setRoles(s, in);
            break;
        case Protocol.C_SET_FLAG:
            setFlag(s, channels.get(in.readInt()), in.readByte(), in.readBoolean());
            break;
        case Protocol.C_DELETE_GAME: {
            SChannel c = channels.get(in.readInt());
            if (c instanceof SEntry && (s.user.getAuthLevel() >= 4 || ((SEntry) c).isOwner(s)))
                entryGone((SEntry) c);
            else
                error(s, "You may not delete that game.");
            break;
        }
        case Protocol.C_CHALLENGE_SUBMIT:
        case Protocol.C_CHALLENGE_PROPOSAL:
        case Protocol.C_CHALLENGE_ACCEPT:
        case Protocol.C_CHALLENGE_DECLINE:
            challenge(s, type, in);
            break;
        case Protocol.C_CONVO_REQ:
            convo(s, in.readUTF(), in.readInt());
            break;
        case Protocol.C_CONVO_NO_CHATS: {
            SChannel c = channels.get(in.readInt());
            if (c instanceof SConvo && c.members.contains(s)) {
                SConvo convo = (SConvo) c;
                message(convo.peerOf(s), 13, s.user.name + " is not taking chats now.");
                convo.close();
            }
            break;
        }
        case Protocol.C_LEAVE_MESSAGE:
            leaveMessage(s, in.readUTF(), in.readUTF(), in.readInt());
            break;
        case Protocol.C_DELETE_MESSAGES:
            if (s.account != null)
                s.account.messages.clear();
            break;
        case Protocol.C_DETAILS_REQ:
            details(s, in.readUTF());
            break;
        case Protocol.C_AVATAR_REQ: {
            // Pictures are kept in memory, for accounts that uploaded one.
            String name = in.readUTF();
            Account a = accounts.get(User.canonName(name));
            s.send(new Out(Protocol.S_AVATAR).s(name)
                .bytes(a == null || a.avatar == null ? new byte[0] : a.avatar));
            break;
        }
        case Protocol.C_AVATAR_UPLOAD: {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            if (s.account == null)
                error(s, "Guests cannot have a picture.");
            else if (data.length > Avatars.MAX_BYTES)
                error(s, "That picture is too large.");
            else
                s.account.avatar = data;
            break;
        }
        case Protocol.C_FRIEND_ADD:
            friendAdd(s, in.readByte(), in.readUTF(), in.readUTF());
            break;
        case Protocol.C_FRIEND_REMOVE: {
            int group = in.readByte();
            String name = in.readUTF();
            if (s.account != null && group >= 0 && group < Friend.GROUP_COUNT
                && s.account.friends.get(group).remove(User.canonName(name)) != null)
                s.send(new Out(Protocol.S_FRIEND_REMOVED).by(group).s(name));
            break;
        }
        case Protocol.C_KEEP_OUT:
            keepOut(s, in.readUTF(), in.readInt(), in.readUTF());
            break;
        case Protocol.C_PLAYBACK_LIST_REQ:
            playbackList(s, in.readLong(), in.readLong());
            break;
        case Protocol.C_PLAYBACK_START:
            playbackStart(s, lectures.get(in.readLong()));
            break;
        case Protocol.C_PLAYBACK_SET: {
            SChannel c = channels.get(in.readInt());
            float speed = in.readFloat();
            long pos = in.readLong();
            if (c instanceof SPlayback && c.members.contains(s))
                ((SPlayback) c).set(speed, pos);
            break;
        }
        case Protocol.C_GLOBAL_LIST_REQ: {
            GameContainers kind = GameContainers.read(in);
            SList list = new SList(this, kind, s);
            list.join(s);
            for (SChannel c : new ArrayList<SChannel>(channels.values()))
                if (c instanceof SEntry)
                    list.update((SEntry) c);
            break;
        }
        case Protocol.C_JOIN_GAME_ID: {
            long id = in.readLong();
            for (SGame g : games)
                if (g.summaryId == id && channels.containsKey(g.id))
                    join(s, g);
            break;
        }
        case Protocol.C_AUTOMATCH_CREATE:
            automatch(s, GameType.read(in), in.readShort());
            break;
        case Protocol.C_AUTOMATCH_CANCEL:
            seekers.remove(s);
            s.send(new Out(Protocol.S_AUTOMATCH_STATUS).b(false));
            break;
        case Protocol.C_TAGS_REQ:
            // Tags are not kept here: every account has none.
            s.send(new Out(Protocol.S_TAGS).sh(0));
            break;
        default:
            throw new IOException("Unknown message " + type);
        }
    }

    private void refused(Session s, String why) {
        if (why != null)
            message(s, 13, why);
    }

    private SGame game(Session s, int id) {
        SChannel c = channels.get(id);
        if (c instanceof SGame && c.members.contains(s))
            return (SGame) c;
        return null;
    }

    private void login(Session s, DataInputStream in) throws IOException {
        String name = in.readUTF();
        boolean guest = in.readBoolean();
        String password = guest ? null : in.readUTF();
        ClientType.read(in);
        long clientId = in.readLong();
        String canon = User.canonName(name);
        Account account = accounts.get(canon);
        String failure = null;
        if (!User.nameValid(name))
            failure = "\"" + name + "\" is not a valid name.";
        else if (guest && account != null)
            failure = "The name \"" + name + "\" belongs to an account. Give its password, "
                + "or pick another name to log in as a guest.";
        else if (guest && online.containsKey(canon))
            failure = "A guest named \"" + name + "\" is logged in already.";
        else if (!guest && account == null)
            failure = "There is no account named \"" + name + "\".";
        else if (!guest && !account.password.equals(password))
            failure = "Wrong password for \"" + name + "\".";
        else if (account != null && account.keptOutUntil > System.currentTimeMillis())
            failure = "You may not log in for a while.";
        if (failure != null) {
            s.send(new Out(Protocol.S_LOGIN_FAILED).s(failure));
            s.close();
            return;
        }
        Session old = online.get(canon);
        if (old != null)
            endSession(old, "You have logged in from somewhere else.");
        s.account = account;
        s.user = account != null ? account.user
            : new User(name, 0, User.RANK_NONE, User.FLAG_GUEST);
        s.loggedIn = true;
        online.put(canon, s);

        Out ok = new Out(Protocol.S_LOGIN_OK).u(s.user);
        List<Subscription> subs = account == null ? new ArrayList<Subscription>()
            : account.subscriptions;
        ok.sh(subs.size());
        for (Subscription sub : subs)
            ok.l(sub.start).l(sub.end);
        s.send(ok);
        if (clientId == 0)
            s.send(new Out(Protocol.S_CLIENT_ID).l(ids.nextLong() & Long.MAX_VALUE | 1));
        for (int g = 0; g < Friend.GROUP_COUNT; ++g) {
            Out o = new Out(Protocol.S_FRIENDS).by(g);
            Map<String, String> group = account == null ? new HashMap<String, String>()
                : account.friends.get(g);
            ArrayList<User> known = new ArrayList<User>();
            ArrayList<String> notes = new ArrayList<String>();
            for (Map.Entry<String, String> f : group.entrySet()) {
                User u = knownUser(f.getKey());
                if (u != null) {
                    known.add(u);
                    notes.add(f.getValue());
                }
            }
            o.sh(known.size());
            for (int i = 0; i < known.size(); ++i)
                o.u(known.get(i)).s(notes.get(i));
            s.send(o);
        }
        for (SRoom room : rooms)
            s.send(new Out(Protocol.S_ROOM).i(room.id).s(room.name));
        rooms.get(0).join(s);
        if (account != null && !account.messages.isEmpty()) {
            Out o = new Out(Protocol.S_STORED_MESSAGES).sh(account.messages.size());
            for (Account.Stored m : account.messages)
                o.u(m.sender).l(m.date).s(m.text);
            s.send(o);
        }
    }

    private void join(Session s, SChannel c) {
        if (c == null || c instanceof SConvo || c instanceof SDetails || c instanceof SList
            || c instanceof SPlayback)
            return;
        if (c.refuse(s) != null) {
            s.send(new Out(Protocol.S_CHANNEL_REFUSED).i(c.id).b(false));
            return;
        }
        c.join(s);
    }

    private void chat(Session s, SChannel c, String text, boolean announce, boolean toAll) {
        if (c == null || !c.members.contains(s) || text.isEmpty())
            return;
        if (text.length() > 1000) {
            error(s, "That chat is too long.");
            return;
        }
        if (announce) {
            if (s.user.getAuthLevel() < 3 && !(c instanceof SRoom && c.isOwner(s))) {
                error(s, "You may not make announcements.");
            } else if (toAll) {
                for (Session o : online.values())
                    o.send(new Out(Protocol.S_ANNOUNCE).s(s.user.name + ": " + text));
            } else {
                c.sendAll(new Out(Protocol.S_CHAT).i(c.id).b(true).u(s.user).s(text).b(true)
                    .b(false));
            }
            return;
        }
        if (c instanceof SConvo) {
            SConvo convo = (SConvo) c;
            Session peer = convo.peerOf(s);
            if (peer.isClosed() || !online.containsValue(peer)) {
                error(s, peer.user.name + " is not logged in.");
                return;
            }
            if (!convo.members.contains(peer))
                convo.join(peer);
        }
        boolean moderated = c instanceof SRoom && ((SRoom) c).chatMode == ChatMode.MODERATED
            && !c.isOwner(s);
        boolean quiet = c instanceof SRoom && ((SRoom) c).chatMode == ChatMode.QUIET
            && s.user.isGuest();
        if (quiet) {
            error(s, "Guests may not chat in this room.");
            return;
        }
        Out o = new Out(Protocol.S_CHAT).i(c.id).b(true).u(s.user).s(text).b(false).b(moderated);
        for (Session m : c.members)
            if (!moderated || c.isOwner(m) || m == s)
                m.send(o);
    }

    private void newGame(Session s, DataInputStream in) throws IOException {
        SChannel c = channels.get(in.readInt());
        int req = in.readInt();
        boolean immediate = in.readBoolean();
        String text = in.readUTF();
        SProposal prop = SProposal.read(in, u -> knownUser(u.name));
        String failure = null;
        if (!(c instanceof SRoom) || !c.members.contains(s))
            failure = "You are not in that room.";
        else if (prop.getRole(s.user.name) == null)
            failure = "You must take a place in the game you start.";
        else if (immediate && !prop.getGameType().isEditable())
            failure = "This kind of game needs an opponent.";
        else if (prop.getGameType() == KGameType.RANKED && s.user.isGuest())
            failure = "Guests may not play ranked games.";
        if (failure != null) {
            s.send(new Out(Protocol.S_REQUEST_FAILED).i(req).s(failure));
            return;
        }
        SRoom room = (SRoom) c;
        SEntry entry;
        if (immediate) {
            entry = startGame(room, prop, s.user);
        } else {
            entry = new SChallenge(this, room, s, prop, text);
            entryChanged(entry);
        }
        entry.join(s);
        s.send(new Out(Protocol.S_REQUEST_DONE).i(req).i(entry.id));
    }

    /** Start a game on the proposal's terms, owned by owner, listed in the room. */
    private SGame startGame(SRoom room, SProposal prop, User owner) {
        SGame g = new SGame(this, room, prop.getGameType(), prop.getRules());
        g.players.put(prop.getGameType().owner, owner);
        for (KProposal.KUserRole<User> ur : prop.getUserRoles())
            if (ur.getUser() != null)
                g.players.put(ur.getRole(), ur.getUser());
        if (prop.isPrivate())
            g.flags |= SEntry.PRIVATE;
        g.namePlayers();
        games.add(g);
        entryChanged(g);
        return g;
    }

    private void challenge(Session s, int type, DataInputStream in) throws IOException {
        SChannel c = channels.get(in.readInt());
        if (!(c instanceof SChallenge) || !c.members.contains(s))
            return;
        SChallenge chal = (SChallenge) c;
        if (type == Protocol.C_CHALLENGE_DECLINE) {
            String name = in.readUTF();
            if (s != chal.creator)
                return;
            for (Session m : new ArrayList<Session>(chal.members)) {
                if (m != s && m.user.canonName().equals(User.canonName(name))) {
                    message(m, 13, s.user.name + " declined your offer to play.");
                    chal.leave(m);
                }
            }
            return;
        }
        SProposal prop = SProposal.read(in, u -> knownUser(u.name));
        if (prop.getGameType() != chal.type) {
            error(s, "The kind of game of a challenge cannot change.");
            return;
        }
        switch (type) {
        case Protocol.C_CHALLENGE_SUBMIT:
            if (s == chal.creator || prop.getRole(s.user.name) == null) {
                error(s, "Take a place in the game to submit.");
                return;
            }
            chal.submissions.put(s.user.canonName(), prop);
            chal.sendState();
            break;
        case Protocol.C_CHALLENGE_PROPOSAL:
            if (s != chal.creator)
                return;
            chal.setProposal(prop);
            chal.submissions.clear();
            chal.sendState();
            entryChanged(chal);
            break;
        default: {
            if (s != chal.creator)
                return;
            if (!prop.isComplete() || prop.getRole(s.user.name) == null) {
                error(s, "Every place of the game needs a different player, you among them.");
                return;
            }
            ArrayList<Session> players = new ArrayList<Session>();
            for (KProposal.KUserRole<User> ur : prop.getUserRoles()) {
                Session p = online.get(ur.getUser().canonName());
                if (p == null || (p != s && (!chal.members.contains(p)
                    || !chal.submissions.containsKey(p.user.canonName())))) {
                    error(s, ur.getUser().name + " has not offered to play.");
                    return;
                }
                if (!players.contains(p))
                    players.add(p);
            }
            SGame g = startGame(chal.room, prop, s.user);
            entryGone(chal);
            for (Session p : players)
                g.join(p);
            break;
        }
        }
    }

    private void access(Session s, SGame g, String name, boolean add) {
        if (g == null || !g.isOwner(s)) {
            if (g != null)
                error(s, "Only the owner of the game may change who may join it.");
            return;
        }
        User u = knownUser(name);
        if (add && u == null) {
            g.sendAll(new Out(Protocol.S_ACCESS_FAILED).i(g.id).s(name));
            return;
        }
        if (add)
            g.access.put(u.canonName(), u);
        else
            g.access.remove(User.canonName(name));
        Out o = new Out(Protocol.S_ACCESS_LIST).i(g.id).sh(g.access.size());
        for (User a : g.access.values())
            o.u(a);
        g.sendAll(o);
    }

    private void setRoles(Session s, DataInputStream in) throws IOException {
        SGame g = game(s, in.readInt());
        int n = in.readByte();
        String[] names = new String[n];
        Role[] roles = new Role[n];
        for (int i = 0; i < n; ++i) {
            names[i] = in.readUTF();
            roles[i] = Role.read(in);
        }
        if (g == null || !g.isOwner(s) || !g.type.isEditable()) {
            error(s, "Only the owner of a demonstration or review may set its players.");
            return;
        }
        for (int i = 0; i < n; ++i) {
            User u = knownUser(names[i]);
            if (u == null) {
                error(s, "There is no user named \"" + names[i] + "\".");
                return;
            }
            if (roles[i] != g.type.owner && !g.type.isMainRole(roles[i])) {
                error(s, "That role is not part of this game.");
                return;
            }
        }
        for (int i = 0; i < n; ++i)
            g.players.put(roles[i], knownUser(names[i]));
        entryChanged(g);
    }

    private void setFlag(Session s, SChannel c, int flag, boolean value) {
        int needed = flag == Protocol.FLAG_EVENT ? 3 : 4;
        if (!(c instanceof SEntry) || s.user.getAuthLevel() < needed) {
            error(s, "You may not change that.");
            return;
        }
        int bit = flag == Protocol.FLAG_EVENT ? SEntry.EVENT
            : flag == Protocol.FLAG_RECORDED ? SEntry.RECORDED : SEntry.SUBSCRIBERS_ONLY;
        SEntry e = (SEntry) c;
        e.flags = value ? e.flags | bit : e.flags & ~bit;
        entryChanged(e);
    }

    private void convo(Session s, String name, int req) {
        Session peer = online.get(User.canonName(name));
        if (peer == null || peer == s) {
            s.send(new Out(Protocol.S_REQUEST_FAILED).i(req).s(peer == s
                ? "You cannot talk to yourself." : name + " is not logged in."));
            return;
        }
        for (SChannel c : channels.values()) {
            if (c instanceof SConvo) {
                SConvo convo = (SConvo) c;
                if ((convo.a == s && convo.b == peer) || (convo.a == peer && convo.b == s)) {
                    convo.requests.put(s, req);
                    convo.join(s);
                    return;
                }
            }
        }
        SConvo convo = new SConvo(this, s, peer);
        convo.requests.put(s, req);
        convo.join(s);
        convo.join(peer);
    }

    private void leaveMessage(Session s, String name, String text, int req) {
        Account to = accounts.get(User.canonName(name));
        int result;
        if (to == null)
            result = Protocol.MSG_NO_SUCH_USER;
        else if (online.containsKey(to.user.canonName()))
            result = Protocol.MSG_USER_ONLINE;
        else if (s.account == null || text.isEmpty() || text.length() > 1000)
            result = Protocol.MSG_REFUSED;
        else {
            to.messages.add(new Account.Stored(s.user, System.currentTimeMillis(), text));
            result = Protocol.MSG_LEFT;
        }
        s.send(new Out(Protocol.S_MESSAGE_LEFT).i(req).by(result));
    }

    private void details(Session s, String name) {
        User u = knownUser(name);
        if (u == null) {
            error(s, "There is no user named \"" + name + "\".");
            return;
        }
        Account a = accounts.get(u.canonName());
        boolean isOnline = online.containsKey(u.canonName());
        ArrayList<SGame> played = new ArrayList<SGame>();
        for (int i = games.size() - 1; i >= 0 && played.size() < 20; --i) {
            SGame g = games.get(i);
            for (User p : g.players.values())
                if (p.canonName().equals(u.canonName())) {
                    played.add(g);
                    break;
                }
        }
        long lastOn = isOnline ? System.currentTimeMillis() : a == null ? 0 : a.lastOn;
        new SDetails(this, u, a == null ? "" : a.info, isOnline, lastOn, played).join(s);
    }

    private void friendAdd(Session s, int group, String name, String notes) {
        User u = knownUser(name);
        if (s.account == null || group < 0 || group >= Friend.GROUP_COUNT) {
            error(s, "Guests have no friends groups.");
        } else if (u == null) {
            error(s, "There is no user named \"" + name + "\".");
        } else {
            s.account.friends.get(group).put(u.canonName(), notes);
            s.send(new Out(Protocol.S_FRIEND_ADDED).by(group).u(u).s(notes));
            // A new fan sees the games of the user in the fans list.
            if (group == Friend.FAN)
                for (SChannel c : new ArrayList<SChannel>(channels.values()))
                    if (c instanceof SEntry)
                        entryChanged((SEntry) c);
        }
    }

    private void keepOut(Session s, String name, int seconds, String reason) {
        if (s.user.getAuthLevel() < 3) {
            error(s, "Only administrators may keep users out.");
            return;
        }
        Account a = accounts.get(User.canonName(name));
        if (a != null)
            a.keptOutUntil = System.currentTimeMillis() + seconds * 1000L;
        Session target = online.get(User.canonName(name));
        if (target != null)
            endSession(target, "You have been logged out by " + s.user.name + ": " + reason);
        else if (a == null)
            error(s, "There is no user named \"" + name + "\".");
    }

    private void playbackList(Session s, long start, long end) {
        Map<Long, Lecture> range = lectures.subMap(start, end);
        Out o = new Out(Protocol.S_PLAYBACK_LIST).l(start).l(end).sh(range.size());
        try {
            for (Lecture l : range.values()) {
                o.l(l.id).b(l.subscribersOnly);
                l.summary.write(o);
            }
        } catch (IOException excep) {
            throw new IllegalStateException(excep);
        }
        s.send(o);
    }

    private void playbackStart(Session s, Lecture lecture) {
        if (lecture == null) {
            error(s, "There is no such lecture.");
        } else if (lecture.subscribersOnly && s.user.getAuthLevel() < 4
            && (s.account == null || !s.account.isSubscribed(lecture.id))) {
            error(s, "Only subscribers may watch this lecture.");
        } else {
            new SPlayback(this, lecture).join(s);
        }
    }

    private void automatch(Session s, GameType type, int rankGuess) {
        if (type != KGameType.FREE && type != KGameType.RANKED) {
            error(s, "Automatch plays free and ranked games only.");
            return;
        }
        if (type == KGameType.RANKED && s.user.isGuest()) {
            error(s, "Guests may not play ranked games.");
            return;
        }
        for (Map.Entry<Session, GameType> e : seekers.entrySet()) {
            Session other = e.getKey();
            if (other != s && e.getValue() == type) {
                seekers.remove(other);
                seekers.remove(s);
                // The stronger player takes white.
                boolean sWhite = s.user.getRank() >= other.user.getRank();
                SProposal prop = new SProposal(type);
                prop.getRules().setKomi(6.5f);
                prop.getUserRole(KRole.WHITE).setUser(sWhite ? s.user : other.user);
                prop.getUserRole(KRole.BLACK).setUser(sWhite ? other.user : s.user);
                SGame g = startGame(rooms.get(0), prop, s.user);
                for (Session p : new Session[] {s, other}) {
                    p.send(new Out(Protocol.S_AUTOMATCH_STATUS).b(false));
                    g.join(p);
                }
                return;
            }
        }
        seekers.put(s, type);
        s.send(new Out(Protocol.S_AUTOMATCH_STATUS).b(true));
    }
}
