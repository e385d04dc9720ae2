/*
 * Stand-in game server (see GameServer): a go game.
 */
package org.garbefen.garbefen.server.standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import com.fenletro.shared.KGameSummary;
import com.fenletro.shared.KRole;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.Rules;
import org.garbefen.go.sgf.GameUpdater;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.SgfEvent;
import org.garbefen.go.sgf.Tree;
import org.garbefen.garbefen.shared.GameType;
import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;

/**
 * A go game. The record is a Tree whose active node is the position now; every change of it is
 * sent to the members. Played games take moves from the player whose color is to move (checked
 * with the go rules of org.garbefen.go.Game); two passes start scoring, where the server marks
 * the territory of the last node, players mark dead groups, and when both are done the score is
 * the result. Editable games take changes of the record from their owner.
 */
class SGame extends SEntry {
    final Rules rules;
    final Tree tree = new Tree();
    final Game game;
    final LinkedHashMap<String, User> access = new LinkedHashMap<String, User>();
    boolean over = false;
    boolean scoring = false;
    final boolean[] done = new boolean[2];
    /** Stones marked dead in scoring. */
    private final HashSet<Loc> dead = new HashSet<Loc>();
    float score = 0;
    /** True once the game was won by resignation. */
    boolean resigned = false;
    /** Whose change of the record is being applied; that session is not sent it back. */
    private Session editSender = null;

    SGame(GameServer server, SRoom room, GameType type, Rules rules) {
        super(server, room, type);
        this.rules = new Rules(rules);
        tree.root.add(new Prop(Prop.RULES, this.rules));
        game = new Game(this.rules);
        new GameUpdater(tree, game, null, null);
        tree.addListener(new EventListener() {
            public void handleEvent(Event event) {
                Out o = new Out(Protocol.S_SGF_EVENT).i(id).ev((SgfEvent) event);
                for (Session m : members)
                    if (m != editSender)
                        m.send(o);
            }
        });
    }

    /** Put the players' names and ranks in the record's root. */
    void namePlayers() {
        for (Role role : new Role[] {KRole.WHITE, KRole.BLACK}) {
            User u = players.get(role);
            if (u != null) {
                tree.root.add(new Prop(Prop.PLAYER_NAME, role.team, u.name));
                if (u.getRank() != User.RANK_NONE)
                    tree.root.add(new Prop(Prop.PLAYER_RANK, role.team,
                        GameServer.rankText(u.getRank())));
            }
        }
    }

    @Override
    int kind() {
        return Protocol.KIND_GAME;
    }

    @Override
    KGameSummary<User> summary() {
        int f = (over ? KGameSummary.FINISHED : KGameSummary.IN_PLAY)
            | ((flags & PRIVATE) != 0 ? KGameSummary.PRIVATE : 0)
            | (resigned ? KGameSummary.RESIGNED : 0);
        return new KGameSummary<User>(summaryId, type, players, rules.getSize(),
            rules.getHandicap(), rules.getKomi(), score, f);
    }

    @Override
    String refuse(Session s) {
        if ((flags & PRIVATE) != 0 && !isPlayer(s) && s.user.getAuthLevel() < 3
            && !access.containsKey(s.user.canonName()))
            return "private";
        return null;
    }

    @Override
    void writeJoinData(Out o, Session s) {
        o.b(true).i(-1);
        o.sh(access.size());
        for (User u : access.values())
            o.u(u);
        writeState(o);
        writeRecord(o);
    }

    private void writeState(Out o) {
        o.b(over).b(scoring).b(done[0]).b(done[1]);
    }

    void sendState() {
        Out o = new Out(Protocol.S_GAME_STATE).i(id);
        writeState(o);
        sendAll(o);
    }

    /** The record as the changes that build it on an empty tree. */
    private void writeRecord(Out o) {
        ArrayList<SgfEvent> events = new ArrayList<SgfEvent>();
        for (Node.NodeIterator it = tree.nodes(); it.hasNext();) {
            Node node = it.nextNode();
            if (node.parent != null)
                events.add(new SgfEvent(node.id, 5, new int[] {node.id, node.parent.id}));
            for (Prop p : node)
                events.add(new SgfEvent(node.id, 0, p));
        }
        events.add(new SgfEvent(tree.getActiveNode().id, 7, null));
        o.i(events.size());
        for (SgfEvent e : events)
            o.ev(e);
    }

    /** @return the color the session plays, or -1 if it plays none. */
    int team(Session s) {
        for (Role role : type.getMainRoles()) {
            User u = players.get(role);
            if (role.team >= 0 && u != null && u.canonName().equals(s.user.canonName()))
                return role.team;
        }
        return -1;
    }

    /** @return null if the move was played, else why not. */
    String move(Session s, int x, int y) {
        if (type.isEditable())
            return "This game is edited by its owner, not played.";
        if (over || scoring)
            return "The game is not in play.";
        int team = team(s);
        if (team < 0)
            return "You are not playing in this game.";
        if (team != game.getWhoseMove())
            return "It is not your move.";
        Loc loc;
        if (x == -1 && y == -1) {
            loc = Loc.PASS;
        } else {
            if (x < 0 || y < 0 || x >= game.size || y >= game.size)
                return "That point is not on the board.";
            loc = Loc.get(x, y);
        }
        switch (game.isLegal(loc)) {
        case Game.OCCUPIED:
            return "That point is taken.";
        case Game.KO:
            return "You may not take the ko back at once.";
        case Game.SUICIDE:
            return "Suicide is not allowed under these rules.";
        default:
            break;
        }
        Node node = tree.addNode(tree.getActiveNode());
        node.add(new Prop(Prop.MOVE, team, loc));
        tree.setActiveNode(node);
        if (game.isPlayOver()) {
            scoring = true;
            dead.clear();
            markTerritory();
            sendState();
        }
        return null;
    }

    String resign(Session s) {
        int team = team(s);
        if (team < 0 || over || type.isEditable())
            return "You cannot resign this game.";
        // The sign of the score tells the winner: above 0 white.
        finish(Prop.RESULT_RESIGN, team == Game.WHITE ? -1 : 1);
        return null;
    }

    String markLife(Session s, int x, int y, boolean alive) {
        if (!scoring || team(s) < 0)
            return "The game is not being scored.";
        if (x < 0 || y < 0 || x >= game.size || y >= game.size)
            return "That point is not on the board.";
        Loc loc = Loc.get(x, y);
        int color = game.getColor(loc);
        if (color == Game.EMPTY)
            return "There is no stone there.";
        for (Loc l : group(loc, color)) {
            if (alive)
                dead.remove(l);
            else
                dead.add(l);
        }
        done[0] = done[1] = false;
        markTerritory();
        sendState();
        return null;
    }

    String done(Session s) {
        int team = team(s);
        if (!scoring || team < 0)
            return "The game is not being scored.";
        done[team] = true;
        if (done[0] && done[1])
            finish(Prop.RESULT_SCORE, game.getScore(Game.WHITE) - game.getScore(Game.BLACK));
        else
            sendState();
        return null;
    }

    private void finish(int how, float result) {
        score = result;
        resigned = how == Prop.RESULT_RESIGN;
        over = true;
        scoring = false;
        tree.root.add(new Prop(Prop.RESULT, how, result));
        sendState();
        server.entryChanged(this);
    }

    /** Apply a change of the record from the owner of an editable game. */
    String edit(Session s, SgfEvent event) {
        if (!type.isEditable() || !isOwner(s))
            return "Only the owner may change this game.";
        editSender = s;
        try {
            tree.apply(event);
        } catch (IllegalArgumentException excep) {
            return "The change does not fit the record: " + excep.getMessage();
        } finally {
            editSender = null;
        }
        return null;
    }

    /** The stones of one color connected to loc. */
    private ArrayList<Loc> group(Loc start, int color) {
        ArrayList<Loc> found = new ArrayList<Loc>();
        HashSet<Loc> seen = new HashSet<Loc>();
        ArrayList<Loc> todo = new ArrayList<Loc>();
        todo.add(start);
        seen.add(start);
        while (!todo.isEmpty()) {
            Loc l = todo.remove(todo.size() - 1);
            found.add(l);
            for (Loc n : neighbours(l)) {
                if (!seen.contains(n) && game.getColor(n) == color) {
                    seen.add(n);
                    todo.add(n);
                }
            }
        }
        return found;
    }

    private ArrayList<Loc> neighbours(Loc l) {
        ArrayList<Loc> result = new ArrayList<Loc>(4);
        if (l.x > 0) result.add(Loc.get(l.x - 1, l.y));
        if (l.y > 0) result.add(Loc.get(l.x, l.y - 1));
        if (l.x < game.size - 1) result.add(Loc.get(l.x + 1, l.y));
        if (l.y < game.size - 1) result.add(Loc.get(l.x, l.y + 1));
        return result;
    }

    /** The color that counts on a point in scoring: dead stones count as empty. */
    private int living(Loc l) {
        return dead.contains(l) ? Game.EMPTY : game.getColor(l);
    }

    /**
     * Mark the last node with the territory: each region of empty points (and dead stones) that
     * touches living stones of one color only is that color's; the empty points of the other
     * regions are dame.
     */
    private void markTerritory() {
        Node node = tree.getActiveNode();
        node.removeType(Prop.TERRITORY);
        node.removeType(Prop.DAME);
        HashSet<Loc> seen = new HashSet<Loc>();
        for (int x = 0; x < game.size; ++x) {
            for (int y = 0; y < game.size; ++y) {
                Loc start = Loc.get(x, y);
                if (seen.contains(start) || living(start) != Game.EMPTY)
                    continue;
                ArrayList<Loc> region = new ArrayList<Loc>();
                boolean[] touches = new boolean[2];
                ArrayList<Loc> todo = new ArrayList<Loc>();
                todo.add(start);
                seen.add(start);
                while (!todo.isEmpty()) {
                    Loc l = todo.remove(todo.size() - 1);
                    region.add(l);
                    for (Loc n : neighbours(l)) {
                        int c = living(n);
                        if (c != Game.EMPTY)
                            touches[c] = true;
                        else if (seen.add(n))
                            todo.add(n);
                    }
                }
                int owner = touches[0] == touches[1] ? -1 : touches[0] ? 0 : 1;
                for (Loc l : region) {
                    if (owner >= 0)
                        node.add(new Prop(Prop.TERRITORY, owner, l));
                    else if (game.getColor(l) == Game.EMPTY)
                        node.add(new Prop(Prop.DAME, l));
                }
            }
        }
    }
}
