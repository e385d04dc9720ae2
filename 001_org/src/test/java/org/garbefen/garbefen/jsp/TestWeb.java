/*
 * Starts the example web application for an integration test class, against a freshly reset test
 * database and with the payment service and ServerControlStandIn objects bound first. The
 * constructor works in a fixed order: it resets the database, starts the payment service and
 * installs its socket factory as the JVM-wide HTTPS default, and only then starts Jetty. Tests
 * reach the application through base, post and the servlet-context attribute accessors, and call
 * stop when they are done.
 */
package org.garbefen.garbefen.jsp;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import org.garbefen.garbefen.jsp.logic.PaymentServiceStandIn;
import org.garbefen.garbefen.shared.server.ServerControlStandIn;

/**
 * The example web application on a free port, using the test database, with the payment service
 * and ServerControl stand-ins.
 */
public class TestWeb {
    public final PaymentServiceStandIn payments;
    public final ServerControlStandIn serverControl;
    public final Server server;
    public final String base;

    public TestWeb() throws Exception {
        TestDb.reset();
        payments = PaymentServiceStandIn.start();
        // This sets the default for every HttpsURLConnection in the JVM, so HTTPS connections the
        // application opens that way use the socket factory the payment service supplies.
        HttpsURLConnection.setDefaultSSLSocketFactory(payments.clientSocketFactory());
        serverControl = ServerControlStandIn.bind();
        // Port 0 lets the operating system pick a free port; the actual port is then read back
        // from the first connector to build base.
        server = WebExample.start(0, Map.of("dbUrl", TestDb.URL));
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception {
        server.stop();
        payments.stop();
    }

    /**
     * Reads the servlet context that every request shares, which lets tests inspect or replace
     * application-wide objects.
     */
    public Object attribute(String key) {
        return WebExample.getContext(server).getServletContext().getAttribute(key);
    }

    public void setAttribute(String key, Object value) {
        WebExample.getContext(server).getServletContext().setAttribute(key, value);
    }

    /** POST a form; returns the response. */
    public HttpResponse<String> post(HttpClient client, String path, String form) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(base + path))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form)).build(),
            HttpResponse.BodyHandlers.ofString());
    }
}
