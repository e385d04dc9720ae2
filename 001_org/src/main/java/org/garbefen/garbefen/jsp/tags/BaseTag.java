/*
 * Outermost JSP tag of a page: it writes the document type and html element, runs the page body,
 * and makes itself reachable as the "base" page attribute so inner tags can query it. doTag runs
 * the logout check, registers itself, reads the request's bundle, applies any time-zone change,
 * and then renders the page; getters relying on the bundle's locale need that bundle to be set
 * first. Many values (database factories, user name, time zone, number format, calendar, month and
 * year) are computed lazily from the request or application scope and cached for the tag's
 * lifetime. It also issues and checks per-session form IDs to catch repeated submissions.
 */
package org.garbefen.garbefen.jsp.tags;

import java.io.IOException;
import java.io.Writer;
import java.rmi.Naming;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTag;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import com.fenletro.shared.KSharedRes;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.jsp.logic.InvoiceManager;
import org.garbefen.garbefen.jsp.logic.PayPalIpnServlet;
import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.garbefen.shared.Locales;
import org.garbefen.garbefen.shared.User;
import org.garbefen.garbefen.shared.server.ServerControl;
import org.garbefen.resource.Plural;
import org.garbefen.util.DbConn;
import org.garbefen.util.DbConnFactory;
import org.garbefen.util.ThreadPool;
import org.garbefen.util.jsp.XhtmlToHtmlFilter;

public class BaseTag extends SimpleTagSupport
{
    public static final String DB_REPL_CONN_FACTORY_KEY = "slaveFactory";
    public static final String DB_MASTER_CONN_FACTORY_KEY = "masterFactory";
    public static final String DB_LOG_REPL_CONN_FACTORY_KEY =
        "logSlaveFactory";
    public static final String DB_LOG_CONN_FACTORY_KEY = "logFactory";
    public static final String BUNDLE_KEY = "bundle";
    public static final String XHTML_KEY = BaseTag.class.getName() + ":xhtml";
    public static final String THREAD_POOL_KEY =
        BaseTag.class.getName() + ":threadPool";
    public static final String FORM_ID_KEY =
        BaseTag.class.getName() + ":formId";
    /**
     * Read from configuration once at class load and passed as the format arguments for both
     * version strings.
     */
    private static final Object[] VERSION_VALUES = new Object[]
        { Config.get("version.major"), Config.get("version.minor"),
          Config.get("version.bugfix") };

    private static final String TZ_COOKIE_NAME = "timeZone";
    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");
    /**
     * Generates the form IDs handed out by getFormId.
     */
    private static final Random rand = new SecureRandom();

    private DbConnFactory masterDbConnFactory;
    private DbConnFactory replicatedDbConnFactory;
    private IBundle bundle;
    private String userName;
    private TimeZone tz;
    private NumberFormat numFormat;
    private boolean changeTimeZone;
    /**
     * -1 marks month and year as not yet computed; getMonth and getYear fill them on first use.
     */
    private int month = -1;
    private int year = -1;
    private boolean explicitYear = false;
    private Calendar cal;
    public static final boolean IS_BETA = Config.get("version.beta") != null;
    private String formId;


    @Override
    public void doTag() throws JspException, IOException 
    {
        PageContext context = (PageContext) getJspContext();
        // The logout check runs before the body so that everything on the page already sees the
        // cleared session.
        testLogOut(context);
        context.setAttribute("base", this);
        // Taken from request scope; getLocaleId, getNumberFormat, getCalendar and the plural and
        // version helpers all read its locale.
        bundle = (IBundle) context.getAttribute("bundle", PageContext.REQUEST_SCOPE);
        initTag();
        doPage();
    }

    protected void initTag() throws JspException, IOException
    {
        if (changeTimeZone)
            doChangeTimeZone();
    }

    protected void doPage() throws JspException, IOException
    {
        PageContext context = (PageContext) getJspContext();
        Writer out = context.getOut();
        // With the XHTML request attribute present, an XML declaration carrying the response
        // encoding and an XHTML Strict doctype are written; otherwise an HTML 4.01 doctype is used
        // and all later output is routed through XhtmlToHtmlFilter.
        if (context.getAttribute(XHTML_KEY, PageContext.REQUEST_SCOPE) != null) {
            out.write("<?xml version=\"1.0\" encoding=\"");
            out.write(context.getResponse().getCharacterEncoding());
            out.write("\"?>\n" + 
                "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n" + 
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">");
        }
        else {
            out.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\"" +
                " \"http://www.w3.org/TR/html4/strict.dtd\">\n<html>");
            out = new XhtmlToHtmlFilter(out);
        }

        // The body writes to out, which is the filter in the HTML case, so the closing tag below
        // also passes through it.
        getJspBody().invoke(out);

        out.write("</html>");
    }


    public String getLocaleId()
    {
        return bundle.locale.toString();
    }


    public IBundle getBundle() throws JspException, IOException 
    {
        return bundle;
    }

    /** Find the preferred locale out of a given list of locales.
     * @param acceptedLanguages The comma-separated list of languages from the
     * Accept-Language HTTP header.
     * @return A valid locale ID string.
     */
    public static String findLocale(String acceptedLanguages)
    {
        // Without an Accept-Language header the default locale is used.
        if (acceptedLanguages == null)
            return Locales.DEFAULT;
        // Splitting on both commas and semicolons means quality parameters become separate
        // entries; candidates are tried in header order and q values do not change the ranking.
        String []prefs = acceptedLanguages.trim().split("[,;]");
        for (int i = 0; i < prefs.length; ++i) {
            // Dashes become underscores to match locale ID form; for "en-US" the candidate is
            // "en_us", and if that is not known, "en" is tried next, since dashLoc still marks the
            // same position after replacement.
            String trial = prefs[i].trim().toLowerCase(Locale.US);
            int dashLoc = trial.indexOf('-');
            if (dashLoc >= 0)
                trial = trial.replace('-', '_');
            String localeId = Locales.getCanonLocaleId(trial);
            if (localeId != null)
                return localeId;
            if (dashLoc >= 0) {
                localeId = Locales.getCanonLocaleId(trial.substring(0, dashLoc));
                if (localeId != null)
                    return localeId;
            }
        }
        return Locales.DEFAULT;
    }

    public DbConnFactory getDbConnFactory()
    {
        return getDbConnFactory(false);
    }

    public DbConnFactory getDbConnFactory(boolean masterRequired)
    {
        // Caches one factory per kind for this tag; a null lookup is not cached, so it is retried
        // on the next call.
        DbConnFactory result = masterRequired ? masterDbConnFactory
            : replicatedDbConnFactory;
        if (result == null)
        {
            result = getDbConnFactory(getJspContext(), masterRequired);
            if (masterRequired)
                masterDbConnFactory = result;
            else
                replicatedDbConnFactory = result;
        }
        return result;
    }

    public static DbConnFactory getDbConnFactory(JspContext context)
    {
        return getDbConnFactory(context, false);
    }

    public static DbConnFactory getDbConnFactory(JspContext context,
        boolean masterRequired)
    {
        // Master and replicated factories are read from application scope under their fixed keys.
        return (DbConnFactory) context.getAttribute(
            masterRequired ? DB_MASTER_CONN_FACTORY_KEY
                : DB_REPL_CONN_FACTORY_KEY,
            PageContext.APPLICATION_SCOPE);
    }

    public DbConnFactory getLogFactory(boolean master)
    {
        return (DbConnFactory) getJspContext().getAttribute(
            master ? DB_LOG_CONN_FACTORY_KEY : DB_LOG_REPL_CONN_FACTORY_KEY,
            PageContext.APPLICATION_SCOPE);
    }

    public static Logger getLogger()
    {
        return Logger.getLogger(BaseTag.class.getName());
    }

    public DbConn getDbConn()
    {
        return getDbConn(false);
    }

    public DbConn getDbConn(boolean masterRequired)
    {
        return getDbConnFactory(masterRequired).getDbConn();
    }

    public String getUserName()
    {
        if (userName == null) {
            // The "user" request parameter, trimmed; absent becomes the empty string, and the
            // value is cached for later calls.
            userName = ((PageContext) getJspContext()).getRequest().
                getParameter("user");
            userName = userName == null ? "" : userName.trim();
        }
        return userName;
    }

    public TimeZone getTimeZone()
    {
        // Cached on first use, so the zone stays fixed for this tag unless doChangeTimeZone
        // replaces it.
        if (tz == null) {
            PageContext context = (PageContext) getJspContext();
            tz = getTimeZone((HttpServletRequest) context.getRequest());
        }
        return tz;
    }

    public static TimeZone getTimeZone(HttpServletRequest req)
    {
        // Precedence is the "tz" parameter, then the timeZone cookie, then GMT;
        // TimeZone.getTimeZone returns GMT for an ID it does not recognize.
        String tzName = req.getParameter("tz");            
        if (tzName != null)
            return TimeZone.getTimeZone(tzName);
        Cookie []cookies = req.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.length; ++i) {
                if (cookies[i].getName().equals(TZ_COOKIE_NAME))
                    return TimeZone.getTimeZone(cookies[i].getValue());
            }
        }
        return GMT;
    }

    public String getLocalTZ() throws JspException, IOException
    {
        TimeZone localTz = getTimeZone();
        // Daylight time is judged at the current moment, so the short name can change with the
        // season.
        return localTz.getDisplayName(localTz.inDaylightTime(new Date()),
            TimeZone.SHORT, getBundle().locale);
    }

    public boolean isGmtTz()
    {
        return getTimeZone().equals(GMT);
    }

    public String getLocalTimeZone() throws JspException, IOException
    {
        TimeZone localTz = getTimeZone();
        return localTz.getDisplayName(localTz.inDaylightTime(new Date()),
            TimeZone.LONG, getBundle().locale);
    }


    private void doChangeTimeZone()
    {
        PageContext context = (PageContext) getJspContext();
        HttpServletRequest req = (HttpServletRequest) context.getRequest();
        String tzName = req.getParameter("tz");
        // Nothing changes unless the request carries a "tz" parameter.
        if (tzName == null)
            return;
        // The cookie stores the resolved zone's ID, so an unrecognized name is stored as GMT.
        tz = TimeZone.getTimeZone(tzName);
        Cookie cookie = new Cookie(TZ_COOKIE_NAME, tz.getID());
        cookie.setPath("/");
        // Two years in seconds: 2 * 365 * 24 * 60 * 60 = 63,072,000.
        cookie.setMaxAge(2 * 365 * 24 * 60 * 60);
        ((HttpServletResponse)context.getResponse()).addCookie(cookie);

        // Expire the time zone cookies sent with this request.
        {
            Cookie []cookies = req.getCookies();
            if (cookies != null) {
                for (int i = 0; i < cookies.length; ++i) {
                    if (cookies[i].getName().equals(TZ_COOKIE_NAME)) {
                        cookies[i].setMaxAge(0);
                    }
                }
            }
        }
    }


    public static BaseTag getBase(SimpleTag innerTag)
    {
        // Inner tags locate the enclosing base tag through the JSP tag ancestry.
        return (BaseTag) findAncestorWithClass(innerTag, BaseTag.class);
    }

    public NumberFormat getNumberFormat()
    {
        // Created on first use from the bundle's locale and reused for the rest of the page.
        if (numFormat == null)
            numFormat = NumberFormat.getInstance(bundle.locale);
        return numFormat;
    }




    public void setChangeTimeZone(boolean change)
    {
        changeTimeZone = change;
    }


    public ThreadPool getThreadPool()
    {
        return getThreadPool(getJspContext());
    }

    public static ThreadPool getThreadPool(JspContext context)
    {
        return (ThreadPool) context.getAttribute(
            BaseTag.THREAD_POOL_KEY, PageContext.APPLICATION_SCOPE);
    }


    public String getLocalVersion()
    {
        // Both version strings format the same major, minor and bugfix values with different
        // bundle messages.
        return bundle.str(KSharedRes.VERSION, VERSION_VALUES);
    }


    public String getLocalFullVersion()
    {
        return bundle.str(TagRes.FULL_VERSION, VERSION_VALUES);
    }



    // ///////////////////////////////////////////////////////////////////////
    // Protecting against double form submissions
    // ///////////////////////////////////////////////////////////////////////
    
    /** We put a formId in every form. If the formId is the same, then it is
     * a duplicate submission (back button or reload.) If it is null, then
     * that means that a new one needs to be generated. We should not
     * cache pages with forms. A form ID is generated.
     */
    public String getFormId()
    {
        // One ID per tag instance; storing it in the session replaces any ID issued earlier in
        // that session.
        if (formId == null) {
            formId = Integer.toString(rand.nextInt());
            getJspContext().setAttribute(FORM_ID_KEY, formId,
                PageContext.SESSION_SCOPE);
        }
        return formId;
    }

    protected boolean isFormIdMatch()
    {
        PageContext context = (PageContext) getJspContext();
        Object storedId = context.getAttribute(FORM_ID_KEY,
            PageContext.SESSION_SCOPE);
        if (storedId == null)
            return false;
        // The stored ID is removed before comparing, so a second submission with the same ID
        // fails; with no stored ID the check fails at once.
        context.removeAttribute(FORM_ID_KEY, PageContext.SESSION_SCOPE);
        return storedId.equals(context.getRequest().getParameter("formId"));
    }




    public boolean isBeta()
    {
        return IS_BETA;
    }


    public static String canonName(String name)
    {
        // Null passes through; otherwise surrounding spaces are trimmed before User.canonName.
        return name == null ? null : User.canonName(name.trim());
    }

    public static int getPluralCode(int value, BaseTag base)
    {
        // Plural category of the number for the base tag's bundle locale.
        return Plural.getCategory(value, base.bundle.locale);
    }


    public static String refreshBadNamesList()
    {
        // Asks the server over RMI to reload its bad-names list; returns null on success and the
        // exception text on any failure.
        try {
            ((ServerControl) Naming.lookup(ServerControl.RMI_URL)).
                refreshBadNamesList();
            return null;
        }
        catch (Exception excep) {
            return excep.toString();
        }
    }



    public String getMonthList() throws JspException, IOException
    {
        return getMonthListWithDefault(getMonth());
    }


    public final int getMonth()
    {
        // Computed once; later changes to the request or calendar do not affect the cached value.
        if (month == -1)
            month = computeMonth();
        return month;
    }

    public final int getYear()
    {
        if (year == -1)
            year = computeYear();
        return year;
    }

    protected int computeMonth()
    {
        // Returns 1 to 12, 1 = January, 5 = May
        String curMonth = ((PageContext) getJspContext()).getRequest().
            getParameter("month");

        if (curMonth != null) {
            try {
                // A non-numeric "month" parameter is ignored and the current month is used; a
                // numeric one is returned as given.
                return Integer.parseInt(curMonth);
            } catch (Exception e) {
                // No-op
            }
        }
        // Calendar.MONTH is zero-based, so May gives 4 and the result is 5.
        return getCalendar().get(Calendar.MONTH) - 0 + 1;
    }


    protected Calendar getCalendar()
    {
        // Built with the page's time zone and the bundle's locale, and cached.
        if (cal == null)
            cal = Calendar.getInstance(getTimeZone(), bundle.locale);
        return cal;
    }


    protected int computeYear()
    {
        String curYear = ((PageContext) getJspContext()).getRequest().
            getParameter("year");
        if (curYear != null) {
            try {
                int result = Integer.parseInt(curYear);
                // explicitYear is set only when the "year" parameter parses, so a malformed value
                // counts as not explicit.
                explicitYear = true;
                return result;
            } catch (Exception e) {
                // No-op
            }
        }
        return getCalendar().get(Calendar.YEAR);
    }


    protected void setYear(int year)
    {
        // Does not change explicitYear.
        this.year = year;
    }


    public boolean isYearExplicit()
    {
        // Forces the year computation so the explicit flag is valid.
        if (year == -1)
            getYear();
        return explicitYear;
    }


    public String getMonthListWithDefault(int defaultMonth) throws JspException,
        IOException
    {
        // Short month names for the bundle's locale; only the first 12 entries are used.
        String strings[] = 
            new SimpleDateFormat("MMM", getBundle().locale).
            getDateFormatSymbols().getShortMonths();

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            // Option values are 1 to 12; with defaultMonth 5 the fifth option, May, is marked
            // selected.
            result.append("<option value=\"").append(i + 1).
                append(i + 1 == defaultMonth ? "\" selected=\"selected\">" : "\">").
                append(strings[i]).append("</option>");
        }
        return result.toString();
    }



    public PageContext getPageContext()
    {
        return (PageContext) getJspContext();
    }


    public static String getNameAndRank(BaseTag base, User user)
        throws JspException, IOException
    {
        return user.getNameAndRank(base.getBundle());
    }

    public static void testLogOut(PageContext context)
    {
        // Any value of the "logout" parameter, even an empty one, clears the login-related session
        // attributes.
        if (context.getRequest().getParameter("logout") != null) {
            context.removeAttribute("authLevel", PageContext.SESSION_SCOPE);
            context.removeAttribute(SessionAttrs.LOGIN_NAME,
                PageContext.SESSION_SCOPE);
            context.removeAttribute(SessionAttrs.LOGIN_ID,
                PageContext.SESSION_SCOPE);
            context.removeAttribute("translator", PageContext.SESSION_SCOPE);
            context.removeAttribute("advertiser", PageContext.SESSION_SCOPE);
        }
    }


    public InvoiceManager getInvoiceManager()
    {
        // Uses the same application-scope key the payment servlet reads during init.
        return (InvoiceManager) getJspContext().getAttribute(
            PayPalIpnServlet.INVOICE_MANAGER_KEY, PageContext.APPLICATION_SCOPE);
    }
}
