package org.garbefen.garbefen.jsp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import com.fenletro.jsp.KJspRes;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.jsp.logic.InvoiceManager;
import org.garbefen.garbefen.jsp.logic.PayPalIpnServlet;
import org.garbefen.garbefen.jsp.tags.BaseTag;
import org.garbefen.garbefen.jsp.tags.PasswordSendTag;
import org.garbefen.garbefen.shared.jsp.JspBundle;
import org.garbefen.garbefen.shared.server.Mailer;
import org.garbefen.util.DbConn;
import org.garbefen.util.DbConnFactory;
import org.garbefen.util.ThreadPool;

/**
 * Starts the web application: puts into the application scope everything the pages, tags and the
 * payment servlet take from it (database factories, invoice manager, thread pool, mailer, request
 * limiter and the bundles of every locale), making the database tables first if they are missing.
 * The database comes from Config dbUrl/dbUser/dbPassword; a context init parameter of the same name
 * is taken first.
 */
public class WebSetup implements ServletContextListener {
    public static final String SCHEMA = "org/garbefen/garbefen/jsp/schema.sql";

    public void contextInitialized(ServletContextEvent event) {
        ServletContext ctx = event.getServletContext();
        // Each of the three settings is looked up on its own, so an init parameter can replace one
        // and leave the others to Config.
        DbConnFactory db = new DbConnFactory(setting(ctx, "dbUrl"), setting(ctx, "dbUser"),
            setting(ctx, "dbPassword"));
        try {
            // The tables are made before any attribute is set, so no page gets a factory whose
            // tables are missing. A failure aborts the start of the context.
            loadSchema(db);
        } catch (SQLException | IOException excep) {
            throw new RuntimeException("Unable to set up the database tables", excep);
        }
        // One database here serves as master, replica and log database.
        ctx.setAttribute(BaseTag.DB_MASTER_CONN_FACTORY_KEY, db);
        ctx.setAttribute(BaseTag.DB_REPL_CONN_FACTORY_KEY, db);
        ctx.setAttribute(BaseTag.DB_LOG_CONN_FACTORY_KEY, db);
        ctx.setAttribute(BaseTag.DB_LOG_REPL_CONN_FACTORY_KEY, db);
        ctx.setAttribute(PayPalIpnServlet.INVOICE_MANAGER_KEY,
            new InvoiceManager(db, Logger.getLogger(InvoiceManager.class.getName())));

        // Two threads, shared by the pages and the password request limiter.
        ThreadPool pool = new ThreadPool("web", 2);
        ctx.setAttribute(BaseTag.THREAD_POOL_KEY, pool);
        ctx.setAttribute(PasswordSendTag.SOURCE_LIMITER_KEY, new PasswordSendTag.SourceLimiter(
            pool, PasswordSendTag.SOURCE_LIMIT_MAX, PasswordSendTag.REQUEST_REPEAT_TIME));
        try {
            // A bad adminEmail stops the web application from starting, rather than failing at the
            // first mail.
            ctx.setAttribute(PasswordSendTag.MAILER_KEY, new Mailer(Config.get("mailHost"),
                Config.getInt("mailPort"), Config.get("adminEmail")));
        } catch (Mailer.MailException excep) {
            throw new RuntimeException("Bad adminEmail setting", excep);
        }
        ctx.setAttribute(JspBundle.BUNDLE_MAP_KEY, JspBundle.makeBundleMap(new KJspRes()));
    }

    public void contextDestroyed(ServletContextEvent event) {
    }

    private static String setting(ServletContext ctx, String key) {
        String value = ctx.getInitParameter(key);
        // An empty init parameter is not null, so it still wins over Config.
        return value != null ? value : Config.get(key);
    }

    /** Make the tables of the web side that the database does not have yet. */
    public static void loadSchema(DbConnFactory factory) throws SQLException, IOException {
        String sql;
        // If the schema resource is missing, in is null and readAllBytes throws
        // NullPointerException rather than IOException.
        try (InputStream in = WebSetup.class.getClassLoader().getResourceAsStream(SCHEMA)) {
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        DbConn db = factory.getDbConn();
        try {
            // Only whole lines starting with -- are removed, then the text is split at every ';'.
            // A statement of the schema therefore cannot hold a ';' of its own. Blank pieces, such
            // as the one after the last ';', are skipped.
            for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";"))
                if (statement.trim().length() > 0)
                    db.execute(statement);
        } catch (SQLException excep) {
            // Statements that ran before the failing one are not undone here.
            db.error();
            throw excep;
        } finally {
            db.close();
        }
    }
}
