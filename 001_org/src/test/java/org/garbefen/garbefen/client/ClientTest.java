package org.garbefen.garbefen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import com.fenletro.client.KCBundle;
import com.fenletro.client.KCGame;
import com.fenletro.client.KCProposal;
import com.fenletro.client.KClient;
import com.fenletro.shared.KGameSummary;
import com.fenletro.shared.KGameType;
import com.fenletro.shared.KRole;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.Rules;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.SgfEvent;
import org.garbefen.go.sgf.Tree;
import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.server.standin.GameServer;
import org.garbefen.garbefen.shared.ClientType;
import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;

/**
 * The client against the stand-in game server over TCP on this machine: login, rooms and chat,
 * challenges and games with the go rules, messages left for users who are away, playbacks.
 */
@Timeout(30)
class ClientTest {
    /**
     * Started once and shared by every test, so what a test leaves on the server, such as stored
     * messages, is seen by later tests.
     */
    private static GameServer server;

    @BeforeAll
    static void startServer() throws Exception {
        // The bundle is set before any client exists; the score test formats through
        // IBundle.get().
        IBundle.set(new KCBundle("org.garbefen.cgoban.res.Res", Locale.US, false));
        Properties settings = new Properties();
        // Each account value is the password, then the rank; the chat test sees alpha as "alpha
        // [4k]".
        settings.setProperty("account.alpha", "alpha1 4k");
        settings.setProperty("account.bravo", "bravo1 2d");
        settings.setProperty("account.charlie", "charlie1 15k");
        settings.setProperty("room.0", "Lobby");
        server = new GameServer(settings);
        // Clients connect to the port read back with getPort, not a fixed one.
        server.start(0);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    /**
     * One logged-in client: its work runs on one thread (as the GUI's runs on the Swing thread),
     * and every event of the client and of the channels it meets is kept.
     */
    private static class Conn implements EventListener {
        /**
         * The ConnMutex below hands the client's jobs to this thread, and run and on queue onto it
         * too, so test work is ordered with the client's own.
         */
        final ExecutorService thread = Executors.newSingleThreadExecutor();
        /**
         * handleEvent appends and await reads under the same Conn monitor.
         */
        final List<Event> events = new ArrayList<Event>();
        final KClient client;
        /**
         * Index into events where await starts looking; set by mark.
         */
        int mark = 0;

        Conn(String name, String password) {
            // runSynchronized queues every job onto the single thread, and go and close do
            // nothing.
            ConnMutex mutex = new ConnMutex() {
                public void go() {}
                public void runSynchronized(Runnable r) { thread.execute(r); }
                public void close() {}
            };
            client = new KClient(name, password, ClientType.STANDALONE, 0, mutex,
                new SocketConnector(Config.get("defaultHost"), server.getPort()));
            // The listener is added before go() is called, so events raised from go() onward are
            // recorded.
            client.addListener(this);
            client.go();
        }

        public synchronized void handleEvent(Event e) {
            events.add(e);
            // Follow the channels the client tells of.
            if (e.arg instanceof CChannel && e.source == client)
                ((CChannel) e.arg).addListener(this);
            // Wakes any await blocked in wait so it scans the list again.
            notifyAll();
        }

        <T> T on(Callable<T> work) throws Exception {
            // get throws TimeoutException after 10 s, and ExecutionException if the work throws,
            // so either way the test fails.
            return thread.submit(work).get(10, TimeUnit.SECONDS);
        }

        void run(Runnable work) throws Exception {
            thread.submit(work).get(10, TimeUnit.SECONDS);
        }

        /** Events from now on only. */
        synchronized void mark() {
            mark = events.size();
        }

        /**
         * Each time it wakes, it scans from mark and returns the earliest match. wait releases the
         * monitor so handleEvent can add events meanwhile.
         */
        synchronized Event await(String what, Predicate<Event> p) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            for (;;) {
                for (int i = mark; i < events.size(); ++i)
                    if (p.test(events.get(i)))
                        return events.get(i);
                long left = end - System.currentTimeMillis();
                // fail throws, so wait is never called with a time left of zero or less.
                if (left <= 0)
                    fail("No " + what + " among " + events.subList(mark, events.size()));
                wait(left);
            }
        }

        Event await(int type) throws InterruptedException {
            return await("event " + type, e -> e.type == type);
        }

        /**
         * Waits for event 87, the type the refused logins also end with, before stopping the
         * thread, so the client's last jobs still have a thread to run on.
         */
        void close() throws Exception {
            run(client::close);
            await(87);
            thread.shutdown();
        }

        /** For a client the server has already let go. */
        void end() {
            // Only the thread is shut down; the test has already waited for event 87.
            thread.shutdown();
        }
    }

    /**
     * Returns the first event 15 whose source is a CRoom; the server is set up with only the
     * "Lobby" room.
     */
    private static CRoom lobby(Conn c) throws Exception {
        return (CRoom) c.await("room joined",
            e -> e.type == 15 && e.source instanceof CRoom).source;
    }

    @Test
    void chatInTheRoomComesBackAsChatEvent() throws Exception {
        Conn alpha = new Conn("alpha", "alpha1");
        alpha.await(86);
        CRoom room = lobby(alpha);
        assertEquals("Lobby", room.getName());
        assertEquals("alpha", alpha.on(() -> alpha.client.getMe().name));
        alpha.run(() -> room.sendChat("hello, room"));
        CChannel.Chat chat = (CChannel.Chat) alpha.await("chat",
            e -> e.type == 17 && e.source == room).arg;
        assertEquals("hello, room", chat.text);
        assertEquals("alpha [4k]", chat.user.getNameAndRank());
        assertFalse(chat.announcement);
        alpha.close();
    }

    @Test
    void wrongPasswordEndsWithTheReason() throws Exception {
        Conn alpha = new Conn("alpha", "nope");
        Event e = alpha.await(87);
        assertTrue(((String) e.arg).contains("Wrong password"), (String) e.arg);
        assertNull(alpha.client.getMe());
        alpha.end();
        // A guest may not take the name of an account; a new name is fine.
        Conn fake = new Conn("bravo", null);
        assertTrue(((String) fake.await(87).arg).contains("belongs to an account"));
        fake.end();
        Conn guest = new Conn("visitor", null);
        guest.await(86);
        assertTrue(guest.on(() -> guest.client.getMe().isGuest()));
        guest.close();
    }

    /** alpha opens a challenge as white, bravo submits as black, alpha accepts. */
    private static KCGame[] startGame(Conn alpha, Conn bravo, int size, float komi)
            throws Exception {
        CRoom room = lobby(alpha);
        lobby(bravo);
        Rules rules = new Rules(size);
        rules.setKomi(komi);
        // From here on alpha's awaits skip events recorded earlier, so only the new challenge can
        // match.
        alpha.mark();
        alpha.run(() -> {
            KCProposal prop = new KCProposal(KGameType.FREE);
            prop.setRules(rules);
            prop.getUserRole(KRole.WHITE).setUser(alpha.client.getMe());
            room.sendNewGameRequest(prop, "", false, alpha);
        });
        // alpha sees its challenge as event 15 with the challenge as source. bravo learns of it as
        // event 96 with the challenge as arg, matched by id.
        @SuppressWarnings("unchecked")
        CChallenge<KCProposal> alphaChal = (CChallenge<KCProposal>) alpha.await("challenge",
            e -> e.type == 15 && e.source instanceof CChallenge).source;
        @SuppressWarnings("unchecked")
        CChallenge<KCProposal> bravoChal = (CChallenge<KCProposal>) bravo.await("challenge",
            e -> e.type == 96 && e.arg instanceof CChallenge && ((CChallenge<?>) e.arg).id
                == alphaChal.id).arg;
        // bravo joins first and submits only after the join is recorded, sending a copy of the
        // proposal with itself as black.
        bravo.run(bravoChal::sendJoinRequest);
        bravo.await("joined challenge", e -> e.type == 15 && e.source == bravoChal);
        bravo.run(() -> {
            KCProposal prop = bravoChal.getProposal().copy();
            prop.getUserRole(KRole.BLACK).setUser(bravo.client.getMe());
            bravoChal.sendSubmit(prop);
        });
        alpha.await("submission", e -> e.source == alphaChal && e.type == 40
            && alphaChal.getSubmission("bravo") != null);
        alpha.run(() -> alphaChal.sendAccept(alphaChal.getSubmission("bravo")));
        // Each side gets event 15 from a KCGame; the role checks confirm white for alpha and black
        // for bravo.
        KCGame a = (KCGame) alpha.await("game", e -> e.type == 15 && e.source instanceof KCGame)
            .source;
        KCGame b = (KCGame) bravo.await("game", e -> e.type == 15 && e.source instanceof KCGame)
            .source;
        assertEquals(KRole.WHITE, alpha.on(a::getRole));
        assertEquals(KRole.BLACK, bravo.on(b::getRole));
        return new KCGame[] {a, b};
    }

    private static void move(Conn c, KCGame g, int x, int y) throws Exception {
        // A negative x sends a pass, and y is then ignored.
        c.run(() -> g.sendMove(x < 0 ? Loc.PASS : Loc.get(x, y)));
    }

    /** Wait until both sides' records hold this many moves. */
    private static void awaitMoves(Conn c, KCGame g, int moves) throws Exception {
        // The move count is read on c's thread, where the client's state is changed, every 20 ms
        // for up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (c.on(g::getMoveNum) != moves) {
            if (System.currentTimeMillis() > end)
                fail("Still at move " + c.on(g::getMoveNum) + ", not " + moves);
            Thread.sleep(20);
        }
    }

    @Test
    void movesOutOfTurnAndKoRecapturesAreRefused() throws Exception {
        Conn alpha = new Conn("alpha", "alpha1");
        Conn bravo = new Conn("bravo", "bravo1");
        KCGame[] g = startGame(alpha, bravo, 9, 6.5f);
        KCGame w = g[0], b = g[1];

        alpha.mark();
        move(alpha, w, 4, 4);
        // White may not move first; the refusal arrives as event 13 with a text.
        assertTrue(((String) alpha.await(13).arg).contains("not your move"));
        // Black plays the even indexes and white the odd ones. Black ends on (1,0), (0,1), (1,2)
        // and (2,1). White's (1,1) leaves (2,1) with no liberty, and the white stone's only
        // liberty is then (2,1).
        int[][] moves = {{1, 0}, {2, 0}, {0, 1}, {3, 1}, {1, 2}, {2, 2}, {2, 1}, {1, 1}};
        for (int i = 0; i < moves.length; ++i) {
            move(i % 2 == 0 ? bravo : alpha, i % 2 == 0 ? b : w, moves[i][0], moves[i][1]);
            // Waiting for bravo's record to reach each move keeps the next move from being sent
            // out of turn.
            awaitMoves(bravo, b, i + 1);
        }
        // White took the black stone at (2,1); black may not take back at once.
        assertEquals(Game.EMPTY, bravo.on(() -> b.getGoGame().getColor(Loc.get(2, 1))));
        assertEquals(1, bravo.on(() -> b.getGoGame().caps(Game.WHITE)));
        bravo.mark();
        move(bravo, b, 2, 1);
        assertTrue(((String) bravo.await(13).arg).contains("ko"));
        // After a move elsewhere the ko may be taken.
        move(bravo, b, 6, 6);
        awaitMoves(alpha, w, 9);
        move(alpha, w, 7, 7);
        awaitMoves(bravo, b, 10);
        move(bravo, b, 2, 1);
        awaitMoves(alpha, w, 11);
        assertEquals(Game.BLACK, alpha.on(() -> w.getGoGame().getColor(Loc.get(2, 1))));
        assertEquals(Game.EMPTY, alpha.on(() -> w.getGoGame().getColor(Loc.get(1, 1))));
        alpha.close();
        bravo.close();
    }

    @Test
    void scoringNeedsBothDoneAndGivesTheResult() throws Exception {
        Conn alpha = new Conn("alpha", "alpha1");
        Conn bravo = new Conn("bravo", "bravo1");
        // On a 3x3 board with komi 0.5, black plays the centre, then both pass, which starts
        // scoring.
        KCGame[] g = startGame(alpha, bravo, 3, 0.5f);
        KCGame w = g[0], b = g[1];
        move(bravo, b, 1, 1);
        awaitMoves(alpha, w, 1);
        move(alpha, w, -1, -1);
        awaitMoves(bravo, b, 2);
        move(bravo, b, -1, -1);
        alpha.await("scoring", e -> e.source == w && e.type == 40 && w.isScoring());
        // Black owns the 8 empty points; white has the komi.
        assertEquals(8f, alpha.on(() -> w.getGoGame().getScore(Game.BLACK)));
        assertEquals(0.5f, alpha.on(() -> w.getGoGame().getScore(Game.WHITE)));
        alpha.run(w::sendDone);
        alpha.await("white done", e -> e.source == w && e.type == 40 && w.isDoneSent(1));
        assertFalse(alpha.on(w::isOver));
        // Marking the black stone dead gives everything to nobody and undoes white's done.
        alpha.run(() -> w.sendMarkLife(Loc.get(1, 1), false));
        alpha.await("done undone", e -> e.source == w && e.type == 40 && !w.isDoneSent(1)
            && w.getGoGame().getScore(Game.BLACK) == 0);
        alpha.run(() -> w.sendMarkLife(Loc.get(1, 1), true));
        alpha.await("alive again", e -> e.source == w && e.type == 40
            && w.getGoGame().getScore(Game.BLACK) == 8);
        alpha.run(w::sendDone);
        bravo.run(b::sendDone);
        alpha.await("over", e -> e.source == w && e.type == 40 && w.isOver());
        Prop result = alpha.on(() -> w.getTree().root.findProp(Prop.RESULT));
        assertEquals(Prop.RESULT_SCORE, result.getInt());
        // The result is white's 0.5 minus black's 8, giving -7.5. The summary reports the same
        // margin as a black win, "B+7.5".
        assertEquals(-7.5f, result.getFloat());
        alpha.await("finished summary", e -> e.source == w && e.type == 42
            && ((KGameSummary<?>) w.getGameSummary()).isFinished());
        KGameSummary<?> summary = (KGameSummary<?>) alpha.on(w::getGameSummary);
        assertEquals(KRole.BLACK, summary.getWinner());
        assertEquals("B+7.5", IBundle.get().formatScore(summary.getScore()));
        alpha.close();
        bravo.close();
    }

    @Test
    void uploadedDemonstrationIsWatchedAndFollowsItsOwner() throws Exception {
        Conn alpha = new Conn("alpha", "alpha1");
        Conn bravo = new Conn("bravo", "bravo1");
        CRoom room = lobby(alpha);
        lobby(bravo);
        // The root holds 9x9 rules, its child black at (2,2), and that node's child white at
        // (6,6); the active node ends on the last one.
        Tree record = new Tree();
        record.root.add(new Prop(Prop.RULES, new Rules(9)));
        record.setActiveNode(record.addNode(record.root));
        record.add(new Prop(Prop.MOVE, Game.BLACK, Loc.get(2, 2)));
        record.setActiveNode(record.addNode(record.getActiveNode()));
        record.add(new Prop(Prop.MOVE, Game.WHITE, Loc.get(6, 6)));
        alpha.run(() -> {
            KCProposal prop = new KCProposal(KGameType.DEMONSTRATION);
            prop.setUploaded(true);
            prop.setRules(new Rules(9));
            prop.getUserRole(KRole.OWNER).setUser(alpha.client.getMe());
            room.sendNewGameRequest(prop, "", true, alpha);
        });
        KCGame a = (KCGame) alpha.await("demonstration", e -> e.type == 15
            && e.source instanceof KCGame).source;
        CountDownLatch uploaded = new CountDownLatch(1);
        // Upload and sync are queued on alpha's thread in that order. The latch opens when the
        // sync callback runs, and only after that does bravo look for the listing.
        alpha.run(() -> {
            a.sendUpload(record);
            alpha.client.sendSync(uploaded::countDown);
        });
        assertTrue(uploaded.await(10, TimeUnit.SECONDS));
        KCGame b = (KCGame) bravo.await("listed", e -> e.type == 96 && e.arg instanceof KCGame
            && ((KCGame) e.arg).id == a.id).arg;
        bravo.run(b::sendJoinRequest);
        bravo.await("watching", e -> e.type == 15 && e.source == b);
        assertEquals(KRole.OWNER, alpha.on(a::getRole));
        // bravo watches without a role, and its tree shows the record's single branch.
        assertNull(bravo.on(b::getRole));
        assertEquals(1, bravo.on(() -> b.getTree().root.countChildren()));
        // The owner steps to the second move; the watcher's board follows.
        alpha.run(() -> a.getTree().setActiveNode(a.getTree().root.getChild(0).getChild(0)));
        awaitMoves(bravo, b, 2);
        assertEquals(Game.WHITE, bravo.on(() -> b.getGoGame().getColor(Loc.get(6, 6))));
        alpha.close();
        bravo.close();
    }

    @Test
    void messageLeftForAnAbsentUserIsDeliveredAtLogin() throws Exception {
        Conn bravo = new Conn("bravo", "bravo1");
        bravo.await(86);
        // charlie is not connected at this point; a message for charlie gives event 101, and one
        // for "nobody", which has no account, gives event 102.
        bravo.run(() -> bravo.client.leaveMessage("charlie", "see you at the club", bravo));
        assertNotNull(bravo.await(101));
        bravo.run(() -> bravo.client.leaveMessage("nobody", "hi", bravo));
        assertNotNull(bravo.await(102));
        Conn charlie = new Conn("charlie", "charlie1");
        @SuppressWarnings("unchecked")
        List<Message> messages = (List<Message>) charlie.await(100).arg;
        assertEquals(1, messages.size());
        assertEquals("bravo", messages.get(0).sender.name);
        assertEquals("see you at the club", messages.get(0).text);
        // Someone logged in is talked to, not written to.
        bravo.run(() -> bravo.client.leaveMessage("charlie", "again", bravo));
        assertNotNull(bravo.await(103));
        bravo.run(() -> bravo.client.createConvo("charlie", bravo));
        // createConvo reaches charlie as event 94 carrying a CConvo whose peer is bravo and which
        // charlie did not request.
        CConvo convo = (CConvo) charlie.await("convo", e -> e.type == 94).arg;
        assertFalse(convo.isRequested);
        assertEquals("bravo", convo.peer.name);
        // The server outlives this test, so charlie's stored messages are deleted before it
        // leaves.
        charlie.run(charlie.client::deleteMessages);
        charlie.close();
        bravo.close();
    }

    @Test
    void playbackIsListedAndPlaysToTheEnd() throws Exception {
        Conn alpha = new Conn("alpha", "alpha1");
        alpha.await(86);
        long now = System.currentTimeMillis();
        // Asks for the last 24 hours, 24 * 60 * 60 * 1000 = 86,400,000 ms; 24L keeps the product
        // in long arithmetic.
        alpha.run(() -> alpha.client.sendPlaybackListReq(now - 24L * 60 * 60 * 1000, now));
        alpha.await(112);
        // The list arrives with event 112; lastEntry takes the entry with the highest key.
        PlaybackInfo info = alpha.on(() -> alpha.client.getPlaybackList().lastEntry().getValue());
        assertFalse(info.subscribersOnly);
        alpha.run(() -> alpha.client.sendStartPlayback(info.id));
        CPlayback playback = (CPlayback) alpha.await("playback", e -> e.type == 120).arg;
        // Playback events arrive as event 135 carrying an SgfEvent, and here type 11 marks the
        // start.
        alpha.await("started", e -> e.type == 135 && ((SgfEvent) e.arg).type == 11);
        Tree tree = new Tree();
        // Only SgfEvents below type 10 are applied to the local tree, leaving out types 11, 12 and
        // 14, which the test waits on.
        alpha.run(() -> playback.addListener(e -> {
            if (e.type == 135 && ((SgfEvent) e.arg).type < 10)
                tree.apply((SgfEvent) e.arg);
        }));
        alpha.mark();
        // Seeks from 0 to one past the length, so the playback runs on to its end event, type 12.
        alpha.run(() -> playback.sendSetPosition(0, playback.length + 1));
        alpha.await("over", e -> e.type == 135 && ((SgfEvent) e.arg).type == 12);
        // (The start position, 0, may come after the mark: the root is sent before event 11.)
        assertEquals(playback.length, ((Long) ((SgfEvent) alpha.await("position",
            e -> e.type == 135 && ((SgfEvent) e.arg).type == 14
                && ((Long) ((SgfEvent) e.arg).arg).longValue() > 0).arg).arg).longValue());
        // After playing to the end, the local tree's active node is at move 12.
        assertEquals(12, alpha.on(() -> tree.getActiveNode().getMoveNum()));
        alpha.close();
    }
}
