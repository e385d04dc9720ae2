/*
 * Adapts the shared player context to the CCA course player. The applet constructor reads the
 * launch address for a CBTLAUNCH locator, builds the course folder and course XML address, and
 * loads the course through a static CourseContentLoader. It then turns course attributes, launch
 * type, screen size and operating system into CourseSettings entries in a fixed order. Strings and
 * styles come from layered property files. Side pages open either through startwin.htm in a hidden
 * frame or in a named browser window. The results tracker and the course loader are static and
 * shared: lazy getters create them, and exit and reset save or release them.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.ab;
import com.zenvinor.cca.awt.container.templatePage.ReflectionBasePage;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.io.CourseContentLoader;
import com.zenvinor.cca.io.course.CourseContext;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.coursestats.ResultsManager;
import com.zenvinor.cca.io.coursestats.ResultsTracker;
import com.zenvinor.cca.util.CourseUtil;
import com.zenvinor.cca.util.LaunchInfo;
import com.zenvinor.cca.util.NameEncoder;
import com.zenvinor.shared.awt.ExtensionHelper;
import com.zenvinor.shared.awt.NavigationControl;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.item.RoundedPanel;
import com.zenvinor.shared.awt.ErrorDialog;
import com.zenvinor.shared.io.coursestats.JsBridge;
import com.zenvinor.shared.player.ContentInfo;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.player.PlayerContextRunner;
import com.zenvinor.shared.player.ScoreReportBase;
import com.zenvinor.shared.player.SecurityManager;
import com.zenvinor.shared.util.ColorProperties;
import com.zenvinor.shared.util.DynamicClassHelper;
import com.zenvinor.shared.util.PlayerDialogBridge;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.UrlConnector2;
import com.zenvinor.shared.util.CourseFileUtil;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.VmInfo;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Several settings are read lazily into int fields where 0 means not yet read; after loading they
 * hold 1 (hide), 2 (show) or 4 (summary), and the getters call the matching load method only while
 * the field is 0.
 */
public class CcaPlayerContext extends PlayerContext implements Runnable {
    protected final String contentDir = "Content";
    protected final String scpDir = "scp";
    /**
     * Address of the course XML, set in loadPage as <course folder>/output/<course name>.xml and
     * read back through getCourseDataUrl.
     */
    protected String courseDataUrl;

    /**
     * Launch details for the locator. loadPage sets them and uses their LMS, AICC or SCORM kind to
     * choose ssoEnabled, aiccMode or scormMode; setTopicGranularLaunch and initTestingOverride may
     * replace them later.
     */
    public LaunchInfo currentCourseInfo = null;
    /**
     * Pages keyed by mnemonic, created on the first putReflectiveData call; pages without a
     * mnemonic are never added.
     */
    protected Hashtable pageRegistry = null;
    protected final String playerName = "cca";
    /**
     * Cached by loadExtensionHelper; stays null if loading by name fails, so the next call tries
     * again.
     */
    private ExtensionHelper extensionHelper;

    /**
     * Navigation manager handed in through setCourseState. Many methods below dereference it
     * directly, so it has to be set before they run.
     */
    private NavigationMgr courseState;
    /**
     * True only for a tracked launch that is not preview, sample, test or practice lab, where
     * USER_COMPLETION_NOTIFICATION is "true" (its default here) or the course is self-monitored.
     * Example: tracking on, the setting "false" and a self-monitored course give true; the same
     * launch in preview mode gives false.
     */
    public boolean supportsNavTour() {
        boolean bRet = false;
        String userCompletionNotification = CourseSettings.getInstance().getProperty("USER_COMPLETION_NOTIFICATION", "true").trim();
        if (CourseSettings.getInstance().isPreviewMode() ||
            (CourseSettings.getInstance().isSampleMode()) ||
            (CourseSettings.getInstance().isTestLaunch()) ||
            (CourseSettings.getInstance().isPracticeLabLaunch()) || !CourseSettings.getInstance().isTrackingEnabled()) {
            bRet = false;
        } else if (CourseSettings.getInstance().isTrackingEnabled() && ((userCompletionNotification.equalsIgnoreCase("true") || getCourseInfo().isSelfMonitored()))) {
            bRet = true;
        }

        return bRet;
    }
    public void applyProperties(java.util.Properties configProperties) {
    }
    /**
     * Only resets the fields; none of the launch processing done by the applet constructor runs
     * here.
     */
    public CcaPlayerContext() {
        courseState = null;
        pageRegistry = null;
        reviewMode2 = false;
        videoRequested = false;
        handleMnemonicMethod = null;
        reflectionTried = false;
        answersState = 0;
        feedbackState = 0;
        testStatusButton = 0;
        testStatusDetail = 0;
        completionPanel = null;
        completionContainer = null;
        readyFlag = false;
    }

    /**
     * The order of steps matters. initDefaults and loadPlayerProperties fill CourseSettings and
     * the strings before loadPage reads the course, and every later step reads
     * courseSession.getCourse(), which only loadPage creates.
     */
    protected CcaPlayerContext(Applet applet) {
        super(applet);
        courseState = null;
        pageRegistry = null;
        reviewMode2 = false;
        videoRequested = false;
        handleMnemonicMethod = null;
        reflectionTried = false;
        answersState = 0;
        feedbackState = 0;
        testStatusButton = 0;
        testStatusDetail = 0;
        completionPanel = null;
        completionContainer = null;
        readyFlag = false;
        initDefaults();
        PlayerContext.referencesPage = "startwin.htm";
        super.launchType = detectLaunchType();
        loadPlayerProperties();
        // loadPage sets courseInfoBase, docBase, the LMS mode flags and the static courseSession
        // from the page address and its search string.
        loadPage(this.applet.getDocumentBase(), getParameter("searchString"));
        configureVideo();
        // Practice lab, hidden topic transition and testing override each switch whole groups of
        // features in CourseSettings before the content overrides are applied further down.
        if (courseSession.getCourse().isPracticeLab()) {
            disablePracticeLab();
        }
        if (courseSession.getCourse().hidesTopicTransition()) {
            hideTopicTransition();
        }
        if (CourseSettings.getInstance().isTestingOverride()) {
            disableTestingProperties();
            initTestingOverride();
        }
        // Test and practice lab launches switch to the launch info of the course's first available
        // topic, unless the launch came from an LMS.
        if (CourseSettings.getInstance().isTestLaunch() || CourseSettings.getInstance().isPracticeLabLaunch()) {
            setTopicGranularLaunch();
        }
        courseSession.getCourse().setMinimizeQuestionRepeat(
                CourseSettings.getInstance().getBooleanProperty("CCA_MINIMIZE_QUESTION_REPEAT", false), false);
        // A self-monitored course forces completion notification on, which supportsNavTour and
        // createExitPanel both read.
        if (courseSession.getCourse().isSelfMonitored()) {
            CourseSettings.getInstance().put("USER_COMPLETION_NOTIFICATION", "true");
        }
        // Content overrides run after the launch-type defaults above, so a course's
        // propertyOverrides attribute can replace any of them.
        applyPropertyOverrides();
        setTopicGranularLaunchFlag();
        applyLaunchSettings();
        // Audio is turned off for courses marked that way, unless accessibility mode or
        // CCA_AUDIO_NAVIGATION is on.
        if (getCourseInfo().isAudioDisabled() && !CourseSettings.getInstance().isAccessibilityMode()
                && !CourseSettings.getInstance().isFlagSet("CCA_AUDIO_NAVIGATION")) {
            CourseSettings.getInstance().put("DISABLE_AUDIO", "true");
        }
        // The 10x7 mode is refused on screens lower than min10x7ModeScreenHeight (default 768) and
        // on Linux; for example, a 600-pixel-high screen gives 600 < 768, so CCA_ALLOW_10X7_MODE
        // becomes "false".
        if (Toolkit.getDefaultToolkit().getScreenSize().height
                < CourseSettings.getInstance().getIntPropertyWithDefault("min10x7ModeScreenHeight", 768)
                || System.getProperty("os.name").equalsIgnoreCase("Linux")) {
            CourseSettings.getInstance().put("CCA_ALLOW_10X7_MODE", "false");
        }
        // The applet's width, height and version parameters are parsed into sectionIndex,
        // scoreCount and currentPage. A missing or non-numeric parameter makes Integer.parseInt
        // throw NumberFormatException out of the constructor.
        sectionIndex = Integer.parseInt(applet.getParameter("width"));
        super.scoreCount = Integer.parseInt(applet.getParameter("height"));
        currentPage = Integer.parseInt(applet.getParameter("version"));
        // A width over 800, for example 1024, makes the 10x7 mode the default.
        if (sectionIndex > 800) {
            CourseSettings.getInstance().put("CCA_SET_10x7_MODE_DEFAULT", "true");
        }
        CourseSettings.getInstance().put("RESOLUTION_8X6", "true");
    }

    /* isLogoOnlySkin - pass the directory URL of the language based skin, then function will determine if skin
    *                 contains only logo values and no background */
    private boolean isLogoOnlySkin(String docBase) {
        boolean islogoSkin = false;
        String filename = "ccaPlayerValues.properties";
        boolean has8x6LogoPlayerValue = false;
        boolean has8x6LogoWidth = false;
        boolean has8x6LogoHeight = false;
        boolean hasOtherPlayerValues = false;

        // The skin's ccaPlayerValues.properties is resolved against the code base and read line by
        // line. Blank lines and comment lines starting with # or ! are skipped.
        try {
            URL propUrl = new URL(getCodeBase(), docBase + filename);
            InputStream propInput = SecurityManager.openDataInputStream(UrlConnector2.getInstance().openConnection(propUrl, true));

            if (propInput != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(propInput));
                String line = reader.readLine();
                while (line != null) {
                    if (line.length() > 0 ) {
                        char firstChar = line.charAt(0);
                        if (firstChar != '#' && firstChar != '!') {
                            // Keys are matched by prefix, so a longer key that starts with one of
                            // the three logo names still counts as that logo key.
                            if (line.startsWith("M_Logo_IMAGEON")) {
                                has8x6LogoPlayerValue = true;
                            } else if (line.startsWith("M_8x6Logo_WIDTH")){
                                has8x6LogoWidth = true;
                            } else if (line.startsWith("M_8x6Logo_HEIGHT")){
                                has8x6LogoHeight = true;
                            } else {
                                hasOtherPlayerValues = true;
                                break;
                            }
                        }
                    }
                    line = reader.readLine();
                }
                propInput.close();
                // All three logo keys must be present and nothing else; a file with only
                // M_Logo_IMAGEON and M_8x6Logo_WIDTH returns false.
                return has8x6LogoPlayerValue && has8x6LogoWidth && has8x6LogoHeight && !hasOtherPlayerValues;
            }
        } catch (Exception e) {
            System.out.println("Unable to load resources in determineIfLogoOnlySkin");
        }
        return islogoSkin;
    }

    /**
     * Builds a plain text description of the completion criteria, or null
     * if no criteria are defined
     */
    public String describeComponent(Component currentComponent) {

        // The theory and practice sections are built separately. Each is appended only if at least
        // one of its criterion strings is non-null, and when neither has any the result is null
        // rather than bare headings.
        StringBuffer buf = new StringBuffer();
        boolean anyCriteriaDefined = false;

        {
            // theory status
            boolean conceptsMet = false;
             StringBuffer theory = new StringBuffer();
            String colon = "";
            theory.append(ab.getSectionOneLabel()).append(" ");
            String completeTopic = ab.getAudioText();
            if (completeTopic != null) {
                conceptsMet = true;
                theory.append(" \u2022 ").append(completeTopic).append(" ");
            }
            String completeLesson = ab.getMaxAttemptsText();
            if (completeLesson != null) {
                conceptsMet = true;
                theory.append(" \u2022 ").append(completeLesson).append(" ");
            }

            if (conceptsMet) {
                anyCriteriaDefined = true;
                buf.append(theory.toString());
            }
        }

        {
            boolean practicalMet = false;
             StringBuffer practice = new StringBuffer();
            String colon = "";
            practice.append(ab.getSectionTwoHeader()).append(" "); 
            practice.append(getResource("M_CC_CourseReq")).append(" ");
            practice.append(getResource("M_CC_CourseStatus")).append(" ");
            String[] requiredPercents = ab.getDefaultCriteriaLabels();
            // currentComponent must be an ab, or the cast throws ClassCastException. Its status
            // labels are paired by index with the two static label arrays, so all three arrays
            // need at least three entries.
            String[] statusLabels = ((ab)currentComponent).getCriteriaStatusLabels();
            String[] titleCriteria = ab.getCriteriaLabels();
            // Each slot reads "<required> <status> <title>". A null required entry drops the whole
            // slot; for example, with slot 1 null, only slots 0 and 2 appear.
            if (requiredPercents[0] != null) {
                practicalMet = true;
                practice.append(" ").append(requiredPercents[0]).append(" ").append(statusLabels[0]).append(" ").append(titleCriteria[0]).append(" ");
            }
            if (requiredPercents[1] != null) {
                practicalMet = true;
                practice.append(" ").append(requiredPercents[1]).append(" ").append(statusLabels[1]).append(" ").append(titleCriteria[1]).append(" ");
            }
            if (requiredPercents[2] != null) {
                practicalMet = true;
                practice.append(" ").append(requiredPercents[2]).append(" ").append(statusLabels[2]).append(" ").append(titleCriteria[2]).append(" ");
            }
            // The minimum-time criterion is followed by the component's duration text and the time
            // tooltip.
            String minTime = ab.getMinTimeText();
            if (minTime != null) {
                practicalMet = true;
                practice.append(" ").append(minTime).append(" ").append(((ab)currentComponent).getDurationText()).append(" ").append(ab.getTimeToolTip()).append(" ");
            }
            if (practicalMet) {
                anyCriteriaDefined = true;
                buf.append(practice.toString());
            }
        }

        if (anyCriteriaDefined == false) {
            return null;
        } else {
            return buf.toString();
        }
    }

    /**
     * Builds an HTML description of the completion criteria, or null
     * if no criteria are defined
     */
    public String getLaunchUrl() {
        // Applies the same selection rules as describeComponent, but each section becomes a div
        // with an intro paragraph and a ul of criteria. No status labels are used, so no component
        // is needed.
        StringBuffer buf = new StringBuffer();
        boolean anyCriteriaDefined = false;

        {
            // theory status
            boolean conceptsMet = false;
             StringBuffer theory = new StringBuffer();
            String colon = "";
            String introText = ab.getSectionOneLabel();
            theory.append("<div class=\"criteria\">");
            theory.append("<p class=\"criteria-intro\">").append(introText).append("</p>");
            theory.append("<ul class=\"criteria-list\">");
            
            String completeTopic = ab.getAudioText();
            if (completeTopic != null) {
                conceptsMet = true;
                theory.append("<li class=\"criterion\">").append(completeTopic).append("</li>");
                
            }
            String completeLesson = ab.getMaxAttemptsText();
            if (completeLesson != null) {
                conceptsMet = true;
                theory.append("<li class=\"criterion\">").append(completeLesson).append("</li>");
            
            }

            // The list is closed even when it is empty, but the whole block is discarded unless
            // conceptsMet is true.
            theory.append("</ul>");
            theory.append("</div>");

            if (conceptsMet) {
                anyCriteriaDefined = true;
                buf.append(theory.toString());
            }
        }

        {
            boolean practicalMet = false;
             StringBuffer practice = new StringBuffer();
            String colon = "";
            String introPracticeText = ab.getSectionTwoHeader();
            practice.append("<div class=\"criteria\">");
            practice.append("<p class=\"criteria-intro\">");
            practice.append(introPracticeText);
            practice.append("</p>");
            practice.append("<ul class=\"criteria-list\">");
            
            String[] requiredPercents = ab.getDefaultCriteriaLabels();
            if (requiredPercents[0] != null) {
                practicalMet = true;
                practice.append("<li class=\"criterion\">").append(requiredPercents[0]).append("</li>");
            }
            if (requiredPercents[1] != null) {
                practicalMet = true;
                practice.append("<li class=\"criterion\">").append(requiredPercents[1]).append("</li>");
            }
            if (requiredPercents[2] != null) {
                practicalMet = true;
                practice.append("<li class=\"criterion\">").append(requiredPercents[2]).append("</li>");
            }
            String minTime = ab.getMinTimeText();
            if (minTime != null) {
                practicalMet = true;
                practice.append("<li class=\"criterion\">").append(minTime).append("</li>");
            }
            practice.append("</ul>");
            practice.append("</div>");

            if (practicalMet) {
                anyCriteriaDefined = true;
                buf.append(practice.toString());
            }
        }

        if (anyCriteriaDefined == false) {
            return null;
        } else {
            return buf.toString();
        }
    }
    /**
     * Built once by getItemFactory and dropped by releaseCompletionPanel during reset.
     */
    private RoundedPanel completionPanel = null;

    private ab completionContainer = null;

    /**
     * The container's resources are freed only while a panel exists. Both references are cleared
     * so the next getItemFactory call builds fresh ones.
     */
    private void releaseCompletionPanel() {
        if (completionPanel != null) {
            if (completionContainer != null) {
                completionContainer.freeAllResources();
                completionContainer = null;
            }
            completionPanel = null;
        }

    }

    /**
     * When supportsNavTour is false, this returns whatever panel was built earlier, or null.
     * Otherwise it builds the panel on the first call and only refreshes and re-lays it out on
     * later calls.
     */
    public RoundedPanel getItemFactory() {
        if (supportsNavTour()) {
            if (completionPanel==null) {
                completionPanel = new RoundedPanel();
                completionContainer = ab.create("completion_criteria_exit_container");
                completionPan:
                {
                    completionPanel.add(completionContainer);
                    zb link = completionContainer.getLessonScores();
                    // The lesson-score item can be null; the panel is then shown without the
                    // mouse, key and focus listeners.
                    if (link != null) {
                        link.addMouseListener(new MouseHandler(this, link, completionPanel));
                        link.addKeyListener(new KeyHandler(this, link));
                        link.addFocusListener(new FocusHandler(this, link));
                    }
                }
            } else {
                 if (completionContainer != null) {
                     completionContainer.refreshLayout();
                 }
                completionPanel.doLayout();
            }
        }

        return completionPanel;
    }



    /**
     * After the base fonts load, an English test or practice lab launch tries to load
     * assets/fonts/whiteboard.ttf at 12 points. On success, the COMICSANSMS string is mapped to
     * Whiteboard.
     */
    public void loadDefaultFonts() {
        super.loadDefaultFonts();
        if ((CourseSettings.getInstance().isTestLaunch() || CourseSettings.getInstance().isPracticeLabLaunch()) &&
            getLocale().equals("en")) {
            // Locate and load the custom font
            if (VmInfo.isJava16 || VmInfo.isLegacyJava) {
                try {
                    Font testFont = null;
                    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                    InputStream testFontInput = openResourceStream("assets/fonts" + "/", "whiteboard.ttf", false);
                    if (testFontInput != null) {
                        testFont = Font.createFont(Font.TRUETYPE_FONT, testFontInput).deriveFont(12f);
                        // A null result from DynamicClassHelper.registerFont leaves the
                        // COMICSANSMS mapping unchanged.
                        if (DynamicClassHelper.registerFont(ge, new Class[]{Font.class}, new Object[]{testFont}) != null) {
                            PlayerContext.strings.setProperty("COMICSANSMS", "Whiteboard");
                            System.out.println("Custom font loaded successfully");
                        }
                    } else {
                        System.out.println("Custom font was not available. Will use default.");
                    }
                } catch (Exception p) {
                    System.out.println("Was not able to load custom font. Will use default.");
                }
            } else {
                System.out.println("Cannot load custom font. Requires Java 1.6 or above. Will use default.");
            }
        }
    }

    /**
     * False when the current page does not allow video disabling or is the test status page. Both
     * courseState and its current page must be set.
     */
    public boolean canPrint() {
        boolean answer = true;
        if ((courseState.getCurrentPage().allowsVideoDisable() == false) ||
            (courseState.getCurrentPage().isTestStatusPage() == true)) {
            answer = false;
        }
        return answer;
    }

    /**
     * True only after setVideoRequested(true) and while the current page is a video page.
     */
    public boolean canSkipIntro() {
        return this.videoRequested && courseState.getCurrentPage().isVideoPage();
    }

    /**
     * Static switch shared by every context in the VM; it defaults to true and isAllowed reads it.
     */
    private static boolean enabled = true;
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
    /**
     * Reads the current page of the shared instance's navigation manager. The instance must be a
     * CcaPlayerContext with a manager set.
     */
    public static boolean isKioskMode() {
        CcaPlayerContext pCtx = (CcaPlayerContext)PlayerContext.getInstance();
        return pCtx.getCourseState().getCurrentPage().hasVideo();
    }
    protected boolean videoRequested = false;

    public void setVideoRequested(boolean videoRequested) {
        this.videoRequested = videoRequested;
    }
    /**
     * Set after the first lookup of handleMnemonic, whether or not it succeeded, so handleKey
     * never repeats a failed Class.forName.
     */
    protected boolean reflectionTried = false; 

    protected Method handleMnemonicMethod = null;

    /**
     * Decides VIDEO_ENABLED and USER_VIDEO_ENABLED together; both are always written with the same
     * value.
     */
    protected void configureVideo() {
        CourseSettings settings = CourseSettings.getInstance();

        // *** Set preliminary value for video configuration -- don't actually set
        // a property based on this value yet.

        // A. videoInstalled property has a value set
        String vInstalledValue = getParameter("videoInstalled");
        // Without results tracking, video counts as installed only when videoInstalled equals
        // "true", ignoring case.
        boolean videoConfigured = (vInstalledValue != null && vInstalledValue.toLowerCase().equals("true")); 

        // B. results tracking is enabled

        if (isResultsAllowed()) {
            // default to true unless video is explicitly marked as not installed
            videoConfigured = (vInstalledValue != null && vInstalledValue.toLowerCase().equals("false")) ? false : true;
        }

        // The existing VIDEO_ENABLED setting (default true) must also allow video, and the OS must
        // not be Linux. For example, results allowed, no parameter, the setting unset and Windows
        // give true.
        boolean setVideoEnabled = (videoConfigured && settings.getBooleanProperty("VIDEO_ENABLED", true) && !System.getProperty("os.name").equalsIgnoreCase("Linux"));

        // *** Final rules/check for video configuration -- set a property to reflect the
        // results of the calculation

        if (setVideoEnabled) {
            // A tracked course that has no video turns it back off.
            if (settings.isTrackingEnabled() && !courseSession.getCourse().hasVideo()) {
                setVideoEnabled = false;
            }
        }
        settings.put("VIDEO_ENABLED", setVideoEnabled ? "true" : "false");
        settings.put("USER_VIDEO_ENABLED", setVideoEnabled ? "true" : "false");
    }

    /**
     * The flag is passed to the navigation manager of the shared instance, which must be set
     * before this call.
     */
    public void setAnimationDisabled(boolean disabled) {
        super.setAnimationDisabled(disabled);
        ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().updateEffectAnimations (disabled);
    }

    /**
     * Shows the header's keyboard hint exactly when the current page has one. A missing manager,
     * panel, header or page skips the update.
     */
    public void onInit () {
        NavigationMgr s = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
        if (s != null) {
            if (s.getPanel() != null && s.getPanel().getHeader() != null) {
                if (s.getCurrentPage() != null) {
                    boolean fullPage = (s.getCurrentPage().getKeyboardHint() != null);
                    s.getPanel().getHeader().setKeyboardHintVisible(fullPage);
                }
            }
        }

    }

    /**
     * Names of the form StdColor.<hex> are parsed as base-16 RGB; for example, "StdColor.FF0000"
     * gives 16711680, pure red. A non-fill color returns null while local colors are in use, a
     * non-hex suffix throws NumberFormatException, and other names go to the base class.
     */
    public Color resolveColor(String inName, boolean isFillColor) {
        Color retColor;
        if (inName.startsWith("StdColor.")) {
            if (useLocalColors() && !isFillColor) {
                return null;
            } else {
                String hexColor = inName.substring(9).trim();
                int i = Integer.parseInt(hexColor, 16);
                retColor = new Color(i);
                return retColor;
            }
        } else {
            return super.resolveColor(inName, isFillColor);
        } 
    }
    
    /**
     * Always treats the name as a text color, so it returns null for StdColor names while local
     * colors are in use.
     */
    public Color getColorFor(String colorName) {
        return resolveColor(colorName, false);
    }

    /**
     * Adds a link to the base exit panel only when that panel is a Panel,
     * USER_COMPLETION_NOTIFICATION is true (default false here, unlike supportsNavTour's "true")
     * and the course is not finished; any other result is returned unchanged.
     */
    public Object createExitPanel() {
        Object exitPanel = super.createExitPanel();
        if (!(exitPanel instanceof Panel)) {
            return exitPanel;
        }
        Container pl = (Panel)exitPanel;
        if (CourseSettings.getInstance().getBooleanProperty("USER_COMPLETION_NOTIFICATION", false) && !(getCourseState().isFinished())) {

            // The link is focus traversable and toggles on click. Its text is the
            // M_PrintableTestScoreReportLinkText string, and it is marked as opening a new window.
            zb link = zb.createSimple("CompletionStatusLink", 0, false, false);
            link.setFocusTraversable(true);
            link.setToggleOnClick(true);
            link.setOverrideLockUI(true);

            if (useLocalColors()) {
                link.setForegroundColor("M_ComplCriteriaLinkText");
            }
            link.setTextWithFlag(getResource("M_PrintableTestScoreReportLinkText"), true);
            link.markAsNewWindowLink();
            link.setLabelHidden(false);

            link.addMouseListener(new DialogMouseListener(this, link));
            link.addKeyListener(new DialogKeyListener(this));
            link.addFocusListener(new FocusHandler(this, link));

            // impose y grid extents to compensate for this instruction being longer than instruction above it
            gridConstraints.gridy = 1;
            // The shared gridConstraints place the link on row 1, column 0, three columns wide and
            // centered. The constraints are set on gridLayout before add so the layout picks them
            // up.
            gridConstraints.gridx = 0;
            gridConstraints.gridwidth = 3;
            gridConstraints.ipadx = 0;
            gridConstraints.anchor = GridBagConstraints.CENTER;
            gridLayout.setConstraints(link, gridConstraints);
            pl.add(link);
        } 

        return pl;
    }

    /**
     * With TEST_STATUS_DETAIL "hide" nothing is shown, with "summary" only summaries are shown,
     * and anything else shows everything. For example, "summary" with isSummary false gives false.
     */
    public boolean isTestStatusVisible(boolean isSummary) {
        // 1 = hide, 4 = summary only
        if (getTestStatusDetail() == 1) {
            return false;
        }
        if (getTestStatusDetail() == 4 && !isSummary) {
            return false;
        }
        return true;
    }

    /**
     * 0 until first read; afterwards it is 1, 2 or 4 and is never re-read, so later changes to the
     * setting have no effect here.
     */
    private int testStatusDetail = 0;

    public int getTestStatusDetail() {
        if (testStatusDetail == 0) {
            loadTestStatusDetail();
        }

        return testStatusDetail;
    }

    private int testStatusButton = 0;

    public int getTestStatusButton() {
        if (testStatusButton == 0) {
            loadTestStatusButton();
        }

        return testStatusButton;
    }

    /**
     * Only the show state 2 counts; "summary" (4) and "hide" (1) both give false.
     */
    public boolean isTestStatusButtonShown() {
        if (testStatusButton == 0) {
            loadTestStatusButton();
        }
        if (testStatusButton == 2) {
            return true;
        }
        return false;
    }

    /**
     * Both states are loaded together from the single TEST_FEEDBACK value, so a 0 in either one
     * triggers the same load.
     */
    private int feedbackState = 0;
    private int answersState = 0;

    public boolean isFeedbackVisible() {
        if (feedbackState == 0) {
            loadTestFeedback();
        }

        return (feedbackState == 2);
    }

    public boolean isAnswersVisible() {
        if (answersState == 0) {
            loadTestFeedback();
        }
        return (answersState == 2);
    }

    // state values: 1 = hide, 2 = show, 4 = summary
    public void loadTestStatusDetail() {
        // Values are matched ignoring case; any value other than hide or summary, including a
        // misspelling, falls back to show (2).
        CourseSettings settings = CourseSettings.getInstance();
        String testStatusDetailValue = settings.getProperty("TEST_STATUS_DETAIL", "show");

        if (testStatusDetailValue.equalsIgnoreCase("hide")) {
            testStatusDetail = 1;
        } else if (testStatusDetailValue.equalsIgnoreCase("summary")) {
            testStatusDetail = 4;
        } else {
            testStatusDetail = 2;
        }
    }

    public void loadTestStatusButton() {
        CourseSettings settings = CourseSettings.getInstance();
        String testStatusValue = settings.getProperty("TEST_STATUS_BUTTON", "show");

        // Same mapping as loadTestStatusDetail, with the checks in a different order but the same
        // outcome for every value.
        if (testStatusValue.equalsIgnoreCase("summary")) {
            testStatusButton = 4;
        } else if (testStatusValue.equalsIgnoreCase("hide")) {
            testStatusButton = 1;
        } else {
            testStatusButton = 2;
        }
    }

    public void loadTestFeedback() {
        CourseSettings settings = CourseSettings.getInstance();
        // "answers" shows only answers, "feedback" only feedback, "hide" neither, and anything
        // else (the default "show") shows both, ignoring case.
        String testFeedbackValue = settings.getProperty("TEST_FEEDBACK", "show");

        if (testFeedbackValue.equalsIgnoreCase("answers")) {
            answersState = 2;
            feedbackState = 1;
        } else if (testFeedbackValue.equalsIgnoreCase("feedback")) {
            answersState = 1;
            feedbackState = 2;
        } else if (testFeedbackValue.equalsIgnoreCase("hide")) {
            answersState = 1;
            feedbackState = 1;
        } else {
            answersState = 2;
            feedbackState = 2;
        }
    }

    /**
     * Static, so shared by every context in the VM. getCourseStats creates it through loadResults,
     * and reset frees its transport and clears it.
     */
    protected static ResultsTracker courseStats = null;
    /**
     * Static course loader, created by loadPage or initCourseSession and released and cleared by
     * reset.
     */
    protected static CourseContentLoader courseSession = null;
    
    /**
     * Looks the class up with the C_ prefix in ColorProperties. A null name, a missing color or
     * any exception returns inDefault.
     */
    public static Color lookupColor(String colorClass, Color inDefault) {
        Color colorQuery = null;

        try {
            if (colorClass != null) {
                colorQuery = ColorProperties.getColor(colorClass, "C_");
                if (colorQuery != null) {
                    return colorQuery;
                }
            }
        } catch (Exception e) {
        }
        return inDefault;
    }

    public static Color lookupColorOrNull(String colorClass) {
        return lookupColor(colorClass, null);
    }
    /**
     * Releases the course loader before CourseContext and the base reset, then the results
     * transport, CourseUtil state and the completion panel. Afterwards getCourseInfo returns null
     * until initCourseSession reloads the course.
     */
    public void reset() {
        if (courseSession != null) {
            courseSession.release();
            courseSession = null;
        }
        CourseContext.reset();
        super.reset();

        if (courseStats != null) {
            courseStats.freeTransport();
            courseStats = null;
        }
        CourseUtil.reset();
        releaseCompletionPanel();
    }

    public String getOutputPath() {
        String path;
        {
        path = getDocBase().toString();

        if (!path.endsWith("/")) {
            path += "/";
        }

        path += "output/" + courseState.getCourseState().getPageRegistry().getParentPath();
        }
        path = "";
        return path;
    }

    /**
     * Opens a page below the document base in the named browser window
     *
     * @param urlBase key of the options title text
     * @param outputPath path of the page relative to the document base
     * @param winName target window name
     */
    public void openInBrowser(String urlBase, String outputPath, String winName) {
        setOptionsTitle(PlayerContext.strings.getValue(urlBase));
        String base = getDocBase().toExternalForm();

        if (!base.endsWith("/")) {
            base += "/";
        }

        String url = null;

        if (outputPath.startsWith("/")){
            url = base + outputPath.substring(1);
        } else {
            url = base + outputPath;
        }

        // The address is stored before opening. With custom popup windows, loadInFrame gets
        // startwin.htm for HiddenFrame rather than the address; otherwise the address opens
        // directly in winName.
        setCurrentPageUrl(url);

        try {


            if (CourseSettings.getInstance().isCustomPopupWindowsEnabled()) {
                loadInFrame(new URL(getCodeBase(), "startwin.htm"),
                                                 "HiddenFrame");

            } else {
                applet.getAppletContext().showDocument(new URL(url), winName);
            }
        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the mentoring address in the Mentoring window. Nothing happens when getMentoringUrl
     * returns null or an empty string, and errors are printed only with DEBUG.
     */
    public void onLoadComplete () {
        this.setOptionsTitle(PlayerContext.strings.getValue("M_ExtHTMLMentoringOptions"));
        String url = getMentoringUrl();

        if (url != null && url.length() > 0) {
            try {
                setCurrentPageUrl(url);
                if (CourseSettings.getInstance().isCustomPopupWindowsEnabled()) {
                    loadInFrame(new URL(getCodeBase(), "startwin.htm"),
                                                     "HiddenFrame");
                } else {
                    applet.getAppletContext().showDocument(new URL(url), "Mentoring");
                }
            } catch (Exception e) {
                if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                    System.out.println("Problem creating Mentoring url: " +
                                       e.toString());
                }
            }
        }

    }

    public String getPartnerId () {
        // The same course name that getCourseName returns.
        return courseInfoBase;
    }

    public void openTakeAwayPage () {
        String base = PlayerContext.getInstance().getDocBase().toString();

        String path = "";
        // Uses the page registry's parent path, or the current page's data path when the registry
        // is null. For example, parent path abc gives <docBase>/output/abc/misc/takeaway.html.
        CourseModule pg = courseState.getCourseState().getPageRegistry();

        if (pg != null) {
            path += pg.getParentPath();
        } else {
            path += courseState.getCurrentPage().getPageData().getParentPath();
        }

        if (!base.endsWith("/")) {
            base += "/";
        }

        String url = base + "output/" + path +
                     "/misc/takeaway.html";

        this.setOptionsTitle(PlayerContext.strings.getValue("M_ExtHTMLTakeAwayOptions"));
        this.setCurrentPageUrl(url);



        try {

            if (CourseSettings.getInstance().isCustomPopupWindowsEnabled()) {
                loadInFrame(new URL(getCodeBase(), "startwin.htm"),
                                                 "HiddenFrame");

            } else {
                applet.getAppletContext().showDocument(new URL(url), "Take Away");
            }
        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
        }

    }

    public void onPageLoaded () {

        // Opens the course's job aids file from output/html/ under the document base in the
        // JobAids window.
        CourseDocument doc = courseState.getCourseState().getCourseModel();

        String docBase = getDocBase().toExternalForm();

        if (!docBase.endsWith("/")) {
            docBase += "/";
        }

        String url = docBase + "output/html/" +
                     doc.getJobaids();

        this.setOptionsTitle(PlayerContext.strings.getValue("M_ExtHTMLJobAidsOptions"));
        this.setCurrentPageUrl(url);


        try {
            if (CourseSettings.getInstance().isCustomPopupWindowsEnabled()) {
                loadInFrame(new URL(getCodeBase(), "startwin.htm"),
                                                 "HiddenFrame");

            } else {
                applet.getAppletContext().showDocument(new URL(url), "JobAids");
            }
        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
        }
    }
  public void openCaptionsPage () {
     // The notes file path is used as it is. Outside the custom popup path, new URL needs it to be
     // absolute, or only a stack trace is printed.
     String url = courseState.getNotesFilePath();
     
        this.setOptionsTitle(PlayerContext.strings.getValue(
                "M_ExtHTMLDialogueCaptionsOptions"));
        this.setCurrentPageUrl(url);

        try {
            if (CourseSettings.getInstance().isCustomPopupWindowsEnabled()) {
                loadInFrame(new URL(getCodeBase(), "startwin.htm"),
                                                 "HiddenFrame");

            } else {
                applet.getAppletContext().showDocument(new URL(url), "Captions");
            }

        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void showTranscript (String doc) {
        super.showTranscript(doc);
    }
    public void initDisplay () {
        this.setOptionsTitle(PlayerContext.strings.getValue("M_ExtHTMLSkillBriefsOptions"));
        // The chosen skill briefs address comes from the document base when the course file
        // exists, otherwise from the code base. It is stored before opening in SkillBriefs.
        CourseDocument doc = courseState.getCourseState().getCourseModel();
        URL ul = null;
        try {
        // fall back to the generic skill briefs page when the course has none
        if(resourceExists("output/html/" + doc.getSkillbriefs())){
        ul = new URL(getDocBase(), "output/html/" + doc.getSkillbriefs());
        }else{
        ul = new URL(getCodeBase(), "assets/skillbriefs.htm");
        }
        setCurrentPageUrl(ul.toString());
        if (CourseSettings.getInstance().isCustomPopupWindowsEnabled()) {
            loadInFrame(new URL(getCodeBase(), "startwin.htm"),
                                             "HiddenFrame");
        } else {
            applet.getAppletContext().showDocument(ul, "SkillBriefs");
        }
        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public CourseContentLoader getCourseSession () {
        return courseSession;
    }
    /**
     * Accepts a trailing backslash as well as a slash on the document base, and returns the
     * address without opening it.
     */
    public String getReferenceUrl () {
        CourseDocument doc = courseState.getCourseState().getCourseModel();
        String docBase = getDocBase().toExternalForm();

        if (!docBase.endsWith("/") && !docBase.endsWith("\\")) {
            docBase += "/";
        }

        return docBase + "output/html/" +
               doc.getResources();
    }

    public Hashtable getPageRegistry () {
        return pageRegistry;
    }

    public void putReflectiveData (String uuid,
                                                                      Object proxy) {
        // The base class stores the proxy first. The proxy is then cast to ReflectionBasePage, and
        // a second page with the same mnemonic replaces the first in the registry.
        super.putReflectiveData(uuid, proxy);

        if (pageRegistry == null) {
            pageRegistry = new Hashtable();
        }

        if (((ReflectionBasePage)proxy).getMnemonic() != null) {
            pageRegistry.put(((ReflectionBasePage)proxy).getMnemonic(), proxy);
        }

    }
    /**
     * Retrieve the label for the given topic type
     */
    public static String getTopicTypeLabel(String typeKey) {
        // Looks up M_TopicType<type>. Only in accessibility mode does an empty or missing value
        // retry with spaces turned into underscores and then fall back to the raw type; for
        // example, "Lab Intro" tries M_TopicTypeLab_Intro and finally returns "Lab Intro".
        String keyName = "M_TopicType" + typeKey;
        String val = getResource(keyName);
        if ((CourseSettings.getInstance().isAccessibilityMode())&&((val==null)||(val.equals(""))))  {
            keyName = "M_TopicType" + SkinUtil.spacesToUnderscores(typeKey);
            val = getResource(keyName);
            if ((val==null)||(val.equals(""))) { // last resort
                val = typeKey;
            }
        }
        return val;
    }

    /**
     * Creates a new ReflectivePage by name on each call and returns its Mozilla report text; any
     * failure returns the empty string.
     */
    public String getSkinCode() {
        String name="";
        try {
            name = ((PageAwt)Class.forName("com.zenvinor.cca.awt.container.templatePage.ReflectivePage").newInstance()).getReflectiveReportText4Mozilla();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Error getting reflective report text for Mozilla");
        }
        return name;
    }

    /**
     * Same reflective creation as getSkinCode, but returns the plain report text; any failure
     * returns the empty string.
     */
    public String getLanguageName() {
        String webLanguage="";
        try {
            webLanguage = ((PageAwt)Class.forName("com.zenvinor.cca.awt.container.templatePage.ReflectivePage").newInstance()).getReflectiveReportText();

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Error getting reflective report text");
        }
        return webLanguage;
    }

    /**
     * After the base loader runs, a non-empty skin path is checked. A logo-only skin sets
     * IS_LOGO_SKIN and skips setAssetAccess, any other skin gets asset access, and both then load
     * that skin's strings from the URL.
     */
    protected void loadDynamicSkin(URL url, String jarEntry) {
        try {
            super.loadDynamicSkin(url, jarEntry);
            boolean setLogoInfo = false;
            String docBase = getSkinPath();
            if ((docBase != null) && (!docBase.equals(""))) {
                if (isLogoOnlySkin(docBase)) {
                    CourseSettings.getInstance().put("IS_LOGO_SKIN", "true");
                    setLogoInfo = true;
                }
                if (!setLogoInfo) {
                    setAssetAccess(docBase);
                }
                loadStrings(docBase, true);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public String getNavTitle() {
        return "8.2.5.1001";
    }

    /**
     * Derives the course folder address from the page address docBase and the locator sPage. Only
     * the last path segment of the course name is kept.
     */
    protected String buildResourcePath(String docBase, String sPage) {
        String sUrl = "";

        int baseLastPos = docBase.lastIndexOf("/");

        String sFile = CourseFileUtil.courseNameFromPath(sPage);

        // keep only the last path segment of the course name
        if (sFile.indexOf("/") > -1) {
            sFile = sFile.substring(sFile.lastIndexOf("/") + 1);
        }

        // A locator containing a slash, as loadPage passes it, gives docBase's folder plus the
        // name with no trailing slash. A folder ending in scp/ gives that folder plus the name and
        // a slash.
        if (sPage.indexOf("/") > -1) {
            sUrl = docBase.substring(0, baseLastPos + 1) + sFile;
        } else if (docBase.endsWith("scp/")) {
            sUrl = docBase.substring(0, baseLastPos + 1) + sFile + "/";
        } else {
            String tmpUrl = docBase.substring(0, baseLastPos);
            int imsStart = tmpUrl.lastIndexOf("/", tmpUrl.lastIndexOf("/") - 1);

            if (isScpCourse()) {
                tmpUrl = docBase.substring(0, imsStart + 1);
                imsStart = tmpUrl.lastIndexOf("/", tmpUrl.lastIndexOf("/") - 1);
            }

            sUrl = docBase.substring(0, imsStart + 1) + "Content" + "/" +
                   "cca" + "/" + sFile + "/";
        }

        return sUrl;
    }
    /**
     * False when no page is current.
     */
    public boolean isSimulationOnly () {
        return courseState.getCurrentPage() != null && courseState.getCurrentPage().isSoftwareSim();
    }




    public NavigationMgr getCourseState() {
        return courseState;
    }

    public void setCourseState(NavigationMgr courseState) {
        this.courseState = courseState;
    }

    /**
     * The navigation manager also serves as the content tracker.
     */
    public ContentInfo getCourseTracker () {
        return courseState;
    }

    public LaunchInfo getCurrentCourseInfo () {
        return currentCourseInfo;
    }

    /**
     * Names from the base class and the shared learner name are passed through NameEncoder.encode
     * before they are handed out.
     */
    protected String getLastName() {
        String encodedName;
        encodedName = NameEncoder.encode(super.getLastName());
        return encodedName;
    }
    protected String getFirstName() {
        String encodedName;
        encodedName = NameEncoder.encode(super.getFirstName());
        return encodedName;
    }
    public String getLearnerName(){
        String encodedName = NameEncoder.encode(PlayerContext.learnerName);
        return encodedName;
    }

    /**
     * Null until loadPage or initCourseSession has created the loader, and again after reset.
     */
    public static CourseDocument getCourseInfo() {
        CourseDocument theData = null;
        if (courseSession!=null) {
         theData = courseSession.getCourse();
        }
        return theData;
    }

    public String getCourseDataUrl () {
        return this.courseDataUrl;
    }

    /**
     * The course name taken from the launch locator.
     */
    public String getCourseName() {
        return courseInfoBase;
    }

    /**
     * The course folder the course files are read from.
     */
    public String getCoursePath() {
        return getDocBase().toString();
    }

    public String getCourseVersion() {
        return getCourseInfo().getCourseVersion();
    }

    /**
     * The results tracker of the course; loaded on first use.
     */
    public Object createSession() {
        return getCourseStats();
    }

    /**
     * Runs before the settings are read: this is a CCA launch, and the section 508 parameter
     * decides which strings load.
     */
    protected void initDefaults() {
        CourseSettings.getInstance().put("IS_CCA_LAUNCH", "true");
        applySection508Mode();
    }

    /**
     * A launch that names a course locator (CBTLAUNCH=) in the page address or the search string.
     */
    protected boolean detectLaunchType() {
        // The search string is URL-decoded twice, as in loadPage, so CBTLAUNCH%253D becomes
        // CBTLAUNCH=. Upper-casing with Locale.ENGLISH keeps the match independent of the default
        // locale.
        String query = this.applet.getDocumentBase().toString();
        String searchString = getParameter("searchString");
        if (searchString != null) {
            query += "&" + SkinUtil.urlDecode(SkinUtil.urlDecode(searchString));
        }
        return query.toUpperCase(Locale.ENGLISH).indexOf("CBTLAUNCH=") != -1;
    }

    /**
     * Reads the player settings and strings, the dialogue skin settings and the fonts.
     */
    protected void loadPlayerProperties() {
        // the page's address until loadPage finds the course folder
        this.docBase = this.applet.getDocumentBase();
        // The page's search string goes to the two-argument initPlayer. The no-argument initPlayer
        // below then reads the CCA dialogue courseinfo properties, and fonts load last so they see
        // the loaded settings.
        initPlayer(this.applet.getDocumentBase(), getParameter("searchString"));
        initPlayer();
        loadDefaultFonts();
    }

    /**
     * Settings that follow from the launch once the course is read.
     */
    protected void applyLaunchSettings() {
        applyAccessibility();
        logResultsDisabled();
    }

    /**
     * Stops the narration before the idle timeout page replaces the player.
     */
    public void onReset() {
        NavigationAudioController.stopCurrentAudio();
    }

    /**
     * Keeps the results string the page script hands over; getExtraInfo gives it back.
     */
    public void setResults(String results) {
        // Kept in the static PlayerContext.scratchText, so every context sees the same value.
        PlayerContext.scratchText = results;
    }

    public String getExtraInfo() {
        return PlayerContext.scratchText;
    }

    /**
     * The applet's version parameter is 4 or more.
     */
    public boolean isDialogueMinVersion4() {
        return getCurrentPage() >= 4;
    }

    public boolean isShutdown() {
        return closing;
    }

    /**
     * Marks the player as closing; an exit waiting for its results to be posted stops waiting.
     */
    public void shutdown() {
        markClosing();
    }

    public static CCAPlayer getCcaPlayer() {
        // The cast throws ClassCastException if the shared instance's applet is not a CCAPlayer.
        return (CCAPlayer) getInstance().getApplet();
    }

    /**
     * Reads the course again if its loader was released since the launch.
     */
    public void initCourseSession() {
        // Unlike loadPage, this reloads only the course; it does not set CourseContext,
        // LANG_PREFIX, ENABLED_508 or the launch modes again.
        if (courseSession == null) {
            courseSession = new CourseContentLoader(this);
            courseSession.loadCourse();
        }
    }

    /**
     * In an audit session the audit manager opens the pages itself; a player that is already
     * leaving (e.g. the demo was used before) opens none.
     */
    public boolean shouldSkipInitialTopic() {
        return CourseSettings.isSessionReady() || PlayerContext.exitPending;
    }

    public void onStartupComplete() {
        setSessionActive(true);
    }

    private boolean layoutReset = false;

    /**
     * Set once the page transforms were reset after a resize of the player.
     */
    public boolean isLayoutReset() {
        return layoutReset;
    }

    public void setLayoutReset(boolean reset) {
        layoutReset = reset;
    }

    /**
     * build the course data xml url
     */
    private String buildCourseXmlUrl(URL docBase, String courseName) {
        String base = docBase.toString();
        // just a sanity check
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base + "output/" + courseName + ".xml";
    }
    
     protected void loadPage (URL docBase, String query)   {
        if(CourseSettings.getInstance().isFlagSet("DEBUG")){
            System.out.println("initCourseURL :" + docBase);
        }
        // Also set by initDefaults; it is repeated here so that every call to loadPage marks the
        // launch.
        CourseSettings.getInstance().put ("IS_CCA_LAUNCH", "true");

        final String CBTLAUNCH = "CBTLAUNCH=";
        URL pageUrl = null;
        boolean found = false;

        String sUrl = docBase.toString();

        // Launch state is cleared first, so a query without a usable locator leaves an empty
        // course name and no LMS mode.
        courseInfoBase = "";
        ssoEnabled = false;
        super.scormMode = false;
        super.aiccMode = false;

        this.docBase = docBase;

        if(CourseSettings.getInstance().isFlagSet("DEBUG")){
            System.out.println("sUrl :" + sUrl);
        }
        // A query in the address itself takes precedence over the passed search string; the
        // address is cut before the question mark.
        int qIdx = sUrl.indexOf("?");

        if ((qIdx != -1)) {
            sUrl = sUrl.substring(0, qIdx);
            query = docBase.toString().substring(qIdx + 1);
        }

        if ((query == null) || (query.length() == 0)) {
            query = "";
        }

        String sLoc = "";

        // Decoded twice, as in detectLaunchType, and kept in lastLocale.
        lastLocale = SkinUtil.urlDecode(SkinUtil.urlDecode(query));
        if(CourseSettings.getInstance().isFlagSet("DEBUG")){
            System.out.println("initCourseUrl queryString :" + lastLocale);
        }
        // The search ignores case but the locator keeps its own case. For example,
        // a=1&cbtlaunch=abc123&b=2 gives abc123&b=2, which is then cut at the & to abc123.
        int sIdx = lastLocale.toUpperCase(Locale.ENGLISH).indexOf(CBTLAUNCH);
        if (sIdx != -1) {
            sLoc = lastLocale.substring(sIdx + CBTLAUNCH.length());
            if(CourseSettings.getInstance().isFlagSet("DEBUG")){
                System.out.println("locator id :" + sLoc);
            }
            if(CourseSettings.getInstance().isFlagSet("DEBUG")){
                System.out.println("Web page :" + sUrl);
            }
 
            if (sLoc.length() > 0) {
                int paramPos = sLoc.indexOf("&");
                if (paramPos != -1) {
                    sLoc = sLoc.substring(0, paramPos);
                }

                found = true;
                
                // A locator with a slash also moves the base folder. http or file locators do so
                // only when they share protocol, host and port with docBase, ./ locators are
                // appended to the page's folder, and / locators are rooted at docBase's protocol
                // and host.
                if (sLoc.indexOf("/") > -1) {
                    if (sLoc.toLowerCase().startsWith("http") || sLoc.toLowerCase().startsWith("file:")) {
                        if (isSameOrigin(docBase, sLoc)) {
                            sUrl = sLoc.substring(0, sLoc.lastIndexOf("/"));
                        }
                    } else {
                        if (sLoc.startsWith(".")) {
                            int ssIdx = sUrl.lastIndexOf("/");

                            sUrl = sUrl.substring(0, ssIdx + 1) +
                                   sLoc.substring(0, sLoc.lastIndexOf("/") + 1);
                            if(CourseSettings.getInstance().isFlagSet("DEBUG")){
                                System.out.println("Web Page :" + sUrl);
                            }
                        } else {
                            if (sLoc.startsWith("/")) {
                                sUrl = docBase.getProtocol() + "://" +
                                       docBase.getHost() +
                                       sLoc.substring(0, sLoc.lastIndexOf("/"));
                            }
                        }
                    }

                    if (!sUrl.endsWith("/")) {
                        sUrl += "/";
                    }

                    // Only the last segment is kept, with its slash; for example, ./c/abc becomes
                    // /abc. buildResourcePath relies on that slash to pick its first case.
                    sLoc = sLoc.substring(sLoc.lastIndexOf("/"));
                if(CourseSettings.getInstance().isFlagSet("DEBUG")){
                    System.out.println("Locator Id From CBTLAUNCH param:" + sLoc);
                }
                }

            }
        }

        courseInfoBase = CourseFileUtil.courseNameFromPath(sLoc);
        if(CourseSettings.getInstance().isFlagSet("DEBUG")){
            System.out.println("Course Name :" + courseInfoBase);
        }
        CourseUtil.setCourseName(courseInfoBase);
        // A malformed folder address leaves pageUrl null, and only a stack trace is printed.
        String baseURL = buildResourcePath (sUrl, sLoc);
        try {
            pageUrl =  new URL(baseURL);
            }catch (MalformedURLException e){
                pageUrl = null;
                e.printStackTrace();
             }


        // Load the course xml file
        this.courseDataUrl = buildCourseXmlUrl(pageUrl, courseInfoBase);
        // A new loader replaces any earlier static one. Its course supplies the skin id, the
        // shared CourseContext, LANG_PREFIX (enus when unset) and ENABLED_508 (false when unset).
        courseSession = new CourseContentLoader (this);
        courseSession.loadCourse();
        CourseUtil.setSkinId(courseSession.getCourse().getSkinId());
        CourseContext.setInstance(courseSession.getCourse());
        if (courseSession.getCourse().getCourseLanguagePrefix() != null) {
            CourseSettings.getInstance().put("LANG_PREFIX", courseSession.getCourse().getCourseLanguagePrefix());
        } else {
            CourseSettings.getInstance().put("LANG_PREFIX", "enus");
        }
        if (courseSession.getCourse().getEnabled508() != null) {
            CourseSettings.getInstance().put("ENABLED_508", courseSession.getCourse().getEnabled508());
        } else {
            CourseSettings.getInstance().put("ENABLED_508","false");
        }
        // The launch kind is checked in the order LMS, then AICC unless it is overridden, then
        // SCORM; only the first match sets its flag.
        currentCourseInfo = CourseUtil.getLaunchInfo(sLoc);
        if (currentCourseInfo != null) {
            if (currentCourseInfo.isLmsLaunch()) {
                ssoEnabled = true;
            } else if (currentCourseInfo.isAiccLaunch() && !currentCourseInfo.isAiccOverridden()) {
                super.aiccMode = true;
            } else if (currentCourseInfo.isScormLaunch()) {
                super.scormMode = true;
            }
        }
            // docBase becomes the course folder only when a CBTLAUNCH locator was found; otherwise
            // it stays the page address.
            if (found) {
                this.docBase = pageUrl;
            }
    }

    private boolean isSameOrigin(URL base, String location) {
        try {
            URL target = new URL(location);
            int basePort = (base.getPort() == -1) ? base.getDefaultPort() : base.getPort();
            int targetPort = (target.getPort() == -1) ? target.getDefaultPort() : target.getPort();
            return target.getProtocol().equalsIgnoreCase(base.getProtocol())
                    && target.getHost().equalsIgnoreCase(base.getHost())
                    && targetPort == basePort;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    protected void loadLocaleProperties(String docBase,String platformType,String prefix){
        try {
            String platformValuePropFile,platformStylePropFile,localePlatformValuePropFile,localePlatformStylePropFile;
            // For example, prefix _ux gives ccaPlayerValues_ux.properties and
            // ccaDefaultStyles_ux.properties. Each file loads only when hasOverrideProperty allows
            // it: plain names from the default location, localized names from docBase.
            platformValuePropFile = "ccaPlayerValues" + prefix + ".properties";
            platformStylePropFile = "ccaDefaultStyles" + prefix + ".properties";
            InputStream propInput;
            if (hasOverrideProperty (platformValuePropFile)) {
                propInput = this.openResourceStream("",
                            platformValuePropFile, true);

                if (propInput != null) {
                    PlayerContext.strings.load(propInput);
                    propInput.close();
                }
            }
            if (hasOverrideProperty (platformStylePropFile)) {
                propInput = this.openResourceStream("",
                            platformStylePropFile, true);

                if (propInput != null) {
                    PlayerContext.strings.load(propInput);
                    propInput.close();
                }
            }
            localePlatformValuePropFile = localizeName(platformValuePropFile);
            // A localized name equal to the plain one is skipped, so the same file is not loaded
            // twice.
            if(!localePlatformValuePropFile.equals(platformValuePropFile)) {
                if (hasOverrideProperty (localePlatformValuePropFile)) {
                    propInput = this.openResourceStream(docBase,
                            localePlatformValuePropFile, true);

                    if (propInput != null) {
                        if(CourseSettings.getInstance().isFlagSet("DEBUG")){
                            System.out.println(
                                "Loading "+platformType+" locale specific properties: " + localePlatformValuePropFile);
                        }
                        PlayerContext.strings.load(propInput);
                        propInput.close();
                    } else {
                        System.out.println("No "+platformType+" locale specific properties: " + localePlatformValuePropFile);
                    }
                }
            }
            localePlatformStylePropFile = localizeName(platformStylePropFile);
            if(!localePlatformStylePropFile.equals(platformStylePropFile)) {
                if (hasOverrideProperty (localePlatformStylePropFile)) {
                    propInput = this.openResourceStream(docBase,
                            localePlatformStylePropFile, true);

                    if (propInput != null) {
                        if(CourseSettings.getInstance().isFlagSet("DEBUG")){
                            System.out.println(
                                "Loading "+platformType+" locale specific properties: " + localePlatformStylePropFile);
                        }
                        PlayerContext.strings.load(propInput);
                        propInput.close();
                    } else {
                        System.out.println("No "+platformType+" locale specific properties: " + localePlatformStylePropFile);
                    }
                }
            }
        }
        catch (Exception e) {
            // A failure stops the remaining loads but keeps the strings already loaded, unlike
            // loadStrings, which discards them.
            System.out.println("Unable to load "+platformType+" OS resources from: " +
                               docBase);
            if(CourseSettings.getInstance().isFlagSet("DEBUG")){
                e.printStackTrace();
            }
        }
    }
    
    protected void loadPlayerValues(String docBase, boolean fromUrl) {
        // Only loading from a URL is handled; with fromUrl false nothing is loaded.
        if (!fromUrl) {
            return;
        }
        try {
            InputStream propInput = null;
            if (hasSkinOverride( "PlayerValues.properties")) {
                URL loadBaseUrl = new URL(getCodeBase(), docBase + "PlayerValues.properties" );
                try {
                    propInput = SecurityManager.openDataInputStream(UrlConnector2.getInstance().openConnection( loadBaseUrl, true));
                } catch (Exception e) {
                    // A failed open is treated as a missing file. A failure later in the method,
                    // such as a bad URL or a read error, sets PlayerContext.strings to null.
                    propInput = null;
                }
                if (propInput != null) {
                    PlayerContext.strings.load(propInput);
                    propInput.close();
                }
            }
        } catch (Exception e) {
            System.out.println("Unable to load resources from: " + docBase);
            if(CourseSettings.getInstance().isFlagSet("DEBUG")){
                e.printStackTrace();
            }
            PlayerContext.strings = null;
        }
    }
    
    protected void loadStrings(String docBase, boolean fromUrl) {
        // The order is: base strings, then ccaDefaultStyles and ccaPlayerValues from the skin
        // folder, then their localized variants from docBase, then the Linux or Mac variants. All
        // of them load into the same PlayerContext.strings.
        super.loadStrings(docBase, fromUrl);
        String defaultSkinPropFile = "ccaDefaultStyles.properties";
        String playerValuePropFile = "ccaPlayerValues.properties";
        try {
            InputStream propInput = null;

            if (fromUrl) {
                // The skin folder is resolved against the code base. Without fromUrl, the files
                // come from the default resource location instead.
                URL loadBaseUrl = new URL(getCodeBase(), docBase + defaultSkinPropFile);
                try {
                    propInput = SecurityManager.openDataInputStream(UrlConnector2.getInstance().openConnection( loadBaseUrl, true));
                } catch (Exception e) {
                    // A failed open means this file is skipped, not an error.
                    propInput = null;
                }
            } else {
                propInput = this.openResourceStream("", defaultSkinPropFile);
            }
            if (propInput != null) {
                PlayerContext.strings.load(propInput);
                propInput.close();
            }

            propInput = null;
            if (fromUrl) {
                URL loadBaseUrl = new URL(getCodeBase(), docBase + playerValuePropFile);
                try {
                    propInput = SecurityManager.openDataInputStream(UrlConnector2.getInstance().openConnection( loadBaseUrl, true));
                } catch (Exception e) {
                    propInput = null;
                }
            } else {
                propInput = this.openResourceStream("", playerValuePropFile);
            }
            if (propInput != null) {
                PlayerContext.strings.load(propInput);
                propInput.close();
            }
            String localizedPropFile;
            localizedPropFile = localizeName(defaultSkinPropFile);
            if(!localizedPropFile.equals(defaultSkinPropFile)) {
                if (hasOverrideProperty (localizedPropFile)) {
                    propInput = this.openResourceStream(docBase,
                            localizedPropFile);

                    if (propInput != null) {
                        if(CourseSettings.getInstance().isFlagSet("DEBUG")){
                            System.out.println(
                                "Loading locale specific properties: " + localizedPropFile);
                        }
                        PlayerContext.strings.load(propInput);
                        propInput.close();
                    } else {
                        System.out.println("No locale specific properties: " + localizedPropFile);
                    }
                }
            }

            localizedPropFile = localizeName(playerValuePropFile);
            if(!localizedPropFile.equals(playerValuePropFile)) {
                if (hasOverrideProperty (localizedPropFile)) {
                    propInput = this.openResourceStream(docBase,
                            localizedPropFile);

                    if (propInput != null) {
                        if(CourseSettings.getInstance().isFlagSet("DEBUG")){
                            System.out.println(
                                "Loading locale specific properties: " + localizedPropFile);
                        }
                        PlayerContext.strings.load(propInput);
                        propInput.close();
                    } else {
                        System.out.println("No locale specific properties: " + localizedPropFile);
                    }
                }
            }
            // Linux needs an exact os.name match, while Mac covers any os.name that contains "mac"
            // in any case.
            if (System.getProperty("os.name").equalsIgnoreCase("Linux")) {
                loadLocaleProperties(docBase,"Linux","_ux");
            } else if (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1) {
                loadLocaleProperties(docBase,"Mac","_mc");
            }
        } catch (Exception e) {
            // Any other failure discards all strings, including those from super.loadStrings.
            System.out.println("Unable to load resources from: " + docBase);
            if(CourseSettings.getInstance().isFlagSet("DEBUG")){
                e.printStackTrace();
            }
            PlayerContext.strings = null;
        }
    }
    private boolean readyFlag = false;
    protected void onLoadTimeout() {
        // The buffer is marked dirty before waiting, so the final paint state reflects the
        // timeout.
        BufferedContainer.dirty = true;
        // wait (bounded) for any paint pass in progress to finish
        int maxCount = 50;
        // The loop sleeps at most 51 times for 200 ms, about 10 s, because maxCount is checked
        // after each sleep and before it is decremented. An interrupt ends the wait early.
        while(BufferedContainer.inPaintPass || BufferedContainer.suppressPaint) {
            try {
        Thread.sleep(200);
            } catch (InterruptedException e) {
        break;
            }
            if (maxCount <= 0) {
        break;
            }
            maxCount--;
        }
        // Painting stays suppressed from here on while the close page replaces the player.
        BufferedContainer.suppressPaint = true;


        // open the close page in the hidden frame
        String offBase = (String)CourseSettings.getInstance().get("EXIT_BASE");
        String offRef = (String)CourseSettings.getInstance().get("EXIT_NP_HTML")+"?x-msg="+
            SkinUtil.escapeNonPrintable(PlayerContext.getResource("M_TPLMSPlayerCloseHTMLMessage"));
        URL closePageUrl = null;
        try {
            if (offBase == null) closePageUrl = new URL(getCodeBase(),offRef);
            else if (offBase.equalsIgnoreCase("docbase")) closePageUrl = new URL(getDocBase(),offRef);
            else closePageUrl = new URL(getCodeBase(),offRef);
        }catch (MalformedURLException murle){
            System.out.println("error: " + murle);
        }

        Applet closingApplet = applet;
        ((CCAPlayer)applet).freeResources(false);
        // The close page opens in PageHTMLHiddenFrame through the applet reference saved before
        // freeResources(false) runs.
        closingApplet.getAppletContext().showDocument(closePageUrl, "PageHTMLHiddenFrame");
    }

        protected void recordExitClicked() {
        // Only in SCORM mode or with USE_SCORM_API is exitButtonClicked=true set in the page
        // script.
        if (scormMode || CourseSettings.getInstance().isFlagSet("USE_SCORM_API")) {
            String track = "exitButtonClicked=true;";
            JsBridge.evalWithResponse(track);
        }

    }

    public void exit(boolean displayDialog, boolean fromMap, String msg,
                     Object title, Object callBack, boolean bCallSetup) {
        // bCallSetup marks a setup exit and skips forced completion, saving, the summary page and
        // finishPage; any other exit sets exitPending. Every path except a cancelled dialog ends
        // by starting the ShutdownTask thread.
        if (bCallSetup) {
            PlayerContext.setupExit = true;
        } else {
            PlayerContext.exitPending = true;
        }
        if (fromMap) {
            // From the course map, the results tracker is loaded first if it does not exist yet.
            if (courseStats == null) {
                PlayerContext.getInstance().getCourseStats();
            }
        }

        if (displayDialog) {
            boolean result = false;
            int sc = 0;
            // A confirmed dialog, or any setup exit, records the exit click; a cancelled dialog
            // restores focus and returns without shutting down.
            result = PlayerDialogBridge.showReflectDialog(applet, msg, title, callBack, 2);
            if (bCallSetup || result) {
                recordExitClicked();
                if (!bCallSetup) {
                    initialized = true;

                    sc = courseState.getCourseState().getPlaybackState();
                    int pstat = courseState.getCourseState().getPlaybackMode();
                    if (courseState!=null) {
                        // A playback state of 1 or a playback mode of 85 forces the session to
                        // complete when it is not complete yet.
                        if ((sc == 1) || (pstat == 85)) {
                            if (!courseState.getSessionManager().isComplete()) {
                                // force complete but don't overwrite original session detail or status values
                                courseState.getSessionManager().complete();
                            }
                        }
                    }

                    // Results are saved with true after any forced completion, so the completion
                    // is included in what is saved.
                    courseStats.saveResults(true);
                }
            } else {
                // restore exit dialog
                BufferedContainer.dirty = false;
                PlayerContext.exitPending = false;
                if (getCourseState() != null) {
                    if (getCourseState().getCurrentPage().isPageHtml()) {
                        getCourseState().getCurrentPage().exitFocus();
                    } else {
                        ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getDisplay().getFocusItem().requestFocus();
                        getCourseState().getDisplay().getFocusItem().requestFocus();

                    }
                }
                return;
            }
        } else {
            recordExitClicked();
        }
        // With CLOSE_SUMMARY_ON_EXIT, the exit page shows after a one-second pause.
        if (CourseSettings.getInstance().getBooleanProperty("CLOSE_SUMMARY_ON_EXIT", false) && !bCallSetup) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
            showExitPage();
        }
        

        // An exit before the first page (demo already used, failed start) has no page to finish.
        if (!CourseSettings.getInstance().skipsPageFinish() && !bCallSetup && getCourseState().getCurrentPage() != null) {
            getCourseState().getCurrentPage().finishPage();
            // Offline, the exit waits for closing to turn true, which shutdown ends, in 500 ms
            // steps. It allows at most HTTP_TIMEOUT_SECS × 2 + 1 sleeps; for example, 30 seconds
            // gives 61 sleeps, about 30.5 s.
            if (isOffline()) {
                int maxCount = CourseSettings.getInstance().getIntProperty("HTTP_TIMEOUT_SECS") * 2;

                closing = false;
                while(!closing) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                    if (maxCount <= 0) {
                        break;
                    }
                    maxCount--;
                }
            }
        }

        // The shutdown work runs on its own thread, so exit returns at once.
        new Thread(new PlayerContextRunner(this), "ShutdownTask").start();
    }

    public Vector getPageList() {
            return null;
    }

    public String getCourseId() {
            return courseState.getPrefix();
    }
    public String getCourseTitle() {
        String courseTitle = null;

        try {
            // Loads ScoreSummaryHtml by name and returns its label; any failure returns null.
            courseTitle = ((ScoreReportBase)
                    Class.forName("com.zenvinor.cca.player.ScoreSummaryHtml").newInstance()).getLabel();
        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("error loading PrintManager class");
        }
        
        return courseTitle;
    }
    public void isResultsNeeded() {
    }

    public void startCourse() {
        // Creates the tracker if needed, then saves the results with true.
        if (courseStats == null) {
            getCourseStats();
        }

        try {
            courseStats.saveResults(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    protected void loadResults() {
        try {
           
            // Replaces the static tracker with a new ResultsManager. If loadResults throws, an
            // error dialog is shown and the new manager stays assigned.
            courseStats = new ResultsManager();
            courseStats.loadResults();
           
        } catch (Exception e) {
            System.out.println("CCAPlayerContext.loadResults(): Error trying to initialize results");
            e.printStackTrace();
            ErrorDialog.showException(e);
        }
        // RESULTS_DISABLED only adds a debug banner here; loading itself still happens.
        if (CourseSettings.getInstance().isFlagSet("RESULTS_DISABLED")) {
            if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                System.out.println("--------------------------------------------");
                System.out.println("           RESULTS DISABLED");
                System.out.println("--------------------------------------------");
            }
        }
    }

    public void refreshState() {
        getCourseStats();
        // Exit completion follows the tracker's isComplete(true).
        setExitComplete(courseStats.isComplete(true));
    }

    private boolean reviewMode2 = false;
    public void setReviewMode2(boolean flag) {
        reviewMode2 = flag;
    }
    public boolean isReviewMode () {
        return reviewMode2;
    }
    public boolean isAllowed() {
        getCourseStats();
        // Passes true only when the course is self-monitored and the static enabled switch is on.
        return courseStats.hasAnyResults(getCourseInfo().isSelfMonitored() && isEnabled());
    }

    public boolean isSetupComplete2 () {
        // False before an applet is attached.
        if (applet == null) {
            return false;
        }

        return ((com.zenvinor.cca.player.CCAPlayer)applet).isSetupComplete();
    }

    public Object getCourseStats() {
        // Synchronized on this, so only one caller builds the tracker. With SCORM, the page script
        // also gets the close warning once, each time a tracker is created.
        synchronized (this) {
            if (courseStats == null) {
                loadResults();
                if (CourseSettings.getInstance().isFlagSet("USE_SCORM_API") || scormMode) {
                    // must be initialized before any JsBridge.evalNoReturn call
                    JsBridge.ensureInitialized();
                    String exitJs = "";

                    String exitWarnStr = PlayerContext.strings.getValue("M_BrowserCloseWarning");
                    
                    // On Mac, newlines in the warning become spaces before escaping.
                    if(System.getProperty("os.name").toLowerCase().indexOf("mac") != -1){
                       exitWarnStr = exitWarnStr.replace('\n',' ');
                    }
                   
                    String encExitWarnStr =  SkinUtil.escapeNonPrintable(exitWarnStr);

                    // The warning goes into setExitWarnStr in single quotes, and
                    // exitWarningEnabled=true is set in the same evaluation.
                    exitJs += "setExitWarnStr('" + encExitWarnStr + "');";

                    JsBridge.evalNoReturn(exitJs + "exitWarningEnabled=true;");
                }
            }
        }

        return courseStats;
    }

    /**
     * Check if the string resources exist with the prefix above.
     * If exists, returns a hashtable that contains all resources
     * starting with the prefix provided and excluding the prefix;
     *
     * @param  inPrefixString
     * @return      the news hastable with prefix stripped out
     */
    public Hashtable getPropertiesWithPrefix(String inPrefixString) {
        String prefixString;
        prefixString = inPrefixString;

        Enumeration props;
        Hashtable result = null;

        if (PlayerContext.strings != null) {
            for (props = (java.util.Enumeration)PlayerContext.strings.keys();
                     props.hasMoreElements();) {
                String key = (String)props.nextElement();

                if (key != null) {
                    if (key.startsWith(prefixString) &&
                        (key.length() > prefixString.length())) {
                        // One character after the prefix is dropped as a separator; for example,
                        // prefix M_Nav and key M_Nav_Back give Back. A key equal to the prefix is
                        // skipped, and null means nothing matched or no strings are loaded.
                        String rkey = key.substring(prefixString.length() +
                                                    1);
                        if (result == null) {
                            result = new Hashtable();
                        }

                        result.put(rkey, PlayerContext.getResource(key));
                    }
                }
            }

            return result;
        } else {
            return null;
        }
    }

    public static CcaPlayerContext getInstance (Applet appl) {
        // The context is created only on the first call; later calls ignore appl and return the
        // same instance, which must be a CcaPlayerContext.
        if (instance == null) {
            instance = new CcaPlayerContext(appl);
        }

        return (CcaPlayerContext)instance;
    }
    /**
     * Synchronized lazy load of ContentToolbarManager by name. A failure prints a stack trace and
     * returns null, and the next call tries again.
     */
    public synchronized ExtensionHelper loadExtensionHelper() {
        if(extensionHelper != null) {
            return extensionHelper;
        }

        try {
            extensionHelper = (ExtensionHelper)
                    Class.forName("com.zenvinor.cca.awt.ContentToolbarManager").newInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return extensionHelper;
    }
    protected void initialize() {
    }

    protected void initPlayer() {
        Properties dialogueProps = CourseSettings.getInstance();
        InputStream inStream = null;
        URL propsUrl = null;
        try {
            // Loads dialogue_cca_skin/courseinfo.properties into CourseSettings, then
            // dialogue_cca_skin/<locale>/courseinfo.properties when a locale is set. An
            // IOException at any point stops the rest and is only printed.
            propsUrl = new URL(this.getCodeBase(), "dialogue_cca_skin/" + "courseinfo.properties");
            inStream = propsUrl.openStream();
            dialogueProps.load(inStream);
        if(CourseSettings.getInstance().isFlagSet("DEBUG")){
            System.out.println ("Loading CCA Dialogue properties: " + dialogueProps);
            this.logPropertiesUrl(propsUrl);
        }
            inStream.close();
            if (super.locale != null &&
                !super.locale.equals("")) {
            String localizedPlayerPropFile = "dialogue_cca_skin" + "/" +  super.locale + "/" +
                                    "courseinfo.properties";
            propsUrl = new URL(getCodeBase(), localizedPlayerPropFile);
            InputStream lpInput = propsUrl.openStream();

                if (lpInput != null) {
                    dialogueProps.load(lpInput);
            if(CourseSettings.getInstance().isFlagSet("DEBUG")){
                    System.out.println(
                        "Loading locale specific CCA Dialogue properties: " +
                        localizedPlayerPropFile);
            this.logPropertiesUrl(propsUrl);
            }
                    lpInput.close();
                }
            }
        }catch (IOException ioe) {
            System.out.println(
                "Error loading CCA Dialogue properties file: " + propsUrl);
        }

        // A file: code base disables results unless USE_SCORM_API is set.
        if (this.getCodeBase().getProtocol().startsWith("file") && !CourseSettings.getInstance().isFlagSet("USE_SCORM_API")) {
            CourseSettings.getInstance().put("RESULTS_DISABLED", "true");
        }
    }
    public boolean canRestart() {
        boolean answer = false;
        // The first character of the course's dialogue version is read as a number; for example,
        // "4.0" gives 4 and true, "3.2" gives false, and a null or empty version gives false.
        String rawName = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCourseState().getCourseModel().getDialogueVersion();

        if ((rawName != null) && (rawName.length() > 0)) {
            String leadingChar = rawName.substring(0, 1);
            Integer val = new Integer(leadingChar);

            if (val.intValue() >= 4) {
                answer = true;
            }
        }
        return answer;
    }

    public boolean handleKey(KeyEvent e) {
        boolean result = false;
        if (CourseSettings.getInstance().isTestLaunch() || CourseSettings.getInstance().isPracticeLabLaunch()) {
            // disabled in test and lab launches
        } else if (CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false)) {
            // disabled in edit mode
        } else {
            // The static handleMnemonic(KeyEvent) of ToggleResourcesButtonItem is looked up once
            // by reflection. It is invoked with a null target and its Boolean result is returned;
            // any failure gives false.
            if ((null == handleMnemonicMethod) && !reflectionTried) {
                try {
                    Class toggleResourcesButtonItem = null;
                    toggleResourcesButtonItem = (Class.forName("com.zenvinor.cca.awt.item.ToggleResourcesButtonItem"));
                    if (toggleResourcesButtonItem != null) {
                        handleMnemonicMethod =  toggleResourcesButtonItem.getMethod("handleMnemonic", new Class[]{KeyEvent.class});
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    reflectionTried = true;
                }
            }
            if (null != handleMnemonicMethod) {
                try {
                    Object[] arr = new Object[1];
                    arr[0] = e;
                    Object success = handleMnemonicMethod.invoke(null, arr);
                    result = ((Boolean)success).booleanValue();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    public void showFinal() {
        // Away from the course map page, this stops audio, resets the clip bookmark, refreshes the
        // toolbar and goes to the topic.
        if (!(getCourseState().getCurrentPage().isCourseMapPage())) {
            NavigationAudioController.stopCurrentAudio();
            NavigationAudioController.resetClipBookmark();
            courseState.refreshToolbar();
            courseState.goToTopic(true);
        }

    }

    public void onCancel() {
        // Does the same audio and toolbar steps as showFinal, then goes to the lesson, with no
        // page check.
        NavigationAudioController.stopCurrentAudio();
        NavigationAudioController.resetClipBookmark();
        courseState.refreshToolbar();
        courseState.goToLesson(true, true);
    }

    public LockUiTask createTask(Runnable activity, boolean prioritize) {
        return UiLockTask.lock(activity, prioritize);
    }

    protected void applyPropertyOverrides () {
        // The course's propertyOverrides string is split at commas into key=value pairs, trimmed
        // and put into CourseSettings; for example, "A=1, B = true" sets A to 1 and B to true.
        String propertyOverrides = courseSession.getCourse().getPropertyOverrides();

        if ((propertyOverrides == null) || propertyOverrides.equals("")) {
            return;
        }

        boolean debugOverrides = CourseSettings.getInstance().isFlagSet("DEBUG");

        if (debugOverrides) {
            System.out.println("--------------------------------------------------");
            System.out.println("Loading property overrides from content:");
        }

        try {
            StringTokenizer strTkz = new StringTokenizer(propertyOverrides, ",");

            while (strTkz.hasMoreTokens()) {
                // A pair without = throws NoSuchElementException, and the catch ends parsing there
                // while keeping the pairs already applied. In a=b=c only b is kept as the value.
                StringTokenizer tokenizer2 = new StringTokenizer(strTkz.nextToken(), "=");
                String key = tokenizer2.nextToken().trim();
                String val = tokenizer2.nextToken().trim();

                CourseSettings.getInstance().put(key, val);
                if (debugOverrides) {
                    System.out.println(key + "=" + val);
                }
            }
        } catch (Exception ex) {
            // if formatting is mangled, we don't want to stop anything, just alert the error
            System.out.println("Warning: error parsing propertyOverrides attribute: " + propertyOverrides);
        }
        if (debugOverrides) {
            System.out.println("--------------------------------------------------");
        }
    }
    public boolean isTestMode() {
        return (CourseSettings.getInstance().isTestLaunch() || CourseSettings.getInstance().isPracticeLabLaunch());
    }
    public void setReadyFlag() {
        this.readyFlag = true;
    }


    public boolean getReadyFlag() {
        return readyFlag;
    }


    protected void setTopicGranularLaunch() {
        // return if already set for LMS launch
        if (currentCourseInfo != null && currentCourseInfo.isLmsLaunch()) {
            return;
        }

        // back off to topic-specific launch
      currentCourseInfo = CourseUtil.getLaunchInfo(courseSession.getCourse().getFirstAvailableTopic().getLocator().getRawId());

        ssoEnabled = true;
        super.scormMode = false;
        super.aiccMode = false;
    }

    protected void setTopicGranularLaunchFlag() {
        // default to false
        boolean startingGranularLaunch = false;

        // CCA_TOPIC_GR_OBJ_LAUNCH is always written. It is "true" only for an SCM LMS launch with
        // results not allowed, not over file:, not from the editor, whose search string has
        // GranularObject=true.
        if (isScmLms() && !isResultsAllowed() && !isFileProtocol()) {
            CourseSettings.getInstance();
            // set if this is a Topic-specific launch
            if (!CourseSettings.isEditorLaunch() && hasGranularObject()) {
                startingGranularLaunch = true;
            }
        }

        CourseSettings.getInstance().put("CCA_TOPIC_GR_OBJ_LAUNCH", (new Boolean(startingGranularLaunch)).toString());
    }
    protected void hideTopicTransition() {
        // Learning points are suppressed together with the topic transition.
        CourseSettings.getInstance().put("HIDE_TOPIC_TRANSITION", "true");
        CourseSettings.getInstance().put("SUPPRESS_LEARNING_POINTS", "true");
    }

    protected void initTestingOverride() {
        // Rechecks the testing override itself, so it does nothing when the override is off.
        if (CourseSettings.getInstance().isTestingOverride()) {
            currentCourseInfo = CourseUtil.getTestingLaunchInfo();

            ssoEnabled = true;
            super.scormMode = false;
            super.aiccMode = false;
        }
    }

    protected void setDefaultTestSummaryProperties() {
        // Each of the three summary buttons is set to "true" only when unset, so a value already
        // present stays.
        if (CourseSettings.getInstance().getProperty("CCA_DISPLAY_RETAKE_TEST_BUTTON_ON_TEST_SUMMARY") == null) {
            CourseSettings.getInstance().put("CCA_DISPLAY_RETAKE_TEST_BUTTON_ON_TEST_SUMMARY", "true");
        }

        if (CourseSettings.getInstance().getProperty("CCA_DISPLAY_RETRY_BUTTON_ON_TEST_SUMMARY") == null) {
            CourseSettings.getInstance().put("CCA_DISPLAY_RETRY_BUTTON_ON_TEST_SUMMARY", "true");
        }

        if (CourseSettings.getInstance().getProperty("CCA_DISPLAY_END_TEST_BUTTON") == null) {
            CourseSettings.getInstance().put("CCA_DISPLAY_END_TEST_BUTTON", "true");
        }
    }

    protected void disableTestingProperties() {
        // disable Lesson, Topic buttons in test mode
        CourseSettings.getInstance().put("CCA_ALLOW_LESSON_TESTING", "false");
        CourseSettings.getInstance().put("CCA_ALLOW_TOPIC_TESTING", "false");

        // disable pre-assessment
        CourseSettings.getInstance().put("CCA_ALLOW_PRE_TEST", "false");

        // disable summary topic retest
        CourseSettings.getInstance().put("CCA_ALLOW_SUMMARY_TOPIC_RETEST", "false");

        // enable displaying only topics in test mode
        CourseSettings.getInstance().put("HIDE_CMAP_LESSONS", "true");

        CourseSettings.getInstance().put("CCA_AUTO_ADVANCE", "false");

        // override a couple score-related properties
        CourseSettings.getInstance().put("CCA_DISPLAY_STATUS_BUTTON_ON_TEST_SUMMARY", "true");
        CourseSettings.getInstance().put("CCA_DISPLAY_TABULAR_COURSE_SCORES_ON_TEST_SUMMARY", "true");
        CourseSettings.getInstance().put("CCA_DISPLAY_COURSE_SCORE_IN_SUMMARY_HEADER", "false");
        CourseSettings.getInstance().put("CCA_USER_COMPLETION_NOTIFICATION_ON_TEST_SUMMARY", "true");

        setDefaultTestSummaryProperties();
    }

    protected void disablePracticeLab () {
        // Turns off score display and every testing entry point, and marks the launch as a
        // practice lab.
        CourseSettings.getInstance().put("CMAP_DISPLAY_COURSE_SCORE", "false");
        CourseSettings.getInstance().put("CMAP_DISPLAY_CURR_SCORE", "false");
        CourseSettings.getInstance().put("CCA_ALLOW_COURSE_TESTING", "false");
        CourseSettings.getInstance().put("CCA_ALLOW_LESSON_TESTING", "false");
        CourseSettings.getInstance().put("CCA_ALLOW_TOPIC_TESTING", "false");
        CourseSettings.getInstance().put("CCA_ALLOW_PRE_TEST", "false");
        CourseSettings.getInstance().put("IS_PRACTICELAB_LAUNCH", "true");
        CourseSettings.getInstance().put("CCA_ALLOW_SUMMARY_TOPIC_RETEST", "false");
    }
    public boolean isLaunchReady() {
        boolean answer = false;
        // Reads the manager's prefetchDone field; false until a manager is set.
        if (getCourseState() != null) {
            answer = getCourseState().prefetchDone;
        }
        return answer;
    }
    public boolean isFinished() {
        boolean answer = false;
        if (getCourseState() != null) {
            answer = getCourseState().isFinished();
        }
        return answer;
    }
    protected boolean hasGranularObject() {
        boolean granularLaunch = false;

        // The searchString parameter is decoded twice before GranularObject is read; only "true"
        // in any case counts, for example GranularObject=TRUE.
        String searchString = getParameter("searchString");
        if (searchString != null ) {
            String decodedSearchString = SkinUtil.urlDecode(SkinUtil.urlDecode(searchString));
            String isGranularLaunch =
                    SkinUtil.getQueryParam(decodedSearchString,
                                               "GranularObject");

            if (isGranularLaunch != null) {
                if (isGranularLaunch.equalsIgnoreCase("true")) {
                    granularLaunch = true;
                }
            }

        }

        return granularLaunch;
    }
}
