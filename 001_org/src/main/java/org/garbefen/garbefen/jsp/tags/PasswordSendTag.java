package org.garbefen.garbefen.jsp.tags;

import java.io.IOException;
import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.shared.User;
import org.garbefen.garbefen.shared.jsp.JspBundle;
import org.garbefen.garbefen.shared.server.Mailer;
import org.garbefen.util.DbConn;
import org.garbefen.util.LockOrder;
import org.garbefen.util.ThreadPool;

/**
 * JspTag that creates a password reset key and emails a reset link to the
 * owner of the account; this is used on a page where the user requests to
 * reset their password. The outcome is stored in the page variable named by
 * the "var" attribute. Requests are limited per account (one pending request
 * at a time, expiring after a day) and per source address.
 */
public class PasswordSendTag extends SimpleTagSupport {

    /**
     * MySQL's error code for a duplicate key on insert. It is compared with
     * SQLException.getErrorCode().
     */
    public static final int MYSQL_ER_DUP_ENTRY = 1062;
 
    /**
     * These strings go into the page variable named by var, and pages compare the result against
     * them.
     */
    public static final String STATUS_SENT = "sent";
    public static final String STATUS_NO_ACCOUNT = "noAccount";
    public static final String STATUS_BAD_EMAIL = "badEmail";
    public static final String STATUS_RETRY = "retry";

    public static final String MAILER_KEY =
        PasswordSendTag.class.getName() + ":mailer";
    public static final String SOURCE_LIMITER_KEY =
        PasswordSendTag.class.getName() + ":sourceLimiter";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in int arithmetic before being widened to
     * long.
     */
    public static final long REQUEST_REPEAT_TIME = 24 * 60 * 60 * 1000; // 1 day
    public static final int SOURCE_LIMIT_MAX = 5;
    public static final SecureRandom rand = new SecureRandom();

    private String varName;

    @Override
    public void doTag() throws JspException, IOException {
        getJspContext().setAttribute(varName, computeCase());
    }

    /**
     * Try to send the password reset email and report what happened.
     *
     * @return The status, one of: STATUS_SENT, STATUS_NO_ACCOUNT,
     *        STATUS_BAD_EMAIL, STATUS_RETRY.
     * @throws JspTagException in the event of an SQL failure or a failure
     *        to send the email
     */
    private String computeCase() throws JspTagException {

        // Get the user name. If it's null or invalid, treat as the "no
        // account" scenario.
        BaseTag base = BaseTag.getBase(this);
        String name = base.getUserName();
        // Null or invalid names never reach the database. They get the same status as an unknown
        // name.
        if (name == null || !User.nameValid(name)) {
            return STATUS_NO_ACCOUNT;
        }
        // The lookup matches the canon_name column, so only the canonical form is used from here
        // on.
        name = User.canonName(name);

        // Look up the account
        DbConn db = base.getDbConn(true);
        ResultSet rs = null;
        try {
            PreparedStatement ps = db.get(
                    "SELECT id, name, personal_name, personal_email, locale " +
                    " FROM accounts, accounts_active " +
                    " WHERE canon_name = ? AND state = 'active'" +
                    "   AND account_id = id");
            ps.setString(1, name);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return STATUS_NO_ACCOUNT;
            }

            // Get their address
            Mailer.UserData userData;
            int accountId = rs.getInt("id");
            try {
                @SuppressWarnings({"unchecked"})
                Map<Object, JspBundle> bundleMap = (Map<Object, JspBundle>)
                        getJspContext().getAttribute(JspBundle.BUNDLE_MAP_KEY,
                                PageContext.APPLICATION_SCOPE);
                // A MailException here returns badEmail before any reset row is written.
                userData = new Mailer.UserData(
                        bundleMap.get(rs.getString("locale")).bundle,
                        rs.getString("name"),
                        rs.getString("personal_email"),
                        rs.getString("personal_name"),
                        -1);
            } catch (Mailer.MailException excep) {
                return STATUS_BAD_EMAIL;
            }

            // Remove expired entries from the accounts_password_reset table.
            rs.close();
            // The result set is set to null so the finally block is handed null instead of an
            // already-closed set.
            rs = null;
            // Expired rows are deleted before the insert, so a request older than a day no longer
            // blocks a new one for the same account.
            db.execute(
                    "DELETE FROM accounts_password_reset " +
                    " WHERE request_date < DATE_SUB(NOW(), INTERVAL 1 DAY)");

            // Insert a new request record.  It will go in or not; we're prepared for
            // either outcome.
            ps = db.get(
                    "INSERT INTO accounts_password_reset " +
                    "   (account_id, confirmation_key, request_date) " +
                    " VALUES " +
                    "   (?, ?, NOW())");
            ps.setInt(1, accountId);
            // Clearing the sign bit keeps the key in 0..2^63-1, so its hex form in the link never
            // starts with '-'. For example, -1 masked this way becomes 0x7fffffffffffffff.
            long key = (rand.nextLong() & Long.MAX_VALUE);
            ps.setLong(2, key);
            try {
                ps.executeUpdate();
            } catch (SQLException excep) {
                // A clash with an existing unique key gives retry and sends no email. Any other
                // SQL error goes to the outer catch, which calls db.error() and wraps it.
                if (excep.getErrorCode() == MYSQL_ER_DUP_ENTRY) {
                    return STATUS_RETRY;
                }
                throw excep;
            }

            // Rate-limit by source
            SourceLimiter limiter = (SourceLimiter) getJspContext().getAttribute(
                    SOURCE_LIMITER_KEY, PageContext.APPLICATION_SCOPE);
            String source = ((PageContext) getJspContext()).getRequest().getRemoteAddr();
            // A refused source gets retry and no email.
            if (!limiter.add(source)) {
                ps = db.get(
                        "DELETE FROM accounts_password_reset " +
                        " WHERE account_id = ? AND confirmation_key = ?");
                ps.setInt(1, accountId);
                ps.setLong(2, key);
                ps.executeUpdate();
                BaseTag.getLogger().warning("Too many password reset requests from " +
                        source + "; refusing to send email for account " +
                        userData.accountName);
                return STATUS_RETRY;
            }

            // Send an email
            sendEmail(userData, key);
            BaseTag.getLogger().fine("Got request to reset password of " +
                    name + " from IP address " + source + " - sent to " +
                    userData.getFullAddress());
            return STATUS_SENT;

        } catch (SQLException excep) {
            db.error();
            throw new JspTagException(excep);

        } finally {
            // This runs on every return path, including the early ones.
            db.close(rs);
        }
    }

    /**
     * Send the email to the user.
     * @param userData user's data
     * @param key Confirmation key required to change password
     * @throws JspTagException if the email could not be sent
     */
    private void sendEmail(Mailer.UserData userData, long key)
            throws JspTagException {
        // With key 255 the link ends "&amp;key=ff". The ampersand is written as an HTML entity
        // because the link is placed in HTML markup.
        String url = "http://" + Config.get("webHost") + "/passwordReset.jsp?user=" +
                userData.accountName + "&amp;key=" + Long.toString(key, 16);
        // The same URL is used as both the href and the visible link text.
        url = "<a href=\"" + url + "\">" + url + "</a>";
        try {
            String title = userData.bundle.str(TagRes.PASSWORD_RESET_TITLE);
            ((Mailer) getJspContext().getAttribute(MAILER_KEY,
                    PageContext.APPLICATION_SCOPE)).send(
                    userData, title,
                    userData.bundle.str(TagRes.PASSWORD_RESET_EMAIL,
                            new Object[] { userData.accountName, url }),
                    true, true);
        } catch (Mailer.MailException excep) {
            throw new JspTagException("Error sending email", excep);
        }
    }

    public void setVar(String varName) {
        this.varName = varName;
    }

    /**
     * Keeps track of how many requests have come from each source, and makes
     * sure that there are not more than the limit within the period. Each
     * accepted request is counted down again once the period has passed.
     */
    public static class SourceLimiter {
        /**
         * Each accepted add raises a source's count and schedules exactly one decrement after the
         * period. A refused add changes nothing and schedules nothing, so increments and
         * decrements always pair up.
         */
        private final ThreadPool threadPool;
        private final HashMap<String, Integer> sources = new HashMap<String, Integer>();
        private int limit;
        private long period;

        public SourceLimiter(ThreadPool threadPool, int limit, long period) {
            this.threadPool = threadPool;
            this.limit = limit;
            this.period = period;
        }

        /**
         *
         * @param source Source of the request
         * @return true if there are remaining tokens for the source, false if
         *          this would be rate-limited and denied.
         */
        public boolean add(final String source) {
            assert LockOrder.testAcquire(this);
            synchronized(this) {
                Integer count = sources.get(source);
                if (count == null) {
                    sources.put(source, 1);
                } else {
                    int iCount = count;
                    // With limit 5, the sixth request inside one period is refused. A slot frees
                    // when the first scheduled decrement runs.
                    if (iCount >= limit) {
                        return false;
                    } else {
                        sources.put(source, iCount + 1);
                    }
                }
                // Count this request down again once the period is over.
                threadPool.schedule(new Runnable() {
                    public void run() { remove(source); }
                }, period);
            }
            return true;
        }

        private void remove(String source) {
            assert LockOrder.testAcquire(this);
            synchronized(this) {
                Integer count = sources.get(source);
                if (count == null) {
                    // Every decrement follows an increment made under the same lock, so a missing
                    // count means the map and timers disagree.
                    BaseTag.getLogger().severe("Missing limiter count for user " + source);
                } else {
                    int iCount = count;
                    // The entry is dropped at zero, so the map holds only sources that still have
                    // decrements pending.
                    if (iCount <= 1) {
                        sources.remove(source);
                    } else {
                        sources.put(source, iCount - 1);
                    }
                }
            }
        }
    }
}
