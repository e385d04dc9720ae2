package org.garbefen.util.jsp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.garbefen.util.DbConn;

/**
 * A row of the invoices table: who pays for which product, how much, by what method, and how far
 * the payment has got. Subclasses add their own columns through the aux column methods.
 */
public abstract class AbstractInvoice {
    public final int id;
    public final int accountId;
    private final int productId;
    private final double cost;
    private double fee;
    private final PaymentMethod paymentMethod;
    private InvoiceState state;
    /**
     * Notes from each change of state are appended, one per line.
     */
    private String notes;

    /**
     * Make a new invoice in the STARTED state. It is written to the database by insertIntoDb,
     * which the subclass calls once its own fields are set.
     * @param db The database connection
     * @param id The invoice id
     * @param accountId The paying account
     * @param productId The product bought
     * @param cost The amount paid
     * @param fee The payment fee, or -1 if not known
     * @param paymentMethod How it is paid
     * @param notes Free text kept with the invoice
     */
    protected AbstractInvoice(DbConn db, int id, int accountId, int productId, double cost,
        double fee, PaymentMethod paymentMethod, String notes) throws SQLException
    {
        // Nothing is written here: setAuxColumns reads subclass fields, which are not yet set
        // while this constructor runs.
        this.id = id;
        this.accountId = accountId;
        this.productId = productId;
        this.cost = cost;
        this.fee = fee;
        this.paymentMethod = paymentMethod;
        this.notes = notes;
        state = InvoiceState.STARTED;
    }

    /**
     * Load an invoice from the current row of a result set of the invoices table.
     * @param rs The result set
     */
    protected AbstractInvoice(ResultSet rs) throws SQLException {
        id = rs.getInt("id");
        accountId = rs.getInt("account_id");
        productId = rs.getInt("product_id");
        cost = rs.getDouble("cost");
        fee = rs.getDouble("fee");
        paymentMethod = PaymentMethod.get(rs.getString("payment_method"));
        state = InvoiceState.get(rs.getString("state"));
        notes = rs.getString("notes");
        // Called from this constructor, before the subclass's field initializers run. A field set
        // here must have no initializer, or the initializer would overwrite it.
        loadAuxColumns(rs);
    }

    /** @return The names of the subclass's columns, each with a leading ", ". */
    protected abstract String getAuxColumns();

    /** @return One ", ?" for each of the subclass's columns. */
    protected abstract String getAuxWildcards();

    /**
     * Set the subclass's columns in an insert statement.
     * @param ps The statement
     * @param firstColumn The parameter index of the first aux column
     */
    protected abstract void setAuxColumns(PreparedStatement ps, int firstColumn)
        throws SQLException;

    /** Read the subclass's columns from the current row. */
    protected abstract void loadAuxColumns(ResultSet rs) throws SQLException;

    /** Write this invoice into the invoices table. */
    protected void insertIntoDb(DbConn db) throws SQLException {
        PreparedStatement ps = db.get(
            "INSERT INTO invoices " +
            "   (id, account_id, product_id, cost, fee, payment_method, state, notes" +
            getAuxColumns() + ") " +
            " VALUES (?, ?, ?, ?, ?, ?, ?, ?" + getAuxWildcards() + ")");
        ps.setInt(1, id);
        ps.setInt(2, accountId);
        ps.setInt(3, productId);
        ps.setDouble(4, cost);
        ps.setDouble(5, fee);
        ps.setString(6, paymentMethod.sqlName);
        ps.setString(7, state.sqlName);
        ps.setString(8, notes);
        setAuxColumns(ps, 9);
        ps.executeUpdate();
    }

    public InvoiceState getState() {
        return state;
    }

    /**
     * Record a new state, with notes added to the invoice's notes, in memory and in the database.
     * Only AbstractInvoiceManager calls this, after checking that the move is allowed.
     */
    void storeState(DbConn db, InvoiceState newState, String newNotes) throws SQLException {
        // With no notes yet the new notes stand alone; otherwise "paid" and "refunded" become
        // "paid\nrefunded".
        String allNotes = notes == null ? newNotes : notes + '\n' + newNotes;
        PreparedStatement ps = db.get(
            "UPDATE invoices SET state = ?, notes = ? WHERE id = ?");
        ps.setString(1, newState.sqlName);
        ps.setString(2, allNotes);
        ps.setInt(3, id);
        ps.executeUpdate();
        // Memory changes only after the update succeeds, so a failed update leaves state and notes
        // as they were.
        state = newState;
        notes = allNotes;
    }

    public double getCost() {
        return cost;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(DbConn db, double newFee) throws SQLException {
        PreparedStatement ps = db.get("UPDATE invoices SET fee = ? WHERE id = ?");
        ps.setDouble(1, newFee);
        ps.setInt(2, id);
        ps.executeUpdate();
        // As in storeState, the field changes only after the update succeeds.
        fee = newFee;
    }

    public String getNotes() {
        return notes;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass())
            return false;
        AbstractInvoice peer = (AbstractInvoice) o;
        // Notes are not compared. Invoices of different subclasses are never equal, since getClass
        // must match.
        return id == peer.id
            && accountId == peer.accountId
            && productId == peer.productId
            && cost == peer.cost
            && fee == peer.fee
            && paymentMethod == peer.paymentMethod
            && state == peer.state;
    }

    @Override
    public int hashCode() {
        // Equal invoices always share an id, so hashing the id alone keeps hashCode consistent
        // with equals.
        return id;
    }

    /** Append this invoice's base fields to a buffer. */
    protected void toString(StringBuilder buf) {
        buf.append("id=").append(id)
            .append(", account=").append(accountId)
            .append(", product=").append(productId)
            .append(", cost=").append(cost)
            .append(", fee=").append(fee)
            .append(", ").append(paymentMethod)
            .append(", ").append(state);
    }
}
