package org.garbefen.garbefen.jsp;

import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.jsp.logic.PaymentServiceStandIn;
import org.garbefen.garbefen.shared.server.ServerControlStandIn;

/**
 * Example: serves the web application (the pages in webapp/ on the class path, with their tags,
 * and the payment notification servlet at /ipn) with Jetty at the port of Config webHost. main also
 * starts what the application talks to on this machine: a test SMTP server (GreenMail; SMTP at
 * Config mailPort, IMAP at mailPort + 118, each user's password being its address), the payment
 * service stand-in and the game server's ServerControl stand-in.
 */
public class WebExample {
    /**
     * Start Jetty with the web application.
     * @param port The port, on the loopback address; 0 picks a free one
     * @param initParams Context init parameters (for example dbUrl), or null
     * @return The running server
     */
    public static Server start(int port, Map<String, String> initParams) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        // The server listens on the loopback address only, so other machines cannot reach it.
        connector.setHost("localhost");
        connector.setPort(port);
        server.addConnector(connector);

        // webapp must be on the class path. If it is not, getResource gives null and the next line
        // throws.
        URL webapp = WebExample.class.getClassLoader().getResource("webapp");
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath("/");
        ctx.setResourceBase(webapp.toExternalForm());
        // Classes are looked up in this program's class path first, so the pages share classes
        // such as Config with main.
        ctx.setParentLoaderPriority(true);
        if (initParams != null)
            for (Map.Entry<String, String> param : initParams.entrySet())
                ctx.setInitParameter(param.getKey(), param.getValue());
        // JSP support: Jasper's initializer and its instance manager.
        ctx.setAttribute("org.eclipse.jetty.containerInitializers",
            Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        // Jasper takes this InstanceManager from the context to create the servlets and tags of
        // the pages.
        ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        // Runs the container initializers, Jasper's among them, when the context starts; without
        // it the pages do not compile.
        ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
        server.setHandler(ctx);
        server.start();
        return server;
    }

    /** @return The web application of a server made by start. */
    public static WebAppContext getContext(Server server) {
        return (WebAppContext) server.getHandler();
    }

    public static void main(String[] args) throws Exception {
        int mailPort = Config.getInt("mailPort");
        // IMAP sits 118 above SMTP: with mailPort 25, IMAP is at 143.
        GreenMail mail = new GreenMail(new ServerSetup[] {
            new ServerSetup(mailPort, "localhost", ServerSetup.PROTOCOL_SMTP),
            new ServerSetup(mailPort + 118, "localhost", ServerSetup.PROTOCOL_IMAP) });
        mail.start();

        PaymentServiceStandIn payments = PaymentServiceStandIn.start();
        // The payment servlet checks with the stand-in over HTTPS, so trust its certificate.
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", payments.getKeyStore().getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PaymentServiceStandIn.PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        ServerControlStandIn.bind();

        // The port comes from webHost: "localhost:8080" gives 8080.
        Server server = start(URI.create("http://" + Config.get("webHost")).getPort(), null);
        System.out.println("Serving http://" + Config.get("webHost") + "/password.jsp and /ipn");
        // Blocks until the server stops.
        server.join();
    }
}
