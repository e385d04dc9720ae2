/*
 * Acts as the shared core of an applet-hosted course player. Process-wide state lives in static
 * fields: the string and skin store strings, the learner and AICC session values, and the
 * background document loader with its thread. Per-instance launch state is read from applet
 * parameters. Color, font, size and text lookups resolve keys against strings, switching to a
 * high-contrast table when useLocalColors is on. initPlayer builds the configuration in a fixed
 * order (skin text passed as parameters, built-in and PagePlayer defaults with a fresh strings
 * store, course info, query skin, then dynamic skin), each later layer overlaid on CourseSettings.
 * Help, transcript and exit pages open through the AppletContext or through the document loader
 * the applet constructor starts, while subclasses supply the abstract session, course and exit
 * hooks and reset clears static state for a new launch.
 */
package com.zenvinor.shared.player;

import com.zenvinor.shared.awt.AccessibilityDialog;
import com.zenvinor.shared.awt.EnableableListener;
import com.zenvinor.shared.awt.ErrorDialog;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.NavigationAudioController;
import com.zenvinor.shared.awt.item.RoundedPanel;
import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.io.coursestats.CourseStatsWriter;
import com.zenvinor.shared.util.ColorProperties;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PlayerDialogBridge;
import com.zenvinor.shared.util.PropertyStore;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.UrlConnector2;
import com.zenvinor.shared.util.VmInfo;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class PlayerContext {
    /**
     * Cache for the Class of java.lang.String, filled lazily by createHtmlLabel through loadClass
     * the first time it needs the setText signature, and reused on later calls.
     */
    static Class stringClass;
    /**
     * Target name for saveStats; while it is null nothing is written, and reset sets it back to
     * null.
     */
    public static String statsFileName;
    /**
     * Expected in "Last, First" form: getLastName takes the text before the first comma and
     * getFirstName the text after it. The static initializer and reset both set it to the empty
     * string.
     */
    public static String learnerName;
    public static String sessionToken;
    /**
     * Cache filled by fetchAiccSessionId. getAiccSessionId refetches whenever it is null or empty;
     * the static initializer sets it to "" and reset sets it to null, and both values trigger a
     * refetch.
     */
    public static String aiccSessionId;
    public static String scratchText;

    /**
     * Static, so the flag set by markFlashStarted is seen by every PlayerContext in the VM until
     * clearFlashStarted runs.
     */
    private static boolean flashStarted;

    /**
     * Host of the player. It supplies parameters, the code and document bases and the
     * AppletContext used for showDocument. Most URL and parameter methods dereference it, so once
     * reset sets it to null they fail with NullPointerException.
     */
    protected Applet applet;

    public static boolean defaultEnabled;

    /**
     * Default gives no description for any component; subclasses may override it to return text
     * for a component.
     */
    public String describeComponent(final Component c) {
        return null;
    }

    /**
     * Written by checkAccessibleAvailable, which the applet constructor calls. It holds true only
     * when javax.accessibility.Accessible could be loaded.
     */
    protected static boolean accessibleAvailable;
    /**
     * Shared store for player strings and skin values. loadDefaultProperties creates it fresh,
     * then the PlayerStrings, PlayerValues and font files are loaded into it. A failed strings or
     * values load, or reset, sets it to null; after that, lookupProperty returns null for every
     * key.
     */
    public static PropertyStore strings;

    public static String getResource(final String key) {
        // Passes a null default, so a missing key and an unloaded store both come back as null.
        return lookupProperty(key, null);
    }

    /**
     * The player's default for a style key that an item does not set: the value of the same key
     * in the skin values, or null.
     */
    public static String getStyleDefault(final String key) {
        return key == null ? null : getResource(key);
    }

    public static String lookupProperty(final String key, final String def) {
        // Found values are trimmed, so a stored "12 " reads as "12", and a value holding only
        // spaces becomes "" rather than def.
        String result = def;
        if (PlayerContext.strings != null) {
            result = PlayerContext.strings.getProperty(key);
            if (result != null) {
                result = result.trim();
            }
            else {
                result = def;
            }
            return result;
        }
        // With no store loaded the result is null even when def is given; getIntOrDefault and
        // similar callers fall back to their own defaults for that case.
        return null;
    }

    /**
     * Adds the "M_" prefix used by the player string keys, so getString("Exit") reads the key
     * M_Exit.
     */
    public String getString(final String key) {
        return getResource("M_" + key);
    }

    /*
     * Looks up a high-contrast color by key; returns def if none is found.
     */
    public static Color lookupColor(final String key, final Color def) {
        // The key is looked up in ColorProperties with the "S_" prefix argument; any exception it
        // throws is swallowed and def is returned, so a bad high-contrast entry does not interrupt
        // painting.
        Color result = null;
        try {
            if (key != null) {
                result = ColorProperties.getColor(key, "S_");
                if (result != null) {
                    return result;
                }
            }
        }
        catch (Exception e) {
        }
        return def;
    }

    public static Color lookupColor(final String key, final Color def, final boolean localized) {
        // In high-contrast mode a non-localized key first tries the high-contrast table. Localized
        // callers, and any key that table does not resolve, go on to the hex value in the skin
        // store.
        if (useLocalColors() && !localized) {
            final Color c = lookupColor(key, def);
            if (c != null) {
                return c;
            }
        }
        if (PlayerContext.strings == null) {
            return def;
        }
        // The stored value is bare hex: "ff0000" parses to 16711680, which is red. An empty value
        // gives def. A non-hex value throws NumberFormatException out of this static variant,
        // while the instance getColor catches it.
        final String s = PlayerContext.strings.getValue(key);
        if (s != null) {
            if (!s.equals("")) {
                return new Color(Integer.parseInt(s.trim(), 16));
            }
            return def;
        }
        return def;
    }

    public static Color lookupColorOrNull(final String key) {
        return lookupColor(key, null);
    }

    /**
     * Static entry point for non-localized keys, usable where no PlayerContext instance is at
     * hand.
     */
    public static Color getStaticColor(final String key, final Color def) {
        return lookupColor(key, def, false);
    }

    /**
     * Same resolution as the static lookupColor, except that an unparsable hex value is caught
     * here and def is returned.
     */
    public Color getColor(final String key, final Color def, final boolean localized) {
        if (useLocalColors() && !localized) {
            final Color c = lookupColor(key, def);
            if (c != null) {
                return c;
            }
        }
        if (PlayerContext.strings == null) {
            return def;
        }
        final String s = PlayerContext.strings.getValue(key);
        // Both null and "" mean no color, so an empty skin entry falls back to def instead of
        // failing in parseInt.
        if (s != null && !s.equals("")) {
            try {
                return new Color(Integer.parseInt(s.trim(), 16));
            }
            catch (Exception e) {}
        }
        return def;
    }

    public Color getColor(final String key, final Color def) {
        return this.getColor(key, def, false);
    }

    public Color getColor(final String key, final boolean localized) {
        return this.getColor(key, (Color) null, localized);
    }

    public Color getColor(final String key) {
        return this.getColor(key, (Color) null, false);
    }

    /**
     * Tries three sources in turn. First the hex skin value through getColor. Then a literal key
     * of the form "Color.<hex>", where "Color.00ff00" gives substring(6) = "00ff00", which is
     * green. Last, the R/G/B integer triplet through getColorFromResource, which yields null when
     * none of them match.
     */
    public Color resolveColor(final String key, final boolean localized) {
        final Color color = this.getColor(key, localized);
        if (color != null) {
            return color;
        }
        if (key.startsWith("Color.")) {
            // A "Color." key with a non-hex tail throws NumberFormatException here; nothing in
            // this method catches it.
            return new Color(Integer.parseInt(key.substring(6), 16));
        }
        return this.getColorFromResource(key, localized);
    }

    public Color resolveColor(final String key) {
        return this.resolveColor(key, false);
    }

    /*
     * In high-contrast mode only system colors or red are kept; any other
     * color falls back to the enabled text color.
     */
    public Color getTextColor(final String key, final boolean localized) {
        // High-contrast branch. A key may name a fallback after "||". For
        // "title.color||body.color" the primary is "title.color" and the fallback "body.color".
        if (useLocalColors() && !localized) {
            if (key != null && key.length() != 0) {
                String primaryKey = key;
                String fallbackKey = null;
                final int pos = key.indexOf("||");
                if (pos >= 0) {
                    primaryKey = key.substring(0, pos);
                    fallbackKey = key.substring(pos + 2);
                }
                final Color color = this.resolveColor(primaryKey, localized);
                // The red test is an identity comparison with the Color.red constant, so only that
                // object passes; an equal color built with new Color(255, 0, 0) does not.
                if (color != null && (color instanceof SystemColor || color == Color.red)) {
                    return color;
                }
                if (fallbackKey != null) {
                    // The fallback is resolved through getTextColor again with localized false, so
                    // it may itself hold "||" and chain further.
                    final Color fallbackColor = this.getTextColor(fallbackKey);
                    if (fallbackColor != null && (fallbackColor instanceof SystemColor || fallbackColor == Color.red)) {
                        return fallbackColor;
                    }
                }
                // When neither key yields an acceptable color, the enabled text-item foreground is
                // used, itself resolved through the normal fallback chain.
                return this.getColorWithFallback("textItem.enabledForeground.color", localized);
            }
            return null;
        }
        // Outside high-contrast mode any color is accepted, through the plain "||" fallback chain.
        return this.getColorWithFallback(key, localized);
    }

    public Color getTextColor(final String key) {
        return this.getTextColor(key, false);
    }

    public Color getColorWithDefault(final String key, final Color def) {
        // Builds "key||tag", with the tag from SkinUtil.colorToTag(def) as the last link, which
        // resolveColor then handles like any other key. A null key becomes the text "null" through
        // String.valueOf.
        return this.getColorWithFallback(String.valueOf(key) + "||" + SkinUtil.colorToTag(def));
    }

    /*
     * A key may name a fallback key after "||".
     */
    public Color getColorWithFallback(final String key, final boolean localized) {
        if (key != null && key.length() != 0) {
            String primaryKey = key;
            String fallbackKey = null;
            final int pos = key.indexOf("||");
            // Splits at the first "||" only, so "a||b||c" gives primary "a" and fallback "b||c".
            // The recursion below then tries "b" and "c" in turn, left to right, until one
            // resolves.
            if (pos >= 0) {
                primaryKey = key.substring(0, pos);
                fallbackKey = key.substring(pos + 2);
            }
            final Color color = this.resolveColor(primaryKey, localized);
            if (color != null) {
                return color;
            }
            if (fallbackKey != null) {
                return this.getColorWithFallback(fallbackKey, localized);
            }
            // A key without "||" that resolves to nothing gives null; null and empty keys also
            // give null.
            return null;
        }
        return null;
    }

    public Color getColorWithFallback(final String key) {
        return this.getColorWithFallback(key, false);
    }

    /**
     * Set from the player_locale parameter by the applet constructor, or "" when that parameter is
     * absent or empty; getLocale reports "" as "en".
     */
    protected String locale;
    /**
     * Either "<locale>/" or "", and prefixed directly to relative asset paths, so "fr" gives
     * "fr/assets/help/index.htm".
     */
    protected String localePath;
    protected String lastLocale;
    /**
     * Cache of 508_locales.properties, filled on first use by isSection508Locale.
     */
    public Properties locales508;
    /**
     * Guards the one-time load in isSection508Locale; it stays false after a failed load, so the
     * next call tries again.
     */
    protected boolean locales508Loaded;
    /**
     * Written by subclasses through setExitComplete; createExitPanel reads it after refreshState
     * to choose the complete or not-complete exit message.
     */
    protected boolean exitComplete;
    protected boolean offline;
    private boolean skipRestart;

    /**
     * Defaults are assigned first. startDocLoader then runs while this.applet is still null, and
     * it blocks until the loader reports ready. Only after that is the applet bound and its
     * parameters read, since getParameter dereferences the applet.
     */
    protected PlayerContext(final Applet applet) {
        this.dialogMsgKey = "PlayerDialogMsg1";
        this.skinFile = "Not Initialized";
        this.skinPath = "Not Initialized";
        this.ccaModel = false;
        this.sessionActive = false;
        this.ssoEnabled = false;
        this.skipRestart = false;
        this.offline = false;
        this.exitComplete = false;
        this.locales508Loaded = false;
        this.locale = "";
        this.localePath = "";
        this.lastLocale = "";
        this.mentoringUrl = "Not Initialized";
        this.dialogEnabled = true;
        this.exitOnFinish = false;
        this.courseData = null;
        this.pendingHtml = "";
        this.pendingHtmlSet = false;
        this.listeners = new Vector();
        this.skinsReadInJs = false;
        this.defaultProps = "";
        this.staticSkinProps = "";
        this.querySkinProps = "";
        this.dynamicSkinProps = "";
        this.propertyChangeSupport = new PropertyChangeSupport(this);
        this.currentPage = 0;
        this.firstFlashDone = false;
        this.reviewMode = false;
        this.startDocLoader();
        this.applet = applet;
        // Must follow the applet assignment, since getParameter calls this.applet.getParameter.
        this.locale = this.getParameter("player_locale");
        if (this.locale != null && !this.locale.equals("")) {
            this.localePath = String.valueOf(this.locale) + "/";
        }
        else {
            this.localePath = "";
        }
        if (this.locale != null && !this.locale.equals("")) {
            CourseSettings.getInstance().put("COURSE_LOCALE", this.locale);
        }
        else {
            // With no locale given, the settings record "en" while this.locale is normalized from
            // null to "", so localePath stays empty and getLocale still reports "en".
            CourseSettings.getInstance().put("COURSE_LOCALE", "en");
            this.locale = "";
        }
        this.initialized = false;
        checkAccessibleAvailable();
        this.reportUrl = null;
        // Assets start at the code base; setAssetAccess moves them to a skin path once course info
        // names one.
        this.assetBase = this.getCodeBase();
        final Boolean systemHighContrast = SkinUtil.isHighContrast();
        // isHighContrast may report null, read here as not high contrast. The system setting is
        // copied into HIGH_CONTRAST_MODE only outside SynergyEditMode, so an edit session keeps
        // the normal colors.
        if (systemHighContrast != null && systemHighContrast.equals(Boolean.TRUE) && !CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false)) {
            CourseSettings.getInstance().put("HIGH_CONTRAST_MODE", "true");
        }
        // Default image loader; setAssetAccess later wraps or rebases it for skin assets.
        this.imageSource = new DefaultImageLoader();
        // SIM_LAUNCH is copied from the search string only when present and non-empty, so an
        // absent value leaves any setting already made in place.
        final String simLaunch = this.getSearchParam("SIM_LAUNCH");
        if (simLaunch != null && !simLaunch.equals("")) {
            CourseSettings.getInstance().put("SIM_LAUNCH", simLaunch);
        }
        // these locales render dialog messages through an HTML label
        this.localizedLayout = "hi".equals(this.locale) && (VmInfo.isJava15 || VmInfo.isJava16 || VmInfo.isJava17);
        // Hindi qualifies only on the listed Java versions, while zhyue, zh and zhtw qualify on
        // any VM.
        this.localizedLayout = this.localizedLayout || "zhyue".equals(this.locale) || "zh".equals(this.locale) || "zhtw".equals(this.locale);
    }

    /**
     * Sets the same field defaults as the applet constructor but binds no applet, reads no locale
     * and starts no document loader. Parameter and URL methods therefore fail until a subclass
     * sets applet.
     */
    public PlayerContext() {
        this.dialogMsgKey = "PlayerDialogMsg1";
        this.skinFile = "Not Initialized";
        this.skinPath = "Not Initialized";
        this.ccaModel = false;
        this.sessionActive = false;
        this.ssoEnabled = false;
        this.skipRestart = false;
        this.offline = false;
        this.exitComplete = false;
        this.locales508Loaded = false;
        this.locale = "";
        this.localePath = "";
        this.lastLocale = "";
        this.mentoringUrl = "Not Initialized";
        this.dialogEnabled = true;
        this.exitOnFinish = false;
        this.courseData = null;
        this.pendingHtml = "";
        this.pendingHtmlSet = false;
        this.listeners = new Vector();
        this.skinsReadInJs = false;
        this.defaultProps = "";
        this.staticSkinProps = "";
        this.querySkinProps = "";
        this.dynamicSkinProps = "";
        this.propertyChangeSupport = new PropertyChangeSupport(this);
        this.currentPage = 0;
        this.firstFlashDone = false;
        this.reviewMode = false;
    }

    public static boolean isKioskMode() {
        return false;
    }

    public boolean canPrint() {
        return false;
    }

    public boolean canSkipIntro() {
        return false;
    }

    public static boolean isNavTourEnabled() {
        // The tour is on only when CourseSettings supports it and NAV_TOUR_ENABLED is not set to
        // false, with a default of true.
        return CourseSettings.isNavTourSupported() && CourseSettings.getInstance().getBooleanProperty("NAV_TOUR_ENABLED", true);
    }

    /**
     * A missing key or unloaded store leaves the default, since getResource returns null. An
     * unparsable value such as "abc" throws NumberFormatException, which is caught and also yields
     * the default; getResource has already trimmed, so "12 " parses as 12.
     */
    public static int getIntOrDefault(final String key, final int defaultValue) {
        int value = defaultValue;
        try {
            final String valueStr = getResource(key);
            if (valueStr != null) {
                value = Integer.parseInt(valueStr);
            }
        }
        catch (NumberFormatException ex) {
            // Bad key format
        }
        catch (MissingResourceException ex2) {
            // Missing key
        }
        return value;
    }

    public static int getInt(final String key) {
        // No fallback: a missing key passes null to parseInt, which throws NumberFormatException.
        // getRectangle, getFont and getColorFromResource catch that; getDefaultFont and the panel
        // builders do not.
        return Integer.parseInt(getResource(key));
    }

    public static boolean getBoolean(final String key) {
        // Boolean.valueOf gives true only for "true" in any case; a missing key (null) gives
        // false.
        return Boolean.valueOf(getResource(key));
    }

    public String getLocalePath() {
        return this.localePath;
    }

    public void showMessage(final String msg) {
        this.showMessage(msg, false, true);
    }

    /**
     * The error dialog is shown first; with exit true the six-argument exit follows with its last
     * flag true.
     */
    public void showMessage(final String msg, final boolean exit, final boolean flag) {
        ErrorDialog.showInternalErrorDialog(msg, flag);
        if (exit) {
            this.exit(false, false, null, null, null, true);
        }
    }

    public String getCurrentPageUrl() {
        return this.currentPageUrl;
    }

    public void setCurrentPageUrl(final String currentPageUrl) {
        this.currentPageUrl = currentPageUrl;
    }

    public String getOptionsTitle() {
        return this.optionsTitle;
    }

    public void setOptionsTitle(final String title) {
        this.optionsTitle = title;
    }

    public void showHelp() {
        // Chooses the page recorded in currentPageUrl for the custom popup page. Test-prep
        // launches use help/42713.htm for English and the tp_help/e3 index otherwise. Assessment
        // launches use 42710 or 42713 for CCA test prep, depending on review mode, and 42713 for
        // the rest. Every other launch uses the help index.
        if (CourseSettings.getInstance().isTestPrepLaunch()) {
            if (this.locale.equalsIgnoreCase("en")) {
                this.setCurrentPageUrl(String.valueOf(this.getLocalePath()) + "assets/help/42713.htm");
            }
            else {
                this.setCurrentPageUrl(String.valueOf(this.getLocalePath()) + "assets/tp_help/e3/index.htm");
            }
        }
        else if (CourseSettings.getInstance().isAssessmentOrTestPrep()) {
            if (CourseSettings.getInstance().isCcaTestPrep()) {
                if (this.getReviewMode()) {
                    this.setCurrentPageUrl(String.valueOf(this.getLocalePath()) + "assets/help/42710.htm");
                }
                else {
                    this.setCurrentPageUrl(String.valueOf(this.getLocalePath()) + "assets/help/42713.htm");
                }
                // Review mode is consumed by one help request, so the next request shows the
                // non-review page unless review mode is set again.
                this.setReviewMode(false);
            }
            else {
                this.setCurrentPageUrl(String.valueOf(this.getLocalePath()) + "assets/help/42713.htm");
            }
        }
        else if (this.locale.equalsIgnoreCase("en")) {
            this.setCurrentPageUrl(String.valueOf(this.getLocalePath()) + "assets/help/index.htm");
        }
        else {
            this.setCurrentPageUrl(String.valueOf(this.getLocalePath()) + "assets/help/index.htm");
        }
        // Requires strings to be loaded; with a null store this line throws NullPointerException.
        this.setOptionsTitle(PlayerContext.strings.getValue("M_ExtHTMLHelpOptions"));
        try {
            // With custom popups the document opened is always startwin.htm in HiddenFrame, queued
            // to the background loader. The chosen page is kept only in currentPageUrl and
            // optionsTitle.
            if (CourseSettings.getInstance().isCustomPopupWindowsEnabled()) {
                this.loadInFrame(new URL(this.getCodeBase(), "startwin.htm"), "HiddenFrame");
            }
            else if (CourseSettings.getInstance().isTestPrepLaunch()) {
                // Without custom popups the help page opens directly through the AppletContext in
                // a named window. The branch is chosen separately from the one above, so
                // assessment launches open the general help index here.
                this.applet.getAppletContext().showDocument(new URL(this.getCodeBase(), String.valueOf(this.getLocalePath()) + "assets/tp_help/e3/index.htm"), "Test Prep Help");
            }
            else if (this.locale.equalsIgnoreCase("en")) {
                this.applet.getAppletContext().showDocument(new URL(this.getCodeBase(), String.valueOf(this.getLocalePath()) + "assets/help/index.htm"), "Help");
            }
            else {
                this.applet.getAppletContext().showDocument(new URL(this.getCodeBase(), String.valueOf(this.getLocalePath()) + "assets/help/index.htm"), "Help");
            }
        }
        catch (MalformedURLException ex) {}
    }

    /**
     * reportUrl is parsed without a base, so it must be absolute. A relative value throws
     * MalformedURLException, whose trace is printed, after currentPageUrl has already been set.
     */
    public void showTranscript(final String reportUrl) {
        this.setOptionsTitle(PlayerContext.strings.getValue("M_ExtHTMLTranscriptOptions"));
        try {
            this.setCurrentPageUrl(reportUrl);
            if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                System.out.println("playerAppletContext.showTranscript(): file: " + reportUrl);
            }
            if (CourseSettings.getInstance().isCustomPopupWindowsEnabled()) {
                this.loadInFrame(new URL(this.getCodeBase(), "startwin.htm"), "HiddenFrame");
            }
            else {
                this.applet.getAppletContext().showDocument(new URL(reportUrl), "Transcript");
            }
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void onResize(final int width, final int height) {
    }

    /**
     * getTransitNasbaUrl returns "" when it cannot build a URL; new URL("") then throws, and the
     * exception is ignored below, so nothing opens.
     */
    public void showNasba() {
        this.setOptionsTitle(PlayerContext.strings.getValue("M_ExtHTMLNASBAOptions"));
        this.setCurrentPageUrl(this.getTransitNasbaUrl());
        try {
            if (CourseSettings.getInstance().isCustomPopupWindowsEnabled()) {
                this.loadInFrame(new URL(this.getCodeBase(), "startwin.htm"), "HiddenFrame");
            }
            else {
                this.applet.getAppletContext().showDocument(new URL(this.getTransitNasbaUrl()), "Nasba");
            }
        }
        catch (MalformedURLException ex) {}
    }

    public void showPrintOptions() {
        this.setOptionsTitle(PlayerContext.strings.getValue("M_ExtHTMLPrintOptions"));
        try {
            final URL baseUrl = new URL(this.getCodeBase(), this.locale);
            if (CourseSettings.getInstance().isCustomPopupWindowsEnabled()) {
                this.loadInFrame(new URL(baseUrl, String.valueOf(this.getLocalePath()) + "assets/scores.htm"), "HiddenFrame");
            }
            else {
                // The direct route opens print.htm with an x-opener=applet query instead of
                // scores.htm.
                this.applet.getAppletContext().showDocument(new URL(this.getCodeBase(), String.valueOf(this.getLocalePath()) + "assets/print.htm?x-opener=applet"), "Print");
            }
        }
        catch (Exception e) {
            System.out.println(String.valueOf(this.getLocalePath()) + "assets/scores.htm is not in " + this.getCodeBase());
        }
    }

    public void showReferences() {
        this.setOptionsTitle(PlayerContext.strings.getValue("M_ExtHTMLReferenceOptions"));
        this.setCurrentPageUrl(this.getReferenceUrl());
        try {
            if (CourseSettings.getInstance().isCustomPopupWindowsEnabled()) {
                // The popup route resolves the static referencesPage against the code base, while
                // the direct route uses the absolute URL from getReferenceUrl.
                this.loadInFrame(new URL(this.getCodeBase(), PlayerContext.referencesPage), "HiddenFrame");
            }
            else {
                this.applet.getAppletContext().showDocument(new URL(this.getReferenceUrl()), "References");
            }
        }
        catch (MalformedURLException ex) {}
    }

    public void showNavTour() {
        String url = null;
        // Both tour paths sit under "en/" whatever the locale; 508 mode swaps the .swf tour for an
        // HTML page.
        if (CourseSettings.getInstance().isFlagSet("SECTION_508_MODE")) {
            url = "en/assets/help/39375.htm";
        }
        else {
            url = "en/assets/help/navtour.swf";
        }
        this.setOptionsTitle(PlayerContext.strings.getValue("M_ExtHTMLNavTourOptions"));
        try {
            this.setCurrentPageUrl(url);
            if (CourseSettings.getInstance().isCustomPopupWindowsEnabled()) {
                this.loadInFrame(new URL(this.getCodeBase(), "startwin.htm"), "HiddenFrame");
            }
            else {
                this.applet.getAppletContext().showDocument(new URL(this.getCodeBase(), url), "Navigation Tour");
            }
        }
        catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    public void setAnimationDisabled(final boolean disabled) {
        // Stored as the string "true" or "false", which is the form the CourseSettings entries use
        // throughout this class.
        CourseSettings.getInstance().put("DISABLE_ANIMATION", String.valueOf(disabled));
    }

    public String getHelpUrl() {
        String result = null;
        final String baseUrl = String.valueOf(this.getCodeBase()) + this.getLocalePath();
        if (CourseSettings.getInstance().isTestPrepLaunch()) {
            result = String.valueOf(baseUrl) + "assets/tp_help/e3/index.htm";
        }
        else if (CourseSettings.getInstance().isAssessmentOrTestPrep()) {
            // Assessment and test-prep launches that are not direct test-prep launches get the
            // tp_help/cca page here.
            result = String.valueOf(baseUrl) + "assets/tp_help/cca/index.htm";
        }
        else if (this.locale.equalsIgnoreCase("en")) {
            result = String.valueOf(baseUrl) + "assets/help/index.htm";
        }
        else {
            result = String.valueOf(baseUrl) + "assets/help/index.htm";
        }
        return result;
    }

    public Container getContainer() {
        // The applet itself serves as the AWT container for player components.
        return this.applet;
    }

    public void showError(final Exception e) {
        ErrorDialog.showException(e);
    }

    public void showDialog(final String msg) {
        ErrorDialog.logMessage(msg);
    }

    /**
     * Probes by opening and immediately closing a stream relative to the document base. Any
     * failure, including a null document base or an unreachable URL, reports false.
     */
    public boolean resourceExists(final String name) {
        try {
            new URL(this.getDocBase(), name).openStream().close();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Inserts "_<locale>" before the first dot. With locale "fr", "PagePlayer.properties" becomes
     * "PagePlayer_fr.properties" and "a.b.c" becomes "a_fr.b.c". An empty or "en" locale, or a
     * name with no dot, leaves the name unchanged.
     */
    protected String localizeName(String name) {
        if (this.locale != null && !this.locale.equals("") && !this.locale.toLowerCase().equals("en")) {
            final int pos = name.indexOf(".");
            if (pos != -1) {
                name = String.valueOf(name.substring(0, pos)) + "_" + this.locale.toLowerCase() + name.substring(pos);
            }
        }
        return name;
    }

    public abstract void onPageLoaded();

    /**
     * The URL is resolved against the code base and queued, so the call returns before the frame
     * loads. A malformed URL is only printed.
     */
    public void showJs(final String url, final String name) {
        try {
            this.loadInFrame(new URL(this.getCodeBase(), url), name);
        }
        catch (MalformedURLException ex) {
            System.out.println("PlayerContext.executeJSCommand(): " + ex.toString());
        }
    }

    public void executeHiddenJs(final String url) {
        this.showJs(url, "HiddenFrame");
    }

    /**
     * docLoader is static, so requests from every instance share one queue. enqueue adds the
     * request and wakeUp rouses the loader thread, which loads it later. After reset, or with the
     * no-argument constructor and no loader started, docLoader is null and this throws.
     */
    public void loadInFrame(final URL urlToLoad, final String targetFrame) {
        PlayerContext.docLoader.enqueue(new DocumentRequest(this, urlToLoad, targetFrame));
        PlayerContext.docLoader.wakeUp();
    }

    public void showDocument2(final URL urlToLoad, final String targetFrame) {
        // Opens synchronously through the AppletContext without the queue, and does nothing once
        // the applet has been cleared.
        if (this.applet != null) {
            this.applet.getAppletContext().showDocument(urlToLoad, targetFrame);
        }
    }

    public String getParameter(final String name) {
        return this.applet.getParameter(name);
    }

    public String getSearchParam(final String name) {
        String result = null;
        final String docName = this.getParameter("searchString");
        if (docName != null) {
            // The searchString parameter is URL-decoded twice, so a doubly encoded value such as
            // "%253D" becomes "%3D" and then "=" before the named parameter is taken out.
            final String infoQuery = SkinUtil.urlDecode(SkinUtil.urlDecode(docName));
            if (infoQuery != null) {
                result = SkinUtil.getQueryParam(infoQuery, name);
            }
        }
        return result;
    }

    public URL buildBaseUrl(final String path) {
        // Uses the raw applet code base, without the signed-directory stripping of getCodeBase,
        // and always appends "/". A malformed result gives null.
        final String pathName = String.valueOf(this.applet.getCodeBase().toString()) + path + "/";
        URL baseUrl = null;
        try {
            baseUrl = new URL(pathName);
        }
        catch (Exception e) {}
        return baseUrl;
    }

    public URL getAssetBase() {
        return this.assetBase;
    }

    public URL getCodeBase() {
        String str = this.applet.getCodeBase().toString();
        if (str.endsWith("/signed/")) {
            str = String.valueOf(str.substring(0, str.lastIndexOf("/signed/"))) + "/";
        }
        else if (str.endsWith("ss_signed/")) {
            str = str.substring(0, str.lastIndexOf("ss_signed/"));
        }
        URL baseUrl = null;
        try {
            baseUrl = new URL(str);
        }
        catch (Exception e) {}
        // Null when the rebuilt text is not a valid URL; callers that resolve against it then
        // fail.
        return baseUrl;
    }

    public URL getDocBase() {
        return this.docBase;
    }

    public Image loadImage(final URL urlToLoad) {
        // Delegates to whichever loader is current, which setAssetAccess may have replaced with a
        // skin loader.
        return this.imageSource.loadImage(urlToLoad);
    }

    public Image loadImage(final String name) {
        return this.imageSource.loadImage(name);
    }

    public abstract Vector getPageList();

    public abstract String getCourseVersion();

    public abstract String getCoursePath();

    public abstract boolean isLaunchReady();

    public boolean isFileProtocol() {
        // True for a file: document base, as for a local launch.
        return this.getDocBase().getProtocol().equals("file");
    }

    public abstract void refreshState();

    public boolean isAllowed() {
        return true;
    }

    public void setExitComplete(final boolean b) {
        this.exitComplete = b;
    }

    public boolean isExitComplete() {
        return this.exitComplete;
    }

    public abstract boolean isSetupComplete2();

    public String getLearnerName() {
        return PlayerContext.learnerName;
    }

    public abstract Object createSession();

    public String getCourseInfoBase() {
        return this.courseInfoBase;
    }

    public void setSkipRestart(final boolean skipRestart) {
        this.skipRestart = skipRestart;
    }

    public boolean isSkipRestart() {
        return this.skipRestart;
    }

    /**
     * Set false by both constructors; no method here turns it on.
     */
    public boolean isSsoEnabled() {
        return this.ssoEnabled;
    }

    public boolean isHighContrast() {
        // Static, so every instance reports the same value; reset sets it back to false.
        return PlayerContext.highContrast;
    }

    public boolean isCompactMode() {
        return PlayerContext.compactMode;
    }

    /**
     * Pages are fitted into the page frame of the window (fixed size and insets), except in
     * compact mode, where they fill the window.
     */
    public boolean isPageSizingEnabled() {
        return !PlayerContext.compactMode;
    }

    public void setSessionActive(final boolean b) {
        this.sessionActive = b;
    }

    public abstract boolean isFinished();

    public boolean isSessionActive() {
        return this.sessionActive;
    }

    public boolean isCcaModel() {
        return this.ccaModel;
    }

    public InputStream openResourceStream(final String dir, final String name, final boolean useAltConnection) {
        // Tries two sources. First the class-path resource "/" + dir + name through
        // SecurityManager.openResource, then a URL built from the code base plus dir + name. For
        // dir "fr/" and name "font_fr.properties" these are "/fr/font_fr.properties" and
        // "<codeBase>fr/font_fr.properties", so dir must end with "/" or be empty.
        final boolean DEBUG = CourseSettings.getInstance().isFlagSet("DEBUG");
        InputStream is = null;
        try {
            if (DEBUG) {
                System.out.println("getResourceAsStream 1 (using class loader)/" + dir + name);
            }
            is = SecurityManager.openResource(this.getClass(), "/" + dir + name);
            // Printed whenever the class-path lookup gives nothing, even with DEBUG off.
            if (is == null) {
                System.out.println("Unable to open an input stream to the resources in the archive using the class loader");
            }
        }
        catch (Exception e) {
            is = null;
        }
        // The code-base fallback runs only when the archive lookup failed; useAltConnection
        // selects the connection mode passed to the helper.
        if (is == null) {
            try {
                if (DEBUG) {
                    System.out.println("getResourceAsStream 2 (using direct URL connection to resource) " + this.getCodeBase() + dir + name);
                }
                final URL loc = new URL(this.getCodeBase(), String.valueOf(dir) + name);
                try {
                    is = SecurityManager.openUrlStreamWithMode(loc, useAltConnection);
                }
                catch (FileNotFoundException ex) {
                    is = null;
                }
            }
            catch (Exception e) {
                System.out.println("Unable to get Player Resources file: " + name + " in: " + dir);
            }
            if (is == null) {
                System.out.println("Unable to get Player Resources file: " + name + " in: " + dir);
            }
        }
        // Null when both sources fail. A stream that is returned belongs to the caller, who must
        // close it, as every caller in this class does.
        return is;
    }

    public InputStream openResourceStream(final String dir, final String name) {
        return this.openResourceStream(dir, name, false);
    }

    public Color getColorFromResource(final String name, final boolean localized) {
        // In high-contrast mode a non-localized name may be served from the high-contrast table
        // before the integer triplet is read.
        if (useLocalColors() && !localized) {
            final Color c = lookupColorOrNull(name);
            if (c != null) {
                return c;
            }
        }
        Color color = null;
        try {
            // Reads three integer keys, so for name "Title", M_Title_R=0, M_Title_G=51 and
            // M_Title_B=102 give Color(0, 51, 102). A missing key, a non-number, or a component
            // outside 0–255 (Color's constructor rejects it) leaves null.
            color = new Color(this.getInt("M_" + name + "_R"), this.getInt("M_" + name + "_G"), this.getInt("M_" + name + "_B"));
        }
        catch (Exception e) {}
        return color;
    }

    public Color getColorFromResource(final String name) {
        return this.getColorFromResource(name, false);
    }

    public int getHeightFor(final String name) {
        // Reads "M_8x6" + name + "_HEIGHT" through getInt, so a missing key throws
        // NumberFormatException to the caller; getWidthFor below does the same with "_WIDTH".
        return this.getInt("M_8x6" + name + "_HEIGHT");
    }

    public int getWidthFor(final String name) {
        return this.getInt("M_8x6" + name + "_WIDTH");
    }

    public int getWidthForCca(final String item) {
        // The "M_10x7" width is used only when CCA_SET_10x7_MODE_DEFAULT is exactly "true". A
        // missing or zero width falls back to getWidthFor, so a configured width of 0 cannot be
        // expressed.
        int width = 0;
        if (CourseSettings.getInstance().getProperty("CCA_SET_10x7_MODE_DEFAULT", "false").equals("true")) {
            width = getIntOrDefault("M_10x7" + item + "_WIDTH", 0);
        }
        if (width == 0) {
            width = this.getWidthFor(item);
        }
        return width;
    }

    public Rectangle getRectangle(final String name) {
        // Tries two key schemes, each with the "M_8x6" prefix added by getIntFromResource. The
        // first is "<name>_X", "_Y", "_WIDTH" and "_HEIGHT"; the second is "<name>X", "Y", "Width"
        // and "Height". Any key missing in the first scheme moves on to the second.
        Rectangle rect = null;
        try {
            rect = new Rectangle(this.getIntFromResource(String.valueOf(name) + "_X"), this.getIntFromResource(String.valueOf(name) + "_Y"), this.getIntFromResource(String.valueOf(name) + "_WIDTH"), this.getIntFromResource(String.valueOf(name) + "_HEIGHT"));
        }
        catch (Exception e) {
            try {
                rect = new Rectangle(this.getIntFromResource(String.valueOf(name) + "X"), this.getIntFromResource(String.valueOf(name) + "Y"), this.getIntFromResource(String.valueOf(name) + "Width"), this.getIntFromResource(String.valueOf(name) + "Height"));
            }
            catch (Exception ex) {
                // Null only when both schemes are incomplete; getDimension turns that into 0×0.
                rect = null;
            }
        }
        return rect;
    }

    public Rectangle makeRectangle(final String x, final String y, final String width, final String height) {
        // Each argument is a key suffix after "M_8x6". No exception is caught, so a missing key
        // propagates NumberFormatException.
        return new Rectangle(this.getIntFromResource(x), this.getIntFromResource(y), this.getIntFromResource(width), this.getIntFromResource(height));
    }

    public Dimension getDimension(final String name) {
        final Rectangle rect = this.getRectangle(name);
        // Starts at 0×0, so a missing rectangle yields an empty size instead of null.
        Dimension dim = new Dimension(0, 0);
        if (rect != null) {
            dim = new Dimension(rect.width, rect.height);
        }
        return dim;
    }

    public Font getDefaultFont() {
        // Unlike getFont this catches nothing, so missing M_DefaultText keys throw; getFont's
        // fallback depends on these keys being present.
        return new Font(this.getResource("M_DefaultText_FONTNAME"), this.getInt("M_DefaultText_FONTSTYLE"), this.getInt("M_DefaultText_FONTSIZE"));
    }

    public Font getFont(final String name) {
        Font fnt = null;
        try {
            String fontName = this.getResource("M_" + name + "_FONTNAME");
            // When VmInfo reports vendor type 2 and either the course locale is "ru" or the
            // default country is RU, a Helvetica face is replaced by SansSerif. A null font name
            // throws at toUpperCase here and is caught below.
            if (VmInfo.getVendorType() == 2 && (CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("ru") || Locale.getDefault().getCountry().equals("RU")) && fontName.toUpperCase().equals("HELVETICA")) {
                fontName = "SansSerif";
            }
            fnt = TextPainter.getMappedFont(fontName, this.getInt("M_" + name + "_FONTSTYLE"), this.getInt("M_" + name + "_FONTSIZE"));
        }
        catch (Exception ex) {
            // Any missing or unparsable key for the named font falls back to the default font,
            // which can itself throw if its keys are absent.
            fnt = this.getDefaultFont();
        }
        return fnt;
    }

    public int getIntFromResource(final String key) {
        // All layout integers live under the "M_8x6" prefix; the name passed in is appended
        // directly, including any "_X" style suffix.
        return this.getInt("M_8x6" + key);
    }

    public Frame getParentFrame() {
        // Walks every ancestor and keeps the last Frame found, so the result is the outermost
        // Frame, not the nearest; null when none encloses the applet.
        Component c = this.applet;
        Frame f = null;
        while ((c = c.getParent()) != null) {
            if (c instanceof Frame) {
                f = (Frame) c;
            }
        }
        return f;
    }

    public boolean isDialogEnabled() {
        return this.dialogEnabled;
    }

    public Hashtable getReflectiveData() {
        return this.reflectiveData;
    }

    public void putReflectiveData(final String key, final Object value) {
        // The table is created on first insert. Hashtable rejects null keys and values with
        // NullPointerException.
        if (this.reflectiveData == null) {
            this.reflectiveData = new Hashtable();
        }
        this.reflectiveData.put(key, value);
    }

    public boolean showReflectiveReport(final boolean show) {
        boolean shown = false;
        if (show) {
            try {
                // The report opens only when asked, when data was collected, and when the learner
                // confirms the reflect dialog. The results page opens directly through the
                // AppletContext in HiddenFrame, not through the loader queue.
                if (this.reflectiveData != null && !this.reflectiveData.isEmpty() && PlayerDialogBridge.showReflectDialog(this.applet, PlayerContext.strings.getValue("M_ReflectiveReport"), PlayerContext.strings.getValue("M_PrintReflective"), null, 2)) {
                    // Resolving "" against the code base yields the code base itself, which serves
                    // as the base for the locale path below.
                    final URL baseUrl = new URL(this.getCodeBase(), "");
                    this.applet.getAppletContext().showDocument(new URL(baseUrl, String.valueOf(this.getLocalePath()) + "assets/reflectresults.htm"), "HiddenFrame");
                    shown = true;
                }
            }
            catch (Exception e) {
                System.out.println(String.valueOf(this.getLocalePath()) + "assets/reflectresults.htm is not in " + this.getCodeBase());
            }
        }
        // Reports whether the results page was requested; a declined dialog or any failure returns
        // false.
        return shown;
    }

    public void markClosing() {
        this.closing = true;
    }

    protected void loadSearchDocument() {
        final String docName = this.getParameter("searchString");
        // Absent and empty search strings both reach loadPage as null, so subclasses see a single
        // "no query" value.
        if ((docName == null) || (docName.length() == 0)) {
            this.loadPage(this.applet.getDocumentBase(), null);
        }
        else {
            this.loadPage(this.applet.getDocumentBase(), docName);
        }
    }

    public boolean isScpCourse() {
        boolean isScpCourse = false;
        final String docName = this.getParameter("searchString");
        if (docName != null && !docName.equals("")) {
            String decoded = SkinUtil.urlDecode(docName);
            decoded = SkinUtil.urlDecode(decoded);
            if (decoded != null) {
                final String scpMainDir = SkinUtil.getQueryParam(decoded, "SCP_MAIN_DIR");
                // True only when SCP_MAIN_DIR is present and differs from "scp": "scp2" gives
                // true, while "scp" or an absent value gives false. getSkinPath and
                // getCourseInfoDir add one directory level for such courses.
                if (scpMainDir != null && !scpMainDir.equals("scp")) {
                    isScpCourse = true;
                }
            }
        }
        return isScpCourse;
    }

    public void run() {
        // run takes the default exit path: exitDefault, then exitSafely(true), then exit(true,
        // true), which builds both panels before the six-argument exit.
        this.exitDefault();
    }

    public void setExitOnFinish(final boolean exitOnFinish) {
        this.exitOnFinish = exitOnFinish;
    }

    public String getCourseData() {
        return this.courseData;
    }

    public abstract ContentInfo getCourseTracker();

    /**
     * The course results tracker, loaded on first use.
     */
    public abstract Object getCourseStats();

    protected String getLastName() {
        // For "Last , First" the text before the first comma is trimmed to "Last". No comma, or a
        // comma in first position, gives "".
        String result = "";
        if (PlayerContext.learnerName != null && !PlayerContext.learnerName.equals("")) {
            final int commaIndex = PlayerContext.learnerName.indexOf(",");
            if (commaIndex > 0) {
                result = PlayerContext.learnerName.substring(0, commaIndex).trim();
            }
        }
        return result;
    }

    protected String getFirstName() {
        String result = "";
        if (PlayerContext.learnerName != null && !PlayerContext.learnerName.equals("")) {
            final int commaIndex = PlayerContext.learnerName.indexOf(",");
            // The second test always holds once a comma is found. "Last, First" gives "First",
            // ",First" gives "First", and a name without a comma gives "".
            if (commaIndex >= 0 && commaIndex + 1 <= PlayerContext.learnerName.length()) {
                result = PlayerContext.learnerName.substring(commaIndex + 1, PlayerContext.learnerName.length()).trim();
            }
        }
        return result;
    }

    public boolean hasMentoringParam() {
        boolean hasParam = false;
        final String param = this.getSearchParam("mu");
        // True only for a non-empty "mu" value in the decoded search string.
        if (param != null && param.length() > 0) {
            hasParam = true;
        }
        return hasParam;
    }

    public String getMentoringUrl() {
        // Built once, guarded by the "Not Initialized" sentinel. With no search string, or no "mu"
        // value, the sentinel itself is returned and the build is tried again on the next call.
        if (this.mentoringUrl.equals("Not Initialized")) {
            final String docName = this.getParameter("searchString");
            if (docName != null) {
                String infoQuery = SkinUtil.urlDecode(docName);
                infoQuery = SkinUtil.urlDecode(infoQuery);
                if (infoQuery != null) {
                    final String baseUrl = SkinUtil.getQueryParam(infoQuery, "mu");
                    if (baseUrl != null && baseUrl.length() > 0) {
                        String firstName = SkinUtil.getQueryParam(infoQuery, "mf");
                        String lastName = SkinUtil.getQueryParam(infoQuery, "ml");
                        final String email = SkinUtil.getQueryParam(infoQuery, "me");
                        // If either mf or ml is missing or empty, both names come from learnerName
                        // instead. Those values are never null, so the URL is then always built.
                        if (firstName == null || lastName == null || firstName.equals("") || lastName.equals("")) {
                            firstName = this.getFirstName();
                            lastName = this.getLastName();
                        }
                        if (firstName != null && lastName != null) {
                            final String partid = this.getPartnerId();
                            try {
                                String paramString = String.valueOf(baseUrl) + "?last_name=" + lastName + "&first_name=" + firstName + "&partid=" + partid;
                                if (email != null && !email.equals("")) {
                                    paramString = String.valueOf(paramString) + "&email=" + email;
                                }
                                if (CourseSettings.getInstance().isE3Launch()) {
                                    paramString = String.valueOf(paramString) + "&api=v2";
                                }
                                this.mentoringUrl = new URL(paramString).toString();
                            }
                            catch (Exception exc) {
                                if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                                    System.out.println("Problem creating Mentoring url: " + exc.toString());
                                }
                                // On failure the URL becomes "", which no longer matches the
                                // sentinel, so no retry happens and callers receive "".
                                this.mentoringUrl = "";
                            }
                        }
                    }
                }
            }
        }
        return this.mentoringUrl;
    }

    public abstract String getPartnerId();

    public abstract String getCourseName();

    public abstract String getCourseId();

    public abstract String getCourseTitle();

    public abstract String getLanguageName();

    public abstract String getSkinCode();

    public String getReportUrl() {
        return this.reportUrl;
    }

    public void setReportUrl(final String url) {
        this.reportUrl = url;
    }

    public void applySection508Mode() {
        final String inSecMode = this.getParameter("section508Mode");
        // Only a present parameter changes the setting: "TRUE" in any case gives "true", and any
        // other value gives "false". An absent parameter leaves SECTION_508_MODE as it was.
        if (inSecMode != null) {
            CourseSettings.getInstance().put("SECTION_508_MODE", (inSecMode.equalsIgnoreCase("true")) ? "true" : "false");
        }
    }

    public boolean isSimulationOnly() {
        return false;
    }

    public boolean isAiccSession() {
        boolean isAiccSession = false;
        // Only the AICC path counts: with the SCORM API or results disabled the answer is false
        // whatever the query holds.
        if (!CourseSettings.getInstance().isFlagSet("USE_SCORM_API")) {
            if (!CourseSettings.getInstance().isFlagSet("RESULTS_DISABLED")) {
                final String docName = this.getParameter("searchString");
                if (docName != null) {
                    String infoQuery = SkinUtil.urlDecode(docName);
                    infoQuery = SkinUtil.urlDecode(infoQuery);
                    if (infoQuery != null) {
                        final String sessionId = SkinUtil.getQueryParam(infoQuery, "AICC_SID");
                        if (sessionId != null && !sessionId.equals("")) {
                            isAiccSession = true;
                        }
                    }
                }
            }
        }
        return isAiccSession;
    }

    protected boolean isScmLms() {
        boolean isSCM = false;
        final String docName = this.getParameter("searchString");
        if (docName != null) {
            String infoQuery = SkinUtil.urlDecode(docName);
            infoQuery = SkinUtil.urlDecode(infoQuery);
            if (infoQuery != null) {
                final String aiccSID = SkinUtil.getQueryParam(infoQuery, "AICC_SID");
                // Only the exact value "1" marks this LMS type; other non-empty session ids do
                // not.
                if (aiccSID != null && aiccSID.equals("1")) {
                    isSCM = true;
                }
            }
        }
        if (CourseSettings.getInstance().isLmsDebugEnabled()) {
            System.out.println("LMS is SCM: [" + isSCM + "]");
        }
        return isSCM;
    }

    protected void showExitPage() {
        URL exitURL = null;
        final String baseProp = (String) CourseSettings.getInstance().get("EXIT_BASE");
        String newURL = (String) CourseSettings.getInstance().get("CLOSE_SUM_HTML");
        // The exit page gets an x-msg query carrying the close message after
        // SkinUtil.escapeNonPrintable, so M_TPLMSPlayerCloseHTMLMessage must be loaded.
        newURL = String.valueOf(newURL) + "?x-msg=" + SkinUtil.escapeNonPrintable(this.getResource("M_TPLMSPlayerCloseHTMLMessage"));
        try {
            // Only an EXIT_BASE of "docbase" (any case) resolves against the document base. Null
            // or any other value, including the "codebase" default set by loadDefaultProperties,
            // uses the code base.
            if (baseProp == null) {
                exitURL = new URL(this.getCodeBase(), newURL);
            }
            else if (baseProp.equalsIgnoreCase("docbase")) {
                exitURL = new URL(this.getDocBase(), newURL);
            }
            else {
                exitURL = new URL(this.getCodeBase(), newURL);
            }
        }
        catch (MalformedURLException ex) {
            System.out.println("error: " + ex);
        }
        // E3 launches target UtilHiddenFrame instead of HiddenFrame; both go through the loader
        // queue.
        if (CourseSettings.getInstance().isE3Launch()) {
            this.loadInFrame(exitURL, "UtilHiddenFrame");
        }
        else {
            this.loadInFrame(exitURL, "HiddenFrame");
        }
    }

    public boolean isPendingHtmlSet() {
        return this.pendingHtmlSet;
    }

    public void setPendingHtml(final String html) {
        // Storing text raises the flag; consumePendingHtml lowers it again.
        this.pendingHtml = html;
        this.pendingHtmlSet = true;
    }

    public void setPendingHtmlSet(final boolean pendingHtmlSet) {
        this.pendingHtmlSet = pendingHtmlSet;
    }

    public String consumePendingHtml() {
        // The flag is cleared but the text is kept, so a second consume returns the same HTML with
        // the flag already down.
        this.pendingHtmlSet = false;
        return this.pendingHtml;
    }

    protected void applyAccessibility() {
        // The 508 options dialog opens only when SECTION_508_MODE is set, parented on the applet.
        if (CourseSettings.getInstance().isFlagSet("SECTION_508_MODE")) {
            AccessibilityDialog.showOptions508(this.applet);
        }
    }

    public boolean isAccessibleMode() {
        // Reflects whether navigation audio is on, not whether the accessibility classes loaded.
        return NavigationAudioController.isAudioEnabled();
    }

    public abstract void initDisplay();

    protected static Image readImage(final URLConnection connection) {
        byte[] data = null;
        Image image = null;
        try {
            // Java 1.5 VMs read through SkinUtil. Other VMs read exactly Content-Length bytes with
            // readFully, so an unknown (-1) or zero length leaves data null and the result null.
            if (VmInfo.isJava15) {
                data = SkinUtil.readConnectionBytes(connection);
            }
            else {
                final DataInputStream in = new DataInputStream(SecurityManager.openDataInputStream(connection));
                final int contentLength = connection.getContentLength();
                if (contentLength > 0) {
                    data = new byte[contentLength];
                    // readFully throws EOFException if the stream ends early; as an IOException it
                    // is caught below and null is returned.
                    in.readFully(data, 0, contentLength);
                }
                if (in != null) {
                    in.close();
                }
            }
        }
        catch (IOException e) {
            return null;
        }
        if (data != null) {
            image = Toolkit.getDefaultToolkit().createImage(data);
        }
        return image;
    }

    public String getTransitNasbaUrl() {
        try {
            return new URL(this.getCodeBase(), String.valueOf(this.locale) + "/" + PlayerContext.strings.getValue("M_TransitNASBALink")).toString();
        }
        catch (MalformedURLException e) {
            return "";
        }
    }

    public void onStart() {
    }

    public void onInit() {
    }

    protected void logResultsDisabled() {
        // The banner prints only when results are disabled and DEBUG is on together.
        if (CourseSettings.getInstance().isFlagSet("RESULTS_DISABLED") && CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("--------------------------------------------");
            System.out.println("           RESULTS DISABLED");
            System.out.println("--------------------------------------------");
        }
    }

    public void removeFrameListener(final EnableableListener l) {
        // Tolerates the null list left by reset; addFrameListener does not check and would throw.
        if (this.listeners == null) {
            return;
        }
        this.listeners.removeElement(l);
    }

    public void addFrameListener(final EnableableListener l) {
        this.listeners.addElement(l);
    }

    public void refreshListeners() {
        // Listeners are enabled exactly while high-contrast mode is on and disabled otherwise.
        this.setListenersEnabled(useLocalColors());
    }

    public void setListenersEnabled(final boolean enabled) {
        // Each registered listener gets setEnabled2 in registration order.
        final Enumeration e = this.listeners.elements();
        while (e.hasMoreElements()) {
            final EnableableListener temp = (EnableableListener) e.nextElement();
            temp.setEnabled2(enabled);
        }
    }

    protected abstract void initialize();

    public boolean isAccessibleAvailable() {
        return PlayerContext.accessibleAvailable;
    }

    /**
     * Renders a space-separated message with markers. "|b" starts a bold run, "|p" a plain run, a
     * token starting "|h" or "|1" is dropped, and other tokens form plain text. A run ends at the
     * next token starting with "|". The AWT path needs gridLayout and gridConstraints prepared by
     * createCompletionPanel or createExitPanel, and an empty message throws NoSuchElementException
     * at the first nextToken.
     */
    public Object buildMessagePanel(final String message, final Panel parentComp) {
        int componentCounter = 0;
        final StringTokenizer messageTokenizer = new StringTokenizer(message, " ");
        StringBuffer messageBuffer = new StringBuffer();
        // HTML path, chosen by localizedLayout. "|b Done! |p You may close." becomes one label
        // reading "<b>Done!</b> You may close.". A message of a single token adds no text, because
        // the loop needs more tokens.
        if (this.localizedLayout) {
            String htmlMessage = "";
            String token = messageTokenizer.nextToken();
            messageBuffer = new StringBuffer();
            while (messageTokenizer.hasMoreTokens()) {
                if (token.equals("|b")) {
                    final StringBuffer boldMessageBuffer = new StringBuffer();
                    // The bold run stops on the next "|" token, which stays in token for the next
                    // pass. Only when the tokenizer runs dry is that last token appended itself,
                    // since the loop condition has already failed.
                    for (token = messageTokenizer.nextToken(); messageTokenizer.hasMoreTokens() && !token.startsWith("|"); token = messageTokenizer.nextToken()) {
                        boldMessageBuffer.append(String.valueOf(token) + " ");
                    }
                    if (!messageTokenizer.hasMoreTokens()) {
                        boldMessageBuffer.append(token);
                    }
                    htmlMessage = String.valueOf(htmlMessage) + "<b>" + boldMessageBuffer.toString().trim() + "</b> ";
                    messageBuffer = new StringBuffer();
                }
                else if (token.equals("|p")) {
                    token = messageTokenizer.nextToken();
                    // A plain run that opens with a lone "." trims the HTML so far, so "|b Done |p
                    // ." yields "<b>Done</b>." with no space before the period.
                    if (token.equals(".")) {
                        htmlMessage = htmlMessage.trim();
                    }
                    while (messageTokenizer.hasMoreTokens() && !token.startsWith("|")) {
                        messageBuffer.append(String.valueOf(token) + " ");
                        token = messageTokenizer.nextToken();
                    }
                    if (!messageTokenizer.hasMoreTokens()) {
                        messageBuffer.append(token);
                    }
                    htmlMessage = String.valueOf(htmlMessage) + messageBuffer.toString().trim();
                    messageBuffer = new StringBuffer();
                }
                else if (token.startsWith("|h") || token.startsWith("|1")) {
                    // Only the marker is dropped; the following token becomes the start of the
                    // next pass.
                    token = messageTokenizer.nextToken();
                }
                else {
                    while (messageTokenizer.hasMoreTokens() && !token.startsWith("|")) {
                        messageBuffer.append(String.valueOf(token) + " ");
                        token = messageTokenizer.nextToken();
                    }
                    if (!messageTokenizer.hasMoreTokens()) {
                        messageBuffer.append(token);
                    }
                    htmlMessage = String.valueOf(htmlMessage) + messageBuffer.toString();
                    // At the end of the message the trailing space left by the token joins is
                    // trimmed.
                    if (!messageTokenizer.hasMoreTokens()) {
                        htmlMessage = htmlMessage.trim();
                    }
                    messageBuffer = new StringBuffer();
                }
            }
            // The <html> wrapper makes the reflective JLabel render the tags. If createHtmlLabel
            // falls back to an AWT Label, the tags show as plain text.
            final Component label = this.createHtmlLabel("<html>" + htmlMessage.trim() + "</html>");
            label.setFont(PlayerDialogBridge.getDialogFont());
            // The color comes through the static getInstance(), not this object, using
            // dialogMsgKey with its "||" fallback chain.
            label.setForeground(getInstance().getColorWithFallback(this.dialogMsgKey));
            parentComp.add(label);
            return parentComp;
        }
        // AWT path, one Label per run. "|b Done! |p You may close." gives a bold "Done!" in column
        // 0 and a plain "You may close." in column 1.
        String token = messageTokenizer.nextToken();
        while (messageTokenizer.hasMoreTokens()) {
            // A fresh buffer on each pass keeps one run's words out of the next label.
            messageBuffer = new StringBuffer();
            if (token.equals("|b")) {
                for (token = messageTokenizer.nextToken(); messageTokenizer.hasMoreTokens() && !token.startsWith("|"); token = messageTokenizer.nextToken()) {
                    messageBuffer.append(String.valueOf(token) + " ");
                }
                if (!messageTokenizer.hasMoreTokens()) {
                    messageBuffer.append(token);
                }
                final Label label2 = new Label(messageBuffer.toString().trim());
                label2.setFont(PlayerDialogBridge.getBoldDialogFont());
                label2.setAlignment(0);
                label2.setForeground(getInstance().getColorWithFallback(this.dialogMsgKey));
                // componentCounter places each run in the next grid column, on the row 0 the
                // caller set in gridConstraints.
                this.gridConstraints.gridx = componentCounter++;
                this.gridLayout.setConstraints(label2, this.gridConstraints);
                parentComp.add(label2);
            }
            else if (token.equals("|p")) {
                for (token = messageTokenizer.nextToken(); messageTokenizer.hasMoreTokens() && !token.startsWith("|"); token = messageTokenizer.nextToken()) {
                    messageBuffer.append(String.valueOf(token) + " ");
                }
                if (!messageTokenizer.hasMoreTokens()) {
                    messageBuffer.append(token);
                }
                final Label label2 = new Label(messageBuffer.toString().trim());
                label2.setFont(PlayerDialogBridge.getDialogFont());
                label2.setAlignment(0);
                label2.setForeground(getInstance().getColorWithFallback(this.dialogMsgKey));
                this.gridConstraints.gridx = componentCounter++;
                this.gridLayout.setConstraints(label2, this.gridConstraints);
                parentComp.add(label2);
            }
            else if (token.startsWith("|h") || token.startsWith("|1")) {
                token = messageTokenizer.nextToken();
            }
            else {
                while (messageTokenizer.hasMoreTokens() && !token.startsWith("|")) {
                    messageBuffer.append(String.valueOf(token) + " ");
                    token = messageTokenizer.nextToken();
                }
                if (!messageTokenizer.hasMoreTokens()) {
                    messageBuffer.append(token);
                }
                final Label label2 = new Label(messageBuffer.toString().trim());
                label2.setFont(PlayerDialogBridge.getDialogFont());
                label2.setAlignment(0);
                label2.setForeground(getInstance().getColorWithFallback(this.dialogMsgKey));
                this.gridConstraints.gridx = componentCounter++;
                this.gridLayout.setConstraints(label2, this.gridConstraints);
                parentComp.add(label2);
            }
        }
        return parentComp;
    }

    public Object createCompletionPanel() {
        final String completionMessageWithTags = PlayerContext.strings.getValue("M_ExitMsg");
        final Panel messagePanel = new Panel();
        this.gridLayout = new GridBagLayout();
        this.gridConstraints = new GridBagConstraints();
        // Value 3 is GridBagConstraints.VERTICAL, so each label stretches to the row height but
        // keeps its width; weightx 1.0 below spreads the spare width.
        this.gridConstraints.fill = 3;
        // The horizontal padding key depends on the VM. isLegacyJava is tested first, then
        // isNotJava13Or14, then the plain key, and getInt throws if the chosen key is missing.
        if (VmInfo.isLegacyJava) {
            this.gridConstraints.ipadx = getInt("M_PlayerDialogComplMessage_jre1_7_IPADX");
        }
        else if (VmInfo.isNotJava13Or14) {
            this.gridConstraints.ipadx = getInt("M_PlayerDialogComplMessage_jre1_5_IPADX");
        }
        else {
            this.gridConstraints.ipadx = getInt("M_PlayerDialogComplMessage_IPADX");
        }
        this.gridConstraints.gridy = 0;
        this.gridConstraints.weightx = 1.0;
        messagePanel.setLayout(this.gridLayout);
        // gridLayout and gridConstraints are shared fields replaced on every call, so
        // buildMessagePanel must run straight after the setup, as it does here.
        return this.buildMessagePanel(completionMessageWithTags, messagePanel);
    }

    public Object createExitPanel() {
        Object msg = "";
        // A status panel is built only when completion notification is on and the course is not
        // finished; otherwise the empty string is returned in place of a panel.
        if (CourseSettings.getInstance().isUserCompletionNotification() && !this.isFinished()) {
            String exitMessageWithTags = "";
            // refreshState runs before isExitComplete is read, so the message reflects the state
            // refreshState leaves.
            this.refreshState();
            if (this.isExitComplete()) {
                exitMessageWithTags = PlayerContext.strings.getValue("M_ExitCompleteStatusMsg");
            }
            else {
                exitMessageWithTags = PlayerContext.strings.getValue("M_ExitNotCompleteStatusMsg");
            }
            final Panel messagePanel = new Panel();
            this.gridLayout = new GridBagLayout();
            this.gridConstraints = new GridBagConstraints();
            this.gridConstraints.fill = 3;
            if (VmInfo.isLegacyJava) {
                this.gridConstraints.ipadx = getInt("M_PlayerDialogComplMessage_jre1_7_IPADX");
            }
            else if (VmInfo.isNotJava13Or14) {
                this.gridConstraints.ipadx = getInt("M_PlayerDialogComplMessage_jre1_5_IPADX");
            }
            else {
                this.gridConstraints.ipadx = getInt("M_PlayerDialogComplMessage_IPADX");
            }
            this.gridConstraints.gridy = 0;
            this.gridConstraints.weightx = 1.0;
            messagePanel.setLayout(this.gridLayout);
            msg = this.buildMessagePanel(exitMessageWithTags, messagePanel);
        }
        return msg;
    }

    public abstract void exit(final boolean p0, final boolean p1, final String p2, final Object p3, final Object p4, final boolean p5);

    public void exit(final boolean exitQuiet, final boolean exitOnFinish, final String dialogMsg, final Object content, final Object imgIcon) {
        this.exit(exitQuiet, exitOnFinish, dialogMsg, content, imgIcon, false);
    }

    public void exit(final boolean exitQuiet, final boolean exitOnFinish, final String dialogMsg, final Object content) {
        this.exit(exitQuiet, exitOnFinish, dialogMsg, content, null);
    }

    public void exit(final boolean exitQuiet, final boolean exitOnFinish) {
        // Java evaluates arguments left to right, so createExitPanel builds its panel before
        // createCompletionPanel replaces the shared grid fields; each panel keeps the layout set
        // on it.
        this.exit(exitQuiet, exitOnFinish, PlayerContext.strings.getValue("M_Exit"), this.createExitPanel(), this.createCompletionPanel());
    }

    public void exitSafely(final boolean complete) {
        // complete is passed as exitQuiet, and exitOnFinish is always true on this path.
        this.exit(complete, true);
    }

    public void exitDefault() {
        this.exitSafely(true);
    }

    public abstract String getReferenceUrl();

    public abstract void applyProperties(final Properties p0);

    public abstract void onLoadComplete();

    public static void checkAccessibleAvailable() {
        // The flag is cleared first, so a failed load leaves it false even if an earlier call had
        // set it.
        PlayerContext.accessibleAvailable = false;
        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("PlayerContext.setAccessibleAvailable(): jvm other than JVM1_1");
        }
        Class accessibleClass = null;
        final String classToLoad = "javax.accessibility.Accessible";
        try {
            // Availability is decided only by whether the class loads; a failure prints its
            // messages even with DEBUG off.
            accessibleClass = Class.forName(classToLoad);
            PlayerContext.accessibleAvailable = true;
        }
        catch (Exception e) {
            System.out.println("PlayerContext.isAccessibleAvailable(): Error loading class " + classToLoad + ": " + e.toString());
            System.out.println("PlayerContext.isAccessibleAvailable(): Accessible classes not available in this JVM");
        }
        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            if (accessibleClass != null) {
                System.out.println("PlayerContext.isAccessibleAvailable(): Accessible class loaded; Accessibility will be used.");
            }
            else {
                System.out.println("PlayerContext.isAccessibleAvailable(): Accessible class could not be loaded; Accessibility will NOT be used.");
            }
        }
    }

    private String extractQueryParam(final String theUrl, final String theParamName) {
        String result = null;
        // Without "?" the whole string is searched, which lets a bare search string be passed.
        int qPos = theUrl.indexOf("?");
        String queryStr = null;
        if (qPos >= 0) {
            queryStr = theUrl.substring(qPos + 1);
        }
        else {
            queryStr = theUrl;
        }
        if (queryStr != null && queryStr.length() > 0) {
            queryStr = SkinUtil.urlDecode(queryStr);
            // Only the query is uppercased for the search, so callers pass uppercase names ending
            // in "=", while the value is cut from the decoded original-case text.
            // "…?courseinfo=ci/x.properties&a=1" with "COURSEINFO=" gives "ci/x.properties".
            qPos = queryStr.toUpperCase(Locale.ENGLISH).indexOf(theParamName);
            if (qPos >= 0) {
                queryStr = queryStr.substring(qPos + theParamName.length());
                // A name at the very end ("COURSEINFO=") gives null, while "COURSEINFO=&x=1" gives
                // the empty string.
                if (queryStr.length() > 0) {
                    int amp = queryStr.indexOf("&");
                    if (amp >= 0) {
                        result = queryStr.substring(0, amp);
                    }
                    else {
                        result = queryStr;
                    }
                }
            }
        }
        return result;
    }

    public void loadFontProperties(final String locDir) {
        try {
            InputStream is = null;
            // The locale is uppercased here and lowercased again below, so "fr" and "FR" both name
            // "font_fr.properties".
            final String locale = CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").toUpperCase(Locale.ENGLISH);
            String defaultFontProp = "font.properties";
            String platformFontProp = "";
            String localeFontProp = "font.properties";
            // On Linux both the platform file and the base for the locale file become
            // font_ux.properties, giving names such as "font_ux_fr.properties".
            if (System.getProperty("os.name").toUpperCase().indexOf("LINUX") != -1) {
                platformFontProp = "font_ux.properties";
                localeFontProp = "font_ux.properties";
            }
            if (!locale.toLowerCase().equals("en")) {
                final int pos = localeFontProp.indexOf(".");
                if (pos != -1) {
                    localeFontProp = String.valueOf(localeFontProp.substring(0, pos)) + "_" + locale.toLowerCase() + localeFontProp.substring(pos);
                }
            }
            else {
                // English needs no locale-specific font file.
                localeFontProp = "";
            }
            try {
                // Only the first file found is loaded, in the order locale file, platform file,
                // plain font.properties, and each optional file must be listed in the override
                // manifest. hasOverrideProperty needs overrideProps, so before
                // loadDefaultProperties it throws NullPointerException, which the handler below
                // turns into the plain font.properties load.
                if (localeFontProp.length() > 0 && this.hasOverrideProperty(localeFontProp)) {
                    if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                        System.out.println("loading " + localeFontProp);
                    }
                    is = this.openResourceStream(locDir, localeFontProp, true);
                }
                if (is == null && platformFontProp.length() > 0 && this.hasOverrideProperty(platformFontProp)) {
                    if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                        System.out.println("loading " + platformFontProp);
                    }
                    is = this.openResourceStream(locDir, platformFontProp, true);
                }
                if (is == null) {
                    if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                        System.out.println("loading " + defaultFontProp);
                    }
                    is = this.openResourceStream(locDir, defaultFontProp, true);
                }
                if (is != null) {
                    // The chosen file is loaded into the shared strings store, so this must run
                    // after the store exists.
                    PlayerContext.strings.load(is);
                    is.close();
                }
            }
            catch (Exception e) {
                if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                    System.out.println("loading font.properties");
                }
                // Recovery path: any failure above falls back to the plain font.properties from
                // the same directory.
                final InputStream fallbackIs = this.openResourceStream(locDir, "font.properties", true);
                if (fallbackIs != null) {
                    PlayerContext.strings.load(fallbackIs);
                    fallbackIs.close();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadDefaultFonts() {
        // The empty directory reads font files from the archive root or the code base itself.
        this.loadFontProperties("");
    }

    static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // Converts the checked ClassNotFoundException into NoClassDefFoundError, so callers
            // such as createHtmlLabel need no checked handler.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    protected abstract void onLoadTimeout();

    protected void onPrepare() {
    }

    protected void applyCcaBusFlags() {
        boolean isChallenge = false;
        boolean isImpact = false;
        final String docName = this.getParameter("searchString");
        if (docName != null) {
            String infoQuery = SkinUtil.urlDecode(docName);
            infoQuery = SkinUtil.urlDecode(infoQuery);
            // Both flags are recomputed from the twice-decoded search string on every call.
            final String isBC = SkinUtil.getQueryParam(infoQuery, "isBC");
            if (isBC != null && isBC.equalsIgnoreCase("true")) {
                isChallenge = true;
            }
            final String isBI = SkinUtil.getQueryParam(infoQuery, "isBI");
            if (isBI != null && isBI.equalsIgnoreCase("true")) {
                isImpact = true;
            }
        }
        // Both settings are always written, so an absent or non-"true" parameter resets the flag
        // to "false".
        CourseSettings.getInstance().put("IS_CCA_BUS_CHALL", (isChallenge) ? "true" : "false");
        CourseSettings.getInstance().put("IS_CCA_BUS_IMPACT", (isImpact) ? "true" : "false");
    }

    protected void applyCcaAssessmentFlags() {
        boolean isAssessment = false;
        boolean isTestPrep = false;
        final String docName = this.getParameter("searchString");
        if (docName != null) {
            String infoQuery = SkinUtil.urlDecode(docName);
            infoQuery = SkinUtil.urlDecode(infoQuery);
            final String isAssessmentOnly = SkinUtil.getQueryParam(infoQuery, "isAssessmentOnly");
            if (isAssessmentOnly != null && isAssessmentOnly.equalsIgnoreCase("true")) {
                isAssessment = true;
            }
            final String isTestPrepParam = SkinUtil.getQueryParam(infoQuery, "isTestPrep");
            if (isTestPrepParam != null && isTestPrepParam.equalsIgnoreCase("true")) {
                isTestPrep = true;
            }
        }
        // As with the business flags, both settings are always rewritten; only a case-insensitive
        // "true" sets either.
        CourseSettings.getInstance().put("IS_CCA_ASSESSMENT_ONLY", (isAssessment) ? "true" : "false");
        CourseSettings.getInstance().put("IS_CCA_TESTPREP", (isTestPrep) ? "true" : "false");
    }

    public boolean isEmbeddedFrame() {
        boolean isEmbedded = false;
        final String param = this.getParameter("embeddedFrame");
        if (param != null && param.equalsIgnoreCase("true")) {
            isEmbedded = true;
        }
        return isEmbedded;
    }

    protected void applyEmbeddedSettings() {
        if (this.isEmbeddedFrame()) {
            // Embedded launches turn the 10×7 mode off. initPlayer runs this last, so the value
            // overrides any loaded configuration.
            CourseSettings.getInstance().put("CCA_ALLOW_10X7_MODE", "false");
        }
    }

    protected boolean checkDialogueLaunch() {
        boolean isDialogue = false;
        final String docName = this.getParameter("searchString");
        if (docName != null) {
            String infoQuery = SkinUtil.urlDecode(docName);
            infoQuery = SkinUtil.urlDecode(infoQuery);
            // Lowercasing makes the test case-insensitive; the decoded query is searched for the
            // text "dialogue=2" anywhere.
            infoQuery = infoQuery.toLowerCase();
            if (infoQuery.indexOf("dialogue=2") > -1) {
                isDialogue = true;
            }
        }
        // The flag is always written; initPlayer calls onPrepare only when this returns true.
        CourseSettings.getInstance().put("IS_CCA_DIALOGUE_LAUNCH", (isDialogue) ? "true" : "false");
        return isDialogue;
    }

    private void startDocLoader() {
        // The loader is bound to this context. Its thread runs in its own group at priority 9, one
        // below Thread.MAX_PRIORITY. Both references are static, so a second construction replaces
        // them.
        PlayerContext.docLoader = new DocumentLoader(this);
        (PlayerContext.docLoaderThread = new Thread(new ThreadGroup("DocLoader"), PlayerContext.docLoader)).setPriority(9);
        PlayerContext.docLoaderThread.start();
        // Blocks the constructor until the loader is ready, so loadInFrame can be used as soon as
        // construction returns.
        PlayerContext.docLoader.awaitReady();
    }

    public void saveStats() {
        if (PlayerContext.statsFileName != null) {
            // Writes only when a target name was set; the second argument is always true here.
            CourseStatsWriter.write(PlayerContext.statsFileName, true);
        }
    }

    protected void loadPlayerValues(final String directory, final String platformName, final String extension) {
        try {
            // The extension picks the platform file, so "_ux" gives "PlayerValues_ux.properties";
            // it is read from the archive root or code base whatever directory is.
            final String PlayerValuesFile = "PlayerValues" + extension + ".properties";
            if (this.hasOverrideProperty(PlayerValuesFile)) {
                final InputStream platformIs = this.openResourceStream("", PlayerValuesFile, true);
                if (platformIs != null) {
                    PlayerContext.strings.load(platformIs);
                    platformIs.close();
                }
            }
            // The localized platform file, such as "PlayerValues_ux_fr.properties", comes from
            // directory and only when the manifest lists it. For English localizeName returns the
            // same name, and the step is skipped.
            final String localizedPlayerValues = this.localizeName(PlayerValuesFile);
            if (!localizedPlayerValues.equals(PlayerValuesFile) && this.hasOverrideProperty(localizedPlayerValues)) {
                final InputStream locIs = this.openResourceStream(directory, localizedPlayerValues, true);
                if (locIs != null) {
                    if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                        System.out.println("Loading " + platformName + " locale specific properties: " + localizedPlayerValues);
                    }
                    PlayerContext.strings.load(locIs);
                    locIs.close();
                }
                else {
                    System.out.println("No " + platformName + " locale specific properties: " + localizedPlayerValues);
                }
            }
        }
        catch (Exception ex) {
            System.out.println("Unable to load " + platformName + " OS resources from: " + directory);
            if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                ex.printStackTrace();
            }
        }
    }

    protected void loadPlayerValues(final String directory, final boolean isDocBase) {
        try {
            InputStream is = null;
            // With isDocBase true the base file is read from the code base plus directory, such as
            // a skin directory, through UrlConnector2; otherwise it comes from the archive root.
            if (isDocBase) {
                final URL docUrl = new URL(this.getCodeBase(), String.valueOf(directory) + "PlayerValues.properties");
                try {
                    is = SecurityManager.openDataInputStream(UrlConnector2.getInstance().openConnection(docUrl, true));
                }
                catch (Exception ex) {
                    is = null;
                }
            }
            else {
                is = this.openResourceStream("", "PlayerValues.properties", true);
            }
            if (is != null) {
                PlayerContext.strings.load(is);
                is.close();
            }
            // The locale variant, such as "PlayerValues_fr.properties", is loaded after the base
            // file and only when the override manifest lists it.
            final String localizedPlayerValues = this.localizeName("PlayerValues.properties");
            if (!localizedPlayerValues.equals("PlayerValues.properties") && this.hasOverrideProperty(localizedPlayerValues)) {
                final InputStream locIs = this.openResourceStream(directory, localizedPlayerValues, true);
                if (locIs != null) {
                    if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                        System.out.println("Loading locale specific properties: " + localizedPlayerValues);
                    }
                    PlayerContext.strings.load(locIs);
                    locIs.close();
                }
                else {
                    System.out.println("No locale specific properties: " + localizedPlayerValues);
                }
            }
            // Linux is matched by exact name, ignoring case; Mac by the substring "mac" in the
            // lowercased name. Other systems get no platform overlay.
            if (System.getProperty("os.name").equalsIgnoreCase("Linux")) {
                this.loadPlayerValues(directory, "Linux", "_ux");
            }
            else if (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1) {
                this.loadPlayerValues(directory, "Mac", "_mc");
            }
        }
        catch (Exception ex) {
            System.out.println("Unable to load resources from: " + directory);
            if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                ex.printStackTrace();
            }
            // Any failure drops the whole store, after which every lookup through lookupProperty
            // returns null.
            PlayerContext.strings = null;
        }
    }

    protected void loadPlayerStrings(final String directory, final boolean isDocBase) {
        try {
            InputStream is = null;
            // Skin copies are read only when the skin manifest allows the file. With no skin
            // manifest (skinOverrides null) every file is allowed, and a listed file is fetched
            // from code base plus directory. A disallowed file loads nothing from the skin.
            if (isDocBase && this.hasSkinOverride("PlayerStrings.properties")) {
                final URL docUrl = new URL(this.getCodeBase(), String.valueOf(directory) + "PlayerStrings.properties");
                try {
                    is = SecurityManager.openDataInputStream(UrlConnector2.getInstance().openConnection(docUrl, true));
                }
                catch (Exception ex) {
                    is = null;
                }
                if (is != null) {
                    PlayerContext.strings.load(is);
                    is.close();
                }
            }
            else if (!isDocBase) {
                is = this.openResourceStream(directory, "PlayerStrings.properties", true);
                // Non-skin strings come through openResourceStream, the archive first and then the
                // code base.
                if (is != null) {
                    PlayerContext.strings.load(is);
                    is.close();
                }
            }
            // The 508 string overlay applies only to the "en/" directory in 508 mode, and is
            // loaded after the base strings.
            if (CourseSettings.getInstance().isFlagSet("SECTION_508_MODE") && directory.equals("en/")) {
                is = this.openResourceStream(directory, "PlayerStrings508.properties", true);
                if (is != null) {
                    PlayerContext.strings.load(is);
                    is.close();
                }
            }
        }
        catch (Exception ex) {
            System.out.println("Unable to load resources from: " + directory);
            if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                ex.printStackTrace();
            }
            PlayerContext.strings = null;
        }
    }

    protected void loadStrings(final String directory, final boolean isDocBase) {
        // Strings load before values, and both go into the shared store in that order.
        this.loadPlayerStrings(directory, isDocBase);
        this.loadPlayerValues(directory, isDocBase);
    }

    protected void loadStringsLocal(final String directory) {
        // Local loading reads from the archive or code base rather than a skin directory.
        this.loadStrings(directory, false);
    }

    protected void setAssetAccess(final String path) {
        try {
            if (path.charAt(0) == '/') {
                this.assetBase = new URL(this.getCodeBase().getProtocol(), this.getCodeBase().getHost(), this.getCodeBase().getPort(), path);
            }
            else {
                this.assetBase = new URL(this.getCodeBase(), path);
            }
        }
        catch (MalformedURLException e) {
            System.out.println("Exception in setAssetAccessFromSkin: " + e.toString());
        }
        // An existing skin loader is only rebased; otherwise the current loader is wrapped, so
        // repeated calls do not stack wrappers.
        if (this.imageSource instanceof SkinImageLoader) {
            ((SkinImageLoader) this.imageSource).setBasePath(path);
        }
        else {
            this.imageSource = new SkinImageLoader(path, this.imageSource);
        }
    }

    private boolean loadCourseInfo(String courseInfoUrl) {
        // A further successful load replaces preCourseInfo; the message only reports that an
        // earlier result existed.
        if (this.preCourseInfo != null) {
            System.out.println("loadCourseInfo: ssPropsPreCourseInfo != null");
        }
        InputStream infoStream = null;
        try {
            if (!courseInfoUrl.toLowerCase().startsWith("http:") && !courseInfoUrl.toLowerCase().startsWith("file:") && !courseInfoUrl.toLowerCase().startsWith("https:")) {
                if (!courseInfoUrl.startsWith("/")) {
                    courseInfoUrl = "/" + courseInfoUrl;
                }
                courseInfoUrl = String.valueOf(this.getDocBase().getProtocol()) + "://" + this.getDocBase().getHost() + courseInfoUrl;
            }
            infoStream = SecurityManager.openBufferedUrl(courseInfoUrl);
            // A null stream counts as not found, so initCourseInfo moves on to its next candidate.
            if (infoStream == null) {
                return false;
            }
            final Properties temp = new Properties();
            temp.load(infoStream);
            infoStream.close();
            // The course info overlays the global settings, and the returned properties are kept
            // in preCourseInfo.
            this.preCourseInfo = SkinUtil.overrideProperties(CourseSettings.getInstance(), temp, CourseSettings.getInstance().isFlagSet("DEBUG"), courseInfoUrl);
            // getSkinPath runs only after the overlay, so a PlayerSkinToWear named in the course
            // info takes effect for assets and skin strings.
            final String sp = this.getSkinPath();
            if (!sp.equals("")) {
                this.setAssetAccess(sp);
                this.loadStrings(sp, true);
            }
            // True tells initCourseInfo to stop its candidate search.
            return true;
        }
        catch (Exception e) {
            if (infoStream != null) {
                try {
                    infoStream.close();
                }
                catch (Exception ex) {}
            }
            if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                System.out.println("PlayerContext.loadCourseInfo(): " + courseInfoUrl + " not found");
            }
            return false;
        }
    }

    protected String getCourseInfoDir() {
        final String codeBaseStr = this.getCodeBase().toString().replace('\\', '/');
        final String codeBaseStr2 = codeBaseStr.substring(0, codeBaseStr.length() - 1);
        String courseInfoDir = codeBaseStr2.substring(0, codeBaseStr2.lastIndexOf("/") + 1);
        if (this.isScpCourse()) {
            final String scpCodeBaseStr2 = courseInfoDir.substring(0, courseInfoDir.length() - 1);
            courseInfoDir = scpCodeBaseStr2.substring(0, scpCodeBaseStr2.lastIndexOf("/") + 1);
        }
        return String.valueOf(courseInfoDir) + "CourseInfo/";
    }

    public String resolveResultsUrl(final String defUrl) {
        String resultsUrl = defUrl;
        final String relay = CourseSettings.getInstance().getProperty("LMS_RESULTS_RELAY");
        if (!this.isOffline() && relay != null && !relay.equals("")) {
            final String htmlHost = this.getDocBase().getHost();
            final String protocol = this.getDocBase().getProtocol();
            resultsUrl = String.valueOf(protocol) + "://" + htmlHost + relay;
        }
        return resultsUrl;
    }

    public String fetchAiccSessionId() {
        try {
            final String docName = this.getParameter("searchString");
            // The search string is encoded and resolved against the document base, then decoded
            // twice before AICC_SID is taken. A missing searchString throws here, is printed, and
            // the previous value of the static is returned.
            final String docEnc = URLEncoder.encode(docName);
            final URL docUrl = new URL(this.getDocBase(), docEnc);
            String infoQuery = docUrl.toString();
            infoQuery = SkinUtil.urlDecode(infoQuery);
            infoQuery = SkinUtil.urlDecode(infoQuery);
            PlayerContext.aiccSessionId = SkinUtil.getQueryParam(infoQuery, "AICC_SID");
            if (PlayerContext.aiccSessionId != null && !CourseSettings.getInstance().isCcaLaunch() && !CourseSettings.getInstance().isE3Launch()) {
                final String launchData = SkinUtil.getQueryParam(infoQuery, "CBTLAUNCH");
                if (launchData != null && launchData.length() != 0) {
                    // For non-CCA, non-E3 launches with CBTLAUNCH data and this LMS vendor, the
                    // launch data joins the id after one "-": "S1" with "c1" gives "S1-c1", and
                    // "S1-" also gives "S1-c1".
                    if (CourseSettings.getInstance().isLmsVendor("ZENVINOR")) {
                        if (!PlayerContext.aiccSessionId.endsWith("-")) {
                            PlayerContext.aiccSessionId = String.valueOf(PlayerContext.aiccSessionId) + "-";
                        }
                        PlayerContext.aiccSessionId = String.valueOf(PlayerContext.aiccSessionId) + launchData;
                    }
                }
            }
        }
        catch (Exception ex) {
            System.out.println("Exception initializing AICC session ID");
            ex.printStackTrace();
        }
        return PlayerContext.aiccSessionId;
    }

    public String getAiccSessionId() {
        // Null and "" both trigger a fetch; a fetch that finds no AICC_SID leaves null, so later
        // calls fetch again.
        if (PlayerContext.aiccSessionId == null || PlayerContext.aiccSessionId.equals("")) {
            this.fetchAiccSessionId();
        }
        return PlayerContext.aiccSessionId;
    }

    public boolean isResultsAllowed() {
        boolean result = true;
        // The checks run only when RESULTS_DISABLED is not set; with that flag set the result
        // stays true. Otherwise the SCORM API, or an AICC_SID anywhere in the decoded query
        // (case-insensitive), gives false.
        if (!CourseSettings.getInstance().isFlagSet("RESULTS_DISABLED")) {
            if (CourseSettings.getInstance().isFlagSet("USE_SCORM_API")) {
                result = false;
            }
            else {
                final String docName = this.getParameter("searchString");
                if (docName != null) {
                    String infoQuery = SkinUtil.urlDecode(docName);
                    infoQuery = SkinUtil.urlDecode(infoQuery);
                    if (infoQuery.toUpperCase(Locale.ENGLISH).indexOf("AICC_SID") != -1) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    public boolean shouldSearchCourseInfo() {
        boolean result = false;
        // Offline launches and launches that allow results always search; others search only if
        // ENABLE_DEFAULT_COURSEINFO_SEARCH is set, with a default of false.
        if (this.isOffline() || this.isResultsAllowed()) {
            result = true;
        }
        else {
            result = CourseSettings.getInstance().getBooleanProperty("ENABLE_DEFAULT_COURSEINFO_SEARCH", false);
        }
        return result;
    }

    protected void loadDynamicSkin(final URL docBase, final String docName) {
        try {
            final String sessionId = this.getAiccSessionId();
            // The skin URL is taken from the document base query first and from the search string
            // only when the base has none.
            String skinUrlStr = this.extractQueryParam(docBase.toString(), "DYNAMIC_SKIN_URL=");
            if (skinUrlStr == null) {
                skinUrlStr = this.extractQueryParam(docName, "DYNAMIC_SKIN_URL=");
            }
            if (skinUrlStr != null) {
                final String htmlUrl = this.resolveResultsUrl(skinUrlStr);
                String aiccUrlStr = "";
                // When resolveResultsUrl switched to a relay, the skin URL and command travel as
                // parameters to the relay: "aicc_url=<skin>&cmd=getSkin&sessionid=<id>". Otherwise
                // the command is appended straight to the skin URL as
                // "?cmd=getSkin&sessionid=<id>".
                if (!htmlUrl.equalsIgnoreCase(skinUrlStr)) {
                    aiccUrlStr = "aicc_url=" + skinUrlStr + "&cmd=getSkin&sessionid=" + sessionId;
                }
                else {
                    aiccUrlStr = String.valueOf(skinUrlStr) + "?cmd=getSkin&sessionid=" + sessionId;
                }
                Properties temp = null;
                if (this.skinsReadInJs) {
                    // In parameter mode, pre-supplied dynamic skin text is used when present; the
                    // network fetch runs only when it is empty.
                    if (this.dynamicSkinProps == null || this.dynamicSkinProps.equals("")) {
                        temp = SkinUtil.loadSkinProperties(htmlUrl, aiccUrlStr, this.isOffline(), CourseSettings.getInstance().getIntPropertyWithDefault("RETRY_COUNT", 1));
                    }
                    else {
                        final ByteArrayInputStream bais = new ByteArrayInputStream(this.dynamicSkinProps.getBytes());
                        temp = new Properties();
                        temp.load(bais);
                        bais.close();
                    }
                }
                else {
                    temp = SkinUtil.loadSkinProperties(htmlUrl, aiccUrlStr, this.isOffline(), CourseSettings.getInstance().getIntPropertyWithDefault("RETRY_COUNT", 1));
                }
                // PROPERTIES_READ_FROM names the source for the overlay's debug output.
                final String urlLoadedFrom = temp.getProperty("PROPERTIES_READ_FROM");
                // The subclass sees the skin properties through applyProperties before they are
                // merged into the global settings.
                this.applyProperties(temp);
                SkinUtil.overrideProperties(CourseSettings.getInstance(), temp, CourseSettings.getInstance().isFlagSet("DEBUG"), urlLoadedFrom);
                // For launches other than CCA, E3 or this LMS vendor, the session id is fetched
                // again after the skin settings are merged.
                if (!CourseSettings.getInstance().isCcaLaunch() && !CourseSettings.getInstance().isE3Launch() && !CourseSettings.getInstance().isLmsVendor("ZENVINOR")) {
                    this.fetchAiccSessionId();
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace(System.out);
        }
    }

    protected void initCourseInfo(final URL docBase, final String docName) {
        try {
            if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                System.out.println("PlayerContext.initCourseInfo(): docBase = " + docBase.toString());
                System.out.println("PlayerContext.initCourseInfo(): srch   = " + docName);
            }
            // In parameter mode, course info comes only from the staticSkinProps text and no URL
            // is tried.
            if (this.skinsReadInJs) {
                this.initCourseInfoFromJs();
            }
            else {
                String courseInfoStr = this.extractQueryParam(docBase.toString(), "COURSEINFO=");
                if (courseInfoStr == null) {
                    courseInfoStr = this.extractQueryParam(docName, "COURSEINFO=");
                }
                if (courseInfoStr != null) {
                    // A COURSEINFO value ending in ".properties" is loaded directly; anything else
                    // is treated as a directory and given a trailing "/".
                    if (courseInfoStr.endsWith(".properties")) {
                        this.loadCourseInfo(courseInfoStr);
                    }
                    else {
                        if (!courseInfoStr.endsWith("/")) {
                            courseInfoStr = String.valueOf(courseInfoStr) + "/";
                        }
                        // Directory candidates are tried in order. With COURSEINFO=ci,
                        // courseInfoBase "crs1" and e3Lang "fr" they are "ci/crs1.properties",
                        // then (E3 only) "ci/crs1_fr.properties", then "ci/courseinfo.properties".
                        if (!this.loadCourseInfo(String.valueOf(courseInfoStr) + this.courseInfoBase + ".properties")) {
                            if (CourseSettings.getInstance().isE3Launch()) {
                                if (!this.loadCourseInfo(String.valueOf(courseInfoStr) + this.courseInfoBase + "_" + this.getParameter("e3Lang") + ".properties")) {
                                    this.loadCourseInfo(String.valueOf(courseInfoStr) + "courseinfo.properties");
                                }
                            }
                            else {
                                this.loadCourseInfo(String.valueOf(courseInfoStr) + "courseinfo.properties");
                            }
                        }
                    }
                }
                else if (this.shouldSearchCourseInfo()) {
                    // With no COURSEINFO parameter, the same candidate order runs in the directory
                    // from getCourseInfoDir, provided shouldSearchCourseInfo allows it.
                    final String codeBase = this.getCourseInfoDir();
                    if (!this.loadCourseInfo(String.valueOf(codeBase) + this.courseInfoBase + ".properties")) {
                        if (CourseSettings.getInstance().isE3Launch()) {
                            if (!this.loadCourseInfo(String.valueOf(codeBase) + this.courseInfoBase + "_" + this.getParameter("e3Lang") + ".properties")) {
                                this.loadCourseInfo(String.valueOf(codeBase) + "courseinfo.properties");
                            }
                        }
                        else {
                            this.loadCourseInfo(String.valueOf(codeBase) + "courseinfo.properties");
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    protected void initQuerySkinInfo() {
        if (this.skinsReadInJs) {
            try {
                // Query skin text is applied only in parameter mode and only when non-empty;
                // initPlayer runs it after course info, so its values take precedence.
                if (this.querySkinProps != null && !this.querySkinProps.equals("")) {
                    final ByteArrayInputStream bais = new ByteArrayInputStream(this.querySkinProps.getBytes());
                    final Properties temp = new Properties();
                    temp.load(bais);
                    bais.close();
                    final String urlLoadedFrom = temp.getProperty("PROPERTIES_READ_FROM");
                    SkinUtil.overrideProperties(CourseSettings.getInstance(), temp, CourseSettings.getInstance().isFlagSet("DEBUG"), urlLoadedFrom);
                }
            }
            catch (Exception e) {
                if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                    System.out.println("PlayerContext.initQuerySkinInfo: exception parsing query skin");
                }
            }
        }
    }

    protected void initCourseInfoFromJs() {
        try {
            // Mirrors loadCourseInfo, but the properties come from staticSkinProps text instead of
            // a URL, and the same skin path and string loading follows.
            if (this.staticSkinProps != null && !this.staticSkinProps.equals("")) {
                final ByteArrayInputStream bais = new ByteArrayInputStream(this.staticSkinProps.getBytes());
                final Properties temp = new Properties();
                temp.load(bais);
                bais.close();
                final String urlLoadedFrom = temp.getProperty("PROPERTIES_READ_FROM");
                this.preCourseInfo = SkinUtil.overrideProperties(CourseSettings.getInstance(), temp, CourseSettings.getInstance().isFlagSet("DEBUG"), urlLoadedFrom);
                final String sp = this.getSkinPath();
                if (!sp.equals("")) {
                    this.setAssetAccess(sp);
                    this.loadStrings(sp, true);
                }
            }
        }
        catch (Exception e) {
            if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                System.out.println("PlayerContext.initCourseInfoFromJs: exception reading static skin");
            }
        }
    }

    protected void loadProperties(final CourseSettings settings, String fileName) {
        URL ppURL = null;
        try {
            // Files are read from the locale directory, so "PagePlayer_fr.properties" with locale
            // "fr" is fetched as "fr/PagePlayer_fr.properties".
            if (this.locale != null && !this.locale.equals("")) {
                fileName = String.valueOf(this.locale) + "/" + fileName;
            }
            ppURL = new URL(this.getCodeBase(), fileName);
            final InputStream is = SecurityManager.openUrlStream(ppURL);
            if (is != null) {
                settings.load(is);
                if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                    System.out.println("Loading locale specific properties: " + fileName);
                    this.logPropertiesUrl(ppURL);
                }
                is.close();
            }
        }
        catch (MissingResourceException e) {
            e.printStackTrace();
            System.out.println("Missing resource when creating ppURL.");
        }
        catch (IOException e2) {
            System.out.println("Unable to load/find properties file: " + fileName);
            if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                e2.printStackTrace();
            }
        }
    }

    protected void logPropertiesUrl(final URL url) {
        this.logPropertiesLoaded(url.toString());
    }

    protected void logPropertiesLoaded(final String urlStr) {
        // Prints the source and all merged settings, sorted, only in DEBUG mode.
        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("Properties loaded from: " + urlStr);
            SkinUtil.printPropertiesSorted(CourseSettings.getInstance());
        }
    }

    protected void loadDefaultProperties() {
        String pageHtmlPath = "";
        try {
            if (this.locale != null && !this.locale.equals("")) {
                pageHtmlPath = String.valueOf(this.locale) + "/";
            }
            final CourseSettings p = CourseSettings.getInstance();
            // Built-in defaults go in first, so PagePlayer.properties and its locale variant
            // loaded next can override them. With locale "fr", EXIT_HTML becomes
            // "fr/assets/exit.htm".
            p.put("EXIT_BASE", "codebase");
            p.put("EXIT_HTML", String.valueOf(pageHtmlPath) + "assets/exit.htm");
            p.put("EXIT_NP_HTML", "assets/exitnp.htm");
            p.put("CLOSE_SUM_HTML", "assets/exitsum.htm");
            p.put("SET_RESULTS", "output/html/saveres.htm");
            p.put("GET_RESULTS", "output/html/readres.htm");
            p.put("SCORES_TEMPLATE_HTML", String.valueOf(pageHtmlPath) + "assets/scores.htm");
            // In parameter mode the defaults come from the decoded defaultProps text; otherwise
            // PagePlayer.properties is read from the code base, and a failure there aborts the
            // rest of this method.
            if (this.skinsReadInJs) {
                if (this.defaultProps != null && !this.defaultProps.equals("")) {
                    final ByteArrayInputStream bais = new ByteArrayInputStream(this.defaultProps.getBytes());
                    p.load(bais);
                    bais.close();
                    this.logPropertiesLoaded(p.getProperty("PROPERTIES_READ_FROM"));
                }
            }
            else {
                final URL ppURL = new URL(this.getCodeBase(), "PagePlayer.properties");
                final InputStream is = SecurityManager.openDataInputStream(UrlConnector2.getInstance().openConnection(ppURL, true));
                p.load(is);
                is.close();
                this.logPropertiesUrl(ppURL);
            }
            final String localizedPagePlayerProps = this.localizeName("PagePlayer.properties");
            // For English the localized name equals the base name, so no second file is read.
            if (!localizedPagePlayerProps.equals("PagePlayer.properties")) {
                this.loadProperties(p, localizedPagePlayerProps);
            }
            // The manifest lists which optional files exist; hasOverrideProperty reads it when
            // font and PlayerValues files are chosen.
            this.overrideProps = new Properties();
            try {
                // A missing manifest leaves overrideProps empty. A null stream fails in load and
                // lands in the same handler, so no optional file is then considered present.
                final InputStream is = this.openResourceStream("", "Override_prop.properties");
                this.overrideProps.load(is);
                is.close();
            }
            catch (Exception e) {
                System.out.println("No override properties manifest is available");
            }
            // A fresh store replaces any earlier one before the local strings are loaded, so
            // strings left from a previous initialization do not carry over.
            PlayerContext.strings = new PropertyStore();
            this.loadStringsLocal(pageHtmlPath);
        }
        catch (MissingResourceException e2) {
            e2.printStackTrace();
            System.out.println("Missing resource exception");
        }
        catch (Exception e3) {
            System.out.println("Unable to load one of the properties files");
            e3.printStackTrace();
        }
    }

    public void loadSkinOverrides() {
        if (this.skinPath != null) {
            this.skinOverrides = new Properties();
            try {
                // The skin manifest is read from code base plus skin path. Any failure sets
                // skinOverrides to null, which hasSkinOverride treats as allowing every file.
                final URL overrideURL = new URL(this.getCodeBase(), String.valueOf(this.skinPath) + "Override_prop.properties");
                final InputStream macis = SecurityManager.openDataInputStream(UrlConnector2.getInstance().openConnection(overrideURL, true));
                this.skinOverrides.load(macis);
                macis.close();
            }
            catch (Exception e) {
                System.out.println("No SKIN override properties manifest is available");
                this.skinOverrides = null;
            }
        }
    }

    public boolean hasSkinOverride(final String filename) {
        boolean result = false;
        // No skin manifest means every file is allowed; with a manifest only listed names pass,
        // and null or empty names give false.
        if (this.skinOverrides == null) {
            result = true;
        }
        else if (filename != null && !filename.equals("")) {
            if (this.skinOverrides.containsKey(filename)) {
                result = true;
            }
        }
        return result;
    }

    public boolean hasOverrideProperty(final String key) {
        boolean result = false;
        // Requires overrideProps, so calling this before loadDefaultProperties throws
        // NullPointerException for any non-empty key.
        if (key != null && !key.equals("") && this.overrideProps.containsKey(key)) {
            result = true;
        }
        return result;
    }

    protected void initPlayer(final URL docBase, final String docName) {
        // CCA launch flags are set first so later loading sees them.
        if (CourseSettings.getInstance().isCcaLaunch()) {
            this.applyCcaAssessmentFlags();
            this.applyCcaBusFlags();
        }
        // readSkinsFromJs must come first because loadDefaultProperties, initCourseInfo,
        // initQuerySkinInfo and loadDynamicSkin all branch on skinsReadInJs.
        this.readSkinsFromJs();
        this.loadDefaultProperties();
        if (this.checkDialogueLaunch()) {
            this.onPrepare();
        }
        // Configuration layers are applied in order: defaults, course info, query skin, dynamic
        // skin. A later layer overrides earlier values in CourseSettings.
        this.initCourseInfo(docBase, docName);
        this.initQuerySkinInfo();
        this.loadDynamicSkin(docBase, docName);
        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("FINAL merged properties:");
            SkinUtil.printPropertiesSorted(CourseSettings.getInstance());
        }
        // Embedded settings run after every load, so their value is final.
        this.applyEmbeddedSettings();
        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("codeBase = " + this.getCodeBase());
            System.out.println("docBase = " + this.getDocBase());
            System.out.println("assetBase = " + this.getAssetBase());
            if (!CourseSettings.getInstance().isCcaLaunch()) {
                if (CourseSettings.getInstance().isCcaCompletionModelForLegacy()) {
                    System.out.println("Using CCA Completion Model.");
                }
                else {
                    System.out.println("Using Legacy Completion Model.");
                }
            }
        }
    }

    protected void readSkinsFromJs() {
        final String temp = this.getParameter("readSkinsInJs");
        // Parameter mode is enabled only by readSkinsInJs "true" in any case. The four skin texts
        // are each URL-decoded twice, and missing static, query and dynamic texts become "".
        if (temp != null && temp.equalsIgnoreCase("true")) {
            this.skinsReadInJs = true;
            this.defaultProps = this.getParameter("defaultProps");
            this.defaultProps = SkinUtil.urlDecode(this.defaultProps);
            this.defaultProps = SkinUtil.urlDecode(this.defaultProps);
            this.staticSkinProps = this.getParameter("staticSkinProps");
            if (this.staticSkinProps == null) {
                this.staticSkinProps = "";
            }
            this.staticSkinProps = SkinUtil.urlDecode(this.staticSkinProps);
            this.staticSkinProps = SkinUtil.urlDecode(this.staticSkinProps);
            this.querySkinProps = this.getParameter("querySkinProps");
            if (this.querySkinProps == null) {
                this.querySkinProps = "";
            }
            this.querySkinProps = SkinUtil.urlDecode(this.querySkinProps);
            this.querySkinProps = SkinUtil.urlDecode(this.querySkinProps);
            this.dynamicSkinProps = this.getParameter("dynamicSkinProps");
            if (this.dynamicSkinProps == null) {
                this.dynamicSkinProps = "";
            }
            this.dynamicSkinProps = SkinUtil.urlDecode(this.dynamicSkinProps);
            this.dynamicSkinProps = SkinUtil.urlDecode(this.dynamicSkinProps);
        }
    }

    public String getLogoDescription() {
        String result = null;
        // Logo skins use the fixed description "Company Logo" instead of the localized
        // M_LogoGraphicDescription string.
        if (CourseSettings.getInstance().isFlagSet("IS_LOGO_SKIN")) {
            result = "Company Logo";
        }
        else {
            result = this.getResource("M_LogoGraphicDescription");
        }
        return result;
    }

    public String getLogoImageUrl() {
        String result = null;
        if (CourseSettings.getInstance().isFlagSet("IS_LOGO_SKIN")) {
            // Logo skins take the image from the skin file path; others from the code base's
            // "assets/img8x6/" directory.
            result = String.valueOf(this.getSkinFile()) + this.getResource("M_Logo_IMAGEON");
        }
        else {
            result = String.valueOf(getInstance().getCodeBase()) + "assets/img8x6/" + this.getResource("M_Logo_IMAGEON");
        }
        return result;
    }

    public String getSkinPath() {
        // Resolved lazily from PlayerSkinToWear. A missing property leaves the sentinel, which
        // returns "" and is retried on the next call, while an empty property becomes "" and
        // stays.
        if (this.skinPath.equals("Not Initialized")) {
            final boolean DEBUG = CourseSettings.getInstance().isFlagSet("DEBUG");
            this.skinPath = CourseSettings.getInstance().getProperty("PlayerSkinToWear", "Not Initialized");
            if (!this.skinPath.equals("")) {
                if (!this.skinPath.equals("Not Initialized")) {
                    this.skinPath = this.skinPath.replace('\\', '/');
                    // Normalization example: "..\skins\blue//" becomes "../skins/blue//"; an SCP
                    // course adds "../"; an alt player then drops three characters from a "../../"
                    // start; trailing slashes collapse to one. An SCP course without the alt
                    // player ends at "../../skins/blue/".
                    if (this.skinPath.startsWith("../") && this.isScpCourse()) {
                        this.skinPath = "../" + this.skinPath;
                    }
                    if (this.isAltPlayer() && this.skinPath.startsWith("../../")) {
                        this.skinPath = this.skinPath.substring(3);
                    }
                    while (this.skinPath.endsWith("/")) {
                        this.skinPath = this.skinPath.substring(0, this.skinPath.length() - 1);
                    }
                    this.skinPath = String.valueOf(this.skinPath) + "/";
                    if (DEBUG) {
                        System.out.println("PlayerContext.getSkinPath(): property PlayerSkinToWear = " + this.skinPath);
                    }
                    // The skin manifest is read once, when the path is first resolved.
                    this.loadSkinOverrides();
                }
            }
        }
        if (this.skinPath.equals("Not Initialized")) {
            return "";
        }
        return this.skinPath;
    }

    public String getSkinFile() {
        if (this.skinFile.equals("Not Initialized")) {
            try {
                final String skinPath = this.getSkinPath();
                if (skinPath != null && !skinPath.equals("")) {
                    this.skinFile = new URL(this.getCodeBase(), skinPath).getFile();
                }
                else {
                    this.skinFile = "";
                }
            }
            catch (Exception ex) {
                if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                    System.out.println("Exception determining skin path, using default");
                }
                this.skinFile = "";
            }
        }
        return this.skinFile;
    }

    public Applet getApplet() {
        return this.applet;
    }

    public void reset() {
        // Clears the static and instance state so a later launch starts fresh. The document loader
        // is stopped and dropped, and applet, strings, listeners and overrideProps become null, so
        // most methods fail until the context is set up again.
        PlayerContext.resultsPosted = false;
        this.skinFile = "Not Initialized";
        this.skinPath = "Not Initialized";
        this.mentoringUrl = "Not Initialized";
        PlayerContext.learnerName = "";
        PlayerContext.aiccSessionId = null;
        this.applet = null;
        PlayerContext.instance = null;
        PlayerContext.strings = null;
        this.courseInfoBase = "";
        PlayerContext.compactMode = false;
        PlayerContext.highContrast = false;
        if (PlayerContext.docLoader != null) {
            PlayerContext.docLoader.stop();
        }
        PlayerContext.docLoader = null;
        PlayerContext.docLoaderThread = null;
        this.preCourseInfo = null;
        if (this.reflectiveData != null) {
            this.reflectiveData.clear();
            this.reflectiveData = null;
        }
        this.skinOverrides = null;
        this.overrideProps = null;
        this.locales508 = null;
        this.listeners = null;
        this.skinsReadInJs = false;
        this.defaultProps = null;
        this.staticSkinProps = null;
        this.querySkinProps = null;
        this.dynamicSkinProps = null;
        PlayerContext.statsFileName = null;
    }

    public boolean isOffline() {
        return this.offline;
    }

    protected abstract String buildResourcePath(final String p0, final String p1);

    public boolean isSection508Locale(final String currentLocale) {
        boolean result = false;
        try {
            // The locale list is read from the code base once and cached. A failed read leaves
            // locales508Loaded false, so the next call retries.
            if (this.locales508 == null) {
                this.locales508 = new Properties();
            }
            if (!this.locales508Loaded) {
                final URL ppURL = new URL(this.getCodeBase(), "508_locales.properties");
                final InputStream macis = SecurityManager.openDataInputStream(UrlConnector2.getInstance().openConnection(ppURL, true));
                this.locales508.load(macis);
                macis.close();
                this.locales508Loaded = true;
            }
            // The match is against the property values, not the keys, of 508_locales.properties.
            if (this.locales508.containsValue(currentLocale)) {
                result = true;
            }
        }
        catch (Exception e) {
            System.out.println("508_locales.properties is not available");
        }
        return result;
    }

    public static boolean useLocalColors() {
        // High-contrast mode from CourseSettings is the single switch that routes the color
        // methods to the local high-contrast table.
        return CourseSettings.getInstance().isHighContrastMode();
    }

    public boolean supportsNavTour() {
        return false;
    }

    public String getHexColor(final String key) {
        int red;
        int green;
        int blue;
        // High contrast uses the resolved color. Otherwise the R/G/B triplet is checked first
        // (null if incomplete) and then read again as integers; Color(0, 51, 102) gives "003366".
        if (PlayerContext.useLocalColors() && this.getColor(key) != null) {
            final Color color = this.getColor(key);
            red = color.getRed();
            green = color.getGreen();
            blue = color.getBlue();
        }
        else {
            if (this.getColorFromResource(key) == null) {
                return null;
            }
            red = this.getInt("M_" + key + "_R");
            green = this.getInt("M_" + key + "_G");
            blue = this.getInt("M_" + key + "_B");
        }
        String redHex = Integer.toHexString(red);
        // Single-digit hex parts are padded, so 5 becomes "05" and every result has six lowercase
        // digits.
        if (redHex.length() == 1) {
            redHex = "0" + redHex;
        }
        String greenHex = Integer.toHexString(green);
        if (greenHex.length() == 1) {
            greenHex = "0" + greenHex;
        }
        String blueHex = Integer.toHexString(blue);
        if (blueHex.length() == 1) {
            blueHex = "0" + blueHex;
        }
        return String.valueOf(redHex) + greenHex + blueHex;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public boolean isAltPlayer() {
        // Only "true" in any case selects the alt player; getSkinPath uses it to shorten "../../"
        // paths.
        final String temp = this.getParameter("altPlayer");
        if (temp != null && temp.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public int getPageHtmlWidth() {
        int width = 0;
        try {
            // A missing parameter (parseInt(null)) or non-numeric text throws
            // NumberFormatException, which is caught, so the width is 0; getPageHtmlHeight below
            // behaves the same way.
            width = Integer.parseInt(this.getParameter("pageHtmlWidth"));
        }
        catch (NumberFormatException ex) {}
        return width;
    }

    public int getPageHtmlHeight() {
        int height = 0;
        try {
            height = Integer.parseInt(this.getParameter("pageHtmlHeight"));
        }
        catch (NumberFormatException ex) {}
        return height;
    }

    public int getScoreCount() {
        return this.scoreCount;
    }

    public int getSectionIndex() {
        return this.sectionIndex;
    }

    public void onEvent(final Object event) {
    }

    protected abstract void loadPage(final URL p0, final String p1);

    public abstract void showFinal();

    public abstract void onCancel();

    public Object getClientData() {
        return this.clientData;
    }

    public void setClientData(final Object clientData) {
        this.clientData = clientData;
    }

    public boolean handleKey(final KeyEvent ke) {
        return false;
    }

    public boolean canRestart() {
        return false;
    }

    public abstract LockUiTask createTask(final Runnable p0, final boolean p1);

    public RoundedPanel getItemFactory() {
        return null;
    }

    public abstract String getNavTitle();

    public String getLaunchUrl() {
        return null;
    }

    public abstract void onReset();

    public boolean getReviewMode() {
        return this.reviewMode;
    }

    public void setReviewMode(final boolean reviewMode) {
        this.reviewMode = reviewMode;
    }

    /**
     * Page resolved against the code base when references open through the custom popup.
     */
    protected static String referencesPage;
    /**
     * Base file name for course info candidates, such as "<base>.properties" or
     * "<base>_<lang>.properties"; reset sets it to "".
     */
    protected String courseInfoBase;
    protected String courseId;
    protected int scoreCount;
    protected int sectionIndex;
    protected String courseData;
    /**
     * Current image loader; starts as DefaultImageLoader and is wrapped or rebased by
     * setAssetAccess.
     */
    protected ImageLoader2 imageSource;
    protected int currentPage;
    protected String courseTitle;
    protected boolean closing;
    protected boolean exitOnFinish;
    protected String currentPageUrl;
    protected String optionsTitle;
    protected boolean pendingHtmlSet;
    protected String pendingHtml;
    protected String reportUrl;
    /**
     * Listeners switched by setListenersEnabled. reset sets this to null, which
     * removeFrameListener tolerates and addFrameListener does not.
     */
    protected Vector listeners;
    protected boolean ccaModel;
    protected URL assetBase;
    protected URL docBase;
    /**
     * Holds the "Not Initialized" sentinel until getMentoringUrl builds the URL, or "" after a
     * failed build.
     */
    protected String mentoringUrl;
    protected boolean dialogEnabled;
    /**
     * Manifest of optional files, from Override_prop.properties; null until loadDefaultProperties
     * runs.
     */
    public Properties overrideProps;
    protected static boolean highContrast;
    protected static boolean compactMode;
    /**
     * Returned by getInstance and used by buildMessagePanel and getLogoImageUrl. The only
     * assignment in this class is the null set by reset.
     */
    protected static PlayerContext instance;
    public boolean initialized;
    /**
     * Shared by the panel builders: createCompletionPanel and createExitPanel replace them, and
     * buildMessagePanel reads them for every label.
     */
    protected GridBagLayout gridLayout;
    protected GridBagConstraints gridConstraints;
    /**
     * Color key for dialog message text, "PlayerDialogMsg1" from both constructors, resolved with
     * the "||" fallback rules.
     */
    private String dialogMsgKey;
    private Thread loaderThread;
    /**
     * Skin manifest read by loadSkinOverrides. Null means no manifest, and hasSkinOverride then
     * allows every file.
     */
    public Properties skinOverrides;
    protected Hashtable reflectiveData;
    /**
     * Both start at the "Not Initialized" sentinel and are resolved lazily by getSkinPath and
     * getSkinFile; reset restores the sentinel.
     */
    protected String skinPath;
    protected String skinFile;
    /**
     * Properties returned by the course info overlay, set by loadCourseInfo or
     * initCourseInfoFromJs and cleared by reset.
     */
    Properties preCourseInfo;
    public static boolean resultsPosted = false;
    public static Properties sharedProperties;

    public Thread getLoaderThread() {
        return this.loaderThread;
    }

    public void setLoaderThread(final Thread loaderThread) {
        this.loaderThread = loaderThread;
    }

    public static PlayerContext getInstance() {
        return PlayerContext.instance;
    }

    public String getLocale() {
        String currentLocale = null;
        // Both null and "" report "en", matching the COURSE_LOCALE default set by the applet
        // constructor.
        if (this.locale == null || this.locale.equals("")) {
            currentLocale = "en";
        }
        else {
            currentLocale = this.locale;
        }
        return currentLocale;
    }

    // JLabel is loaded by reflection so that AWT-only runtimes fall back to a plain Label
    private Component createHtmlLabel(final String htmlMessage) {
        try {
            // Class.forName and newInstance need the Swing classes at run time; any failure lands
            // in the handler below.
            final Class labelClass = Class.forName("javax.swing.JLabel");
            final Object htmlLabel = labelClass.newInstance();
            // The signature lookup uses the cached String class. The one-element String array
            // serves as the Object[] argument list for invoke, passing the HTML text to setText.
            labelClass.getMethod("setText", (PlayerContext.stringClass == null) ? (PlayerContext.stringClass = loadClass("java.lang.String")) : PlayerContext.stringClass).invoke(htmlLabel, new String[] { htmlMessage });
            return (Component) htmlLabel;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Fallback label showing the HTML text, tags included, after the stack trace is
            // printed.
            return new Label(htmlMessage);
        }
    }

    static {
        // Class loading sets the shared state to its starting values; reset restores part of it,
        // such as learnerName and statsFileName, for a new launch.
        PlayerContext.compactMode = false;
        PlayerContext.highContrast = false;
        PlayerContext.defaultEnabled = true;
        PlayerContext.accessibleAvailable = false;
        PlayerContext.flashStarted = false;
        PlayerContext.scratchText = "";
        PlayerContext.sessionToken = "";
        PlayerContext.aiccSessionId = "";
        PlayerContext.learnerName = "";
        PlayerContext.docLoaderThread = null;
        PlayerContext.docLoader = null;
        PlayerContext.statsFileName = null;
    }

    public boolean isFlashStarted() {
        return PlayerContext.flashStarted;
    }

    public void markFlashStarted() {
        // These three methods change the static flag, so every instance sees the change.
        PlayerContext.flashStarted = true;
    }

    public void clearFlashStarted() {
        PlayerContext.flashStarted = false;
    }

    /**
     * Fires change events with this context as the source, for listeners added through
     * addChangeListener.
     */
    protected PropertyChangeSupport propertyChangeSupport;
    protected boolean firstFlashDone;
    private boolean reviewMode;
    public static DocumentLoader docLoader;
    public static Thread docLoaderThread;
    protected Object clientData;

    protected String dynamicSkinProps;
    protected String querySkinProps;
    protected String staticSkinProps;
    protected String defaultProps;
    protected boolean skinsReadInJs;

    public void removeChangeListener(final PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void addChangeListener(final PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void fireVideoModeChanged(final boolean newVal) {
        // The old value is always the opposite of the new one, so PropertyChangeSupport never
        // suppresses the event as unchanged and every call notifies listeners.
        this.propertyChangeSupport.firePropertyChange("VIDEO_MODE", new Boolean(!newVal), new Boolean(newVal));
    }

    protected final String pathSeparator = "/";
    protected final String notInitialized = "Not Initialized";
    protected boolean sessionActive;
    protected boolean ssoEnabled;
    protected boolean windowOpen;
    protected boolean scormMode;
    protected boolean aiccMode;
    // true for a launch that names a course locator (CBTLAUNCH=)
    protected boolean launchType;
    // set by the player's exit: a setup exit, or an exit waiting for the player to close
    public static boolean setupExit;
    public static boolean exitPending;
    /**
     * Chosen by the applet constructor from the locale; selects the single HTML label path in
     * buildMessagePanel.
     */
    private boolean localizedLayout;

    public boolean isFirstFlashDone() {
        return this.firstFlashDone;
    }

    public void markFirstFlashDone() {
        // Set once the first display finishes; waitForFlash polls this flag.
        this.firstFlashDone = true;
    }

    public void setFirstFlashDone(final boolean firstFlashDone2) {
        this.firstFlashDone = firstFlashDone2;
    }

    public void waitForFlash(final int sleepTime) {
        final boolean DEBUG = CourseSettings.getInstance().isFlagSet("DEBUG");
        // Polls at most eleven times: the sleep happens before the count check, so counts 10 down
        // to 0 each sleep once. With sleepTime 100 the wait ends after about 1.1 s even if the
        // flag is still false, and the caller gets no signal of which case occurred.
        int waitCount = 10;
        while (!this.isFirstFlashDone()) {
            try {
                if (DEBUG) {
                    System.out.println("thread [" + Thread.currentThread().getName() + "]......waiting for first flash display to complete......" + waitCount);
                }
                Thread.sleep(sleepTime);
            }
            catch (InterruptedException ex) {}
            if (waitCount <= 0) {
                break;
            }
            --waitCount;
        }
    }
}
