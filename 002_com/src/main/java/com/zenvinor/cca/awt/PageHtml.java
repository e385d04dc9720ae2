/*
 * Shows a course page by loading URLs into the player's hidden HTML frames instead of drawing it
 * in AWT. init reads the page and topic properties into the primary and 508 file paths and picks
 * the page's audio item. setVisible builds a start.htm URL that wraps the page file and carries
 * header and launch parameters, then loads it into the hidden page frame. Each paint calls
 * refreshDisplayState, which either loads display.htm once through showDisplayPage or runs
 * finishPage, depending on layout type, display mode and visibility. The flags displayed,
 * visibilityPending, loadingPage, assistiveFlagPending and pendingFlashLoad are shared by these
 * paths and decide which frame command each later call sends.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.NavigationRightPanel;
import com.zenvinor.cca.awt.item.AudioItem;
import com.zenvinor.cca.awt.item.AudioItem2;
import com.zenvinor.cca.awt.item.AudioItemSwf;
import com.zenvinor.cca.awt.item.AudioPlayItem;
import com.zenvinor.cca.awt.item.FlashAudioItem;
import com.zenvinor.cca.awt.item.ItemControl2;
import com.zenvinor.cca.awt.item.MediaItemBase;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.FrameLayoutUtil;
import com.zenvinor.shared.awt.NavigationAudioController;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.awt.ExtensionHelper;
import com.zenvinor.shared.awt.NavigationControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.AudioFileUtil;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DynamicClassHelper;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.StringUtil;
import com.zenvinor.shared.util.UrlConnector2;
import com.zenvinor.shared.util.VmInfo;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A page whose content is shown through the HTML frames of the player.
 */
public class PageHtml extends PageAwt
{
    // Holds instances of AudioItem2
    Vector cachedAudioItems;
    /**
     * Swf-based audio chosen by init: an AudioItemSwf or a FlashAudioItem, also stored as
     * audioItem. setVisible and resetPage only use it when mainAudioItem is null, and
     * stopAudioItem hides it.
     */
    ItemControl2 audioItem2;
    /**
     * Main audio for a page whose audioFilename does not end in ".swf". It takes precedence over
     * audioItem2 in setVisible and resetPage, and init makes it the page's audioItem.
     */
    AudioItem2 mainAudioItem;
    // The page's own properties (page type flags, topic path, audio cache), set by init
    CoursePropertySet itemControl;
    
    /**
     * Primary page path: topicPath plus the normalized htmlFilename, set by init or replaced by
     * setPageName.
     */
    private String htmlPath;
    /**
     * Joined to topicPath by init, which falls back to htmlFilename when htmlFilename508 is null
     * or empty; getPageUrl returns it only in screen-reader or no-animation mode for non-sim
     * pages.
     */
    private String html508Path;  // 508 version of htm page (if different than primary version)
    /**
     * Returned by toString; refreshed from getPageUrl by init and on every setVisible(true), and
     * cleared by freePageResources.
     */
    private String pageName;

    /**
     * Only read here by setStateAudioDurationItems. When true, closing the extension helper there
     * also hides the navigation index.
     */
    public boolean navigationSuspended;

    /**
     * Once set, later setVisible(true) calls return at once. Only setVisible(false) clears it, and
     * that call also refreshes the display state.
     */
    boolean visibilityPending = false;   // setVisible(true) called but not completed
    /**
     * True after showDisplayPage has loaded display.htm, which stops it loading again. finishPage
     * does its frame and audio cleanup only while this is set, then clears it.
     */
    boolean displayed;
    /**
     * Static, so every PageHtml instance waits on the same flag.
     */
    public static boolean urlCheckInProgress = false;   // checked by isUrlReachable()

    /**
     * Reenable the audio replay button and refresh it.
     */
    public void enableAndRefreshItem() {

        // Assumes the toolbar's play-audio button is an AudioPlayItem; a null button is skipped
        // below.
        AudioPlayItem i = (AudioPlayItem) com.zenvinor.cca.awt.NavBarController.getInstance().getToolbar().getPlayAudioButton();

        if (i != null) {
            i.setEnabled(true);
            // clippedPaint repaints just this item after it is enabled.
            i.clippedPaint();
        }
    }

    /**
     * After the superclass handles the items, turning them on also closes the extension helper if
     * it is open; the navigation index is hidden only when navigationSuspended is set.
     */
    public void setStateAudioDurationItems(boolean b) {

        super.setStateAudioDurationItems(b);

        if (b) {

            ExtensionHelper controller = ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper();

            if (controller.isOpen()) {
                controller.close();

                if (navigationSuspended)
                    getNavigationMgr().setIndexVisible(false);
            }
        }
    }

    /**
     * Except on flash lab pages, arms two one-shot flags: the next buildLaunchParams adds the
     * assistive parameter, and the next resetPage reloads the start URL through loadPendingFlash
     * instead of sending the audio restart page.
     */
    protected void prepareReturnPage() {

        super.prepareReturnPage();

        if (!isFlashLabPage()) {
            assistiveFlagPending = true;
            pendingFlashLoad = true;
        }
    }

    // Get method to allow the play button on the replay item to reference audio
    public Vector getCachedAudioItems() {
        // The caller gets the live Vector, not a copy; it is null after freePageResources.
        return cachedAudioItems;
    }

    /**
     * Layout type 0 with display mode 1 shows the display page if the page is visible and not yet
     * displayed. Any other mode finishes the page. Other layout types finish only a hidden page.
     * Since onVisibilityChanged(true) also checks isVisible, a page hidden between the two checks
     * is finished rather than shown.
     */
    public void refreshDisplayState() {

        if (FrameLayoutUtil.getLayoutType((Object) this) == 0) {

            if (((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCourseState().getDisplayMode() == 1) {

                if (isVisible() && !displayed)
                    onVisibilityChanged(true);
            }
            else {
                onVisibilityChanged(false);
            }
        }
        else {

            if (!isVisible())
                onVisibilityChanged(false);
        }
    }

    /**
     * Delegates to paint, so a full paint draws nothing either and only drives
     * refreshDisplayState.
     */
    public void paintAll(Graphics g) {
        paint(g);
    }

    public Rectangle getBounds() {
        // Keeps the superclass position and width but always reports a height of 100.
        Rectangle r = super.getBounds();

        r.height = 100;

        return r;
    }

    /**
     * Draws nothing; each repaint is the trigger that shows or finishes the HTML display. It is
     * skipped while BufferedContainer.suppressPaint is set.
     */
    public void paint(Graphics g) {

        if (BufferedContainer.suppressPaint)
            return;

        refreshDisplayState();
    }

    private String flashBasePath() {

        String basePath = "";

        String fileLocation = getRelativeFileLocation();

        if ((fileLocation == null) || (fileLocation.equals("")))
            basePath = ((CcaPlayerContext) PlayerContext.getInstance()).getOutputPath();
        else
            basePath = fileLocation + "/flash/";

        return basePath;
    }

    /**
     * Each name produces one AudioItem2 group in cachedAudioItems. A multi-part name is expanded
     * into all its parts. For example, if countParts reports 2 for "intro_1" and a part number is
     * found, the group "intro_" holds "intro_1" and "intro_2", and the following "intro_2" entry
     * is skipped.
     */
    public void loadAudioItems(Vector audiosToLoad) {

        String lastCompletedNode = "";
        String lastPrefix = "";
        int num = 0;

        for (int i = 0; i < audiosToLoad.size(); i++) {

            Vector voVector = new Vector();

            AudioItem2 audioGroup = new AudioItem2();

            String audioName = (String) audiosToLoad.elementAt(i);

            // countParts and getPartNumber decide whether the name is one part of a numbered set.
            // Both are computed against the whole list, not only the names seen so far.
            int units = AudioFileUtil.countParts(audioName, audiosToLoad);

            if (units > 1 && AudioFileUtil.getPartNumber(audioName) != -1) {

                String prefix = audioName.substring(0, audioName.lastIndexOf("_") + 1);

                // Only the previous multi-part prefix is remembered. Parts of one prefix that are
                // not next to each other in the list therefore produce a second group.
                if (lastPrefix.equals(prefix))
                    continue;

                lastPrefix = prefix;

                for (int it = 0; it < units; it++) {

                    // Part names are rebuilt as prefix plus 1 to units, whichever part names
                    // actually appeared in the list.
                    String audioTitle = prefix + (it + 1);

                    AudioItem2 item = new AudioItem2();

                    item.setSourceFile(audioTitle, flashBasePath());

                    voVector.addElement(item);

                }

                // The group name keeps the trailing underscore, e.g. "intro_".
                audioGroup.setName(prefix);
                audioGroup.setChildren(voVector);

            }
            else {

                AudioItem2 singleAudioItem = new AudioItem2();

                // A plain name becomes a group of exactly one child with the same name.
                singleAudioItem.setSourceFile(audioName, flashBasePath());

                voVector.addElement(singleAudioItem);

                audioGroup.setName(audioName);
                audioGroup.setChildren(voVector);
            }

            // Needs cachedAudioItems, which the constructor creates and freePageResources sets to
            // null.
            cachedAudioItems.addElement(audioGroup);
        }
    }

    /**
     * Splits a comma list and drops a ".we" or ".WE" suffix. Example: "a_1.we,a_2.WE,b" becomes
     * a_1, a_2, b. StringTokenizer skips empty tokens, so ",," adds nothing.
     */
    private void loadAudioList(String audioInfo) {

        StringTokenizer st = new StringTokenizer(audioInfo, ",");

        Vector audioVector = new Vector();

        while (st.hasMoreTokens()) {

            String temp = st.nextToken();

            if (temp != null) {

                if (temp.endsWith(".we") || temp.endsWith(".WE"))
                    temp = temp.substring(0, temp.length() - 3);

                audioVector.addElement(temp);
            }
        }

        loadAudioItems(audioVector);

    }

    /**
     * @return the part of the page url before "/pages/", or an empty string.
     */
    public String getRelativeFileLocation() {

        // The test uses indexOf but the cut uses lastIndexOf. For example, "x/pages/a/pages/b.htm"
        // gives "x/pages/a". It returns "" for a null URL or one without "/pages/".
        String s = "";
        String pageURL = getPageUrl();

        if (pageURL != null) {

            if (pageURL.indexOf("/pages/") > -1) {
                s = pageURL.substring(0, pageURL.lastIndexOf("/pages/"));
            }
        }

        return s;
    }

    /**
     * 
     * @return A boolean that indicates whether the page is associated with 
     * any audio.
     */
    public boolean hasAudio() {

        // With no caption container, or for dialogue-origin content, any of the three audio
        // sources counts. Otherwise the superclass decides.
        if ((captionContainer == null) || (isDialogueContentOrigin())) {

            if ((mainAudioItem != null) || (audioItem2 != null) || (cachedAudioItems.size() > 0)) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return super.hasAudio();
        }
    }

    /**
     * Each parameter starts with a comma, so the result can be appended as is. Example with course
     * audio on, the toggle shown, navigation audio off, no audiointerface and keyboard state "on":
     * ",x-orgaudio=true,x-sfaudiostate=false,x-sfkeyboardstate=on".
     */
    private String audioLaunchParams() {

        String s = "";
        String tempStr = "";

        if (CourseSettings.getInstance().isFlagSet("SECTION_508_MODE") || CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION")) {

            // check to see if the loaded interface wants to be assistive enabled
            tempStr = pageData.getProperties().getString("assistivehybrid");
            if (tempStr != null) {
                s = s + ",x-buseassistive=" + tempStr;
            }
        }

        tempStr = ",x-orgaudio=";
        // x-orgaudio is true only when the audio toggle is not hidden and course audio is enabled.
        if (!CourseSettings.getInstance().getBooleanProperty("HIDE_AUDIO_TOGGLE", false) && CourseSettings.getInstance().isAudioEnabled()) {
            tempStr += "true";
        }
        else {
            tempStr += "false";
        }
        s += tempStr;

        tempStr = ",x-sfaudiostate=";
        tempStr += NavigationAudioController.isAudioEnabled();
        s += tempStr;

        tempStr = pageData.getProperties().getString("audiointerface");
        if (tempStr != null) {
            s = s + ",x-audiointerface=" + tempStr;
        }

        // The extension helper's "keyboard" state is appended unescaped.
        s += ",x-sfkeyboardstate=" + ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().getState(
                "keyboard");
        return s;
    }

    public boolean isConvertedE3() {

        // Stays false until init has set itemControl.
        boolean retValue = false;

        if (itemControl != null) {
            retValue = itemControl.getBoolean("convertedE3");
        }

        return retValue;

    }

    /**
     * Sim pages use the toolbar only when they are not dialogue content; converted E3 pages always
     * use it.
     */
    public boolean usesToolbar() {
        return (isSoftwareSim() && !isDialogueContentOrigin()) || (isConvertedE3());
    }

    public boolean hideTopToolbar() {

        // hide the header bar if this page has captions, and it is
        // not being displayed with the software sim toolbar.
        return (getCaptionContainer() != null && !(usesToolbar()));
    }

    /**
     * Sim and converted E3 pages get the audio parameters. Other pages, except flash lab pages,
     * get ",x-buseassistive=yes" in 508 or no-animation mode, or once after prepareReturnPage. The
     * pending flag is cleared here, so only the first build carries it. The result is empty or
     * starts with a comma.
     */
    public String buildLaunchParams() {

        StringBuffer sBuf = new StringBuffer();
        String launch = "";

        if (isConvertedE3() || isSoftwareSim()) {

            sBuf.append(audioLaunchParams());

        }
        else if ((CourseSettings.getInstance().isFlagSet("SECTION_508_MODE") || CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION") || assistiveFlagPending)
                && !isFlashLabPage()) {

            sBuf.append(",x-buseassistive=yes");
            assistiveFlagPending = false;

        }

        // Pages with captions whose pauseFlashSupport is on also get ",x-isNA=true".
        if (shouldPauseFlash())
            sBuf.append(",x-isNA=true");

        return sBuf.toString();
    }

    /**
     * Produces a URL relative to the code base such as "assets/html/start.htm?x-htmlFile=<wrapped
     * page>&x-headerTitle=..." followed by dialogue, launch, toolbar and index parameters.
     * buildPageUrl may open a network connection to check the page, so this call can block.
     */
    protected String buildStartUrl() {

        String sBuf = appendHeaderParams("assets/html/start.htm" + 
                      "?x-htmlFile=" + buildPageUrl());

        // Dialogue parameters are added for a dialogue launch or dialogue-origin content, and the
        // audio controller's observers are notified when navigation audio is off.
        if (CourseSettings.getInstance().isDialogueLaunch() || isDialogueContentOrigin()) {

            sBuf += "&x-dlgLaunchParams=";

            if (CourseSettings.getInstance().isFlagSet("SECTION_508_MODE")) {
                sBuf += "508mode=true";
            }

            if (CourseSettings.getInstance().isScreenReader()) {
                sBuf += ",screenReader=true";
            }

            if (!(NavigationAudioController.isAudioEnabled())) {
                sBuf += ",audio_disabled=true";
                // notify button to change
                com.zenvinor.cca.awt.NavigationAudioController.getInstance().notifyObservers(new NavigationAudioEvent(4));
            }
        }

        // add the launch parms to the URL
        sBuf += "&x-launchParams=" + buildLaunchParams();

        // Sim and converted E3 pages force x-hideTbar=false. A captioned page without the toolbar
        // gets true, and other pages send no value.
        if (isConvertedE3() || isSoftwareSim()) {
            sBuf += "&x-hideTbar=false";

        }
        else if (captionContainer != null && !(usesToolbar())) {
            sBuf += "&x-hideTbar=true";
        }

        if (isCourseIndex()) {
            // The index border style resource is escaped before it goes into the query string.
            String borderStyle = SkinUtil.escapeNonPrintable(PlayerContext.getResource("courseIndex.border.style"));

            sBuf += "&x-indexBorderStyle=" + borderStyle;
        }

        return sBuf;
    }

    /**
     * Expects a URL that already has a query, since every parameter is joined with "&". Title,
     * x-isUAE and x-isMaxed are added on each call. The skin, logo, tooltip and colour parameters
     * depend on the static PlayerContext.resultsPosted flag, which is set on the first pass, so
     * they go only with the first URL built in the player.
     */
    protected String appendHeaderParams(String url) {

        if (url != null) {

            if (!CourseSettings.getInstance().isHeaderHidden() && !CourseSettings.getInstance().isTitleHidden()) {
                url += "&x-headerTitle=" + SkinUtil.escapeNonPrintable(getPageTitle());
            }

            url += "&x-isUAE=false";

            // The same 10x7-or-resizable test guards the background parameters further down. Both
            // places must be kept in step.
            // Pages fill the window (it is resizable and maximized) in compact mode only.
            if (CourseSettings.getInstance().is10x7Mode() || !PlayerContext.getInstance().isPageSizingEnabled()) {
                // x-isMaxed reports compact mode, and only when this 10x7-or-unsized condition
                // holds.
                url += "&x-isMaxed=" + PlayerContext.getInstance().isCompactMode();
            }

            // the header parameters are passed only once
            if (!PlayerContext.resultsPosted) {

                // The flag is set before anything is appended, so later calls skip this block even
                // if this one fails part way.
                PlayerContext.resultsPosted = true;

                // pass the path which the header will use to load images.
                url += "&x-headerSkinPath=" + PlayerContext.getInstance().getSkinPath();

                if (CourseSettings.getInstance().isFlagSet("IS_LOGO_SKIN")) {

                    String logoSkinMsg = "&x-isLogoSkin=true";
                    logoSkinMsg += "&x-logoFile=" + PlayerContext.getResource("M_Logo_IMAGEON");

                    // Logo size comes from the 8x6 resources and is appended unescaped.
                    String logoWidth = PlayerContext.getResource("M_8x6Logo_WIDTH");
                    String logoHeight = PlayerContext.getResource("M_8x6Logo_HEIGHT");

                    logoSkinMsg += "&x-logoW=" + logoWidth;
                    logoSkinMsg += "&x-logoH=" + logoHeight;

                    url += logoSkinMsg;
                }

                // help string
                url += "&x-helpStr=" + SkinUtil.escapeNonPrintable(PlayerContext.getResource("M_HelpButtonToolTip"));

                // exit string
                url += "&x-exitStr=" + SkinUtil.escapeNonPrintable(PlayerContext.getResource("M_ExitButtonToolTip"));

                if (PlayerContext.getInstance().isHighContrast()) {
                    url += "&x-hiContrast=true";
                }

                // Exit button text colours are sent only when their resources exist.
                String normal = PlayerContext.getResource("M_ExitButtonFG_Normal");

                if (normal != null)
                    url += "&x-btnTextNormal=" + normal;

                String over = PlayerContext.getResource("M_ExitButtonFG_Rollover");

                if (over != null)
                    url += "&x-btnTextOver=" + over;

                // a customized course shows its custom header text
                String cs = CcaPlayerContext.getCourseInfo().isCustomized() ? PlayerContext.getResource("M_CustomText") : null;

                if (cs != null) {
                    url += "&x-custStr=" + cs;
                }

                if (CourseSettings.getInstance().is10x7Mode()) {
                    url += "&x-allow10x7=true";
                }

                if (CourseSettings.getInstance().is10x7Mode() || !PlayerContext.getInstance().isPageSizingEnabled()) {

                    if (CcaPlayerContext.getCourseInfo().isPsvCourse()) {
                        url += "&x-psvBgColorStr=" + SkinUtil.escapeNonPrintable(PlayerContext.getResource("pageWrapper.psv.bgColor"));
                    }

                    String bgStr = "";

                    // Vendor type 3 selects the pageWrapper.bgColorMac resource instead of
                    // pageWrapper.bgColor.
                    if (VmInfo.getVendorType() == 3) {
                        bgStr = SkinUtil.escapeNonPrintable(PlayerContext.getResource("pageWrapper.bgColorMac"));
                    }
                    else {
                        bgStr = SkinUtil.escapeNonPrintable(PlayerContext.getResource("pageWrapper.bgColor"));
                    }

                    url += "&x-bgColorStr=" + bgStr;
                    // The background image name is placed under assets/img8x6/.
                    url += "&x-bgImgStr=assets/img8x6/" + SkinUtil.escapeNonPrintable(PlayerContext.getResource("pageWrapper.bgHtmlImage"));

                }
            }
        }

        return url;
    }

    /**
     * Waits while the page is loading, giving up after a number of tries.
     */
    private void waitForPageLoad() {
        // Polls every 200 ms while loadingPage is set. The counter is checked after each sleep,
        // from 10 down to 0, so it gives up after 11 sleeps (about 2.2 s). Interrupts are ignored.
        int iLoop = 10;

        while (loadingPage) {

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }

            if (iLoop <= 0) {
                System.out.println("****** Timed out waiting for new LP page to load *****");
                break;
            }

            iLoop--;
        }
    }

    /**
     * Resolves url against the code base, shows it in the named frame and blocks for 300 ms.
     * Outside 508 mode it then copies the upper section's audio-toggle tooltip text onto the lower
     * section's toggle label. Failures there, including cast failures, are caught and printed only
     * in DEBUG when the toggle is shown. A malformed URL is printed and skips everything after it.
     */
    protected static void loadUrlInFrame(String url, String frameName) {

        URL codeBase;
        URL pageUrl;

        try {

        	codeBase = PlayerContext.getInstance().getCodeBase();
            
            pageUrl = new URL(codeBase, url);

            // show the url
            PlayerContext.getInstance().showDocument2(pageUrl, frameName);
            
            try {
                // Every frame load blocks the calling thread here; interrupts are ignored.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }

            try {

                // synchronize the audio toggle of the two navigation bars
                if (!CourseSettings.getInstance().isFlagSet("SECTION_508_MODE")) {

                    NavigationMgr courseState = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();
                    // The upper and lower sections must be PageSections whose toolbar containers
                    // are NavigationRightPanels, or the cast throws into the catch below.
                    PageSection contentFrame1 = (PageSection) courseState.getDisplay().getUpperSection();

                    if (contentFrame1 != null &&
                        ((NavigationRightPanel) contentFrame1.getToolbarContainer()).getToggleAudioButton() != null &&
                        ((NavigationRightPanel) contentFrame1.getToolbarContainer()).getToggleAudioButton().getToolTip() != null) {

                        String s = ((NavigationRightPanel) contentFrame1.getToolbarContainer()).getToggleAudioButton().getToolTip().getText2();
                        PageSection contentFrame2 = (PageSection) courseState.getDisplay().getLowerSection();

                        if (contentFrame2 != null) {

                            if (((NavigationRightPanel) contentFrame2.getToolbarContainer()).getToggleAudioButton() != null)
                                ((NavigationRightPanel) contentFrame2.getToolbarContainer()).getToggleAudioButton().setLabelText(s);
                        }
                    }
                }
            } catch (Exception exc) {
                if (CourseSettings.getInstance().isFlagSet("DEBUG") &&
                    !CourseSettings.getInstance().getBooleanProperty("HIDE_AUDIO_TOGGLE", false))
                    System.out.println("Failed to synch audio buttons between the two nav bars.  Exception: " + exc);
            }
        } 
        catch (MalformedURLException me) {
            System.out.println("Unable to display the following link: " + url);
        }

    }

    /**
     * Sends a url to the hidden page frame.
     */
    protected static void loadHiddenFrameUrl(String urlString) {
        // Every focus, finish and start command goes through this one named frame.
        loadUrlInFrame(urlString, "PageHTMLHiddenFrame");
    }

    public void clearHeaderFocus() {
        loadHiddenFrameUrl("assets/html/clearHeaderFocus.htm");
    }

    /**
     * Without captions the HTML content takes focus; in screen-reader mode it first waits for the
     * page load. With captions focus goes to the header help button instead.
     */
    public void flashFocus() {

        if (allowsHtmlContentFocus()) {

            if (CourseSettings.getInstance().isScreenReader()) {
                waitForPageLoad();
            }

            loadHiddenFrameUrl("assets/html/flashFocus.htm");
        }
        else {
            htmlHeaderFocus(true);
        }
    }

    /**
     * Sets the focus to either the help button, or the exit button.
     */
    public void htmlHeaderFocus(boolean bfocusOnHelp) {
        if (bfocusOnHelp) {
            this.helpFocus();
        }
        else {
            this.exitFocus();
        }
    }

    public void pageTranscriptFocus() {
        loadHiddenFrameUrl("assets/html/pageTranscriptFocus.htm");
    }

    public void helpFocus() {
        loadHiddenFrameUrl("assets/html/helpFocus.htm");
    }

    public void focusPage() {
        loadHiddenFrameUrl("assets/html/focus.htm");
    }

    public void exitFocus() {
        loadHiddenFrameUrl("assets/html/exitFocus.htm");
    }

    public boolean allowsHtmlContentFocus() {
        // HTML content can take focus only on pages without captions.
        return !hasCaptions();
    }

    public void onVisibilityChanged(boolean isVisible) {

        // Showing needs both the argument and current visibility; any other combination finishes
        // the page.
        if (isVisible && isVisible())
            showDisplay();
        else 
            finishPage();
    }

    public void resetItemsVisibility() {

        // The caption container is reset before the superclass resets its own items.
        if (captionContainer != null)
            captionContainer.resetVisibility();
        super.resetItemsVisibility();
    }

    // set while the page is being loaded
    boolean loadingPage = false;

    /**
     * Ignores a show while a show is still pending or while BufferedContainer.inactive is set. A
     * show records the page name, builds the start URL, arms the flash pause if needed and loads
     * the URL, then lets the superclass show the component and restarts audio. A hide that follows
     * a pending show clears the flag and refreshes the display state, so a hidden page is
     * finished.
     */
    public void setVisible(boolean state) {

        if ((visibilityPending && state) ||
            (state && BufferedContainer.inactive))
            return;

        if (state) {

            loadingPage = true;

            visibilityPending = true;

            pageName = getPageUrl();

            String url = buildStartUrl();

            if (shouldPauseFlash()) {
                // The audio class is called by reflection with a null target and Boolean true, so
                // it expects a flash load before the start page arrives.
                DynamicClassHelper.invokeSSAudioMethod(null, 
                                   "setFlashLoadRequested",
                                new Class[] { Boolean.class }, 
                                new Object[] { new Boolean(true) }, 
                                "PageHTML.setVisible()");
            }

            loadHiddenFrameUrl(url);
        
            if (CourseSettings.getInstance().isScreenReader()) {

                try {

                    // In screen-reader mode loadingPage stays set for an extra second, which is
                    // the window waitForPageLoad polls for; both branches then clear it.
                    Thread.sleep(1000);

                } catch (InterruptedException i) {
                }

                loadingPage = false;
            }
            else {
                loadingPage = false;
            }
        }

        // Super will show or hide the item & track state
        super.setVisible(state);

        // restart the audio when being set visible
        if (state) {

            // The main audio is preferred; the swf item is only finished loading when there is no
            // main audio.
            if (mainAudioItem != null)
                mainAudioItem.playItem();
            else if (audioItem2 != null)
                audioItem2.finishLoad();
        }

        if (!state && visibilityPending) {
            // This is the only place visibilityPending is cleared, so after one show every further
            // show is ignored until a hide.
            visibilityPending = false;
            refreshDisplayState();
        }

    }

    /**
     * Set by markFinishPending and cleared by finishPage.
     */
    boolean finishPending;
    // Set by a page whose frame commands must not wait for the frame to report back
    protected boolean skipFlashWait = false;
    /**
     * One-shot flag set by prepareReturnPage, cleared by buildLaunchParams once it is used, and
     * cleared by finishPage.
     */
    boolean assistiveFlagPending = false;
    /**
     * Set by prepareReturnPage, cleared by loadPendingFlash or finishPage. It makes resetPage
     * reload the start URL instead of sending the audio restart page.
     */
    boolean pendingFlashLoad = false;

    /**
     * Repeats the load part of setVisible. In screen-reader mode nothing happens and the flag
     * stays set, so each resetPage takes this path and sends no audio restart page.
     */
    public void loadPendingFlash() {

        if (pendingFlashLoad && !CourseSettings.getInstance().isScreenReader()) {

            String url = buildStartUrl();

            if (shouldPauseFlash()) {
                DynamicClassHelper.invokeSSAudioMethod(null, 
                                   "setFlashLoadRequested",
                                new Class[] { Boolean.class }, 
                                new Object[] { new Boolean(true) }, 
                                "PageHTML.setVisible()");

            }
            loadHiddenFrameUrl(url);

            pendingFlashLoad = false;
        }

    }

    /**
     * Only pages with captions can pause flash; their pauseFlashSupport attribute defaults to
     * true.
     */
    protected boolean shouldPauseFlash() {

        boolean shouldPause = false;

        if (hasCaptions()) {

            // Default is to pause
            shouldPause = getPageAttributes().getBooleanOrDefault("pauseFlashSupport", true);
        }

        return shouldPause;
    }

    /**
     * A sim page sends hidden JavaScript made of the extension helper's next-page label plus
     * "back" and returns false. A captioned page returns false when the superclass refuses. Only
     * the last branch resets the toolbar and returns true.
     */
    public boolean previous() {

        if (softwareSim) {

            PlayerContext.getInstance().executeHiddenJs( ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().getNextPage().getLabel() + "back" );

            return false;
        }
        else if (captionContainer != null && !super.previous())
            return false;
        else {
            resetToolbar();
            return true;
        }
    }

    public boolean next() {

        if (softwareSim) {

            // Same as previous, with the "forward" suffix.
            PlayerContext.getInstance().executeHiddenJs( ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().getNextPage().getLabel() + "forward" );
            return false;
        }
        else if (captionContainer != null && !super.next())
            return false;
        else {
            resetToolbar();
            return true;
        }

    }

    /**
     * Returns "?x-showCap=<caption height>" only while captions are shown. In that case it also
     * puts the caption container into the display and resizes it. The display is revalidated
     * whenever a caption container exists. The empty result otherwise decides whether
     * showDisplayPage starts its query with "?" or "&".
     */
    protected String captionSizeParams() {

        String sParams = "";

        if (this.captionContainer != null) {

            com.zenvinor.cca.player.NavigationMgr courseState = 
                    ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();

            if ( com.zenvinor.cca.awt.NavBarController.getInstance().areCaptionsShown() ) {

                sParams = "?x-showCap=" + this.captionContainer.getBounds().height;
                courseState.getDisplay().showCaptionContainer((ContainerAwt) this.captionContainer);
                this.handleCaptionResize();

            }

            ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().validate();
        }

        return sParams;
    }

    protected void updateToolbar() {

        // Three cases: a captioned page detaches the helper and hides the toolbar; an uncaptioned
        // page that hides its top toolbar does the same and revalidates; any other page locks the
        // helper and shows the toolbar.
        NavigationControl controller = ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper();

        if (captionContainer == null) {

            if (hideTopToolbar()) {

                controller.setPage((ComponentPanel) null);
                ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().setToolbarHidden( true );
                ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().validate();
            }
            else {

                controller.lock();

                ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().setToolbarHidden( false );

            }
        }
        else {

            controller.setPage((ComponentPanel) null);
            ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().setToolbarHidden( true );
        }
    }

    /**
     * Loads the display page into the hidden frame.
     */
    public void showDisplayPage() {
        String displayUrl;

        // The display page loads only once per display; finishPage clears displayed so it can load
        // again.
        if (!displayed) {

            displayUrl = "assets/html/display.htm";

            NavigationControl controller = ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper();

            // The toolbar state must be settled before captionSizeParams lays out the caption
            // container.
            updateToolbar();

            String url = displayUrl + this.captionSizeParams();

            // Backtracking (the Back button) is switched off only while display.htm is requested in
            // dialogue mode, and is then restored from the course setting.
            if (CourseSettings.getInstance().isDialogueLaunch())
                com.zenvinor.cca.awt.NavBarController.getInstance().setBackEnabled(false);

            // Set the hideTbar param accordingly
            if (hideTopToolbar()) {

                // Mirrors captionSizeParams to pick the separator. With captions shown at height
                // 120 the URL is "display.htm?x-showCap=120&x-hideTbar=true"; with captions hidden
                // it is "display.htm?x-hideTbar=true".
                if ((captionContainer != null && 
                     com.zenvinor.cca.awt.NavBarController.getInstance().areCaptionsShown())) 
                    url += "&x-hideTbar=true";
                else
                    url += "?x-hideTbar=true";
            }

            loadUrlInFrame(url, "HiddenFrame");

            if (CourseSettings.getInstance().isDialogueLaunch()) {
                com.zenvinor.cca.awt.NavBarController.getInstance().setBackEnabled( CourseSettings.getInstance().getBackTracking() );
            }

            displayed = true;
        }

        // The page is disabled even when the display page was already loaded; finishPage enables
        // it again.
        this.setEnabled(false);
    }

    public void showDisplay() {
        showDisplayPage();
    }
    
    /**
     * On 1.4.1 VMs it first waits in 1 s steps, up to 11 s, for another check to end. If that wait
     * times out, the counter is 0, the check is skipped and the URL is reported reachable.
     * Otherwise a stream is opened, and any exception makes the result false. On other VMs the
     * counter stays at 10, so the check always runs.
     */
    protected boolean isUrlReachable(URL url) {
        boolean exists = true;
        int iWatchDog = 10;

        // on 1.4.1, wait while another check is in progress
        String vendorVersion = System.getProperty("java.version");

        if (vendorVersion != null && vendorVersion.startsWith("1.4.1")) {

            while (urlCheckInProgress) {

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }

                if (iWatchDog <= 0) {

                    System.out.println("WARNING: timed out waiting to check pagehtml url [" + url + "]");
                    break;
                }

                iWatchDog--;
            }
        }

        if (iWatchDog > 0) {

            try {

                UrlConnector2 u = UrlConnector2.getInstance();
                InputStream is = null;

                // open the connection
                is = u.openConnection(url).getInputStream();
                // Only opening the stream matters; nothing is read.
                is.close();

            } catch (Exception e) {
                exists = false;
            }
        }

        return exists;

    }

    public String buildPageUrl() {

        URL urlToCheck = null;

        try {

            String urlFile = getPageUrl();

            // get rid of the query string, if there is one
            if ((urlFile != null) && (urlFile.indexOf("?") != -1)) {
                urlFile = urlFile.substring(0, urlFile.indexOf("?"));
            }

            if (urlFile != null) {
                urlFile = urlFile.replace('\\', '/');
            }

            urlToCheck = new URL(urlFile);

            // If the URL is unreachable, show the "no page" page instead
            if (!isUrlReachable(urlToCheck)) {
                urlToCheck = new URL(PlayerContext.getInstance().getCodeBase(), "assets/html/nopage.htm");
                // Clearing softwareSim means later next and previous calls no longer send sim
                // commands.
                softwareSim = false;
            }
        } catch (Exception e) {
            System.out.println("Error obtaining url for htmlPage");
            e.printStackTrace();
            try {
                urlToCheck = new URL(PlayerContext.getInstance().getCodeBase(), "assets/html/nopage.htm");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            softwareSim = false;
        }

        String wrapperUrl = wrapperPath();
        wrapperUrl += "?x-location=" + urlToCheck.toString();

        try {

            urlToCheck = new URL(PlayerContext.getInstance().getCodeBase(), wrapperUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // file: URLs are returned whole; other protocols return only path and query.
        if (urlToCheck.getProtocol().startsWith("file")) {

            return urlToCheck.toString();

        }
        else {

            return urlToCheck.getFile();
        }
    }

    protected String wrapperPath() {
        // Subclasses may override this to wrap the page in another file; buildPageUrl resolves it
        // against the code base.
        return "assets/html/wrapper.htm";
    }

    public String toString() {
        // May be null before init or setPageName and after freePageResources.
        return pageName;
    }

    public boolean isPageHtml() {
        return true;
    }

    public void markFinishPending() {
        finishPending = true;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    /**
     * pageReset stays true during the superclass reset and the reload below. With a pending flash
     * load the start URL is reloaded. Otherwise flashaudioload.htm is sent to HiddenFrame to
     * restart the audio. Audio then restarts, the main item first.
     */
    public void resetPage() {
        pageReset = true;
        super.resetPage();

        if (pendingFlashLoad) {

            loadPendingFlash();

        }
        else {

            // Example with navigation audio off:
            // "assets/html/flashaudioload.htm?x-swftoggle=restart&x-maintoggle=true&x-audio_disabled=true".
            String sAudioHB = "assets/html/flashaudioload.htm" + "?x-swftoggle=restart" + "&x-maintoggle=true";

            if (!NavigationAudioController.isAudioEnabled()) {
                sAudioHB += "&x-audio_disabled=true";
            }

            PlayerContext.getInstance().showJs(sAudioHB, "HiddenFrame");
        }

        // reload the main audio if present
        if (mainAudioItem != null) {

            mainAudioItem.reset();
            mainAudioItem.playItem();

        }
        else if (audioItem2 != null) {

            audioItem2.clearState();
            audioItem2.finishLoad();
        }

        pageReset = false;
    }

    /**
     * Acts only when the current page has no caption container or is not a PageHtml, and is not
     * this page. The toolbar is hidden only when this page has captions and no toolbar, and the
     * current page is an uncaptioned HTML page that also uses no toolbar. Every other case shows
     * it. The display is always revalidated.
     */
    public void resetToolbar() {

        PageAwt awt = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCurrentPage();

        if (awt != null && (awt.captionContainer == null || !awt.isPageHtml())) {

            ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().getFocusItem();

            if (!awt.equals(this)) {

                if (captionContainer != null && !usesToolbar() && awt.isPageHtml() && !awt.usesToolbar()) {
                    ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().setToolbarHidden( true );
                }
                else {
                    ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().setToolbarHidden( false );
                }
            }
        }

        ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().validate();

    }

    /**
     * Both one-shot flags are cleared even when the page was never displayed. The rest runs only
     * after showDisplayPage: it detaches the audio observer, releases the helper, sends finish.htm
     * outside display mode 1, resets the toolbar, stops the swf audio and re-enables the page.
     */
    public void finishPage() {
        finishPending = false;

        assistiveFlagPending = false;
        pendingFlashLoad = false;

        if (displayed) {

            // && binds tighter than ||, so audio-duration mode alone is enough to remove the
            // observer.
            if (autoPlayGlobal && CourseSettings.getInstance().isAudioEnabled() || CourseSettings.getInstance().isAudioDurationEnabled()) {
                com.zenvinor.cca.awt.NavigationAudioController.getInstance().deleteObserver(this);
            }

            ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().release();

            if (((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCourseState().getDisplayMode() != 1) {
                loadHiddenFrameUrl("assets/html/finish.htm");
                com.zenvinor.cca.awt.NavBarController.getInstance().setCaptionsShown( false );
                ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().getHeaderBar().setEnabled(true);
            }

            resetToolbar();

            displayed = false;
            this.stopAudioItem();
            this.setEnabled(true);
        }
    }

    /**
     * Replaces the primary path only. In screen-reader or no-animation mode getPageUrl still
     * returns an existing 508 path.
     */
    public void setPageName(String name) {
        pageName = name;
        htmlPath = name;
    }

    /**
     * Returns the page to display; the 508 version is used in screen reader
     * or no-animation mode unless this is a software sim.
     */
    public String getPageUrl() {

        // Sim pages always use the primary path; when no 508 path is set the primary one is used
        // in every mode.
        if (((CourseSettings.getInstance().isScreenReader()) || (CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION"))) && !(isSoftwareSim())) {

            if (html508Path != null) {
                return html508Path;
            }
            else {
                return htmlPath;
            }
        }
        else {
            return htmlPath;
        }
    }

    /**
     * The extension helper is locked after the superclass setup.
     */
    public void setupPage(boolean playAudio) {

        super.setupPage(playAudio);

        ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().lock();
    }

    /**
     * Reads flags, paths and audio choice from the page properties and its first topic. Audio is
     * picked in order: audioFilename (a swf item, or else main audio), then the lcmsaudio
     * interface, then embedded audio. The last two return at once and skip the audio cache. The
     * cache is loaded only when neither return is taken, and the page's audioItem is chosen last.
     */
    public void init(CourseModule mod) {

        super.init(mod);

        itemControl = pageData.getProperties();

        if (itemControl != null) {

            softwareSim = itemControl.getBoolean("isSoftwareSim");

            if (pageData.getItems() != null) {

                // Only the first topic is read.
                CourseTopic topic = pageData.getItems()[0];

                if (topic != null) {

                    CoursePropertySet cs = topic.getProperties();

                    if (cs != null) {

                        // Set the htmlFile path
                        String pathOnly = (String) itemControl.getObject("topicPath");

                        // Add a slash to path if it doesn't have one
                        if (!(pathOnly.endsWith("/"))) {
                            pathOnly += "/";
                        }

                        /*
                         * Get the 508 + regular versions of the htm file
                         */
                        htmlPath = cs.getString("htmlFilename");

                        String file508 = cs.getString("htmlFilename508");

                        // With no 508 file name, the primary htmlFilename is used for the 508 path
                        // too.
                        if ((file508 == null) || (file508.length() == 0)) {

                            if (htmlPath != null) {

                                // default to the primary htm file if the 508 one isn't around
                                file508 = cs.getString("htmlFilename");
                            }
                        }

                        if (file508 != null) {

                            // Backslashes become slashes and "//" collapses to "/". Unlike
                            // htmlPath, a leading slash is kept.
                            html508Path = file508.replace('\\', '/');
                            html508Path = StringUtil.replace(html508Path, "//", "/");
                            html508Path = pathOnly + html508Path;

                        }

                        if (htmlPath != null) {

                            if (htmlPath.startsWith("/")) {
                                htmlPath = htmlPath.substring(1);
                            }

                            htmlPath = htmlPath.replace('\\', '/');
                            htmlPath = StringUtil.replace(htmlPath, "//", "/");
                        }

                        htmlPath = pathOnly + htmlPath;

                        // Depends on the current screen-reader and animation settings, just as
                        // getPageUrl does.
                        pageName = getPageUrl();

                        muteEnabled = cs.getBooleanOrDefault("enableMute", true);

                        if (cs.getString("estimatedDuration") != null) {
                            // estimatedDuration changes only when the property exists.
                            estimatedDuration = cs.getInt("estimatedDuration");
                        }

                        allowsAutoAdvance = cs.getBooleanOrDefault("autoAdvance", true);
                        hasEmbeddedAudio = cs.getBooleanOrDefault("embeddedAudio", false);

                        boolean bAISet = false;
                        if (itemControl.getString("audiointerface") != null) {
                            // lcmsaudio is matched without regard to case and only takes effect
                            // when there is no audioFilename.
                            bAISet = (itemControl.getString("audiointerface").equalsIgnoreCase("lcmsaudio"));
                        }

                        // Assigned before pageHasAudioFilename is called.
                        audioFilename = cs.getString("audioFilename");

                        if (pageHasAudioFilename()) {

                            audioFilename = cs.getString("audioFilename");

                            // may be an swf or another audio file
                            if (audioFilename.toLowerCase().endsWith(".swf")) {

                                audioItem2 = new AudioItemSwf();
                                                                
                                // The swf file is located relative to the topic path with the
                                // default priority.
                                audioItem2.addTip(audioFilename, pathOnly, AudioItem.defaultPriority);
                                audioItem = (MediaItemBase) audioItem2;
                            } 
                            else {

                                mainAudioItem = new AudioItem2();
                                mainAudioItem.setSourceFile(audioFilename, pathOnly);
                            }
                        }
                        else {

                            if (bAISet) {

                                if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                                    System.out.println("LCMS Audio loaded");
                                }

                                audioItem2 = new FlashAudioItem();

                                // The LCMS audio item is keyed on the page's own htmlFilename.
                                audioItem2.addTip(cs.getString("htmlFilename"), 
                                              pathOnly, AudioItem.activeState);

                                audioItem = (MediaItemBase) audioItem2;
                                return;
                            }

                            if (hasEmbeddedAudio) {

                                if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                                    System.out.println("Main Frame Audio loaded");
                                }

                                audioItem2 = new AudioItemSwf();
                                audioItem2.addTip("mainFrame.swf", pathOnly, AudioItem.activeState);
                                audioItem = (MediaItemBase) audioItem2;
                                return;
                            }
                        }
                    }
                }
            }

            // Guided audio is read from the page's audiocache comma list.
            String audioCache = itemControl.getString("audiocache");

            // load guided audio
            if (audioCache != null && !audioCache.equals("")) {
                this.loadAudioList(audioCache);
            }

            // Main audio wins; otherwise the first cached group becomes the page's audioItem. If
            // neither exists, audioItem keeps any earlier value.
            if (mainAudioItem != null) {
                audioItem = mainAudioItem;
            }
            else if (cachedAudioItems != null && cachedAudioItems.size() > 0)
            {
                audioItem = (MediaItemBase)
                            cachedAudioItems.elementAt(0);
            }
        }
    }

    public void freePageResources() {

        // Each audio source is freed and dropped after the superclass frees its resources; the
        // page paths are cleared at the end.
        super.freePageResources();

        if (mainAudioItem != null) {
            mainAudioItem.freeAllResources();
            mainAudioItem = null;
        }

        if (audioItem2 != null) {
            audioItem2.freeAllResources();
            audioItem2 = null;
        }

        if (cachedAudioItems != null) {

            // Cached entries are AudioItem2 groups and are freed through MediaItemBase.
            for (int i = 0; i < cachedAudioItems.size(); i++) {
                ((MediaItemBase) cachedAudioItems.
                        elementAt(i)).freeAllResources();
            }
            cachedAudioItems.removeAllElements();
        }
        // After this the cache is null, so loadAudioItems and hasAudio need a fresh page object.
        cachedAudioItems = null;
        
        pageName = null;
        htmlPath = null;
        html508Path = null;
    }
    
    public void stopAudioItem() {
        // Only the swf item is hidden; mainAudioItem is left alone.
        if (audioItem2 != null)
            audioItem2.hide();
    }

    public PageHtml() {

        super();

        // Pages start disabled; finishPage enables them and showDisplayPage disables them again.
        setEnabled(false);

        // Created here because init's loadAudioItems adds to it.
        cachedAudioItems = new Vector();
    }
}
