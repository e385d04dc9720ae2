package org.garbefen.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Hands out database connections to one JDBC database. Connections given back through
 * DbConn.close() are kept and handed out again; a connection marked with DbConn.error() is closed
 * instead.
 */
public class DbConnFactory {
    private final String url;
    private final String user;
    private final String password;
    /**
     * Used last in, first out; guarded by its own monitor.
     */
    private final ArrayList<DbConn> idle = new ArrayList<DbConn>();

    /**
     * Construct a new factory.
     * @param url The JDBC URL of the database
     * @param user The database user
     * @param password The user's password
     */
    public DbConnFactory(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /**
     * Get a connection. The caller must hand it back with one of the close methods.
     * @return A connection to the database
     * @throws RuntimeException if no connection can be made
     */
    public DbConn getDbConn() {
        while (true) {
            DbConn db;
            synchronized (idle) {
                if (idle.isEmpty()) {
                    break;
                }
                // Takes the connection released most recently.
                db = idle.remove(idle.size() - 1);
            }
            // Checked outside the lock, as isValid may wait on the database.
            if (db.isUsable()) {
                return db;
            }
            // A connection that fails the check is closed, and the loop tries the next idle one.
            db.discard();
        }
        // Reached only when no idle connection is usable; there is no limit on how many are made.
        try {
            Connection conn = DriverManager.getConnection(url, user, password);
            return new DbConn(this, conn);
        } catch (SQLException excep) {
            throw new RuntimeException("Unable to connect to database " + url, excep);
        }
    }

    /** Take a connection back for reuse. */
    void release(DbConn db) {
        synchronized (idle) {
            idle.add(db);
        }
    }

    @Override
    public String toString() {
        return "DbConnFactory[" + url + "]";
    }
}
