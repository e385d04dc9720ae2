/*
 * Shows an About page as an HTML page inside the player, with the toolbar locked to a close button
 * while it is open. showDisplayPage runs the base display and then setupCloseButton. buildStartUrl
 * and buildPageUrl build the launch address: the start page is given the wrapped About URL, the
 * course data URL and script locations resolved against the code base. Video-disable permission is
 * taken from the page shown before this one.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.NavigationControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.net.URL;

/**
 * This page consists of an HTML display area.
 */
public class AboutPage extends PageHtml implements PageLifecycle {

    public AboutPage() {
    }

    /**
     * Defaults to true, but when a different page was shown last, that page's answer is returned.
     * The comparison with this keeps the page from deferring to itself when it was also the last
     * page.
     */
    public boolean allowsVideoDisable() {

        boolean result = true;

        PageAwt previousPage = getNavigationMgr().getLastPage();
        if ( previousPage != null && previousPage != this ) {
            result = previousPage.allowsVideoDisable();
        }

        return result;

    }

    /**
     * The controls are locked before the home button is hidden and the CloseAboutButton option is
     * set, and shown again only at the end. The current item of the extension helper is cast to
     * Toolbar, so it must be one. If the toolbar has no CloseAboutButton entry, only the focus
     * setup is skipped.
     */
    private void setupCloseButton() {

        NavigationControl control = ( (CcaPlayerContext) PlayerContext.getInstance() )
            .loadExtensionHelper();

        control.lock();

        ( (CcaPlayerContext) PlayerContext.getInstance() ).getCourseState().getPanel().showHome( false );

        control.setOption( "CloseAboutButton", true );

        Toolbar toolbar = (Toolbar) control.getCurrentItem();

        PageItemAwt closeButton = (ButtonItem) toolbar.getButtons().get( "CloseAboutButton" );

        if ( closeButton != null ) {
            closeButton.setFocusTraversable( true );
        }

        control.showControls();

    }

    public void setNavButtons() {
        getNavigationMgr().setToolbarState(false,false);
        getNavigationMgr().setToolbarMode( PageSection.STATE_HIDE_DISABLED );
    }

    /**
     * The base display runs first, so the close button is set up on a page that is already shown.
     */
    public void showDisplayPage() {

        super.showDisplayPage();

        setupCloseButton();
    }

    /**
     * Builds "assets/html/start.htm?x-htmlFile=<wrapped page URL>", passes it through
     * appendHeaderParams, then appends "&x-dlgLaunchParams=" followed by a comma-separated list of
     * name=value pairs that starts with the course file.
     */
    protected String buildStartUrl() {

        String url = appendHeaderParams( "assets/html/start.htm" + "?x-htmlFile=" + buildPageUrl() );

        String startDlgParams = "&x-dlgLaunchParams=";
        url = url + startDlgParams;

        CcaPlayerContext ctx = (CcaPlayerContext) PlayerContext.getInstance();
        String coursefile = ctx.getCourseDataUrl();
        coursefile = COURSE_FILE_PARAM + "=" + coursefile;
        url = url + coursefile;

        String codeBase = ctx.getCodeBase().toString();
        // Without the trailing slash, appending "htmlgen/..." would join directly onto the last
        // path segment, for example "basehtmlgen/player/".
        if ( !codeBase.endsWith( "/" ) ) {
            codeBase += "/";
        }

        String playerApiDir = codeBase + PLAYER_DIR;

        String jQueryDir = codeBase + JQUERY_DIR;
        String asyncDir = codeBase + ASYNC_DIR;

        String debugParams = "";
        CourseSettings settings = CourseSettings.getInstance();
        // With the DEBUG flag set, ",mode=dev" is added as the last pair.
        if ( settings.isFlagSet( "DEBUG" ) ) {
            debugParams = ",mode=dev";
        }

        String jQueryScript = jQueryDir + JQUERY_SCRIPT;
        String asyncScript = asyncDir + ASYNC_SCRIPT;

        // With code base "base/" and DEBUG set, the tail reads "coursefile=<data
        // url>,jquery=base/htmlgen/jquery/jquery-1.11.2.js,async=base/htmlgen/async/async.js,playerapi=base/htmlgen/player/,mode=dev".
        url = url + "," + JQUERY_DIR_NAME + "=" + jQueryScript;
        url = url + "," + ASYNC_DIR_NAME + "=" + asyncScript;
        url = url + "," + PLAYER_API_NAME + "=" + playerApiDir;
        url = url + debugParams;

        return url;
    }

    /**
     * Resolves the page under HTMLGEN_DIR against the code base, falls back to nopage.htm when it
     * cannot be reached, then wraps the result in the wrapper page. Returns "" when no URL could
     * be formed.
     */
    public String buildPageUrl() {
        String url = null;
        URL aboutUrl = null;

        try {
            String pageUrl = getPageUrl();
            if ( pageUrl != null ) {

                // Any query string is dropped; for example "/about.htm?v=2" becomes "/about.htm".
                int paramIndex = pageUrl.indexOf( "?" );
                if ( paramIndex != -1 ) {
                    pageUrl = pageUrl.substring( 0, paramIndex );
                }
            }

            // The leading slash is removed so that no double slash follows HTMLGEN_DIR.
            // "/about.htm" then resolves to the code base plus "htmlgen/htmlgen/about.htm".
            if ( pageUrl != null && pageUrl.startsWith( "/" ) ) {
                pageUrl = pageUrl.substring( 1 );
            }

            aboutUrl = new URL( PlayerContext.getInstance().getCodeBase(), HTMLGEN_DIR
                + pageUrl );
            boolean isReachableUrl = isUrlReachable( aboutUrl );

            if ( !isReachableUrl ) {
                // Fall back to the placeholder page
                aboutUrl = new URL( PlayerContext.getInstance().getCodeBase(),
                    "assets/html/nopage.htm" );
                // Clearing softwareSim marks that the placeholder, not the real page, is shown.
                softwareSim = false;
                System.out.println( "URL for About page not found: " + aboutUrl );
            }

        }
        catch ( Exception e ) {
            // On an exception, aboutUrl keeps whatever it last held, possibly null, and the null
            // branch below then returns "".
            System.out.println( "Error obtaining url for About page" );
            e.printStackTrace();
        }

        if ( aboutUrl != null ) {
            String wrapperPath = wrapperPath();

            // The page address is passed to the wrapper as x-location, for example
            // "<wrapper>?x-location=<code base>htmlgen/htmlgen/about.htm".
            String wrapperPlusPage = wrapperPath + "?x-location=" + aboutUrl.toString();
            try {
                // If this resolution throws, aboutUrl still holds the unwrapped page URL, and that
                // URL is returned.
                aboutUrl = new URL( PlayerContext.getInstance().getCodeBase(), wrapperPlusPage );
            }
            catch ( Exception e ) {
                System.out.println( "Error obtaining wrapper url for About page" );
                e.printStackTrace();
            }

            // For file URLs the full string is returned; otherwise getFile gives only the path and
            // query, without scheme or host.
            if ( aboutUrl.getProtocol().startsWith( "file" ) ) {
                url = aboutUrl.toString();
            }
            else {
                url = aboutUrl.getFile();
            }

        }
        else {
            System.out.println( "Error generating launch string for About page" );
            url = "";
        }

        return url;
    }

    public boolean allowsBookmark() {

        return false;
    }

    public boolean usesToolbar() {
        return true;
    }

    public boolean isAboutPage() {
        return true;
    }

    public boolean isSpecialPage() {
        return true;
    }

    public boolean isCourseIndex() {
        return false;
    }

    public void init( CourseModule superNode ) {

        super.init( superNode );

        // The title is set after super.init, so the M_AboutTitle resource is the value left in
        // place.
        setPageTitle( PlayerContext.getResource( "M_AboutTitle" ) );

    }

    public void releasePageState() {
    }

    /**
     * The *_NAME constants are parameter names in the dialog launch list. The *_DIR and *_SCRIPT
     * values are appended to the code base in buildStartUrl.
     */
    private static final String ASYNC_DIR_NAME = "async";

    private static final String ASYNC_SCRIPT = "async.js";

    private static final String ASYNC_DIR = "htmlgen/async/";

    private static final String JQUERY_DIR_NAME = "jquery";

    private static final String PLAYER_API_NAME = "playerapi";

    private static final String COURSE_FILE_PARAM = "coursefile";

    private static final String JQUERY_SCRIPT = "jquery-1.11.2.js";

    private static final String JQUERY_DIR = "htmlgen/jquery/";

    private static final String PLAYER_DIR = "htmlgen/player/";

    /**
     * Prefix under the code base where buildPageUrl looks for the About page file.
     */
    private static final String HTMLGEN_DIR = "htmlgen/htmlgen/";

}
