/*
 * Builds and maintains the left navigation toolbar. It holds a course map button with an optional
 * divider image and up to four toolbox buttons: transcript, resources, settings and learning
 * points. Which of these exist is decided from course settings when the panel is constructed.
 * refreshToolbar reads playback mode and state from the course state and passes the result to the
 * per-button update methods, which set visibility and enabled state. setEnabled cascades to
 * children but leaves the map and resources buttons to their own rules. freeAllResources releases
 * every button and clears playerController, so no update method may run afterwards.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.event.ExitActionListener;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.ToggleButtonItem;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.NavigationState;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.Dimension;

public class NavigationLeftPanel extends ContainerAwt
{
    /**
     * Set from the player context in the constructor and replaceable through setPlayerController.
     * It is cleared by freeAllResources, yet refreshToolbar and updateLearningPointsButton
     * dereference it without a null check.
     */
    NavigationMgr playerController;
    /**
     * Read once, in the constructor, from the SUPPRESS_LEARNING_POINTS course flag. It is never
     * changed afterwards.
     */
    private boolean suppressLearningPoints;
    /**
     * Each button field stays null when the course type does not create it, so every use checks
     * for null first.
     */
    protected zb transcriptButton;
    protected ToggleButtonItem resourcesButton;
    protected ToggleButtonItem settingsButton;
    protected ToggleButtonItem learningPointsButton;
    zb coursemapButton;
    ImageItemAwt mapDivider;

    /**
     * The fields are nulled explicitly before the settings are read. The controller is then
     * resolved, which the later update methods depend on.
     */
    public NavigationLeftPanel() {
        this.resourcesButton = null;
        this.settingsButton = null;
        this.learningPointsButton = null;
        this.transcriptButton = null;
        this.coursemapButton = null;
        this.mapDivider = null;
        this.suppressLearningPoints = false;
        this.playerController = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
        // Null layout: child buttons keep whatever bounds they are given and are never
        // repositioned by a layout manager.
        this.setLayout(null);
        this.suppressLearningPoints = CourseSettings.getInstance().isFlagSet("SUPPRESS_LEARNING_POINTS");
        // Business challenge/impact courses running with a screen reader get no buttons here
        boolean simpleVersionBusChall = CourseSettings.getInstance().isCcaBusChall() || CourseSettings.getInstance().isCcaBusImpact();
        // For example, a business challenge course without a screen reader still gets its buttons.
        // Only a business course with a screen reader gets none.
        simpleVersionBusChall = (simpleVersionBusChall && CourseSettings.getInstance().isScreenReader());
        if (!simpleVersionBusChall) {
            this.createCoursemapButton();
            this.createToolboxButtons();
        }
    }

    /**
     * The superclass is released first, then each button is freed and nulled. Nulling the fields
     * makes a repeated call skip them.
     */
    public void freeAllResources() {
        super.freeAllResources();
        if (this.learningPointsButton != null) {
            this.learningPointsButton.freeAllResources();
            this.learningPointsButton = null;
        }
        if (this.transcriptButton != null) {
            this.transcriptButton.freeAllResources();
            this.transcriptButton = null;
        }
        if (this.resourcesButton != null) {
            this.resourcesButton.freeAllResources();
            this.resourcesButton = null;
        }
        if (this.settingsButton != null) {
            this.settingsButton.freeAllResources();
            this.settingsButton = null;
        }
        if (this.coursemapButton != null) {
            this.coursemapButton.freeAllResources();
            this.coursemapButton = null;
        }
        if (this.mapDivider != null) {
            this.mapDivider.freeAllResources();
            this.mapDivider = null;
        }
        this.playerController = null;
    }

    /**
     * Returns null when the map button was never created, for example in a screen-reader business
     * course.
     */
    public ItemControl getCoursemapButton() {
        return this.coursemapButton;
    }

    /**
     * Minimum size comes from the player configuration keys, not from the children's sizes.
     */
    public Dimension getMinimumSize() {
        return new Dimension(PlayerContext.getInt("navigationLeftPanel.width"), PlayerContext.getInt("navigationLeftPanel.height"));
    }

    /**
     * Delegates the enabled decision to the button itself, which is why setEnabled routes here
     * instead of enabling it directly.
     */
    private void updateResourcesButton() {
        if (this.resourcesButton != null) {
            this.resourcesButton.updateEnabled();
        }
    }

    private void createToolboxButtons() {
        // Transcript exists only for business challenge/impact courses, and only when the locale
        // is exactly "en" or the ENABLED_508 flag is set.
        if ((CourseSettings.getInstance().isCcaBusChall() || CourseSettings.getInstance().isCcaBusImpact()) && ("en".equals(PlayerContext.getInstance().getLocale()) || CourseSettings.getInstance().isFlagSet("ENABLED_508"))) {
            this.transcriptButton = (zb)ItemFactory.createItemWithOptions("com.zenvinor.cca.awt.item.TranscriptButtonItem", "TranscriptButton", 76, true, true, false);
            this.transcriptButton.addToParent(this, null);
        }
        // Resources is the complement of transcript's course condition: it is built only for
        // courses that are neither business challenge nor business impact.
        if (!CourseSettings.getInstance().isCcaBusChall() && !CourseSettings.getInstance().isCcaBusImpact()) {
            this.resourcesButton = (ToggleButtonItem)ItemFactory.createItemWithOptions("com.zenvinor.cca.awt.item.ToggleResourcesButtonItem", "ResourcesToolboxButton", 82, false, true, true);
            this.resourcesButton.addToParent(this, null);
        }
        // Settings appears for a Section 508 locale, or for a launch course with video enabled,
        // whatever the course type.
        if (PlayerContext.getInstance().isSection508Locale(PlayerContext.getInstance().getLocale()) || (CourseSettings.getInstance().isCcaLaunch() && CourseSettings.isVideoEnabled())) {
            this.settingsButton = (ToggleButtonItem)ItemFactory.createItemWithOptions("com.zenvinor.cca.awt.item.SettingsToolboxButton", "SettingsToolboxButton", 83, false, true, true);
            this.settingsButton.addToParent(this, null);
        }
        // Learning points is created exactly when not suppressed and the toolbox buttons are built;
        // updateLearningPointsButton checks both the flag and the field.
        if (!this.suppressLearningPoints) {
            // Learning points does not depend on course type, only on the suppression flag.
            this.learningPointsButton = (ToggleButtonItem)ItemFactory.createItemWithOptions("com.zenvinor.cca.awt.item.LearningPointsItemAwt", "LearningPointsButton", 76, false, true, true);
            this.learningPointsButton.addToParent(this, null);
        }
    }

    /**
     * Creates the divider only before the session is ready. It is added to the panel only when its
     * width exceeds 1, so a divider 1px wide or narrower is kept in the field but never shown.
     */
    private void addMapDivider() {
        if (!CourseSettings.isSessionReady()) {
            this.mapDivider = (ImageItemAwt)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.image.ImageItemAwt", "MapDivider");
            if (this.mapDivider != null && this.mapDivider.getBounds().width > 1) {
                this.add(this.mapDivider, -1);
            }
        }
    }

    /**
     * Called from the constructor and again lazily from updateCoursemapButton. The button exits
     * through ExitActionListener and is allowed to act over a modal dialog.
     */
    public void createCoursemapButton() {
        this.coursemapButton = zb.createDefault("CoursemapButton", 77, false, true, true);
        this.coursemapButton.addToParent(this, null);
        this.coursemapButton.setActionListener(new ExitActionListener());
        this.coursemapButton.setOverrideModalDialog(true);
        this.addMapDivider();
    }

    /**
     * A false argument only hides the button. A true argument enables it and shows it only if it
     * is hidden, which avoids a redundant visibility change.
     */
    public void updateTranscriptButton(boolean visible) {
        if (this.transcriptButton != null) {
            if (!visible) {
                this.transcriptButton.setVisible(false);
            }
            else {
                this.transcriptButton.setEnabled(visible);
                if (!this.transcriptButton.isVisible()) {
                    this.transcriptButton.setVisible(true);
                }
            }
        }
    }

    /**
     * When learning points are not suppressed the button is still checked for null; it exists only if
     * the constructor ran createToolboxButtons.
     */
    public void updateLearningPointsButton(boolean visible) {
        if (!this.suppressLearningPoints && this.learningPointsButton != null) {
            if (!visible) {
                this.learningPointsButton.setVisible(false);
            }
            else {
                // visible is true here, so enabled starts true and can only be turned off. For a
                // PSV course it stays true only when the current interface status is 4 and page
                // audio is not in progress. For other courses, audio in progress disables it only
                // when audio navigation is on.
                boolean enabled = visible;
                if (CcaPlayerContext.isEnabled() && CcaPlayerContext.getCourseInfo().isPsvCourse()) {
                    if (this.playerController.getCourseState().getCurrentInterface().getStatus() != 4) {
                        enabled = false;
                    }
                    else if (this.playerController.getCourseState().getCurrentInterface().getStatus() == 4 && this.playerController.getCurrentPage().getAudioDurationInProgress()) {
                        enabled = false;
                    }
                }
                else if (CourseSettings.getInstance().isAudioNavigationEnabled() && this.playerController.getCurrentPage().isAudioDurationInProgress()) {
                    enabled = false;
                }
                this.learningPointsButton.setEnabled(enabled);
                if (!this.learningPointsButton.isVisible()) {
                    this.learningPointsButton.setVisible(true);
                }
            }
        }
    }

    /**
     * The next refresh uses the new controller. Nothing already built is rebound.
     */
    public void setPlayerController(NavigationMgr playerController) {
        this.playerController = playerController;
    }

    public NavigationMgr getPlayerController() {
        return this.playerController;
    }

    /**
     * No effect when no divider was created, for example when the session was already ready.
     */
    public void setMapDividerVisible(boolean visible) {
        if (this.mapDivider != null) {
            this.mapDivider.setVisible(visible);
        }
    }

    /**
     * Does nothing for assessment or test-prep courses and for business courses. Otherwise the
     * button is hidden while the map is shown and is created on demand once the map is not shown.
     * Its label switches between table of contents and course map text.
     */
    public void updateCoursemapButton(boolean showingMap) {
        if (!CourseSettings.getInstance().isAssessmentOrTestPrep()) {
            if (!CourseSettings.getInstance().isCcaBusChall() && !CourseSettings.getInstance().isCcaBusImpact()) {
                if (!showingMap && this.coursemapButton == null) {
                    this.createCoursemapButton();
                }
                if (this.coursemapButton != null) {
                    this.coursemapButton.setVisible(!showingMap);
                    if (!showingMap) {
                        if (CourseSettings.getInstance().isDisplayTableOfContents()) {
                            this.coursemapButton.setLabelText(PlayerContext.getResource("M_TableOfContentsTab"));
                        }
                        else {
                            this.coursemapButton.setLabelText(PlayerContext.getResource("M_CoursemapButtonToolTip"));
                        }
                    }
                }
                // The divider is retried here because the constructor may have skipped it. Its
                // visibility follows the opposite of the local-colors setting.
                if (this.mapDivider == null) {
                    this.addMapDivider();
                }
                this.setMapDividerVisible(!PlayerContext.useLocalColors());
            }
        }
    }

    /**
     * Disabled for topic SCO launches and for business challenge/impact courses, and enabled
     * otherwise.
     */
    public void updateCoursemapEnabled() {
        if (this.coursemapButton != null) {
            this.coursemapButton.setEnabled(!CourseSettings.isCcaTopicScoLaunch() && !CourseSettings.getInstance().isCcaBusChall() && !CourseSettings.getInstance().isCcaBusImpact());
        }
    }

    /**
     * Skips everything while tracking is active or when playback mode is 87. Mode 88 forces
     * learning points on; otherwise they need state 0 and a selectable current interface. For
     * example, mode 88 with state 2 gives true, and mode 80 counts as the map showing, so the map
     * button is hidden.
     */
    public void refreshToolbar() {
        if (CourseSettings.isTrackingActive()) {
            return;
        }
        NavigationState navState = this.playerController.getCourseState();
        int mode = navState.getPlaybackMode();
        int state = navState.getPlaybackState();
        if (mode == 87) {
            return;
        }
        boolean escapeEnabled = state == 0 && navState.getCurrentInterface().isSelectable();
        if (navState.getPlaybackMode() == 88) {
            escapeEnabled = true;
        }
        this.updateLearningPointsButton(escapeEnabled);
        // The language test here uses the LANG_PREFIX property, while creation used the player
        // locale. A non-English business course without 508 has its transcript hidden on each
        // refresh.
        if ((CourseSettings.getInstance().isCcaBusChall() || CourseSettings.getInstance().isCcaBusImpact()) && !CourseSettings.getInstance().getProperty("LANG_PREFIX").startsWith("en") && !CourseSettings.getInstance().isFlagSet("ENABLED_508")) {
            this.updateTranscriptButton(false);
        }
        this.updateResourcesButton();
        this.updateCoursemapButton(mode == 80);
        this.updateCoursemapEnabled();
    }

    /**
     * Enabling must not blindly enable the course map button, because updateCoursemapEnabled may
     * keep it disabled for this course type, nor the resources button, which its list keeps
     * disabled when nothing in it can be opened (on the about page).
     */
    public void setEnabled(boolean enabled) {
        // The panel itself is updated first, then each child in turn.
        super.setEnabled(enabled);
        for (int index = 0; index < this.getComponentCount(); ++index) {
            Component child = this.getComponent(index);
            // When disabling, the map and resources buttons fall through to the last branch and
            // are disabled directly. Only enabling defers to their own rules.
            if (child == this.coursemapButton && enabled) {
                this.updateCoursemapEnabled();
            }
            else if (child == this.resourcesButton && enabled) {
                this.updateResourcesButton();
            }
            else {
                child.setEnabled(enabled);
            }
        }
    }

    /**
     * Each of these getters returns null when its button was not created or after
     * freeAllResources.
     */
    public zb getTranscriptButton() {
        return this.transcriptButton;
    }

    public ToggleButtonItem getSettingsButton() {
        return this.settingsButton;
    }

    public ToggleButtonItem getResourcesButton() {
        return this.resourcesButton;
    }

    public ToggleButtonItem getLearningPointsButton() {
        return this.learningPointsButton;
    }
}
