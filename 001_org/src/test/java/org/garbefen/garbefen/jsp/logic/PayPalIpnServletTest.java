/*
 * Posts payment notification forms to the running example's /ipn path, then checks what the
 * servlet writes to the database and reports to ServerControlStandIn. One TestWeb serves the whole
 * class; each test resets the tables and adds account 7 and product 1 at 10.0. In these tests a
 * notification is acted on only when its transaction id was marked paid beforehand. The servlet
 * answers 200 whether or not it acts, so the tests judge the outcome by invoice and subscription
 * rows rather than by status codes.
 */
package org.garbefen.garbefen.jsp.logic;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpClient;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import org.garbefen.garbefen.jsp.TestDb;
import org.garbefen.garbefen.jsp.TestWeb;

/** Payment notifications posted to /ipn of the example, checked with the stand-in. */
@Timeout(60)
class PayPalIpnServletTest {
    private static TestWeb web;
    private final HttpClient client = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        web = new TestWeb();
    }

    @AfterAll
    static void stop() throws Exception {
        web.stop();
    }

    @BeforeEach
    void setUp() throws Exception {
        TestDb.reset();
        web.serverControl.clear();
        TestDb.account(7, "Alice", "alice@localhost");
        TestDb.product(1, 10.0);
    }

    /** Post a notification for Alice buying product 1, with some parameters changed. */
    private int notify(String txnId, String... changes) throws Exception {
        LinkedHashMap<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : ("receiver_email=admin@gamesite.example&txn_type=web_accept"
            + "&payer_email=alice@localhost&custom=Alice&item_number=1&mc_gross=10.00"
            + "&mc_fee=0.59&mc_currency=USD&payment_status=Completed&txn_id=" + txnId).split("&"))
            form.put(pair.substring(0, pair.indexOf('=')), pair);
        for (String change : changes)
            form.put(change.substring(0, change.indexOf('=')), change);
        return web.post(client, "/ipn", String.join("&", form.values())).statusCode();
    }

    private static long invoices() throws Exception {
        return TestDb.count("SELECT COUNT(*) FROM invoices");
    }

    @Test
    void verifiedPaymentFundsAnInvoiceAndExtendsTheSubscription() throws Exception {
        // The transaction id is marked paid before posting, so verification of this notification
        // succeeds.
        web.payments.markPaid("T1");
        long before = System.currentTimeMillis();
        assertEquals(200, notify("T1"));

        assertEquals("success", TestDb.value("SELECT state FROM invoices WHERE account_id = 7"));
        assertEquals(1, TestDb.count("SELECT COUNT(*) FROM invoices_pay_pal_txn_id"
            + " WHERE pay_pal_id = 'T1'"));
        // count reads any single numeric column, here end_time, not only COUNT(*).
        long end = TestDb.count("SELECT end_time FROM subscriptions WHERE account_id = 7");
        assertTrue(end > before + 27L * 24 * 3600 * 1000, "one month added");
        assertEquals(List.of("subscriptionUpdated 7"), web.serverControl.getCalls());
        String check = web.payments.getChecks().get(0);
        // The servlet posts the received fields back prefixed with cmd=_notify-validate, and the
        // '@' in that check is percent-encoded.
        assertTrue(check.startsWith("cmd=_notify-validate&receiver_email=admin%40gamesite.example"),
            check);
    }

    @Test
    void unverifiedNotificationChangesNothing() throws Exception {
        // The list of checks is not cleared between tests, so the test compares its size before
        // and after.
        int checks = web.payments.getChecks().size();
        assertEquals(200, notify("T2"));
        assertEquals(checks + 1, web.payments.getChecks().size());
        assertEquals(0, invoices());
        assertEquals(0, TestDb.count("SELECT COUNT(*) FROM subscriptions"));
    }

    @Test
    void wrongAmountCurrencyReceiverOrProductIsRefused() throws Exception {
        // Each row changes the defaults in one way that must be refused: the amount, the currency
        // (even when settled in another non-dollar currency), the receiver, the product, the
        // account named in custom, or the transaction type. Each id is marked paid first, so any
        // refusal comes from the fields and not from verification.
        String[][] wrong = {
            {"mc_gross=9.99"},
            {"mc_currency=EUR"},
            {"mc_currency=EUR", "settle_currency=GBP", "exchange_rate=1.1"},
            {"receiver_email=someone@elsewhere.example"},
            {"item_number=99"},
            {"custom=nobody"},
            {"txn_type=subscr_payment"},
        };
        for (int i = 0; i < wrong.length; ++i) {
            web.payments.markPaid("W" + i);
            assertEquals(200, notify("W" + i, wrong[i]));
        }
        assertEquals(0, invoices());
        assertEquals(0, TestDb.count("SELECT COUNT(*) FROM subscriptions"));

        // Another currency is taken when it was settled in dollars at the right amount.
        web.payments.markPaid("W9");
        // 20.00 EUR at exchange rate 0.5, settled in USD, gives 10.00, which matches the product
        // cost, so this notification is accepted.
        notify("W9", "mc_currency=EUR", "mc_gross=20.00", "settle_currency=USD",
            "exchange_rate=0.5");
        assertEquals(1, invoices());
    }

    @Test
    void laterNoticesOfATransactionMoveItsInvoice() throws Exception {
        web.payments.markPaid("T3");
        // A Pending status creates the invoice in the 'review' state, which already funds the
        // subscription.
        notify("T3", "payment_status=Pending");
        assertEquals("review", TestDb.value("SELECT state FROM invoices"));
        long end = TestDb.count("SELECT end_time FROM subscriptions");

        // The same txn_id moves the same invoice to 'success' and updates its fee to 0.62 without
        // adding another month, so end_time stays unchanged.
        notify("T3", "payment_status=Completed", "mc_fee=0.62");
        assertEquals(1, invoices());
        assertEquals("success", TestDb.value("SELECT state FROM invoices"));
        assertEquals(0.62, ((Number) TestDb.value("SELECT fee FROM invoices")).doubleValue());
        assertEquals(end, TestDb.count("SELECT end_time FROM subscriptions"));

        // A denial never seen before makes no invoice.
        web.payments.markPaid("T4");
        // Denied for a transaction id never seen before creates no invoice, so the count stays at
        // 1.
        notify("T4", "payment_status=Denied");
        assertEquals(1, invoices());
    }
}
