/*
 * Gives the tests one shared MariaDB connection factory, plus helpers that reset the schema, run
 * parameterized statements and insert fixture accounts and products. Every helper borrows a
 * connection from FACTORY and closes it in a finally block, so no connection outlives a call.
 * reset must run before any test that expects empty tables. account and product are built on
 * update, and count is built on value.
 */
package org.garbefen.garbefen.jsp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.garbefen.util.DbConn;
import org.garbefen.util.DbConnFactory;

/** The MariaDB test database (garbefen_test, made by .ci/run) and a few helpers. */
public class TestDb {
    /**
     * TestWeb hands this same URL to the web application as dbUrl, so the tests and the
     * application read and write one database.
     */
    public static final String URL = "jdbc:mariadb://localhost:3306/garbefen_test?sslMode=disable";
    public static final DbConnFactory FACTORY = new DbConnFactory(URL, "garbefen", "garbefen");

    /**
     * These are the tables reset empties; a table left out of this list keeps its rows from one
     * test to the next.
     */
    private static final String[] TABLES = {"accounts", "accounts_active",
        "accounts_password_reset", "products", "i18n_descriptions", "rooms_members",
        "subscriptions", "invoices", "invoices_pay_pal_txn_id", "invoices_transfers"};

    /** Make the tables if needed and empty them. */
    public static void reset() throws Exception {
        // The schema is loaded first so that the DELETE statements below find their tables even on
        // a fresh database.
        WebSetup.loadSchema(FACTORY);
        for (String table : TABLES)
            update("DELETE FROM " + table);
    }

    /** Run an update with parameters. */
    public static int update(String sql, Object... args) throws SQLException {
        DbConn db = FACTORY.getDbConn();
        try {
            PreparedStatement ps = db.get(sql);
            // JDBC parameters are 1-based, so args[0] binds to the first '?', args[1] to the
            // second, and so on.
            for (int i = 0; i < args.length; ++i)
                ps.setObject(i + 1, args[i]);
            return ps.executeUpdate();
        } finally {
            // Closing in finally releases the connection even when preparing or executing the
            // statement throws.
            db.close();
        }
    }

    /** The first column of the first row of a query, or null without rows. */
    public static Object value(String sql, Object... args) throws SQLException {
        DbConn db = FACTORY.getDbConn();
        ResultSet rs = null;
        try {
            PreparedStatement ps = db.get(sql);
            for (int i = 0; i < args.length; ++i)
                ps.setObject(i + 1, args[i]);
            rs = ps.executeQuery();
            // Only the first row is read; any further rows are ignored.
            return rs.next() ? rs.getObject(1) : null;
        } finally {
            // rs is still null here if preparing or executing the query threw.
            db.close(rs);
        }
    }

    /**
     * Unboxes a numeric first column such as COUNT(*). With no rows, value returns null and the
     * cast then fails with a NullPointerException; a non-numeric column gives a
     * ClassCastException.
     */
    public static long count(String sql, Object... args) throws SQLException {
        return ((Number) value(sql, args)).longValue();
    }

    /** Add an active account. */
    public static void account(int id, String name, String email) throws SQLException {
        // canon_name stores the lower-cased name, so the name 'Alice' gets canon_name 'alice';
        // personal_name becomes "Player " followed by the name.
        update("INSERT INTO accounts (id, name, canon_name, personal_name, personal_email, locale)"
            + " VALUES (?, ?, LOWER(?), ?, ?, 'en_US')", id, name, name, "Player " + name, email);
        // The accounts_active row is what marks the account active; tests close an account by
        // updating this row's state.
        update("INSERT INTO accounts_active (account_id, state) VALUES (?, 'active')", id);
    }

    /** Add a product of one month. */
    public static void product(int id, double cost) throws SQLException {
        // The cost is bound as given, and the duration is fixed at 1 with units 'months'.
        update("INSERT INTO products (id, cost, duration, duration_units) VALUES (?, ?, 1, 'months')",
            id, cost);
    }
}
