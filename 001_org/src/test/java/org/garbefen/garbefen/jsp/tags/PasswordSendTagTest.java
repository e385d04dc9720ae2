/*
 * Posts password reset requests to passwordSend.jsp of the running example, then checks the status
 * shown, the rows in accounts_password_reset and the mail that a GreenMail SMTP server receives.
 * GreenMail starts on the configured mailPort before TestWeb, and both stop after the class.
 * Before each test the database is reset, the mailboxes are emptied and a new SourceLimiter is put
 * into the servlet context, so request counts per source start from zero. Account 7 is the usual
 * requester.
 */
package org.garbefen.garbefen.jsp.tags;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpClient;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.jsp.TestDb;
import org.garbefen.garbefen.jsp.TestWeb;
import org.garbefen.util.ThreadPool;

/** Password reset requests on passwordSend.jsp of the example, mailed to a GreenMail server. */
@Timeout(60)
class PasswordSendTagTest {
    private static TestWeb web;
    private static GreenMail mail;
    private final HttpClient client = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        // Listens for SMTP on localhost at the port named by mailPort in Config.
        mail = new GreenMail(new ServerSetup(Config.getInt("mailPort"), "localhost", "smtp"));
        mail.start();
        web = new TestWeb();
    }

    @AfterAll
    static void stop() throws Exception {
        web.stop();
        mail.stop();
    }

    @BeforeEach
    void setUp() throws Exception {
        TestDb.reset();
        mail.purgeEmailFromAllMailboxes();
        // Replacing the limiter drops counts left over from earlier tests; the new one reuses the
        // application's ThreadPool and the tag's own limit and repeat time.
        web.setAttribute(PasswordSendTag.SOURCE_LIMITER_KEY, new PasswordSendTag.SourceLimiter(
            (ThreadPool) web.attribute(BaseTag.THREAD_POOL_KEY), PasswordSendTag.SOURCE_LIMIT_MAX,
            PasswordSendTag.REQUEST_REPEAT_TIME));
        TestDb.account(7, "Alice", "alice@localhost");
    }

    /** Ask for a reset; returns the status the page shows. */
    private String request(String user) throws Exception {
        // The name is sent as written, so callers pass it already URL-encoded, as in bad%20name.
        String page = web.post(client, "/passwordSend.jsp", "user=" + user).body();
        // The status is read from the class of the first div whose class is a single word.
        Matcher m = Pattern.compile("<div class=\"(\\w+)\">").matcher(page);
        assertTrue(m.find(), page);
        return m.group(1);
    }

    @Test
    void resetRequestStoresAKeyAndMailsTheLink() throws Exception {
        assertEquals(PasswordSendTag.STATUS_SENT, request("alice"));

        // confirmation_key is numeric, and count reads it as a long.
        long key = TestDb.count("SELECT confirmation_key FROM accounts_password_reset"
            + " WHERE account_id = 7");
        MimeMessage[] mails = mail.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("Player Alice <alice@localhost>", mails[0].getHeader("To", null));
        assertEquals("KGS Password Reset Request", mails[0].getSubject());
        // The link carries the account name as stored and the key in lower-case hex, with '&'
        // escaped as &amp; inside the HTML body.
        String link = "http://" + Config.get("webHost") + "/passwordReset.jsp?user=Alice&amp;key="
            + Long.toHexString(key);
        assertTrue(GreenMailUtil.getBody(mails[0]).contains("<a href=\"" + link + "\">"),
            GreenMailUtil.getBody(mails[0]));
    }

    @Test
    void unknownAccountOrBadAddressSendNothing() throws Exception {
        // Account 8 has an address that cannot be used, and account 9 is then closed.
        TestDb.account(8, "Bob", "not an address");
        TestDb.account(9, "Gone", "gone@localhost");
        TestDb.update("UPDATE accounts_active SET state = 'closed' WHERE account_id = 9");

        // Names match regardless of case, since lower-case requests find the capitalized accounts.
        // An unknown name, a name containing a space and a closed account all report NO_ACCOUNT.
        assertEquals(PasswordSendTag.STATUS_NO_ACCOUNT, request("nobody"));
        assertEquals(PasswordSendTag.STATUS_NO_ACCOUNT, request("bad%20name"));
        assertEquals(PasswordSendTag.STATUS_NO_ACCOUNT, request("gone"));
        // Only a known, open account with an unusable address gets BAD_EMAIL; none of these
        // requests stores a key or sends mail.
        assertEquals(PasswordSendTag.STATUS_BAD_EMAIL, request("bob"));
        assertEquals(0, TestDb.count("SELECT COUNT(*) FROM accounts_password_reset"));
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    void oneRequestPerAccountUntilItExpires() throws Exception {
        assertEquals(PasswordSendTag.STATUS_SENT, request("alice"));
        // A second request within the repeat time reports RETRY and sends no mail.
        assertEquals(PasswordSendTag.STATUS_RETRY, request("alice"));
        assertEquals(1, mail.getReceivedMessages().length);

        // The test relies on two days being longer than the repeat time: once the stored request
        // is backdated, a new request is sent again.
        TestDb.update("UPDATE accounts_password_reset"
            + " SET request_date = DATE_SUB(NOW(), INTERVAL 2 DAY)");
        assertEquals(PasswordSendTag.STATUS_SENT, request("alice"));
        assertEquals(2, mail.getReceivedMessages().length);
    }

    @Test
    void sixthRequestOfTheDayFromOneAddressIsRefused() throws Exception {
        // Five requests from the same client address succeed for five different accounts.
        for (int i = 1; i <= 5; ++i) {
            TestDb.account(10 + i, "user" + i, "user" + i + "@localhost");
            assertEquals(PasswordSendTag.STATUS_SENT, request("user" + i));
        }
        TestDb.account(16, "user6", "user6@localhost");
        // The sixth request is refused with RETRY even though its account never asked before.
        assertEquals(PasswordSendTag.STATUS_RETRY, request("user6"));
        assertEquals(5, mail.getReceivedMessages().length);
    }

    @Test
    void aRefusedRequestDoesNotBlockTheAccount() throws Exception {
        for (int i = 1; i <= 5; ++i) {
            TestDb.account(10 + i, "user" + i, "user" + i + "@localhost");
            assertEquals(PasswordSendTag.STATUS_SENT, request("user" + i));
        }
        // This refusal comes from the source limit, not from the account.
        assertEquals(PasswordSendTag.STATUS_RETRY, request("alice"));
        // Once the source may ask again, the owner gets the email.
        web.setAttribute(PasswordSendTag.SOURCE_LIMITER_KEY, new PasswordSendTag.SourceLimiter(
            (ThreadPool) web.attribute(BaseTag.THREAD_POOL_KEY), PasswordSendTag.SOURCE_LIMIT_MAX,
            PasswordSendTag.REQUEST_REPEAT_TIME));
        // The refused request did not count against the account: with a new limiter, the same
        // account gets SENT.
        assertEquals(PasswordSendTag.STATUS_SENT, request("alice"));
    }
}
