/*
 * Fetches password.jsp of the running example with a client that keeps cookies, and checks what
 * the page wrapper does around it: doctype and markup chosen by the Accept header, logout clearing
 * the login attributes, time zone taken from a parameter or a cookie, and locale taken from
 * Accept-Language. One TestWeb runs for the class, while JUnit builds a new instance for each
 * test, so each test has its own client and cookie store.
 */
package org.garbefen.garbefen.jsp.tags;

import static org.junit.jupiter.api.Assertions.*;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.session.SessionHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import org.garbefen.garbefen.jsp.TestWeb;
import org.garbefen.garbefen.jsp.WebExample;

/** The lost password page of the example, which BaseTag wraps. */
@Timeout(60)
class BaseTagTest {
    private static TestWeb web;
    private final CookieManager cookies = new CookieManager();
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();

    @BeforeAll
    static void start() throws Exception {
        web = new TestWeb();
    }

    @AfterAll
    static void stop() throws Exception {
        web.stop();
    }

    /**
     * headers holds name and value in alternating order, as HttpRequest.Builder.headers expects;
     * that method rejects an empty array, hence the length check.
     */
    private HttpResponse<String> get(String query, String... headers) throws Exception {
        HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(web.base + "/password.jsp" + query));
        if (headers.length > 0)
            req.headers(headers);
        return client.send(req.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void pageRendersAsHtmlOrXhtml() throws Exception {
        // With no Accept header the page is served as HTML 4.01, and its HTML comments are
        // stripped.
        String html = get("").body();
        assertTrue(html.startsWith("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\""), html);
        assertTrue(html.contains("<title>KGS Lost Password</title>"), html);
        assertTrue(html.contains("<input type=\"text\" name=\"user\" >"), html);
        assertFalse(html.contains("<!--"), html);
        assertTrue(html.trim().endsWith("</html>"), html);

        // Listing application/xhtml+xml switches the page to XHTML 1.0 Strict, with an XML
        // declaration, self-closing input tags and the comments kept.
        String xhtml = get("", "Accept", "application/xhtml+xml,text/html").body();
        assertTrue(xhtml.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\""), xhtml);
        assertTrue(xhtml.contains("<html xmlns=\"http://www.w3.org/1999/xhtml\">"), xhtml);
        assertTrue(xhtml.contains("<input type=\"text\" name=\"user\" />"), xhtml);
        assertTrue(xhtml.contains("<!-- The lost password page"), xhtml);
    }

    @Test
    void logoutClearsTheLogin() throws Exception {
        get("");
        // The first request creates a session; its id is taken from the JSESSIONID cookie so the
        // test can reach the same HttpSession on the server.
        String id = cookies.getCookieStore().get(URI.create(web.base)).stream()
            .filter(c -> c.getName().equals("JSESSIONID")).findFirst().get().getValue();
        SessionHandler sessions = WebExample.getContext(web.server).getSessionHandler();
        // The cookie value is turned into a session id through the id manager before the session
        // is looked up.
        HttpSession session = sessions.getSession(sessions.getSessionIdManager().getId(id));
        session.setAttribute(SessionAttrs.LOGIN_NAME, "alice");
        session.setAttribute(SessionAttrs.AUTH_LEVEL, 4);
        session.setAttribute("keep", "x");

        get("?user=alice");
        // A request with a user parameter but no logout leaves the login in place.
        assertEquals("alice", session.getAttribute(SessionAttrs.LOGIN_NAME));
        get("?logout");
        // The logout parameter removes only LOGIN_NAME and AUTH_LEVEL; other session attributes
        // such as 'keep' stay.
        assertNull(session.getAttribute(SessionAttrs.LOGIN_NAME));
        assertNull(session.getAttribute(SessionAttrs.AUTH_LEVEL));
        assertEquals("x", session.getAttribute("keep"));
    }

    @Test
    void timeZoneComesFromParameterThenCookie() throws Exception {
        // With no parameter and no cookie, the zone shown is GMT, named in the locale the page
        // picks when no Accept-Language header is sent.
        assertTrue(get("").body().contains("<p id=\"tz\">Greenwich Mean Time</p>"));

        HttpResponse<String> resp = get("?tz=America/New_York");
        String cookie = resp.headers().allValues("Set-Cookie").stream()
            .filter(s -> s.startsWith("timeZone=")).findFirst().get();
        assertTrue(cookie.startsWith("timeZone=America/New_York; Path=/;"), cookie);
        // Max-Age is two 365-day years in seconds: 2 * 365 * 24 * 60 * 60 = 63072000.
        assertTrue(cookie.endsWith("Max-Age=" + 2 * 365 * 24 * 60 * 60), cookie);
        assertTrue(resp.body().contains("<p id=\"tz\">Eastern Standard Time</p>"));

        // The cookie is sent back, and a parameter beats it.
        assertTrue(get("").body().contains("<p id=\"tz\">Eastern Standard Time</p>"));
        // The tz parameter wins over the cookie the client sends back.
        assertTrue(get("?tz=Asia/Tokyo").body().contains("Japan Standard Time"));
    }

    @Test
    void localeFollowsAcceptLanguage() throws Exception {
        // findLocale maps the header to a supported locale: de-AT falls back to de_DE, pt to
        // pt_BR, and an unknown or missing header to en_US.
        assertEquals("de_DE", BaseTag.findLocale("de-AT, en;q=0.5"));
        assertEquals("pt_BR", BaseTag.findLocale("pt"));
        assertEquals("en_US", BaseTag.findLocale("xx"));
        assertEquals("en_US", BaseTag.findLocale(null));
        // With Accept-Language set to de, the zone name is shown in German.
        assertTrue(get("", "Accept-Language", "de").body().contains("Mittlere Greenwich-Zeit"));
    }
}
