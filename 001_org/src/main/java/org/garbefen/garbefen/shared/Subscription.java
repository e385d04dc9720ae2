package org.garbefen.garbefen.shared;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.garbefen.util.DbConn;
import org.garbefen.util.LockOrder;

/**
 * A paid period of an account, from start to end (milliseconds since 1970), stored in the
 * subscriptions table.
 */
public class Subscription {
    /**
     * Checked by the asserts in updateEnd and store before they lock a Subscription, so these
     * locks are taken in one order.
     */
    public static final LockOrder LOCK_ORDER = new LockOrder(Subscription.class);

    private int subscriptionId = -1;
    public final long start;
    /**
     * Not final because updateEnd changes it; start never changes.
     */
    public long end;

    public Subscription(long start, long end) {
        this.start = start;
        this.end = end;
    }

    private Subscription(int subscriptionId, long start, long end) {
        this(start, end);
        this.subscriptionId = subscriptionId;
    }

    /**
     * Load the subscriptions of an account, oldest first.
     * @param db The database connection
     * @param accountId The account id
     * @return The subscriptions; an empty array if there are none
     */
    public static Subscription[] load(DbConn db, int accountId) throws SQLException {
        ResultSet rs = null;
        try {
            PreparedStatement ps = db.get(
                "SELECT id, start_time, end_time FROM subscriptions " +
                " WHERE account_id = ? ORDER BY start_time, id");
            ps.setInt(1, accountId);
            rs = ps.executeQuery();
            ArrayList<Subscription> result = new ArrayList<Subscription>();
            while (rs.next())
                result.add(new Subscription(rs.getInt("id"), rs.getLong("start_time"),
                    rs.getLong("end_time")));
            return result.toArray(new Subscription[result.size()]);
        } finally {
            if (rs != null)
                rs.close();
        }
    }

    /**
     * Whether any of the subscriptions covers a moment.
     * @param now The moment
     * @param subs The subscriptions, or null
     * @return true if one of them has started and not yet ended
     */
    public static boolean isSubscribed(long now, Subscription[] subs) {
        if (subs != null)
            for (Subscription sub : subs)
                if (sub.start <= now && now < sub.end)
                    return true;
        return false;
    }

    /** @return The id in the database, or -1 if not stored yet. */
    public int getSubscriptionId() {
        return subscriptionId;
    }

    /** Change the end of this subscription, in memory and in the database. */
    public void updateEnd(DbConn db, long newEnd) throws SQLException {
        assert LockOrder.testAcquire(this);
        synchronized (this) {
            PreparedStatement ps = db.get(
                "UPDATE subscriptions SET end_time = ? WHERE id = ?");
            ps.setLong(1, newEnd);
            // Needs an id from load or store.
            ps.setInt(2, subscriptionId);
            ps.executeUpdate();
            // Set only after the update returns, so an SQLException leaves the old end in memory.
            end = newEnd;
        }
    }

    /** Store this new subscription for an account, which gives it its id. */
    public void store(DbConn db, int accountId) throws SQLException {
        assert LockOrder.testAcquire(this);
        synchronized (this) {
            PreparedStatement ps = db.get(
                "INSERT INTO subscriptions (account_id, start_time, end_time) VALUES (?, ?, ?)");
            ps.setInt(1, accountId);
            ps.setLong(2, start);
            ps.setLong(3, end);
            ps.executeUpdate();
            // LAST_INSERT_ID is kept per connection, so it must run on the same connection right
            // after the insert to get this row's id.
            ResultSet rs = db.executeQuery("SELECT LAST_INSERT_ID()");
            try {
                rs.next();
                subscriptionId = rs.getInt(1);
            } finally {
                rs.close();
            }
        }
    }

    @Override
    public String toString() {
        return "Subscription[" + subscriptionId + ", " + start + " - " + end + "]";
    }
}
