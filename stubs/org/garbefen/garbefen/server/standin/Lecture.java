/*
 * Stand-in game server (see GameServer): a recorded lecture to play back.
 */
package org.garbefen.garbefen.server.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import com.fenletro.shared.KGameSummary;
import com.fenletro.shared.KGameType;
import com.fenletro.shared.KRole;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.Rules;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.SgfEvent;
import org.garbefen.go.sgf.Tree;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.xiph.speex.SpeexEncoder;

/**
 * A lecture: a game played out move by move, every change of its record stamped with the time
 * (ms from the start) it happens, and the teacher's voice as Speex packets stamped the same way.
 * The stand-in records its lectures when it starts: a game of legal moves chosen by a seeded
 * random walk, a comment on each move, and a short voiced tone after each move.
 */
class Lecture {
    /** A thing that happens at a time. */
    static class Timed<T> {
        final long time;
        final T what;

        Timed(long time, T what) {
            this.time = time;
            this.what = what;
        }
    }

    /** Speex narrowband frames per packet, as the client's AudioWidget records them. */
    static final int FRAMES_PER_PACKET = 5;
    private static final int SAMPLE_RATE = 8000;
    private static final int FRAME_SIZE = 160;
    private static final long MOVE_EVERY = 4000;
    private static final long VOICE_LENGTH = 1500;

    final long id;
    final boolean subscribersOnly;
    final KGameSummary<User> summary;
    final ArrayList<Timed<SgfEvent>> events = new ArrayList<Timed<SgfEvent>>();
    /** Each: a short of frames per packet, then a 2-byte length and the Speex bytes. */
    final ArrayList<Timed<byte[]>> audio = new ArrayList<Timed<byte[]>>();
    final long length;

    private long now = 0;

    Lecture(long id, boolean subscribersOnly, User teacher, User white, User black, int moves,
            long seed) {
        this.id = id;
        this.subscribersOnly = subscribersOnly;
        Rules rules = new Rules(9);
        rules.setKomi(5.5f);
        HashMap<Role, User> players = new HashMap<Role, User>();
        players.put(KRole.OWNER, teacher);
        players.put(KRole.WHITE, white);
        players.put(KRole.BLACK, black);
        summary = new KGameSummary<User>(id, KGameType.REVIEW, players, rules.getSize(),
            rules.getHandicap(), rules.getKomi(), 0, KGameSummary.FINISHED);

        Tree tree = new Tree();
        tree.addListener(new EventListener() {
            public void handleEvent(Event event) {
                events.add(new Timed<SgfEvent>(now, (SgfEvent) event));
            }
        });
        tree.root.add(new Prop(Prop.RULES, rules));
        tree.root.add(new Prop(Prop.PLAYER_NAME, Game.WHITE, white.name));
        tree.root.add(new Prop(Prop.PLAYER_NAME, Game.BLACK, black.name));
        tree.root.add(new Prop(Prop.COMMENT, teacher.name + " reviews " + white.name
            + " against " + black.name + "."));

        Game game = new Game(rules);
        Random random = new Random(seed);
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(0, 6, SAMPLE_RATE, 1);
        for (int m = 1; m <= moves; ++m) {
            now = m * MOVE_EVERY;
            Loc loc = pickMove(game, random);
            int color = game.getWhoseMove();
            game.move(loc);
            Node node = tree.addNode(tree.getActiveNode());
            node.add(new Prop(Prop.MOVE, color, loc));
            tree.setActiveNode(node);
            node.add(new Prop(Prop.COMMENT, (color == Game.BLACK ? "Black" : "White")
                + (loc == Loc.PASS ? " passes." : " plays at " + pointName(loc, rules.getSize())
                + ".")));
            voice(encoder, now + 300, loc == Loc.PASS ? 220 : 300 + 40 * (loc.x + loc.y));
        }
        length = now + MOVE_EVERY;
    }

    /** A legal move that does not fill one of the mover's own eyes; a pass if there is none. */
    private static Loc pickMove(Game game, Random random) {
        ArrayList<Loc> candidates = new ArrayList<Loc>();
        int color = game.getWhoseMove();
        for (int x = 0; x < game.size; ++x) {
            for (int y = 0; y < game.size; ++y) {
                Loc loc = Loc.get(x, y);
                if (game.isLegal(loc) != Game.LEGAL)
                    continue;
                boolean ownEye = true;
                for (int[] d : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
                    int nx = x + d[0], ny = y + d[1];
                    if (nx >= 0 && ny >= 0 && nx < game.size && ny < game.size
                        && game.getColor(Loc.get(nx, ny)) != color)
                        ownEye = false;
                }
                if (!ownEye)
                    candidates.add(loc);
            }
        }
        return candidates.isEmpty() ? Loc.PASS : candidates.get(random.nextInt(candidates.size()));
    }

    /** "C7": column letter (no I), row counted from the bottom. */
    private static String pointName(Loc loc, int size) {
        char col = (char) ('A' + loc.x + (loc.x >= 8 ? 1 : 0));
        return col + Integer.toString(size - loc.y);
    }

    /** A tone of the given pitch, fading in and out, encoded in packets from start on. */
    private void voice(SpeexEncoder encoder, long start, double pitch) {
        int samples = (int) (VOICE_LENGTH * SAMPLE_RATE / 1000);
        int perPacket = FRAME_SIZE * FRAMES_PER_PACKET;
        float[] frame = new float[FRAME_SIZE];
        byte[] packet = new byte[1024];
        for (int base = 0; base + perPacket <= samples; base += perPacket) {
            for (int f = 0; f < FRAMES_PER_PACKET; ++f) {
                for (int i = 0; i < FRAME_SIZE; ++i) {
                    int n = base + f * FRAME_SIZE + i;
                    double envelope = Math.sin(Math.PI * n / samples);
                    frame[i] = (float) (8000 * envelope * Math.sin(2 * Math.PI * pitch * n / SAMPLE_RATE));
                }
                encoder.processData(frame, FRAME_SIZE);
            }
            int size = encoder.getProcessedData(packet, 0);
            byte[] data = new byte[4 + size];
            data[0] = (byte) (FRAMES_PER_PACKET >> 8);
            data[1] = (byte) FRAMES_PER_PACKET;
            data[2] = (byte) (size >> 8);
            data[3] = (byte) size;
            System.arraycopy(packet, 0, data, 4, size);
            audio.add(new Timed<byte[]>(start + base * 1000L / SAMPLE_RATE, data));
        }
    }
}
