/*
 * Stand-in for an AICC learning management system (this machine only): a small HTTP server that
 * answers the AICC HACP commands the course player sends (GetParam, PutParam, ExitAU) and keeps
 * each learner's record (bookmark, status, score, total time, the course's own lesson data and
 * objectives) in a properties file per learner and course, so a later launch resumes.
 *
 * A launch first asks for a session:  GET http://localhost:PORT/aicc/launch?student_id=ID&student_name=NAME[&course=C]
 * which answers with the launch query "AICC_SID=...&AICC_URL=http://localhost:PORT/aicc"; the player
 * is started with that query in its searchString parameter and posts its commands to AICC_URL.
 *
 * Start: java lms.AiccLmsServer [port (default 8765)] [data folder (default ./lms-data)]
 */
package lms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class AiccLmsServer {

    static final String CRLF = "\r\n";

    // HACP error codes
    static final int OK = 0;
    static final int INVALID_COMMAND = 1;
    static final int INVALID_SESSION = 3;

    private final HttpServer server;
    private final File dataDir;
    /** open sessions: session id -> { student id, student name, course } */
    private final Map<String, String[]> sessions = new HashMap<String, String[]>();
    private int nextSession = 1;

    public AiccLmsServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/aicc", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The AICC_URL the player posts its commands to. */
    public String getUrl() {
        return "http://localhost:" + getPort() + "/aicc";
    }

    /** Opens a session for a learner and returns its id (what the LMS puts in AICC_SID). */
    public synchronized String openSession(String studentId, String studentName, String course) {
        String sid = "S" + (nextSession++) + "-" + Long.toString(System.nanoTime() & 0xffffff, 36);
        sessions.put(sid, new String[] { studentId, studentName, course == null || course.equals("") ? "course" : course });
        return sid;
    }

    /** The launch query for a session, as the player expects it in searchString. */
    public String launchQuery(String sid) {
        return "AICC_SID=" + sid + "&AICC_URL=" + getUrl();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String body = "";
        try {
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(readAll(ex.getRequestBody()), params);
            if (ex.getRequestURI().getPath().endsWith("/launch")) {
                String sid = openSession(params.get("student_id"), params.get("student_name"), params.get("course"));
                body = launchQuery(sid);
            } else {
                body = command(params);
            }
        } catch (RuntimeException e) {
            body = reply(INVALID_COMMAND, "Invalid Command");
        }
        byte[] out = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    /** name=value pairs joined by '&', URL-encoded; names are case-insensitive in HACP. */
    static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.trim().equals("")) {
            return;
        }
        for (String pair : form.trim().split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8").toLowerCase(Locale.ENGLISH), URLDecoder.decode(value, "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- HACP

    static String reply(int error, String text) {
        return "error=" + error + CRLF + "error_text=" + text + CRLF;
    }

    synchronized String command(Map<String, String> params) throws IOException {
        String command = params.get("command");
        String sid = params.get("session_id");
        if (command == null) {
            return reply(INVALID_COMMAND, "Invalid Command");
        }
        command = command.trim().toLowerCase(Locale.ENGLISH);
        if (!command.equals("getparam") && !command.equals("putparam") && !command.equals("exitau")) {
            return reply(INVALID_COMMAND, "Invalid Command");
        }
        String[] session = sid == null ? null : sessions.get(sid.trim());
        if (session == null) {
            return reply(INVALID_SESSION, "Invalid Session ID");
        }
        Properties record = load(session);
        if (command.equals("getparam")) {
            return reply(OK, "Successful") + "version=" + version(params.get("version")) + CRLF
                + "aicc_data=" + getParam(session, record);
        }
        if (command.equals("putparam")) {
            putParam(record, params.get("aicc_data"));
            save(session, record);
        } else {
            // ExitAU ends the session; the record stays for the next launch
            sessions.remove(sid.trim());
        }
        return reply(OK, "Successful");
    }

    private static String version(String asked) {
        try {
            Double.parseDouble(asked.trim());
            return asked.trim();
        } catch (RuntimeException e) {
            return "2.2";
        }
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    /** The learner's record as an AICC file: [Core], [Core_Lesson], [Objectives_Status]. */
    static String getParam(String[] session, Properties record) throws UnsupportedEncodingException {
        StringBuilder d = new StringBuilder();
        d.append("[Core]").append(CRLF);
        d.append("Student_ID=").append(encode(session[0])).append(CRLF);
        d.append("Student_Name=").append(encode(session[1])).append(CRLF);
        d.append("Lesson_Location=").append(record.getProperty("lesson_location", "")).append(CRLF);
        // Credit is always C here, whereas an AICC LMS may send N when the launch is for no
        // credit.
        d.append("Credit=C").append(CRLF);
        d.append("Lesson_Status=").append(record.getProperty("lesson_status", "not attempted")).append(CRLF);
        d.append("Score=").append(record.getProperty("score", "")).append(CRLF);
        d.append("Time=").append(formatTime(Long.parseLong(record.getProperty("time", "0")))).append(CRLF);
        // Lesson_Mode is always Normal here, whereas an AICC LMS may launch in Browse or Review
        // mode.
        d.append("Lesson_Mode=Normal").append(CRLF);
        d.append("[Core_Lesson]").append(CRLF);
        String coreLesson = record.getProperty("core_lesson", "");
        if (!coreLesson.equals("")) {
            d.append(coreLesson).append(CRLF);
        }
        String objectives = record.getProperty("objectives_status", "");
        if (!objectives.equals("")) {
            d.append("[Objectives_Status]").append(CRLF).append(objectives).append(CRLF);
        }
        return d.toString();
    }

    /**
     * Stores what the course sent: Lesson_Location, Lesson_Status, Score and Time of [Core]
     * (the session time is added to the total), and the text of [Core_Lesson] and
     * [Objectives_Status]. Keys and section names are case-insensitive.
     */
    static void putParam(Properties record, String data) {
        if (data == null) {
            return;
        }
        String section = "";
        StringBuilder coreLesson = null;
        StringBuilder objectives = null;
        for (String raw : data.split("\r\n|\n|\r")) {
            String line = raw.trim();
            if (line.equals("")) {
                continue;
            }
            if (line.startsWith("[")) {
                section = line.toLowerCase(Locale.ENGLISH);
                if (section.equals("[core_lesson]")) {
                    coreLesson = new StringBuilder();
                } else if (section.equals("[objectives_status]")) {
                    objectives = new StringBuilder();
                }
                continue;
            }
            if (section.equals("[core_lesson]")) {
                append(coreLesson, line);
            } else if (section.equals("[objectives_status]")) {
                append(objectives, line);
            } else if (section.equals("[core]")) {
                int eq = line.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = line.substring(0, eq).trim().toLowerCase(Locale.ENGLISH);
                String value = line.substring(eq + 1).trim();
                if (key.equals("lesson_location")) {
                    record.setProperty("lesson_location", value);
                } else if (key.equals("lesson_status")) {
                    String status = normalizeStatus(value);
                    if (status != null) {
                        record.setProperty("lesson_status", status);
                    }
                } else if (key.equals("score")) {
                    // Only the raw score before the first comma is kept, so the max and min parts
                    // an AICC score may carry are dropped and GetParam sends back the raw value
                    // alone: "80,100,0" is stored as 80.
                    String score = value.split(",")[0].trim();
                    if (isNumber(score)) {
                        record.setProperty("score", score);
                    }
                } else if (key.equals("time")) {
                    long secs = parseTime(value);
                    if (secs >= 0) {
                        long total = Long.parseLong(record.getProperty("time", "0"));
                        record.setProperty("time", Long.toString(total + secs));
                    }
                }
            }
        }
        if (coreLesson != null) {
            record.setProperty("core_lesson", coreLesson.toString());
        }
        if (objectives != null) {
            record.setProperty("objectives_status", objectives.toString());
        }
    }

    private static void append(StringBuilder b, String line) {
        if (b.length() > 0) {
            b.append(CRLF);
        }
        b.append(line);
    }

    /**
     * AICC statuses by word or first letter (the part before a comma, which may carry the exit
     * flag); null for anything else.
     */
    static String normalizeStatus(String value) {
        String v = value.split(",")[0].trim().toLowerCase(Locale.ENGLISH);
        if (v.equals("")) {
            return null;
        }
        String[] words = { "passed", "completed", "failed", "incomplete", "browsed", "not attempted" };
        for (String w : words) {
            if (v.equals(w) || v.equals(w.substring(0, 1))) {
                return w;
            }
        }
        return null;
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** "hh:mm:ss" or "hh:mm:ss.ss" in seconds; -1 when malformed. */
    static long parseTime(String t) {
        String[] parts = t.trim().split(":");
        if (parts.length != 3) {
            return -1;
        }
        try {
            long h = Long.parseLong(parts[0]);
            long m = Long.parseLong(parts[1]);
            // Fractions of a second are cut off, so a session time of 00:10:05.75 adds 605 seconds
            // to the total, and GetParam reports whole seconds only.
            long s = (long) Double.parseDouble(parts[2]);
            if (h < 0 || m < 0 || m > 59 || s < 0 || s > 59) {
                return -1;
            }
            return h * 3600 + m * 60 + s;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String formatTime(long secs) {
        return String.format("%02d:%02d:%02d", secs / 3600, (secs / 60) % 60, secs % 60);
    }

    // ---------------------------------------------------------------- records

    private File recordFile(String[] session) {
        String name = (session[0] + "_" + session[2]).replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(dataDir, name + ".aicc.properties");
    }

    private Properties load(String[] session) throws IOException {
        Properties p = new Properties();
        File f = recordFile(session);
        if (f.exists()) {
            try (FileInputStream in = new FileInputStream(f)) {
                p.load(in);
            }
        }
        return p;
    }

    private void save(String[] session, Properties record) throws IOException {
        try (FileOutputStream out = new FileOutputStream(recordFile(session))) {
            record.store(out, "AICC record of " + session[0] + " in " + session[2]);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "lms-data");
        AiccLmsServer lms = new AiccLmsServer(port, dir);
        lms.start();
        System.out.println("AICC LMS stand-in at " + lms.getUrl() + ", records in " + dir.getAbsolutePath());
        System.out.println("New session: " + lms.getUrl() + "/launch?student_id=ID&student_name=NAME");
    }
}
