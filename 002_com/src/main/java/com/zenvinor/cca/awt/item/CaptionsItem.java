package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * This toggle item shows and hides the current page's captions.  A plain
 * tool tip item is created and attached in init().
 *
 * This component is also an observer of NavigationAudioEvents and updates
 * the caption state accordingly.
 */
public class CaptionsItem extends ToggleButtonItem implements Observer,
        ActionListener {
    /** The navigation manager */
    NavigationMgr navigation;

    /** Caption label on string */
    static String captionsOnLabel = null;

    /** Caption label off string */
    static String captionsOffLabel = null;

    /**
     *  Release image resources on exit.
     */
    public void freeAllResources() {
        super.freeAllResources();

        // The labels are static and shared by all instances, so clearing them here affects every
        // captions item until the next init.
        captionsOffLabel = null;
        captionsOnLabel = null;
    }

    private void setHideCaptionsState() {
        setLabelText(captionsOffLabel);
        setWinrunnerTag("Hide Captions");
    }

    private void setShowCaptionsState() {
        setLabelText(captionsOnLabel);
        setWinrunnerTag("Show Captions");
    }

    /**
     * Handle activation state.
     */
    public void setActive(boolean b) {
        //suppress state changing when UI locked
        //except when operation is performed by locking task
        if (!LockUiTask.running || LockUiTask.isOnLockThread()
                || ((CcaPlayerContext) PlayerContext.getInstance())
                .getCourseState().allowsCaptionToggle()) {
            super.setActive(b);
            // The tooltip names the action a click would take: an inactive item offers to show
            // captions, an active one to hide them.
            if (!b) {
                setShowCaptionsState();
            } else {
                setHideCaptionsState();
            }
            clippedPaint();

            // The tooltip is repainted only while shown, so its label change appears at once.
            if (toolTip != null && toolTip.isVisible()) {
                toolTip.clippedPaint();
            }
        }
    }

    /**
     * Respond to state toggle event.
     */
    public void actionPerformed(ActionEvent e) {
        // A toggle is ignored while a lock task is running; otherwise the refresh runs under a new
        // UI lock and this thread waits until that lock is ready.
        if (!LockUiTask.running) {
            RefreshRunnable rr = new RefreshRunnable(this);
            LockUiTask task = UiLockTask.lock(rr, false);
            LockUiTask.setSuppressStop(true);
            task.waitUntilReady();
        }
    }

    /**
     * Observe navigation audio events.
     */
    public void update(Observable o, Object arg) {
        if (arg instanceof NavigationAudioEvent) {
            switch (((NavigationAudioEvent) arg).getStatus()) {
            // Status 2 reactivates the current page only in dialogue launch when the page has
            // captions and captions are not disabled in the course settings.
            case NavigationAudioEvent.TOGGLED_ON:
                if((navigation != null)
                        && (navigation.getCourseState() != null)
                        && CourseSettings.getInstance().isDialogueLaunch()
                        && navigation.getCurrentPage().hasCaptions()
                        && !CourseSettings.getInstance().isCaptionsDisabled()) {
                    NavBarController.getInstance().setCurrentPageActive(
                            true);
                }
                break;

            // Status 3 shows both pages and deactivates the current one; caption mode is switched
            // on only when this item is the active item of the current inner container.
            case NavigationAudioEvent.TOGGLED_OFF:
                if((navigation != null)
                        && (navigation.getCourseState() != null)
                        && CourseSettings.getInstance().isDialogueLaunch()
                        && navigation.getCurrentPage().hasCaptions()) {
                    NavBarController.getInstance().setBothPagesShown(true);
                    NavBarController.getInstance().setCurrentPageActive(false);

                    // turn caption mode on when this item is the active one
                    if(NavBarController.getInstance().getCurrentInnerContainer().getCaptionButton() == this) {
                        ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().toggleCaptions(true);
                    }
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     *  Initialize this object using the passed content data.
     *
     *  @param data     Content data to use for initialization.
     */
    public void init(CourseTopic data) {
        super.init(data);

        if (!CourseSettings.isMiniWindow()) {
            // Create tool tip using standard ToolTipItem
            TextItem2 tip = (TextItem2) ItemFactory.createDefaultValueItem(
                    "com.zenvinor.cca.awt.item.ToolTipTextItem",
                    "CaptionButtonToolTip");

            if (tip != null) {
                setToolTip(tip);
            }
        }

        // The labels must be loaded before setActive below, which copies one of them into the
        // tooltip.
        captionsOffLabel = PlayerContext.getInstance().getResource(
                "M_CaptionsOff");
        captionsOnLabel = PlayerContext.getInstance().getResource("M_CaptionsOn");
        
        navigation = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();

        addActionListener(this);

        setOverrideModalDialog(true);

        // May be disabled for this page.
        boolean enabled = false;
        // Captions start on unless the course settings disable them.
        if(navigation != null && navigation.getCourseState() != null) {
            enabled = !CourseSettings.getInstance().isCaptionsDisabled();
        }
        setActive(enabled);

        // Observing starts last, so events cannot arrive before the item is initialized.
        NavigationAudioController.getInstance().addObserver(this);
    }
}
