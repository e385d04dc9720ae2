/*
 * Connects the course player to a SCORM LMS through JavaScript functions in the parent page, which
 * it calls through JsBridge. fillResultsBucket reads learner, bookmark, score, time, mastery and
 * suspend data into a ResultsBucket. writeResults writes status, location, score, session time,
 * suspend data and, when enabled, per-item cmi.objectives entries back, then commits or finishes.
 * Every getValue and setValue first initialises the LMS session lazily, and a successful
 * initialise checks the data model, writes cmi.core.exit and seeds the lesson status. A table of
 * last-written states per locator plus an objective index map keep objective writes incremental,
 * and one shared instance comes from getInstance until finalise or freeResources drops it.
 */
package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.io.coursestats.CompletionCriteria;
import com.zenvinor.shared.awt.ErrorDialog;
import com.zenvinor.shared.io.coursestats.JsBridge;
import com.zenvinor.shared.io.coursestats.ResultsUtil;
import com.zenvinor.shared.io.coursestats.ScormException;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.applet.Applet;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CCATransportSCORM implements CourseTransport {

    /**
     * Guards the error dialog so that a timeout, a failed initialise or an unsupported data model
     * shows it at most once for this instance; once set it is never cleared.
     */
    private boolean flaggedConnectionError = false;

    /**
     * Parallel to childrenChecks: row j lists the child names that must appear in the _children
     * value of childrenChecks[j], so both arrays must keep the same length and order.
     */
    private String [][] childrenToCheck = {
        {"lesson_location","lesson_status","session_time"},{"id","status","score"}};
    private String [] childrenChecks    = { "cmi.core","cmi.objectives"};

    /**
     * Holds the scormVersion applet parameter, or "1.2" when that is absent; branches compare it
     * to "1.2" and, in setValue, to "2004".
     */
    private String scormVersion = "";

    protected String courseID = null;
    /**
     * Read once in the constructor; gates both the reading of the objective index map in
     * fillResultsBucket and the objective writes in writeResults.
     */
    private boolean isWriteToCmiObjectivesEnabled = false;

    /**
     * Created only by getCmiObjectives, so objective writes rely on fillResultsBucket having run
     * with objective writing enabled.
     */
    private ObjectiveIndexMap cmiObjIndexMap;

    /**
     * Maps each locator to the ResultState last written for it, so writeCmiObjectivesData sends
     * only scores and statuses that changed.
     */
    private Hashtable sasTable;

    /**
     * Starts true so commit and finalise do nothing until initialise succeeds and clears it.
     */
    private boolean finalised = true;
    private boolean initialised = false;

    /**
     * The shared instance handed out by getInstance; finalise, freeResources and an inactive
     * applet set it back to null so the next getInstance builds a fresh transport.
     */
    private static CCATransportSCORM instance = null;

    /**
     * Names of the JavaScript functions in the parent frame that JsBridge invokes for each LMS API
     * call.
     */
    public static final String GET_DIAGNOSTIC_JS_CMD = "parent.doLMSGetDiagnostic";
    public static final String GET_ERROR_STR_JS_CMD = "parent.doLMSGetErrorString";
    public static final String GET_LAST_ERROR_JS_CMD = "parent.doLMSGetLastError";
    public static final String SET_VALUE_JS_CMD = "parent.doLMSSetValue";
    public static final String GET_VALUE_JS_CMD = "parent.doLMSGetValue";
    public static final String FINISH_JS_CMD = "parent.doLMSFinish";
    public static final String COMMIT_JS_CMD = "parent.doLMSCommit";
    public static final String INITIALIZE_JS_CMD = "parent.doLMSInitialize";

    public static final String CMI_NOT_ATTEMPTED = "not attempted";
    public static final String CMI_BROWSED = "browsed";
    public static final String CMI_INCOMPLETE = "incomplete";
    public static final String CMI_FAILED = "failed";
    public static final String CMI_COMPLETED = "completed";
    public static final String CMI_PASSED = "passed";
    /**
     * Prefix for objective elements; callers append the index and field, e.g. index 3 and
     * ".status" give "cmi.objectives.3.status".
     */
    public static final String CMI_OBJ_ROOT = "cmi.objectives.";

    /**
     * Prints the failing function name and the exception message only when LMS debugging is on; a
     * null funcName prints as an empty name.
     */
    public void dumpSCORMException(ScormException ex, String funcName) {
        if (CourseSettings.getInstance().isLmsDebugEnabled()) {
            if (funcName == null) {
                funcName = "";
            }
            System.out.println("CCATransportSCORM." + funcName + "(): SCORMException occurred.");
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Returns true, so writeResults clears the topic, lesson and assessment summaries after each
     * write and the next write carries only what was recorded since.
     */
    public boolean captureChangesOnly() {
        return true;
    }

    /**
     * Drops the shared instance and resets the bridge; a later getInstance rebuilds the transport,
     * which calls JsBridge.ensureInitialized again.
     */
    public void freeResources() {
        instance = null;
        JsBridge.reset();
    }

    public void close() {}

    /**
     * Writes the raw score of the item's objective entry, creating the entry first if needed. A
     * preassessment score is moved below zero as -(score + 1): 0.75 becomes -1.75 and 0 becomes
     * -1.0. Failures are only logged.
     */
    private void updateCmiObjectivesScore(CcaLocator item, double score, boolean preassessment) {
        int index = getOrCreateCmiObjectIndex(item);
        if (preassessment) {
            score = -1.0 * (score + 1.0);
        }
        try {
            setValue(CMI_OBJ_ROOT + index + ".score.raw", "" + score);
        } catch (ScormException ex) {
            dumpSCORMException(ex, "updateCmiObectivesScore");
        }
    }



    /**
     * Returns the LMS objective index for the item. An unknown item takes the map's nextIndex, is
     * recorded under it, and its base id is written to that index's .id element before the caller
     * writes score or status there. A failed id write is logged and the index is still returned.
     */
    private int getOrCreateCmiObjectIndex(CcaLocator item) {
        int index = cmiObjIndexMap.getIndex(item);

        // if there is not a corresponding index already in the LMS, create
        // a new one
        if (index < 0)  {
            index = cmiObjIndexMap.nextIndex;
            cmiObjIndexMap.putIndex(item, index);

            try {
                setValue(CMI_OBJ_ROOT + index + ".id", ""+ item.getBaseId());
            } catch (ScormException ex) {
                dumpSCORMException(ex, "getOrCreateCmiObjectIndex");
            }
        }

        return index;
    }

    /**
     * Converts the internal status code and writes it to the item's objective .status element; a
     * null item writes nothing, and failures are only logged.
     */
    private void updateCmiObjectivesStatus(CcaLocator item, int status) {
        String cmi_obj_status = internalStatus2CmiObjectiveStatus(status);

        if (item != null) {
            int index = getOrCreateCmiObjectIndex(item);
            try {
                setValue(CMI_OBJ_ROOT + index + ".status", cmi_obj_status);
            } catch (ScormException ex) {
                dumpSCORMException(ex, "updateCmiObjectivesStatus");
            }
        }
    }

    /**
     * Walks the lesson summaries and writes to cmi.objectives only what differs from the item's
     * ResultState. The score is rewritten when the value or the preassessment flag changed, and
     * the status when the code changed. Afterwards the state is updated from the summary whether
     * or not anything was written. With no lesson summaries nothing happens.
     */
    private void writeCmiObjectivesData(ResultsBucket results) {
        Enumeration itemSumEnum;
        boolean supportsPreassess = false;
        ResultState state;
        ItemScoreSummary summary;

        // Preassessment scores get the negative encoding only when the LMS-supports-preassessments
        // setting is on and the version is not 1.2; otherwise they are written as plain scores.
        CourseSettings.getInstance();
        if (CourseSettings.isLmsSupportsPreassessments() &&
                !scormVersion.equals("1.2")) {
            supportsPreassess = true;
        }

        Hashtable itemSummaries = results.getLessonSummaries();

        if (itemSummaries != null) {
            itemSumEnum = itemSummaries.elements();
        } else {
            return;
        }

        double score;
        int status;

        while (itemSumEnum.hasMoreElements()) {
            summary = (com.zenvinor.cca.io.coursestats.ItemScoreSummary)itemSumEnum.nextElement();
            // Fetches or creates the item's ResultState; a newly created one is compared with its
            // initial field values, as seen in ResultState.
            state = getOrCreateScoresAndStatus(summary.getItem());
            
            if (summary.hasScore()) {
                score = summary.getScore();

                if ((state.score != score) || (state.active != summary.isPreassess())) {
                    boolean preAssess = (summary.isPreassess() && supportsPreassess);
                    updateCmiObjectivesScore(summary.getItem(), score, preAssess);
                }
            }
           
            status = summary.getStatus();
            if (state.capacity != status) {
                updateCmiObjectivesStatus(summary.getItem(), status);
            }

            // The ResultState fields are reused as-is: score keeps the last score, active the
            // preassessment flag, and capacity the status code.
            state.score = summary.getScore();
            state.active = summary.isPreassess();
            state.capacity = summary.getStatus();
        }
    }

    /**
     * Writes lesson status, lesson location, raw score and session time, each in its own try block
     * so that one rejected element does not stop the others. The status comes from
     * CompletionCriteria, and the time is the session clock formatted by AiccCodec.
     */
    private void writeGlobalDataFields(ResultsBucket results) {
        // how do we determine the status
        String status = CompletionCriteria.getCompletionStatus(results);

        // convert the session time to a string
        String time = AiccCodec.formatTime(results.getClock().getSessionTime());

        try {
            setValue("cmi.core.lesson_status", status);
        } catch (ScormException ex) {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.writeResults(): SCORMException occurred.");
                System.out.println(ex.getMessage());
            }
        }

        try {
            CcaLocator locator = results.getBookmark();

            // With no bookmark, cmi.core.lesson_location is left as the LMS has it.
            if (locator != null) {
                setValue("cmi.core.lesson_location", locator.toString());
            }
        } catch (ScormException ex) {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.writeResults(): SCORMException occurred.");
                System.out.println(ex.getMessage());
            }
        }

        String rawScore = results.getFormattedScore();
        try {
            setValue("cmi.core.score.raw", rawScore);
        } catch (ScormException ex) {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.writeResults(): SCORMException occurred.");
                System.out.println(ex.getMessage());
            }
        }

        // write the time
        try {
            setValue("cmi.core.session_time", time);
        } catch (ScormException ex) {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.writeResults(): SCORMException occurred.");
                System.out.println(ex.getMessage());
            }
        }
    }

    /**
     * Prints every sasTable entry as base id, last score, preassessment flag and status letter,
     * framed by separator lines; with no table only the frame is printed.
     */
    public void dumpSASTable() {
        Enumeration enu;
        enu = null;

        System.out.println("==================================================");
        System.out.println("Dumping current SAS table:");
        System.out.println("==================================================");

        if (sasTable != null) {
            // locator key
            CcaLocator item;
            ResultState results;

            enu = sasTable.keys();
            while (enu.hasMoreElements()) {
                item = (CcaLocator)enu.nextElement();
                results = (ResultState)sasTable.get(item);

                // format the status and score into one string
                StringBuffer tmpBuff = new StringBuffer();

                tmpBuff.append(item.getBaseId() + ": ");

                tmpBuff.append("LAST score = " + results.score +
                    " [" + results.active + "] | ");
                tmpBuff.append("STATUS = " + AiccStatusRecord.formatStatusLetter(results.capacity));

                System.out.println(tmpBuff.toString());
            }
        }

        System.out.println("==================================================");
    }

    /**
     * Writes one round of results in this order: global fields, suspend data from the parent
     * bucket, objective deltas, clearing of the summaries, then finish or commit. Objectives must
     * be written before the summaries are cleared, since they read the lesson summaries. If the
     * applet is inactive, nothing is written: the transport is marked finalised and the shared
     * instance is dropped.
     */
    public void writeResults(ResultsBucket results, boolean exit) {
        if (!PlayerContext.getInstance().getApplet().isActive()) {
            finalised = true;
            instance = null;
            return;
        }

        // update global status fields
        writeGlobalDataFields(results);

        if (CourseSettings.getInstance().isLmsDebugLevel2() && isWriteToCmiObjectivesEnabled) {
            System.out.println("SAS Table prior to data write:");
            dumpSASTable();
        }

        // write detailed data for blob
        writeSuspendData(results.getParent());

       if (isWriteToCmiObjectivesEnabled) {
           // write data to cmi.objectives
           writeCmiObjectivesData(results);
       }

       if (captureChangesOnly()) {
           results.clearTopicSummaries();
           results.clearLessonSummaries();
           results.clearAssessmentItems();
       }

        // Exit finishes the LMS session; otherwise the data is only committed and the session
        // stays open.
        if (exit) {
           finalise();
        }
        else {
           commit();
        }
    }

    /**
     * Reads cmi.objectives._count. A failed read or a value that Integer.parseInt rejects gives 0,
     * so no stored objectives are mapped.
     */
    private int requestCmiObjectivesCount() {
        int size = 0;

        String result = "";
        try {
            result = getValue("cmi.objectives._count");
        } catch (ScormException ex) {
            dumpSCORMException(ex, "getSCORMData");
            return size;
        }

        try {
            size = Integer.parseInt(result);
        } catch (Exception e) {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                size = 0;
                System.out.println("CCATransportSCORM." +
                    "requestCmiObjectivesCount(): " + e.getMessage());
            }
        }

        return size;
    }

    /**
     * Reads an objective's raw score; a failed read or an unparsable value yields -1.0.
     */
    private double requestCmiObjectivesScore(int i) {
        double returnVal = -1.d;

        String result = "";
        try {
            result = getValue(CMI_OBJ_ROOT + i + ".score.raw");
        } catch (ScormException ex) {
            dumpSCORMException(ex, "requestCmiObjectivesScore");
            return returnVal;
        }

        try {
            returnVal = java.lang.Double.valueOf(result).doubleValue();
        } catch (NumberFormatException e) {
            returnVal = -1.d;
        }

        return returnVal;
    }

    /**
     * Returns the objective's status string, or null when the read threw.
     */
    private String requestCmiObjectivesStatus(int i) {
        String status = null;

        try {
            status  = getValue(CMI_OBJ_ROOT + i + ".status");
        } catch (ScormException ex) {
            dumpSCORMException(ex, "requestCmiObjectivesStatus");
        }

        return status;
    }

    // method to get ID for objective i
    private String requestCmiObjectivesID(int i) {
        String result = "";

        try {
            result = getValue(CMI_OBJ_ROOT + i + ".id");
        } catch (ScormException ex) {
            result = "";
            dumpSCORMException(ex, "requestCmiObjectivesID");
            System.out.println("CCATransportSCORM." +
                "requestCmiObjectivesID(): Error requesting " +
                CMI_OBJ_ROOT + i + ".id");
        }

        return result;
    }

    /**
     * Looks up the locator's ResultState in sasTable and creates and stores a new one on first
     * use, so callers can update its fields in place.
     */
    private ResultState getOrCreateScoresAndStatus(CcaLocator locator) {
        ResultState results = null;                  // the SAS to be returned

        Object obj = sasTable.get(locator);          // get the SAS for the
                                                     // locator
        if (obj == null) {                           // if there is not an SAS

            results = new ResultState(this);         // create one
            sasTable.put(locator, results);           // and add it to the
                                                     // table
        } else {                                     // otherwise
            results = (ResultState)obj;              // retrieve the SAS from
                                                     // the table
        }

        return results;
    }

    /*
     * getCmiObjectives will populate the cmi objective index map for
     * later use.
     */
    protected void getCmiObjectives(AiccData data) {
        cmiObjIndexMap = new ObjectiveIndexMap(this);

        String stringData = "";     // string name to be passed

        CcaLocator locator;          // locator for objective

        int numObjectives = requestCmiObjectivesCount();

        // read objective ids from the LMS and map them to their indices
        for (int i = 0; i < numObjectives; i++) {
            // read locator name
            stringData = requestCmiObjectivesID(i);

            if (stringData != null && !stringData.equals("")) {
                locator = LocatorIdFactory.parseLocatorId(stringData);

                cmiObjIndexMap.putIndex(locator, i);
            }
        }
    }

    /* getCmiSuspendData will read the suspend data from the cmi.suspend_data
     * element.
     */
    protected void getCmiSuspendData(AiccData data) {
        String coreLesson = "";

        try {
            coreLesson = getValue("cmi.suspend_data");
        } catch (ScormException ex) {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.getSCORMData(): " + "SCORMException occurred.");
                System.out.println(ex.getMessage());
            }
        }

        data.coreLesson = coreLesson;
    }

    /**
     * The warnings appear only with LMS debugging on: version 1.2 expects exactly "3.4", and other
     * versions expect a value starting with "1.0". Whatever the LMS reports, "3.4" is what gets
     * stored.
     */
    private String validateCmiVersion(String version) {
        // Validate the cmi version against the scormVersion; mismatches are
        // only logged and the 3.4 version is always returned
        String normalVersion = "3.4";
        if (CourseSettings.getInstance().isLmsDebugEnabled()) {
            if (scormVersion.equals("1.2") && !version.equals(normalVersion)) {
                System.out.println("CCATransportSCORM.getSCORMData(): "
                    + "WARNING cmi._version should be " + normalVersion
                    + " but is returning " + version);
            }

            if (!scormVersion.equals("1.2") && !version.startsWith("1.0")) {
                System.out.println("CCATransportSCORM.getSCORMData(): "
                    + "WARNING cmi._version should be 1.0"
                    + " but is returning " + version);
            }
        }
        return normalVersion;
    }

    /* getGlobalDataFields will read all of the global data fields from SCORM
     * and update the AiccData object.
     */
    private void getGlobalDataFields(AiccData data) {
        String stringData = "";

        try {
            String cmiVersion = getValue("cmi._version");
            cmiVersion = validateCmiVersion(cmiVersion);
            data.setVersion(cmiVersion);
        } catch (ScormException ex) {
            dumpSCORMException(ex, "getGlobalDataFields");
        } catch (CourseStatsException ex) {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.getSCORMData(): " +
                    "caught AICCParserException.");
                System.out.println(ex.getMessage());
            }
        }

        // read student name
        try {
            data.studentName = getValue("cmi.core.student_name");
        } catch (ScormException ex) {
            dumpSCORMException(ex, "getGlobalDataFields");
        }

        // read student ID
        try {
            data.studentId = getValue("cmi.core.student_id");
        } catch (ScormException ex) {
            dumpSCORMException(ex, "getGlobalDataFields");
        }

        // read Lesson Location
        try {
            stringData = getValue("cmi.core.lesson_location");
            data.lessonLocation = stringData;

            // if a bookmark is present
            if (stringData != null && !stringData.equals("") && !stringData.equals("0")) {
                data.bookmark = LocatorIdFactory.parseLocatorId(stringData);
            }
        } catch (ScormException ex) {
            dumpSCORMException(ex, "getGlobalDataFields");
        }

        stringData = "";

        // read the score
        try {
            stringData = getValue("cmi.core.score.raw");
        } catch (ScormException ex) {
            dumpSCORMException(ex, "getGlobalDataFields");
        }

        try {
            // An empty string or "NaN" leaves data.score at its default; any other text that
            // Double.valueOf rejects does the same through the catch below.
            if ( !stringData.equals("") && !stringData.equals("NaN")) {
                data.score = Double.valueOf(stringData).doubleValue();
            }
        } catch (java.lang.NumberFormatException e) {
            // any exception here represents a missing or invalid score
            // ignore the exception and leave score at default value
        }

        // read the duration
        try {
           stringData = getValue("cmi.core.total_time");
           data.duration = AiccFileParser.parseTimeToSeconds(stringData);
        }
        catch (ScormException ex) {
            dumpSCORMException(ex, "getGlobalDataFields");
        }

        try {
            stringData = "";
            stringData = getValue("cmi.student_data.mastery_score");
            // Version 1.2 keeps the mastery score text unchanged, empty or not; other versions
            // pass non-empty text through ResultsUtil.normalize2004MasteryScore and store ""
            // otherwise.
            if (scormVersion.equals("1.2")) {
                data.masteryScore = stringData;
            }
            else {
                if (stringData != null && !stringData.equals("")) {
                    data.masteryScore = ResultsUtil.normalize2004MasteryScore(stringData);
                }
                else {
                    data.masteryScore = "";
                }
            }
        } catch (ScormException ex) {
            dumpSCORMException(ex, "getGlobalDataFields");
        }

    }

    /* getScormData is a method used to retreive SCORM data
     * from the LMS.  It creates a new AiccData object, fills it and
     * returns it.
     *
     * return  the filled aiccData object.
     * throws  CourseStatsException
     */
    private AiccData getSCORMData() throws CourseStatsException {
        CourseSettings.getInstance().setLmsAiccVersion("3.5");
        AiccData data = new AiccData(true);

        // read and update all global data fields
        getGlobalDataFields(data);

        getCmiSuspendData(data);

        return data;
    }

    /**
     * Seeds sasTable from the lesson summaries just restored from the LMS, so the first
     * writeResults sends only objectives that changed after the restore.
     */
    private void initSasTable(ResultsBucket results) {
        Enumeration itemSumEnum;
        ResultState state;
        ItemScoreSummary summary;

        if (results != null) {
            Hashtable itemSummaries = results.getLessonSummaries();
            if (itemSummaries != null) {
                itemSumEnum = itemSummaries.elements();
                while (itemSumEnum.hasMoreElements()) {
                    summary = (com.zenvinor.cca.io.coursestats.ItemScoreSummary)itemSumEnum.nextElement();
                    state = getOrCreateScoresAndStatus(summary.getItem());
                    state.score = summary.getScore();
                    state.active = summary.isPreassess();
                    state.capacity = summary.getStatus();
                }
            }
        }

        if (CourseSettings.getInstance().isLmsDebugLevel2()) {
            System.out.println("SAS Table after reading initial data from LMS:");
            dumpSASTable();
        }
    }

    /**
     * Builds a LessonStats for topic SCO launches and a plain ResultsBucket otherwise, then
     * restores it from the LMS data. Any exception while reading is swallowed, with a trace only
     * in debug mode, so the caller always gets a bucket, which may be partly filled or empty.
     */
    public ResultsBucket fillResultsBucket() {
        ResultsBucket data = null;

        CourseSettings.getInstance();
        if (!CourseSettings.isCcaTopicScoLaunch()) {
            data = new ResultsBucket();
        }
        else {
            data = new LessonStats();
        }
        data.setLogAllItems(true);

        try {
            AiccData aiccData = getSCORMData();

            // The bucket must be restored before initSasTable, which copies its lesson summaries
            // into the state table.
            AiccCodec.restoreBucket(data, aiccData);

            // initialize objective values to the values read from SCORM
            if (isWriteToCmiObjectivesEnabled) {
               getCmiObjectives(aiccData);
               initSasTable(data);
            }

            // Set the student name and ID if available
            if (aiccData.studentName != null) {
               PlayerContext.learnerName = aiccData.studentName;
            }
            else {
                System.out.println("CCATransportSCORM.fillResultsBucket(): " +
                    "could not read student name from LMS");
                PlayerContext.learnerName = "";
            }
            if (aiccData.studentId != null) {
               PlayerContext.sessionToken = aiccData.studentId;
            }
        }
        catch (Exception e) {
           // get errors here and keep quiet to allow the player to gracefully recover
           if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.fillResultsBucket: Read problem:" + e);
                e.printStackTrace();
           }
        }

        return data;

    }

    public void setUrl(URL url) {
        // nothing to do for the SCORM transport
    }

    /* commit will attempt to commit all data to the LMS.  All LMS API
     * commit exceptions will be ignored.
     */
    public void commit() {
        if (finalised) {
            return;
        }

        String ret = JsBridge.callFunction(COMMIT_JS_CMD);
        if ((ret != null) && ret.equals("true")) {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.commit(): doLMSCommit called successfully.");
            }
        }
        else {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.commit(): doLMSCommit failed - returned \"" + ret + "\"");
            }
        }

    }

    /* finalize will attempt to terminate the connection with the LMS.  All
     * LMS API reting exceptions will be ignored.
     */
    public void finalise() {
        if (finalised) {
            return;
        }

        if (!PlayerContext.getInstance().getApplet().isActive()) {
            finalised = true;
            instance = null;
            return;
        }

        // the SCORM_ASYNC_TERMINATION property selects an asynchronous doLMSFinish call
        if (CourseSettings.getInstance().getBooleanProperty("SCORM_ASYNC_TERMINATION", true)) {
            JsBridge.executeFunction(FINISH_JS_CMD);
            finalised = true;

            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.finalise(): doLMSFinalize called asynchronously, response not evaluated");
            }
        }
        else {
            String ret = JsBridge.callFunction(FINISH_JS_CMD);
            if (ret != null && ret.equals("true")) {
                finalised = true;
                if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                    System.out.println("CCATransportSCORM.finalise(): doLMSFinalize called successfully.");
                }
            }
            else {
                if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                    System.out.println("CCATransportSCORM.finalise(): doLMSFinalize failed - returned \"" + ret + "\"");
                }
            }
        }
        instance = null;
    }

    /* writeSuspendData will write the suspend data to SCORM
     */
    private void writeSuspendData(ResultsBucket data) {
        String suspend = AiccCodec.buildSdElement(data);
        if (CourseSettings.getInstance().isLmsDebugEnabled()) {
            int len = 0;
            if (suspend != null) {
                len = suspend.length();
            }
            System.out.println("CCATransportSCORM.writeSuspendData(): cmi.suspend_data string ["
                + (len) + " chars] is: " + suspend);
        }

        try {
            setValue("cmi.suspend_data", ResultsUtil.escapeSpecialChars(suspend));
        } catch (ScormException ex) {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.writeSuspendData(): SCORMException occurred.");
                System.out.println(ex.getMessage());
            }
        }
    }

    /**
     * Maps 2 to "incomplete" and 4 to "completed"; 8 and every other value give "not attempted".
     */
    public static String internalStatus2CmiObjectiveStatus(int status)
    {
        String result = CMI_NOT_ATTEMPTED;

        switch(status) {
            case 2:
                result = CMI_INCOMPLETE;
                break;
            case 4:
                result = CMI_COMPLETED;
                break;
            case 8:
                result = CMI_NOT_ATTEMPTED;
                break;
        }
        return result;
    }

    /* getDiagnostic uses a call to doLMSGetDiagnost
     *  @return returns diagnostic information per the SCORM API spec.
     */
    private String getDiagnostic(String errNo) {
        return JsBridge.callFunctionWithArg(GET_DIAGNOSTIC_JS_CMD, errNo);
    }

    /* getErrorString calls doLMSGetErrorString for the given error number.
     */
    private String getErrorString(String errNo) {
        return JsBridge.callFunctionWithArg(GET_ERROR_STR_JS_CMD, errNo);
    }

    /* getLastError returns the last error called through the SCORM API.
     */
    private String getLastError() {
        return JsBridge.callFunction(GET_LAST_ERROR_JS_CMD);
    }

    /**
     * Lazily initialises the session, so it throws the initialise exception while the LMS cannot
     * be initialised. Under version "2004", a null or empty value is not sent at all. A null
     * bridge result is treated as a timeout: it is logged and shows the dialog once, without
     * throwing. A result other than "true" throws only when the LMS last-error code is present and
     * not "0".
     */
    public void setValue(String parameter, String value) throws ScormException {

        // Try to initialize if necessary
        if (!initialised) {
            // This will throw an exception if not initialized
            initialise();
        }

        if (scormVersion.equals("2004") && (value == null || value.equals(""))) {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("WARNING: CCATransportSCORM.setValue("+parameter+", "+value+"): "+
                    "cannot set null value or emtpy string with SCORM 2004. The set request will not "+
                    "be forwarded to the LMS");
            }
        }
        else {
            String result = JsBridge.callFunctionWithArgs(SET_VALUE_JS_CMD, parameter, value);
            if (result == null) {
                System.out.println("CCATransportSCORM.setValue(): result is null for parameter: " +
                    parameter + ", value: " + value + ", SCORM TIMEOUT occurred.");
                    if (!flaggedConnectionError) {
                        ErrorDialog.showInternalError("");
                        flaggedConnectionError = true;
                    }
            }
            else if (!result.equals("true")) {
                String errNo = getLastError();
               if (errNo == null) {
                    if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                        System.out.println("CCATransportSCORM.setValue(): getLastError() call returned null");
                    }
                }
                else if (!errNo.equals("0")) {
                    // The exception carries the LMS error code together with the LMS error string
                    // and diagnostic for that code, each fetched with a further bridge call.
                    throw new ScormException("setValue", parameter + "," + value,
                                             errNo, getErrorString(errNo), getDiagnostic(errNo));
                }
                else if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                    System.out.println("CCATransportSCORM.setValue(): parameter: " +
                        parameter + ", value: " + value + ", returned: " + result +
                        ", errCode was: " + errNo);
                }
            }
            else if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.setValue(): parameter: " +
                    parameter + ", value: " + value + " returned result: " + result);
            }
        }
    }

    /**
     * Lazily initialises the session, then reads the element. A null bridge result is treated as a
     * timeout, shows the dialog once and returns "". An empty result is checked against the
     * last-error code, and a non-zero code throws, except "301" outside version 1.2, which is only
     * logged. A legitimately empty value with error "0" returns "".
     */
    public String getValue(String parameter) throws ScormException {
        // Try to initialize if necessary
        if (!initialised) {
            // This will throw an exception if not initialized
            initialise();
        }

        String result = JsBridge.callFunctionWithArg(GET_VALUE_JS_CMD, parameter);

        if (result == null) {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.getValue(): result is null for parameter: " +
                    parameter + ", SCORM TIMEOUT occurred.");
            }
            if (!flaggedConnectionError) {
                ErrorDialog.showInternalError("");
                flaggedConnectionError = true;
            }
            result = "";
        }
        else if (result.equals("")) {
            String errNo = getLastError();
            if (errNo == null) {
                if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                    System.out.println("CCATransportSCORM.getValue(): getLastError() call returned null");
                }
            }
            else if (!errNo.equals("0")) {
                boolean problem = true;
                if (!scormVersion.equals("1.2")) {
                    if (errNo.equals("301")) {
                        problem = false;
                        if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                            System.out.println("CCATransportSCORM.getValue(): parameter: " +
                                parameter + " returned result: [Not Initialized (Implied)]");
                        }
                    }
                }
                if (problem) {
                    throw new ScormException("getValue", parameter, errNo,
                                             getErrorString(errNo), getDiagnostic(errNo));
                }
            }
            else if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.getValue(): parameter: " +
                    parameter + " returned result: " + result);
            }
        }
        else if (CourseSettings.getInstance().isLmsDebugEnabled()) {
            System.out.println("CCATransportSCORM.getValue(): parameter: " +
                parameter + " returned result: " + result);
        }
        return result;
    }

    /* cmiModelSupportCheck checks the LMS to validate that the LMS supports
     * the required elements of the CMI datamodel.  If the LMS does not appear
     * to support requied portions of the CMI model it will attempt to gracefully
     * abort further API calls until the next initialize (if allowed).
     */
    private void cmiModelSupportCheck() {
        Vector checkedChildren = new Vector();

        for (int j = 0; j < childrenChecks.length; j++) {
            String result = null;
            try {
                result = getValue(childrenChecks[j]+"._children");
            } catch (ScormException ex) {
                if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                    System.out.println("CCATransportSCORM." +
                        "cmiModelSupportCheck(): " + "SCORMException occurred.");
                    System.out.println(ex.getMessage());
                }
            }
            if ((result != null) && !result.equals("")){
                for (int k = 0; k < childrenToCheck[j].length; k++) {
                    if (result.indexOf(childrenToCheck[j][k]) == -1) {
                        checkedChildren.addElement(childrenChecks[j]+"."+childrenToCheck[j][k]);
                    }
                }
            }
            else {
                for (int k = 0; k < childrenToCheck[j].length; k++) {
                    checkedChildren.addElement(childrenChecks[j]+"."+childrenToCheck[j][k]);
                }
            }
        }

        // if any of the children to check are not supported then the LMS does not
        // supprot the CMI model
        if (!checkedChildren.isEmpty()) {
            // The result is essential when any cmi.core child is missing, or a cmi.objectives
            // child is missing while objective writing is enabled or the version is not 1.2.
            boolean essential = false;
            boolean lmsDebug = CourseSettings.getInstance().isLmsDebugEnabled();
            if (lmsDebug) {
                System.out.println("CCATransportSCORM.cmiModelSupportCheck(): The LMS does not support the following list of cmi model elements");
            }

            Enumeration enu = checkedChildren.elements();

            while (enu.hasMoreElements()) {
                String child = (String)enu.nextElement();
                if (lmsDebug) {
                    System.out.println("\t" + child);
                }
                if (child.indexOf("cmi.objectives") != -1) {
                    if (isWriteToCmiObjectivesEnabled) {
                        essential = true;
                        if (lmsDebug) {
                            System.out.println("WARNING: [" + child +
                                "] not supported, the player will " +
                                "set CCA_WRITE_SCORM_CMI_OBJECTIVES to false");
                        }
                        // Only the CourseSettings entry changes here; the
                        // isWriteToCmiObjectivesEnabled field read in the constructor keeps its
                        // value.
                        CourseSettings.getInstance().put(
                            "CCA_WRITE_SCORM_CMI_OBJECTIVES",
                            "false");
                    }
                    if (!scormVersion.equals("1.2")){
                        essential = true;
                    }
                }

                if (child.indexOf("cmi.core") != -1) {
                    essential = true;
                }
            }

            // if the check failed display an error dialog one time
            if (!flaggedConnectionError) {
                if (essential) {
                    ErrorDialog.showInternalError("");
                }
                flaggedConnectionError = true;
            }
        }
    }

    /**
     * Writes cmi.core.exit as "suspend" for versions other than 1.2, and for 1.2 only when the
     * Scorm12CmiCoreExit setting is on.
     */
    public void writeCmiCoreExit() {
        if (!scormVersion.equals("1.2") ||
               CourseSettings.getInstance().isScorm12CmiCoreExit()) {
            try {
                this.setValue("cmi.core.exit", "suspend");
            } catch (ScormException ex) {
                if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                    System.out.println("CCATransportSCORM.writeCmiCoreExit(): " +
                        "SCORMException occurred.");
                    System.out.println(ex.getMessage());
                }
            }
        }
    }

    /**
     * Reads the stored lesson status and normalises it with CompletionCriteria. Anything other
     * than "completed" is overwritten with "incomplete" and committed at once. The commit works
     * because initialise has already cleared finalised.
     */
    protected void initLessonStatus() {
        try {
            String lessonStatus = getValue("cmi.core.lesson_status");
            String normalStatus = lessonStatus != null ?
                    CompletionCriteria.toStatusValue(lessonStatus) :
                    CMI_INCOMPLETE;
            if (!normalStatus.equals(CMI_COMPLETED)) {
                 setValue("cmi.core.lesson_status", CMI_INCOMPLETE);
                 commit();
            }
        } catch (ScormException ex) {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.initLessonStatus(): " +
                    "SCORMException occurred.");
                System.out.println(ex.getMessage());
            }
        }
    }
    /* initialise will attempt to initialize the SCORM API.
     * Failures are reported once and raised as a ScormException.
     */
    private void initialise() throws ScormException {
        if (initialised) {
            return;
        }

        if (CourseSettings.getInstance().isLmsDebugEnabled()) {
            System.out.println("CCATransportSCORM.initialize(): requesting initialization...");
        }
        String ret = JsBridge.callFunction(INITIALIZE_JS_CMD);

        if ((ret != null) && ret.equals("true")) {
            initialised = true;
            finalised = false;
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.initialise(): doLMSInitialize called successfully.");
            }
            cmiModelSupportCheck();
            writeCmiCoreExit();
            initLessonStatus();
        }
        else {
            if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                System.out.println("CCATransportSCORM.initialise(): doLMSInitialize failed - returned \"" + ret + "\"");
            }
            if (!flaggedConnectionError) {
                ErrorDialog.showInternalError("");
                flaggedConnectionError = true;
            }
            throw new ScormException("initialize", "", "301", "", "");
        }
    }

    /**
     * Fixes the objective-writing flag, which is on only when the setting is on and this is not a
     * topic SCO launch. It also resolves the SCORM version from the applet parameter, defaulting
     * to "1.2", and writes it back into CourseSettings so other code sees the same value.
     */
    protected CCATransportSCORM() {
        super();
        CourseSettings.getInstance();
        isWriteToCmiObjectivesEnabled = CourseSettings.getInstance().isWriteScormCmiObjectives() && !CourseSettings.isCcaTopicScoLaunch();

        // The bridge is prepared here, before any LMS call can be made through it.
        JsBridge.ensureInitialized();

        this.scormVersion = PlayerContext.getInstance().getParameter("scormVersion");

        if (scormVersion == null || scormVersion.equals("")) {
            System.out.println("WARNING: no scormVersion applet parameter configured, defaulting to version 1.2");
            scormVersion = "1.2";
        }
        CourseSettings.getInstance().setScormVersion(scormVersion);
        if (CourseSettings.getInstance().isLmsDebugEnabled()) {
            System.out.println("----------------------------------------");
            System.out.println("     SCORM Version is: "+this.scormVersion);
            System.out.println("----------------------------------------");
        }
        sasTable = new Hashtable();

        courseID = CcaPlayerContext.getInstance((Applet) null).getCourseId();
    }

    /**
     * Synchronized so that concurrent callers share one lazily created transport until something
     * sets instance back to null.
     */
    public static synchronized CCATransportSCORM getInstance(){
        if (instance == null) {
            instance = new CCATransportSCORM();
        }
        return instance;
    }
}
