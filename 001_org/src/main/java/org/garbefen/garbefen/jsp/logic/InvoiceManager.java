package org.garbefen.garbefen.jsp.logic;

import java.rmi.Naming;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.garbefen.garbefen.remoteLogger.TransmitHandler;
import org.garbefen.garbefen.shared.PUser;
import org.garbefen.garbefen.shared.Subscription;
import org.garbefen.garbefen.shared.server.ServerControl;
import org.garbefen.util.DatedFileHandler;
import org.garbefen.util.DbConn;
import org.garbefen.util.DbConnFactory;
import org.garbefen.util.LockOrder;
import org.garbefen.util.jsp.AbstractInvoiceManager;
import org.garbefen.util.jsp.InvoiceState;
import org.garbefen.util.jsp.PaymentMethod;

/**
 * Business logic associated with invoices
 */
public class InvoiceManager extends AbstractInvoiceManager<Product, Invoice> {
	public static LockOrder LOCK_ORDER = new LockOrder(InvoiceManager.class);
	
	static {
		assert LOCK_ORDER.addInnerOrder(Invoice.LOCK_ORDER);
		
		assert Invoice.LOCK_ORDER.addInnerOrder(DatedFileHandler.LOCK_ORDER);
		assert Invoice.LOCK_ORDER.addInnerOrder(Subscription.LOCK_ORDER);
		assert Invoice.LOCK_ORDER.addInnerOrder(TransmitHandler.LOCK_ORDER);
	}
	
	public InvoiceManager(DbConnFactory masterFactory, Logger logger) {
		super(masterFactory, logger);
	}

	@Override
	protected List<Product> loadProductList(DbConn db) throws SQLException {
		return Product.getAll(db);
	}

	@Override
	protected Invoice createInvoice(ResultSet rs) throws SQLException {
		return new Invoice(rs);
	}
	
	/**
	 * Set the state of the given invoice.
	 * @param db database connection
	 * @param invoice Invoice to update
	 * @param newState New state
	 * @return true on success, false on error
	 */
	protected boolean setState(DbConn db, Invoice invoice, InvoiceState newState)
		throws SQLException
	{
		// Only a move between funded and unfunded changes subscription time; other state moves do
		// nothing here.
		if (invoice.getState().isFunded() == newState.isFunded())
			return true;
		getLogger().info("Changing invoice " + invoice.id + " from state " + invoice.getState()
			+ " to state " + newState);
		
		Subscription[] subs = Subscription.load(db, invoice.accountId);
		if (newState.isFunded())
			addOrExtend(subs, invoice, db);
		else if (!remove(subs, invoice, db))
			return false;

		// The database change stands even if the server cannot be told; that failure is only
		// logged and still returns true.
		try {
			ServerControl ctrl = (ServerControl)Naming.lookup(ServerControl.RMI_URL);
			ctrl.subscriptionUpdated(invoice.accountId);
		} catch (Exception excep) {
			getLogger().log(Level.WARNING,
				"Updated database for invoice " + invoice + ", but was unable to contact server "
				+ "about change.", excep);
		}
		return true;
	}

	private void addOrExtend(Subscription[] subs, Invoice invoice, DbConn db)
		throws SQLException
	{
		long now = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance(UTC, Locale.US);
		// While subscribed, the time goes onto the end of the newest subscription, which is
		// assumed to be the last entry in the array.
		if (Subscription.isSubscribed(now, subs)) {
			// Currently possess a subscription: just extend its end
			Subscription sub = subs[subs.length - 1];
			invoice.setSubscriptionId(db, sub.getSubscriptionId());
			cal.setTimeInMillis(sub.end);
			addGenerously(cal, invoice.getDuration(), invoice.getDurationUnits());
			sub.updateEnd(db, cal.getTimeInMillis()); 
		} else {
			// Not subscribed: create a new subscription
			cal.setTimeInMillis(now);
			addGenerously(cal, invoice.getDuration(), invoice.getDurationUnits());
			Subscription sub = new Subscription(now, cal.getTimeInMillis());
			sub.store(db, invoice.accountId);
			invoice.setSubscriptionId(db, sub.getSubscriptionId());
			PUser.setLongLivedInDb(db, invoice.accountId, true);
		}
	}

	/**
	 * Undo the extend operation of the given subscription
	 * @param subs Loaded Subscriptions for user affected
	 * @param invoice Invoice to remove
	 * @param db Database connection
	 * @return true if we were able to successfully remove (or already removed) invoice
	 */
	private boolean remove(Subscription[] subs, Invoice invoice, DbConn db) throws SQLException {
		int prevSubId = invoice.getSubscriptionId();
		// The link is cleared first so the COUNT below counts only the other invoices still
		// funding this subscription.
		invoice.setSubscriptionId(db, -1);
		if (subs != null)
			for (Subscription sub : subs)
				if (sub.getSubscriptionId() == prevSubId) {
					long newEnd = 0;
				
					ResultSet rs = null;
					try {
						PreparedStatement ps = db.get(
							"SELECT COUNT(*) FROM invoices " +
							" WHERE subscription_id = ?");
						ps.setInt(1, prevSubId);
						rs = ps.executeQuery();
						rs.next();
						// When other invoices remain, only this invoice's time is taken off; when
						// none remain, the end becomes 0, which ends the subscription. The removal
						// uses a plain subtract, not the generous add.
						if (rs.getInt(1) > 0) {
							// Remove only the invoice's time
							// from the subscription
							Calendar cal = Calendar.getInstance(UTC, Locale.US);
							cal.setTimeInMillis(sub.end);
							cal.add(invoice.getDurationUnits().calendarUnit,
								-invoice.getDuration());
							newEnd = cal.getTimeInMillis();
						}
					} finally {
						if (rs != null)
							rs.close();
					}
			
					sub.updateEnd(db, newEnd);
					return true;
				}
		getLogger().warning("Unable to find subscription ID " + prevSubId + " to remove "
				+ "time for invoice " + invoice);	
		return false;
	}
	
	/**
	 * Transfer a subscription from one account to another
	 * @param from Source account
	 * @param to Destination account
	 * @param admin Admin doing the transfer
	 * @param notes Comment
	 * @return true on success
	 */
	public boolean transferSubscription(PUser from, PUser to, PUser admin, String notes) {
		if (from.id == to.id)
			throw new IllegalArgumentException("Can't transfer to yourself.");
		DbConn db = factory.getDbConn();
		PreparedStatement ps;
		ResultSet rs = null;
		try {
			try {
				ps = db.get(
					"UPDATE subscriptions " +
					"SET account_id = ? " +
					"WHERE account_id = ?");
				ps.setInt(1, to.id);
				ps.setInt(2, from.id);
				// No rows moved means the source account has no subscription; nothing is logged
				// and the call returns false.
				if (ps.executeUpdate() == 0)
					return false;
				
				ps = db.get(
					"INSERT INTO invoices_transfers " +
					"   (transfer_time, src_account_id, dest_account_id, " +
					"    admin_account_id, notes) " +
					" VALUES " +
					"   (NOW(), ?, ?, ?, ?)");
				ps.setInt(1, from.id);
				ps.setInt(2, to.id);
				ps.setInt(3, admin.id);
				ps.setString(4, notes);
				ps.executeUpdate();

				PUser.setLongLivedInDb(db, to.id, true);
			} catch (SQLException excep) {
				// SQL failures are reported through db.error() and then thrown again unchecked.
				db.error();
				throw new RuntimeException(excep);
			}
			try {
				ServerControl control = (ServerControl)Naming.lookup(ServerControl.RMI_URL);
				control.subscriptionUpdated(to.id);
				// Both accounts are told about the change; failing to reach the server only logs
				// and still returns true.
				control.subscriptionUpdated(from.id);				
			} catch (Exception excep) {
				logger.log(Level.WARNING,
					"Unable to update server after completing subscription transfer.", excep);
			}
			return true;
		} finally {
			db.close(rs);
		}
	}

	public Invoice createInvoice(PUser user, Product product, double cost,
		PaymentMethod paymentMethod, 
		int duration, TimeUnit durationUnits, String notes)
	{
		return createInvoice(user, product, cost, -1, paymentMethod,
			duration, durationUnits, notes);
	}
	
	public Invoice createInvoice(PUser user, Product product,
		PaymentMethod paymentMethod, 
		String notes)
	{
		return createInvoice(user, product, product.getCost(), -1, paymentMethod,
			product.getDuration(), product.getDurationUnits(), notes);
	}

	public Invoice createInvoice(PUser user, Product product, double cost,
		int tournId,
		PaymentMethod paymentMethod, 
		int duration, TimeUnit durationUnits, String notes)
	{
		DbConn db = factory.getDbConn();
		try {
			Invoice invoice = new Invoice(db, getNewInvoiceId(), user, product, cost, tournId,
				paymentMethod, duration, durationUnits, notes);
			addInvoice(invoice);
			return invoice;
		} catch (SQLException excep) {
			throw new RuntimeException("Unable to add invoice to database", excep);
		} finally {
			db.close();
		}
	}
	
	/**
	 * Modify the given calendar by adding the given duration in the given units to it.
	 * When adding months would clamp the day of the month (for example Jan-31 plus
	 * 3 months), the clamped days are added back on, giving May-1 rather than Apr-30.
	 */
	public static void addGenerously(Calendar cal, int duration, TimeUnit unit) {
		int startDay = cal.get(Calendar.DAY_OF_MONTH);
		cal.add(unit.calendarUnit, duration);
		if (unit == TimeUnit.MONTHS)
			cal.add(Calendar.DAY_OF_MONTH, startDay - cal.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Subscription times are worked out in UTC, so local daylight-saving changes do not move end
	 * dates.
	 */
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
}
