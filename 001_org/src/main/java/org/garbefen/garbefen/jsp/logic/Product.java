/*
 * Loads purchasable products from the products table and answers whether a given user may buy one.
 * getAll builds every product from one query, each loading its localized names, and places it in a
 * list indexed by its id. isPurchaseable checks availability, the admin-only flag and, when a room
 * is required, room access membership in the database, using either a caller's open connection or
 * one it opens and closes itself. testDuration enforces a product's fixed duration on a requested
 * one.
 */
package org.garbefen.garbefen.jsp.logic;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.garbefen.garbefen.shared.I18nDesc;
import org.garbefen.util.DbConn;
import org.garbefen.util.DbConnFactory;

public class Product 
{
    private int id;
    private I18nDesc names;
    private int duration;
    private TimeUnit units;
    private double cost;
    private boolean available;
    private boolean tournPrize;
    private boolean adminsOnly;
    private int roomRequired;

    /**
     * Nullable columns get defaults: a null cost becomes 0, a null duration becomes 0 with units
     * left null, and a null room_id becomes 0, meaning no room membership is needed.
     */
    private Product(DbConn db, ResultSet rs) throws SQLException
    {
        id = rs.getInt("id");
        cost = rs.getDouble("cost");
        if (rs.wasNull())
            cost = 0;
        duration = rs.getInt("duration");
        if (rs.wasNull())
            duration = 0;
        else
            units = TimeUnit.get(rs.getString("duration_units"));
        tournPrize = rs.getBoolean("has_tourn");
        available = rs.getBoolean("available");
        adminsOnly = rs.getBoolean("admins_only");
        roomRequired = rs.getInt("room_id");
        if (rs.wasNull())
            roomRequired = 0;
        names = new I18nDesc(db, id, I18nDesc.Type.PRODUCT_NAME);
    }

    /** Return a list of products that have ids equal to the indices in the
     * list. If a product ID does not exist, then the spot in the list is 
     * null.
     */
    public static List<Product> getAll(DbConn db) throws SQLException
    {
        ResultSet rs = null;
        try {
            rs = db.executeQuery("SELECT * FROM products");
            ArrayList<Product> result = new ArrayList<Product>();
            while (rs.next()) {
                Product p = new Product(db, rs);
                // Pads with nulls until the id is a valid index, so ids 2 and 5 give a list of
                // size 6 with nulls at 0, 1, 3 and 4.
                while (result.size() <= p.id)
                    result.add(null);
                result.set(p.id, p);
            }
            return result;
        }
        finally {
            // Only the result set is closed here; the connection belongs to the caller.
            if (rs != null)
                rs.close();
        }
    }

    public int getId()
    {
        return id;
    }

    public double getCost()
    {
        return cost;
    }

    /**
     * Overload for callers that already hold a connection; that connection is used and left open.
     */
    public final boolean isPurchaseable(int userAuthLevel, int userId, DbConn db)
        throws SQLException
    {
        return isPurchaseable(userAuthLevel, userId, null, db);
    }

    /**
     * Overload for callers without a connection; one is taken from the factory only if a room
     * check is actually needed.
     */
    public final boolean isPurchaseable(int userAuthLevel, int userId,
        DbConnFactory dbFactory) throws SQLException
    {
        return isPurchaseable(userAuthLevel, userId, dbFactory, null);
    }

    /**
     * Exactly one of dbFactory and db is expected to be non-null when roomRequired is set; checks
     * short-circuit so unavailable, admin-only or room-free products never touch the database.
     */
    protected boolean isPurchaseable(int userAuthLevel, int userId,
        DbConnFactory dbFactory, DbConn db) throws SQLException
    {
        if (! available)
            return false;
        // Admin-only products require an auth level of at least 3.
        if (adminsOnly && userAuthLevel < 3)
            return false;
        if (roomRequired == 0)
            return true;
        // keepDb records whether the connection belongs to the caller, which decides the cleanup
        // in the finally block.
        boolean keepDb = true;
        if (db == null) {
            db = dbFactory.getDbConn();
            keepDb = false;
        }
        ResultSet rs = null;
        try {
            PreparedStatement stmt = db.get(
                "SELECT COUNT(*) FROM rooms_members " +
                " WHERE room_id = ? AND account_id = ? AND type = 'access'");
            stmt.setInt(1, roomRequired);
            stmt.setInt(2, userId);
            rs = stmt.executeQuery();
            rs.next();
            // COUNT(*) always yields one row, so next() is not checked; any access membership for
            // the room grants purchase.
            return rs.getInt(1) > 0;
        }
        catch (SQLException excep) {
            // The connection is flagged as failed before the exception propagates.
            db.error();
            throw excep;
        }
        finally {
            // A caller's connection only has its result set closed; a connection opened here is
            // closed together with the result set.
            if (keepDb) {
                if (rs != null)
                    rs.close();
            }
            else
                db.close(rs);
        }
    }

    public boolean isAvailable()
    {
        return available;
    }

    public int getDuration()
    {
        return duration;
    }

    public TimeUnit getDurationUnits()
    {
        return units;
    }

    public boolean isTournPrize()
    {
        return tournPrize;
    }

    public void testDuration(int testDuration, TimeUnit testUnits)
    {
        // A duration of 0 accepts any request; otherwise both amount and unit must match, so a
        // 1-month product rejects a request for 30 days.
        if (duration != 0 && (duration != testDuration || units != testUnits)) {
            throw new IllegalArgumentException("Product ID " + id +
                " must have a duration of " + duration + " " + units +
                ", but " + testDuration  + " " + testUnits + " was requested");
        }
    }

    public I18nDesc getNames()
    {
        return names;
    }

    @Override
    public String toString()
    {
        return "Product[id=" + id + ", duration=" + duration + ", units=" + units + ", cost=" + cost +
            (available ? ", available" : "") +
            (tournPrize ? ", tournPrize" : "") +
            (adminsOnly ? ", adminsOnly" : "") +
            "]";
    }
}
