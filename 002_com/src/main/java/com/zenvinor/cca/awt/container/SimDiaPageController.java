/*
 * Drives a simulated dialog page that reveals its numbered build items one at a time. initSimDia
 * reads the page's build items, skip and autoplay buttons and prompt text, can append an endDialog
 * item, and has the DialogContainer lay them out. next, previous, buildDialogItem and
 * forceEndDialog move the page's item counter, which points at the next item to show, and switch
 * item visibility. Auto-play advances one step per run() after any fade finishes, while update()
 * reacts to navigation audio events. Most methods dereference page and buildItems, so initSimDia
 * must run first.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.AssessmentToolbar;
import com.zenvinor.cca.awt.ItemPage;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.VideoPageAwt;
import com.zenvinor.cca.awt.image.FadeImageItem;
import com.zenvinor.cca.awt.item.MediaItemBase;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.media.AnimationManager;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

public class SimDiaPageController extends CaptionContainer implements DialogController, Runnable {
   protected NavigationMgr navigationMgr;
   public boolean staticPage;
   public String caption;
  public boolean playing;
  /**
   * Build items keyed by decimal strings from "1"; values are PageItemAwt.
   */
  public Hashtable buildItems;
  public PageAwt page;
  public boolean allowSkip;
  public boolean allowAutoPlay;
  /**
   * Filled lazily by getDialogContainer from the parent of build item "1".
   */
  public DialogContainer dialogContainer3;
  public boolean autoPlayInProgress;
  public TextItem2 dialogText;
  public PageItemAwt autoPlayButton;
  public PageItemAwt skipButton;
  /**
   * While true, next and runAutoPlayLoop build nothing and isDialogAtEnd reports true.
   */
  public boolean skipping = false;
  
  public SimDiaPageController() {
      skipButton = null;
      autoPlayButton = null;
      dialogText = null;
      autoPlayInProgress = false;
      allowAutoPlay = true;
      allowSkip = true;
    playing = false;
    staticPage = false;
    navigationMgr = null;
  }

  /**
   * The skip button is kept only when it exists and audio navigation is off; otherwise allowSkip
   * turns false, and resetVisibility then hides the skip button and the prompt. Outside case
   * studies and edit mode, endDialog gets a " |r " prefix, rollover is enabled, and it is appended
   * under the next key. Build items go in as the captions and dialogItems as the labels, so the
   * container lays out one row per build item, endDialog included.
   */
  public void initSimDia(PageAwt page, Hashtable dialogItems, String dialogId) {
    
    this.page = page;

    this.buildItems = page.getBuildItems();

    navigationMgr = page.getNavigationMgr();

    skipButton = page.getButton("skip", new AutoPlayStopTask(this));
    if (skipButton != null && !CourseSettings.getInstance().isAudioNavigationEnabled()) {
       skipButton.getParentContainer().setFocused(true);
       skipButton.setAllowContentFocus(false);
    } else {
       allowSkip = false;
    }
    skipping = false;

    autoPlayButton = page.getButton("autoplay", new AutoPlayCommandTask(this, "autoplay"));

    dialogText = (TextItem2) page.getPageItemById(dialogId);

    if (!CcaPlayerContext.getCourseInfo().isCaseStudy() && !CcaPlayerContext.getCourseInfo().isCaseStudySelector()) {
       PageItemAwt endDialog = page.getPageItemById("endDialog");
       if (endDialog != null && !CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false)) {
          ((TextItem2) endDialog).setText( " |r " + ((TextItem2) endDialog).getText2());
          ((TextItem2) endDialog).setRolloverEnabled(true);
          buildItems.put(String.valueOf(buildItems.size() + 1), endDialog);
       }
    }

    getDialogContainer().refreshItems(buildItems, dialogItems);
  }

   public void initSimDia(PageAwt page, Hashtable buildItems) {
   }

  static void refreshAutoPlay(SimDiaPageController controller) {
    controller.updateAutoPlayButton();
  }

  /**
   * While auto-play is in progress, every update ends here, and non-audio arguments are ignored
   * too; super.update only sees updates when auto-play is idle. STOP and TOGGLED_OFF end
   * auto-play, and TOGGLED_OFF also disables the button. PLAY_STARTED marks audio as playing.
   * PLAY_DONE clears that flag and, unless painting is suppressed, waits on the UI lock before the
   * next step.
   */
  public void update(Observable o, Object arg) {
     if (autoPlayInProgress) {
      if (arg instanceof NavigationAudioEvent) {
         switch (((NavigationAudioEvent) arg).getStatus()) {
            case NavigationAudioEvent.STOP:
               if (playing)
                  playing = false;
               // if user forced stop audio, stop auto play
               if (autoPlayInProgress)
                  stopAutoPlay();
               break;
            case NavigationAudioEvent.PLAY_STARTED:
               playing = true;
               break;
            case NavigationAudioEvent.TOGGLED_ON:
               if (!autoPlayInProgress)
                  updateAutoPlayButton();
               break;
            case NavigationAudioEvent.TOGGLED_OFF:
               // never mind; we're done
               if (autoPlayInProgress)
                  stopAutoPlay();
               autoPlayButton.setEnabled(false);
               break;
            case NavigationAudioEvent.PLAY_DONE:
               // release pause only for auto-play
               if (autoPlayInProgress && playing) {
                  playing = false;
                  if (!BufferedContainer.suppressPaint) {
                     UiLockTask.lock(this).waitUntilReady();
                  }
               }
               break;
            default:
               break;
         }
      }
      return;
   } 
   
   super.update(o, arg);
}
  
  public void resetVisibility() {
      super.resetVisibility();
      if (!allowSkip) {
         if (skipButton != null)
            skipButton.setVisible(false);
         if (dialogText != null)
            dialogText.setVisible(false);
      }
  }

  /**
   * Auto-play stays allowed only with round scores and no auto-advance. Even then, each build item
   * from 1 to size-1 needs a playWith media item with audio data, so the last build item is not
   * checked. A missing item, null audio or an exception disables it, and then the button is hidden
   * and the prompt shows the alternate caption.
   */
  private void checkAutoPlayItems() {
      // If round score and there are playWith items w/o audio, disable audio
      if (CourseSettings.getInstance().isRoundScores() && !CourseSettings.getInstance().isCcaAutoAdvance()) {
         for ( int i = 1; i <= buildItems.size() - 1; i++ ) {
            MediaItemBase item = getPlayWithItem(i);
            if (item != null) {
               try {
                  if (item.getAudioData() == null) {
                     allowAutoPlay = false;
                     break;
                  }
               } catch (Exception e) {
                  allowAutoPlay = false;
                  break;
               }
            } else {
               if (item == null) {
                  allowAutoPlay = false;
               }
            }
         }
         
      } else {
         allowAutoPlay = false;
      }
      if (!allowAutoPlay) {
         autoPlayButton.setVisible(false);      
         if (dialogText != null) {
            dialogText.setText(getCaption());
         }
      }
   }
  
  public boolean isAutoPlayInProgress() {
     return autoPlayInProgress;
  }

  /**
   * After clearing the flag the button state is recomputed and any page audio is refreshed.
   */
  public void stopAutoPlay() {
     autoPlayInProgress = false;
     updateAutoPlayButton();
     if (page != null && page.getAudioObj() != null) {
       page.getAudioObj().refresh();
     }
  }

  /**
   * After a decrement the counter names the last shown item, so this hides it. The nav button
   * override is reset even when no item is found.
   */
  protected void showCurrentItem() {
      PageItemAwt curItem = (PageItemAwt)buildItems.get(String.valueOf(page.getItemCounter()));
      if (curItem != null) {
         setItemVisibility(curItem, false);
         page.resized();
      }
      
      page.setNavButtonOverride();
  }

  private void startPlayWithItem(int targetIndex) {
     MediaItemBase item = getPlayWithItem(targetIndex);
     if (item != null) {
        item.highlight();
     }
  }

  /**
   * Index 0 means the page's first "stem" item, and any other index the build item with that key.
   * Returns the first playWith behaviour target, looked up in page.targetItems, that is a
   * MediaItemBase, or null.
   */
  private MediaItemBase getPlayWithItem(int targetIndex) {
      // loop thru properties looking for playWith 
      CourseMetadata prop;
      PageItemAwt item = null;
      if (targetIndex != 0)
         item = (PageItemAwt)buildItems.get(String.valueOf(targetIndex));
      else {
         PageItemAwt[] images = page.getPageItemsByCategory("stem");
         if (images != null && images.length > 0)
            item = images[0];
      }
      if (item != null) {
         CourseMetadata[] props = item.getData().getBehaviors();
         if (props != null)  {
            for ( int i = 0; i < props.length; i++ ) {
               prop = props[i];
               if (prop.getType().equals("playWith")) {
                  PageItemAwt curItem = (PageItemAwt) page.targetItems.get(prop.getTarget());
                  if (curItem != null && curItem instanceof MediaItemBase) {
                     return (MediaItemBase) curItem;
                  }
               }
            }
         }
      }
      return null;
  }

  /**
   * Returns the first fadeWith target that is a fade image, or null when the item is null or has
   * none.
   */
  private FadeImageItem getFadeWithImage(PageItemAwt item) {
      // loop thru properties looking for fadeWith 
      if (item != null) {
         CourseMetadata[] props = item.getData().getBehaviors();
         if (props != null)  {
            for ( int i = 0; i < props.length; i++ ) {
               CourseMetadata prop = props[i];
               if (prop.getType().equals("fadeWith")) {
                  PageItemAwt curItem = (PageItemAwt) getTargetItems().get(prop.getTarget());
                  if (curItem != null && curItem.isFadeImage()) {
                     return (FadeImageItem) curItem;
                  }
               }
            }
         }
      }
      return null;
  }

  /**
   * Same search as getFadeWithImage, for the build item under the given key.
   */
  private FadeImageItem getFadeImageAt(int targetIndex) {
      // loop thru properties looking for fadeWith 
      PageItemAwt item = (PageItemAwt)buildItems.get(String.valueOf(targetIndex));
      if (item != null) {
         CourseMetadata[] props = item.getData().getBehaviors();
         if (props != null)  {
            for ( int i = 0; i < props.length; i++ ) {
               CourseMetadata prop = props[i];
               if (prop.getType().equals("fadeWith")) {
                  PageItemAwt curItem = (PageItemAwt) getTargetItems().get(prop.getTarget());
                  if (curItem != null && curItem.isFadeImage()) {
                     return (FadeImageItem) curItem;
                  }
               }
            }
         }
      }
      return null;
  }
  
  private Hashtable getTargetItems() {
      return page != null ? page.targetItems : null;
  }

  private boolean stepFadeImage() {
      // This returns false while the fade is still running, so the wait loop in runAutoPlayLoop
      // keeps waiting until it finishes.
      boolean fadeComplete = true;

      // Counter minus one is the most recently shown item; with no fade image the step counts as
      // complete.
      FadeImageItem fadeImage = getFadeImageAt(page.getItemCounter() - 1); // get image prior to next visible item
      if (fadeImage != null) {
         fadeComplete = fadeImage.isFadeComplete();
      }
      
      return fadeComplete;
  }
  
  /**
   * Resolved once through the page attribute path and cached while non-null.
   */
  private String getCaption() {
     if (caption == null) {
        String pathData = page.getAttributes().getString("text.prompt_simdia_caption_alt");
        caption = PlayerContext.getResource(pathData);
     }
     return caption;
  }
  
  /**
   * Allowing again does not show a hidden button.
   */
  public void setAllowAutoPlayLocal(boolean allow) {
      allowAutoPlay = allow;
     if (!allow && autoPlayButton != null)
        autoPlayButton.setVisible(false);      
  }
  
 public boolean allowsAutoPlayLocal() {
     return allowAutoPlay;
 }

 /**
  * Reveals every remaining item first, then hides skip and clears the prompt.
  */
 private void hideDialogControls() {
     forceEndDialog();
     if (skipButton != null) {
        skipButton.setVisible(false);
     }
     if (dialogText != null) {
        dialogText.setText("");
     }
  }

  /**
   * When cancelTimers is set, clears the current animation group and stops animation on each page
   * item and each non-null navigation panel item. With auto-play allowed and auto-advance on, the
   * page stops observing the navigation audio controller.
   */
  public void finishPage(boolean cancelTimers) {
  	if(cancelTimers){
  		AnimationManager.getInstance().clearCurrentGroup();
  		
  	     Vector pageItems = page.getPageItems();
  	     if (pageItems != null) {
  	        for ( int i = 0; i < pageItems.size(); i++ ) {
  	           PageItem item = (PageItem)pageItems.elementAt(i);
  	           item.stopAnimation();
  	        }
  	     }
  	     
  	     java.util.List navPanelItems = page.getNavigationMgr().getPanel().getItems();
  	  if (navPanelItems != null) {
  		     for ( int i = 0; i < navPanelItems.size(); i++ ) {
  				 PageItem item = (PageItem)navPanelItems.get(i);
  				 if (item != null) {
  					item.stopAnimation();
  				 }
  			 }
  	  }
  	}	  	  


    boolean inAudio = true;
    if (page.getItemCounter() == 0)
        inAudio = false;
    
     if (allowAutoPlay && CourseSettings.getInstance().isCcaAutoAdvance()) {
          NavigationAudioController nac = NavigationAudioController.getInstance();
        nac.deleteObserver(page);
     }
  }

  public void finishPage() {
   finishPage(true);
  }

  /**
   * A static page shows its whole dialog at once; inSetup is true only for the resize.
   */
  public void startPage() {
     if (staticPage)
        hideDialogControls();
      page.inSetup = true;
      page.resized();
      page.inSetup = false;
  }

  /**
   * Steps back one item and returns true at the beginning. For example, after items 1 to 3 are
   * shown the counter is 4: a call hides item 3, re-fires item 2's behaviours and returns false.
   * When no earlier build item exists, a page with a stem at counter 1 re-fires the stem's
   * behaviours. In review mode, counter 1 also counts as the beginning.
   */
  public boolean previous() {
     boolean allTheWay = false;
     
    if (staticPage) {
       allTheWay = true;
    } else {
       page.decrementItemCounter();
       showCurrentItem();
        if (page.getItemCounter() >= 1) {
        if (skipButton != null && !CourseSettings.getInstance().isAudioNavigationEnabled()) {
           skipButton.setEnabled(true);
        }
        if (dialogText != null) {
            dialogText.setVisible(true);
            page.resized();
        } 
          PageItemAwt displayed = (PageItemAwt)buildItems.get(String.valueOf(page.getItemCounter()-1));
          if (displayed != null) {
            displayed.fireBehaviors();
          } else if (page.hasStem()) {
            if (page.getItemCounter() == 1) {
               PageItemAwt[] stems = page.getPageItemsByCategory("stem");
               if (stems != null && stems.length > 0) {
                  stems[0].fireBehaviors();
               }
            } else {
               startPlayWithItem(page.getItemCounter()-1);
            }
          } else {
            allTheWay = true;
          }
            // at first item (last item?) behave like you're 
            // at the beginning
            if (page.getItemCounter() == 1 && isReviewMode())
                allTheWay = true;
        } else {
            allTheWay = true;
        }
    }
    
     // On the last page of business challenge or impact courses, the toolbar is hidden at the
     // beginning and shown otherwise.
     if (navigationMgr.isLastPage() && (CourseSettings.getInstance().isCcaBusChall() || CourseSettings.getInstance().isCcaBusImpact())) {
        if (allTheWay) 
           navigationMgr.setToolbarMode(PageSection.STATE_HIDE_ENABLED);
        else
         navigationMgr.setToolbarMode(PageSection.STATE_SHOW_ENABLED);
     }

    if (allTheWay || page.getItemCounter() == 1) {
       page.setNavButtonOverride();
    }
    
    return allTheWay;  // indicate at beginning
  }

  public boolean isStaticPage() {
     return staticPage;
  }

  public void setItemVisibility(PageItemAwt item, boolean visibility) {
      if (page != null) {
          page.setItemsVisibility(item, visibility);
      }
  }

  /**
   * Performs at most one step: it polls the fade up to 20 times at 200 ms each (about 4 s), then
   * shows the item at the counter and refreshes the button.
   */
  public void runAutoPlayLoop() {
     BufferedContainer.resetIdleTimers();
     if (autoPlayInProgress)  {
        if (page.getItemCounter() <= buildItems.size() && !skipping) {
          // first step fade in image, if needed
           int iMarker = 0;
           while (!stepFadeImage() && iMarker < 20) {
              // delay while the item is displayed
              try {
                 Thread.sleep(200);
                 iMarker++;
              } catch(Exception e) {};
           }
           // next show item
           buildDialogItem(page.getItemCounter());
           updateAutoPlayButton();
        }
     }
  }
  
  public void setSkip(boolean skip) {
     skipping = skip;
  }

  public boolean getSkip() {
     return skipping;
  }

  public void setAllowSkip(boolean allow) {
      allowSkip = allow;
  }

  /**
   * Outside case studies, the top key holds endDialog, so reaching the item before it disables
   * auto-play. For example, with 5 build items, counter 4 disables auto-play and
   * buildDialogItem(4) shows items 4 and 5. Returns true only past the end, while skipping, or
   * when no item is found.
   */
  public boolean next() {
    boolean allTheWay = false;
      int curItem = page.getItemCounter();
      int buildItemSize = buildItems.size();
      if (!CcaPlayerContext.getCourseInfo().isCaseStudy() && !CcaPlayerContext.getCourseInfo().isCaseStudySelector()) {
         buildItemSize--;
      }
      
      if (curItem >= buildItemSize) {
         disableAutoPlay();
      }

      if (curItem <= buildItems.size() && !skipping) {
         allTheWay = buildDialogItem(curItem); 
      } else {
         allTheWay = true;
      }
      page.clippedPaint();
    return allTheWay;
  }

  public boolean isDialogAtEnd() {
     boolean atEnd = false;
      if (page.getItemCounter() > buildItems.size() || skipping)
        atEnd = true;
    return atEnd;
  }

  /**
   * Hides items directly rather than through page.setItemsVisibility, and clears skipping.
   */
  public void resetBuild() {
     page.resetItemCounter();
    for (int x = 1; x <= buildItems.size(); x++) {
      PageItemAwt item = (PageItemAwt)buildItems.get(String.valueOf(x));
      if (item != null) { 
          item.setVisible(false);
      }
    }
    skipping = false;
  }

  /**
   * Returns false when the item under curItem exists and was shown. For the item before the top
   * key on ordinary non-video, non-item pages outside edit mode, it also builds the next item. For
   * example, with 5 items, curItem 4 shows 4 and 5 and leaves the counter at 6.
   */
  public boolean buildDialogItem(int curItem) {
     boolean lastItem = true;
     
      PageItemAwt item = (PageItemAwt)buildItems.get(String.valueOf(curItem));
     if (item != null) {
        page.incrementItemCounter();
        
        setItemVisibility(item, true);
       
        lastItem = false;
        page.resized();
        if (curItem == buildItems.size()-1 &&
           !CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false) &&
            !CcaPlayerContext.getCourseInfo().isCaseStudy() && !CcaPlayerContext.getCourseInfo().isCaseStudySelector() &&
            (! (page instanceof VideoPageAwt)) && (! (page instanceof ItemPage))) {
           lastItem = buildDialogItem(curItem + 1);
        }
     }
     page.setNavButtonOverride();

    return lastItem;
  }
  
  /**
   * Shows every item from the counter up to the top key, leaving already visible ones alone. For
   * example, counter 3 of 5 shows items 3 to 5 and ends at 6. Layout is redone once, after the
   * loop.
   */
  public void forceEndDialog() {
      int buildItemSize = buildItems.size();
      if (page.getItemCounter() <= buildItemSize) {
         while (page.getItemCounter() <= buildItemSize) {
            PageItemAwt item = (PageItemAwt) buildItems.get(String.valueOf(page
                  .getItemCounter()));
            if (item != null && !item.isVisible()) {
                  setItemVisibility(item, true);
            }
            page.incrementItemCounter();
         }
         page.resized();
         getDialogContainer().validate();
      }
      page.setNavButtonOverride();
  }

  
   /**
    * Skipped for simulation-only players, a missing parent page and HTML pages. The height
    * collapses to 0 in test mode when question or return buttons show and the toolbar is visible
    * with a positive height.
    */
   public int getPreferredHeight() {
      int prefHeight = super.getPreferredHeight();
      if (PlayerContext.getInstance().isSimulationOnly() || getParentPage() == null ||
            getParentPage().isPageHtml())
         return prefHeight;

      AssessmentToolbar toolbar = (AssessmentToolbar)((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().getNavigatorPanel();

      if (toolbar.isTestMode() && (parentPage.showQuestionButtons() 
                                 || parentPage.showRetToQuestionBtn()) 
         && toolbar.isVisible() && toolbar.getSize().height > 0) {
         
         prefHeight = 0;
      } 

      return prefHeight;
   }

   /**
    * Entry point as a Runnable: each run is one auto-play step.
    */
   public void run() {
      runAutoPlayLoop();
      return;
   }

   public DialogContainer getDialogContainer() {
      if (dialogContainer3 == null) {
         Component item = (TextItem2) buildItems.get(String.valueOf(1));
         if (item != null) {
            dialogContainer3 = (DialogContainer) item.getParent();
         }
      }
      return dialogContainer3;
   }

   /**
    * Gives the toolbar's height only in test mode while visible; otherwise 0.
    */
   public int getToolbarHeightForAssessments() {
      AssessmentToolbar toolbar = (AssessmentToolbar)((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().getNavigatorPanel();
      int toolbarHeight = 0;
      if (toolbar.isTestMode() && toolbar.isVisible()) {
         Dimension size = toolbar.getSize();
         toolbarHeight = size.height;
      }
      return toolbarHeight;
   }
   
   /**
    * With auto-advance on, the button is hidden and disabled. Otherwise, outside review mode,
    * reaching the last key disables auto-play. Before that, the button is enabled only while audio
    * is on and auto-play is idle.
    */
   private void updateAutoPlayButton() {
    if (autoPlayButton != null) {
       if (CourseSettings.getInstance().isCcaAutoAdvance()) {
          autoPlayButton.setVisible(false);
       }
      if (allowAutoPlay && !CourseSettings.getInstance().isCcaAutoAdvance()) {
         if (!isReviewMode() && page.getItemCounter() >= buildItems.size()) {
             disableAutoPlay();
         } else {
             NavigationAudioController.getInstance();
             if (!com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled()) {
                 autoPlayButton.setEnabled(false);
             } else if (!autoPlayInProgress) {
                 autoPlayButton.setEnabled(true);
             } else {
                 autoPlayButton.setEnabled(false);
             }
         }
      } else {
         autoPlayButton.setEnabled(false);      
      }
    }
 }
  
  /**
   * The in-progress flag is cleared only when an autoplay button exists. Without tracking, the
   * last page of business challenge or impact courses also hides the toolbar.
   */
  private void disableAutoPlay() {
     if (autoPlayButton != null) {
          autoPlayButton.setEnabled(false);
      autoPlayInProgress = false;
     }
     if (skipButton != null) {
        skipButton.setEnabled(false);
     }
     
     if (dialogText != null) {
        dialogText.setVisible(false);
     }
     
     if (!CourseSettings.isTrackingActive() && navigationMgr.isLastPage() &&
           (CourseSettings.getInstance().isCcaBusChall() || CourseSettings.getInstance().isCcaBusImpact())) 
        navigationMgr.setToolbarMode(PageSection.STATE_HIDE_ENABLED);
  }
  
   /**
    * Returns false when there is no page.
    */
   public boolean isReviewMode() {
      boolean mode = false;
      if (page != null) {
         mode = page.getReviewMode();
      }
      return mode;
   }
   
   public void setIsStaticPage(boolean staticPage) {
      this.staticPage = staticPage;
   }
}
