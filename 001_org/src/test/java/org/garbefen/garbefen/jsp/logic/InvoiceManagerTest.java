/*
 * Exercises InvoiceManager directly against the test database: creating invoices, moving them
 * between states, transferring subscriptions and adding time to calendars. Each test starts from
 * reset tables with three active accounts (ids 1, 2 and 3), product 1 costing 10.0 for one month,
 * and a new manager. ServerControlStandIn is bound once for the class and its recorded calls are
 * cleared before each test, so getCalls shows only what the current test caused. Subscriptions are
 * read back through Subscription.load on a short-lived connection instead of through the manager.
 */
package org.garbefen.garbefen.jsp.logic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import org.garbefen.garbefen.jsp.TestDb;
import org.garbefen.garbefen.shared.PUser;
import org.garbefen.garbefen.shared.Subscription;
import org.garbefen.garbefen.shared.server.ServerControlStandIn;
import org.garbefen.util.DbConn;
import org.garbefen.util.jsp.InvoiceState;
import org.garbefen.util.jsp.PaymentMethod;

/**
 * Any single test that runs longer than 60 seconds fails.
 */
@Timeout(60)
class InvoiceManagerTest {
    private static ServerControlStandIn server;
    private InvoiceManager im;
    private PUser alice, bob, admin;

    @BeforeAll
    static void bind() throws Exception {
        // Bound once for the whole class; setUp clears its recorded calls instead of binding it
        // again.
        server = ServerControlStandIn.bind();
    }

    @BeforeEach
    void setUp() throws Exception {
        // reset has to come before the inserts, because it deletes every row, accounts and
        // products included.
        TestDb.reset();
        server.clear();
        TestDb.account(1, "alice", "alice@localhost");
        TestDb.account(2, "bob", "bob@localhost");
        TestDb.account(3, "admin", "admin@localhost");
        TestDb.product(1, 10.0);
        // A new manager for each test, since the manager keeps the invoices it makes and
        // getInvoice would otherwise return objects from an earlier test.
        im = new InvoiceManager(TestDb.FACTORY, Logger.getLogger("test"));
        // The users are loaded only after their accounts are inserted, because PUser.load reads
        // them from the database.
        alice = user("alice");
        bob = user("bob");
        admin = user("admin");
    }

    private static PUser user(String name) throws Exception {
        DbConn db = TestDb.FACTORY.getDbConn();
        try {
            return PUser.load(db, name);
        } finally {
            db.close();
        }
    }

    /**
     * Reads the account's subscriptions straight from the database, so each call reflects the
     * latest setState or transfer.
     */
    private static Subscription[] subs(int accountId) throws Exception {
        DbConn db = TestDb.FACTORY.getDbConn();
        try {
            return Subscription.load(db, accountId);
        } finally {
            db.close();
        }
    }

    @Test
    void fundedInvoicesStartThenExtendTheSubscription() throws Exception {
        Invoice first = im.createInvoice(alice, im.getProduct(1), PaymentMethod.PAYPAL, "test");
        // A new invoice is stored in state 'started'.
        assertEquals("started", TestDb.value("SELECT state FROM invoices WHERE id = ?", first.id));

        long before = System.currentTimeMillis();
        assertTrue(im.setState(first, InvoiceState.SUCCESS, "paid"));
        Subscription[] subs = subs(alice.id);
        assertEquals(1, subs.length);
        // 27 days is a lower bound on one month that holds for any month length, and it leaves
        // slack for the time that passes between before and the update.
        assertTrue(subs[0].end > before + 27L * 24 * 3600 * 1000);
        assertEquals(subs[0].getSubscriptionId(),
            TestDb.value("SELECT subscription_id FROM invoices WHERE id = ?", first.id));
        // Funding also sets long_lived on the account and records exactly one subscriptionUpdated
        // call carrying the account id.
        assertEquals(true, TestDb.value("SELECT long_lived FROM accounts WHERE id = 1"));
        assertEquals(List.of("subscriptionUpdated 1"), server.getCalls());

        // A second paid invoice goes onto the end of the same subscription.
        Invoice second = im.createInvoice(alice, im.getProduct(1), PaymentMethod.PAYPAL, "test");
        assertTrue(im.setState(second, InvoiceState.SUCCESS, "paid"));
        Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        expected.setTimeInMillis(subs[0].end);
        // The expected end is the old end plus one month through addGenerously in UTC, which is
        // the extension the test expects the manager to apply.
        InvoiceManager.addGenerously(expected, 1, TimeUnit.MONTHS);
        Subscription[] after = subs(alice.id);
        assertEquals(1, after.length);
        assertEquals(expected.getTimeInMillis(), after[0].end);

        // Refunding it takes its month off again; refunding the last one ends the subscription.
        assertTrue(im.setState(second, InvoiceState.REFUNDED, "refund"));
        // Refunding takes off a plain calendar month, so the expectation steps back with
        // Calendar.add rather than with addGenerously.
        expected.add(Calendar.MONTH, -1);
        assertEquals(expected.getTimeInMillis(), subs(alice.id)[0].end);
        assertTrue(im.setState(first, InvoiceState.REFUNDED, "refund"));
        // Refunding the last funded invoice leaves the subscription row in place with end 0; it is
        // not deleted.
        assertEquals(0, subs(alice.id)[0].end);
    }

    @Test
    void stateChangesFollowTheStateRules() throws Exception {
        Invoice invoice = im.createInvoice(alice, im.getProduct(1), PaymentMethod.PAYPAL, "test");
        // REVIEW already counts as funded, since the subscription exists right after this change.
        assertTrue(im.setState(invoice, InvoiceState.REVIEW, "pending"));
        assertEquals(1, subs(alice.id).length);
        // REVIEW to SUCCESS is funded to funded: allowed, and no more time is added.
        long end = subs(alice.id)[0].end;
        assertTrue(im.setState(invoice, InvoiceState.SUCCESS, "completed"));
        assertEquals(end, subs(alice.id)[0].end);
        // SUCCESS may only become REFUNDED.
        assertFalse(im.setState(invoice, InvoiceState.DENIED, "denied"));
        assertEquals("success", TestDb.value("SELECT state FROM invoices WHERE id = ?", invoice.id));
        // Each accepted change appends its note on a new line after the creation note 'test'; the
        // note of the refused change is not stored.
        assertEquals("test\npending\ncompleted",
            TestDb.value("SELECT notes FROM invoices WHERE id = ?", invoice.id));
        // The manager keeps the invoice it made; the database copy loads alike.
        assertSame(invoice, im.getInvoice(invoice.id));
        // A second manager has no cached copy, so this compares a copy loaded from the database
        // with equals.
        assertEquals(invoice, new InvoiceManager(TestDb.FACTORY, Logger.getLogger("test"))
            .getInvoice(invoice.id));
    }

    @Test
    void invoicesAreCheckedAgainstTheProduct() throws Exception {
        Product product = im.getProduct(1);
        // A price of 9.99 against the product's 10.0, and WEEKS against its months, are both
        // rejected before anything is written, as the invoice count of 0 shows.
        assertThrows(IllegalArgumentException.class, () ->
            im.createInvoice(alice, product, 9.99, PaymentMethod.PAYPAL, 1, TimeUnit.MONTHS, "x"));
        assertThrows(IllegalArgumentException.class, () ->
            im.createInvoice(alice, product, 10.0, PaymentMethod.PAYPAL, 1, TimeUnit.WEEKS, "x"));
        assertNull(im.getProduct(2));
        assertEquals(0, TestDb.count("SELECT COUNT(*) FROM invoices"));
    }

    @Test
    void subscriptionsTransferBetweenAccounts() throws Exception {
        // With no subscription to move, the transfer returns false instead of throwing.
        assertFalse(im.transferSubscription(alice, bob, admin, "nothing to move"));
        Invoice invoice = im.createInvoice(alice, im.getProduct(1), PaymentMethod.PAYPAL, "test");
        im.setState(invoice, InvoiceState.SUCCESS, "paid");
        // Clearing here leaves only the calls that the transfer itself makes.
        server.clear();

        assertTrue(im.transferSubscription(alice, bob, admin, "moved"));
        assertEquals(0, subs(alice.id).length);
        assertEquals(1, subs(bob.id).length);
        // The transfer is logged with the source, destination and admin account ids and the note.
        assertEquals(1, TestDb.count("SELECT COUNT(*) FROM invoices_transfers"
            + " WHERE src_account_id = 1 AND dest_account_id = 2 AND admin_account_id = 3"
            + " AND notes = 'moved'"));
        assertEquals(true, TestDb.value("SELECT long_lived FROM accounts WHERE id = 2"));
        // The destination account is notified first, then the source account.
        assertEquals(List.of("subscriptionUpdated 2", "subscriptionUpdated 1"), server.getCalls());
        assertThrows(IllegalArgumentException.class,
            () -> im.transferSubscription(bob, bob, admin, "self"));
    }

    @Test
    void monthsAreAddedGenerously() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        cal.clear();
        cal.set(2023, Calendar.JANUARY, 31);
        // Starting from the 31st of a 31-day month, three months later would be the 31st of a
        // 30-day month; addGenerously rolls over to the 1st of the month after that rather than
        // clamping to the 30th.
        InvoiceManager.addGenerously(cal, 3, TimeUnit.MONTHS);
        assertEquals(Calendar.MAY, cal.get(Calendar.MONTH));
        assertEquals(1, cal.get(Calendar.DAY_OF_MONTH));
        // Two weeks add 14 days, so day 1 becomes day 15.
        InvoiceManager.addGenerously(cal, 2, TimeUnit.WEEKS);
        assertEquals(15, cal.get(Calendar.DAY_OF_MONTH));
    }
}
