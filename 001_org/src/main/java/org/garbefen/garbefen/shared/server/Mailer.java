package org.garbefen.garbefen.shared.server;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.garbefen.garbefen.shared.IBundle;

/**
 * Sends mail to users through an SMTP server.
 */
public class Mailer {
    private final Session session;
    private final InternetAddress from;

    /**
     * Construct a mailer.
     * @param smtpHost The SMTP server
     * @param smtpPort Its port
     * @param fromAddress The address mail is sent from
     * @throws MailException if the from address is not valid
     */
    public Mailer(String smtpHost, int smtpPort, String fromAddress) throws MailException {
        Properties props = new Properties();
        props.setProperty("mail.smtp.host", smtpHost);
        props.setProperty("mail.smtp.port", Integer.toString(smtpPort));
        session = Session.getInstance(props);
        from = UserData.parse(fromAddress, null);
    }

    /**
     * Send a mail.
     * @param to Who it goes to
     * @param subject The subject
     * @param body The text; with html set, an XHTML fragment that goes in the body element
     * @param html Whether the body is XHTML
     * @param textToo With html set, also send a plain text version (the body without its tags),
     *   for mail readers that show no HTML
     * @throws MailException if the mail could not be handed to the SMTP server
     */
    public void send(UserData to, String subject, String body, boolean html, boolean textToo)
        throws MailException
    {
        try {
            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(from);
            msg.setRecipient(Message.RecipientType.TO, to.address);
            msg.setSubject(subject, "UTF-8");
            if (!html) {
                msg.setText(body, "UTF-8");
            } else {
                String page = "<html><head><title>" + subject + "</title></head><body>\n"
                    + body + "\n</body></html>";
                if (!textToo) {
                    msg.setText(page, "UTF-8", "html");
                } else {
                    MimeBodyPart textPart = new MimeBodyPart();
                    textPart.setText(toText(body), "UTF-8");
                    MimeBodyPart htmlPart = new MimeBodyPart();
                    htmlPart.setText(page, "UTF-8", "html");
                    msg.setContent(new MimeMultipart("alternative", textPart, htmlPart));
                }
            }
            Transport.send(msg);
        } catch (MessagingException excep) {
            throw new MailException("Unable to send mail to " + to.getFullAddress(), excep);
        }
    }

    /** Strip the tags of an XHTML fragment and undo the entities HTML text needs. */
    private static String toText(String xhtml) {
        return xhtml.replaceAll("<[^>]*>", "")
            .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&amp;", "&");
    }

    /** Who a mail goes to. */
    public static class UserData {
        /** The strings of the user's language. */
        public final IBundle bundle;
        public final String accountName;
        /** The account id, or -1 if the mail is not about one account's settings. */
        public final int accountId;
        private final InternetAddress address;

        /**
         * @param bundle The strings of the user's language
         * @param accountName The user's account name
         * @param email The user's e-mail address
         * @param personalName The user's own name, or null
         * @param accountId The account id, or -1
         * @throws MailException if the e-mail address is missing or not valid
         */
        public UserData(IBundle bundle, String accountName, String email, String personalName,
            int accountId) throws MailException
        {
            this.bundle = bundle;
            this.accountName = accountName;
            this.accountId = accountId;
            address = parse(email, personalName);
        }

        private static InternetAddress parse(String email, String personalName)
            throws MailException
        {
            if (email == null)
                throw new MailException("No e-mail address", null);
            try {
                InternetAddress result = new InternetAddress(email, true);
                if (result.getAddress().indexOf('@') < 0)
                    throw new AddressException("No domain", email);
                if (personalName != null && personalName.length() > 0)
                    result.setPersonal(personalName, "UTF-8");
                return result;
            } catch (AddressException | UnsupportedEncodingException excep) {
                throw new MailException("Bad e-mail address " + email, excep);
            }
        }

        /** @return The address with the user's own name, e.g. "Bob Smith &lt;bob@example.org&gt;". */
        public String getFullAddress() {
            return address.toUnicodeString();
        }
    }

    /** A mail address is not valid, or a mail could not be sent. */
    @SuppressWarnings("serial")
    public static class MailException extends Exception {
        public MailException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
