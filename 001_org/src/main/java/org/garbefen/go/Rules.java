package org.garbefen.go;

/**
 * The rules a game is played under: board size, handicap, komi, rule set and time system.
 * Times are in seconds.
 */
public class Rules {
    // Rule sets (getType)
    public static final int JAPANESE = 0;
    public static final int CHINESE = 1;
    public static final int AGA = 2;
    public static final int NEW_ZEALAND = 3;

    // Time systems (getTimeSystem); the same numbers as org.garbefen.games.Clock uses.
    public static final int TIME_NONE = 0;
    public static final int TIME_ABSOLUTE = 1;
    public static final int TIME_BYO_YOMI = 2;
    public static final int TIME_CANADIAN = 3;

    public static final int MIN_SIZE = 2;
    public static final int MAX_SIZE = 38;

    private int type = JAPANESE;
    private int size = 19;
    private int handicap = 0;
    private float komi = 0;
    private int timeSystem = TIME_NONE;
    private int mainTime = 0;
    private int byoYomiTime = 0;
    private int byoYomiPeriods = 0;
    private int byoYomiStones = 0;

    /** 19x19 Japanese rules, no handicap, no komi, no time limit. */
    public Rules() {
    }

    public Rules(int size) {
        setSize(size);
    }

    public Rules(Rules other) {
        type = other.type;
        size = other.size;
        handicap = other.handicap;
        komi = other.komi;
        timeSystem = other.timeSystem;
        mainTime = other.mainTime;
        byoYomiTime = other.byoYomiTime;
        byoYomiPeriods = other.byoYomiPeriods;
        byoYomiStones = other.byoYomiStones;
    }

    public int getType() { return type; }
    public int getSize() { return size; }
    public int getHandicap() { return handicap; }
    public float getKomi() { return komi; }
    public int getTimeSystem() { return timeSystem; }
    public int getMainTime() { return mainTime; }
    public int getByoYomiTime() { return byoYomiTime; }
    public int getByoYomiPeriods() { return byoYomiPeriods; }
    public int getByoYomiStones() { return byoYomiStones; }

    public void setType(int type) {
        if (type < JAPANESE || type > NEW_ZEALAND)
            throw new IllegalArgumentException("Bad rule type " + type);
        this.type = type;
    }

    public void setSize(int size) {
        if (size < MIN_SIZE || size > MAX_SIZE)
            throw new IllegalArgumentException("Bad board size " + size);
        this.size = size;
    }

    /** A handicap of 0 and of 1 both mean black simply moves first. */
    public void setHandicap(int handicap) {
        if (handicap < 0)
            throw new IllegalArgumentException("Bad handicap " + handicap);
        this.handicap = handicap;
    }

    public void setKomi(float komi) { this.komi = komi; }

    public void setTimeSystem(int timeSystem) {
        if (timeSystem < TIME_NONE || timeSystem > TIME_CANADIAN)
            throw new IllegalArgumentException("Bad time system " + timeSystem);
        this.timeSystem = timeSystem;
    }

    public void setMainTime(int mainTime) { this.mainTime = mainTime; }
    public void setByoYomiTime(int byoYomiTime) { this.byoYomiTime = byoYomiTime; }
    public void setByoYomiPeriods(int byoYomiPeriods) { this.byoYomiPeriods = byoYomiPeriods; }
    public void setByoYomiStones(int byoYomiStones) { this.byoYomiStones = byoYomiStones; }

    /**
     * Territory scoring counts captures (Japanese); the others count area, where captures do not
     * matter.
     */
    public boolean isScoreCaptures() {
        return type == JAPANESE;
    }

    /** Only New Zealand rules let a player take his own last liberty. */
    public boolean isSuicideLegal() {
        return type == NEW_ZEALAND;
    }

    /**
     * Japanese and AGA handicap stones go on the star points (Game places them); Chinese and New
     * Zealand handicaps are placed freely by black.
     */
    public boolean isFixedHandicap() {
        return handicap > 1 && (type == JAPANESE || type == AGA);
    }

    /**
     * A rough guess at how long one player may spend on the whole game, in seconds: main time plus
     * overtime for a quarter of his size*size/3 moves (30 of 120 on 19x19). With no time limit
     * the result is Integer.MAX_VALUE.
     */
    public long estimateTimePerPlayer() {
        long moves = size * size / 3;
        switch (timeSystem) {
        case TIME_ABSOLUTE:
            return mainTime;
        case TIME_BYO_YOMI:
            // Every overtime move may use up to one period; all periods may be used up as well.
            return mainTime + (long) byoYomiTime * Math.max(moves / 4, byoYomiPeriods);
        case TIME_CANADIAN:
            return byoYomiStones <= 0 ? mainTime
                : mainTime + byoYomiTime * (moves / 4) / byoYomiStones;
        default:
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Rules))
            return false;
        Rules r = (Rules) o;
        return type == r.type && size == r.size && handicap == r.handicap && komi == r.komi
            && timeSystem == r.timeSystem && mainTime == r.mainTime
            && byoYomiTime == r.byoYomiTime && byoYomiPeriods == r.byoYomiPeriods
            && byoYomiStones == r.byoYomiStones;
    }

    @Override
    public int hashCode() {
        return ((type * 64 + size) * 32 + handicap) * 31 + Float.floatToIntBits(komi)
            + timeSystem * 7 + mainTime * 13 + byoYomiTime * 17;
    }

    @Override
    public String toString() {
        return "Rules[type=" + type + ", size=" + size + ", handicap=" + handicap + ", komi=" + komi
            + ", time=" + timeSystem + "/" + mainTime + "/" + byoYomiTime + "/" + byoYomiPeriods
            + "/" + byoYomiStones + "]";
    }
}
