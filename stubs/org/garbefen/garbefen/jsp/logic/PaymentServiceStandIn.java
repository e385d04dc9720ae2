/*
 * Stand-in for the payment service's notification check (https://PAYPALHOST/cgi-bin/webscr, host
 * from Config payPalHost). The payment service is not rebuilt: this HTTPS server on this machine
 * answers every check INVALID (not paid), except for the transactions a test has marked paid with
 * its own markPaid call; those it answers VERIFIED. Its
 * certificate is made with the JDK's keytool when it starts; callers trust it through
 * getKeyStore/clientSocketFactory.
 */
package org.garbefen.garbefen.jsp.logic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.garbefen.garbefen.Config;

public class PaymentServiceStandIn {
    public static final String PASSWORD = "stand-in";

    private final HttpsServer server;
    private final File keyStore;
    private final SSLContext sslContext;
    private final Set<String> paid = new HashSet<String>();
    private final List<String> checks = new ArrayList<String>();

    private PaymentServiceStandIn(File keyStore) throws Exception {
        this.keyStore = keyStore;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        TrustManagerFactory tmf =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        int port = URI.create("https://" + Config.get("payPalHost")).getPort();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/cgi-bin/webscr", this::check);
        server.start();
    }

    /** Start the stand-in at the port of Config payPalHost, with a new certificate. */
    public static PaymentServiceStandIn start() throws Exception {
        File ks = File.createTempFile("payment-stand-in", ".p12");
        ks.delete();
        ks.deleteOnExit();
        Process p = new ProcessBuilder(
            System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stand-in",
            "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
            "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "30", "-storetype", "PKCS12",
            "-keystore", ks.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
            .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0)
            throw new IOException("keytool failed");
        return new PaymentServiceStandIn(ks);
    }

    /** Answer VERIFIED from now on to checks of this transaction. */
    public synchronized void markPaid(String txnId) {
        paid.add(txnId);
    }

    /** @return The bodies of the checks received so far. */
    public synchronized List<String> getChecks() {
        return new ArrayList<String>(checks);
    }

    /** @return The PKCS12 key store (password PASSWORD) holding the stand-in's certificate. */
    public File getKeyStore() {
        return keyStore;
    }

    /** @return A socket factory that trusts the stand-in's certificate. */
    public SSLSocketFactory clientSocketFactory() {
        return sslContext.getSocketFactory();
    }

    public void stop() {
        server.stop(0);
    }

    private void check(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Map<String, String> form = parseForm(body);
        String answer;
        synchronized (this) {
            checks.add(body);
            // Only cmd and txn_id are checked here, where PayPal answers VERIFIED only when the
            // whole posted message matches a notification it sent.
            answer = "_notify-validate".equals(form.get("cmd")) && paid.contains(form.get("txn_id"))
                ? "VERIFIED" : "INVALID";
        }
        reply(ex, answer);
    }

    private static Map<String, String> parseForm(String body) {
        HashMap<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] data = (text + "\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Run the stand-in on its own; prints the key store a client must trust. */
    public static void main(String[] args) throws Exception {
        PaymentServiceStandIn standIn = start();
        System.out.println("Payment service stand-in at https://" + Config.get("payPalHost")
            + "/cgi-bin/webscr; trust store " + standIn.getKeyStore() + " (PKCS12, password "
            + PASSWORD + ")");
        Thread.currentThread().join();
    }
}
