package org.garbefen.go;

/**
 * A point on a go board: x counts columns from the left, y rows from the top, both from 0.
 * Locs are shared: get() always returns the same object for the same point, and a pass is always
 * the one object PASS, so callers may compare with ==.
 */
public final class Loc {
    /** The largest board side a Loc can name (the SGF letters a-z, A-Z). */
    public static final int MAX_SIZE = 52;

    /** The "point" of a pass move. */
    public static final Loc PASS = new Loc(-1, -1);

    private static final Loc[][] locs = new Loc[MAX_SIZE][MAX_SIZE];
    static {
        for (int x = 0; x < MAX_SIZE; x++)
            for (int y = 0; y < MAX_SIZE; y++)
                locs[x][y] = new Loc(x, y);
    }

    public final int x;
    public final int y;

    private Loc(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @return the Loc at (x, y)
     * @throws IllegalArgumentException if the point lies outside every possible board
     */
    public static Loc get(int x, int y) {
        if (x < 0 || y < 0 || x >= MAX_SIZE || y >= MAX_SIZE)
            throw new IllegalArgumentException("No such point: " + x + "," + y);
        return locs[x][y];
    }

    /** @return true if this point lies on a board of the given size. */
    public boolean isOnBoard(int size) {
        return x >= 0 && y >= 0 && x < size && y < size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Loc && ((Loc) o).x == x && ((Loc) o).y == y;
    }

    @Override
    public int hashCode() {
        return x * 64 + y;
    }

    @Override
    public String toString() {
        return this == PASS ? "Loc[PASS]" : "Loc[" + x + "," + y + "]";
    }
}
