package org.garbefen.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One database connection taken from a DbConnFactory. Prepared statements are kept per connection,
 * so asking again for the same SQL gives the same statement. Every user must hand the connection
 * back with close() or close(ResultSet); after a database error, call error() first so that the
 * connection is thrown away rather than reused.
 */
public class DbConn {
    private static final Logger LOGGER = Logger.getLogger(DbConn.class.getName());

    private final DbConnFactory factory;
    private final Connection conn;
    /**
     * Keyed by the exact SQL text; the same query written differently is prepared again.
     */
    private final HashMap<String, PreparedStatement> statements =
        new HashMap<String, PreparedStatement>();
    private boolean failed;

    DbConn(DbConnFactory factory, Connection conn) {
        this.factory = factory;
        this.conn = conn;
    }

    /**
     * Get a prepared statement for some SQL, with its parameters cleared.
     * @param sql The SQL, with a '?' for each parameter
     * @return The statement
     * @throws SQLException If the statement cannot be prepared
     */
    public PreparedStatement get(String sql) throws SQLException {
        PreparedStatement ps = statements.get(sql);
        if (ps == null) {
            ps = conn.prepareStatement(sql);
            statements.put(sql, ps);
        } else {
            // Values from an earlier use must not carry over when the caller sets fewer parameters
            // this time.
            ps.clearParameters();
        }
        return ps;
    }

    /**
     * Run a query that takes no parameters. Closing the result set also closes its statement.
     * @param sql The query
     * @return The result
     * @throws SQLException If the query fails
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        Statement stmt = conn.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(sql);
            // The statement closes itself when the result set is closed, so the caller closes only
            // the result set.
            stmt.closeOnCompletion();
            return rs;
        } catch (SQLException excep) {
            // No result set reaches the caller here, so nothing else would close the statement.
            stmt.close();
            throw excep;
        }
    }

    /**
     * Run a statement that takes no parameters.
     * @param sql The statement
     * @return true if the statement gave a result set
     * @throws SQLException If the statement fails
     */
    public boolean execute(String sql) throws SQLException {
        Statement stmt = conn.createStatement();
        try {
            return stmt.execute(sql);
        } finally {
            // Closes the statement, and any result set it gave, even when true is returned.
            stmt.close();
        }
    }

    /**
     * Mark this connection as failed. It will be closed, not reused, when it is handed back.
     */
    public void error() {
        failed = true;
    }

    /** Hand this connection back to its factory. */
    public void close() {
        // A failed connection is closed here and never goes back to the idle list.
        if (failed) {
            discard();
        } else {
            factory.release(this);
        }
    }

    /**
     * Close a result set, if there is one, then hand this connection back to its factory.
     * @param rs The result set to close, or null
     */
    public void close(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException excep) {
                LOGGER.log(Level.WARNING, "Unable to close result set", excep);
                // A result set that will not close leaves the connection in doubt, so it is
                // discarded.
                failed = true;
            }
        }
        close();
    }

    /** Whether this connection can be handed out again. */
    boolean isUsable() {
        try {
            // isValid waits at most 2 seconds; a timeout or an error counts as unusable.
            return !failed && conn.isValid(2);
        } catch (SQLException excep) {
            return false;
        }
    }

    /** Close the connection for good. */
    void discard() {
        statements.clear();
        try {
            conn.close();
        } catch (SQLException excep) {
            // Close errors are only logged; the connection is being dropped either way.
            LOGGER.log(Level.FINE, "Unable to close connection", excep);
        }
    }
}
