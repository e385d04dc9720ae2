package org.garbefen.util.jsp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.garbefen.util.DbConn;
import org.garbefen.util.DbConnFactory;
import org.garbefen.util.LockOrder;

/**
 * Keeps the products and invoices of a shop and moves invoices from state to state. Subclasses
 * load the products, build invoices from rows, and do what a change of state means for them.
 * @param <P> The product type
 * @param <I> The invoice type
 */
public abstract class AbstractInvoiceManager<P, I extends AbstractInvoice> {
    protected final DbConnFactory factory;
    protected final Logger logger;

    private List<P> products;
    /**
     * Invoices are only ever added to this map, so each id keeps one instance for the life of the
     * manager.
     */
    private final HashMap<Integer, I> invoices = new HashMap<Integer, I>();
    /**
     * -1 means the highest id has not been read from the database yet.
     */
    private int nextInvoiceId = -1;

    protected AbstractInvoiceManager(DbConnFactory factory, Logger logger) {
        this.factory = factory;
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Load every product; the index in the list is the product's id, with nulls in the gaps. */
    protected abstract List<P> loadProductList(DbConn db) throws SQLException;

    /** Build an invoice from the current row of a result set of the invoices table. */
    protected abstract I createInvoice(ResultSet rs) throws SQLException;

    /**
     * Do what moving an invoice to a new state means, before the state itself is stored.
     * @return true on success, false if the state must not change
     */
    protected abstract boolean setState(DbConn db, I invoice, InvoiceState newState)
        throws SQLException;

    /**
     * Get a product.
     * @param id The product id
     * @return The product, or null if there is none with that id
     */
    public P getProduct(int id) {
        List<P> list = getProducts();
        // An id outside the list gives null, as does a gap in it.
        return (id < 0 || id >= list.size()) ? null : list.get(id);
    }

    private synchronized List<P> getProducts() {
        // Loaded once, on first use. If loading throws, products stays null and the next call
        // tries again.
        if (products == null) {
            DbConn db = factory.getDbConn();
            try {
                products = loadProductList(db);
            } catch (SQLException excep) {
                db.error();
                throw new RuntimeException("Unable to load products", excep);
            } finally {
                db.close();
            }
        }
        return products;
    }

    /**
     * Get an invoice, from memory or else from the database.
     * @param id The invoice id
     * @return The invoice, or null if there is none with that id
     */
    public synchronized I getInvoice(int id) {
        I invoice = invoices.get(id);
        if (invoice != null)
            return invoice;
        DbConn db = factory.getDbConn();
        ResultSet rs = null;
        try {
            PreparedStatement ps = db.get("SELECT * FROM invoices WHERE id = ?");
            ps.setInt(1, id);
            rs = ps.executeQuery();
            if (!rs.next())
                return null;
            invoice = createInvoice(rs);
            // Cached so that later calls return this same object, which setState synchronizes on.
            invoices.put(id, invoice);
            return invoice;
        } catch (SQLException excep) {
            db.error();
            throw new RuntimeException("Unable to load invoice " + id, excep);
        } finally {
            db.close(rs);
        }
    }

    /** @return An invoice id not used yet. */
    protected synchronized int getNewInvoiceId() {
        if (nextInvoiceId < 0) {
            DbConn db = factory.getDbConn();
            ResultSet rs = null;
            try {
                rs = db.executeQuery("SELECT MAX(id) FROM invoices");
                rs.next();
                // On an empty table MAX(id) is SQL NULL, which getInt reads as 0, so the first id
                // is 1. After that, ids come from memory: with a highest id of 41, the next ids
                // are 42, then 43.
                nextInvoiceId = rs.getInt(1) + 1;
            } catch (SQLException excep) {
                db.error();
                throw new RuntimeException("Unable to find the next invoice id", excep);
            } finally {
                db.close(rs);
            }
        }
        return nextInvoiceId++;
    }

    /** Keep a newly made invoice. */
    protected synchronized void addInvoice(I invoice) {
        invoices.put(invoice.id, invoice);
    }

    /**
     * Move an invoice to a new state, if its current state allows it.
     * @param invoice The invoice
     * @param newState The new state
     * @param notes Text added to the invoice's notes
     * @return true if the state changed, false if it is not allowed or failed
     */
    public boolean setState(I invoice, InvoiceState newState, String notes) {
        // Checked only when assertions are enabled.
        assert LockOrder.testAcquire(invoice);
        synchronized (invoice) {
            // The check and the change happen under the same lock, so two threads cannot both move
            // an invoice out of the same state.
            if (!invoice.getState().canBecome(newState)) {
                logger.warning("Invoice " + invoice + " may not go to state " + newState);
                return false;
            }
            DbConn db = factory.getDbConn();
            try {
                // The subclass acts first; if it refuses or throws, the stored state is left
                // unchanged.
                if (!setState(db, invoice, newState))
                    return false;
                invoice.storeState(db, newState, notes);
                return true;
            } catch (SQLException excep) {
                db.error();
                logger.log(Level.SEVERE, "Unable to set state of invoice " + invoice, excep);
                return false;
            } finally {
                db.close();
            }
        }
    }
}
