/*
 * Records a purchase of a product by a user, extending the base invoice with four columns: the
 * subscription it extended, the duration and its units, and an optional tournament. The full
 * constructor checks its arguments against the product and the user before writing the new row,
 * while the ResultSet constructor rebuilds an invoice from the database through loadAuxColumns.
 * getAuxColumns, getAuxWildcards and setAuxColumns must agree in order and count.
 */
package org.garbefen.garbefen.jsp.logic;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.garbefen.garbefen.shared.PUser;
import org.garbefen.util.DbConn;
import org.garbefen.util.LockOrder;
import org.garbefen.util.jsp.AbstractInvoice;
import org.garbefen.util.jsp.PaymentMethod;

/**
 * An invoice for Garbefen's products.
 */
public class Invoice extends AbstractInvoice {
	public static final LockOrder LOCK_ORDER = new LockOrder(Invoice.class);
	
	/**
	 * -1 until a subscription is linked through setSubscriptionId.
	 */
	private int subscriptionId;	// What subscription we extended
	/** Duration of subscription */
	public int duration;
	private TimeUnit durationUnits;
	/**
	 * -1 means no tournament and is stored as SQL NULL.
	 */
	private int tournId;
	
	public Invoice(DbConn db, int id, PUser user, Product product, double cost,
		int tournId,
		PaymentMethod paymentMethod, 
		int duration, TimeUnit durationUnits, String notes) throws SQLException
	{
		super(db, id, user.id, product.getId(), cost, -1, paymentMethod, notes);
		
		// A tournament id is required exactly when paying by TOURNAMENT and exactly when the
		// product is a tournament prize; any mismatch throws.
		if ((tournId != -1) != (paymentMethod == PaymentMethod.TOURNAMENT))
			throw new IllegalArgumentException("TournId " + tournId + " with payment method "
				+ paymentMethod + " is not legal.");

		if ((tournId != -1) != product.isTournPrize())
			throw new IllegalArgumentException("TournId " + tournId + " with product "
				+ product + " is not legal.");

		if (!product.isPurchaseable(user.getAuthLevel(), user.id, db))
			throw new IllegalArgumentException("User " + user + " cannot buy " + product);
		
		// The cost must equal the product's price exactly, compared as doubles.
		if (cost != product.getCost())
			throw new IllegalArgumentException("Cost " + cost + " does not match product "
				+ product);
		
		// Products with duration 0 accept any duration and units.
		if (product.getDuration() != 0
			&& (duration != product.getDuration()
				|| durationUnits != product.getDurationUnits()))
		{
			throw new IllegalArgumentException("Duration " + duration + ' ' + durationUnits
				+ " does not match " + product);
		}
		// The extra fields are assigned before insertIntoDb, which comes last, so they are in
		// place for the insert.
		subscriptionId = -1;
		this.duration = duration;
		this.durationUnits = durationUnits;
		this.tournId = tournId;
		insertIntoDb(db);
	}

	public Invoice(ResultSet rs) throws SQLException {
		super(rs);
	}

	@Override
	protected String getAuxColumns() {
		return ", subscription_id, duration, duration_units, tourn_id";
	}

	@Override
	protected String getAuxWildcards() {
		return ", ?, ?, ?, ?";
	}

	@Override
	protected void setAuxColumns(PreparedStatement ps, int column) throws SQLException {
		// column is the first parameter index after the base columns; the four setters follow the
		// order of getAuxColumns.
		ps.setInt(column, subscriptionId);
		ps.setInt(column + 1, duration);
		ps.setString(column + 2, durationUnits.sqlName);
		if (tournId == -1)
			ps.setNull(column + 3, Types.INTEGER);
		else
			ps.setInt(column + 3, tournId);
	}

	@Override
	protected void loadAuxColumns(ResultSet rs) throws SQLException {
		subscriptionId = rs.getInt("subscription_id");
		duration = rs.getInt("duration");
		durationUnits = TimeUnit.get(rs.getString("duration_units"));
		tournId = rs.getInt("tourn_id");
		// getInt returns 0 for SQL NULL, so wasNull restores the -1 marker.
		if (rs.wasNull())
			tournId = -1;
	}

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		Invoice peer = (Invoice)o;
		// tournId takes no part in equality.
		return subscriptionId == peer.subscriptionId
			&& duration == peer.duration
			&& durationUnits == peer.durationUnits;
	}

	/**
	 * Update the subscription
	 * @param id new subscription ID (id in database)
	 */
	public void setSubscriptionId(DbConn db, int id) throws SQLException {
		// Writes to the database only when the id changes; the field is updated before the UPDATE
		// runs.
		if (subscriptionId != id) {
			subscriptionId = id;
			PreparedStatement ps = db.get(
				"UPDATE invoices " +
				" SET subscription_id = ? " +
				" WHERE id = ?");
			ps.setInt(1, id);
			ps.setInt(2, this.id);
			ps.executeUpdate();
		}
	}

	/**
	 * @return the database ID for the Subscription we extended
	 */
	public int getSubscriptionId() {
		return subscriptionId;
	}

	/**
	 * @return The duration we were paid to add.
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @return The units for the duration we added.
	 */
	public TimeUnit getDurationUnits() {
		return durationUnits;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder("Invoice[");
		super.toString(buf);
		buf
			.append(", subs=").append(subscriptionId)
			.append(", duration=").append(duration)
			.append(' ').append(durationUnits)
			.append(']');
		return buf.toString();
	}
}
