// Stand-in for the outside score estimator "yoshikawa" (class gorule), which is not available
// here: a small estimator of its own, written from what YoshikawaEstimator asks of it. It works on
// a 19x19 board with points numbered from 1 and colors 1 black, 2 white. scoreCalculation()
// guesses which stones are dead (groups with no eye space of their own, far outnumbered by the
// stones of the other color around them), then gives each area of empty points enclosed by one
// color alone to that color, and the rest by the stones' influence (dilation and erosion, after
// Zobrist and Bouzy); getScoreMap() then answers with a letter:
//   'A' black stone, alive        'B' white stone, alive
//   'C' black stone, dead (white) 'D' white stone, dead (black)
//   'J' black territory           'K' white territory           'E' nobody's point
package yoshikawa;

public class gorule {
    private static final int SIZE = 19;
    private static final int EMPTY = 0, BLACK = 1, WHITE = 2;
    private static final int DILATIONS = 5;
    private static final int EROSIONS = 12;

    private final GobanInterface goban;
    /** Indexed [x][y], 1 to SIZE; 0 and SIZE+1 are off the board. */
    private final int[][] board = new int[SIZE + 2][SIZE + 2];
    private final char[][] scoreMap = new char[SIZE + 2][SIZE + 2];
    private int teban = BLACK;
    private boolean dispMode = true;

    public gorule(GobanInterface goban) {
        this.goban = goban;
        for (int x = 0; x < SIZE + 2; x++)
            for (int y = 0; y < SIZE + 2; y++)
                scoreMap[x][y] = 'E';
    }

    /** Put a stone (1 black, 2 white; 0 empties the point) at x, y, from 1. */
    public void PlaceStone(int x, int y, int color) {
        check(x, y);
        board[x][y] = color;
    }

    /** Say who moves next (1 black, 2 white). */
    public void SetTeban(int color) {
        teban = color;
    }

    /** Whether scoreCalculation reports each point to the GobanInterface. */
    public void setDispMode(boolean on) {
        dispMode = on;
    }

    /** @return the letter of point x, y (see the top of the file) after scoreCalculation. */
    public char getScoreMap(int x, int y) {
        check(x, y);
        return scoreMap[x][y];
    }

    private static void check(int x, int y) {
        if (x < 1 || y < 1 || x > SIZE || y > SIZE)
            throw new IllegalArgumentException("No point " + x + "," + y);
    }

    /** Estimate the dead stones and the owner of every point. */
    public void scoreCalculation() {
        boolean[][] dead = findDead();

        // Count with the dead stones taken off.
        int[][] alive = new int[SIZE + 2][SIZE + 2];
        for (int x = 1; x <= SIZE; x++)
            for (int y = 1; y <= SIZE; y++)
                alive[x][y] = dead[x][y] ? EMPTY : board[x][y];
        int[][] influence = influence(alive);
        int[][] region = new int[SIZE + 2][SIZE + 2];
        int[] borders = regions(alive, region);

        for (int x = 1; x <= SIZE; x++) {
            for (int y = 1; y <= SIZE; y++) {
                char c;
                if (board[x][y] == BLACK && !dead[x][y]) {
                    c = 'A';
                } else if (board[x][y] == WHITE && !dead[x][y]) {
                    c = 'B';
                } else {
                    // An area one color alone encloses is that color's; elsewhere the influence
                    // decides.
                    int b = borders[region[x][y]];
                    int owner = b == BLACK || b == WHITE ? b
                        : influence[x][y] > 0 ? BLACK : influence[x][y] < 0 ? WHITE : EMPTY;
                    if (board[x][y] == BLACK)
                        c = 'C';
                    else if (board[x][y] == WHITE)
                        c = 'D';
                    else
                        c = owner == BLACK ? 'J' : owner == WHITE ? 'K' : 'E';
                }
                scoreMap[x][y] = c;
                if (dispMode) {
                    int owner = c == 'A' || c == 'D' || c == 'J' ? BLACK
                        : c == 'B' || c == 'C' || c == 'K' ? WHITE : EMPTY;
                    goban.display(x, y, owner, board[x][y]);
                }
            }
        }
    }

    /**
     * Number the areas of connected empty points of a position from 1 into region.
     *
     * @return for each area, the colors of the stones around it: BLACK or WHITE alone,
     *         BLACK | WHITE (3) for both, EMPTY for none
     */
    private int[] regions(int[][] stones, int[][] region) {
        int[] borders = new int[SIZE * SIZE + 1];
        int count = 0;
        int[] stack = new int[SIZE * SIZE * 2];
        for (int x = 1; x <= SIZE; x++) {
            for (int y = 1; y <= SIZE; y++) {
                if (stones[x][y] != EMPTY || region[x][y] != 0)
                    continue;
                ++count;
                int sp = 0;
                stack[sp++] = x;
                stack[sp++] = y;
                region[x][y] = count;
                while (sp > 0) {
                    int cy = stack[--sp];
                    int cx = stack[--sp];
                    for (int[] st : STEPS) {
                        int nx = cx + st[0], ny = cy + st[1];
                        if (!onBoard(nx, ny))
                            continue;
                        if (stones[nx][ny] != EMPTY) {
                            borders[count] |= stones[nx][ny];
                        } else if (region[nx][ny] == 0) {
                            region[nx][ny] = count;
                            stack[sp++] = nx;
                            stack[sp++] = ny;
                        }
                    }
                }
            }
        }
        return borders;
    }

    /**
     * Spread the stones' influence: black stones start at +128, white at -128; each dilation
     * adds to a point the number of neighbours of its sign (where no neighbour has the other
     * sign), each erosion takes away the number of neighbours not of its sign. Left over, a
     * positive point is black's, a negative one white's.
     */
    private int[][] influence(int[][] stones) {
        int[][] v = new int[SIZE + 2][SIZE + 2];
        for (int x = 1; x <= SIZE; x++)
            for (int y = 1; y <= SIZE; y++)
                v[x][y] = stones[x][y] == BLACK ? 128 : stones[x][y] == WHITE ? -128 : 0;
        for (int i = 0; i < DILATIONS; i++)
            v = dilate(v);
        for (int i = 0; i < EROSIONS; i++)
            v = erode(v);
        return v;
    }

    private static final int[][] STEPS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    private static boolean onBoard(int x, int y) {
        return x >= 1 && y >= 1 && x <= SIZE && y <= SIZE;
    }

    private int[][] dilate(int[][] v) {
        int[][] out = new int[SIZE + 2][SIZE + 2];
        for (int x = 1; x <= SIZE; x++) {
            for (int y = 1; y <= SIZE; y++) {
                int pos = 0, neg = 0;
                for (int[] s : STEPS) {
                    int nx = x + s[0], ny = y + s[1];
                    if (!onBoard(nx, ny))
                        continue;
                    if (v[nx][ny] > 0) ++pos;
                    else if (v[nx][ny] < 0) ++neg;
                }
                int value = v[x][y];
                if (value >= 0 && neg == 0)
                    value += pos;
                else if (value <= 0 && pos == 0)
                    value -= neg;
                out[x][y] = value;
            }
        }
        return out;
    }

    private int[][] erode(int[][] v) {
        int[][] out = new int[SIZE + 2][SIZE + 2];
        for (int x = 1; x <= SIZE; x++) {
            for (int y = 1; y <= SIZE; y++) {
                int value = v[x][y];
                int against = 0;
                for (int[] s : STEPS) {
                    int nx = x + s[0], ny = y + s[1];
                    if (!onBoard(nx, ny))
                        continue;
                    if (value > 0 ? v[nx][ny] <= 0 : value < 0 && v[nx][ny] >= 0)
                        ++against;
                }
                if (value > 0)
                    value = Math.max(0, value - against);
                else if (value < 0)
                    value = Math.min(0, value + against);
                out[x][y] = value;
            }
        }
        return out;
    }

    /** How far, through empty points, the stones around a group are counted. */
    private static final int NEIGHBOURHOOD = 6;

    /**
     * A group is dead when it has no eye space of its own (no area of empty points that only
     * its color touches) and the stones of the other color around it (within NEIGHBOURHOOD
     * steps through empty points) outnumber those of its own color by more than two to one; or
     * when, with no eye space, it has one liberty and the other side is to move.
     */
    private boolean[][] findDead() {
        int[][] region = new int[SIZE + 2][SIZE + 2];
        int[] borders = regions(board, region);
        boolean[][] dead = new boolean[SIZE + 2][SIZE + 2];
        boolean[][] done = new boolean[SIZE + 2][SIZE + 2];
        for (int x = 1; x <= SIZE; x++) {
            for (int y = 1; y <= SIZE; y++) {
                int color = board[x][y];
                if (color == EMPTY || done[x][y])
                    continue;
                // The group, and the distance of every empty point near it.
                java.util.ArrayList<int[]> group = new java.util.ArrayList<int[]>();
                int[][] dist = new int[SIZE + 2][SIZE + 2];
                for (int[] row : dist)
                    java.util.Arrays.fill(row, -1);
                java.util.ArrayDeque<int[]> queue = new java.util.ArrayDeque<int[]>();
                int[] start = {x, y};
                group.add(start);
                done[x][y] = true;
                for (int i = 0; i < group.size(); i++) {
                    int[] p = group.get(i);
                    for (int[] st : STEPS) {
                        int nx = p[0] + st[0], ny = p[1] + st[1];
                        if (onBoard(nx, ny) && board[nx][ny] == color && !done[nx][ny]) {
                            done[nx][ny] = true;
                            group.add(new int[] {nx, ny});
                        }
                    }
                }
                boolean eyeSpace = false;
                java.util.HashSet<Integer> liberties = new java.util.HashSet<Integer>();
                for (int[] p : group) {
                    for (int[] st : STEPS) {
                        int nx = p[0] + st[0], ny = p[1] + st[1];
                        if (onBoard(nx, ny) && board[nx][ny] == EMPTY) {
                            liberties.add(nx * 32 + ny);
                            if (borders[region[nx][ny]] == color)
                                eyeSpace = true;
                            if (dist[nx][ny] < 0) {
                                dist[nx][ny] = 1;
                                queue.add(new int[] {nx, ny});
                            }
                        }
                    }
                }
                if (eyeSpace)
                    continue;
                // Count the stones that touch the empty points near the group.
                boolean[][] counted = new boolean[SIZE + 2][SIZE + 2];
                int own = 0, other = 0;
                while (!queue.isEmpty()) {
                    int[] p = queue.poll();
                    for (int[] st : STEPS) {
                        int nx = p[0] + st[0], ny = p[1] + st[1];
                        if (!onBoard(nx, ny))
                            continue;
                        if (board[nx][ny] == EMPTY) {
                            if (dist[nx][ny] < 0 && dist[p[0]][p[1]] < NEIGHBOURHOOD) {
                                dist[nx][ny] = dist[p[0]][p[1]] + 1;
                                queue.add(new int[] {nx, ny});
                            }
                        } else if (!counted[nx][ny]) {
                            counted[nx][ny] = true;
                            if (board[nx][ny] == color)
                                ++own;
                            else
                                ++other;
                        }
                    }
                }
                boolean isDead = other > 2 * own
                    || (liberties.size() == 1 && teban != color);
                if (isDead) {
                    for (int[] p : group)
                        dead[p[0]][p[1]] = true;
                }
            }
        }
        return dead;
    }
}
