package org.garbefen.games;

import org.garbefen.util.Emitter;

/**
 * One player's clock. The time system numbers are those of org.garbefen.go.Rules: 0 no limit,
 * 1 absolute (main time only), 2 byo-yomi (main time, then a number of periods of a fixed length;
 * a period is used up only when it runs out), 3 Canadian (main time, then a block of time for a
 * number of stones). Times are in seconds. While running the clock counts down; listeners get
 * CHANGED_EVENT whenever it is set, started or stopped, and EXPIRED_EVENT when a stop or
 * getTimeLeft finds the time gone.
 */
public class Clock extends Emitter {
    public static final int NONE = 0;
    public static final int ABSOLUTE = 1;
    public static final int BYO_YOMI = 2;
    public static final int CANADIAN = 3;

    public static final int CHANGED_EVENT = 0;
    public static final int EXPIRED_EVENT = 1;

    private final int timeSystem;
    private final int byoYomiTime;
    private final int byoYomiPeriods;
    private final int byoYomiStones;

    /** Seconds left in the current stretch (main time or the current overtime period). */
    private double timeLeft;
    /** In overtime: byo-yomi periods left, or Canadian stones left to play in this period. */
    private int count;
    private boolean overtime;
    private boolean expired = false;
    /** When the clock was last started (System.currentTimeMillis), or -1 if stopped. */
    private long runningSince = -1;

    public Clock(int timeSystem, int mainTime, int byoYomiTime, int byoYomiPeriods,
                 int byoYomiStones) {
        this.timeSystem = timeSystem;
        this.byoYomiTime = byoYomiTime;
        this.byoYomiPeriods = byoYomiPeriods;
        this.byoYomiStones = byoYomiStones;
        timeLeft = mainTime;
        overtime = false;
        // With no main time, byo-yomi and Canadian start right in overtime. An absolute clock with
        // no main time expires on its first update while running.
        if (mainTime <= 0 && timeSystem >= BYO_YOMI)
            enterOvertime();
    }

    public int getTimeSystem() {
        return timeSystem;
    }

    public boolean isRunning() {
        return runningSince >= 0;
    }

    public boolean isOvertime() {
        return overtime;
    }

    /** @return seconds left in the current stretch, as of now. */
    public double getTimeLeft() {
        update();
        return timeLeft;
    }

    /** @return byo-yomi periods left, or Canadian stones left; 0 in main time. */
    public int getCount() {
        update();
        return overtime ? count : 0;
    }

    /**
     * Set the clock from a report (a game record's time-left property or the server): seconds
     * left and, if count is above 0, overtime with that many periods (byo-yomi) or stones
     * (Canadian) left. A running clock keeps running from the new value.
     */
    public void set(double secondsLeft, int count) {
        timeLeft = secondsLeft;
        // The count only means something in overtime systems; a count of 0 or less sets main time.
        overtime = count > 0 && timeSystem >= BYO_YOMI;
        this.count = overtime ? count : 0;
        // Only absolute time is expired by a zero report; the overtime systems move on through
        // their periods in update.
        expired = secondsLeft <= 0 && timeSystem == ABSOLUTE;
        // Elapsed time is measured from now, so time from before the report is not taken off the
        // new value.
        if (runningSince >= 0)
            runningSince = System.currentTimeMillis();
        emit(CHANGED_EVENT);
    }

    public void start() {
        // A NONE clock never runs, so it never counts down or expires.
        if (runningSince < 0 && timeSystem != NONE) {
            runningSince = System.currentTimeMillis();
            emit(CHANGED_EVENT);
        }
    }

    /**
     * Stop the clock after the player has moved: a byo-yomi period starts over, and a Canadian
     * block counts one stone (a new block starts once all its stones are played).
     */
    public void stop() {
        if (runningSince < 0)
            return;
        // The time used so far is charged first, so a period that ran out during this move is
        // counted before the reset.
        update();
        runningSince = -1;
        // In main time the clock simply keeps what is left.
        if (overtime && !expired) {
            if (timeSystem == BYO_YOMI) {
                timeLeft = byoYomiTime;
            } else if (timeSystem == CANADIAN && --count <= 0) {
                count = byoYomiStones;
                timeLeft = byoYomiTime;
            }
        }
        emit(CHANGED_EVENT);
    }

    /** Count down the time used since the clock was started, moving on through overtime. */
    private void update() {
        if (runningSince < 0 || expired)
            return;
        long now = System.currentTimeMillis();
        // Milliseconds are turned into seconds, and runningSince moves to now so the next update
        // only counts from here.
        timeLeft -= (now - runningSince) / 1000.0;
        runningSince = now;
        // A loop, since one long gap can run through main time and several periods. With byo-yomi
        // 3 x 30 s, 10 s left and 75 s gone, the result is one period with 25 s left.
        while (timeLeft <= 0 && !expired) {
            if (timeSystem == ABSOLUTE) {
                expired = true;
            } else if (!overtime) {
                double over = -timeLeft;
                enterOvertime();
                timeLeft -= over;
            } else if (timeSystem == BYO_YOMI && count > 1) {
                --count;
                timeLeft += byoYomiTime;
            } else {
                expired = true;
            }
        }
        // An expired clock shows 0 and stops; later updates return early, so EXPIRED_EVENT comes
        // once until set clears the expiry.
        if (expired) {
            timeLeft = 0;
            runningSince = -1;
            emit(EXPIRED_EVENT);
        }
    }

    private void enterOvertime() {
        overtime = true;
        timeLeft = byoYomiTime;
        count = timeSystem == BYO_YOMI ? byoYomiPeriods : byoYomiStones;
        // Overtime with no periods, no stones or no time can never be played, so it expires at
        // once.
        if (count <= 0 || byoYomiTime <= 0)
            expired = true;
    }
}
