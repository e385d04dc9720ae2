package com.zenvinor.cca.awt;

import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.player.PlayerContext;

/**
 * The state of the player's toolbar as the navigation manager sets it from page to page: whether
 * the toolbar is shown, whether the Back and Next buttons of the navigation bar are on, its button
 * mode on question pages (1 to 4, 0 after a reset), whether the index (the navigation panels) is
 * shown, whether the page has captions and whether the topic controls are on. Visibility is applied
 * to the toolbar panel of the player display, Back and Next to the navigation bar and the index to
 * the navigation panels.
 */
public class ToolbarManager
{
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static ToolbarManager instance;

    private boolean visible = true;
    private boolean backEnabled = true;
    private boolean nextEnabled = true;
    private boolean indexShown = true;
    private boolean htmlPage = false;
    private boolean captionsAvailable = false;
    private int mode = 0;
    private final TopicControls topicControls = new TopicControls();

    /**
     * The topic navigation controls, on for topics that are part of a lesson.
     */
    public static class TopicControls
    {
        private boolean topicEnabled = true;

        public void setTopicEnabled(boolean enabled)
        {
            topicEnabled = enabled;
        }

        public boolean isTopicEnabled()
        {
            return topicEnabled;
        }
    }

    /**
     * Synchronized, so two threads calling it at the same time cannot each create an instance.
     */
    public static synchronized ToolbarManager getInstance()
    {
        if (instance == null)
            instance = new ToolbarManager();
        return instance;
    }

    /**
     * The toolbar panel of the current player display, or null before the display is set up.
     */
    private ComponentPanel getPanel()
    {
        PlayerContext pc = PlayerContext.getInstance();
        if (!(pc instanceof CcaPlayerContext))
            return null;
        NavigationMgr navigation = ((CcaPlayerContext)pc).getCourseState();
        return navigation == null ? null : navigation.getPanel();
    }

    private void applyVisible()
    {
        ComponentPanel panel = getPanel();
        // The panel is only touched when its visibility differs from the stored flag, so repeated
        // show or hide calls do not validate the layout again. With no panel yet, only the flag is
        // stored.
        if (panel != null && panel.isVisible() != visible)
        {
            panel.setVisible(visible);
            // Lays the panel out again once its visibility has changed.
            panel.validate();
        }
    }

    private void applyEnabled()
    {
        // Always pushes both stored flags, even when they have not changed.
        NavBarController nav = NavBarController.getInstance();
        nav.setPrevEnabled(backEnabled);
        nav.setNextEnabled(nextEnabled);
    }

    /**
     * Turns the Back and Next buttons of the navigation bar on or off (pages call it with
     * (false, false) where moving on goes through their own toolbar).
     */
    public void setToolbarState(boolean backEnabled, boolean nextEnabled)
    {
        this.backEnabled = backEnabled;
        this.nextEnabled = nextEnabled;
        applyEnabled();
    }

    public void setIndexShown(boolean shown)
    {
        indexShown = shown;
        // The flag is the inverse of the navigation bar's hidden state: shown true hides nothing.
        NavBarController.getInstance().setBothNavigationHidden(!shown);
    }

    /**
     * The page's navigation mode, one of the STATE_ constants of PageSection: 1 Back and Next on,
     * 2 both off, 3 Next only, 4 Back only. It is applied to the navigation bar at once, so a
     * Back or Next the page sets after it still counts.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
        NavBarController nav = NavBarController.getInstance();
        // With no current page on the navigation bar, the mode is only recorded.
        if (nav.getCurrentPage() != null)
            nav.setScrollPosition(mode);
    }

    public void show()
    {
        visible = true;
        applyVisible();
    }

    public void hide()
    {
        visible = false;
        applyVisible();
    }

    /**
     * Back to the defaults: shown, index shown, no question mode. Back and Next stay as the page
     * set them (a refresh before the exit or help dialog leaves them so).
     */
    public void reset()
    {
        // Back and Next are not reapplied here; only mode, visibility and index change.
        mode = 0;
        show();
        setIndexShown(true);
    }

    /**
     * A switch from a Java page to an HTML page starts the HTML page from the defaults.
     */
    public void resetForHtml()
    {
        htmlPage = true;
        reset();
    }

    /**
     * An HTML page shown again gets the state it had.
     */
    public void refreshHtml()
    {
        htmlPage = true;
        // Pushes the stored Back, Next and visibility again without changing them.
        applyEnabled();
        applyVisible();
    }

    /**
     * Records whether the page just shown has captions (dialogue launches): an HTML page carries
     * its slide caption, a Java page has none.
     */
    public void updateCaptions(boolean html, CourseModule pageData)
    {
        htmlPage = html;
        // An HTML page with null page data has no captions.
        captionsAvailable = html && pageData != null;
    }

    public TopicControls getTopicControls()
    {
        return topicControls;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isBackEnabled()
    {
        return backEnabled;
    }

    public boolean isNextEnabled()
    {
        return nextEnabled;
    }

    public boolean isIndexShown()
    {
        return indexShown;
    }

    public boolean isHtmlPage()
    {
        return htmlPage;
    }

    public boolean hasCaptions()
    {
        return captionsAvailable;
    }

    public int getMode()
    {
        return mode;
    }
}
