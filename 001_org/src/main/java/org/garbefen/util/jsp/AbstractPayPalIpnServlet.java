/*
 * Handles payment notifications posted to this servlet. Every received parameter is echoed back to
 * the PayPal host with cmd=_notify-validate, and processing continues only on a VERIFIED reply.
 * The subclass hooks then check receiver, transaction type, user, product, currency and amount.
 * The payment status is mapped to an InvoiceState, the invoice linked to the transaction id in
 * invoices_pay_pal_txn_id is found or created and linked, and the invoice manager moves it to that
 * state. The connection factory and invoice manager must be set through the setters before a post
 * arrives, and init must have built the confirmation URL.
 */
package org.garbefen.util.jsp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.garbefen.util.DbConn;
import org.garbefen.util.DbConnFactory;

/**
 * Subclasses fix the invoice, user and product types and supply the policy hooks; ImT must serve
 * the same ProductT and InvoiceT used here.
 */
public abstract class AbstractPayPalIpnServlet<
    InvoiceT extends AbstractInvoice,
    UserT, ProductT,
    ImT extends AbstractInvoiceManager<ProductT, InvoiceT>> extends HttpServlet {

    /**
     * Stays null until setDbConnFactory is called, and getDbConn dereferences it.
     */
    private DbConnFactory factory;
    private ImT im;
    static private final String URLENCODER_CHARACTER_ENCODING = "UTF-8";
    /**
     * Built once in init; doPost opens a fresh connection on it for each notification.
     */
    private URL confirmUrl;

    public void init() {
        try {
            confirmUrl = new URL("https://" + getPayPalHost() + "/cgi-bin/webscr");
        } catch (MalformedURLException excep) {
            throw new RuntimeException("Bad url?", excep);
        }
    }

    protected void setDbConnFactory(DbConnFactory factory) {
        this.factory = factory;
    }

    protected DbConnFactory getDbConnFactory() {
        return factory;
    }

    protected void setInvoiceManager(ImT v) {
        this.im = v;
    }

    /**
     * Receives receiver_email; a false result drops the notification after status 200 has already
     * been set.
     */
    protected abstract boolean isDestValid(String destEmail);

    protected ImT getInvoiceManager() {
        return im;
    }

    protected abstract String getPayPalHost();

    protected abstract Logger getLogger();

    protected abstract String getCurrencyNeeded();

    /**
     * Called with payer_email and custom; a null result makes the notification be logged and
     * ignored.
     */
    protected abstract UserT getUser(String payerEmail, String username);

    /**
     * paymentAmount has already been multiplied by exchange_rate when the payment was made in
     * another currency.
     */
    protected abstract boolean isPurchaseValid(
            UserT user, ProductT product, double paymentAmount) throws SQLException;

    protected DbConn getDbConn() {
        return factory.getDbConn();
    }

    /**
     * fee is -1 when mc_fee was absent; the returned invoice id is stored against txn_id, and null
     * aborts the request.
     */
    protected abstract InvoiceT createInvoice(
        UserT            user,
        ProductT         product,
        double           paymentAmount,
        double           fee,
        String           videoDesc
    );

    public void destroy() {
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
           throws IOException, ServletException {
        int    invoiceId;
        // Placeholder so the catch blocks can log something if makeVerifyCmd itself fails.
        String verifyCmd = "<unknown>";
        PreparedStatement ps;
        DbConn db = null;
        ResultSet rs = null;
        try {

            // Step 1: Do paypal validation.
            verifyCmd = makeVerifyCmd(request, false);
            getLogger().fine("Verifying paypal transaction: " + verifyCmd);
            URLConnection conn = confirmUrl.openConnection();
            // setDoOutput makes the connection send the encoded parameters as a POST body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset="
                            + URLENCODER_CHARACTER_ENCODING);
            PrintWriter pw = new PrintWriter(conn.getOutputStream());
            pw.println(makeVerifyCmd(request, true));
            pw.close();


            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String result = in.readLine();
            in.close();
            // INVALID is still answered with 200, while any reply other than INVALID or VERIFIED
            // gets 500.
            if (result.equals("INVALID")) {
                bogusReq(verifyCmd, "Paypal says transaction is invalid!");
                response.setStatus(HttpServletResponse.SC_OK);
                return;
            }
            if (!result.equals("VERIFIED")) {
                bogusReq(verifyCmd, "Unknown response " + result
                    + " when verifying command");
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }
            // From here on, every rejection returns with status 200 already set.
            response.setStatus(HttpServletResponse.SC_OK);

            // Step 2: Make sure they want this
            if (!isDestValid(request.getParameter("receiver_email"))) {
                bogusReq(verifyCmd, "Receiver email is not mine!");
                return;
            }
            if (!"web_accept".equals(request.getParameter("txn_type"))) {
                bogusReq(verifyCmd, "Is not a payment transaction"
                    + " (txn_type is not set to \"web_accept\")");
                return;
            }

            // Step 3: Look up the user
            UserT user
                = getUser(request.getParameter("payer_email"),
                    request.getParameter("custom"));
            if (user == null) {
                bogusReq(verifyCmd, "Cannot determine user account");
                return;
            }


            // Step 4: Look up the product
            String value = request.getParameter("item_number");
            int productId;
            // A missing or non-numeric item_number becomes -1, which is still passed to
            // getProduct; a null product rejects the request.
            try {
                productId = value == null ? -1 : Integer.parseInt(value);
            } catch (NumberFormatException excep) {
                productId = -1;
            }
            ProductT product = im.getProduct(productId);
            if (product == null) {
                bogusReq(verifyCmd, "Unknown product ID " + productId);
                return;
            }

            // Sidebar: currency and gross amount
            double paymentAmount = Double.parseDouble(request.getParameter("mc_gross"));
            value = request.getParameter("mc_fee");
            double fee = value == null ? -1 : Double.parseDouble(value);
            String s = request.getParameter("mc_currency");
            // If mc_currency is not the needed one, settle_currency must be, and amounts are
            // converted. Example: mc_gross 10.00, mc_fee 0.50, exchange_rate 1.1 gives
            // paymentAmount 11.0 and fee 0.55; a fee of -1 stays -1.
            if (!s.equals(getCurrencyNeeded())) {
                s = request.getParameter("settle_currency");
                if (s == null || !s.equals(getCurrencyNeeded())) {
                    bogusReq(verifyCmd, "Wanted currency of " + getCurrencyNeeded()
                            + "; got " + request.getParameter("mc_currency")
                            + "/" + s);
                    return;
                }
                double exchange = Double.parseDouble(request.getParameter("exchange_rate"));
                paymentAmount *= exchange;
                if (fee >= 0) fee *= exchange;
            }



            // Step 5: Make sure the product is purchasable
            if (!isPurchaseValid(user, product, paymentAmount)) {
                bogusReq(verifyCmd,
                    "Product " + product + " isn't valid with payment of "
                        + paymentAmount + " and user " + user);
                return;
            }

            // Step 6: Figure out the desired new invoice state
            InvoiceState invoiceState;
            // Completed maps to SUCCESS, Pending to REVIEW, and Failed or Denied to DENIED; other
            // values are ignored, and a missing payment_status throws NullPointerException, which
            // is caught below.
            String status = request.getParameter("payment_status");
            if (status.equals("Completed"))
                invoiceState = InvoiceState.SUCCESS;
            else if (status.equals("Pending"))
                invoiceState = InvoiceState.REVIEW;
            else if (status.equals("Failed") || status.equals("Denied"))
                invoiceState = InvoiceState.DENIED;
            else {
                bogusReq(verifyCmd, "Unexpected payment status: "
                    + request.getParameter("payment_status"));
                return;
            }

            // Step 6.5: Look up a preexisting invoice
            db = getDbConn();
            // Lookup by txn_id, so repeated notifications for one transaction reach the same
            // invoice.
            ps = db.get(""
            + "SELECT invoice_id "
            + " FROM invoices_pay_pal_txn_id "
            + " WHERE pay_pal_id = ?");
            ps.setString(1, request.getParameter("txn_id"));
            rs = ps.executeQuery();
            if (rs.next()) {
                invoiceId = rs.getInt("invoice_id");
            } else
                invoiceId = -1;
            rs.close();
            // Cleared so the finally block does not close the result set a second time.
            rs = null;


            // Step 7: Create an invoice or find the correct preexisting one
            InvoiceT invoice;
            if (invoiceId == -1) {
                // A denial with no earlier invoice leaves nothing to record.
                if (invoiceState == InvoiceState.DENIED) {
                    bogusReq(verifyCmd, "Non-pending transaction was denied; ignoring");
                    return;
                }
                invoice = createInvoice(
                        user, product, paymentAmount, fee, "Pay pal setup");
                if (invoice == null) {
                    bogusReq(verifyCmd, "Could not create an invoice");
                    return;
                }
                // The link row is written only after the invoice exists, so later notifications
                // with this txn_id take the else branch.
                ps = db.get(""
                        + "INSERT INTO invoices_pay_pal_txn_id "
                        + "   (pay_pal_id, invoice_id) "
                        + " VALUES (?, ?)");
                ps.setString(1, request.getParameter("txn_id"));
                ps.setInt(2, invoice.id);
                ps.execute();
            } else {
                invoice = im.getInvoice(invoiceId);
                if (invoice == null) { // Should not happen
                    bogusReq(verifyCmd, "Cannot find invoice " + invoiceId);
                    return;
                }
                // The fee is changed only when mc_fee was reported and differs from the stored
                // one.
                if (fee >= 0 && fee != invoice.getFee()) {
                    // Update fee.
                    invoice.setFee(db, fee);
                }
            }

            // Step 8: Change the invoice state, and we're done.
            if (!im.setState(invoice, invoiceState, verifyCmd)) {
                bogusReq(verifyCmd, "Failed to set state to " + invoiceState);
                return;
            }
        } catch (SQLException excep) {
            // Exceptions are logged and not rethrown, so the client gets whatever status was set
            // before the failure.
            getLogger().log(Level.SEVERE, "SQL error processing transaction", excep);
        } catch (Throwable thrown) {
            getLogger().log(Level.SEVERE, "Exception while processing IPN command;"
                    + " query=" + verifyCmd, thrown);
        } finally {
            // rs is null here unless the query step threw before it was closed.
            if (db != null) db.close(rs);
        }
    }

    /**
     * With encode true, builds "cmd=_notify-validate&a=x+y&b=1" (UTF-8 URL-encoded); with false,
     * builds "a=x y, b=1". Order follows getParameterNames, and only the first value of each key
     * is used.
     */
    private String makeVerifyCmd(HttpServletRequest req, boolean encode) {
        StringBuilder cmd;
        String key;
        Enumeration<?> en;

        try {
            cmd = new StringBuilder();
            if (encode) cmd.append("cmd=_notify-validate");
            en = req.getParameterNames();
            while (en.hasMoreElements()) {
                key = (String) en.nextElement();
                if (encode) {
                    cmd.append('&').append(key).append('=').append(
                        URLEncoder.encode(req.getParameter(key), URLENCODER_CHARACTER_ENCODING));
                } else {
                    if (cmd.length() > 0) cmd.append(", ");
                    cmd.append(key).append('=').append(req.getParameter(key));
                }
            }
            return cmd.toString();
        } catch (UnsupportedEncodingException excep) {
            // Every Java platform must support UTF-8, so this is not expected in practice.
            throw new RuntimeException("Don't know " + URLENCODER_CHARACTER_ENCODING,
                excep);
        }
    }

    /**
     * Only logs; each caller returns right after calling it.
     */
    private void bogusReq(String verifyCmd, String reason) {
        getLogger().warning("Ignoring IPN request; " + reason + ": " + verifyCmd);
    }

}
