/*
 * Toggle button that switches automatic advance on the current page. A click flips the active
 * state and pushes it to the page through setAutoAdvance(). setActive() shows the off label and
 * tag while active and the on label and tag while inactive. update() enables or disables the item
 * from NavigationAudioEvent statuses and sets the page's auto-advance flag for toggle events. When
 * course settings disable auto advance, init() skips all setup, including adding the action
 * listener.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements a checkbox for toggling on and off automatic page
 * advances.
 *
 */
public class AutoAdvanceItem extends ToggleButtonItem
        implements ActionListener, Observer {
    /**
     * Filled from player resources in the constructor. turnOn() and turnOff() copy them into the
     * tool tip when one exists.
     */
    String autoAdvanceOnLabel;
    String autoAdvanceOffLabel;

    /**
     * Enable only while the parent, if any, is enabled.
     *
     */
    public void setEnabled(boolean b) {
        // Enable requests are dropped while the parent is disabled. Disabling always goes through.
        if (b) {
            // should only be able to be enabled if your
            //  parent is enabled.
            if (getParent() != null) {
                if (getParent().isEnabled()) {
                    super.setEnabled(b);
                }
            } else {
                super.setEnabled(b);
            }
        } else {
            super.setEnabled(b);
        }
    }

    /**
     * Toggle automatic advance.
     *
     */
    public void actionPerformed(ActionEvent e) {
        // set super toggle button state
        super.actionPerformed(e);

        // The toggle state was already updated by super.actionPerformed(). It is pushed to the
        // page only when painting is not suppressed.
        if(!BufferedContainer.suppressPaint) {
            // toggle auto advance state
            setAutoAdvance(isActive());
        }
    }

    /**
     * Used while the item is active, so the tool tip and tag name the action a click will take.
     */
    public void turnOff() {
        if (toolTip != null) {
            toolTip.setText(autoAdvanceOffLabel);
        }
        winRunnerTag = "Turn Auto Advance Off";
    }

    public void turnOn() {
        if (toolTip != null) {
            toolTip.setText(autoAdvanceOnLabel);
        }
        winRunnerTag = "Turn Auto Advance On";
    }

    /**
     * Applies the current state to both pages through NavBarController, then to the current page.
     */
    public void toggleAdvance() {
        NavBarController.getInstance().setBothPagesActive(isActive());
        setAutoAdvance(isActive());
    }

    /**
     * TOGGLED_ON enables the item only when a clip player exists, but always marks the page's auto
     * advance enabled. TOGGLED_OFF disables both. Null pages are skipped.
     */
    public void update(Observable o, Object arg) {
        if (arg instanceof NavigationAudioEvent) {
            PageAwt p =
                    ((CcaPlayerContext) PlayerContext.getInstance())
                            .getCourseState().getCurrentPage();

            switch (((NavigationAudioEvent) arg).getStatus()) {
            case NavigationAudioEvent.TOGGLED_ON:
                if(NavigationAudioController.getInstance().hasClipPlayer()) {
                    setEnabled(true);
                }

                if (p != null) {
                    p.setAutoAdvanceEnabled(true);
                }
                break;
            case NavigationAudioEvent.TOGGLED_OFF:
                setEnabled(false);

                if (p != null) {
                    p.setAutoAdvanceEnabled(false);
                }
                break;
            // For status 4, dialogue-origin pages take the enabled state from the course state's
            // canAutoAdvance(). Other pages are enabled only with a clip player. The page flag is
            // untouched here.
            case 4:
                if (p != null && p.isDialogueContentOrigin()) {
                    setEnabled((((CcaPlayerContext)
                            PlayerContext.getInstance()).getCourseState()
                            .getCourseState()).canAutoAdvance());
                } else {
                    if (NavigationAudioController
                            .getInstance().hasClipPlayer()) {
                        setEnabled(true);
                    }
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * An item that stays active while disabled does not count as advancing.
     */
    public boolean isAdvancing() {
        return isActive() && isEnabled();
    }

    /**
     * Requires a current page; this method has no null check for it.
     */
    public void setAutoAdvance(boolean b) {
        PageAwt p = ((CcaPlayerContext)
                PlayerContext.getInstance()).getCourseState()
                .getCurrentPage();

        // make sure advance on close audio action is reset
        if (!b) {
            // Turning off also clears the controller's advance-on-close flag; turning on leaves
            // that flag as it is.
            NavigationAudioController.getInstance()
                    .setAdvanceOnClose(false);
        }

        p.toggleAutoAdvance(b);
    }

    /**
     * The item and any visible tool tip are repainted so the new label shows at once.
     */
    public void setActive(boolean b) {
        super.setActive(b);

        if (!b) {
            turnOn();
        } else {
            turnOff();
        }
        clippedPaint();

        if (toolTip != null && toolTip.isVisible()) {
            toolTip.clippedPaint();
        }
    }

    /**
     * Initialize this item from its content template.
     *
     */
    public void init(final CourseTopic data) {
        // only construct auto advance toggle when enabled
        if (CourseSettings.getInstance().isAutoAdvanceEnabled()) {
            // init super
            super.init(data);

            // After super.init(), attributes is replaced with the topic's properties. The initial
            // active state comes from the course setting. An image load failure is swallowed,
            // leaving the current image.
            if (data != null) {
                attributes = data.getProperties();
                if (attributes != null) {
                    // initial autoadvance state per supplied content
                    setActive(CourseSettings.getInstance().isCcaAutoAdvance());

                    String imageFile = attributes.getString("buttonItem.file2");
                    // set the button image
                    try {
                        setImage(loadImage3(imageFile, getAttributes()));
                    } catch(Exception e) {
                        // image load failure is ignored
                    }
                }
            }

            addActionListener(this);
        }
    }

    /**
     * Constructor.
     *
     */
    public AutoAdvanceItem() {
        // The labels are fetched at construction, so turnOn() and turnOff() work even if init()
        // skips setup.
        super();
        // pull labels from the resources file
        autoAdvanceOffLabel =
                PlayerContext
                .getInstance().getResource("M_AutoAdvanceOff");

        autoAdvanceOnLabel =
                PlayerContext
                .getInstance().getResource("M_AutoAdvanceOn");
    }
}
