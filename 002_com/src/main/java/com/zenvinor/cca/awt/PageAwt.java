/*
 * Shows one course page as an AWT container and runs its page logic. init builds items from a
 * CourseModule, registers them by id in targetItems and wires their behaviors: input behaviors
 * become listeners that call back into fireBehaviorAction and fireFocusBehavior, while change
 * behaviors are applied by fireShowBehaviors and fireStatusChangeAction. Hidden items become
 * numbered build steps that next and previous reveal or retract through itemCounter, returning
 * true when navigation should leave the page. As an audio observer, update drives autoplay and
 * lifts the audio-duration gate. The expected sequence is init, a setup or return call, start,
 * finishPage, then freePageResources.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.event.BehaviorActionListener;
import com.zenvinor.cca.awt.event.DragListener;
import com.zenvinor.cca.awt.event.FocusBehaviorListener;
import com.zenvinor.cca.awt.image.FadeableImage;
import com.zenvinor.cca.awt.image.LoadingFadeImageItem;
import com.zenvinor.cca.awt.item.FocusableContent;
import com.zenvinor.cca.awt.item.ItemVisibility;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.media.Animatable;
import com.zenvinor.cca.awt.media.AnimationManager;
import com.zenvinor.cca.awt.media.AnimationRegistry;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.AccessibleItem;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.awt.Page2;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.io.coursestats.LessonSummaryConstants;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * As a Runnable the page performs one autoplay step when run, as an Observer it receives
 * NavigationAudioController events through update, and its AdjustmentListener callback does
 * nothing.
 */
public class PageAwt extends com.zenvinor.cca.awt.container.ContainerAwt implements ComponentEventSource, Runnable, TextResetListener, Observer, AdjustmentListener, ElementConstants, LessonSummaryConstants, com.zenvinor.cca.player.PlayerConstants {

    // ----------------------------------------------------------------------
    // INSTANCE VARIABLES
    // ----------------------------------------------------------------------
    protected String pageTitle;

    /**
     * Copied from the page properties' wide and narrow style flags in init and read back through
     * isWidePageStyle and isNarrowPageStyle.
     */
    protected boolean widePageStyle2;
    protected boolean narrowPageStyle2;
    /**
     * Only the constructor assigns it here (false); when true the page is excluded from autoplay
     * and resetLastVisitedPage passes a flag to the navigation manager while the page is not the
     * last item.
     */
    protected boolean softwareSim;

    /**
     * Taken from the page data's type name in init; it decides the discovery and challenge child
     * flags and whether the progress container is observed, and freePageResources clears it.
     */
    protected String templateName;

    /**
     * Filled lazily by getNavigationMgr and cleared by freePageResources. Several methods read
     * this field directly instead of calling the getter, so they assume an earlier
     * getNavigationMgr call has filled it.
     */
    protected NavigationMgr navigationMgr;

    /**
     * Only ever cleared here; while true, an ending clip stops autoplay instead of advancing.
     */
    protected boolean returnFromAudioOff;
    /**
     * Set by setReturnFromIndex and cleared by setupPage and by a finished clip in audio mode;
     * while true an ending clip does not advance autoplay, and a video page not yet visited is
     * treated as a return to an unvisited video page.
     */
    protected boolean returnFromIndex;
    /**
     * Records the fresh argument of the last setupPage call; the audio-duration shortcut at the
     * end of setupPage only applies when it is true.
     */
    protected boolean freshSetup;
    public boolean toolbarSkipButton;

    /**
     * Gate flag that keeps clickable items disabled until the page's audio has played. init raises
     * it in audio-duration mode for ordinary pages, and setupPage or a finished clip lowers it
     * through setAudioDurationInProgress(false).
     */
    private boolean audioDurationInProgress;

    /**
     * Worked out at the end of init by determineChallengeChild and determineDiscoveryChild from
     * the template name or the subtype property.
     */
    private boolean challengeChild;
    private boolean discoveryChild;

    // Discovery Container Button Towers Stuff
    private ContainerAwt progressContainer;
    /**
     * Reflective handles to the progress container parent's button setters, cached together with
     * the container by updateDiscoveryButtons; a handle that could not be found stays null and its
     * call is skipped.
     */
    private Method nextButtonMethod;
    private Method prevButtonMethod;

    /**
     * Set through setBgImageObj; freePageResources and flushBackgroundImages flush it,
     * freeAllResources disposes it.
     */
    protected TrackedImage pageBackgroundImage = null;

    /**
     * Pixel offsets for the drop-shadow images, read from the container.dropShadowImage keys by
     * loadShadowImages and used as positions by the paint methods below.
     */
    protected int bottomInset;
    protected int midRightInset;
    protected int upperRightInset;
    protected int leftInset;
    protected int topInset;
    /**
     * Drop-shadow pieces loaded by loadShadowImages; any may be null, and each paint method tests
     * its own image. paintTopMidImage also needs topLeftImage, and paintRightMidImages needs
     * topRightImage, whenever their own image is set.
     */
    protected TrackedImage rightBottomImage;
    protected TrackedImage rightMidLowerImage;
    protected TrackedImage rightMidImage;
    protected TrackedImage topRightImage, topMidImage;
    protected TrackedImage topLeftImage;
    /**
     * Set through setPaintShadowImage, which forces it to false in wizard mode; paint draws the
     * shadow images only while it is true.
     */
    protected boolean paintShadowImage;

    /**
     * pageHasAudioFilename counts this as present only when it holds non-blank text.
     */
    protected String audioFilename;
    protected boolean hasEmbeddedAudio;
    /**
     * When the page's content origin is dialogue, setupPage copies this value into autoPlayGlobal
     * instead of asking isAutoPlayAllowed.
     */
    protected boolean allowsAutoAdvance;
    /**
     * Starts at -1; useEstimatedDuration needs 0 or more, and the audio-duration shortcut in
     * setupPage needs a value above 0.
     */
    protected int estimatedDuration;
    protected boolean muteEnabled;

    /**
     * Starts empty and is read from the contentOrigin property in init; a value starting with
     * dialogue: changes the auto-advance codes sent by toggleAutoAdvance and how setupPage decides
     * autoplay.
     */
    protected String contentOrigin;

    /**
     * Screen-reader text for the page, created by setupPageTextBuffer and reset and refilled by
     * refreshNavigation and refreshTextBuffer; it stays null until then, and every user here
     * checks for null first.
     */
    public AccessibleTextBuilder pageTextBuffer;

    /**
     * Raised when a behavior fires from an action listener so getFirstItemFocus returns the
     * focused item once instead of the first interactive item; cleared by that call and by setup,
     * start, review and return.
     */
    protected boolean stopFocusForward;

    /**
     * Play-once-and-stop setting: shouldAutoPlayNow becomes true at the page's end, and
     * isAutoPlayAllowed limits autoplay to build pages.
     */
    protected boolean autoPlayPageAndStop;
    /**
     * True only while next runs advanceItem; updateBuffer then skips items that do not read
     * themselves when set visible.
     */
    protected boolean advancingItem;
    /**
     * Set when a clip starts and cleared on stop or completion, so completion handling runs once
     * per started clip.
     */
    protected boolean audioEnded;
    /**
     * Decided in setupPage from the audio settings; while true the page stays registered for audio
     * events after the gate lifts, and a finished clip may advance to the next page.
     */
    public boolean autoPlayGlobal;
    /**
     * True between setAutoplayInProgressFlags and the next stop, or until a finished clip decides
     * not to advance.
     */
    protected boolean autoPlayInProgress;
    /**
     * Set by isAutoPlayAllowed when the page has a clickable, show-launch or note item; setupPage
     * then marks a click pending when autoplay is denied.
     */
    protected boolean autoplayReady;

    /**
     * True after setupPage completes or through setIsPageSetup; freePageResources clears it.
     */
    protected boolean setupComplete;
    /**
     * True only while resetPage runs; it makes playWith behaviors highlight their audio item even
     * while backtracking.
     */
    public boolean pageReset;
    /**
     * True from construction and init until a setup method finishes; subclasses and items can read
     * it through isInSetup or the public field.
     */
    public boolean inSetup;

    /**
     * From the useToolbar property; getPreferredHeight subtracts the toolbar height from a
     * resizeable page when it is set.
     */
    protected boolean assessmentToolbar;
    /**
     * Single slot filled by queueRunnable, normally with the caption container's resize handler,
     * and run by resized.
     */
    private Runnable resizeListener;

    /**
     * First child container marked as a caption container, found during layout; its presence makes
     * captions, caption resizing and caption closing apply to this page.
     */
    protected PageItem captionContainer;

    /**
     * Lowered only while freePageResourcesNoFlush runs, so clearMediaForLocation keeps this
     * location's media in the animation registry.
     */
    private boolean pageFlushEnabled;

    /**
     * Parent page of a drilldown, discovery or challenge child; next, previous and returnToParent
     * hand over to it when set.
     */
    protected PageAwt returnToPage;

    protected boolean pageEnabled;
    /**
     * returnMode is raised by returnToPage, reviewMode by reviewPage; setupPage clears both.
     */
    protected boolean returnMode;
    protected boolean reviewMode;

    /**
     * Guards setupBlendItems from rebuilding fade chains; flushImages and freePageResources clear
     * it.
     */
    protected boolean blendItemsSetup;
    /**
     * Targets of showWith behaviors that are fade images, used as the first link of the left and
     * right fade chains.
     */
    protected FadeableImage leftFadeImage;
    protected FadeableImage rightFadeImage;
    /**
     * One flag per build step, indexed by itemCounter and set when a step's clip finishes; indexes
     * must stay below 50.
     */
    protected boolean[] itemShown;
    /**
     * One-based key of the next build item to reveal; after item n is shown the counter holds n +
     * 1.
     */
    protected int itemCounter;
    /**
     * Build steps keyed by their step number as a string ("1", "2", ...), filled by
     * setupBuildItems from items that start hidden; list items use their list index as key.
     */
    protected Hashtable buildItems;

    // Audio Obj used to bound audio highlighting on the page
    public AccessibleItem audioItem;
    /**
     * The audio item chosen during setupPage; loadAudioClip reloads it and returnToPage highlights
     * it.
     */
    protected AccessibleItem defaultAudioItem;

    /**
     * Animated click-on targets per source id, each value a Vector; created together with
     * clickOnShowItems on the first showClickOnItem call.
     */
    public Hashtable startedAnimations;
    /**
     * Items revealed by click-on behaviors per source id, each value a Vector, so
     * hideAllClickonShow can hide them again.
     */
    public Hashtable clickOnShowItems;
    /**
     * Items that belong to an exclusivity group, keyed by exclusivity id followed by item id.
     */
    public Hashtable exclusiveItems;

    /**
     * Lookup from item id to item, built by registerTargetItems; behavior targets are resolved
     * through it.
     */
    public Hashtable targetItems;

    private int pageIndex;
    protected CourseModule pageData;

    // Basic Implementations ----------------------------------------------------------------------
    public void clearReturnFromAudioOff() {
        returnFromAudioOff = false;
    }

    public void clearReturnFromIndex() {
        returnFromIndex = false;
    }

    public void setReturnFromIndex() {
        returnFromIndex = true;
    }

    /**
     * Records this page as the user's resume point. Branch pages inside a case study and children
     * with a parent page leave resumePage null, so nothing is written; preview and wizard modes,
     * pages that refuse bookmarks, playback state 1 and playback modes 82, 80 and 85 also skip the
     * write.
     */
    public void resetLastVisitedPage() {
        CourseModule resumePage = null;

        if (isBranchPage() && getCaseStudyParent() != null) {
            resumePage = null;
        } else if ((isDrilldownChild() || isDiscoveryChild() || isChallengeChild()) && getReturnToPage() != null) {
            resumePage = null;
        } else {
            resumePage = getPageData();
        }

        // Keep track of user place in application if allows bookmark.
        if (!CourseSettings.isPreviewMode() && !CourseSettings.isWizardMode() && resumePage != null) {
            if (allowsBookmark() && getNavigationMgr().getCourseState().getPlaybackState() != 1) {
                switch (getNavigationMgr().getCourseState().getPlaybackMode()) {
                    case 82:
                    case 80:
                    case 85:
                        break;
                    default:
                        // The second argument is true only for a software sim before its last
                        // item, e.g. pageIndex 3 of 5 items gives 3 < 4, true, and pageIndex 4
                        // gives false.
                        getNavigationMgr().setCurrentItem(resumePage.getLocator(), isSoftwareSim() && getPageIndex() < getNavigationMgr().getItemCount() - 1);
                        break;
                }
            }
        }
    }

    /*
     * Fires the playWith behaviors of the visible page items.
     */
    protected void firePlayWithBehaviors() {
        // Only visible items with data are scanned, and each playWith goes through
        // fireStatusChangeAction with setVisible true, which either makes the target the page
        // audio item or loads a clip, depending on audio mode.
        CourseMetadata[] behaviors = null;
        Vector pageItems = getPageItems();

        if (pageItems == null) {
            return;
        }

        for (int i = 0; i < pageItems.size(); i++) {
            com.zenvinor.cca.awt.item.PageItemAwt curItem = (com.zenvinor.cca.awt.item.PageItemAwt) pageItems.elementAt(i);
            if (curItem.isVisible()) {
                if (curItem.getData() != null) {
                    behaviors = curItem.getData().getBehaviors();

                    if (behaviors != null) {
                        for (int j = 0; j < behaviors.length; j++) {
                            if (behaviors[j] != null && behaviors[j].getType() != null) {
                                if (behaviors[j].getType().equals("playWith")) {
                                    fireStatusChangeAction(curItem.getID(), behaviors[j].getTarget(), behaviors[j].getType(), true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Raw flag without the visited and status checks of isAudioDurationInProgress; update uses
     * this raw value.
     */
    public boolean getAudioDurationInProgress() {
        return audioDurationInProgress;
    }

    /**
     * Reports whether the audio-duration gate still blocks this page. It stays false when the page
     * (or its case-study or return parent) was already visited, and when the current topic is
     * complete (results status 4) outside mode 1.
     */
    public boolean isAudioDurationInProgress() {
        if (!audioDurationInProgress) {
            return false;
        } else {
            boolean playerControllerMode = true;
            boolean pageVisited = false;

            // Without a navigation manager in the field or a current interface, both checks are
            // skipped and the raw flag decides alone.
            if (navigationMgr != null && navigationMgr.getCourseState().getCurrentInterface() != null) {
                if (navigationMgr.getCourseState().getCurrentInterface().getStatus() == 4) {
                    if (getNavigationMgr().getCourseState().getPlaybackState() != 1) {
                        playerControllerMode = false;
                    }
                }

                // The visited check uses the page the user navigated to: the case-study parent
                // first, then the return parent, then this page.
                if (getCaseStudyParent() != null) {
                    pageVisited = navigationMgr.isVisited(getCaseStudyParent().getLocID());
                } else if (getReturnToPage() != null) {
                    pageVisited = navigationMgr.isVisited(getReturnToPage().getLocID());
                } else {
                    pageVisited = navigationMgr.isVisited(getLocID());
                }
            }

            return (audioDurationInProgress && playerControllerMode && !pageVisited);
        }
    }

    public void setAudioDurationInProgress(boolean bool) {
        audioDurationInProgress = bool;

        // A page without global autoplay registers for audio events only for the gate, so it
        // deregisters once the gate lifts; with autoplay it stays registered.
        if (!autoPlayGlobal && !bool) {
            NavigationAudioController.getInstance().deleteObserver(this);
        }
    }

    public void setStateAudioDurationItems(boolean isFinished) {

        // Lifting the gate restores the navigation buttons; closing it hides the index.
        if (isFinished) {
            setNavButtons();
            setNavButtonOverride();
        } else {
            getNavigationMgr().setIndexVisible(false);
        }

        Vector pageItems = getPageItems();

        if (pageItems == null) {
            return;
        }

        // Clickable items follow the gate: items with click-on behaviors, hotspots, click-in
        // hotspots and action-behavior items are enabled only when isFinished is true.
        for (int i = 0; i < pageItems.size(); i++) {
            com.zenvinor.cca.awt.item.PageItemAwt curItem = (com.zenvinor.cca.awt.item.PageItemAwt) pageItems.elementAt(i);


            // The caption container's close button, matched case-insensitively by id, is exempt
            // only from the action-behavior rule, so it stays usable during the gate unless it is
            // clickable in another way.
            boolean isCloseButton = false;
            if (curItem.getID() != null && curItem.getID().equalsIgnoreCase("CaptionContainerCloseBtn")) {
                isCloseButton = true;
            }

            if ((curItem.hasClickOnBehavior() || curItem.isHotspotItem() || curItem.isClickinHotspot() || (curItem.hasActionBehavior() && !isCloseButton))) {
                curItem.setEnabled(isFinished);
            }
        }

        // Lifting the gate also makes this page the resume point and drops queued navigation-bar
        // animations.
        if (isFinished) {
            resetLastVisitedPage();
            //clear All Animation Queue
            NavBarController.getInstance().getAnimationQueue().clear();
        }
    }

    public void resetTitle() {
        return;
    }

    public boolean isChallengePage() {
        return false;
    }

    public void returnToParentPage() {
        return;
    }

    public void displayNotes() {
        return;
    }

    public boolean allowsVideoDisable() {
        return true;
    }

    public void hideVideoGroup(String s) {
        return;
    }

    public void hideCaption(int id) {
        return;
    }

    public void showCaption(int id, String caption) {
        return;
    }

    public void updatePlayEnded() {
    }

    public void updatePlayStarted() {
    }

    /**
     * Reads the hasVideo property; false when the page has no attributes.
     */
    public boolean hasVideo() {
        boolean hasVideo = false;
        if (attributes != null) {
            hasVideo = attributes.getBoolean("hasVideo");
        }
        return hasVideo;
    }

    public String getReflectiveReportText4Mozilla() {
        return null;
    }

    public String getReflectiveReportText() {
        return null;
    }

    public void setupHotspotAltText() {
    }

    public boolean isCourseMapPage() {
        return false;
    }

    public String getKeyboardHint() {
        return null;
    }

    public void resetToolbar() {
        return;
    }

    // Autoplay ----------------------------------------------------------------------
    public void run() {
        // Same as nextAutoplay.
        nextAutoplay();
    }

    public void nextAutoplay() {
        // Resets the shared idle timers, then asks the navigation manager to move forward.
        BufferedContainer.resetIdleTimers();
        getNavigationMgr().goForward();
        return;
    }

    public void stopAutoPlay() {
        // Does nothing unless autoplay is in progress; the page audio item is refreshed only while
        // audio still plays.
        if (autoPlayInProgress) {
            autoPlayInProgress = false;
            if (getAudioObj() != null && NavigationAudioController.getInstance().isPlaying()) {
                getAudioObj().refresh();
            }
        }
    }

    public boolean isAutoPlayActive() {
        boolean autoplayActive = false;

        // Active when the navigation bar's autoplay is on, or when the page holds a speex audio
        // item and speex autoplay is on.
        if (NavBarController.getInstance().isAutoPlayOn() || (hasSpeexAudio() && NavBarController.getInstance().isSpeexAutoPlayOn())) {
            autoplayActive = true;
        }

        return autoplayActive;
    }

    public boolean isVideoPage() {
        return false;
    }

    public boolean stopClipWhenToggledOff() {
        return true;
    }

    public boolean isReturnToUnvisitedVideoPage() {
        boolean bool = false;

        // True for a return from the index to a video page not yet visited; update then keeps the
        // index hidden and does not end the gate.
        if (returnFromIndex && isVideoPage() && !getNavigationMgr().isVisited(getLocID())) {
            bool = true;
        }
        return bool;

    }

    public void update(Observable o, Object arg) {
        // Only NavigationAudioEvent arguments are handled; other notifications are ignored.
        if (arg instanceof NavigationAudioEvent) {
            switch (((NavigationAudioEvent) arg).getStatus()) {
                case NavigationAudioEvent.STOP:

                    // Clearing audioEnded cancels completion handling, so a completion event after
                    // a stop does not advance.
                    if (audioEnded) {
                        audioEnded = false;
                    }
                    if (autoPlayInProgress) {
                        stopAutoPlay();
                    }
                    break;

                case NavigationAudioEvent.PLAY_STARTED:
                    // Arms completion handling for this clip.
                    audioEnded = true;
                    if (getAudioDurationInProgress() && isBuildable()) {
                        // On a gated build page the index shows only if the current step's clip
                        // already finished once, as recorded in itemShown; a return to an
                        // unvisited video page keeps it hidden.
                        if (itemCounter > -1 && itemShown[itemCounter] && !isReturnToUnvisitedVideoPage()) {
                            getNavigationMgr().setIndexVisible(true);
                        } else {
                            getNavigationMgr().setIndexVisible(false);
                        }
                    }
                    if (autoPlayGlobal) {
                        setAutoplayInProgressFlags();
                    }
                    break;
                case NavigationAudioEvent.TOGGLED_ON:
                    // Sends auto-advance code 4 through setAutoAdvanceEnabled.
                    setAutoAdvanceEnabled(true);
                    break;

                case NavigationAudioEvent.TOGGLED_OFF:
                    // Pages that keep clips running when audio is toggled off skip both the
                    // autoplay stop and the auto-advance update.
                    if (stopClipWhenToggledOff()) {
                        if (autoPlayInProgress) {
                            stopAutoPlay();
                        }
                        setAutoAdvanceEnabled(false);
                    }
                    break;

                case NavigationAudioEvent.PLAY_DONE:
                    // audioEnded is cleared first, so a second completion event does nothing until
                    // the next clip starts.
                    if (audioEnded) {
                        audioEnded = false;

                        if (getAudioDurationInProgress() && !isReturnToUnvisitedVideoPage()) {

                            // On a build page each finished clip marks its step as shown, and the
                            // gate lifts only once itemCounter exceeds the number of build items:
                            // with 3 items the counter is 4 after the last reveal, 4 > 3, so the
                            // gate ends. Other pages lift the gate on the first finished clip.
                            if (isBuildable()) {
                                // The index stays hidden when autoplay is about to carry on and
                                // nothing on the page needs a click.
                                if (isAutoPlayActive() && !hasClickablePageItems()) {
                                    getNavigationMgr().setIndexVisible(false);
                                } else {
                                    getNavigationMgr().setIndexVisible(true);
                                }
                                itemShown[itemCounter] = true;

                                // END DURATION IN PROGRESS WHEN ALL TOPICS ARE
                                // COMPLETED
                                if (itemCounter > buildItems.size()) {
                                    setAudioDurationInProgress(false);
                                    setStateAudioDurationItems(true);
                                }
                            } else {

                                // END DURATION IN PROGRESS
                                setAudioDurationInProgress(false);
                                setStateAudioDurationItems(true);
                            }
                        }
                        // Autoplay stops instead of advancing during a drag, at the end of a
                        // play-once page, after a return from the index or from audio off, or on a
                        // build page with clickable items.
                        if (isAutoPlayActive() && autoPlayGlobal) {
                            // STOP AutoPlay on Activity of for User Action
                            if (DragListener.dragInProgress ||
                                    shouldAutoPlayNow() ||
                                    returnFromIndex ||
                                    returnFromAudioOff ||
                                    (isBuildable() && hasClickablePageItems())) {

                                autoPlayInProgress = false;
                                // A drag also turns off the flush icon mode that
                                // setAutoplayInProgressFlags may have set.
                                if (DragListener.dragInProgress) {
                                    NavigationAudioController.getInstance().setFlushMode(false);
                                }
                            } else {
                                // In instructor-led instructor mode autoplay advances only while a
                                // build step remains at itemCounter; otherwise it just restores
                                // the normal icon.
                                if (getNavigationMgr().isInstructorMode() && CourseSettings.getInstance().isInstructorLed()) {
                                    if (isBuildable() && buildItems.get(String.valueOf(itemCounter)) != null) {
                                        nextAutoplay();
                                    } else {
                                        // SET NORMAL ICON
                                        NavigationAudioController.getInstance().setFlushMode(false);
                                    }
                                } else {
                                    nextAutoplay();
                                }
                            }
                        }
                        // While backtracking both return flags are kept, so they still block
                        // autoplay on a later clip.
                        if (isAudioMode()) {
                            clearReturnFromIndex();
                            clearReturnFromAudioOff();
                        }
                    }
                    break;
            }
        }
    }

    public void setAutoplayInProgressFlags() {
        // Marks autoplay in progress and picks the audio icon mode: flush mode for non-build pages
        // and for build pages with no clickable items that are not yet at their stop point, normal
        // mode otherwise. Nothing happens when autoplay is inactive.
        if (isAutoPlayActive()) {
            autoPlayInProgress = true;
            if (isBuildable()) {
                if (!hasClickablePageItems() && !shouldAutoPlayNow()) {
                    // SET THE AUDIO ICON TO FLUSH MODE
                    NavigationAudioController.getInstance().setFlushMode(true);
                } else {
                    // SET NORMAL ICON
                    NavigationAudioController.getInstance().setFlushMode(false);
                }
            } else {
                // SET THE AUDIO ICON TO FLUSH MODE
                NavigationAudioController.getInstance().setFlushMode(true);
            }
        }
    }

    public void toggleAutoAdvance(boolean autoadvance) {
        // Dialogue pages send code 2 when turned off and code 3 when turned on; other pages ignore
        // turning off, and turning on only refreshes the autoplay flags when global autoplay is
        // allowed.
        if (!autoadvance && isDialogueContentOrigin()) {
            getNavigationMgr().getCourseState().updateAutoAdvance(2);
        } else if (autoadvance) {
            if (allowsAutoPlayGlobal()) {
                setAutoplayInProgressFlags();
            }
            if (isDialogueContentOrigin()) {
                getNavigationMgr().getCourseState().updateAutoAdvance(3);
            }
        }
    }

    public void setAutoAdvanceEnabled(boolean autoadvance) {
        // Enabled sends code 4, disabled code 5.
        getNavigationMgr().getCourseState().updateAutoAdvance((autoadvance) ? 4 : 5);

    }

    public boolean isDialogueContentOrigin() {
        if (contentOrigin != null && contentOrigin.startsWith("dialogue:")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isExploreCaptionPage() {
        boolean explorePage = false;
        // getPageItemsByCategory returns an empty array rather than null, so the length test is
        // enough.
        if (getPageItemsByCategory("caption_associated_text").length > 0) {
            explorePage = true;
        }
        return explorePage;
    }

    public boolean isPageScrollGrow() {
        boolean isScrollGrow = false;
        // Build pages and explore-caption pages grow by scrolling.
        if (isBuildable() || isExploreCaptionPage()) {
            isScrollGrow = true;
        }
        return isScrollGrow;
    }

    public boolean isSoftwareSim() {
        return softwareSim;
    }

    public boolean isSkillTryPage() {
        return false;
    }

    public java.util.Vector getCachedAudioItems() {
        return null;
    }

    public String getRelativeFileLocation() {
        String dir = "";
        return dir;
    }

    public boolean save(boolean nextPg) {
        return true;
    }

    public void enterAction() {
    }

    public void readAll() {
        // Reads only when a buffer exists and the page is visible.
        if (pageTextBuffer != null && isVisible()) {
            pageTextBuffer.read();
        }
    }

    public void freePageResourcesNoFlush() {
        // The flag is restored after the call, so the next freePageResources flushes this
        // location's media again.
        pageFlushEnabled = false;
        freePageResources();
        pageFlushEnabled = true;

    }

    private void clearMediaForLocation() {
        // Needs page data because the registry group is keyed by this page's location id;
        // freePageResources calls it before clearing pageData.
        if (pageFlushEnabled && pageData != null && pageData.getId() != null) {
            AnimationRegistry.getInstance().flushPage(getLocID().toString());
        }

    }

    /**
     * Clean up any resources used by this object.
     */
    public void freePageResources() {
        // Releases what the page holds after the inherited cleanup and after leaving the
        // navigation manager. Order matters: clearMediaForLocation and flushImages read pageData
        // and targetItems, which are cleared further down.
        super.freePageResources();
        getNavigationMgr().removePage(this);

        clearMediaForLocation();

        templateName = null;
        if (pageBackgroundImage != null) {
            pageBackgroundImage.flushImage();
        }
        pageBackgroundImage = null;

        flushImages();

        if (targetItems != null) {
            targetItems.clear();
        }
        targetItems = null;

        if (clickOnShowItems != null) {
            clickOnShowItems.clear();
        }
        clickOnShowItems = null;

        if (buildItems != null) {
            buildItems.clear();
        }
        buildItems = null;

        if (exclusiveItems != null) {
            exclusiveItems.clear();
        }
        exclusiveItems = null;

        // Both audio items are freed through their PageItemAwt side before the references are
        // dropped.
        if (defaultAudioItem != null) {
            ((com.zenvinor.cca.awt.item.PageItemAwt) defaultAudioItem).freePageResources();
            defaultAudioItem = null;
        }

        if (audioItem != null) {
            ((com.zenvinor.cca.awt.item.PageItemAwt) audioItem).freePageResources();
            audioItem = null;
        }

        returnToPage = null;

        if (startedAnimations != null) {
            startedAnimations.clear();
            startedAnimations = null;
        }

        // The next getNavigationMgr call looks the manager up again from the player context.
        navigationMgr = null;
        pageData = null;
        pageTextBuffer = null;
        pageTitle = null;

        leftFadeImage = null;
        rightFadeImage = null;
        pageBackgroundImage = null;
        if (captionContainer != null) {

            captionContainer.freePageResources();
        }
        captionContainer = null;
        resizeListener = null;

        // Cleared so a later setup and setupBlendItems start from scratch.
        setupComplete = false;
        blendItemsSetup = false;
    }

    /**
     * Clean up the clickOnShowItems Hashtable used by this object.
     */
    public void clearClickOnShowItems() {
        if (clickOnShowItems != null) {
            clickOnShowItems.clear();
        }
    }

    /**
     * Clean up all resources used by this object.
     */
    public void freeAllResources() {
        // Goes further than freePageResources: the background image is disposed rather than
        // flushed, and the cached reflection handles and progress container are dropped.
        super.freeAllResources();
        if (pageBackgroundImage != null) {
            pageBackgroundImage.dispose();
        }
        pageBackgroundImage = null;
        prevButtonMethod = null;
        nextButtonMethod = null;
        progressContainer = null;
    }

    // Accessors ----------------------------------------------------------------------
    public boolean useAssessmentToolbar() {
        return assessmentToolbar;
    }

    public String getVisiblePrompt() {
        return "";
    }

    public String getBadge() {
        return "";
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    // Image Preloading
    public void flushImages() {
        // Releases image data of loaded, non-asset image and hotspot items and of animatable
        // items, first among the page items and then among all registered targets, and marks the
        // images unloaded so loadImages can bring them back.
        Vector cachedItems = getPageItems();
        if (cachedItems != null) {
            Enumeration items = cachedItems.elements();
            while (items.hasMoreElements()) {
                com.zenvinor.cca.awt.item.PageItemAwt item = (com.zenvinor.cca.awt.item.PageItemAwt) items.nextElement();
                if (item.isImageItem() || item.isHotspotItem()) {
                    if (item.isloaded() && !item.isAsset()) {
                        item.flushReference();
                        item.setLoaded(false);
                    }
                } else if (item instanceof com.zenvinor.cca.awt.media.Animatable) {
                    item.flushReference();
                }
            }
        }

        // flush showWith images
        if (targetItems != null) {
            Enumeration items = targetItems.elements();
            while (items.hasMoreElements()) {
                com.zenvinor.cca.awt.item.PageItemAwt item = (com.zenvinor.cca.awt.item.PageItemAwt) items.nextElement();
                if (item instanceof com.zenvinor.cca.awt.image.ImageItemAwt) {
                    com.zenvinor.cca.awt.image.ImageItemAwt image = (com.zenvinor.cca.awt.image.ImageItemAwt) item;
                    if (image.isloaded() && !image.isAsset()) {
                        image.flushReference();
                        image.setLoaded(false);
                    }
                } else if (item instanceof com.zenvinor.cca.awt.media.Animatable) {
                    item.flushReference();
                }

            }
        }
        // Cleared so the next setupBlendItems call rebuilds the fade chains.
        blendItemsSetup = false;
    }

    public void loadImages() {
        // Asks every registered image and hotspot item to load; there is no check for items
        // already loaded.
        if (targetItems != null) {
            Enumeration items = targetItems.elements();
            while (items.hasMoreElements()) {
                com.zenvinor.cca.awt.item.PageItemAwt item = (com.zenvinor.cca.awt.item.PageItemAwt) items.nextElement();
                if (item.isImageItem() || item.isHotspotItem()) {
                    item.loadImage();
                }
            }
        }
    }

    // End Image Preloading ----------------------------------------------------------------------
    public AccessibleItem getAudioObj() {
        return audioItem;
    }

    /**
     * used in interaction pages to determine if the user can move back one
     * item.
     */
    public boolean previous() {
        // Returns true when navigation should leave the page backwards and false when this page
        // handled the step. At step 1, or with an empty build table, captions close and the page
        // is left, unless it is a drilldown child with a parent, which steps the parent's child
        // page instead.
        if (buildItems != null) {
            if (itemCounter == 1 || buildItems.size() == 0) {
                if (captionContainer != null) {
                    getNavigationMgr().getPanel().closeCaptions();
                }

                if (!isDrilldownChild() || returnToPage == null) {
                    return true;
                } else {
                    returnToPage.prevChildPage();
                    return false;
                }
            } else {
                // If the item just before the current step starts visible there is nothing to
                // retract, so the page is left as at step 1; e.g. itemCounter 3 with item 2
                // initially visible returns true.
                com.zenvinor.cca.awt.item.PageItemAwt itemAwt = (com.zenvinor.cca.awt.item.PageItemAwt) buildItems.get(String.valueOf(itemCounter - 1));
                if (itemAwt != null && itemAwt.isInitiallyVisible()) {
                    if (!isDrilldownChild() || returnToPage == null) {
                        return true;
                    } else {
                        returnToPage.prevChildPage();
                        return false;
                    }
                }
                // Otherwise one step is retracted; reaching step 1 also restores initial
                // visibility and reruns show behaviors.
                stepBackItem();
                if (itemCounter == 1) {
                    resetItemsVisibility();
                    fireShowBehaviors();
                }
                return false;
            }
        } else {
            if (!isDrilldownChild() || returnToPage == null) {

                if (captionContainer != null) {
                    getNavigationMgr().getPanel().closeCaptions();
                }
                return true;
            } else {
                returnToPage.prevChildPage();
                return false;
            }
        }
    }

    private void undimScrollItems() {

        // Show behaviors run before undimming so items they reveal are undimmed too.
        fireShowBehaviors();

        Vector list = getPageItems();
        for (int i = 0; i < list.size(); i++) {
            // ALL PAGE TEXT ITEMS CHANGED TO FALSE HERE
            if (list.elementAt(i) instanceof com.zenvinor.cca.awt.item.TextItem2) {
                com.zenvinor.cca.awt.item.TextItem2 textItem = (com.zenvinor.cca.awt.item.TextItem2) list.elementAt(i);
                if (textItem.isVisible()) {
                    textItem.setDimmed(false);
                }
            }
        }
    }

    protected void stepBackItem() {

        // Moves the counter back to the last revealed step, hides that item and undoes its
        // showWith, startWith and hideWith effects, then refires and undims the item before it so
        // it reads as current; e.g. counter 4 becomes 3, item 3 is hidden and item 2 refired.
        itemCounter--;

        com.zenvinor.cca.awt.item.PageItemAwt item = (com.zenvinor.cca.awt.item.PageItemAwt) buildItems.get(String.valueOf(itemCounter));
        if (item != null) {
            setItemsVisibility(item, false);
            reverseBehaviors(item);

            item = (com.zenvinor.cca.awt.item.PageItemAwt) buildItems.get(String.valueOf(itemCounter - 1));

            if (item != null) {
                item.fireBehaviors();
                item.setDimmed(false);

                // At counter 2 the remaining item 1 is the first step; if it starts visible, all
                // visible text is undimmed as at page start.
                if (itemCounter == 2) {
                    if (item.isInitiallyVisible()) {
                        undimScrollItems();
                    }
                }
            } else {
                // Without an earlier build item the page's visible text is undimmed instead.
                undimScrollItems();
            }
            setNavButtonOverride();
            handleCaptionResize();
        }
    }

    protected void undimSeqItems() {
        // Undims every visible TextItem2 among the page items; dimSeqItems does the reverse before
        // a new build step is shown.
        Vector list = getPageItems();
        for (int i = 0; i < list.size(); i++) {
            // ALL PAGE TEXT ITEMS CHANGED TO FALSE HERE
            if (list.elementAt(i) instanceof com.zenvinor.cca.awt.item.TextItem2) {
                com.zenvinor.cca.awt.item.TextItem2 textItem = (com.zenvinor.cca.awt.item.TextItem2) list.elementAt(i);

                if (textItem.isVisible()) {
                    textItem.setDimmed(false);
                }
            }
        }
    }

    protected void dimSeqItems() {
        // Dims every visible TextItem2 so the step revealed next is the only undimmed text.
        Vector list = getPageItems();
        for (int i = 0; i < list.size(); i++) {
            // ALL PAGE ITEMS CHANGED TO TRUE HERE ----
            if (list.elementAt(i) instanceof com.zenvinor.cca.awt.item.TextItem2) {
                com.zenvinor.cca.awt.item.TextItem2 textItem = (com.zenvinor.cca.awt.item.TextItem2) list.elementAt(i);

                if (textItem.isVisible()) {
                    textItem.setDimmed(true);
                }
            }
        }
    }

    private void advanceItem() {
        com.zenvinor.cca.awt.item.PageItemAwt item;
        // Dims the previously revealed step and all visible text, then shows the item at
        // itemCounter undimmed and moves the counter on; e.g. counter 3 dims item 2, shows item 3
        // and leaves 4.
        if (itemCounter > 1) {
            item = (com.zenvinor.cca.awt.item.PageItemAwt) buildItems.get(String.valueOf(itemCounter - 1));
            if (item != null) {
                // PREVIOUS BUILD ITEM DIM TO TRUE HERE
                item.setDimmed(true);
                dimSeqItems();
            }
        } else {
            dimSeqItems();
        }

        item = (com.zenvinor.cca.awt.item.PageItemAwt) buildItems.get(String.valueOf(itemCounter));
        if (item != null) {
            setItemsVisibility(item, true);
            item.setDimmed(false);
            // The counter moves only when an item exists for the current key.
            itemCounter++;
        }
        setNavButtonOverride();

        // With speex audio, auto-advance is reapplied for every step.
        if (CourseSettings.getInstance().isSpeexAudioEnabled()) {
            getNavigationMgr().getCourseState().applyPageAutoAdvance(this);
        }

        handleCaptionResize();
    }

    public void gotoCourse() {
        return;
    }

    public void gotoTopic() {
        return;
    }

    public void flushBackgroundImages() {
        // bgImageObj is the inherited background; both images are flushed but kept referenced.
        if (bgImageObj != null) {
            bgImageObj.flushImage();
        }
        if (pageBackgroundImage != null) {
            pageBackgroundImage.flushImage();
        }
    }

    //Drilldown functions
    public void returnToParent() {
        // Here the call only forwards upward; a page that is not a child or has no parent does
        // nothing.
        if (isDrilldownChild() || isDiscoveryChild() || isChallengeChild()) {
            if (returnToPage != null) {
                returnToPage.returnToParent();
            }
        }
    }

    public void prevChildPage() {
    }

    public Vector getCurChildPageGroup() {
        return null;
    }

    public void nextChildPage() {
    }

    /**
     * Returns true when navigation should leave the page forward and false when handled here, by
     * revealing a build step or by handing over to the parent's nextChildPage.
     */
    public boolean next() {
        // Request type 82 is one of the three request types that resetLastVisitedPage skips; on
        // such an info page, Next moves on to the next lesson item instead of stepping the page.
        if (getNavigationMgr().getCourseState().getPlaybackMode() == MODE_END_PLAYBACK) {
            getNavigationMgr().goToTopic(false);
            return false;
        }

        // An initially visible item at the current step needs no reveal, so the counter skips past
        // it before checking whether a step remains.
        if (buildItems != null) {
            com.zenvinor.cca.awt.item.PageItemAwt item = (com.zenvinor.cca.awt.item.PageItemAwt) buildItems.get(String.valueOf(itemCounter));
            if (item != null) {
                // Increment if the item is initially visible
                if (item.isInitiallyVisible()) {
                    itemCounter++;
                }
            }
            // With no step left, drilldown and challenge children with a parent hand over to it,
            // except in preview mode; all other pages close captions, flush background images and
            // report true. Discovery children are not part of that check.
            if (buildItems.get(String.valueOf(itemCounter)) == null) {
                if (isDrilldownChild() || isChallengeChild()) {
                    if (returnToPage == null || CourseSettings.isPreviewMode()) {
                        if (captionContainer != null) {
                            getNavigationMgr().getPanel().closeCaptions();
                        }
                        flushBackgroundImages();
                        return true;
                    } else {
                        returnToPage.nextChildPage();
                        return false;
                    }
                } else {
                    if (captionContainer != null) {
                        getNavigationMgr().getPanel().closeCaptions();
                    }
                    flushBackgroundImages();
                    return true;
                }
            } else {
                // Items tied to the current step by showWithCurrent are hidden before the next
                // step appears, and advancingItem limits which revealed items are reread by the
                // text buffer.
                hideShowWithCurrentItems();
                advancingItem = true;
                advanceItem();
                advancingItem = false;
                return false;
            }
        } else {
            if (isDrilldownChild() || isChallengeChild()) {
                if (returnToPage == null) {
                    if (captionContainer != null) {
                        getNavigationMgr().getPanel().closeCaptions();
                    }
                    return true;
                } else {
                    returnToPage.nextChildPage();
                    return false;
                }
            } else {
                if (captionContainer != null) {
                    getNavigationMgr().getPanel().closeCaptions();
                }
                return true;
            }
        }

    }

    public boolean isBuildable() {
        return buildItems != null && buildItems.size() > 0;
    }

    private void updateDiscoveryButtons() {
        // Previous is enabled after the first step and next while a build item remains at
        // itemCounter.
        boolean prevEnabled = getItemCounter() > 1;
        NavBarController.getInstance().setPrevEnabled(prevEnabled);
        boolean nextEnabled = buildItems.get(String.valueOf(itemCounter)) != null;
        NavBarController.getInstance().setNextEnabled(nextEnabled);

        if (isDiscoveryChild()) {
            // use reflection to access the discovery container and invoke methods on the parent that house the button towers
            if (progressContainer == null || prevButtonMethod == null || nextButtonMethod == null) {
                progressContainer = CourseUtils.findContainerByCategory(childComponents, "progress_container");
                if (progressContainer != null && progressContainer.getID().equals("cont_prog")) {
                    Class parentPageClass = progressContainer.getParent().getClass();
                    if (parentPageClass != null) {
                        try {
                            Class[] params = new Class[1];
                            params[0] = Boolean.TYPE;
                            prevButtonMethod = parentPageClass.getMethod("setPrevButtonEnabled", params);
                            nextButtonMethod = parentPageClass.getMethod("setNextButtonEnabled", params);
                        } catch (Exception e) {
                            // if methods can't be found they won't be invoked.
                        }
                    }
                }
            }
            // A failing invoke ends the update without reaching the caller, and a failure on the
            // previous button leaves the next button unset.
            try {
                if (progressContainer != null) {
                    if (prevButtonMethod != null) {
                        Object[] prevArgs = new Object[1];
                        prevArgs[0] = new Boolean(prevEnabled);
                        prevButtonMethod.invoke(progressContainer.getParent(), prevArgs);
                    }
                    if (nextButtonMethod != null) {
                        Object[] nextArgs = new Object[1];
                        nextArgs[0] = new Boolean(nextEnabled);
                        nextButtonMethod.invoke(progressContainer.getParent(), nextArgs);
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public void setNavButtonOverride() {
        // Adjusts the buttons that setNavButtons set, by page kind; course map pages are skipped.
        // Build pages use discovery buttons, instructor-led next state, or disable previous only
        // at step 1 while returning; plain pages disable previous when returning while the primary
        // control is enabled. Review is disabled once the page was visited.
        if (!isCourseMapPage()) {

            Page2 parentPage2 = NavBarController.getInstance().getPage2();

            if (isDrilldownChild()) {
                if (getNavigationMgr().isReturningToPage()) {
                    // This turns the previous button on.
                    NavBarController.getInstance().setPrevEnabled(true);
                }

            } else if (isBuildable()) {

                if (CourseSettings.getInstance().isBuildButtonsMode() && (isDiscoveryChild() || isChallengeChild())) {
                    updateDiscoveryButtons();
                } else if (CourseSettings.getInstance().isInstructorLed() && getNavigationMgr().isInstructorMode()) {
                    boolean nextEnabled = buildItems.get(String.valueOf(itemCounter)) != null;
                    NavBarController.getInstance().setNextEnabled(nextEnabled);
                } else {

                    if (getItemCounter() <= 1 && getNavigationMgr().isReturningToPage()) {
                        NavBarController.getInstance().setPrevEnabled(false);
                    } else {
                        NavBarController.getInstance().setPrevEnabled(true);
                    }
                }
            } else {
                if (parentPage2.getPrimaryControl().isEnabled() && getNavigationMgr().isReturningToPage()) {
                    NavBarController.getInstance().setPrevEnabled(false);
                }
            }

            if (NavBarController.getInstance().isReviewEnabled() && getNavigationMgr().isVisited(getLocID())) {
                NavBarController.getInstance().setReviewEnabled(false);
            }
        }
    }

    /**
     * Base class function is a place holder.
     */
    public void setBookmarkLoaded(boolean bm) {
    }

    public void setNavButtons() {

        // Starts from a shown and enabled toolbar; the first matching rule below then adjusts it.
        getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);

        // Blocked or locked navigation disables both buttons; instructor mode with build-buttons
        // or instructor-led settings hides the toolbar on non-build pages; build-buttons mode
        // hides it disabled for discovery children and enabled for challenge children; an open
        // gate hides the index; otherwise both buttons are enabled.
        if (getNavigationMgr().isNavigationBlocked() || NavBarController.getInstance().isNavigationLocked()) {
            getNavigationMgr().setToolbarState(false, false);
        } else if (getNavigationMgr().isInstructorMode() && (CourseSettings.getInstance().isBuildButtonsMode() || CourseSettings.getInstance().isInstructorLed())) {
            if (!isBuildable()) {
                getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
            } else {
                // Next is enabled only when a second step exists: 1 build item gives false, 2 give
                // true.
                boolean nextEnabled = buildItems.size() > 1;
                NavBarController.getInstance().setNextEnabled(nextEnabled);
            }
        } else if (CourseSettings.getInstance().isBuildButtonsMode()) {
            if (isDiscoveryChild()) {
                getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
            } else if (isChallengeChild()) {
                getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
            }
        } else if (isAudioDurationInProgress()) {
            getNavigationMgr().setIndexVisible(false);
        } else {
            getNavigationMgr().setToolbarState(true, true);
        }
    }

    public void setToolbarButtons() {
        // Drilldown children keep their own toolbar panel visible; other pages get the default
        // buttons.
        getNavigationMgr().getPanel().resetButtons();

        if (isDrilldownChild()) {
            ComponentPanel toolbar = getNavigationMgr().getPanel().getToolbarPanel();
            if (toolbar != null) {
                toolbar.setVisible(true);
            }
        } else {
            getNavigationMgr().getPanel().showDefaultButtons();
        }
    }

    public void answerLater() {
    }

    /**
     * Setup header/glossary/screenreader/keyboard hint button and set
     * navigation buttons and alert changes.
     */
    protected void refreshNavigation() {
        // whenever a tutorial popup is open we disable the general navigation
        if (getNavigationMgr().getCourseState().getTutorialState() == 1) {
            // While tutorial state is 1 the lock takes two calls: the first only marks LockUiTask
            // running, and a later call finds it running and locks navigation and the action
            // button.
            if (!NavBarController.getInstance().isNavigationLocked()) {
                if (LockUiTask.running) {
                    NavBarController.getInstance().setNavigationLocked(true);
                    getNavigationMgr().getPanel().getActionButton().setEnabled(false);
                } else {
                    LockUiTask.running = true;
                }
            }
        } else {
            // Leaving the tutorial state unlocks navigation and re-enables the action button only
            // if they were locked; LockUiTask.running is not reset here.
            if (NavBarController.getInstance().isNavigationLocked()) {
                NavBarController.getInstance().setNavigationLocked(false);
                getNavigationMgr().getPanel().getActionButton().setEnabled(true);
            }
        }

        // setNavButtons sets the base state that setNavButtonOverride adjusts, so their order
        // matters.
        setNavButtons();
        setNavButtonOverride();
        setToolbarButtons();

        // Set header text
        getNavigationMgr().getPanel().getHeader().setTitle(getPageTitle());

        PlayerContext.getInstance().refreshListeners();

        // The buffer restarts with the header children; a drilldown child adds its toolbar label,
        // prefixed with ". " when earlier text exists, and the keyboard hint is added when the
        // page offers one and hints are enabled.
        if (pageTextBuffer != null) {
            pageTextBuffer.reset();
            pageTextBuffer.appendItems(getNavigationMgr().getPanel().getHeader().getChildren());

            // Toolbar button alt text
            if (isDrilldownChild()) {
                ComponentPanel toolbar = getNavigationMgr().getPanel().getToolbarPanel();
                if (toolbar != null) {
                    String toolbarTitle = "";
                    if (!getPageTextBuffer().getAllText().trim().equals("")) {
                        toolbarTitle = ". ";
                    }
                    toolbarTitle += TextParser.toPlainText(toolbar.getLabel() + ".");
                    pageTextBuffer.appendBody(toolbarTitle);
                }
            }

            if (getKeyboardHint() != null) {
                if (CourseSettings.getInstance().isKeyboardHintEnabled()) {
                    com.zenvinor.cca.awt.item.TextItem2 keyboardHint = getNavigationMgr().getPanel().getHeader().getHeaderBar().getKeyboardHintText();
                    if (keyboardHint != null) {
                        pageTextBuffer.appendBody(TextParser.toPlainText(keyboardHint.getAltText()));
                    }
                }
            }
        }
    }

    /**
     * Notification that the page display has been initiated.
     *
     * @return true if the page display was initiated successfully.
     */
    public boolean start() {
        // Auto-advance is applied before navigation is refreshed; this method returns true in
        // every case.
        getNavigationMgr().getCourseState().applyPageAutoAdvance(this);
        refreshNavigation();
        setStopFocusForward(false);
        return true;
    }

    public void initScroll() {
    }

    /**
     * This method returns if page is in drilldown.
     */
    public boolean isDrillDownPage() {
        return false;
    }

    public boolean isAssessmentPageMulti() {
        return false;
    }

    public PageItem getCaptionContainer() {
        return captionContainer;
    }

    /**
     * Return true if this page _should_ hide the Toolbar.
     * By default, this is TRUE.
     */
    public boolean hideTopToolbar() {
        return true;
    }

    public boolean allowsHtmlContentFocus() {
        return false;
    }

    public boolean hasCaptions() {
        return (captionContainer != null);
    }

    /**
     * Transcript button - run the shared panel.
     */
    public void toggleCaptions(boolean toggleCaptions) {
        // The shared panel shows the caption container only when it exists and captions are
        // toggled on; any other case clears the panel's caption container.
        if (!(captionContainer == null) && toggleCaptions) {
            getNavigationMgr().getPanel().setCaptionContainer((ContainerAwt) captionContainer);
        } else {
            getNavigationMgr().getPanel().setCaptionContainer(null);
        }
        validate();
    }

    public CourseModule getPageData() {
        return pageData;
    }

    public void finishPage(boolean flushItems) {
        // Deregisters from audio events when autoplay with audio or audio-duration mode could have
        // registered it.
        if ((autoPlayGlobal && (CourseSettings.getInstance().isAudioEnabled() || (CourseSettings.getInstance().isSpeexAudioEnabled() && hasSpeexAudio()))) || CourseSettings.getInstance().isAudioDurationEnabled()) {
            NavigationAudioController.getInstance().deleteObserver(this);
        }

        // For the discovery_expos_caption template the progress container registered in setupPage
        // is deregistered as well.
        if ("discovery_expos_caption".equals(getTemplateName())) {
            ContainerAwt progressContainer = CourseUtils.findContainerByCategory(childComponents, "progress_container");
            if (progressContainer != null && progressContainer.getID().equals("cont_prog")) {
                NavigationAudioController.getInstance().deleteObserver((Observer) progressContainer);
            }
        }

        // flushItems only decides whether all sprites stop; page items and header children stop
        // their animations either way.
        if (flushItems) {
            AnimationManager.getInstance().stopSprites();
        }

        Vector pageItems = getPageItems();
        if (pageItems != null) {
            for (int i = 0; i < pageItems.size(); i++) {
                ((com.zenvinor.cca.awt.item.PageItem) pageItems.elementAt(i)).stopAnimation();
            }
        }

        Vector includedContent = getNavigationMgr().getPanel().getHeader().getChildren();
        if (includedContent != null) {
            for (int i = 0; i < includedContent.size(); i++) {
                com.zenvinor.cca.awt.item.PageItem item = (com.zenvinor.cca.awt.item.PageItem) includedContent.elementAt(i);
                if (item != null) {
                    item.stopAnimation();
                }
            }
        }
    }

    public void finishPage() {
        finishPage(true);
    }

    public void donePage() {
    }

    public boolean getReturnMode() {
        return returnMode;
    }

    public void setReturnMode(boolean returnMode) {
        this.returnMode = returnMode;
    }

    public PageAwt getReturnToPage() {
        return returnToPage;
    }

    public void setReturnToPage(PageAwt returnToPage) {
        this.returnToPage = returnToPage;
    }

    public boolean getReviewMode() {
        return reviewMode;
    }

    public void setReviewMode(boolean reviewMode) {
        this.reviewMode = reviewMode;
    }

    public void reviewPage(PageAwt prevPage) {
        // hide currently visible page, reset navigation
        returnMode = false;
        // Shows the page again in review mode: the previous page is finished first so its
        // observers and animations stop, then navigation, show behaviors and the location's
        // animation group are applied before the page becomes visible; screen-reader mode rebuilds
        // and reads the text buffer.
        reviewMode = true;
        setStopFocusForward(false);
        if (prevPage != null) {
            prevPage.finishPage();
        }
        refreshNavigation();
        fireShowBehaviors();
        AnimationManager.getInstance().playGroup(getLocID().toString());
        setVisible(true);

        if (CourseSettings.getInstance().isScreenReader()) {
            setupPageTextBuffer();
        }
    }

    // puts the animations of the visible items and of their started
    // targets in the last frame
    protected void finishVisibleAnimations() {
        Vector items = getPageItems();
        // Collects visible item ids plus targets of their startWith, showWith and showWithCurrent
        // behaviors, and removes hideWith targets as they are met, so order counts: a hideWith
        // after a showWith for the same target drops one occurrence. Every page item whose id
        // remains then jumps to its last frame.
        Vector startedAnimationIds = new Vector();

        // add all the visible id's to the startedAnimationIds
        for (int i = 0; i < items.size(); i++) {
            PageItemAwt item = (PageItemAwt) items.elementAt(i);
            if (item != null && item.isVisible()) {
                CourseMetadata[] behaviors = null;
                if (item.getData() != null) {
                    behaviors = item.getData().getBehaviors();
                }
                startedAnimationIds.addElement(item.getID());
                if (behaviors != null) {
                    for (int j = 0; j < behaviors.length; j++) {
                        if (behaviors[j].getType() == null) {
                            continue;
                        }
                        if (behaviors[j].getType().equals("startWith") || behaviors[j].getType().equals("showWith") || behaviors[j].getType().equals("showWithCurrent")) {
                            startedAnimationIds.addElement(behaviors[j].getTarget());
                        } else if (behaviors[j].getType().equals("hideWith")) {
                            startedAnimationIds.removeElement(behaviors[j].getTarget());
                        }
                    }
                }
            }
        }

        // goto End
        for (int i = 0; i < items.size(); i++) {
            PageItem item = (PageItem) items.elementAt(i);
            if (item.getID() != null) {
                if (startedAnimationIds.contains(item.getID())) {
                    item.goToEnd();
                }
            }
        }
    }

    protected void undimAllItemsAndCount() {
        // Reveals every hidden build item in order, dims all but the last, and leaves itemCounter
        // one past the last step. E.g. 3 hidden items from counter 1 give 4; with item 1 already
        // visible the loop reaches 3 and the final check lifts it to 4.
        dimSeqItems();
        //Need to update itemCounter to be the last item in the buildItems
        int lastItemCount = buildItems.size();
        for (int i = 1; i <= lastItemCount; i++) {
            PageItemAwt item = (PageItemAwt) buildItems.get(String.valueOf(i));
            if (item != null) {
                if (!item.isVisible()) {
                    setItemsVisibility(item, true);
                    itemCounter++;
                }
                if (i < lastItemCount) {
                    item.setDimmed(true);
                } else {
                    item.setDimmed(false);
                }
            }
        }
        if (itemCounter <= lastItemCount) {
            itemCounter++;
        }
    }

    /**
     * Readies the page to be shown at the end of a transition; assessment pages extend this to show
     * their attempt state. A plain page has nothing to prepare.
     */
    public void prepareForDisplay() {
    }

    public void setupPageTextBuffer() {
        // Builds the buffer from page items in read order, minus hotspot and input text items,
        // adds the header children and reads it out; nothing happens when the page has no items.
        if (getPageItems() != null) {
            Vector pageItems = getPageItemsByReadOrder();
            // filter out hotspot items and input text items
            Vector buf = new Vector();
            for (int i = 0; i < pageItems.size(); i++) {
                if (!((PageItemAwt) pageItems.elementAt(i)).isHotspotItem()) {
                    if (!((PageItemAwt) pageItems.elementAt(i)).isInputTextItem()) {
                        buf.addElement(pageItems.elementAt(i));
                    }
                }
            }
            pageTextBuffer = new AccessibleTextBuilder(buf);
            pageTextBuffer.appendItems(getNavigationMgr().getPanel().getHeader().getChildren());
            pageTextBuffer.read();
        }
    }

    private void refreshTextBuffer(boolean flush) {
        // Refills the buffer with visible page items in page order, not read order, and flushes
        // only when asked.
        if (pageTextBuffer != null) {
            pageTextBuffer.reset();
            if (getPageItems() != null) {
                Vector aitems = getPageItems();
                for (int i = 0; i < aitems.size(); i++) {
                    com.zenvinor.cca.awt.item.PageItemAwt item = (com.zenvinor.cca.awt.item.PageItemAwt) aitems.elementAt(i);
                    if (item.isVisible()) {
                        pageTextBuffer.appendItem(item);
                    }
                }
            }
            if (flush) {
                pageTextBuffer.flush();
            }
        }
    }

    public void updateBuffer(com.zenvinor.cca.awt.item.PageItemAwt item, boolean flush, boolean forceRead) {
        // While a step is being advanced only items that read themselves when set visible update
        // the buffer. With flush the whole buffer is refilled and flushed; otherwise just this
        // item is updated, with forceRead passed on.
        if (pageTextBuffer != null && (item.readWhenSetVisible() || !advancingItem)) {
            if (flush) {
                refreshTextBuffer(flush);
                pageTextBuffer.flush();
            } else {
                pageTextBuffer.updateItem(item, forceRead);
            }
        }
    }

    public void updateBuffer(com.zenvinor.cca.awt.item.PageItemAwt item, boolean flush) {
        updateBuffer(item, flush, false);
    }

    public AccessibleTextBuilder getPageTextBuffer() {
        return pageTextBuffer;
    }

    public boolean isInSetup() {
        return inSetup;
    }

    protected void prepareBuildItems() {
        // Change behaviors of visible items run first, animations then jump to their end, and
        // showWithCurrent targets are hidden, so the page looks as after its last step.
        setupBuildItemsBehaviors();
        finishVisibleAnimations();
        hideShowWithCurrentItems();
    }

    public String getVideoParams(boolean fontSettings) {
        return "";
    }

    public boolean allowsMaxVideo() {
        return false;
    }

    public boolean allowsBookmark() {
        return true;
    }

    public boolean allowsAutoPlayGlobal() {
        return autoPlayGlobal;
    }

    protected boolean shouldAutoPlayNow() {
        // True only in play-once mode at the page's end: for a build page once no item remains at
        // itemCounter, for any other page at once.
        return doAutoPlayPageAndStop() && ((isBuildable() && buildItems.get(String.valueOf(itemCounter)) == null) || !isBuildable());
    }

    public boolean doAutoPlayPageAndStop() {
        return autoPlayPageAndStop;
    }

    public void setDoAutoPlayPageAndStop(boolean doAutoPlayPageAndStop) {
        autoPlayPageAndStop = doAutoPlayPageAndStop;
    }

    protected boolean hasClickablePageItems() {
        // Stops at the first visible item with a click-on or show-launch behavior, or a visible
        // note whose parent is visible.
        boolean painText = false;
        if (getPageItems() != null) {
            Vector list = getPageItems();

            for (int i = 0; i < list.size(); i++) {
                com.zenvinor.cca.awt.item.PageItemAwt item = (com.zenvinor.cca.awt.item.PageItemAwt) list.elementAt(i);

                if (item.isVisible() && (item.hasClickOnBehavior() || item.hasShowLaunchBehavior() || (item.isNote() && item.getParent() != null && item.getParent().isVisible()))) {
                    painText = true;
                    break;
                }
            }
        }

        return painText;
    }

    public boolean isFlashLabPage() {
        boolean isFlashLabPage = false;
        // True for an HTML page with audio and no video whose current interface topic type is
        // exercise, matched case-insensitively; false without a current interface.
        CoursePage currentPage = getNavigationMgr().getCourseState().getCurrentInterface();
        if (currentPage != null) {
            String subType = currentPage.getTopicType();
            if (subType != null && isPageHtml() && hasAudio() && !hasVideo() && subType.equalsIgnoreCase("exercise")) {
                isFlashLabPage = true;
            }
        }
        return isFlashLabPage;
    }

    protected boolean isAutoPlayAllowed() {
        boolean resultValue = false;
        // Special pages, assessments, software simulations and flash labs do not auto play.

        if (!isSpecialPage() && !isAssessmentPage() && !isSoftwareSim() && !isFlashLabPage()) {
            // Play-once pages autoplay only when buildable.
            resultValue = true;

            if (doAutoPlayPageAndStop()) { // Overide
                resultValue = isBuildable();
            }

            // The first clickable, show-launch or note item marks autoplayReady and denies
            // autoplay on non-build pages; build pages keep their result. getPageItems must not be
            // null here.
            for (int i = 0; i < getPageItems().size(); i++) {
                com.zenvinor.cca.awt.item.PageItem item = (com.zenvinor.cca.awt.item.PageItem) getPageItems().elementAt(i);
                if (item.hasClickOnBehavior() || item.hasShowLaunchBehavior() || item.isNote()) {
                    autoplayReady = true;

                    if (!isBuildable()) {
                        resultValue = false;
                    }
                    break;
                }
            }
        }
        return resultValue;
    }

    protected void resetPageForSetup() {

        // Restores the initial state: started animations reset, visibility restored and build text
        // undimmed except on topic-transition and drilldown pages, then the location's animation
        // group plays and show behaviors fire. inSetup stays true throughout.
        resetAnimations();
        inSetup = true;

        if (!isTopicTranstionPage() && !isDrillDownPage()) {
            resetItemsVisibility();
            if (buildItems != null && buildItems.size() > 0) {
                undimSeqItems();
            }
        }

        AnimationManager.getInstance().playGroup(getLocID().toString());
        fireShowBehaviors();
        /*
         * If the duration is in the progress add navigationAudioObserver so
         * it will be notified when the audio is finished, and setup items to be
         * disabled.
         */
        if (isAudioDurationInProgress()) {
            // An open gate needs audio events to lift it, so the page registers and disables its
            // clickable items.
            NavigationAudioController.getInstance().addObserver(this);
            setStateAudioDurationItems(false);
        }

        handleCaptionResize();
        setVisible(true);

        // Build-button discovery and challenge children refresh their buttons, and instructor-led
        // build pages enable next.
        if (isBuildable() && CourseSettings.getInstance().isBuildButtonsMode() && (isDiscoveryChild() || isChallengeChild())) {
            setNavButtonOverride();
        }

        if (isBuildable() && CourseSettings.getInstance().isInstructorLed() && getNavigationMgr().isInstructorMode()) {
            NavBarController.getInstance().setNextEnabled(true);
        }

        inSetup = false;
    }

    /**
     * Resets the page to it's initial value. The default implementation just
     * calls <code>resetPageForSetup()</code>
     *
     * @see #resetPageForSetup()
     */
    public void resetPage() {
        pageReset = true;
        resetPageForSetup();
        pageReset = false;
    }

    public void setIsPageSetup(boolean setupComplete) {
        this.setupComplete = setupComplete;
    }

    /*
     * Sets the page up for display, either freshly or with all build items shown.
     */
    public void setupPage(boolean fresh) {
        // A non-fresh setup of a build page shows all steps through undimAllItemsAndCount or
        // resets them, as showAllBuildItemsWithPrevPage decides; a fresh setup resets visibility
        // and undims build text except on topic-transition pages.
        reviewMode = false;
        returnMode = false;
        freshSetup = fresh;
        clearReturnFromIndex();
        // The current clip player is dropped before this page's behaviors may load a new one.
        NavigationAudioController.getInstance().replaceClipPlayer(null);
        if (!fresh && isBuildable()) {
            if (!fresh && isBuildable()) {
                inSetup = false;
                if (showAllBuildItemsWithPrevPage()) {
                    undimAllItemsAndCount();
                } else {
                    resetItemsVisibility();
                }
                resetImageVisibility();
            } else {
                inSetup = true;
            }
        } else {
            inSetup = true;
            if (!isTopicTranstionPage()) {
                resetItemsVisibility();
                if (buildItems != null && buildItems.size() > 0) {
                    undimSeqItems();
                }
            }
        }

        // Turn Autoplay on or off depending upon state of Audio Checkbox.
        if ((CourseSettings.getInstance().isAudioEnabled()) || (CourseSettings.getInstance().isSpeexAudioEnabled() && hasSpeexAudio())) {
            if (isDialogueContentOrigin()) {
                autoPlayGlobal = allowsAutoAdvance;
            } else {
                autoPlayGlobal = isAutoPlayAllowed();
                if (autoPlayGlobal) {
                    NavigationAudioController.getInstance().addObserver(this);
                } else {
                    if (autoplayReady) {
                        NavigationAudioController.getInstance().setClickPending(true);
                    }
                    NavigationAudioController.getInstance().setFlushMode(false);
                    // If during setup DurationisInProgress Add OBSERVER
                    if (isAudioDurationInProgress()) {
                        NavigationAudioController.getInstance().addObserver(this);
                    }
                }
            }
        } else {
            if (isAudioDurationInProgress()) {
                NavigationAudioController.getInstance().addObserver(this);
            }
        }

        // The progress container observes audio events and learns this page as its parent's page.
        if ("discovery_expos_caption".equals(getTemplateName())) {
            ContainerAwt progressContainer = CourseUtils.findContainerByCategory(childComponents, "progress_container");
            if (progressContainer != null && progressContainer.getID().equals("cont_prog")) {
                NavigationAudioController.getInstance().addObserver((Observer) progressContainer);
                ((ContainerAwt) progressContainer.getParent()).setParentPage(this);
            }
        }

        // On a return setup the last build item, keyed by the item count, has its change behaviors
        // fired before the page shows and its own behaviors after, so its targets match the final
        // step.
        PageItemAwt laveBuildItem = null;
        // HTML pages do not play the location's animation group.
        if (!isPageHtml()) {
            AnimationManager.getInstance().playGroup(getLocID().toString());
        }

        if (!fresh && isBuildable()) {
            prepareBuildItems();
            laveBuildItem = (PageItemAwt) buildItems.get(String.valueOf(buildItems.size()));
            //dispatch behaviors on the last item in the buildItems
            fireItemChangeBehaviors(laveBuildItem);
        } else {
            fireShowBehaviors();
        }

        handleCaptionResize();
        setVisible(true);
        if (laveBuildItem != null) {
            laveBuildItem.fireBehaviors();
        }

        // The audio item chosen by playWith behaviors during setup becomes the default for
        // returns; its resources are released now and loadAudioClip reloads it later.
        defaultAudioItem = audioItem;
        if (defaultAudioItem != null) {
            defaultAudioItem.freeResources();
        }

        setStopFocusForward(false);
        inSetup = false;
        setupComplete = true;

        // For gated pages on a fresh setup in a test, gating is lifted at once when the page's media
        // has a known length (audio or video with an estimated duration, a flash lab, embedded
        // audio); otherwise clickable items are disabled until the audio event ends the gate.
        if (CourseSettings.getInstance().isAudioDurationEnabled()) {
            if (isAudioDurationInProgress() &&
                    freshSetup &&
                    (NavigationAudioController.getInstance().hasPageAudioItem()
                    || isVideoPage() || audioItem instanceof com.zenvinor.cca.awt.item.AudioItem2)) {

                if (getNavigationMgr().getCourseState().getPlaybackState() == 1) {
                    if (hasAudio() &&
                            getEstimatedPageDuration() > 0) { //audio delivery config

                        setAudioDurationInProgress(false);
                    } else if (hasVideo() &&
                            getEstimatedPageDuration() > 0) { //video delivery config

                        setAudioDurationInProgress(false);
                    } else if (isFlashLabPage()) { //flash delivery config

                        setAudioDurationInProgress(false);
                    } else if (pageHasEmbeddedAudio() &&
                            getEstimatedPageDuration() > 0) {

                        setAudioDurationInProgress(false);
                    } else {
                        setStateAudioDurationItems(false);
                    }
                } else {
                    setStateAudioDurationItems(false);
                }
            } else {
                // Without an open gate, on a non-fresh setup or without page media, the page
                // becomes the resume point at once and the gate flag is cleared.
                resetLastVisitedPage();
                setAudioDurationInProgress(false);
            }
        }
    }

    /**
     * Whether all build items are shown when the page is set up again.
     */
    public boolean showAllBuildItemsWithPrevPage() {
        return true;
    }

    public boolean isNarrowPageStyle() {
        return narrowPageStyle2;
    }

    public boolean isWidePageStyle() {
        return widePageStyle2;
    }

    public NavigationMgr getNavigationMgr() {
        // The course state from the player context is cast and cached; after freePageResources
        // clears the field the next call looks it up again.
        if (navigationMgr == null) {
            navigationMgr = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();
        }
        return navigationMgr;
    }

    public com.zenvinor.cca.awt.item.PageItemAwt[] findPageItemByGroupId(String groupId) {
        // Returns null rather than an empty array when nothing matches, unlike
        // getPageItemsByGroupId; order follows the Hashtable's enumeration.
        Vector items = new Vector();

        com.zenvinor.cca.awt.item.PageItemAwt[] pageItemArray = null;

        if (targetItems != null) {
            Enumeration eItems = targetItems.elements();
            while (eItems.hasMoreElements()) {
                com.zenvinor.cca.awt.item.PageItemAwt pageItem = (com.zenvinor.cca.awt.item.PageItemAwt) eItems.nextElement();
                if (pageItem.getGroupId() != null && pageItem.getGroupId().equals(groupId)) {
                    items.addElement(pageItem);
                }
            }
        }

        if (items.size() > 0) {
            // Set the array
            pageItemArray = new com.zenvinor.cca.awt.item.PageItemAwt[items.size()];

            // Put items in to an array
            for (int i = 0; i < items.size(); i++) {
                pageItemArray[i] = (com.zenvinor.cca.awt.item.PageItemAwt) items.elementAt(i);
            }
        }
        return pageItemArray;
    }

    public com.zenvinor.cca.awt.item.zb getButton(String s, ActionListener a) {
        // Attaches the listener to the first registered item of the category and returns it cast
        // to zb, or null when no item has that category; which item is first depends on Hashtable
        // enumeration order.
        com.zenvinor.cca.awt.item.zb btnItem = null;

        com.zenvinor.cca.awt.item.PageItemAwt[] items = getPageItemsByCategory(s);

        if (items != null && items.length > 0) {
            if (items[0] != null) {
                btnItem = (com.zenvinor.cca.awt.item.zb) items[0];
                btnItem.setActionListener(a);
            }
        }

        return btnItem;
    }

    public void resetItemCounter() {
        itemCounter = 1;
    }

    public boolean hasStem() {
        return false;
    }

    public void decrementItemCounter() {
        itemCounter--;
    }

    public void incrementItemCounter() {
        itemCounter++;
    }

    public Hashtable getBuildItems() {
        return buildItems;
    }

    public int getItemCounter() {
        return itemCounter;
    }

    public Hashtable getAllPageItemsByCategory(String category) {

        // Matches the category case-insensitively and keys results by item id number, so items
        // with equal id numbers keep only the last one enumerated.
        Hashtable allItems = new Hashtable();

        if (targetItems != null) {
            Enumeration eItems = targetItems.elements();

            while (eItems.hasMoreElements()) {
                com.zenvinor.cca.awt.item.PageItemAwt pageItem = (com.zenvinor.cca.awt.item.PageItemAwt) eItems.nextElement();
                if (pageItem.getCategory() != null && pageItem.getCategory().equalsIgnoreCase(category)) {
                    allItems.put(pageItem.getIDNum(), pageItem);
                }
            }
        }

        return allItems;
    }

    public com.zenvinor.cca.awt.item.PageItemAwt[] getPageItemsByGroupId(String groupId) {
        Vector items = new Vector();

        if (targetItems != null) {
            Enumeration eItems = targetItems.elements();
            while (eItems.hasMoreElements()) {
                com.zenvinor.cca.awt.item.PageItemAwt pageItem = (com.zenvinor.cca.awt.item.PageItemAwt) eItems.nextElement();
                if (pageItem.getGroupId() != null && pageItem.getGroupId().equals(groupId)) {
                    items.addElement(pageItem);
                }
            }
        }
        // Set the array
        com.zenvinor.cca.awt.item.PageItemAwt[] pageItemArray = new com.zenvinor.cca.awt.item.PageItemAwt[items.size()];
        // Put items in to an array
        for (int i = 0; i < items.size(); i++) {
            pageItemArray[i] = (com.zenvinor.cca.awt.item.PageItemAwt) items.elementAt(i);
        }
        return pageItemArray;
    }

    public com.zenvinor.cca.awt.item.PageItemAwt[] getPageItemsByCategory(String category) {
        // Exact, case-sensitive match; an empty array is returned when nothing matches or no
        // targets are registered.
        Vector items = new Vector();
        if (targetItems != null) {
            Enumeration eItems = targetItems.elements();
            while (eItems.hasMoreElements()) {
                com.zenvinor.cca.awt.item.PageItemAwt pageItem = (com.zenvinor.cca.awt.item.PageItemAwt) eItems.nextElement();
                if (pageItem.getCategory() != null && pageItem.getCategory().equals(category)) {
                    items.addElement(pageItem);
                }
            }
        }
        // Set the array
        com.zenvinor.cca.awt.item.PageItemAwt[] pageItemArray = new com.zenvinor.cca.awt.item.PageItemAwt[items.size()];

        // Put items in to an array
        for (int i = 0; i < items.size(); i++) {
            pageItemArray[i] = (com.zenvinor.cca.awt.item.PageItemAwt) items.elementAt(i);
        }
        return pageItemArray;
    }

    private com.zenvinor.cca.awt.item.PageItemAwt[] getItemsWithBehavior(String paramBehavior) {
        // Collects the targets, not the sources, of every behavior of the given type on registered
        // items; a target named by several behaviors appears once per reference, and unknown
        // target ids are skipped.
        Vector hashData = new Vector();
        if (targetItems != null) {
            Enumeration eItems = targetItems.elements();
            while (eItems.hasMoreElements()) {
                CourseTopic courseData = ((com.zenvinor.cca.awt.item.PageItemAwt) eItems.nextElement()).getData();
                if (courseData != null) {
                    CourseMetadata[] behaviors = courseData.getBehaviors();
                    if (behaviors != null) {
                        for (int i = 0; i < behaviors.length; i++) {
                            if (behaviors[i] != null && behaviors[i].getType() != null && behaviors[i].getType().equals(paramBehavior)) {
                                com.zenvinor.cca.awt.item.PageItemAwt pageItem = (com.zenvinor.cca.awt.item.PageItemAwt) targetItems.get(behaviors[i].getTarget());
                                if (pageItem != null) {
                                    hashData.addElement(pageItem);
                                }
                            }
                        }
                    }
                }
            }
        }

        com.zenvinor.cca.awt.item.PageItemAwt[] pageItemArray = new com.zenvinor.cca.awt.item.PageItemAwt[hashData.size()];

        for (int i = 0; i < hashData.size(); i++) {
            pageItemArray[i] = (com.zenvinor.cca.awt.item.PageItemAwt) hashData.elementAt(i);
        }
        return pageItemArray;
    }

    public com.zenvinor.cca.awt.item.PageItemAwt getPageItemById(String id) {
        // A null id or no registered targets gives null.
        if (targetItems != null && id != null) {
            return (com.zenvinor.cca.awt.item.PageItemAwt) targetItems.get(id);
        }
        return null;
    }

    public void adjustmentValueChanged(AdjustmentEvent event) {

    }

    public void setupBuildItems() {

        // Numbers the hidden build items so next reveals them in order. Eligible are standard,
        // list and dialog items, plus embedded items outside the codeti and syntaxti groups whose
        // group does not start with pb or launch. Other hidden items take consecutive keys from
        // itemCounter: counter 1 with hidden standard items A and B gives keys 1 and 2.
        com.zenvinor.cca.awt.item.ItemControl3 laveBuildItem = null;
        int itemCount = itemCounter;

        Vector list = getPageItems();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                com.zenvinor.cca.awt.item.PageItemAwt pageItemAwt = (com.zenvinor.cca.awt.item.PageItemAwt) list.elementAt(i);

                if (pageItemAwt.getCategory() != null &&
                        (pageItemAwt.getCategory().equals("standard") ||
                        pageItemAwt.getCategory().equals("list") ||
                        pageItemAwt.getCategory().equals("dialog") ||
                        pageItemAwt.getCategory().equals("embedded") && !"codeti".equals(pageItemAwt.getGroupId()) &&
                        !"syntaxti".equals(pageItemAwt.getGroupId()) &&
                        (pageItemAwt.getGroupId() == null || !pageItemAwt.getGroupId().startsWith("pb") &&
                        !pageItemAwt.getGroupId().startsWith("launch")))) {

                    if (!pageItemAwt.isVisible()) {
                        if (pageItemAwt.getCategory().equals("list")) {
                            buildItems.put(String.valueOf(((com.zenvinor.cca.awt.item.ItemControl3) pageItemAwt).getListIndex()), pageItemAwt);
                            // A visible list item with index 1 is held and stored under its index
                            // when the next hidden list item is met, if still visible; next then
                            // skips it as initially visible.
                            if (laveBuildItem != null && laveBuildItem.isVisible()) {
                                buildItems.put(String.valueOf(laveBuildItem.getListIndex()), laveBuildItem);
                                laveBuildItem = null;
                            }
                        } else {
                            buildItems.put(String.valueOf(itemCount), pageItemAwt);
                            itemCount++;
                        }

                    } else if (pageItemAwt.getCategory().equals("list")) {
                        if (((com.zenvinor.cca.awt.item.ItemControl3) pageItemAwt).getListIndex() == 1) {
                            laveBuildItem = (com.zenvinor.cca.awt.item.ItemControl3) pageItemAwt;
                        }
                    }
                }
            }
        }

    }

    private void chainFadeImages(FadeableImage image, Vector imgList) {
        // Passes the source image reported by the previous image to each next image, starting from
        // the given image; nextImage must report a source image for the name comparison.
        FadeableImage currentImageItem = image;
        FadeableImage nextImage;
        if (imgList != null && imgList.size() > 0) {
            for (int i = 0; i < imgList.size(); i++) {
                nextImage = (FadeableImage) imgList.elementAt(i);
                // skip images whose fade image equals the base image
                if (currentImageItem != null
                        && currentImageItem.getSourceImage() != null
                        && !currentImageItem.getSourceImage().name.equals(nextImage.getSourceImage().name)) {
                    nextImage.setSourceImage(currentImageItem.getSourceImage());
                }
                currentImageItem = nextImage;
            }
        }
    }

    public void updateEffectAnims() {
        // Each image item updates its effects against its parent container.
        Vector aItems = getPageItems();
        if (aItems != null) {
            for (int i = 0; i < aItems.size(); i++) {
                PageItemAwt aitem = (PageItemAwt) aItems.elementAt(i);
                if (aitem instanceof com.zenvinor.cca.awt.image.ImageItemAwt) {
                    ((com.zenvinor.cca.awt.image.ImageItemAwt) aitem).updateEffects(aitem.getParentContainer());
                }
            }
        }
    }

    protected void relinkImageParents() {
        // Each image item adds its effect to its parent container; init runs this after layout has
        // given items their parents.
        Vector aItems = getPageItems();
        if (aItems != null) {
            for (int i = 0; i < aItems.size(); i++) {
                PageItemAwt aitem = (PageItemAwt) aItems.elementAt(i);
                if (aitem instanceof com.zenvinor.cca.awt.image.ImageItemAwt) {
                    ((com.zenvinor.cca.awt.image.ImageItemAwt) aitem).addEffect((Container) aitem.getParentContainer());
                }
            }
        }
    }

    private void collectBlendItems(PageItemAwt item, Vector lItems, Vector rItems) {
        // fadeWith targets that are fade images go to the right list when their id contains Right
        // or Full and to the left list when it contains Left; showWith targets of that kind become
        // chain starts, a later one replacing an earlier. Right is tested first. The item's data
        // must be present.
        CourseMetadata[] behaviors = item.getData().getBehaviors();
        com.zenvinor.cca.awt.item.PageItemAwt targetItem;
        String targetID;

        if (behaviors != null) {
            for (int j = 0; j < behaviors.length; j++) {
                targetID = behaviors[j].getTarget();
                targetItem = (PageItemAwt) targetItems.get(targetID);
                if (targetItem != null) {
                    if (isFadeWithBehavior(behaviors[j])) {
                        if (isRightItem(targetItem) && targetItem.isFadeImage()) {
                            rItems.addElement(targetItems.get(targetID));
                        } else if (isLeftItem(targetItem) && targetItem.isFadeImage()) {
                            lItems.addElement(targetItems.get(targetID));
                        }
                    } else if (isShowWithBehavior(behaviors[j])) {
                        if (isRightItem(targetItem) && targetItem.isFadeImage()) {
                            rightFadeImage = (FadeableImage) targetItem;
                        } else if (isLeftItem(targetItem) && targetItem.isFadeImage()) {
                            leftFadeImage = (FadeableImage) targetItem;
                        }
                    }
                }
            }
        }
    }

    public void setupBlendItems() {
        // No need to process items multiple times
        if (!blendItemsSetup) {
            Vector leftImageItems = new Vector(20);
            Vector rightImageItems = new Vector(20);

            //First look at the buildItems
            for (int i = 1; i <= buildItems.size(); i++) {
                com.zenvinor.cca.awt.item.PageItemAwt item = (com.zenvinor.cca.awt.item.PageItemAwt) buildItems.get(String.valueOf(i));
                if (item != null) {
                    collectBlendItems(item, leftImageItems, rightImageItems);
                }
            }

            //Now look at the stems for the same behaviors
            com.zenvinor.cca.awt.item.PageItemAwt[] stems = getPageItemsByCategory("stem");
            if (stems != null && stems.length > 0) {
                for (int i = 0; i < stems.length; i++) {
                    com.zenvinor.cca.awt.item.PageItemAwt item = stems[i];
                    if (item != null) {
                        collectBlendItems(item, leftImageItems, rightImageItems);
                    }
                }
            }

            chainFadeImages(rightFadeImage, rightImageItems);
            chainFadeImages(leftFadeImage, leftImageItems);
            blendItemsSetup = true;
        }
    }

    private boolean isLeftItem(com.zenvinor.cca.awt.item.PageItemAwt item) {
        // Case-sensitive substring match on the id; a null id is not handled.
        if (item != null && item.getID().indexOf("Left") != -1) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isRightItem(com.zenvinor.cca.awt.item.PageItemAwt item) {
        if (item != null && (item.getID().indexOf("Right") != -1 || item.getID().indexOf("Full") != -1)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isShowWithBehavior(CourseMetadata behavior) {
        String type = behavior.getType();
        if (type != null && type.equals("showWith")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isFadeWithBehavior(CourseMetadata behavior) {
        String type = behavior.getType();
        if (type != null && type.equals("fadeWith")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method takes as input a reference to one or more PageItems which
     * contain references to other PageItems. It builds a hashtable which maps
     * the ID of the target item to the object specified in the behavior. In
     * this way, behaviors have the ability to set properties and execute
     * methods on the target PageItem.
     *
     * @param list - Vector of containers to search for items to enter into
     * the look-up table
     */
    protected void registerTargetItems(Vector list) {
        com.zenvinor.cca.awt.item.PageItem container;
        com.zenvinor.cca.awt.item.PageItem item;
        Vector pageItems;
        int countItems;
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                container = (com.zenvinor.cca.awt.item.PageItem) list.elementAt(index);

                // The tables are created on the first container, sized about 1.35 times the page's
                // item count so Hashtable's default 0.75 load factor does not force a rehash; they
                // are created only when pageData is set.
                if (targetItems == null && pageData != null) {
                    countItems = pageData.countItems();
                    if (countItems > 0) {
                        try {
                            targetItems = new Hashtable((int) (countItems * 1.35));
                            exclusiveItems = new Hashtable((int) (countItems * 1.35));
                        } catch (IllegalArgumentException e) {
                        }
                    } else {
                        targetItems = new Hashtable();
                        exclusiveItems = new Hashtable();
                    }
                }

                pageItems = container.getPageItems();
                if (pageItems != null) {
                    for (int i = 0; i < pageItems.size(); i++) {
                        item = (com.zenvinor.cca.awt.item.PageItem) pageItems.elementAt(i);
                        if (item.getID() != null) {
                            // A later item with the same id replaces the earlier one.
                            targetItems.put(item.getID(), item);
                        }
                        if (item.getExclusivityId() != null) {
                            // Keys join exclusivity id and item id, e.g. group g1 and item r2 give
                            // g1r2, so members of one group stay distinct.
                            exclusiveItems.put(new StringBuffer().append(item.getExclusivityId()).append(item.getID()).toString(), item);
                        }
                    }
                }
            }
        }
    }

    protected void findCaptionContainer(Vector list) {
        com.zenvinor.cca.awt.item.PageItem container;
        // The first container marked as caption container wins; it gets this page as parent page
        // and its resize handler becomes the page's resize listener.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                container = (com.zenvinor.cca.awt.item.PageItem) list.elementAt(i);
                if (container.isCaptionContainer()) {
                    captionContainer = container;
                    ((com.zenvinor.cca.awt.container.ContainerAwt) container).setParentPage(this);
                    break;
                }
            }
        }
        if (captionContainer != null) {
            queueRunnable(captionContainer.getResizeHandler());
        }
    }

    protected void layoutChildrenDefault(java.util.Vector list) {
        // After the inherited layout, the same child list is scanned to register item ids and find
        // the caption container.
        super.layoutChildrenDefault(list);
        registerTargetItems(list);
        findCaptionContainer(list);
    }

    protected void setBgImageObj(TrackedImage image) {
        pageBackgroundImage = image;
    }

    /**
     * Returns the location id of this page as a string.
     */
    protected Object getParentPageId() {
        return getLocID().toString();
    }

    /**
     * Resets the visibility of the fade image items attached to this page.
     */
    private void resetImageVisibility() {
        // Only LoadingFadeImageItem instances are reset; getPageItems must not be null here.
        Vector list = getPageItems();
        for (int i = 0; i < list.size(); i++) {
            if (list.elementAt(i) instanceof LoadingFadeImageItem) {
                ((PageItem) list.elementAt(i)).resetVisibility();
            }
        }
    }

    /**
     * Resets the visibility of the caption container and of all the
     * components attached to this page.
     */
    public void resetItemsVisibility() {
        // Also rewinds the build counter to step 1; only direct child components that implement
        // ItemVisibility are reset, then the page revalidates.
        if (captionContainer != null) {
            captionContainer.resetVisibility();
        }

        itemCounter = 1;
        Component[] compList = getComponents();
        for (int i = 0; i < compList.length; i++) {
            if (compList[i] instanceof ItemVisibility) {
                ((ItemVisibility) compList[i]).resetVisibility();
            }
        }
        validate();
    }

    public boolean playDefaultAudioOnReturn() {
        // Reads the navigationMgr field directly, so getNavigationMgr must have run before.
        if ((navigationMgr.isBackTracking())) {
            return false;
        } else {
            return true;
        }
    }

    public synchronized Component getFirstItemFocus() {
        // Synchronized; after an action-listener behavior the focused item keeps focus once if
        // still visible, and the flag is cleared either way so the next call falls back to the
        // first interactive item.
        PageItemAwt item = null;
        //If stopFocusForward flag is still true then return the currently
        //focused item if it is visible
        if (stopFocusForward) {
            // get the currently focused item
            item = (PageItemAwt) com.zenvinor.cca.awt.item.PageItemAwt.getCurrentlyFocusedItem();
            setStopFocusForward(false);
            if (item != null && item.isVisible()) {
                return item;
            }
        }
        return getFirstInteractiveItem(this);
    }

    public Component getFirstInteractiveItem(ContainerAwt container) {
        // check the whole subtree for an interactive item
        Component comp = null;
        for (int i = 0; i < container.getComponentCount(); i++) {
            comp = container.getTabOrderedComponent(i);
            if (comp instanceof com.zenvinor.cca.awt.container.ContainerAwt) {
                comp = getFirstInteractiveItem((com.zenvinor.cca.awt.container.ContainerAwt) comp);
                if (comp != null) {
                    return comp;
                }
            } else if (comp instanceof FocusableContent) {
                FocusableContent item = (FocusableContent) comp;
                if (item.isInteractive() && item.allowContentFocus() && item.isShowing()) {
                    return comp;
                }
            }
        }
        if (container instanceof PageAwt && ((PageAwt) container).captionContainer != null) {
            comp = getFirstInteractiveItem((ContainerAwt) ((PageAwt) container).captionContainer);
            if (comp != null) {
                return comp;
            }
        }
        return null;
    }

    /**
     * Redisplays the page on return: animations reset, and outside backtracking and practice mode
     * the page leaves review mode and reruns show behaviors. Backtracking or returning
     * re-registers audio observation, hides click-on items, resets list items and ends animations;
     * the default audio item is highlighted unless backtracking.
     */
    public void returnToPage() {
        resetAnimations();
        returnMode = true;

        if (!(navigationMgr.isBackTracking()) && !(CourseSettings.getInstance().isPracticeMode())) {
            reviewMode = false;
            fireShowBehaviors();
        }

        AnimationManager.getInstance().playGroup(getLocID().toString());
        refreshNavigation();

        if ((navigationMgr.isBackTracking()) || (navigationMgr.isReturningToPage())) {
            prepareReturnPage();
        }
        if (defaultAudioItem != null && playDefaultAudioOnReturn()) {
            defaultAudioItem.highlight();
        }
        setupBlendItems();
        setStopFocusForward(false);
        super.setVisible(true);
        if (CourseSettings.getInstance().isScreenReader()) {
            setupPageTextBuffer();
        }
    }

    public PageAwt getParentPage() {
        return this;
    }

    public int getPreferredWidth() {
        // A resizeable page takes its parent's width; otherwise, or when that width is 0, the
        // page.width attribute truncated to int is used.
        int w = 0;
        //If the Page is resizable then we have to get it from parent.
        if (getParent() != null && getPageAttributes() != null) {
            if (getPageAttributes().getBoolean("resizeable")) {
                w = getParent().getBounds().width;
            }
        }
        if (w == 0)
            w = (int) attrWidth;

        return w;
    }

    public int getPreferredHeight() {
        // A resizeable page takes its parent's height, minus the toolbar.height setting when it
        // uses the assessment toolbar, e.g. 600 minus 40 gives 560; a result of 0 or less falls
        // back to page.height.
        int h = 0;
        if (getParent() != null && getPageAttributes() != null) {
            if (getPageAttributes().getBoolean("resizeable")) {
                h = getParent().getBounds().height;
                if (h > 0)  //only subtract the toolbar from an available height
                    {
                    if (assessmentToolbar) h -= PlayerContext.getInt("toolbar.height");
                }
            }
        }
        if (h <= 0) {
            h = attrHeight;
        }
        return h;
    }

    protected void hideShowWithCurrentItems() {
        // Hides every target of any showWithCurrent behavior on the page; next calls it before
        // each step and prepareBuildItems at setup.
        com.zenvinor.cca.awt.item.PageItemAwt[] items = getItemsWithBehavior("showWithCurrent");
        for (int i = 0; i < items.length; i++) {
            items[i].setVisible(false);
        }
    }

    /**
     * turns off exclusive items (items like radio buttons that cannot be on at
     * the same time).
     */
    public void turnOffExclusiveItems(String sourceID, String exclusivityID) {
        // Hides every visible member of the group except the source and resizes the caption area
        // when a hidden member sat in the caption container. The guard tests targetItems because
        // exclusiveItems is created with it.
        if (targetItems != null && exclusivityID != null) {
            Enumeration eitems = exclusiveItems.elements();
            PageItemAwt item;
            while (eitems.hasMoreElements()) {
                item = (PageItemAwt) eitems.nextElement();
                if (!(item.getID().equals(sourceID))) {
                    if (item.getExclusivityId() != null) {
                        if (item.getExclusivityId().equals(exclusivityID)) {
                            if (item.isVisible()) {
                                item.setVisible(false);
                                if (item.getParentTitledContainer() != null && item.getParentTitledContainer() == captionContainer) {
                                    handleCaptionResize();
                                }
                            }
                        }
                    }
                }
            }
            validate();
        }
    }

    public void hideAllClickonShow(String excludeKey) {
        // Hides and forgets the click-on items of every source except excludeKey, and null clears
        // all; entries are removed while enumerating keys, which Hashtable's Enumeration, unlike
        // its Iterator, does not reject.
        if (clickOnShowItems != null) {
            Enumeration e = clickOnShowItems.keys();
            Vector items = null;
            String key = null;
            // iterates thru Hashtable keys Enumeration
            while (e.hasMoreElements()) {
                key = (String) e.nextElement();
                if (excludeKey == null || !(key.equals(excludeKey))) {
                    // hide all other items from sequential interaction
                    items = (Vector) clickOnShowItems.get(key);
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            PageItemAwt item = (PageItemAwt) items.elementAt(i);
                            setItemsVisibility(item, false);
                            if (item.getParentTitledContainer() != null && item.getParentTitledContainer() == captionContainer) {
                                handleCaptionResize();
                            }
                        }
                    }
                    clickOnShowItems.remove(key);
                }
            }
        }
    }

    /**
     * This method returns true if PageAwt subclass belongs to the hierarchy of
     * Assessment.
     */
    public boolean isParentAssessmentPage() {
        return false;
    }

    /**
     * reset default
     */
    public void resetAnimations() {
        // Resets the state of every animation started through showClickOnItem.
        if (startedAnimations != null) {
            Vector animVector;
            Animatable anim;
            Enumeration e = startedAnimations.elements();

            while (e.hasMoreElements()) {
                animVector = (Vector) e.nextElement();

                Enumeration e2 = animVector.elements();
                while (e2.hasMoreElements()) {
                    anim = (Animatable) e2.nextElement();
                    anim.resetState();
                }
                startedAnimations.remove(animVector);
            }
        }
    }

    /**
     * fire item behavior if the clickOn target items is visible
     */
    public void handleVisibleClickOnShowTarget(PageItemAwt clickOnTarget) {
        if (clickOnTarget != null) {
            // Refires the behaviors of a click-on target that is already visible.
            clickOnTarget.fireBehaviors();
        }
    }

    /**
     * Show the item with subtree based on sourceId
     * @param sourceId - event source id
     * @param clickOnTarget - target for click on behavior
     * @param hasAnimation - has animation defined for the target
     */
    protected void showClickOnItem(String sourceId, PageItemAwt clickOnTarget, boolean hasAnimation) {
        //allocates vector to hold click on items
        if (clickOnShowItems == null) {
            // Both tables are created together on first use.
            clickOnShowItems = new Hashtable();
            startedAnimations = new Hashtable();
        }

        // hide all other items from sequential interaction
        hideAllClickonShow(sourceId);
        resetAnimations();

        //check if vector exits already to add new item, otherwise
        // create one
        Vector v = (Vector) clickOnShowItems.get(sourceId);
        if (v == null) {
            v = new Vector();
        }

        // An animated target that is already visible is not added to the hide list.
        if (!hasAnimation || !clickOnTarget.isVisible()) {
            v.addElement(clickOnTarget);
        }
        clickOnShowItems.put(sourceId, v);
        // Animated targets are tracked per source; a target started again is reset rather than
        // added twice, then restarted. A plain hidden target is shown, a visible one refires its
        // behaviors.
        if (hasAnimation) {
            Vector vector = (Vector) startedAnimations.get(sourceId);
            if (vector == null) {
                Vector animVector = new Vector();
                animVector.addElement(clickOnTarget);
                startedAnimations.put(sourceId, animVector);
            } else {
                if (vector.contains(clickOnTarget)) {
                    clickOnTarget.resetState();
                } else {
                    vector.addElement(clickOnTarget);
                }
            }
            clickOnTarget.startAnimatedItem();
        } else if (!clickOnTarget.isVisible()) {
            setItemsVisibility(clickOnTarget, true);
        } else {
            handleVisibleClickOnShowTarget(clickOnTarget);
        }
    }

    private void reverseBehaviors(PageItemAwt item) {
        PageItem curItem;
        // Undoes a build item's behaviors when its step is retracted: showWith targets hidden,
        // startWith targets reset to initial visibility, hideWith targets shown; other behavior
        // types are left alone, and each type must be non-null.
        CourseMetadata[] behaviors = item.getBehaviors();
        if (behaviors != null) {
            for (int i = 0; i < behaviors.length; i++) {
                curItem = (PageItem) targetItems.get(behaviors[i].getTarget());
                if (curItem != null) {
                    if (behaviors[i].getType().equals("showWith")) {
                        curItem.setVisible(false);
                    } else if (behaviors[i].getType().equals("startWith")) {
                        curItem.resetState();
                        curItem.resetVisibility();
                    } else if (behaviors[i].getType().equals("hideWith")) {
                        curItem.setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * fireBehaviorAction get called from the BehaviorActionListener
     */
    public void fireBehaviorAction(String sourceID, String targetID, String paramType) {
        if ((targetID != null && paramType != null) && (targetItems != null)) {
            Object target = targetItems.get(targetID);
            // Known targets set stopFocusForward so focus stays on the clicked item; click-on-show
            // types hide the target's exclusive group, show it and revalidate, while clickOnStart
            // and startWith start its animation.
            if (target != null) {
                //Set the flag to true if the click on show is fired by action listener.
                setStopFocusForward(true);
                if (paramType.equals("clickOnShow") || paramType.equals("clickOnShowAnimation")) {
                    PageItemAwt clickOnTarget = (PageItemAwt) target;
                    // turns off exclusive items (items like radio buttons that cannot
                    // be on at the same time
                    if (clickOnTarget.getExclusivityId() != null) {
                        turnOffExclusiveItems(sourceID, clickOnTarget.getExclusivityId());
                    }
                    showClickOnItem(sourceID, clickOnTarget, false);
                    // force a validation so that the object is registered with parent's
                    //cached list of components
                    validate();
                    if (clickOnTarget.getParentTitledContainer() != null && clickOnTarget.getParentTitledContainer() == captionContainer) {
                        handleCaptionResize();
                    }
                } else if (paramType.equals("clickOnStart") || paramType.equals("startWith")) {
                    showClickOnItem(sourceID, (PageItemAwt) target, true);
                }
            } else if (paramType.equals("showText") || paramType.equals("recallText")) {
                donePage();
            }
        }
    }

    public void handleCaptionResize() {
        // Runs the queued resize listener only when a caption container exists.
        if (captionContainer != null) {
            resized();
        }
    }

    protected boolean isStopFocusForward() {
        return stopFocusForward;
    }

    public void setStopFocusForward(boolean stopFocusForward) {
        this.stopFocusForward = stopFocusForward;
    }

    public void fireFocusBehavior(String sourceID, String targetID, String paramType) {
        if ((targetID != null && paramType != null) && (targetItems != null)) {
            Object target = targetItems.get(targetID);
            if (target != null) {
                PageItemAwt pageItemAwt = (PageItemAwt) target;

                // When the source also has a click-on behavior the target is tracked under the
                // source id with an _focus suffix, so it does not clash with the source's own
                // click-on entry; otherwise it is just shown.
                if (paramType.equals("onFocusShow")) {
                    if (getPageItemById(sourceID).hasClickOnBehavior()) {
                        showClickOnItem(new StringBuffer().append(sourceID).append("_focus").toString(), pageItemAwt, false);
                    } else {
                        setItemsVisibility(pageItemAwt, true);
                    }
                    validate();
                } else if (paramType.equals("onFocusHide")) {
                    setItemsVisibility(pageItemAwt, false);
                    validate();
                }
            }
        }
    }

    public boolean isAudioReplayMode() {
        // The opposite of isAudioMode while a manager is cached; both read the field directly, so
        // without it replay mode is false and audio mode true.
        if (navigationMgr != null) {
            return navigationMgr.isBackTracking();
        } else {
            return false;
        }
    }

    public boolean isAudioMode() {
        if (navigationMgr != null && navigationMgr.isBackTracking()) {
            return false;
        } else {
            return true;
        }
    }

    public void fireStatusChangeAction(String sourceID, String targetID, String paramType, boolean setVisible) {
        // A source item that disables status-change behaviors stops all of them.
        if (getPageItemById(sourceID) != null && getPageItemById(sourceID).isDisableStatusChangeBehaviors()) {
            return; //No more processing should occur.
        }

        if ((targetID != null && paramType != null) && (targetItems != null)) {
            Object target = targetItems.get(targetID);
            if (target != null) {
                // Showing hides the rest of the target's exclusive group, unless the target has
                // code grows, and resets the target's state first; a false setVisible hides it.
                if (paramType.equals("showWith") || paramType.equals("fadeWith") || paramType.equals("showWithCurrent")) {
                    PageItemAwt pageItemAwt = (PageItemAwt) target;
                    // turns off exclusive items (items like radio buttons that cannot
                    // be on at the same time
                    if (pageItemAwt.getExclusivityId() != null && setVisible && !pageItemAwt.hasCodeGrows()) {
                        turnOffExclusiveItems(sourceID, pageItemAwt.getExclusivityId());
                    }
                    if (setVisible) {
                        pageItemAwt.resetState();
                    }
                    setItemsVisibility(pageItemAwt, setVisible);
                } else if (paramType.equals("hideWith") && setVisible) {
                    setItemsVisibility(((PageItemAwt) target), false);
                } else if (paramType.equals("playWith") && ((PageItemAwt) target).isAudioItem() && setVisible) {
                    // In audio mode or during resetPage the audio target becomes the page audio
                    // item and is highlighted; while backtracking the current audio item's clip is
                    // loaded only if none is loaded, and a load failure is ignored.
                    if (pageReset || isAudioMode()) {
                        audioItem = (AccessibleItem) target;
                        audioItem.highlight();
                    } else if (!isAudioMode()) {
                        try {
                            if (audioItem != null) {
                                if (!NavigationAudioController.getInstance().isClipLoaded()) {
                                    NavigationAudioController.getInstance().replaceClipPlayer(audioItem.load());
                                    NavigationAudioController.getInstance().setClipReady(true);
                                }
                            }
                        } catch (IOException e) {
                        }
                    }
                } else if (paramType.equals("startWith") && setVisible) {
                    ((PageItemAwt) target).startAnimatedItem();
                }
            }
        }
    }

    public void setItemsVisibility(PageItemAwt item, boolean visible) {
        //Check the null condition to avoid npe
        if (item != null) {
            item.setVisible(visible);
            validate();
            if (visible) {
                updateBuffer(item, false);
            }
        }
    }

    private final FocusListener createFocusListener(CourseMetadata behavior, String curItemID) {
        // The listener reports type, target and source id back to fireFocusBehavior on this page.
        String type = behavior.getType();
        String target = behavior.getTarget();
        return new FocusBehaviorListener(this, target, type, curItemID);
    }

    private final ActionListener createActionListener(CourseMetadata behavior, String curItemID) {
        // The listener reports type, target and source id back to fireBehaviorAction on this page.
        String type = behavior.getType();
        String target = behavior.getTarget();
        return new BehaviorActionListener(this, target, type, curItemID);
    }

    protected void loadAudioClip() {
        // Only for the current page: while backtracking the last played audio item is reloaded,
        // otherwise the default audio item; failures are printed and ignored.
        if (getNavigationMgr().getCurrentPage() == this) {
            if (audioItem != null && (navigationMgr.isBackTracking())) {
                try {
                    NavigationAudioController.getInstance().replaceClipPlayer(audioItem.load());
                } catch (Exception e) {
                    System.out.println("get audioObject audio clip fail");
                }
            } else if (defaultAudioItem != null) {
                try {
                    NavigationAudioController.getInstance().replaceClipPlayer(defaultAudioItem.load());
                } catch (Exception e) {
                    System.out.println("get default audio clip fail");
                }
            }
        }
    }

    public void resetListItems() {
        // Resets list items and reloads the page audio clip; hotspot_default items are reset only
        // when the page has no list items.
        com.zenvinor.cca.awt.item.PageItemAwt[] theList = getPageItemsByCategory("list");
        if (theList != null) {
            for (int i = 0; i < theList.length; i++) {
                theList[i].resetState();
            }
        }
        loadAudioClip();

        if (theList == null || theList.length == 0) {
            theList = getPageItemsByCategory("hotspot_default");
            if (theList != null) {
                for (int i = 0; i < theList.length; i++) {
                    theList[i].resetState();
                }
            }
        }
    }

    /**
     * This method fires the change behaviors of all page items.
     */
    private void setupBuildItemsBehaviors() {
        // fireItemChangeBehaviors skips hidden items, so only visible items apply their behaviors.
        for (int i = 0; i < getPageItems().size(); i++) {
            fireItemChangeBehaviors((com.zenvinor.cca.awt.item.PageItemAwt) getPageItems().elementAt(i));
        }
    }

    private void fireItemChangeBehaviors(PageItemAwt item) {
        // For a visible item, applies change behaviors other than startWith to targets that are
        // not animated, and enables TextItem2 targets of showWith and showWithCurrent; the item's
        // data must be present.
        if (item != null && item.isVisible()) {
            CourseMetadata[] behaviors = item.getData().getBehaviors();
            Object target;
            if (behaviors != null) {
                for (int j = 0; j < behaviors.length; j++) {
                    if (isChangeListenerBehavior(behaviors[j])) {
                        // startWith is an animation behavior that must be treated
                        // differently from showWith,hideWith,and fadeWith
                        if (!(behaviors[j].getType().equals("startWith"))) {
                            target = targetItems.get(behaviors[j].getTarget());
                            if (target instanceof PageItemAwt) {
                                // behaviors are not fired on animated targets
                                if (!((PageItemAwt) target).isAnimated()) {
                                    fireStatusChangeAction(item.getID(), behaviors[j].getTarget(), behaviors[j].getType(), true);
                                    if (behaviors[j].getType().equals("showWith") || behaviors[j].getType().equals("showWithCurrent")) {
                                        target = targetItems.get(behaviors[j].getTarget());
                                        if (target instanceof TextItem2) {
                                            ((TextItem2) target).setEnabled(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    protected void prepareReturnPage() {
        // Java precedence groups this as autoplay with audio enabled, or an open gate; either
        // needs audio events.
        if (autoPlayGlobal && CourseSettings.getInstance().isAudioEnabled() || isAudioDurationInProgress()) {
            NavigationAudioController.getInstance().addObserver(this);
        }
        hideAllClickonShow(null);
        resetListItems();
        finishVisibleAnimations();
    }

    protected void fireShowBehaviors() {
        // Applies change behaviors of every item that opts in through doFireShowBehaviors, visible
        // or not; unlike fireItemChangeBehaviors it also passes startWith and animated targets.
        Vector list = getPageItems();
        CourseMetadata[] behaviors = null;
        CourseTopic courseData = null;

        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            com.zenvinor.cca.awt.item.PageItemAwt curItem = (com.zenvinor.cca.awt.item.PageItemAwt) list.elementAt(i);
            if (curItem.doFireShowBehaviors()) {
                if (curItem.getData() != null) {
                    courseData = curItem.getData();
                    if (courseData != null) {
                        behaviors = courseData.getBehaviors();
                        if (behaviors != null) {
                            for (int j = 0; j < behaviors.length; j++) {
                                if (isChangeListenerBehavior(behaviors[j])) {
                                    fireStatusChangeAction(curItem.getID(), behaviors[j].getTarget(), behaviors[j].getType(), true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public PageAwt findChildPage(String value) {
        return null;
    }

    public boolean isAssessmentPage() {
        return false;
    }

    public boolean isSpecialPage() {
        boolean bln = false;

        // Delegates to the locator; false without page data or locator.
        if (getLocID() != null) {
            bln = getLocID().isSpecialPage();
        }
        return bln;
    }

    public boolean pageHasAudioFilename() {
        boolean bln = false;

        // Blank or whitespace-only names count as no file.
        if (audioFilename != null && !audioFilename.trim().equalsIgnoreCase("")) {
            bln = true;
        }

        return bln;
    }

    public boolean pageHasEmbeddedAudio() {
        return hasEmbeddedAudio;
    }

    public boolean pageAllowsAutoAdvance() {
        return allowsAutoAdvance;
    }

    public boolean useEstimatedDuration() {
        // The default -1 gives false, as does any page with embedded audio.
        return (!hasEmbeddedAudio && estimatedDuration >= 0);
    }

    public int getEstimatedPageDuration() {
        return estimatedDuration;
    }

    public boolean isMuteEnabled() {
        return muteEnabled;
    }

    public boolean isCourseTranscript() {
        return false;
    }

    public boolean isAboutPage() {
        return false;
    }

    public boolean isCourseIndex() {
        return false;
    }

    public boolean isPageHtml() {
        return false;
    }

    public PageAwt getCaseStudyParent() {
        return null;
    }

    private void determineChallengeChild() {
        // The challenge_question_caption template makes a challenge child; otherwise the subtype
        // property must equal challenge. Both need page data with properties.
        challengeChild = false;
        if (pageData != null) {
            CoursePropertySet attrs = pageData.getProperties();
            if (attrs != null) {
                if (templateName != null && templateName.equals("challenge_question_caption")) {
                    challengeChild = true;
                } else {
                    String subtype = attrs.getString("subtype");
                    if (subtype != null) {
                        challengeChild = subtype.equals("challenge");
                    }
                }
            }
        }
    }

    private void determineDiscoveryChild() {
        // The three discovery templates make a discovery child; otherwise the subtype property
        // must equal discovery.
        discoveryChild = false;
        if (pageData != null) {
            CoursePropertySet attrs = pageData.getProperties();
            if (attrs != null) {
                if (templateName != null && (templateName.equals("discovery_explore_text") || templateName.equals("discovery_styled_text")
                        || templateName.equals("discovery_expos_caption"))) {
                    discoveryChild = true;
                } else {
                    String subtype = attrs.getString("subtype");
                    if (subtype != null) {
                        discoveryChild = subtype.equals("discovery");
                    }
                }
            }
        }
    }

    public boolean isChallengeChild() {
        return challengeChild;
    }

    public boolean isDiscoveryChild() {
        return discoveryChild;
    }

    public boolean isDrilldownChild() {
        // Worked out on every call from the subtype property, unlike the cached challenge and
        // discovery flags.
        if (pageData != null) {
            CoursePropertySet attrs = pageData.getProperties();
            if (attrs != null) {
                String subtype = attrs.getString("subtype");
                if (subtype != null) {
                    return subtype.equals("drilldown");
                }
            }
        }
        return false;
    }

    public boolean isBranchPage() {
        return false;
    }

    public boolean isRPPageHTMLVideo() {
        return false;
    }

    public boolean isRolePlayBranchPage() {
        return false;
    }

    public boolean isRolePlaySummaryPage() {
        return false;
    }

    public void setRPController(PageAwt page) {
    }

    private void addItemListeners(com.zenvinor.cca.awt.item.PageItemAwt item) {
        // Attaches an action listener for each behavior that is not a change behavior; focus
        // events also get a focus listener and pass -1 to addActionListenerWithLock, double click
        // 2, right click 1, drag 3, drop 4, and other events use the one-argument form.
        CourseMetadata[] behaviors = item.getData().getBehaviors();
        CourseMetadata behavior;
        ActionListener curActionListener = null;
        String curItemID = item.getID();
        if (behaviors != null) {
            for (int j = 0; j < behaviors.length; j++) {
                behavior = behaviors[j];
                if (!isChangeListenerBehavior(behavior) && behavior.getType() != null) {
                    curActionListener = createActionListener(behavior, curItemID);
                    if (behavior.isFocusEvent()) {
                        item.addFocusBehaviorListener(createFocusListener(behavior, curItemID));
                        item.addActionListenerWithLock(curActionListener, -1);
                    } else if (behavior.isDoubleClick()) {
                        item.addActionListenerWithLock(curActionListener, 2);
                    } else if (behavior.isRightClick()) {
                        item.addActionListenerWithLock(curActionListener, 1);
                    } else if (behavior.isDrag()) {
                        item.addActionListenerWithLock(curActionListener, 3);
                    } else if (behavior.isDrop()) {
                        item.addActionListenerWithLock(curActionListener, 4);
                    } else {
                        item.addActionListenerWithLock(curActionListener);
                    }
                }
            }
        }
    }

    public boolean isChangeListenerBehavior(CourseMetadata behavior) {
        // Change behaviors are applied when the page shows or steps rather than through listeners;
        // a null behavior or type gives false.
        if (behavior != null) {
            String type = behavior.getType();
            if (type != null) {
                return (type.equals("showWith") ||
                        type.equals("fadeWith") ||
                        type.equals("hideWith") ||
                        type.equals("startWith") ||
                        type.equals("playWith") ||
                        type.equals("showWithCurrent"));
            }
        }
        return false;
    }

    public boolean getPaintShadowImage() {
        return paintShadowImage;
    }

    public void setPaintShadowImage(boolean paintShadowImage) {
        // Wizard mode overrides the requested value with false.
        this.paintShadowImage = paintShadowImage;
        if (CourseSettings.isWizardMode())
            this.paintShadowImage = false;
    }

    public final String getTemplateName() {
        return templateName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Hashtable getChildPageGroups() {
        return null;
    }

    public int getChildPageIndex(PageAwt childPage) {
        return 0;
    }

    public final CoursePropertySet getPageAttributes() {
        return attributes;
    }

    public boolean isTestStatusPage() {
        return false;
    }

    public boolean isTestSummaryPage() {
        return false;
    }

    public boolean isTopicTranstionPage() {
        return false;
    }

    public TrackedImage getPageBackgroundImageObj() {
        return pageBackgroundImage;
    }

    protected void paintBottomRightImage(Graphics g, int oWidth, int oHeight) {
        // Drawn at the page origin, 0,0.
        if (rightBottomImage != null) {
            rightBottomImage.drawImage(g, 0, 0);
        }
    }

    protected void paintTopRightImage(Graphics g, int oWidth, int oHeight) {
        if (topRightImage != null) {
            int currentX, currentY;
            // Placed upperRightInset pixels in from the right edge at topInset, e.g. width 800 and
            // inset 30 give x 770.
            currentX = oWidth - upperRightInset;
            currentY = topInset;
            topRightImage.drawImage(g, currentX, currentY);
        }
    }

    protected void paintRightMidImages(Graphics g, int oWidth, int oHeight) {
        if (rightMidImage != null) {
            int currentX, currentY, midBorderEnd;
            // The mid strip stretches from below the top-right image to the
            // pageWrapper.bgBottom.offsetY setting, moved into page coordinates by subtracting
            // this page's y, e.g. 500 minus 100 gives 400; the lower strip then runs to 10 pixels
            // above the bottom.
            int bgCenterHorMidEndY = PlayerContext.getInt("pageWrapper.bgBottom.offsetY") - getBounds().y;

            currentX = oWidth - midRightInset;
            currentY = topInset + topRightImage.getHeight();
            midBorderEnd = bgCenterHorMidEndY;

            g.drawImage(rightMidImage.getImage(), currentX, currentY, rightMidImage.getWidth(), midBorderEnd - currentY, this);

            if (rightMidLowerImage != null) {
                g.drawImage(rightMidLowerImage.getImage(), currentX, midBorderEnd, rightMidLowerImage.getWidth(), (oHeight - midBorderEnd) - 10, this);
            }
        }
    }

    protected void paintTopMidImage(Graphics g, int oWidth, int oHeight) {
        if (topMidImage != null) {
            int currentX, currentY, currentWidth;

            // Stretched from the right edge of the top-left image to midRightInset from the right
            // edge, e.g. leftInset 5, width 20, page 800, inset 30 give x 25 and width 745.
            currentX = leftInset + topLeftImage.getWidth();
            currentY = topInset;
            currentWidth = oWidth - midRightInset - currentX;
            g.drawImage(topMidImage.getImage(), currentX, currentY, currentWidth, topMidImage.getHeight(), this);
        }
    }

    protected void paintTopLeftImage(Graphics g, int oWidth, int oHeight) {
        if (topLeftImage != null) {
            int currentX, currentY;
            currentX = leftInset;
            currentY = topInset;
            topLeftImage.drawImage(g, currentX, currentY);
        }
    }

    protected void paintShadowImages(Graphics g) {
        int oWidth = getBounds().width;
        int oHeight = getBounds().height;

        // Pieces are drawn in this order, so later pieces cover earlier ones where they overlap.
        paintTopLeftImage(g, oWidth, oHeight);
        paintTopMidImage(g, oWidth, oHeight);
        paintRightMidImages(g, oWidth, oHeight);
        paintTopRightImage(g, oWidth, oHeight);
        paintBottomRightImage(g, oWidth, oHeight);
    }

    public void paint(Graphics g) {
        // Coordinates are translated before the first paint; shadow images are drawn over the
        // children when enabled.
        if (!isTransformComplete()) {
            translateCoordinates();
        }

        super.paint(g);

        if (paintShadowImage) {
            paintShadowImages(g);
        }
    }

    public void paintAll(Graphics g) {
        // Same coordinate translation as paint, without the shadow images.
        if (!isTransformComplete()) {
            translateCoordinates();
        }

        super.paintAll(g);
    }

    public boolean hasSpeexAudio() {
        // Stops at the first speex audio item; false when the page has no items.
        Vector v = getPageItems();
        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
                if (v.elementAt(i) instanceof PageItemAwt) {
                    if (((PageItemAwt) v.elementAt(i)).isSpeexAudioItem()) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean hasAudio() {
        // Stops at the first audio item; false when the page has no items.
        Vector v = getPageItems();
        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
                if (v.elementAt(i) instanceof PageItemAwt) {
                    if (((PageItemAwt) v.elementAt(i)).isAudioItem()) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public void queueRunnable(Runnable resizeListener) {
        // Holds one runnable; a later call replaces the earlier one.
        this.resizeListener = resizeListener;
    }

    public boolean isTextReset() {
        return false;
    }

    public void resized() {
        if (resizeListener != null) {
            resizeListener.run();
        }
    }

    public void dialogOpened() {
    }

    public void setHotspotsFocusEnabled(boolean setting) {
    }

    public void flashFocus() {
    }

    public boolean usesToolbar() {
        return false;
    }

    //override to set tab focus on the page when return from the header/page transcript link
    public void htmlHeaderFocus(boolean shiftTab) {
    }

    //override to set focus on the page transcript button when return from exit Button.
    public void pageTranscriptFocus() {
    }

    public void exitFocus() {
    }

    public void helpFocus() {
    }

    protected void loadBorderConfig(String prop) {
        // Only drilldown children read border settings under the prop prefix; top-only borders set
        // the top width, others the full width, and an optional outline adds its width and color.
        if (isDrilldownChild()) {
            super.loadBorderConfig(prop);
            if (paintBorder) {
                setBorderRadius(attributes.getInt(new StringBuffer().append(prop).append(".border.cornerRadius").toString()));
                if (topOnlyBorder) {
                    topBorderWidth = attributes.getInt(new StringBuffer().append(prop).append(".border.width").toString());
                } else {
                    setBorderWidth(attributes.getInt(new StringBuffer().append(prop).append(".border.width").toString()));
                }
                paintOutline = attributes.getBoolean(new StringBuffer().append(prop).append(".outlineborder").toString());
                if (paintOutline) {
                    outlineBorderWidth = attributes.getInt(new StringBuffer().append(prop).append(".outlineborder.width").toString());
                    setOutlineBorderColorPropName(attributes.getStdColorRef(new StringBuffer().append(prop).append(".outlineborder.color").toString()));
                }
            }
        }
    }

    protected void loadShadowImages(String paramString) {
        // Each missing image name leaves that image unset; the insets come from fixed
        // container.dropShadowImage keys whatever the prefix, and shadowWidth follows the
        // right-mid image width.
        setPaintShadowImage(attributes.getBoolean(new StringBuffer().append(paramString).append(".dropShadowImage").toString()));
        if (paintShadowImage) {
            String str = attributes.getString(new StringBuffer().append(paramString).append(".image.topLeft").toString());
            if (str != null) {
                topLeftImage = ImageCache.getImage(str, true);
            }
            str = attributes.getString(new StringBuffer().append(paramString).append(".image.topMid").toString());
            if (str != null) {
                topMidImage = ImageCache.getImage(str, true);
            }
            str = attributes.getString(new StringBuffer().append(paramString).append(".image.topRight").toString());
            if (str != null) {
                topRightImage = ImageCache.getImage(str, true);
            }
            str = attributes.getString(new StringBuffer().append(paramString).append(".image.rightMid").toString());
            if (str != null) {
                rightMidImage = ImageCache.getImage(str, true);
            }
            str = attributes.getString(new StringBuffer().append(paramString).append(".image.rightMidLower").toString());
            if (str != null) {
                rightMidLowerImage = ImageCache.getImage(str, true);
            }
            str = attributes.getString(new StringBuffer().append(paramString).append(".image.rightBottom").toString());
            if (str != null) {
                rightBottomImage = ImageCache.getImage(str, true);
            }
            if (rightMidImage != null) {
                shadowWidth = rightMidImage.getWidth();
            }
            leftInset = attributes.getInt("container.dropShadowImage.leftInset");
            topInset = attributes.getInt("container.dropShadowImage.topInset");
            upperRightInset = attributes.getInt("container.dropShadowImage.upperRightInset");
            midRightInset = attributes.getInt("container.dropShadowImage.midRightInset");
            bottomInset = attributes.getInt("container.dropShadowImage.bottomInset");
        }
    }

    public boolean showRetToQuestionBtn() {
        return false;
    }

    public boolean showQuestionButtons() {
        return false;
    }

    public int getBorderWidth() {
        // Inner border plus outline width.
        return borderWidth +
                outlineBorderWidth;
    }

    /**
     * Builds the page while hidden: copies sizes, layout and style from the properties, loads
     * borders, shadows, background and insets, adds containers and items, lays them out, which
     * registers targets and finds the caption container, and attaches behavior listeners to every
     * registered item. Image effects, build steps and child kinds follow.
     */
    public void init(CourseModule page) {
        // the page stays hidden while it is being built
        inSetup = true;
        setVisible(false);

        pageData = page;

        if (pageData != null) {
            itemId = pageData.getId();
            templateName = pageData.getTypeName();
            attributes = pageData.getProperties();
            if (attributes != null) {
                customTabAndReadOrder = attributes.getBoolean("hasCustomTabAndReadOrder");

                assessmentToolbar = attributes.getBoolean("useToolbar");
                attrWidth = attributes.getDouble("page.width");

                attrHeight = attributes.getInt("page.height");

                attrX = attributes.getInt("x");
                attrY = attributes.getInt("y");
                widePageStyle2 = attributes.isWidePageStyle();
                narrowPageStyle2 = attributes.isNarrowPageStyle();

                padY = attributes.getInt("container.padY");
                padX = attributes.getInt("container.padX");

                setLayoutType(attributes.getString("layout"));

                setPaintBackground(attributes.getBoolean("container.paintBackground"));

                loadBorderConfig("page");

                loadShadowImages("container");

                if (paintBackground) {
                    // The default background color applies when container.background.default is
                    // set; arc sizes are read only for round corners.
                    if (attributes.getBoolean("container.background.default")) {
                        setBackgroundColorPropName(attributes.getStdColorRef("container.background.default.color"));
                    } else {
                        setBackgroundColorPropName(attributes.getStdColorRef("container.background.color"));
                    }

                    loadBackgroundConfig("container");

                    roundCorners = attributes.getBoolean("container.makeRound");
                    if (roundCorners) {
                        arcWidth = attributes.getInt("container.arcWidth");
                        arcHeight = attributes.getInt("container.arcHeight");
                    }
                }
                loadInsetConfig("page");

                contentOrigin = attributes.getString("contentOrigin");
            }

            addContainersFromData(pageData.getContainers());
            addItemsFromData(pageData.getItems());

            layoutChildrenDefault(childComponents);

            if (targetItems != null) {
                Enumeration eItems = targetItems.elements();
                while (eItems.hasMoreElements()) {
                    addItemListeners((PageItemAwt) eItems.nextElement());
                }
            }
        }

        relinkImageParents();
        setupBuildItems();
        setupHotspotAltText();
        // Child kinds are decided after templateName and properties are known.
        determineDiscoveryChild();
        determineChallengeChild();

        // The gate opens on every non-special, non-flash-lab page in audio-duration mode;
        // setupPage may close it again at once.
        if (CourseSettings.getInstance().isAudioDurationEnabled()) {
            if (!isSpecialPage() && !isFlashLabPage()) {
                setAudioDurationInProgress(true);
            }
        }
    }

    public CcaLocator getLocID() {
        // Null without page data or locator; callers that call toString on the result need page
        // data.
        CcaLocator locator = null;
        if (pageData != null) {
            if (pageData.getLocator() != null) {
                locator = pageData.getLocator();
            }
        }

        return locator;
    }

    public PageAwt() {
        // Sets every flag to its pre-setup value: the page counts as in setup, on build step 1,
        // with an empty build table, flushing enabled, estimatedDuration -1, and 50 step flags in
        // itemShown.
        pageTitle = "";
        widePageStyle2 = false;
        narrowPageStyle2 = false;
        softwareSim = false;
        navigationMgr = null;
        defaultAudioItem = null;
        audioItem = null;
        buildItems = new Hashtable();
        itemCounter = 1;
        itemShown = new boolean[50];
        rightFadeImage = null;
        leftFadeImage = null;
        blendItemsSetup = false;
        reviewMode = false;
        returnMode = false;
        pageEnabled = true;
        returnToPage = null;
        pageFlushEnabled = true;
        captionContainer = null;
        inSetup = true;
        pageReset = false;
        setupComplete = false;
        autoplayReady = false;
        autoPlayInProgress = false;
        autoPlayGlobal = false;
        audioEnded = false;
        advancingItem = false;
        autoPlayPageAndStop = false;
        stopFocusForward = false;
        pageTextBuffer = null;
        contentOrigin = "";
        muteEnabled = true;
        estimatedDuration = -1;
        allowsAutoAdvance = false;
        hasEmbeddedAudio = false;
        audioFilename = null;
        paintShadowImage = false;
        topInset = 0;
        leftInset = 0;
        upperRightInset = 0;
        midRightInset = 0;
        bottomInset = 0;
        prevButtonMethod = null;
        nextButtonMethod = null;
        progressContainer = null;
        discoveryChild = false;
        challengeChild = false;
        audioDurationInProgress = false;
        toolbarSkipButton = false;
        freshSetup = true;
        returnFromIndex = false;
        returnFromAudioOff = false;
    }
}
