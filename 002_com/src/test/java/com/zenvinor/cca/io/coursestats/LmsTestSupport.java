package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.io.course.CourseContext;
import com.zenvinor.cca.io.courseinterface.CourseNavigator;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.io.coursestats.CompletionCriteria;
import com.zenvinor.shared.io.coursestats.JsBridge;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PropertyStore;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import java.util.function.BiConsumer;

/**
 * What the player sets up around the results classes: the course structure (one lesson "l1"
 * with topic "t1" of two pages and topic "t2" of one page, one objective each) and a player
 * context that holds the launch parameters and passes the page requests (eval.htm) to the host.
 */
class LmsTestSupport {

    static CcaLocator loc(String id) {
        return LocatorIdFactory.createVersionInCurrent(id);
    }

    /** Fresh settings, course and locator factory, as at the player's start. */
    static void startPlayer() {
        CourseSettings.resetInstance();
        CompletionCriteria.reset();
        JsBridge.reset();
        PlayerContext.aiccSessionId = null;
        PlayerContext.strings = new PropertyStore();
        PlayerContext.strings.setProperty("M_DialogPlayerVersion", "Player");
        PlayerContext.strings.setProperty("M_DialogInternalError", "Internal error");
        PlayerContext.strings.setProperty("M_DialogExtraMsgs", "");
        PlayerContext.strings.setProperty("M_DemoCompleted", "The demo has been used");
        PlayerContext.strings.setProperty("M_Exit", "Exit");
        PlayerContext.strings.setProperty("M_ExitMsg", "Goodbye");
        PlayerContext.strings.setProperty("M_PlayerDialogComplMessage_IPADX", "0");
        PlayerContext.strings.setProperty("M_PlayerDialogComplMessage_jre1_5_IPADX", "0");
        PlayerContext.strings.setProperty("M_PlayerDialogComplMessage_jre1_7_IPADX", "0");
        CCATransportHTTP.trans = null;
        LocatorIdFactory.setCourseId("course");
        CourseContext.setInstance(new TestCourse());
    }

    static class TestCourse implements CourseNavigator {
        public Vector getLessonIdentifiers() { return vec(loc("l1")); }
        public CcaLocator getLessonForTopic(CcaLocator topic) {
            String t = topic.getTopicId();
            return t.equals("t1") || t.equals("t2") ? loc("l1") : null;
        }
        public CcaLocator getCurrentTopic() { return null; }
        public int getTopicCount() { return 2; }
        public int getLessonCount() { return 1; }
        public int getTestableObjectiveCount() { return 2; }
        public int getTopicCountForLesson(CcaLocator lesson) { return 2; }
        public Vector getTopicIDsForLesson(CcaLocator lesson) { return vec(loc("t1"), loc("t2")); }
        public int getObjectiveCountForLesson(CcaLocator lesson) { return 2; }
        public int getNumberOfObjectivesForTopic(CcaLocator topic) { return 1; }
        public Vector getPageIDsForTopic(CcaLocator topic) {
            return topic.getTopicId().equals("t1") ? vec(loc("t1p1"), loc("t1p2")) : vec(loc("t2p1"));
        }
        public int getPageCountForTopic(CcaLocator topic) { return getPageIDsForTopic(topic).size(); }
        public int getNumberOfPagesForTopic(CcaLocator topic) { return getPageCountForTopic(topic); }
        public int getTotalPageCount(boolean withOverview) { return 3; }
        public int getTopicCountWithCourse(boolean withOverview) { return 2; }
        public void commitScores() { }

        private static Vector vec(Object... items) {
            Vector v = new Vector();
            for (Object o : items) {
                v.addElement(o);
            }
            return v;
        }
    }

    /**
     * The player context: applet parameters (searchString holds the launch query), the results
     * session it created, and page requests handed to the host.
     */
    static class TestContext extends CcaPlayerContext {
        final Properties params = new Properties();
        ResultsManager session;
        BiConsumer<URL, String> host;
        boolean exited;

        TestContext(String searchString) throws MalformedURLException {
            params.setProperty("searchString", searchString);
            docBase = new URL("http://localhost/course/index.html");
            instance = this;
        }

        public String getParameter(String name) { return params.getProperty(name); }
        public URL getCodeBase() { return docBase; }
        public Object createSession() { return session; }
        public Object getCourseStats() { return session; }
        public String getCourseId() { return "course"; }
        public void loadInFrame(URL url, String target) { host.accept(url, target); }
        public void exit(boolean quiet, boolean onFinish, String msg, Object content, Object icon, boolean flag) {
            exited = true;
        }
        public Applet getApplet() {
            if (applet == null) {
                applet = new Applet();
                applet.setStub(new AppletStub() {
                    public boolean isActive() { return true; }
                    public URL getDocumentBase() { return docBase; }
                    public URL getCodeBase() { return docBase; }
                    public String getParameter(String name) { return params.getProperty(name); }
                    public AppletContext getAppletContext() { return null; }
                    public void appletResize(int w, int h) { }
                });
            }
            return applet;
        }
    }
}
