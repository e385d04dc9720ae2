/*
 * Stand-in for an LMS's course launch (this machine only): the LMS's web site serves the player's
 * files and the course over HTTP (the player reports results only when it was loaded over HTTP; a
 * file: code base turns them off), and its launch page starts the player in the applet host
 * (com.zenvinor.cca.host.PlayerHost) with the learner's session:
 *   - AICC: a session of the AICC stand-in (AiccLmsServer) in the searchString (AICC_SID, AICC_URL);
 *   - SCORM: the package's settings add USE_SCORM_API=true, and the host answers the player's
 *     eval.htm requests from the learner's record through ScormApiAdapter;
 *   - none: the course alone, results for the session only.
 * Settings the package adds (e.g. USE_SCORM_API, DEMO_MODE_INTERVAL) are appended to the
 * PagePlayer.properties it serves.
 *
 * Start: java lms.LmsLaunch aicc|scorm|none [student id] [student name] [CBTLAUNCH locator] [data folder]
 *        (defaults: u1, "Learner, Sample", sample01 (the whole course), ./lms-data; needs a display)
 */
package lms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvinor.cca.host.PlayerHost;

import java.applet.Applet;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

public class LmsLaunch {

    private final HttpServer site;
    private final URL files;
    private final Properties settings = new Properties();

    /** The site on a free port of this machine, serving the folder of the player's start files. */
    public LmsLaunch() throws Exception {
        files = PlayerHost.defaultCodeBase();
        site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        site.createContext("/", this::serve);
        site.start();
    }

    /** A setting the package adds to PagePlayer.properties. */
    public void setSetting(String key, String value) {
        settings.setProperty(key, value);
    }

    /** The player's code base on the site. */
    public URL getCodeBase() throws IOException {
        return new URL("http://localhost:" + site.getAddress().getPort() + "/");
    }

    public void stop() {
        site.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body;
        try (InputStream in = new URL(files, path).openStream()) {
            body = readAll(in);
        } catch (IOException e) {
            body = null;
        }
        if (body != null && path.equals("PagePlayer.properties") && !settings.isEmpty()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(body);
            out.write('\n');
            for (Map.Entry<Object, Object> e : settings.entrySet()) {
                out.write((e.getKey() + "=" + e.getValue() + "\n").getBytes("ISO-8859-1"));
            }
            body = out.toByteArray();
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /**
     * Starts the player from the site with the search string (no leading '?'); with a SCORM
     * adapter the host answers its SCORM calls. The host is opened and returned.
     */
    public PlayerHost open(String search, ScormApiAdapter scorm) throws Exception {
        URL codeBase = getCodeBase();
        Applet player = (Applet) Class.forName("com.zenvinor.cca.player.CCAPlayer")
                .getDeclaredConstructor().newInstance();
        PlayerHost host = new PlayerHost(player, codeBase, new URL(codeBase, PlayerHost.DEFAULT_PAGE),
                "?" + search, 800, 630);
        host.setScormAdapter(scorm);
        host.open();
        return host;
    }

    /** The launch of an AICC session of the stand-in LMS. */
    public PlayerHost openAicc(AiccLmsServer lms, String studentId, String studentName, String locator)
            throws Exception {
        String sid = lms.openSession(studentId, studentName, courseOf(locator));
        return open(lms.launchQuery(sid) + "&CBTLAUNCH=" + locator, null);
    }

    /** The launch of a SCORM package (USE_SCORM_API=true) with the learner's record in dir. */
    public PlayerHost openScorm(File dir, String studentId, String studentName, String locator)
            throws Exception {
        setSetting("USE_SCORM_API", "true");
        return open("CBTLAUNCH=" + locator, new ScormApiAdapter(dir, studentId, studentName, courseOf(locator)));
    }

    /** The course of a locator: sample01_t1p1v01 -> sample01. */
    static String courseOf(String locator) {
        String id = locator.substring(locator.lastIndexOf('/') + 1);
        return id.indexOf('_') < 0 ? id : id.substring(0, id.lastIndexOf('_'));
    }

    public static void main(String[] args) throws Exception {
        String mode = args.length > 0 ? args[0] : "none";
        String id = args.length > 1 ? args[1] : "u1";
        String name = args.length > 2 ? args[2] : "Learner, Sample";
        String locator = args.length > 3 ? args[3] : "sample01";
        File dir = new File(args.length > 4 ? args[4] : "lms-data");
        LmsLaunch launch = new LmsLaunch();
        PlayerHost host;
        if (mode.equals("aicc")) {
            AiccLmsServer lms = new AiccLmsServer(0, dir);
            lms.start();
            host = launch.openAicc(lms, id, name, locator);
        } else if (mode.equals("scorm")) {
            host = launch.openScorm(dir, id, name, locator);
        } else {
            host = launch.open("CBTLAUNCH=" + locator, null);
        }
        host.getFrame().addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
    }
}
