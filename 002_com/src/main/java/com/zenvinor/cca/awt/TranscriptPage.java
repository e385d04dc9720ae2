/*
 * Shows the course transcript as an HTML page without the assessment toolbar. The start URL and
 * launch parameters extend the base page's with transcript, help, locale and index border
 * settings. The page file is resolved under the document base for the current interface and
 * wrapped in assets/html/wrapper.htm, with nopage.htm as the fallback. Video-disable permission is
 * taken from the page shown before this one.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.net.URL;

/**
 * This page consists of an HTML display area.
 */
public class TranscriptPage extends PageHtml implements PageLifecycle {

    public TranscriptPage() {
    }

    /**
     * Returns true unless a different page was shown last, in which case that page's answer is
     * used.
     */
    public boolean allowsVideoDisable() {

        boolean result = true;

        PageAwt previousPage = getNavigationMgr().getLastPage();
        if (previousPage != null
            && previousPage != this) {
            result = previousPage.allowsVideoDisable();
        }

        return result;

    }

    public boolean isCourseTranscript() {
        return true;
    }

    public boolean allowsBookmark() {
        return false;
    }

    /**
     * Clears the extension helper's page, shows the home button, then validates the panel so the
     * layout picks up the change.
     */
    protected void updateToolbar() {

        ((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().setPage((ComponentPanel) null);
        ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getPanel().showHome(true);
        ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getPanel().validate();        
    }

    /**
     * Appends to the base comma-separated parameter list; for example, "<base>,x-help=<help
     * url>,x-lang=<locale>,x-is508=true".
     */
    public String buildLaunchParams() {

        StringBuffer params = new StringBuffer(super.buildLaunchParams());
        params.append(",x-help=");
        params.append(PlayerContext.getInstance().getHelpUrl());
        params.append(",x-lang=");
        params.append(PlayerContext.getInstance().getLocale());
        params.append(",x-is508=");
        params.append("true");
        return params.toString();
    }

    protected String buildStartUrl() {

        String url = super.buildStartUrl();
        // Transcript mode is flagged and the toolbar hidden. The border style resource is escaped
        // before it is added as x-indexBorderStyle.
        url = url + "&x-isTrans=true&x-hideTbar=true&x-mob=false";

        String styleString = SkinUtil.escapeNonPrintable(PlayerContext.getResource("courseIndex.border.style"));
        url = url + "&x-indexBorderStyle=" + styleString;

        return url;
    }

    /**
     * The page is resolved as docBase/output/<contentDir>/misc/<page>, for example
     * "…/output/c1/misc/t.htm". If it is unreachable or cannot be resolved, nopage.htm is used
     * and softwareSim is cleared.
     */
    public String buildPageUrl() {
        String url = null;
        URL fullize = null;//The resulting URL at the end of if block
        String relativePath = null;// The relative url of the files
        try {

            String pageUrl = getPageUrl();
            if (pageUrl != null) {

                // The query string is dropped before the page name is placed under the misc
                // directory.
                int paramIndex = pageUrl.indexOf( "?" );
                if (paramIndex != -1)
                    pageUrl = pageUrl.substring( 0, paramIndex );
            }
            // The page is resolved against the document base

            CoursePage iDirsLocator = ( (CcaPlayerContext) PlayerContext.getInstance() ).getCourseState()
                .getCourseState().getCurrentInterface();
            String docBase = PlayerContext.getInstance().getDocBase().toString();
            // The slash is added so that "output/..." is appended as a child of the document base.
            if (!docBase.endsWith( "/" ))
                docBase += "/";
            relativePath = "output/" + iDirsLocator.getId()
                + "/misc/" + pageUrl;
            fullize = new URL( docBase + relativePath );

            boolean urlFound = isUrlReachable( fullize );
            // When the page cannot be reached, the placeholder is used and softwareSim is cleared,
            // the same as in the exception path below.
            if (urlFound == false) {
                // Fall back to the placeholder page
                fullize = new URL( PlayerContext.getInstance().getCodeBase(), "assets/html/nopage.htm" );
                softwareSim = false;
            }
        }
        catch (Exception e) {
            System.out.println( "Error obtaining url for htmlPage" );
            e.printStackTrace();
            // The exception path also falls back to nopage.htm, so in most cases fullize is set
            // before it is wrapped.
            try {
                fullize = new URL( PlayerContext.getInstance().getCodeBase(), "assets/html/nopage.htm" );
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            softwareSim = false;
        }
        // Unlike the About page, the wrapper path here is fixed; the page address is passed as
        // x-location.
        url = "assets/html/wrapper.htm";
        String wrapperPlusPage = url + "?x-location=" + fullize.toString();
        try {
            fullize = new URL( PlayerContext.getInstance().getCodeBase(), wrapperPlusPage );
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // File URLs are returned in full; otherwise only the path and query are returned.
        if (fullize.getProtocol().startsWith( "file" )) {
            url = fullize.toString();
        }
        else {
            url = fullize.getFile();
        }

        return url;
    }

    public boolean useAssessmentToolbar() {
        return false;
    }

    public boolean usesToolbar() {
        return false;
    }

    public boolean isSpecialPage() {
        return true;
    }

    public void releasePageState() {
    }

}
