package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.NavigationContainer;
import com.zenvinor.cca.awt.container.NavigationLeftPanel;
import com.zenvinor.cca.awt.container.NavigationRightPanel;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.ItemVisibility;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.FocusNavigator;
import com.zenvinor.shared.awt.ItemBinding;
import com.zenvinor.shared.awt.ItemEventListener;
import com.zenvinor.shared.awt.ItemHolder;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.Page2;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.awt.item.ImageItem;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;

/**
 * This class represents the navigation bar.
 */
public class PageSection extends LayeredPanel implements Page2 {

    // Instance variables.
    NavigationMgr playerRef;
    Component focusItem;
    ContainerAwt tickContainer;
    ImageItemAwt tickMark;
    ItemEventListener navigator;
    ItemHolder focusHolder;
    zb defaultItem = null;
    ContainerAwt contentContainer;
    CardContainer layout;
    NavigationContainer navContainer;
    NavigationRightPanel toolbarContainer;
    NavigationLeftPanel leftContainer;
    public static final int STATE_HIDE_ENABLED = 4;
    public static final int STATE_SHOW_DISABLED = 3;
    public static final int STATE_HIDE_DISABLED = 2;
    public static final int STATE_SHOW_ENABLED = 1;

    public void hideToolbarContents() {
        toolbarContainer.setAudioControlsVisible(false);
    }

    public void setToolbarCourse(boolean showCaption, CourseModule course) {
        if (toolbarContainer != null) {
            toolbarContainer.updateCaptionButtonEnabled(showCaption, course);
        }
    }

    /**
     * Paints the given image, showing the WIP card first if needed,
     * then paints the focus holder's item on top.
     */
    public void attachItem(ImageItem image) {
        // Anything but the page the controller currently shows is ignored, so a hidden section
        // never paints or swaps its cards.
        if (NavBarController.getInstance().getCurrentPage() != PageSection.this) {
            return;
        }
        Graphics g = null;
        if (image != null) {
            // The WIP card is shown and painted once while the UI is locked; when it is already
            // showing, this step is skipped and only the image is painted.
            if (!layout.isWipShowing()) {
                LockUiTask.lockUi();
                layout.showWipCard();
                paint(getGraphics());
                LockUiTask.restoreUiLock();
            }

            // A null pointer while getting the graphics ends the whole method, so the focus
            // holder's item is not painted either.
            try {
                g = image.getGraphics();
            } catch (NullPointerException npe) {
                return;
            }
            if (g != null) {
                image.paint(g);
                g.dispose();
            }
        }
        // paint focus text item
        if (focusHolder != null && focusHolder.getItem() != null) {
            try {
                g = ((Component) focusHolder.getItem()).getGraphics();
            } catch (NullPointerException npe) {
                return;
            }
            if (g != null) {
                ((TextItem2) focusHolder.getItem()).setDimmed(false);
                focusHolder.getItem().paint(g);
                g.dispose();
            }
        }
    }
    
    /**
     * Puts the given image into the content container below the focus holder's item;
     * with no image, shows the center card instead.
     */
    public void detachItem(ImageItem image) {
        // Same current-page guard as attachItem, so detaching from a page that is not showing
        // leaves its cards alone.
        if (NavBarController.getInstance().getCurrentPage() != PageSection.this) {
            return;
        }

        // Called for its side effect: it builds the card layout and content container when they do
        // not exist yet.
        getNavContainer();
        ContainerAwt content = contentContainer;
        // A null image means no item is attached, so the navigation card is shown again and the
        // content container is left as it is.
        if (image == null) {
            this.layout.showCenterCard();
            return;
        }

        // check whether the image is already in the content container
        Component[] comps = content.getComponents();
        boolean found = false;
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] == image) {
                found = true;
            }
        }
        // When the image is already in the container nothing is moved, so repeated calls with the
        // same image add no duplicates.
        if (found == false) {
            // take out the focus holder's item
            if (focusHolder != null && focusHolder.getItem() != null) {
                // The focus item is removed and added again after the image so it always ends up
                // last, which is the top of the paint order.
                content.remove((Component) focusHolder.getItem());
            }
            // add the image item
            if (image != null) {
                content.add((Component) image, -1);
            }
            // put the focus holder's item back on top
            if (focusHolder != null && focusHolder.getItem() != null) {
                content.add((Component) focusHolder.getItem(), -1);
            }
        }
    }
    
    /**
     * Runs only while the session is not ready. Otherwise layout is replaced but navContainer
     * stays null, so getNavContainer builds again on every call.
     */
    private void buildNavContainer() {
        layout = new CardContainer(this);
        if (!CourseSettings.isSessionReady()) {
            navContainer = (NavigationContainer) ItemFactory.instantiate("com.zenvinor.cca.awt.container.NavigationContainer");
    
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 1;
            constraints.gridy = 0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            // The navigation card takes weightx .8 of the spare width, against .10 for each
            // toolbar beside it.
            constraints.weightx = .8;
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.SOUTH;
            add(layout, constraints);
    
            contentContainer = (ContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
            // The WIP card copies the navigation container's background property so the two cards
            // look alike when they switch.
            contentContainer.setBackgroundColorPropName(navContainer.getBackgroundColorPropName());
    
            // add the two cards
            layout.add(layout.getCenterCardName(), navContainer);
            layout.add(layout.getWipCardName(), contentContainer);
        }
    }
    
    /**
     * Adds the left toolbar in grid column 0 with the same weights as the right toolbar in column
     * 2. Nothing is built once the session is ready.
     */
    private void buildLeftContainer() {
        if (!CourseSettings.isSessionReady()) {
            // add left toolbar
            leftContainer = (NavigationLeftPanel) ItemFactory.instantiate("com.zenvinor.cca.awt.container.NavigationLeftPanel");
    
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.SOUTHWEST;
            constraints.weighty = 1.0;
            constraints.weightx = .10;
            add(leftContainer, constraints);
        }
    }

    /**
     * Shows or hides the page location, creating it the first time it is shown.
     *
     * @param value whether the page location is visible
     */
    public void setRepaintable(boolean value) {
        // The page location is created lazily, only when it is first asked to be shown; hiding it
        // before then does nothing.
        if (value && ((NavigationContainer) getNavContainer()).getPageLocation() == null) {
            ((NavigationContainer) getNavContainer()).createPageLocation();
        }
        if (((NavigationContainer) getNavContainer()).getPageLocation() != null) {
            ((NavigationContainer) getNavContainer()).getPageLocation().setVisible(value);
        }
    }

    /**
     * Sets the compact status for this component.
     * Does nothing in this implementation.
     *
     * @param value the boolean value to use to set the compact status
     */
    public void setCompact(boolean value) {}

    /**
     * Indicates whether the navigation container has been created.
     *
     * @return true if the navigation container exists
     */
    public boolean hasNavContainer() {
        if (navContainer != null)
            return true;
        else
            return false;
    }

    /**
     * Finds a visible, enabled button, scanning the left, toolbar and navigation
     * containers from their last component to their first.
     *
     * @return the button found, or the default item
     */
    public ItemControl getFocusedControl() {
        // Every match overwrites focus, so scanning backwards returns the first match of the last
        // non-empty container, which is the navigation container.
        zb focus = defaultItem;
        Component c = null;
        if (leftContainer != null) {
            for (int i = leftContainer.getComponentCount() - 1; i >= 0; i--) {
                c = leftContainer.getComponent(i);
                if (c instanceof zb && c.isVisible() && c.isEnabled())
                    focus = (zb) c;
            }
        }
        if (toolbarContainer != null) {
            for (int i = toolbarContainer.getComponentCount() - 1; i >= 0; i--) {
                c = toolbarContainer.getComponent(i);
                if (c instanceof zb && c.isVisible() && c.isEnabled())
                    focus = (zb) c;
            }
        }
        if (navContainer != null) {
            // The navigation buttons are refreshed before the scan so their visible and enabled
            // flags are up to date.
            navContainer.updateNavigation();
            for (int i = navContainer.getComponentCount() - 1; i >= 0; i--) {
                c = navContainer.getComponent(i);
                if (c instanceof zb && c.isVisible() && c.isEnabled())
                    focus = (zb) c;
            }
        }
        return focus;
    }

    /**
     * Finds a visible, enabled button, scanning the navigation, toolbar and left
     * containers from their first component to their last.
     *
     * @return the button found, or the default item
     */
    public ItemControl getNextControl() {
        // Scanning forwards, the last match wins, so the result is the last match of the left
        // container if it has one, otherwise the toolbar's, then the navigation's.
        zb focus = defaultItem;
        Component c = null;
        if (navContainer != null) {
            navContainer.updateNavigation();
            for (int i = 0; i < navContainer.getComponentCount(); i++) {
                c = navContainer.getComponent(i);
                if (c instanceof zb && c.isVisible() && c.isEnabled())
                    focus = (zb) c;
            }
        }
        if (toolbarContainer != null) {
            for (int i = 0; i < toolbarContainer.getComponentCount(); i++) {
                c = toolbarContainer.getComponent(i);
                if (c instanceof zb && c.isVisible() && c.isEnabled())
                    focus = (zb) c;
            }
        }
        if (leftContainer != null) {
            for (int i = 0; i < leftContainer.getComponentCount(); i++) {
                c = leftContainer.getComponent(i);
                if (c instanceof zb && c.isVisible() && c.isEnabled())
                    focus = (zb) c;
            }
        }
        return focus;
    }

    /**
     * Sets the position of the object.
     *
     * @param pos the position of the object
     */
    public void setPosition(int pos) {}
    
    /**
     * Gets the toolBar container
     *
     * @return the toolBar container
     */
    public ContainerAwt getToolbarContainer() {
        return toolbarContainer;
    }

    /**
     * Gets the navigation container
     *
     * @return the navigation container
     */
    public ContainerAwt getNavContainer() {
        // Lazily builds the container; it can still return null once the session is ready.
        if (navContainer == null)
            buildNavContainer();
        return navContainer;
    }
    
    /**
     * Gets the left container
     *
     * @return the left container
     */
    public ContainerAwt getLeftContainer() {
        if (leftContainer == null)
            buildLeftContainer();
        return leftContainer;
    }

    /**
     * Refreshes the navigation, left and toolbar containers that exist.
     */
    public void refreshContainers() {
        // Only containers that already exist are refreshed, so calling this never creates one.
        if (navContainer != null)
            ((NavigationContainer) getNavContainer()).updateNavigation();
        if (leftContainer != null)
            leftContainer.refreshToolbar();
        if (toolbarContainer != null)
            toolbarContainer.updateButtons();
    }

    /**
     * Updates the caption button of the toolbar container, if it exists.
     */
    public void clearToolbar() {
        if (toolbarContainer != null)
            ((NavigationRightPanel) getToolbarContainer()).updateCaptionButton();
    }

    /**
     * Moves the focus to the first item of the given container.
     *
     * @param container the container to focus
     */
    public void showIn(Container container) {
        // The flag is true only when the container is a PageSection, which lets the screen reader
        // path still move focus.
        if (container instanceof PageSection) {
            focusFirstItemIn(container, true);
        } else {
            focusFirstItemIn(container, false);
        }
    }

    public void focusFirstItemIn(Container container, boolean viewSection) {
        // No focus change happens once the session is ready or while navigation is active.
        if (CourseSettings.isSessionReady() || ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().isNavActive()) {
            return;
        }

        PageItem itemOnCurrentSection = PageItemAwt.getCurrentlyFocusedItem();
        focusItem = null;
        if (container != null) { //find a page item to focus
            if (container instanceof ContainerAwt) {
                focusItem = ((ContainerAwt) container).getFirstItemFocus();
            }
            // A focusable found here is logged and then dropped, so only ContainerAwt's own choice
            // of first item is used.
            if (focusItem == null && !CourseSettings.getInstance().isScreenReader()) {
                focusItem = FocusNavigator.findFirstFocusable(container);
                if (focusItem != null) {
                    if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                        System.out.println(">>>>>>>>>>>>>>> We should never find a valid itemToFocus here that wasn't found in getFirstItemFocus above.  itemToFocus: " + focusItem.toString());
                    }
                    focusItem = null;
                }
            }
        }

        if (focusItem == null) {
            // fall back on the first enabled control of this section
            if (itemOnCurrentSection != null && this.getPrimaryControl() != null && itemOnCurrentSection.equals(this.getPrimaryControl()) && this.getPrimaryControl().isEnabled()) {
                this.getPrimaryControl().requestFocus();
            } else if (this.getDefaultControl() != null && this.getDefaultControl().isEnabled()) {
                this.getDefaultControl().requestFocus();
            } else if (this.getFocusControl() != null && this.getFocusControl().isEnabled()) {
                this.getFocusControl().requestFocus();
            } else if (this.getLastControl() != null && this.getLastControl().isEnabled()) {
                this.getLastControl().requestFocus();
            } else if (!CourseSettings.getInstance().isCcaBusImpact() && !CourseSettings.getInstance().isCcaBusChall() ||
                        !CourseSettings.getInstance().isScreenReader()) {
                ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getPanel().getNextControl();
            // for screen reader, show the focus of the current page briefly
            } else {
                ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCurrentPage().flashFocus();
            }
        } else { // focusItem != null
            // In screen reader mode focus moves only when a whole section is being viewed.
            if (!CourseSettings.getInstance().isScreenReader() || viewSection) {
                focusItem.requestFocus();
            }
        }
    }

    /**
     * Retrieves the focus control associated with this PageSection
     *
     * @return the focus control associated with this PageSection 
     */
    public ItemControl getFocusControl() {
        return navContainer != null ? navContainer.getBookmarkButton() : null;
    }

    /**
     * Retrieves the secondary control associated with this PageSection
     *
     * @return the secondary control associated with this PageSection 
     */
    public ItemControl getSecondaryControl() {
        if (toolbarContainer == null) {
            return null;
        }
        return toolbarContainer.getPlayAudioButton();
    }

    /**
     * Retrieves the components of the primary controller
     *
     * @return the primary controller 
     */
    public ItemControl getPrimaryControl() {
        return navContainer != null ? navContainer.getPrevButton() : null;
    }

    /**
     * Retrieves the default control
     *
     * @return the default control 
     */
    public ItemControl getDefaultControl() {
        return navContainer != null ? navContainer.getNextButton() : null;
    }

    /**
     * Enables or disables the navigation highlight
     *
     * @param highlighted whether the navigation highlight is enabled
     */
    public void setHighlightEnabled(boolean highlighted) {
        if (navContainer != null) {
            navContainer.setNavigationEnabled(highlighted);
        }
    }

    /**
     * Gets the toolBar next item
     *
     * @return the toolBar next item
     */
    public ItemControl getToolbarNextItem() {
        return toolbarContainer != null ? toolbarContainer.getTourButton() : null;
    }

    /**
     * Gets the last control
     *
     * @return the last control
     */
    public ItemControl getLastControl() {
        return leftContainer != null ? leftContainer.getCoursemapButton() : null;
    }

    /**
     * Enables or disables the left item
     *
     * @param enabled whether the left item is enabled
     */
    public void setLeftItemEnabled(boolean enabled) {
        if (getLastControl() != null) {
            getLastControl().setEnabled(enabled);
        }
    }

    /**
     * Applies one of the STATE_ constants to the highlight and the primary control
     *
     * @param depth the state to apply
     */
    public void setDepth(int depth) {
        // STATE_SHOW_ENABLED
        // STATE_HIDE_DISABLED
        // STATE_SHOW_DISABLED
        // STATE_HIDE_ENABLED
        switch (depth) {
        // The cases follow the STATE_ constants: 1 show/enabled, 2 hide/disabled, 3 show/disabled,
        // 4 hide/enabled. Any other value changes nothing.
        case STATE_SHOW_ENABLED:
            setHighlightEnabled(true);
            if (getPrimaryControl() != null)
                getPrimaryControl().setEnabled(true);
            break;
        case STATE_HIDE_DISABLED:
            setHighlightEnabled(false);
            if (getPrimaryControl() != null)
                getPrimaryControl().setEnabled(false);
            break;
        case STATE_SHOW_DISABLED:
            setHighlightEnabled(true);
            if (getPrimaryControl() != null)
                getPrimaryControl().setEnabled(false);
            break;
        case STATE_HIDE_ENABLED:
            setHighlightEnabled(false);
            if (getPrimaryControl() != null)
                getPrimaryControl().setEnabled(true);
            break;
        }
    }

    /**
     * Sets the back enabled property
     *
     * @param active the boolean value to use to set or get the back enabled property
     */
    public void setBackEnabled(boolean active) {
        if (toolbarContainer != null) {
            toolbarContainer.setAutoAdvanceEnabled(active);
        }
    }

    /**
     * Gets the navigation active property
     *
     * @return the navigation active property
     */
    public boolean isNavActive() {
        return toolbarContainer != null ? toolbarContainer.isAutoAdvanceEnabled() : false;
    }

    /**
     * Gets the property whether navigation is showing
     *
     * @return the property whether the navigation is  showing
     */
    public boolean isShowingNav() {
        return toolbarContainer != null ? toolbarContainer.isAutoAdvanceChecked() : false;
    }

    /**
     * Gets the property whether focus is locked
     *
     * @return the property whether the focus is locked
     */
    public boolean isFocusLocked() {
        return toolbarContainer != null ? toolbarContainer.isAutoAdvanceOn() : false;
    }

    /**
     * Sets the highlighted property
     *
     * @param value the boolean value to use to set the highlighted property
     */
    public void setHighlighted(boolean value) {
        if (toolbarContainer != null) {
            toolbarContainer.setAutoAdvanceOn(value);
        }
    }

    /**
     * Gets the property whether this item is transient
     *
     * @return the boolean value to use to set or get the transient property
     */
    public boolean isTransient() {
        return toolbarContainer != null ? toolbarContainer.isAutoAdvanceButtonOn() : false;
    }

    /**
     * Sets the property whether the timer is running
     *
     * @param value the boolean value to use to set the timer running property
     */
    public void setTimerRunning(boolean value) {
        if (toolbarContainer != null) {
            toolbarContainer.setAutoAdvanceButtonOn(value);
        }
    }

    /**
     * Gets the property whether this object is locked
     *
     * @return the property whether the object is locked
     */
    public boolean isLocked() {
        if (toolbarContainer != null) {
            return toolbarContainer.isAutoAdvanceButtonActive();
        }
        return false;
    }

    /**
     * Gets the property whether this object has pending focus
     *
     * @return the property whether the object has pending focus
     */
    public boolean hasPendingFocus() {
        return toolbarContainer != null ? toolbarContainer.isCaptionButtonEnabled() : false;
    }

    /**
     * Resets the caption state of the toolbar container, if it exists.
     */
    public void flushToolbar() {
        if (toolbarContainer != null) {
            toolbarContainer.resetCaptionState();
        }
    }

    /**
     * Gets the animating property
     *
     * @return the property whether the object is animating 
     */
    public boolean isAnimating() {
        return toolbarContainer != null ? toolbarContainer.isCaptionButtonOn() : false;
    }

    /**
     * Sets the cached property
     *
     * @param value the boolean value to set is cached property to
     */
    public void setCached(boolean value) {
        // Unlike the other toolbar setters, this has no null check, so it throws once dispose has
        // run.
        toolbarContainer.setVideoMinMaxOn(value);
    }

    /**
     * Sets the disabled property
     *
     * @param value the boolean value to set is disabled to
     */
    public void setDisabled(boolean value) {
        toolbarContainer.setVideoButtonOn(value);
    }

    /**
     * Sets the first item enabled property
     *
     * @param value the boolean value to set the is first item enabled property to
     */
    public void setFirstItemEnabled(boolean value) {
        toolbarContainer.setCaptionButtonOn(value);
    }

    /**
     * Determines whether the nav is present.
     *
     * @return the boolean value to use to set or get the Nav is present property
     */
    public boolean isNavPresent() {
        if (getLeftContainer() != null && ((NavigationLeftPanel) getLeftContainer()).getSettingsButton() != null) {
            return ((NavigationLeftPanel) getLeftContainer()).getSettingsButton().isReviewed();
        }
        return false;
    }

    /**
     * Sets the busy property
     *
     * @param busy the boolean value to use to set the busy property
     */
    public void setBusy(boolean busy) {
        if (getLeftContainer() != null && ((NavigationLeftPanel) getLeftContainer()).getSettingsButton() != null) {
            ((NavigationLeftPanel) getLeftContainer()).getSettingsButton().setResourcesShown(busy);
        }
    }

    /**
     * Sets the transitioning property
     *
     * @param value the boolean value to use to set the transitioning property
     */
    public void setTransitioning(boolean value) {
        if (getLeftContainer() != null && ((NavigationLeftPanel) getLeftContainer()).getSettingsButton() != null) {
            ((NavigationLeftPanel) getLeftContainer()).getSettingsButton().setActive(value);
        }
    }

    /**
     * Gets the shown property value
     *
     * @return the boolean value of the shown property
     */
    public boolean isShown() {
        if (getLeftContainer() != null && ((NavigationLeftPanel) getLeftContainer()).getResourcesButton() != null) {
            return ((NavigationLeftPanel) getLeftContainer()).getResourcesButton().isReviewed();
        }
        return false;
    }


    public void clearContent() {
    }

    /**
     * Sets the paused property
     *
     * @param value the boolean value to use to set the paused property
     */
    public void setPaused(boolean value) {
        // The resources button is not null-checked here, unlike in isShown.
        if (getLeftContainer() != null) {
            ((NavigationLeftPanel) getLeftContainer()).getResourcesButton().setActive(value);
        }
    }

    /**
     * Sets the nav focused property
     *
     * @param value the boolean value to use to set the nav focused property
     */
    public void setNavFocused(boolean value) {
        if (getLeftContainer() != null) {
            ((NavigationLeftPanel) getLeftContainer()).getResourcesButton().setResourcesShown(value);
        }
    }

    /**
     * Gets the waiting property
     *
     * @return the boolean value of the waiting property
     */
    public boolean isWaiting() {
        if (getLeftContainer() != null && ((NavigationLeftPanel) getLeftContainer()).getLearningPointsButton() != null) {
            return ((NavigationLeftPanel) getLeftContainer()).getLearningPointsButton().isReviewed();
        }
        return false;
    }

    /**
     * Sets the visibility of this object
     *
     * @param value the boolean value to use to set the visible property value
     */
    public void setVisibleState(boolean value) {
        if (getLeftContainer() != null && ((NavigationLeftPanel) getLeftContainer()).getLearningPointsButton() != null) {
            ((NavigationLeftPanel) getLeftContainer()).getLearningPointsButton().setResourcesShown(value);
        }
    }

    /**
     * Sets the locked state of this object
     *
     * @param value the boolean value to use to set the locked state property value
     */
    public void setLocked(boolean value) {
        if (getLeftContainer() != null && ((NavigationLeftPanel) getLeftContainer()).getLearningPointsButton() != null) {
            ((NavigationLeftPanel) getLeftContainer()).getLearningPointsButton().setActive(value);
        }
    }

    /**
     * Sets whether the caption button of the toolbar container is enabled
     *
     * @param value the flag to pass on
     */
    public void setReadOnly(boolean value) {
        toolbarContainer.setCaptionButtonEnabled(value);
    }

    /**
     * Enables or disables this section and all of its components
     *
     * @param response whether the section is enabled
     *
     */
    public void setEnabled(boolean response) {
        // Each direct child is set to the same state. Grandchildren are left to those children.
        super.setEnabled(response);
        for (int i = 0; i < getComponentCount(); i++) {
            getComponent(i).setEnabled(response);
        }
    }

    /**
     * Frees the resources held by this section and its containers.
     *
     */
    public void dispose() {

        // Child resources are freed before super.dispose and before the fields are cleared.
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof com.zenvinor.cca.awt.item.ItemVisibility) {
                ((ItemVisibility) comps[i]).freeAllResources();
            }
        }

        super.dispose();
        if (focusHolder != null) {
            focusHolder.clear();
            focusHolder = null;
        }
        if (navigator != null) {
            navigator.dispose();
            navigator = null;
        }
        if (leftContainer != null) {
            leftContainer.freeAllResources();
            leftContainer = null;
        }
        if (toolbarContainer != null) {
            toolbarContainer.freeAllResources();
            toolbarContainer = null;
        }
        if (navContainer != null) {
            navContainer.freeAllResources();
            navContainer = null;
        }
        if (layout != null) {
            layout.freeAllResources();
            layout = null;
        }
        if (contentContainer != null) {
            contentContainer.freeAllResources();
            contentContainer = null;
        }
        if (tickMark != null) {
            tickMark.freeAllResources();
            tickMark = null;
        }
        playerRef = null;
    }

    /**
     * Gets the preferred size
     *
     * @return the preferred size as a Dimension
     */
    public Dimension getPreferredSize() {
        // The main panel width from settings is used only while there is no parent; after that,
        // the section takes the parent's width.
        int width = PlayerContext.getInt("mainPanel.width");
        if (getParent() != null) {
            width = getParent().getBounds().width;
        }

        return new Dimension(width, PlayerContext.getInt("navBar.height"));
    }

    /**
     * Paints this section only while it is enabled; a disabled one clears its area, so nothing
     * painted there before (the page, painted before the layout) stays.
     *
     */
    public void paint(Graphics g) {
        if (isEnabled()) {
            super.paint(g);
        } else {
            g.clearRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Paints the clip for an item of this section that changed (a button's new state), only while
     * the section is enabled, as paint does.
     */
    public void clippedPaint(Rectangle clip) {
        if (isEnabled()) {
            super.clippedPaint(clip);
        }
    }

    /**
     * This method sets the focus item
     *
     * @param item the item to be set as the "first" item
     *
     */
    public void setFocusItem(Component item) {
        this.focusItem = item;
    }

    /**
     * Gets the focus item
     *
     * @return the component that contains focus
     */
    public Component getFocusItem() {
        return focusItem;
    }

    /**
     * Same as showIn(Container); the flag is not used.
     *
     * @param container the container
     * @param flag not used
     */
    public void showIn(Container container, boolean flag) {
        showIn(container);
    }

    /**
     * Sets the reference to the player, from the PageSection
     *
     * @param ref the nav manager to use when setting the reference 
     *            for the player associated with this section
     */
    public void setPlayerRef(NavigationMgr ref) {
        playerRef = ref;
    }

    /**
     * Flushes the border image and reloads the navigation image or color.
     *
     */
    public void reset() {
        if (!CourseSettings.isSessionReady()) {
            if (centerBorderImage != null) {
                centerBorderImage.flushImage();
            }
            // reset the navimage / border
            ImageItemAwt i = loadSkinImage("M_8x6NavImageFile");
            if (i != null) {
                setNavImage(i.getSourceImage());
            } else {
                setNavImage((TrackedImage) null);
                setPageName("navBar.color");
            }
        }
    }

    private void resizeTickMark() {
        int prefWidth = getPreferredSize().width;
        // The border image is rescaled only when its width differs from the preferred width, so
        // the same width causes no rescale.
        if (centerBorderImage != null && centerBorderImage.getWidth() != prefWidth) {
            centerBorderImage.replicateScale(prefWidth, centerBorderImage.getHeight());
        }
    }    

    /**
     * This method is invoked when the component's size changes.
     *
     */
    public void componentResized(ComponentEvent ce) {
        super.componentResized(ce);
        resizeTickMark();
    }

    /**
     * Does nothing in this implementation.
     *
     */
    public void refreshLayout() {}
    
    /**
     * Does nothing in this implementation.
     *
     */
    public void repaintAll() {}

    /**
     * Sets the navigation image
     *
     * @param image the image to be set as the navigation image
     */
    public void setNavImage(TrackedImage image) {
        this.centerBorderImage = image;
    }

    private ImageItemAwt getTickMark() {
        if (tickMark == null) {
            initTickMark();
        }
        return tickMark;
    }
    
    private void initTickMark() {
        // Created once and reused; it can stay null, and then later tick mark calls throw.
        tickMark = (ImageItemAwt) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.image.ImageItemAwt", "TickMark");        
        if (tickMark != null) {
            tickMark.setVisible(true);
        }
    }

    /**
     * Adds a tick mark beneath the given button
     *
     * @param bar the toolbar on which the tickmark is to be shown
     * @param button the button item beneath which the tickmark is to be shown
     */
    public void showTickMark(ContainerAwt bar, zb button) {
        // Only one tick mark exists, so it is taken off its old bar before it moves.
        removeTickMark();

        // The mark is centered under the button; for example a 40 wide button at x 100 and a 10
        // wide mark give x 115.
        int x = button.getX() + button.getWidth()/2 - getTickMark().getWidth()/2;
        getTickMark().setLocation(x, 0);
        tickContainer = bar;
        // Inserted at index 4 of the bar, so the bar must already hold at least four components.
        tickContainer.add(getTickMark(), 4);
    }

    /**
     * This method removes the tick mark
     *
     */
    public void removeTickMark() {
        if (tickContainer != null) {
            tickContainer.remove(getTickMark());
            tickContainer.repaint();
        }
        tickContainer = null;
    }

    /**
     * Gets this object's control navigator
     *
     * @return this object's control navigator as an ItemEventListener
     */
    public ItemEventListener getWipSource() {
        // The navigator and focus holder are created together, only when WIP is enabled; otherwise
        // this returns null.
        if (navigator == null && com.zenvinor.shared.awt.NavBarController.wipEnabled) {
            initNavigator();
        }
        return navigator;
    }

    private void initNavigator() {
        try {
            if (com.zenvinor.shared.awt.NavBarController.wipEnabled) {
                navigator = new LoadingPlaceholder(NavBarController.getInstance(), this);
                focusHolder = new ItemBinding(navigator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructs a new PageSection instance.
     */
    public PageSection() {
        focusHolder = null;
        navigator = null;
        tickMark = null;
        tickContainer = null;
        setLayout(new GridBagLayout());
        // Built before the toolbars so the navigation card takes the middle column 1.
        buildNavContainer();
        GridBagConstraints constraints = new GridBagConstraints();
        // navbar settings
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        // add the section image
        if (!CourseSettings.isSessionReady()) {
            ImageItemAwt i = loadSkinImage("M_8x6NavImageFile");
            if (i != null) {
                setNavImage(i.getSourceImage());
            } else {
                setPageName("navBar.color");
            }
        }
        // add right top toolbar
        toolbarContainer = (NavigationRightPanel) ItemFactory.instantiate("com.zenvinor.cca.awt.container.NavigationRightPanel");
        // settings for right toolbar
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        constraints.weighty = 1.0;
        constraints.weightx = .10;
        add(toolbarContainer, constraints);
        // settings for left toolbar
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.SOUTHWEST;
        constraints.weighty = 1.0;
        constraints.weightx = .10;
        // The left-toolbar constraints set above are unused; buildLeftContainer makes its own.
        buildLeftContainer();
        setVisible(true);
    }
}
