package com.fenletro.client;

import com.fenletro.shared.KGameSummary;

import java.io.DataInputStream;
import java.io.IOException;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.Rules;
import org.garbefen.go.sgf.GameUpdater;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.SgfEvent;
import org.garbefen.go.sgf.Tree;
import org.garbefen.garbefen.client.CGame;
import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;

/**
 * A go game joined from the server. The record is a Tree kept in step with the server's (its
 * active node is the position now), and getGoGame() is a Game showing that position. The owner
 * of an editable game (a demonstration or review) edits the tree itself; every change is sent
 * on to the server, which passes it to the other users.
 *
 * Play: sendMove (Loc.PASS passes); after two passes the game is scored: the server marks the
 * territory on the last node, the players mark dead groups with sendMarkLife and each presses
 * sendDone; when both have, the score is the result. sendResign ends it at once.
 */
public class KCGame extends CGame {
    /**
     * Never null: an empty tree until readRecord puts the server's record in its place.
     */
    private Tree tree = new Tree();
    private Game goGame;
    private boolean over = false;
    private boolean scoring = false;
    /**
     * Indexed by color, 0 black and 1 white; set only by readState.
     */
    private final boolean[] doneSent = new boolean[2];
    /** Set while a change from the server is applied, so it is not sent back. */
    private boolean applying = false;

    private final EventListener treeListener = new EventListener() {
        public void handleEvent(Event event) {
            // Changes from the server are not sent back, and only the owner of an editable game
            // sends edits; other users' changes of the tree stay local.
            if (!applying && isEditor())
                send(Protocol.C_GAME_EDIT, (SgfEvent) event);
        }
    };

    public KCGame(KClient client, int id, GameSummary<User> summary) {
        super(client, id, summary);
    }

    /** @return the record, or an empty tree before the game is joined. */
    public Tree getTree() {
        return tree;
    }

    /** @return the position now, or null before the game is joined. */
    public Game getGoGame() {
        return goGame;
    }

    @Override
    public boolean isOver() {
        // A game not joined yet knows only its summary.
        return over || ((KGameSummary<?>) getGameSummary()).isFinished();
    }

    /** @return true while the players mark dead stones, after two passes. */
    public boolean isScoring() {
        return scoring;
    }

    /** @return true if the player of this color (0 black, 1 white) has pressed done in scoring. */
    public boolean isDoneSent(int team) {
        // A color out of range, such as -1 for a role without one, gives false instead of
        // throwing.
        return team >= 0 && team < 2 && doneSent[team];
    }

    @Override
    public int getMoveNum() {
        return tree.getActiveNode().getMoveNum();
    }

    /** @return true if you are the owner of an editable game, so your changes of the tree count. */
    private boolean isEditor() {
        // False before login and for a user with no role in the game.
        return gameType.isEditable() && client.getMe() != null
            && getRole() != null && getRole() == gameType.owner;
    }

    /** Play at loc (Loc.PASS to pass) for your color. */
    public void sendMove(Loc loc) {
        Protocol.Packet p = new Protocol.Packet(Protocol.C_GAME_MOVE);
        try {
            p.writeInt(id);
            // Coordinates go as shorts; Loc.PASS is sent by its own x and y.
            p.writeShort(loc.x);
            p.writeShort(loc.y);
        } catch (IOException excep) {
            // The IOException is rethrown unchecked, so callers need not handle it.
            throw new RuntimeException(excep);
        }
        sendPacket(p);
    }

    public void sendResign() {
        sendId(Protocol.C_GAME_RESIGN);
    }

    /** In scoring, mark the group at loc alive or dead. */
    public void sendMarkLife(Loc loc, boolean alive) {
        Protocol.Packet p = new Protocol.Packet(Protocol.C_GAME_MARK_LIFE);
        try {
            p.writeInt(id);
            p.writeShort(loc.x);
            p.writeShort(loc.y);
            p.writeBoolean(alive);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        sendPacket(p);
    }

    /** In scoring, agree to the dead stones marked now. */
    public void sendDone() {
        sendId(Protocol.C_GAME_DONE);
    }

    /**
     * As the owner of an editable game, put a whole record into it: the root's properties and
     * every variation of src, below the root of the game's record.
     */
    public void sendUpload(Tree src) {
        // Root properties are added to those the game's root has; each change fires a tree event,
        // which reaches the server only if you are the editor.
        for (Prop prop : src.root)
            tree.root.add(prop);
        // The root is made active first, so every variation of src is copied below it.
        tree.setActiveNode(tree.root);
        for (Node child : src.root.children())
            tree.insertCopy(child);
    }

    private void sendId(int type) {
        Protocol.Packet p = new Protocol.Packet(type);
        try {
            p.writeInt(id);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        sendPacket(p);
    }

    private void send(int type, SgfEvent event) {
        Protocol.Packet p = new Protocol.Packet(type);
        try {
            p.writeInt(id);
            Protocol.writeSgfEvent(p, event);
        } catch (IOException excep) {
            throw new RuntimeException(excep);
        }
        sendPacket(p);
    }

    @Override
    protected void readState(DataInputStream in) throws IOException {
        // Read in the order the server writes: over, scoring, then done for black and white.
        over = in.readBoolean();
        scoring = in.readBoolean();
        doneSent[0] = in.readBoolean();
        doneSent[1] = in.readBoolean();
    }

    /** The record as a count of changes that build it on an empty tree. */
    @Override
    protected void readRecord(DataInputStream in) throws IOException {
        // The old tree loses its listener, so nothing done to it is sent on.
        tree.removeListener(treeListener);
        tree = new Tree();
        applying = true;
        try {
            // A count of zero or less leaves the record empty.
            for (int n = in.readInt(); n > 0; --n)
                apply(Protocol.readSgfEvent(in));
        } finally {
            applying = false;
        }
        // A record without a rules property is played on default Rules.
        Prop rules = tree.root.findProp(Prop.RULES);
        goGame = new Game(rules == null ? new Rules() : rules.getRules());
        // goGame is built fresh for the new tree; the GameUpdater ties the two together.
        new GameUpdater(tree, goGame, null, null);
        // The listener is added last, so none of the replayed changes are sent back.
        tree.addListener(treeListener);
    }

    @Override
    protected void recordChanged(DataInputStream in) throws IOException {
        // Read before applying is set, so a failed read leaves the flag untouched.
        SgfEvent event = Protocol.readSgfEvent(in);
        applying = true;
        try {
            apply(event);
        } finally {
            applying = false;
        }
    }

    private void apply(SgfEvent event) throws IOException {
        try {
            tree.apply(event);
        } catch (IllegalArgumentException excep) {
            // A change the tree rejects is reported like a broken stream, keeping its message.
            throw new IOException("Bad change of the record: " + excep.getMessage());
        }
    }
}
