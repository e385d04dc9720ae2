/*
 * Sends course results to an LMS over HTTP and reads them back, using AICC getparam, putparam and
 * exitau commands as form-encoded strings. setUrl must be called first: it reads the session id
 * and the AICC_URL query parameter, marks the LMS as present only when both are non-empty, and
 * starts a single ResultsWriter thread. writeResults turns a ResultsBucket into a putparam command
 * and appends it to the shared writeQueue, which the writer drains through
 * synchronousWriteResults. The exit flag makes the writer send exitau and end. A single static
 * instance is handed out by getInstance and dropped on exit or by freeResources.
 */
package com.zenvinor.cca.io.coursestats;

import com.zenvinor.shared.awt.ErrorDialog;
import com.zenvinor.shared.io.coursestats.ResultsUtil;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.AiccErrorReporter;
import com.zenvinor.shared.util.AiccPoster;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.UrlConnector2;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

/**
 * HTTP Transport implementation. Currently parses the LMS based tracking information class and forwards
 * this data to the LMS.
 */
public class CCATransportHTTP implements CourseTransport {

    String sid_string;
    String cid_string;
    String cgi_string;
    boolean LMSPresent;
    URL url;
    /**
     * Holds pending command strings. writeResults appends to it and ResultsWriter removes from it;
     * Vector's methods are synchronized.
     */
    Vector writeQueue;
    /**
     * Once set, later writeResults calls return at once, and the writer sends exitau after
     * draining the queue.
     */
    boolean sendAICCExit;
    Thread writerThread;
    ResultsWriter writer;

    @Override
    public void freeResources() {
        // Only the static reference is cleared; the writer thread keeps running.
        trans = null;
    }

    /**
     * An empty reply counts as failure, which makes ResultsWriter retry. sendAiccCMD also returns
     * "" for a malformed LMS URL.
     */
    public boolean synchronousWriteResults(String putparam_string) {
        boolean result = true;
        String returnString = this.sendAiccCMD(putparam_string);

        if (returnString.equals("")) {
            result = false;
        }

        return result;
    }

    private String processBucket(ResultsBucket b) {
        String data = null;
        String cmd = AiccKeywords.EMPTY, putparam_string = "";

        putparam_string = AiccCodec.buildStatsFile(b);
        String aicc_version = CourseSettings.getInstance().getLmsAiccVersion();
        // The one-argument URLEncoder.encode uses the platform default encoding.
        data = URLEncoder.encode(putparam_string);
        cmd = "command=putparam&version=" + aicc_version + "&session_id=" + this.sid_string + "&aicc_data=" + data;

        // If captureChangesOnly() then the data has been captured from the 'bucket'
        // so clean things up to prevent writes from occurring again.
        if (b.getTransport().captureChangesOnly()) {
            // This transport's captureChangesOnly returns false, so its own buckets are left
            // intact.
            b.topicSummaries.clear();
            b.lessonSummaries.clear();
            b.assessmentItems.removeAllElements();
        }
        return (cmd);
    }

    public boolean captureChangesOnly() {
        return false;
    }

    protected String sendAiccCMD(String theCmd) {
        // When PlayerContext resolves the configured URL to a different address, the original
        // address is passed along as an encoded aicc_url parameter in front of the command.
        String aiccUrl = PlayerContext.getInstance().resolveResultsUrl(this.cgi_string);
        if (!aiccUrl.equalsIgnoreCase(this.cgi_string)) {
            theCmd = "aicc_url=" + URLEncoder.encode(this.cgi_string) + "&" + theCmd;
        }
        URL lms = null;
        try {
            lms = new URL(aiccUrl);
        } catch (MalformedURLException e) {
            System.out.println("CCATransportHTTP.sendAiccCMD(): Error: Bad URL to LMS");
            e.printStackTrace();
            return "";
        }

        UrlConnector2 uc = UrlConnector2.getInstance();
        // The number of retries comes from RETRY_COUNT and defaults to 1.
        int retryCount = CourseSettings.getInstance().getIntPropertyWithDefault("RETRY_COUNT", 1);

        AiccErrorReporter errorReporter = null;
        // No error reporter is attached once the exit flag is set. If loading the class fails, the
        // reporter stays null.
        if (!this.sendAICCExit && CourseSettings.getInstance().isFlagSet("LMS_ERROR_DIALOG")) {
            try {
                errorReporter = (AiccErrorReporter) Class.forName("com.zenvinor.shared.player.PlayerAiccErrorHandler").newInstance();
            } catch (Exception e) {
                System.out.println("Error loading class PlayerAiccErrorHandler");
            }
        }

        AiccPoster poster = new AiccPoster(uc, lms, retryCount, errorReporter);

        return poster.sendCommand(theCmd);
    }

    public String sendExitCmd() {
        String aicc_version = CourseSettings.getInstance().getLmsAiccVersion();
        // exitau is sent with an empty aicc_data value.
        String cmd = "command=exitau&version=" + aicc_version + "&session_id=" + this.sid_string + "&aicc_data=";
        return (this.sendAiccCMD(cmd));
    }

    // allow injection of additional LMS URL parameters
    public String addExtraLmsUrlParams(String originalUrl, String lmsUrl) {
        String resultUrl = lmsUrl;
        Vector extraUrlParams = CourseSettings.getInstance().getExtraUrlParams();
        if (extraUrlParams != null) {
            // clean lmsUrl (strip off anything after '?')
            resultUrl = trimAiccUrl(lmsUrl);
            String paramName;
            String paramVal;
            // count the parameters we add so that the first one is preceded by '?' instead of '&'
            int numAdded = 0;
            Enumeration enumx = extraUrlParams.elements();
            while (enumx.hasMoreElements()) {
                paramName = (String) enumx.nextElement();
                paramVal = SkinUtil.getQueryParam(originalUrl, paramName);
                if ((paramVal != null) && (paramVal.length() > 0)) {
                    numAdded++;
                    if (numAdded > 1) {
                        // so that we don't add another '?'
                        resultUrl += "&";
                    } else {
                        resultUrl += "?";
                    }
                    resultUrl += paramName + "=" + paramVal;
                } else {
                    System.out.println("WARNING: CCATransportHTTP.addExtraLmsUrlParams(): could not read value for extra URL param [" + paramName + "] from url [" + originalUrl + "]");
                }
            }
        }
        // note that if no extra params are configured, resultUrl is still the lmsUrl
        return resultUrl;
    }

    /**
     * The check is index > 0, so a URL that starts with '?' is kept whole; null or empty input is
     * returned as given.
     */
    private String trimAiccUrl(String aiccUrl) {
        String resultUrl = aiccUrl;
        if (aiccUrl != null && aiccUrl.length() > 0) {
            int index = aiccUrl.indexOf("?");
            if (index > 0) {
                // strip off the rest
                resultUrl = aiccUrl.substring(0, index);
            }
        }
        return resultUrl;
    }

    private void initAICCParams() {
        boolean featureTrackingAiccInfoUsed = false;

        int param_count = 0;
        String decodedUrl = "";

        // The launch URL is decoded twice before its query parameters are read.
        decodedUrl = SkinUtil.urlDecode(SkinUtil.urlDecode(url.toString()));
        if (CourseSettings.getInstance().isLmsDebugEnabled()) {
            System.out.println("CCATransportHTTP.initAICCParams(): LMS Decoded url:" + decodedUrl);
        }
        int aicc_table_count = 0;

        this.sid_string = PlayerContext.getInstance().getAiccSessionId();
        if (this.sid_string.length() != 0) {
            aicc_table_count++;
        }

        this.cgi_string = SkinUtil.getQueryParam(decodedUrl, "AICC_URL");
        String protocol = ResultsUtil.protocolOf(this.cgi_string);

        if (!protocol.equalsIgnoreCase("http") && !protocol.equalsIgnoreCase("https")) {
            // Without an http or https protocol, the ResultsUtil prefix is put in front of the
            // AICC URL.
            this.cgi_string = ResultsUtil.protocolPrefix() + this.cgi_string;
        }
        if (this.cgi_string.length() != 0) {
            aicc_table_count++;
        }

        // look for any other extra parameters that must be appended to url string
        this.cgi_string = addExtraLmsUrlParams(decodedUrl, this.cgi_string);
        if (CourseSettings.getInstance().isLmsDebugEnabled()) {
            System.out.println("CCATransportHTTP.initAICCParams(): the cgi string for the LMS is initialized to: " + this.cgi_string);
        }

        // the CBTLAUNCH flag is detected but not acted upon
        if (SkinUtil.getQueryParam(decodedUrl, "CBTLAUNCH").length() != 0) {
            featureTrackingAiccInfoUsed = true;
        }

        // both the session id and the cgi string were found
        if (aicc_table_count == 2) {
            // Otherwise LMSPresent stays false, and writeResults and fillResultsBucket then only
            // log and return.
            this.LMSPresent = true;
        }
    }

    ;

    @Override
    public void writeResults(ResultsBucket bucket, boolean shouldExit) {

        if (CourseSettings.getInstance().isFlagSet("RESULTS_DISABLED")) {
            return;
        }

        if (!this.LMSPresent) {

            System.out.println("CCATransportHTTP.writeResults(): Write problem: No LMS cgi or sid information available");

            return;
        }

        if (this.sendAICCExit) {

            return;
        }

        if (shouldExit) {
            // The flag is set before the command is queued, so the writer sees it once it has
            // drained the queue.
            this.sendAICCExit = shouldExit;
        }

        String data_string = this.processBucket(bucket);

        if (data_string != null) {
            this.writeQueue.addElement(data_string);
            this.writer.wakeWriter();

            // only do a Thread.join for the exit command, then kill the singleton
            if (shouldExit) {
                try {
                    // join returns after the writer has sent the queued data and exitau and has
                    // left run.
                    writerThread.join();
                } catch (InterruptedException ie) {
                }
            }

        } else {
            System.out.println("CCATransportHTTP.writeResults(): Write problem: Error parsing results into Aicc putparam.");
        }

        if (shouldExit) {
            // The next getInstance builds a fresh instance, which needs setUrl again.
            CCATransportHTTP.trans = null;
        }
    }

    public AiccData getAiccData() throws CourseStatsException {
        String aicc_data_string = null;
        String cmd = AiccKeywords.EMPTY;
        AiccData aiccData;
        String aicc_version = CourseSettings.getInstance().getLmsAiccVersion();

        cmd = "command=getparam&version=" + aicc_version + "&session_id=" + this.sid_string + "&aicc_data=";
        aicc_data_string = this.sendAiccCMD(cmd);

        if ((aicc_data_string == null) || (aicc_data_string.equals(""))) {
            // After the dialog, the empty or null reply is still passed on to AiccData.
            ErrorDialog.showInternalError("");
        }

        if (CourseSettings.getInstance().isLmsDebugEnabled()) {
            System.out.println("CCATransportHTTP.fillResultsBucket(): getting results from AICC datastream");
        }

        // The flag from isAiccVersion3or4 decides how AiccData reads the reply.
        aiccData = new AiccData(aicc_data_string, CourseSettings.getInstance().isAiccVersion3or4());
        return aiccData;
    }

    public ResultsBucket fillResultsBucket() {
        // The bucket is returned even when reading fails, possibly empty, so callers always get an
        // object.
        ResultsBucket bucket = new ResultsBucket();
        bucket.logAllItems = true;

        if (!this.LMSPresent) {

            System.out.println("CCATransportHTTP.fillResultsBucket(): Read problem: No LMS cgi or sid informatio available");

            return bucket;
        }

        try {
            AiccData aiccData;
            aiccData = this.getAiccData();
            AiccCodec.restoreBucket(bucket, aiccData);
            if (aiccData.studentName != null)
                PlayerContext.learnerName = aiccData.studentName;
            else {
                System.out.println("CCATransportHTTP.fillResultsBucket(): could not read student name from LMS");
                // A missing name is stored as ""; a missing student id leaves the existing session
                // token unchanged.
                PlayerContext.learnerName = "";
            }
            if (aiccData.studentId != null)
                PlayerContext.sessionToken = aiccData.studentId;
        } catch (Exception e) {
            System.out.println("CCATransportHTTP.fillResultsBucket(): Read problem:" + e);
            e.printStackTrace();
        }

        // The launch URL is stored both after a successful read and after a read exception.
        bucket.resultsStream = url;
        return bucket;
    }

    public void close() {
        // requestStop wakes the writer so it ends after its current pass. Clearing the references
        // lets a later setUrl start a new thread.
        this.writer.requestStop();
        this.writeQueue = null;
        this.writerThread = null;
        writer = null;
    }

    public String getSid() {
        return this.sid_string;
    }

    public URL getUrl() {
        return this.url;
    }

    public String getCgi() {
        return this.cgi_string;
    }

    public void setUrl(URL url) {
        this.url = url;
        this.initAICCParams();
        // Setup and start thread for writing to the LMS.
        if (writerThread == null) {
            writer = new ResultsWriter(this);
            writerThread = new Thread(writer);
            writerThread.setPriority(Thread.NORM_PRIORITY - 1);
            writerThread.start();
            // Blocks until the writer has reached its wait, so the first wakeWriter is not missed.
            writer.awaitReady();
        }
    }

    ;

    /**
     * Synchronized, so concurrent callers share one lazily created instance.
     */
    public static synchronized CCATransportHTTP getInstance() {
        if (trans == null) {
            trans = new CCATransportHTTP();
        }
        return trans;
    }

    static CCATransportHTTP trans = null;

    public CCATransportHTTP() {
        sid_string = "";
        cid_string = "";
        cgi_string = "";
        LMSPresent = false;
        writerThread = null;
        writer = null;
        writeQueue = new Vector();
        sendAICCExit = false;
    }

}
