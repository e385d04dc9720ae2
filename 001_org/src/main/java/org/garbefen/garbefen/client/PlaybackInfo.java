package org.garbefen.garbefen.client;

import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.garbefen.shared.User;

/** A recorded lecture the server can play back. Two are equal when their ids are. */
public class PlaybackInfo {
    /** The id: when the lecture was recorded, in ms since 1970. */
    public final long id;
    /** Only subscribers may watch it. */
    public final boolean subscribersOnly;
    /** The game the lecture is about. */
    public final GameSummary<User> gameSummary;

    public PlaybackInfo(long id, boolean subscribersOnly, GameSummary<User> gameSummary) {
        this.id = id;
        this.subscribersOnly = subscribersOnly;
        this.gameSummary = gameSummary;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so two entries with the same id and different summaries are equal.
        return o instanceof PlaybackInfo && ((PlaybackInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Built from the id alone, to match equals.
        return Long.hashCode(id);
    }
}
