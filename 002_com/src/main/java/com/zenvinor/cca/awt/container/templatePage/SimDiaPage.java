package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.AssessmentToolbar;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.SimDiaPageAwt;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.DialogController;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.AudioPlayItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import com.zenvinor.cca.player.CcaPlayerContext;
public class SimDiaPage extends SimDialogTemplatePage implements PropertyChangeListener {
  protected SimDiaPageAwt simDiaDialog;

  protected String captionKey;
  boolean suppressFinish, inVideoMode, videoPlayed;

  final String exclusivePrefix = "excl_";

  /**
    Hide the exclusive items that share the given exclusivity id,
    except the item with the given id.
   */
  public void turnOffExclusiveItems(String itemID, String exclusivityID) {
    // Returns early only when targetItems or the id is null, although exclusiveItems is what gets
    // enumerated.
    if (targetItems == null || exclusivityID == null) return;
    Enumeration e = exclusiveItems.elements();

    while (e.hasMoreElements()) {
      PageItemAwt thisItem = (PageItemAwt)e.nextElement();
      // The item that triggered the call keeps its state.
      if (thisItem.getID().equals(itemID)) continue;
      if (thisItem.getExclusivityId() != null && thisItem.getExclusivityId().equals(exclusivityID)) {
        // Items already hidden are skipped, except animated images whose effect still shows; the
        // cast assumes every animated item is an ImageItemAwt.
        if (thisItem.isVisible()) {
          thisItem.setVisible(false);
        } else if (thisItem.isAnimated() && ((ImageItemAwt)thisItem).getEffect().isVisible()) {
          // turn off exclusive visible image hack
          thisItem.setVisible(false);
          }
        }
      }
    validate();
  }


  /**
   * Overridden to reload images and reset item visibility before review.
   */
  public void reviewPage (PageAwt thisPage) {
    loadImages();
    resetItemsVisibility();
    endDialog();
    answeredLater = false;

    super.reviewPage(thisPage);

    // update the toolbar while the caption container is hidden
    if ( captionContainer != null && !captionContainer.isVisible())  {
      updateToolbarFeedback();
      NavBarController.getInstance().setBothPagesShown(true);
    }
  }


  /**
   *  overridden to restore the default audio item
   */
  protected void playReturnAudio () {
    audioItem = defaultAudioItem;
    super.playReturnAudio();
    NavigationAudioController.getInstance().setActive(true);
  }


  /**
   * overridden - prevents items with effects from being shown
   * while the dialog is ending
   */
  public void setItemsVisibility (PageItemAwt item, boolean visible) {
    if ( item != null ) {
      // Hiding always passes through; showing is refused only for items with effects while the
      // dialog is ending.
      if ( !visible || !item.hasEffects() || !super.dialogEnding) super.setItemsVisibility(item, visible);
    }
  }


  public void dismissDialog(boolean userSkip) {
    // hide the skip button when the user skipped
    if (userSkip && skipButton != null) skipButton.setVisible(false);

    super.endDialog();
  }


  /**
   *  forces the dialog to end
   */
  public void endDialog2 () {
    super.simDialog.forceEndDialog();
  }


  /**
   *  In review mode (outside a video mode switch with an active video dialog)
   * the toolbar is hidden instead of being updated.
   */
  protected void updateToolbarFeedback () {
    // Outside review mode, or during a video mode switch with an active video dialog, the toolbar
    // is updated; otherwise it is hidden.
    if ((inVideoMode && isSimDiaActive()) || !reviewMode ) {
      super.updateToolbarFeedback();
    } else if (reviewMode){
      AssessmentToolbar toolbar = (AssessmentToolbar)((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().getCurrentItem();
      if ( toolbar.isVisible()) toolbar.setVisible(false);
    }
  }


  /* ------------------------------------------------------------
     Video Mode Change
     ------------------------------------------------------------ */


  /**
   *  Rebuilds the current page when the video mode changes;
   * inVideoMode keeps finishPage from running meanwhile.
   */
  public void propertyChange (PropertyChangeEvent event) {
    if (event.getPropertyName().equals("VIDEO_MODE")) {
      NavigationMgr navigationMgr = getNavigationMgr();
      if ((navigationMgr.getCurrentPage() == this) || (navigationMgr.getCurrentPage() == simDiaDialog)) {
        // Set before the rebuild so finishPage and updateToolbarFeedback treat the page as being
        // switched, not finished.
        inVideoMode = true;
        boolean priorFeedbackMode = reviewMode;

        // reset build
        super.simDialog.resetBuild();

        // Changing to the page keeps the review state on the rebuilt page; otherwise the page is
        // enabled and shown fresh, which runs finishPage only if inVideoMode were false, so the
        // flag stays set until the page is rebuilt.
        if ( priorFeedbackMode )  navigationMgr.changeToPage(this);
        else {
          pageEnabled = true;
          navigationMgr.showPage(this);
        }
        inVideoMode = false; //Ready for next switch to SimDia
        // The page change above may reset reviewMode, so the value saved before the rebuild is
        // restored here.
        reviewMode = priorFeedbackMode;
      }
    }
  }


  /**
    fires the behaviors of the last built item
  */
  private void fireLastItemBehaviors () {
    // The index key is the item counter minus two, the same key fireStatusChangeAction uses for
    // the last built item; a missing key yields null and nothing fires.
    PageItemAwt lastItem = (PageItemAwt)buildItems.get(String.valueOf(getItemCounter()-2));
    if ( lastItem != null) lastItem.fireBehaviors();
  }


  /**
    restores this page in the navigation manager, keeping review mode
  */
  public void resumePage() {
    dismissDialog(true);

    // Saved because restorePage may clear reviewMode; it is put back and review mode is entered
    // again.
    boolean mustReview = reviewMode; // may be reset by restorePage
    getNavigationMgr().restorePage(this);
    reviewMode = mustReview;
    if ( mustReview ) enterSimDiaMode();

    // reset button state
    setNavButtons();
    playReturnAudio();
    fireLastItemBehaviors();
    if (PlayerContext.getInstance().isSimulationOnly() && pageState == 2 && !reviewMode ){
      getNavigationMgr().setIndexVisible(true);
    }
  }


  /**
    shows the video dialog page; finishPage is suppressed meanwhile
  */
  public void launchSimDia () {
    // setPageAndTitle may call finishPage on this page; the flag blocks that until the dialog page
    // is set.
    suppressFinish = true;
    getNavigationMgr().setPageAndTitle(simDiaDialog);
    suppressFinish = false;
  }


  /**
   * flushes images after answering later
   */
  public void answerLater () {
    super.answerLater();
    flushImages();
  }


  /**
   *  overridden to keep the dialog in course steps 80, 86 and 89
   */
  public void endDialog () {
    // The step is read three times from the course state; any of the three values keeps the dialog
    // open.
    if (getNavigationMgr().getCourseState().getPlaybackMode() != MODE_COURSE_MAP &&
        getNavigationMgr().getCourseState().getPlaybackMode() != 86 &&
        getNavigationMgr().getCourseState().getPlaybackMode() != 89)
      super.endDialog();
  }


  /**
   *  overridden to skip finishing while the video mode is switched
   * or the video dialog is launched
   */
  public void finishPage () {
    if (!inVideoMode && !suppressFinish) {
      super.finishPage();
    }
  }


  /**
   * creates the video dialog page when video is enabled
   */
  public void createSimDia () {
    // The dialog is created at most once and only when the user enabled video, the page has video,
    // and no session or tracking is active.
    if ((CourseSettings.isUserVideoEnabled()) &&
        (simDiaDialog == null) &&
        (!CourseSettings.isSessionReady()) &&
        (hasVideo()) &&
        !CourseSettings.isTrackingActive()) {
      simDiaDialog = (SimDiaPageAwt)CourseUtils.createVideoCaptionPage(this);
      simDiaDialog.setParentPage3(this);
      simDiaDialog.initSimDia(captionKey);
      simDiaDialog.getPageData().setFileName(getPageData().getFileName());
    }
  }

  public boolean isSimDiaActive() {
    return (CourseSettings.getInstance().isUserVideoEnabled() && hasVideo());
  }


  /**
   * does not advance while the video page is shown and not skipped
   */
  public boolean nextDialogStep () {
    // Holding here keeps the dialog from advancing behind the shown video page until the user
    // skips.
    if ( isSimDiaActive() &&
        getNavigationMgr().getCurrentPage().isVideoPage() &&
        super.simDialog.getSkip() == false) {
      return false;
    }
    return super.nextDialogStep();
  }


  /**
   *  returns whether or not the question buttons should be visible
   */
  public boolean showQuestionButtons () {
    // Review mode hides the buttons unless the page was returned to.
    if ( reviewMode && !returnMode) return false;
    else if ( super.simDialog.isDialogAtEnd() && !reviewMode ) return true;
    else return super.showQuestionButtons();
  }


  /**
    * switches to review mode and shows the replay on the audio button
  */
  public void enterSimDiaMode () {
    setItemsVisible(true);
    simDialog.getDialogContainer().setVisible(false);
    reviewMode = true;
    updateToolbarFeedback();
    ((AudioPlayItem)NavBarController.getInstance().getNavBar().getPlayAudioButton()).showReplay();
  }


  /* ------------------------------------------
     Nav
     ------------------------------------------ */

  /**
   * When the page has no next step, launches the video dialog if it is active;
   * returns true if the user answered later.
   */
  public boolean next () {
    boolean showOrgIn = super.next();

    // Only when the base class did not report a later answer; a page answered later reports true
    // so the caller handles it.
    if(!CourseSettings.isSessionReady() && !CourseSettings.isTrackingActive() && ! showOrgIn) {
      if(!answeredLater) {
        if (isSimDiaActive()) {
          createSimDia();
          launchSimDia();
        }
      } else {
        showOrgIn = true;
      }
    }
    return showOrgIn;
  }

  /** in review mode, focus goes to the nav bar's audio item */
  public Component getFirstInteractiveItem (ContainerAwt container) {
    if (!reviewMode) return super.getFirstInteractiveItem(container);
    return (Component) NavBarController.getInstance().getNavBar().getPlayAudioButton();
  }


  /**
   *  overridden to suppress some status changes while the
   * dialog or the video is in progress
   */
  public void fireStatusChangeAction (String sourceItemId, String playItemId, String action, boolean performExclItems) {
    if ( !CourseSettings.isTrackingActive()) {
      // Noted so that a later status change in return mode is not suppressed once audio is
      // running.
      if ( NavigationAudioController.getInstance().isProcessing()) videoPlayed = true;

      PageItemAwt playItem = (PageItemAwt)targetItems.get(playItemId);
      PageItemAwt lastBuildItem = (PageItemAwt)buildItems.get(String.valueOf(getItemCounter() -2));
      if (playItem != null && action != null && (action.equals("showWith") || action.equals("playWith"))) {
        if ( lastBuildItem != null) {
          // An effect item shown by an item other than the last built one is skipped in review or
          // return mode once the dialog is at its end, and in return mode while no video audio has
          // played.
          if ( playItem.hasEffects() && performExclItems && !lastBuildItem.getID().equals(sourceItemId) && (reviewMode || returnMode) && super.simDialog.isDialogAtEnd()) {
            return;
          } else if ( playItem.hasEffects() && performExclItems && !lastBuildItem.getID().equals(sourceItemId) && returnMode && !videoPlayed) {
            return;
          }
        }
        // While the video dialog is active, audio and, before the dialog ends, image items after
        // the first build step are left to the video page.
        if ( playItem.isAudioItem() && isSimDiaActive() && getItemCounter() > 1) { return; }
        if ( playItem.isImageItem() && isSimDiaActive() && getItemCounter() > 1 && !super.simDialog.isDialogAtEnd()) { return ; }
      }
      super.fireStatusChangeAction(sourceItemId, playItemId, action, performExclItems);
    } else super.fireStatusChangeAction(sourceItemId, playItemId, action, performExclItems);
  }


  protected void prepareBuildItems() {
    fireShowBehaviors();
  }


  /**
    recreates the video dialog if needed
  */
  public void startDialog() {
     videoPlayed = false;
     createSimDia();
     super.startDialog();
  }


  public void freePageResources() {
    super.freePageResources();
    PlayerContext.getInstance().removeChangeListener(this);
  }

  /**
    uses the caption container as the dialog
  */
  protected void initSimDialog () {
    // The cast assumes the caption container implements DialogController.
    super.simDialog = (DialogController)captionContainer;
    super.simDialog.initSimDia(this, super.itemsByIndex, captionKey);
  }

  public void setupBlendItems () { /* intentionally empty */ }

  /* ---------------------------------------
     Return Mode logic
     --------------------------------------- */

  public void resetItemsVisibility () {
    super.resetItemsVisibility();

    // set skip button for new dialog
    if ( !skipButtonEnabled || super.simDialog.getSkip() ) skipButton.setVisible(false);
    setAutoplayInProgressFlags();

    //  reset skip
    super.simDialog.setSkip(false);
    // Re-enabled after the flag reset so the new dialog can be skipped again.
    skipButton.setEnabled(true);
  }
  public void returnToPage() {
    super.returnToPage();
    videoPlayed = false;

    // When backtracking, the audio button offers replay; otherwise an unfinished audio duration is
    // closed out.
    if ( getNavigationMgr().isBackTracking()) {
      AudioPlayItem buttonItem = (AudioPlayItem)NavBarController.getInstance().getNavBar().getPlayAudioButton();
      if ( buttonItem != null ) {
        buttonItem.setEnabled(true);
        buttonItem.showReplay();
      }
    } else if ( isAudioDurationInProgress()) {
      setAudioDurationInProgress(false);
      setStateAudioDurationItems(true);
    }
  }


  public boolean isAudioMode(){
     // Backtracking never counts as audio mode.
     if ( getNavigationMgr().isBackTracking()) return false;
     else return pageEnabled ;
  }

  protected void prepareReturnPage () {
    if ( autoPlayGlobal && CourseSettings.getInstance().isCcaAutoAdvance()) NavigationAudioController.getInstance().addObserver(this);
    fireShowBehaviors();

    // Return mode survives only a backtrack.
    if (! getNavigationMgr().isBackTracking()) returnMode = false;
    pageEnabled = true;
  }


  /* ------------------------
     Parse Overrides
     ------------------------ */

  public boolean hasStem () { return true; }

  public boolean allowsVideoDisable () { return false; }

  public void init (CourseModule cm) {
    super.init(cm);
    if ( hasVideo() ) createSimDia();
    // Removed again in freePageResources; without that the context keeps this page alive.
    PlayerContext.getInstance().addChangeListener((PropertyChangeListener) this);
  }

  public SimDiaPage () {
    super();
    simDiaDialog = null;
    captionKey = "prompt_simdia_caption";
    suppressFinish = false;
    inVideoMode = false;
    videoPlayed = false;
  }

}
