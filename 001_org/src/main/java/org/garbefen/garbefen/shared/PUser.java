package org.garbefen.garbefen.shared;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.garbefen.util.DbConn;

/**
 * A user as stored in the accounts table, with its database id.
 */
public class PUser extends User {
    /** The id of the account in the database. */
    public final int id;

    private PUser(int id, String name, int authLevel) {
        super(name);
        this.id = id;
        // authLevel belongs to User and is set after the super constructor.
        this.authLevel = authLevel;
    }

    /**
     * Load an account by name.
     * @param db The database connection
     * @param name The account name, in any case
     * @return The account, or null if there is no valid name or no such account
     */
    public static PUser load(DbConn db, String name) throws SQLException {
        // Invalid names return null without a query.
        if (name == null || !nameValid(name))
            return null;
        ResultSet rs = null;
        try {
            PreparedStatement ps = db.get(
                "SELECT id, name, auth_level FROM accounts WHERE canon_name = ?");
            // The lookup uses the canonical name, so any case finds the account; the name returned
            // is the stored one.
            ps.setString(1, canonName(name));
            rs = ps.executeQuery();
            if (!rs.next())
                return null;
            return new PUser(rs.getInt("id"), rs.getString("name"), rs.getInt("auth_level"));
        } finally {
            // The result set is closed even when reading it throws.
            if (rs != null)
                rs.close();
        }
    }

    /**
     * Mark an account as long lived (kept even when unused), or not.
     * @param db The database connection
     * @param accountId The account id
     * @param longLived The new value
     */
    public static void setLongLivedInDb(DbConn db, int accountId, boolean longLived)
        throws SQLException
    {
        PreparedStatement ps = db.get("UPDATE accounts SET long_lived = ? WHERE id = ?");
        ps.setBoolean(1, longLived);
        ps.setInt(2, accountId);
        // An id with no account changes no row, and nothing reports it.
        ps.executeUpdate();
    }

    @Override
    public String toString() {
        return "PUser[" + id + ", " + name + "]";
    }
}
