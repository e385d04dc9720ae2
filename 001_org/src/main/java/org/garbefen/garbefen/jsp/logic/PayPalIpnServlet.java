/*
 * Handles payment notifications from PayPal for this application by filling in the hooks of a
 * generic IPN servlet with application-specific rules. init pulls the master database connection
 * factory and the invoice manager out of the servlet context, and the other hooks use them:
 * getUser loads the payer's account, isDestValid checks the receiving address, isPurchaseValid
 * checks price and eligibility, and createInvoice records the sale. Logging goes through the
 * invoice manager's logger, so that manager must be present in the servlet context when init runs.
 */
package org.garbefen.garbefen.jsp.logic;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.shared.PUser;
import org.garbefen.util.DbConn;
import org.garbefen.util.DbConnFactory;
import org.garbefen.util.jsp.AbstractPayPalIpnServlet;
import org.garbefen.util.jsp.PaymentMethod;

/** The servlet that listens for an IPN message from PayPal.
 */
public class PayPalIpnServlet extends
    AbstractPayPalIpnServlet<Invoice, PUser, Product, InvoiceManager>
{
    public static final String INVOICE_MANAGER_KEY =
        PayPalIpnServlet.class.getName() + ":im";
    public static final String DB_MASTER_CONN_FACTORY_KEY = "masterFactory";
    /**
     * Receiving addresses accepted by isDestValid; filled once at class load, including the
     * address configured under "adminEmail".
     */
    private static final HashSet<String> MY_EMAILS = new HashSet<String>();
    static {
        MY_EMAILS.add("owner@gamesite.example");
        MY_EMAILS.add("admin@gamesite.example");
        MY_EMAILS.add(Config.get("adminEmail"));
    }

	@Override
	public void init()
    {
        // Both objects come from servlet-context attributes that the web application must have
        // stored before this servlet initializes; they are set before delegating to the base init.
        setDbConnFactory((DbConnFactory)
            getServletContext().getAttribute(DB_MASTER_CONN_FACTORY_KEY));
        setInvoiceManager((InvoiceManager)
            getServletContext().getAttribute(INVOICE_MANAGER_KEY));
        super.init();
    }

    @Override
    protected String getPayPalHost()
    {
        return Config.get("payPalHost");
    }

    @Override
    protected String getCurrencyNeeded()
    {
        return "USD";
    }

    @Override
    protected Logger getLogger()
    {
        return getInvoiceManager().getLogger();
    }

    @Override
    protected PUser getUser(String payerEmail, String custom)
    {
        DbConn db = getDbConn();
        try {
            // The custom field of the notification carries the user key passed to PUser.load; the
            // payer email is not used for the lookup.
            return PUser.load(db, custom);
        }
        catch (SQLException excep) {
            // The connection is flagged as failed before being closed in the finally block, and
            // the SQL error is rethrown unchecked because this hook declares no checked
            // exceptions.
            db.error();
            getLogger().log(Level.SEVERE, "Error loading user from database",
                excep);
            throw new RuntimeException(excep);
        }
        finally {
            db.close();
        }
    }

    @Override
    protected boolean isDestValid(String destEmail)
    {
        // The incoming address is lower-cased with a fixed US locale, so a match is found only for
        // set entries that are themselves stored in lower case.
        return MY_EMAILS.contains(destEmail.toLowerCase(Locale.US));
    }

    @Override
    protected boolean isPurchaseValid(PUser user, Product product, double payment)
        throws SQLException
    {
        // A purchase passes only if the product has a positive cost, the payment equals that cost
        // exactly (cost 10.0 with payment 10.0 passes, 9.99 fails), and the product is purchasable
        // by this user; the factory overload makes the product open and close its own connection.
        return product.getCost() > 0 && product.getCost() == payment &&
            product.isPurchaseable(user.getAuthLevel(), user.id,
                getDbConnFactory());
    }

    @Override
    protected Invoice createInvoice(PUser user, Product product,
        double cost, double fee, String notes)
    {
        // Duration and its units come from the product record rather than from the notification.
        return getInvoiceManager().createInvoice(user, product,
            cost, -1, PaymentMethod.PAYPAL, product.getDuration(),
            product.getDurationUnits(), notes);
    }
}
