package org.garbefen.go;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.garbefen.util.Emitter;

/**
 * A go position: the stones on the board, prisoners, whose move it is, the ko, whether play is
 * over and the score. Colors are 0 (black), 1 (white) and 2 (empty). Listeners hear of every
 * change through the *_EVENT types below.
 */
public class Game extends Emitter {
    // Colors
    public static final int BLACK = 0;
    public static final int WHITE = 1;
    public static final int EMPTY = 2;

    // Answers of isLegal
    public static final int LEGAL = 0;
    public static final int OCCUPIED = 1;
    /** The point was just captured in a ko and may not be retaken at once. */
    public static final int KO = 2;
    public static final int SUICIDE = 3;

    // Events
    /** The color of one point changed; arg is the Loc. */
    public static final int STONE_EVENT = 0;
    /** The prisoners of one player changed; arg is that player's color (Integer). */
    public static final int CAPS_EVENT = 1;
    /** Whose move it is, or whether play is over, changed; arg is the color to move (Integer). */
    public static final int WHOSE_MOVE_EVENT = 2;
    /** A move (or a pass) was played; arg is its Loc, Loc.PASS for a pass. */
    public static final int MOVE_EVENT = 3;
    /** A player's score changed; arg is that player's color (Integer). */
    public static final int SCORE_EVENT = 4;

    /** Formats and parses scores and komi as shown to the user: "6.5", "0.5", "12". */
    public static final DecimalFormat SCORE_FORMATTER = new DecimalFormat("0.#");

    public final int size;
    private Rules rules;
    /** Indexed x * size + y. */
    private final int[] board;
    private final int[] caps = new int[2];
    private final float[] scores = new float[2];
    private int whoseMove;
    /** The point the player koColor may not play on now, or null. */
    private Loc koLoc = null;
    private int koColor;
    private int passes = 0;

    /**
     * A new game on an empty board of the rules' size. With a fixed handicap the handicap stones
     * are placed on the star points; with any handicap above 1 white moves first.
     */
    public Game(Rules rules) {
        this.rules = new Rules(rules);
        size = rules.getSize();
        board = new int[size * size];
        Arrays.fill(board, EMPTY);
        if (rules.isFixedHandicap()) {
            for (Loc loc : handicapLocs(size, rules.getHandicap()))
                board[loc.x * size + loc.y] = BLACK;
        }
        whoseMove = rules.getHandicap() > 1 ? WHITE : BLACK;
    }

    // ------------------------------------------------------------------
    // Queries
    // ------------------------------------------------------------------

    public Rules getRules() {
        return rules;
    }

    public int getColor(Loc loc) {
        return board[loc.x * size + loc.y];
    }

    /** @return every point of the board, column by column. */
    public Iterator<Loc> allLocs() {
        return new Iterator<Loc>() {
            private int next = 0;

            @Override
            public boolean hasNext() {
                return next < size * size;
            }

            @Override
            public Loc next() {
                if (next >= size * size)
                    throw new NoSuchElementException();
                Loc loc = Loc.get(next / size, next % size);
                ++next;
                return loc;
            }
        };
    }

    /** @return how many stones the given player has captured. */
    public int caps(int color) {
        return caps[color];
    }

    public int getWhoseMove() {
        return whoseMove;
    }

    /** Play is over once both players have passed, one after the other. */
    public boolean isPlayOver() {
        return passes >= 2;
    }

    public float getScore(int color) {
        return scores[color];
    }

    /**
     * Whether the player to move may play at loc: LEGAL, OCCUPIED, KO or SUICIDE. A pass is
     * always legal.
     */
    public int isLegal(Loc loc) {
        if (loc == Loc.PASS)
            return LEGAL;
        if (getColor(loc) != EMPTY)
            return OCCUPIED;
        if (loc.equals(koLoc) && whoseMove == koColor)
            return KO;
        if (!rules.isSuicideLegal() && isSuicide(whoseMove, loc))
            return SUICIDE;
        return LEGAL;
    }

    // ------------------------------------------------------------------
    // Changes
    // ------------------------------------------------------------------

    public void setWhoseMove(int color) {
        if (color != BLACK && color != WHITE)
            throw new IllegalArgumentException("Bad color " + color);
        if (color != whoseMove) {
            whoseMove = color;
            emit(WHOSE_MOVE_EVENT, color);
        }
    }

    public void setScore(int color, float score) {
        if (scores[color] != score) {
            scores[color] = score;
            emit(SCORE_EVENT, color);
        }
    }

    /** Play a move for the player whose move it is. */
    public void move(Loc loc) {
        move(whoseMove, loc);
    }

    /**
     * Play a move for the given color. The move is made even when isLegal would refuse it (as a
     * game record may hold such moves): a stone on an occupied point replaces it, and a group
     * left without liberties is taken off and counted as captured by the other player.
     */
    public void move(int color, Loc loc) {
        int other = 1 - color;
        boolean wasOver = isPlayOver();
        koLoc = null;
        if (loc == Loc.PASS) {
            ++passes;
        } else {
            passes = 0;
            setPoint(loc, color);
            int captured = 0;
            Loc lastCaptured = null;
            for (Loc n : neighbours(loc)) {
                if (getColor(n) == other && !hasLiberty(n)) {
                    captured += removeGroup(n);
                    lastCaptured = n;
                }
            }
            if (captured > 0) {
                caps[color] += captured;
                emit(CAPS_EVENT, color);
                // A single stone taking a single stone, left with the captured point as its only
                // liberty, is a ko: the other side may not take back at once.
                if (captured == 1 && groupSize(loc) == 1 && libertyCount(loc) == 1) {
                    koLoc = lastCaptured;
                    koColor = other;
                }
            } else if (!hasLiberty(loc)) {
                caps[other] += removeGroup(loc);
                emit(CAPS_EVENT, other);
            }
        }
        emit(MOVE_EVENT, loc);
        int oldWhoseMove = whoseMove;
        whoseMove = other;
        if (oldWhoseMove != whoseMove || wasOver != isPlayOver())
            emit(WHOSE_MOVE_EVENT, whoseMove);
    }

    /** Put a stone (color 0 or 1) on a point or empty it (color 2), with no captures. */
    public void addStone(int color, Loc loc) {
        koLoc = null;
        setPoint(loc, color);
    }

    /**
     * Make this game match another of the same size, sending events only for what differs. The
     * scores are left as they are.
     */
    public void copyFrom(Game other) {
        if (other.size != size)
            throw new IllegalArgumentException("Cannot change board size");
        rules = new Rules(other.rules);
        for (int i = 0; i < board.length; i++)
            setPoint(Loc.get(i / size, i % size), other.board[i]);
        for (int c = 0; c < 2; c++) {
            if (caps[c] != other.caps[c]) {
                caps[c] = other.caps[c];
                emit(CAPS_EVENT, c);
            }
        }
        koLoc = other.koLoc;
        koColor = other.koColor;
        boolean turnChanged = whoseMove != other.whoseMove || isPlayOver() != other.isPlayOver();
        passes = other.passes;
        whoseMove = other.whoseMove;
        if (turnChanged)
            emit(WHOSE_MOVE_EVENT, whoseMove);
    }

    // ------------------------------------------------------------------
    // Star points and handicap
    // ------------------------------------------------------------------

    /**
     * The lines that hold star points, used on both axes: none below 9x9, 2 and 6 on 9x9, and on
     * larger boards the fourth line from each edge plus the centre line of odd sizes (3, 9, 15 on
     * 19x19).
     */
    public static int[] hoshiLines(int size) {
        if (size < 9)
            return new int[0];
        if (size == 9)
            return new int[] {2, 6};
        if ((size & 1) == 1)
            return new int[] {3, size / 2, size - 4};
        return new int[] {3, size - 4};
    }

    /** The largest fixed handicap a board of this size has star points for. */
    public static int maxFixedHandicap(int size) {
        int lines = hoshiLines(size).length;
        return lines == 3 ? 9 : lines == 2 ? 4 : 0;
    }

    /**
     * The points of a fixed handicap: top right, bottom left, bottom right, top left, then the
     * centre for odd handicaps, the left and right sides from 6 on and the top and bottom sides
     * from 8 on. A handicap above maxFixedHandicap gives that many points.
     */
    public static Loc[] handicapLocs(int size, int handicap) {
        int[] h = hoshiLines(size);
        int n = Math.min(handicap, maxFixedHandicap(size));
        if (n < 2)
            return new Loc[0];
        int lo = h[0], hi = h[h.length - 1], mid = h.length == 3 ? h[1] : -1;
        Loc[] result = new Loc[n];
        int i = 0;
        result[i++] = Loc.get(hi, lo);
        result[i++] = Loc.get(lo, hi);
        if (n >= 3)
            result[i++] = Loc.get(hi, hi);
        if (n >= 4)
            result[i++] = Loc.get(lo, lo);
        if (n >= 6) {
            result[i++] = Loc.get(lo, mid);
            result[i++] = Loc.get(hi, mid);
        }
        if (n >= 8) {
            result[i++] = Loc.get(mid, lo);
            result[i++] = Loc.get(mid, hi);
        }
        if ((n & 1) == 1 && n >= 5)
            result[i++] = Loc.get(mid, mid);
        return result;
    }

    // ------------------------------------------------------------------
    // Implementation
    // ------------------------------------------------------------------

    private void setPoint(Loc loc, int color) {
        int i = loc.x * size + loc.y;
        if (board[i] != color) {
            board[i] = color;
            emit(STONE_EVENT, loc);
        }
    }

    private Loc[] neighbours(Loc loc) {
        Loc[] tmp = new Loc[4];
        int n = 0;
        if (loc.x > 0) tmp[n++] = Loc.get(loc.x - 1, loc.y);
        if (loc.x < size - 1) tmp[n++] = Loc.get(loc.x + 1, loc.y);
        if (loc.y > 0) tmp[n++] = Loc.get(loc.x, loc.y - 1);
        if (loc.y < size - 1) tmp[n++] = Loc.get(loc.x, loc.y + 1);
        return Arrays.copyOf(tmp, n);
    }

    /** @return the points of the group at loc, found by flood fill. */
    private boolean[] group(Loc loc) {
        boolean[] seen = new boolean[board.length];
        int color = getColor(loc);
        int[] stack = new int[board.length];
        int sp = 0;
        stack[sp++] = loc.x * size + loc.y;
        seen[stack[0]] = true;
        while (sp > 0) {
            int i = stack[--sp];
            for (Loc n : neighbours(Loc.get(i / size, i % size))) {
                int j = n.x * size + n.y;
                if (!seen[j] && board[j] == color) {
                    seen[j] = true;
                    stack[sp++] = j;
                }
            }
        }
        return seen;
    }

    private int libertyCount(Loc loc) {
        boolean[] g = group(loc);
        boolean[] libs = new boolean[board.length];
        int count = 0;
        for (int i = 0; i < g.length; i++) {
            if (g[i]) {
                for (Loc n : neighbours(Loc.get(i / size, i % size))) {
                    int j = n.x * size + n.y;
                    if (board[j] == EMPTY && !libs[j]) {
                        libs[j] = true;
                        ++count;
                    }
                }
            }
        }
        return count;
    }

    private boolean hasLiberty(Loc loc) {
        return libertyCount(loc) > 0;
    }

    private int groupSize(Loc loc) {
        int count = 0;
        for (boolean b : group(loc))
            if (b) ++count;
        return count;
    }

    private int removeGroup(Loc loc) {
        boolean[] g = group(loc);
        int count = 0;
        for (int i = 0; i < g.length; i++) {
            if (g[i]) {
                setPoint(Loc.get(i / size, i % size), EMPTY);
                ++count;
            }
        }
        return count;
    }

    /** Would a stone of this color at the empty point loc be left without liberties? */
    private boolean isSuicide(int color, Loc loc) {
        int i = loc.x * size + loc.y;
        board[i] = color;
        try {
            for (Loc n : neighbours(loc)) {
                if (board[n.x * size + n.y] == 1 - color && !hasLiberty(n))
                    return false;  // it captures, so gains a liberty
            }
            return !hasLiberty(loc);
        } finally {
            board[i] = EMPTY;
        }
    }
}
