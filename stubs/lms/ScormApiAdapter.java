/*
 * Stand-in for the browser side of a SCORM 1.2 launch: the page "assets/html/eval.htm" that the
 * player loads into a hidden frame with a JavaScript call in its query (?x-evalStr=... when the
 * player waits for the answer, ?x-evalStrNoReturn=... when it does not), together with the LMS's
 * SCORM 1.2 API behind the page's doLMS* functions.
 *
 * The applet host calls showDocument(url, target, remoteControl) from its
 * AppletContext.showDocument; for an eval.htm request the call is evaluated here against the
 * learner's cmi record and, when an answer is expected, the answer goes back the way the real page
 * sends it: remoteControl("setFrameReady?" + value) (value "EMPTY_STRING" for an empty answer),
 * where remoteControl is CCAPlayer.remoteControl. The record (one properties file per learner and
 * course) is written on LMSCommit and LMSFinish, so a later launch resumes; each commit adds the
 * session time the player set to the total.
 *
 * Understood calls: [parent.]doLMSInitialize(), doLMSGetValue(e), doLMSSetValue(e,v),
 * doLMSCommit(), doLMSFinish(), doLMSGetLastError(), doLMSGetErrorString(n), doLMSGetDiagnostic(n),
 * and the player's buffered form initCommand(s) / appendCommand(s) / appendAndExecute(s) for calls
 * longer than 1000 characters. Other script (window handlers, flags) is ignored.
 */
package lms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

public class ScormApiAdapter {

    static final String EVAL_PAGE = "eval.htm?";
    static final String WITH_RETURN = "x-evalStr=";
    static final String NO_RETURN = "x-evalStrNoReturn=";

    static final String CORE_CHILDREN =
        "student_id,student_name,lesson_location,credit,lesson_status,entry,score,total_time,lesson_mode,exit,session_time";
    static final String OBJECTIVES_CHILDREN = "id,score,status";
    static final List<String> STATUSES =
        Arrays.asList("passed", "completed", "failed", "incomplete", "browsed", "not attempted");
    static final List<String> EXITS = Arrays.asList("time-out", "suspend", "logout", "");

    private final File recordFile;
    private final Properties record = new Properties();
    private final String studentId;
    private final String studentName;
    private String masteryScore = "";

    private boolean initialized;
    private boolean finished;
    private String lastError = "0";
    private StringBuilder buffered = new StringBuilder();

    /**
     * dataDir may be null to keep the record in memory only.
     */
    public ScormApiAdapter(File dataDir, String studentId, String studentName, String course) throws IOException {
        this.studentId = studentId;
        this.studentName = studentName;
        if (dataDir != null) {
            dataDir.mkdirs();
            String name = (studentId + "_" + course).replaceAll("[^A-Za-z0-9._-]", "_");
            recordFile = new File(dataDir, name + ".scorm.properties");
            if (recordFile.exists()) {
                try (FileInputStream in = new FileInputStream(recordFile)) {
                    record.load(in);
                }
            }
        } else {
            recordFile = null;
        }
    }

    /** cmi.student_data.mastery_score as the LMS would give it ("" for none). */
    public void setMasteryScore(String score) {
        masteryScore = score == null ? "" : score;
    }

    /**
     * Handles a document request of the player; false when it is not an eval.htm request.
     */
    public boolean showDocument(URL url, String target, Consumer<String> remoteControl) {
        String u = url.toString();
        int page = u.indexOf(EVAL_PAGE);
        if (page < 0) {
            return false;
        }
        String query = u.substring(page + EVAL_PAGE.length());
        if (query.startsWith(WITH_RETURN)) {
            String result = eval(query.substring(WITH_RETURN.length()));
            remoteControl.accept("setFrameReady?" + (result.equals("") ? "EMPTY_STRING" : result));
        } else if (query.startsWith(NO_RETURN)) {
            eval(query.substring(NO_RETURN.length()));
        }
        return true;
    }

    // ---------------------------------------------------------------- script

    /**
     * Evaluates one call "name(args)"; anything it does not know gives "".
     */
    synchronized String eval(String script) {
        String s = script.trim();
        if (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        int open = s.indexOf('(');
        if (open < 0 || !s.endsWith(")")) {
            return "";
        }
        String name = s.substring(0, open).trim();
        if (name.startsWith("parent.")) {
            name = name.substring("parent.".length());
        }
        List<String> args = parseArgs(s.substring(open + 1, s.length() - 1));
        if (args == null) {
            return "";
        }
        String a0 = args.size() > 0 ? args.get(0) : "";
        String a1 = args.size() > 1 ? args.get(1) : "";
        switch (name) {
            case "initCommand":
                buffered = new StringBuilder(a0);
                return "true";
            case "appendCommand":
                buffered.append(a0);
                return "true";
            case "appendAndExecute":
                buffered.append(a0);
                String call = buffered.toString();
                buffered = new StringBuilder();
                return eval(call);
            case "doLMSInitialize":
                return LMSInitialize(a0);
            case "doLMSGetValue":
                return LMSGetValue(a0);
            case "doLMSSetValue":
                return LMSSetValue(a0, a1);
            case "doLMSCommit":
                return LMSCommit(a0);
            case "doLMSFinish":
                return LMSFinish(a0);
            case "doLMSGetLastError":
                return LMSGetLastError();
            case "doLMSGetErrorString":
                return LMSGetErrorString(a0);
            case "doLMSGetDiagnostic":
                return LMSGetDiagnostic(a0);
            default:
                return "";
        }
    }

    /** JavaScript string literals ('...' or "...") separated by commas; null if malformed. */
    static List<String> parseArgs(String text) {
        List<String> args = new ArrayList<String>();
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c) || c == ',') {
                i++;
                continue;
            }
            if (c != '\'' && c != '"') {
                return null;
            }
            StringBuilder v = new StringBuilder();
            i++;
            boolean closed = false;
            while (i < n) {
                char d = text.charAt(i++);
                if (d == '\\' && i < n) {
                    char e = text.charAt(i++);
                    v.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e);
                } else if (d == c) {
                    closed = true;
                    break;
                } else {
                    v.append(d);
                }
            }
            if (!closed) {
                return null;
            }
            args.add(v.toString());
        }
        return args;
    }

    // ---------------------------------------------------------------- SCORM 1.2 API

    String LMSInitialize(String arg) {
        if (!arg.equals("")) {
            return fail("201");
        }
        if (initialized && !finished) {
            return fail("101");
        }
        initialized = true;
        finished = false;
        lastError = "0";
        return "true";
    }

    String LMSFinish(String arg) {
        if (!arg.equals("")) {
            return fail("201");
        }
        if (!initialized || finished) {
            return fail("301");
        }
        addSessionTime();
        record.setProperty("cmi.core.entry", "suspend".equals(record.getProperty("cmi.core.exit")) ? "resume" : "");
        record.remove("cmi.core.exit");
        finished = true;
        lastError = "0";
        return save() ? "true" : fail("101");
    }

    String LMSCommit(String arg) {
        if (!arg.equals("")) {
            return fail("201");
        }
        if (!initialized || finished) {
            return fail("301");
        }
        addSessionTime();
        lastError = "0";
        return save() ? "true" : fail("101");
    }

    /**
     * The player's session_time is the time since its last write (it sets it before each
     * commit), so each one is added to the total when it is committed.
     */
    private void addSessionTime() {
        // SCORM 1.2 treats session_time as the time of the whole session, which the LMS adds to
        // total_time once when the session ends; this adapter adds it at every commit and finish.
        // A course that sets 00:05:00 and later sets 00:08:00 for the same session, committing
        // after each, gets 13 minutes added here rather than 8.
        long total = seconds(record.getProperty("cmi.core.total_time", "0000:00:00"))
            + seconds(record.getProperty("cmi.core.session_time", "0000:00:00"));
        record.setProperty("cmi.core.total_time", formatTime(total));
        record.remove("cmi.core.session_time");
    }

    String LMSGetValue(String element) {
        if (!initialized || finished) {
            fail("301");
            return "";
        }
        lastError = "0";
        switch (element) {
            case "cmi._version":
                return "3.4";
            case "cmi.core._children":
                return CORE_CHILDREN;
            case "cmi.core.score._children":
                return "raw,min,max";
            case "cmi.objectives._children":
                return OBJECTIVES_CHILDREN;
            case "cmi.objectives._count":
                return Integer.toString(objectiveCount());
            case "cmi.core.student_id":
                return studentId;
            case "cmi.core.student_name":
                return studentName;
            // cmi.core.credit is always credit and cmi.core.lesson_mode always normal here,
            // whereas a SCORM 1.2 LMS may give no-credit, or browse or review, depending on the
            // launch.
            case "cmi.core.credit":
                return "credit";
            case "cmi.core.lesson_mode":
                return "normal";
            case "cmi.core.entry":
                return record.getProperty("cmi.core.entry", "ab-initio");
            case "cmi.core.lesson_status":
                return record.getProperty(element, "not attempted");
            case "cmi.core.total_time":
                return record.getProperty(element, "0000:00:00.00");
            // The mastery score stays blank unless setMasteryScore is called, whereas an LMS takes
            // it from the package's manifest (adlcp:masteryscore).
            case "cmi.student_data.mastery_score":
                return masteryScore;
            // cmi.launch_data is rejected as read only by LMSSetValue, and nothing else in this
            // adapter writes it, so it stays blank unless the record file already holds it; an LMS
            // fills it from the manifest's adlcp:datafromlms.
            case "cmi.launch_data":
            case "cmi.core.lesson_location":
            case "cmi.core.score.raw":
            case "cmi.core.score.min":
            case "cmi.core.score.max":
            case "cmi.suspend_data":
                return record.getProperty(element, "");
            case "cmi.core.exit":
            case "cmi.core.session_time":
                fail("404");
                return "";
        }
        int index = objectiveIndex(element);
        if (index >= 0) {
            if (index >= objectiveCount()) {
                fail("201");
                return "";
            }
            String field = element.substring(element.indexOf('.', "cmi.objectives.".length()) + 1);
            if (field.equals("id") || field.equals("status") || field.startsWith("score.")) {
                return record.getProperty(element, field.equals("status") ? "not attempted" : "");
            }
        }
        // Elements not handled above, such as cmi.comments, cmi.student_preference.* and
        // cmi.interactions.*, which SCORM 1.2 defines as optional, answer 401 (not implemented)
        // here instead of being kept as an LMS that supports them would.
        fail("401");
        return "";
    }

    String LMSSetValue(String element, String value) {
        if (!initialized || finished) {
            return fail("301");
        }
        switch (element) {
            case "cmi.core.lesson_location":
                return value.length() <= 255 ? put(element, value) : fail("405");
            case "cmi.core.lesson_status":
                return STATUSES.contains(value) && !value.equals("not attempted") ? put(element, value) : fail("405");
            case "cmi.core.score.raw":
            case "cmi.core.score.min":
            case "cmi.core.score.max":
                return isScore(value) ? put(element, value) : fail("405");
            case "cmi.core.session_time":
                return seconds(value) >= 0 ? put(element, value) : fail("405");
            case "cmi.core.exit":
                return EXITS.contains(value) ? put(element, value) : fail("405");
            case "cmi.suspend_data":
                return value.length() <= 4096 ? put(element, value) : fail("405");
            case "cmi._version":
            case "cmi.core.student_id":
            case "cmi.core.student_name":
            case "cmi.core.credit":
            case "cmi.core.entry":
            case "cmi.core.total_time":
            case "cmi.core.lesson_mode":
            case "cmi.launch_data":
            case "cmi.student_data.mastery_score":
            case "cmi.objectives._count":
                return fail("403");
            case "cmi.core._children":
            case "cmi.objectives._children":
                return fail("402");
        }
        int index = objectiveIndex(element);
        if (index >= 0) {
            // a new objective may only be added right after the last one
            if (index > objectiveCount()) {
                return fail("201");
            }
            String field = element.substring(element.indexOf('.', "cmi.objectives.".length()) + 1);
            boolean valid;
            if (field.equals("id")) {
                valid = value.length() > 0 && value.length() <= 255 && value.indexOf(' ') < 0;
            } else if (field.equals("status")) {
                valid = STATUSES.contains(value);
            } else if (field.equals("score.raw") || field.equals("score.min") || field.equals("score.max")) {
                valid = isScore(value);
            } else {
                return fail("401");
            }
            if (!valid) {
                return fail("405");
            }
            if (index == objectiveCount()) {
                record.setProperty("cmi.objectives._count", Integer.toString(index + 1));
            }
            return put(element, value);
        }
        // As in LMSGetValue, writes to cmi.comments, cmi.student_preference.* or
        // cmi.interactions.* are not stored and fail with 401.
        return fail("401");
    }

    String LMSGetLastError() {
        return lastError;
    }

    String LMSGetErrorString(String code) {
        switch (code) {
            case "0": return "No error";
            case "101": return "General exception";
            case "201": return "Invalid argument error";
            case "202": return "Element cannot have children";
            case "203": return "Element not an array - cannot have count";
            case "301": return "Not initialized";
            case "401": return "Not implemented error";
            case "402": return "Invalid set value, element is a keyword";
            case "403": return "Element is read only";
            case "404": return "Element is write only";
            case "405": return "Incorrect data type";
            default: return "";
        }
    }

    String LMSGetDiagnostic(String code) {
        return LMSGetErrorString(code.equals("") ? lastError : code);
    }

    // ---------------------------------------------------------------- helpers

    private String put(String element, String value) {
        record.setProperty(element, value);
        lastError = "0";
        return "true";
    }

    private String fail(String code) {
        lastError = code;
        return "false";
    }

    private int objectiveCount() {
        return Integer.parseInt(record.getProperty("cmi.objectives._count", "0"));
    }

    /** n of "cmi.objectives.n.field", or -1. */
    private static int objectiveIndex(String element) {
        if (!element.startsWith("cmi.objectives.")) {
            return -1;
        }
        String rest = element.substring("cmi.objectives.".length());
        int dot = rest.indexOf('.');
        if (dot <= 0) {
            return -1;
        }
        try {
            return Integer.parseInt(rest.substring(0, dot));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A CMIDecimal from 0 to 100, or blank. */
    private static boolean isScore(String value) {
        if (value.equals("")) {
            return true;
        }
        try {
            double d = Double.parseDouble(value);
            return d >= 0 && d <= 100;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A CMITimespan "HHHH:MM:SS.SS" (2 to 4 hour digits) in seconds; -1 when malformed. */
    static long seconds(String t) {
        if (!t.matches("\\d{2,4}:\\d{2}:\\d{2}(\\.\\d{1,2})?")) {
            return -1;
        }
        String[] p = t.split(":");
        long m = Long.parseLong(p[1]);
        long s = (long) Double.parseDouble(p[2]);
        if (m > 59 || s > 59) {
            return -1;
        }
        return Long.parseLong(p[0]) * 3600 + m * 60 + s;
    }

    static String formatTime(long secs) {
        return String.format("%04d:%02d:%02d.00", secs / 3600, (secs / 60) % 60, secs % 60);
    }

    private boolean save() {
        if (recordFile == null) {
            return true;
        }
        try (FileOutputStream out = new FileOutputStream(recordFile)) {
            record.store(out, "SCORM 1.2 record of " + studentId);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
