package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.ToolbarManager;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

import com.zenvinor.cca.awt.NavBarController;
/**
 *  Template page for a simulated dialog. The label items of the page are
 *  indexed for the dialog controller, and the invisible items of the
 *  "dialog" category are built in order.
 */
public class SimDialogTemplatePage extends ChildPageTemplate {

	private static final String SIMDIA_PROMPT_KEY = 
		"text.prompt_std.cs_simdia";
	
	com.zenvinor.cca.awt.container.DialogController simDialog;
    //
  	// Other variables
 	//
 	protected Hashtable itemsByIndex 	 = new Hashtable();
 	
 	PageItemAwt autoplayButton;
    PageItemAwt skipButton;
    
    boolean skipButtonEnabled 	 = true;
    boolean autoplayResumed		 = false;
    boolean answeredLater 		 = false;
	boolean dialogEnding 				 = false;

    /* 
 *==============================================================================
 *      Methods
 *==============================================================================
 */

	public boolean allowsReturn () { return this.simDialog.isDialogAtEnd(); }

	/** In a technical simulation (page state 2) the index stays shown at the end of the dialog. */
	protected boolean isIndexAlwaysVisible() {
		return pageState == 2;
	}

	/** The question was answered on an earlier visit (visit state 1; answer later gives 2). */
	protected boolean isAnswerViewed() {
		return visitState == 1;
	}

	/** An answered question shows its items at once. */
	protected void showAnswered() {
		setItemsVisible(true);
	}

	/** An unanswered question hides its items until the dialog has been played through. */
	protected void showUnanswered() {
		setItemsVisible(false);
	}
	
        /**
         * Returns the Simulated Dialog instance associated with this page.
         *
         * @return a reference to the simulated dialog.
         */
        public com.zenvinor.cca.awt.container.DialogController getDialogContainer() {
		return this.simDialog;
	}

	/* 
	 *------------------------------------------------------------------------------
	 *   Method:       freePageResources()
	 *------------------------------------------------------------------------------
	 */
	public void freePageResources () {
		super.freePageResources();
	    this.simDialog = null;
	    if (this.itemsByIndex != null){
	    	this.itemsByIndex.clear();
	    }
	    this.itemsByIndex = null;
	    this.skipButton = null;
	    this.autoplayButton = null;
	    this.dialogEnding = false;
	}
        /**
         * Returns the labels for the simulated dialog.
         * @return the labels for the simulated dialog indexed by their position
         */
	public Hashtable getItemsByIndex() {
	    return itemsByIndex;
	}
	
	/* 
	 *------------------------------------------------------------------------------
	 *   Method:       fireStatusChangeAction()
	 *------------------------------------------------------------------------------
	 */
	public void fireStatusChangeAction (String itemId,
										String altItemId,
										String behavior,
										boolean fireForAll) {
		// Only a "showWith" behavior on a known target item is filtered here; every other case
		// goes straight to the parent handler.
		Object changingItem = targetItems.get(altItemId);
		if ((changingItem == null) || (behavior == null) || (!behavior.equals("showWith"))) {
			super.fireStatusChangeAction(itemId, altItemId, behavior, fireForAll);
		} else {
			// A fade image shown with another item is skipped only when the action fires for all
			// items after the first build step; on the first step (itemCounter 1) or a single-item
			// action it still fires.
			if (!changingItem.equals(this.rightFadeImage) 
					&& !changingItem.equals(this.leftFadeImage) 
					|| (!fireForAll) || (itemCounter == 1))
				super.fireStatusChangeAction(itemId, altItemId, behavior, fireForAll);
		}
	}

	public boolean isAutoPlayAllowed(){
		return true;
	}
	
  	public void update(Observable observed, Object arg) {
		// With global autoplay the page handles the event itself; otherwise the notification goes
		// on to the dialog controller.
		if (this.autoPlayGlobal) {
			super.update(observed, arg);
			// When audio navigation reports a step and the dialog has reached its end, the index
			// is hidden unless the page keeps it always visible.
			if(arg instanceof com.zenvinor.shared.awt.NavigationAudioEvent && com.zenvinor.shared.util.CourseSettings.getInstance().isAudioNavigationEnabled()) { 
				if (null!=this.simDialog && this.simDialog.isDialogAtEnd()){
					if (!this.isIndexAlwaysVisible() && ToolbarManager.getInstance().isIndexShown()) {
						getNavigationMgr().setIndexVisible(false);
					}
				}
			}
		} else {
			if(null!=this.simDialog){
				this.simDialog.update(observed, arg);
			}
		}
		
	}
	
	public void resetPage() {
	   	pageEnabled = true;
	   	pageReset = true;
	   	// Read before resetPageForSetup, because that reset can change itemsVisible, which this
	   	// flag mirrors.
	   	boolean itemsNeverVisible = showQuestionButtons();	   	
	   	resetPageForSetup();
	   	
		// pageReset is true only during the reset above, so nextButtonMethod ignores presses made
		// in that window.
		pageReset = false;
	   	
	    // Toolbar modes 1 to 4 are passed straight to the navigation manager; in review mode it is
	    // always 3.
	    if ((reviewMode) || (returnMode) || (itemsNeverVisible)) {
		   	if (!itemsNeverVisible) {
			   	this.setItemsVisible(true);
		   	}
		   	else {
				setItemsVisible(true);
			}
	    	
	    	if (reviewMode) {
				this.getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
	    	}
	      	else { 
				if (pageState == 2) {
					this.getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
				}
			  		else {
			    	if (this.allowsContinue()) {
			      		this.getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
			    	}
                else {
					this.getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
                }  
              }  
		}
		
		// Registered here and removed in next() once the items are shown, so auto advance follows
		// only the dialog's steps.
		if (this.autoPlayGlobal && com.zenvinor.shared.util.CourseSettings.getInstance().isCcaAutoAdvance()) {
			com.zenvinor.cca.awt.NavigationAudioController.getInstance().addObserver(this);
		}
		if (skipButton!=null){
			skipButton.setVisible(false);
		}
	}
  }
 
  /* 
 *------------------------------------------------------------------------------
 *   Method:       nextButtonMethod()
 *------------------------------------------------------------------------------
 */
  public void nextButtonMethod() {
  	// Ignored while the page is being reset
  	if (!pageReset){
  	  	super.next();
  	  	refreshPending = false;
  	}
  }

	/* 
	 *------------------------------------------------------------------------------
	 *   Method:       resetItemsVisibility()
	 *------------------------------------------------------------------------------
	 */
	public void resetItemsVisibility() {
		super.resetItemsVisibility();
		// Counting starts again at the first build item, the value that the fade image and toolbar
		// checks test for.
		itemCounter = 1;  
		if ((pageState != 2) && (isAnswerViewed())) {  
			this.showAnswered();
		} else {
			this.showUnanswered();
		}
	}

	/**
	 * Outside technical simulations, disables the skip button so that it
	 * is not offered again.
	 */
	protected void resetTryAgainAllowed() {
		if (pageState != 2) {
			skipButtonEnabled=false;
			// simDialog must already be set by init, because this line dereferences it without a
			// null check.
			this.simDialog.setAllowSkip(false);
			if (skipButton!=null){
				this.skipButton.setVisible(false);
			}
		}
		super.resetTryAgainAllowed();
	}
	
	/**
	 * Starts the simulated dialog.
	 */
	public void startDialog() {
		if (null!=this.simDialog){
			this.simDialog.startPage();
		}
	}
	
	/* 
	 *------------------------------------------------------------------------------
	 *   Method:       setupPage()
	 *------------------------------------------------------------------------------
	 */
	
	public void setupPage(boolean setItemVisibilityActions) {
		// Cleared before the parent setup so that it never runs in review or return mode left over
		// from an earlier visit.
		reviewMode = false;
		returnMode = false;
		
		super.setupPage(setItemVisibilityActions);
		
		if (canSetup()) {
			answeredLater = false;
			startDialog();
			// Items start hidden, so the first next() steps through the dialog labels before
			// showing the page items.
			super.itemsVisible = false;
		}
	}

	/**
	 * Checks if the page can be setup.
	 */
	protected boolean canSetup(){
		int coursePartition = this.getNavigationMgr().getCourseState().getPlaybackState();
		// Setup is forced while tracking is active or in partition 0; otherwise it runs only if
		// the parent allows it and the items are still hidden.
		return com.zenvinor.shared.util.CourseSettings.isTrackingActive()
				|| (coursePartition == 0) || (super.canSetup() &&  (!super.itemsVisible));
	}
	
	public boolean showAllBuildItemsWithPrevPage(){
		return !(pageState == 2);
	}
	
	/**
	 * Checks if the child pages should be setup.
	 */
	protected boolean shouldSkipChildSetup(){
		return (this.childPages!=null) && super.canSetup() && this.getNavigationMgr().isLoadingPage();
	}
 
  /* 
 *------------------------------------------------------------------------------
 *   Method:       previous()
 *------------------------------------------------------------------------------
 */
  public boolean previous() {
	//Set the page items to not visible so the prev/next is going through the labels
	if((!reviewMode) && (!returnMode)){
  		setItemsVisible(false);
	}
  	boolean atEndDia = simDialog.isDialogAtEnd();
    // This test reduces to returnMode and the end of the dialog, unless answer later is not
    // allowed outside technical simulations.
    if ((((pageState != 2) && (allowsContinue())) || (pageState == 2)) && returnMode && atEndDia) {
      	// Indicates that we've left then returned and we're viewing the answer to the question.
      	// We're behaving like a normal page - this return value of true will make the navigationMgr
      	// change all the navigation buttons for you instead of doing go back to prev. simlabel
    	return true;
    }
  	
    boolean isDiaAtStart = simDialog.previous();
	// Stepping back inside the dialog, past the first build item, can bring back the skip and
	// autoplay buttons.
	if ((!isDiaAtStart) && (itemCounter != 1)) {
		if (!reviewMode) {
			// item counter goes down - see if it's ok to display the 
			// "Skip Dialog" button again (might have been turned off as a
			// reaction to hitting the "Skip Dialog" button)
			if (!returnMode && skipButtonEnabled && skipButton!=null){
				skipButton.setVisible(true);
			}			
		    if(!allowsAutoPlayGlobal()  && null!=this.autoplayButton && !com.zenvinor.shared.util.CourseSettings.getInstance().isFlagSet("SECTION_508_MODE") && (null!= this.simDialog && this.simDialog.allowsAutoPlayLocal())) {
                    this.autoplayButton.setVisible(true);
            }
		}
		getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
	} else {
      if (reviewMode) {
		getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
      } else {
	    setNavButtonOverride();
		
      }			
	}
	
	if (reviewMode) {
  	  	// Review mode never reports the start of the dialog, so the navigation manager does not
  	  	// leave the page.
  	  	isDiaAtStart = false;
	}
	return isDiaAtStart;
  }
  
    /* 
	 *------------------------------------------------------------------------------
	 *   Method:       returnToPage()
	 *------------------------------------------------------------------------------
	 */
	public void returnToPage() {
		super.returnToPage();
	
		// Read after the parent restore so that next() can tell a resumed autoplay from a manual
		// return.
		autoplayResumed = NavBarController.getInstance().isAutoPlayOn();
		
		if ((!allowsAutoPlayGlobal()) && (autoplayButton!=null)) {
			if(!NavBarController.getInstance().isAutoPlayOn()) {
	  			autoplayButton.setVisible(false);
			}
		}
	}
	
	  /* 
	 *------------------------------------------------------------------------------
	 *   Method:       returnToPageWithoutSetup()
	 *------------------------------------------------------------------------------
	 */
	public void returnToPageWithoutSetup() {
		super.returnToPageWithoutSetup();
		
		// The dialog is forced to its end before the answered or unanswered state is applied,
		// because both assume the final label.
		endDialog();
		
		if ((pageState != 2) && (isAnswerViewed())) {
			this.showAnswered();
		} else {
			this.showUnanswered();
		}
	}
	
	  /* 
	 *------------------------------------------------------------------------------
	 *   Method:       reviewPage()
	 *------------------------------------------------------------------------------
	 */
	public void reviewPage(PageAwt callingPage) {
		super.reviewPage(callingPage);
	
		setupBlendItems();
		
		if (this.skipButton!=null) {
			this.skipButton.setVisible(false);
		}
		
		if (this.autoplayButton != null) {
			autoplayButton.setVisible(false);
		}
	}

	/**
	 * Does nothing for this page.
	 */
	protected void prepareItems() {}
 
/* 
 *------------------------------------------------------------------------------
 *   Method:       next()
 *------------------------------------------------------------------------------
 */
  	public boolean next() {
		boolean isDiaAtEnd = false;
		// Read before nextDialogStep, because the step can move the dialog to its end; the return
		// branch needs the earlier state.
		boolean atEndDia = simDialog.isDialogAtEnd();
		
		if (nextDialogStep()) {
			if (skipButton!=null) {
				skipButton.setVisible(false);
			}
			if (this.autoplayButton != null) {
				autoplayButton.setVisible(false);
			}
			
			if ((reviewMode || returnMode) && !autoplayResumed) {
				if (pageState != 2) { 
					if (this.returnMode) { 
						// On return, a question already answered or answered later in this visit
						// leaves the page on the next press.
						if (this.isAnswerViewed() || answeredLater) {
							// In other words - we've either viewed the answer from our first visit, 
							// or we've been to this question during the current visit. Either way
							// since we've already been moved to the last label, moving forward 
							// at this point means going to the next page
							isDiaAtEnd = true;
							answeredLater = false;
						} else {
							setNavButtons();
						}
					} else {
						setNavButtons();
					}
					if (itemsVisible) {
						getNavigationMgr().getDisplay().refreshContainer((ContainerAwt) this.captionContainer);
					}
				} else {
					if (reviewMode) {
						getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
					} else {
						getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
						if (atEndDia || simDialog.getSkip()) {
							isDiaAtEnd = true;		
						}
					}
				}	
			} else {
				// The first step past the last label shows the page items and switches to return
				// mode, instead of leaving the page.
				if ((!itemsVisible) && (!simDialog.getSkip())) {
					returnMode = true;
					setItemsVisible(true);
					if (pageState != 2) { 
						if (allowsContinue()) {
						  getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
						} else {
						  getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
						}
						setAutoplayInProgressFlags();
						
						if (this.autoPlayGlobal && com.zenvinor.shared.util.CourseSettings.getInstance().isCcaAutoAdvance()) {
							com.zenvinor.cca.awt.NavigationAudioController.getInstance().deleteObserver(this);
						}
						if (itemsVisible) {
							getNavigationMgr().getDisplay().refreshContainer((ContainerAwt) this.captionContainer);
						}
					}
					if(!isIndexAlwaysVisible()){
					   	getNavigationMgr().setIndexVisible(false);
				   	}
				} else {
					// A later press once the items are shown, or any press after a skip, ends the
					// dialog and lets navigation move on.
					if ((itemsVisible) || (simDialog.getSkip())) {
						isDiaAtEnd = true;
					}
				}
			}
		} else {
			if (this.isAudioDurationInProgress()){
				getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
			}
			else
				getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
		}
		
	    if (reviewMode) {
			// Review mode never reports the end, so navigation stays on this page.
			isDiaAtEnd = false;
		}
	
		// The skip flag applies to one next() call only and is cleared here so the next press
		// behaves normally.
		if (simDialog.getSkip()) {
			simDialog.setSkip(false);
		}
		
		if (this.isAudioDurationInProgress()){
			getNavigationMgr().setIndexVisible(false);
		}
		
		return isDiaAtEnd;
  	}
    
    /**
     * Tells the SimDia to go to the next step in the dialog.
     * @return the result of the dialog controller's step
     */
    public boolean nextDialogStep() {
		return simDialog.next();
    }
    
    /**
     * Advances autoplay, unless the dialog is at its end in return or
     * review mode, in which case the navigation buttons are refreshed.
     */
    public void nextAutoplay() {
    	if (simDialog.isDialogAtEnd()) {
    		if (returnMode || reviewMode) {
    			this.setNavButtons();
    		} else {
    			super.nextAutoplay();
    		}
    	} else {
    		super.nextAutoplay();
    	}
    }

    public boolean isAudioReplayMode()
    {
        // With no controller the page counts as being at its end, which enables audio replay.
        return (null!=simDialog ? simDialog.isDialogAtEnd():true);
    }

    public boolean isAudioMode()
    {
        // Audio is off at the dialog's end in return mode; otherwise it follows pageEnabled.
        return ((null!=simDialog ? simDialog.isDialogAtEnd():true) && returnMode) ? false:pageEnabled;
    }

	/* 
	 *------------------------------------------------------------------------------
	 *   Method:       setAutoplayInProgressFlags()
	 *------------------------------------------------------------------------------
	 */
	public void setAutoplayInProgressFlags() {
		if (isAutoPlayActive()) {
			autoPlayInProgress = true;
			// With 3 build items and the counter at 3 under global autoplay, the audio controller
			// is stopped instead of starting the next build.
			if ((this.buildItems==null) || (getItemCounter() < this.buildItems.size()) || (!this.allowsAutoPlayGlobal())){
				super.setAutoplayInProgressFlags();
			}
			else
				// past the last build item under global autoplay
				com.zenvinor.cca.awt.NavigationAudioController.getInstance().setActive(false);
		}
	}
	protected void setItemsVisible(boolean isVisible){
		super.setItemsVisible(isVisible);
		if(null != this.simDialog){
			// Showing or hiding the items changes the available area, so the dialog container is
			// laid out again.
			this.simDialog.getDialogContainer().resized();
		}
	}
	
	/* 
	 *------------------------------------------------------------------------------
	 *   Method:       showQuestionButtons()
	 *------------------------------------------------------------------------------
	 */
	public boolean showQuestionButtons() {
		return super.itemsVisible;
	}
	
	  /* 
	 *------------------------------------------------------------------------------
	 *   Method:       setupBuildItems()
	 *------------------------------------------------------------------------------
	 */
	public void setupBuildItems() {
		// indexes the label items, and puts the invisible items of the "dialog"
		// category into the buildItems hashtable.
	
		int index = itemCounter;
		// Labels are numbered from 1 on their own, while dialog build items go on from the current
		// itemCounter; with 3 labels and 2 hidden dialog items from counter 1, the keys are "1" to
		// "3" in each table.
		int pageIndex = 1; // used to index the labels
		Vector buildTemp = getPageItems();
		
		if (buildTemp != null) {
			for (int i = 0; i < buildTemp.size(); i++) {
				PageItemAwt item = (PageItemAwt)buildTemp.elementAt(i); 
				// if the item is a label set use the index instead of the itemCounter. 
				// and increment the index.
				if (item instanceof com.zenvinor.cca.awt.item.LabelItem) {
					itemsByIndex.put(String.valueOf(pageIndex), item);
					pageIndex += 1;
				}								
				else if ((item.getCategory() != null) && (item.getCategory().equals("dialog")) && (item.isVisible() == false)){
					buildItems.put(String.valueOf(index),item);
					index += 1;
				}
			}
		}
	}
	
  /* 
 *------------------------------------------------------------------------------
 *   Method:       getStandardPrompt()
 *------------------------------------------------------------------------------
 */
	public String getStandardPrompt() {
		String standardPrompt = "";
		String promptKey      = this.getPageAttributes().getString(SIMDIA_PROMPT_KEY);
		// With no prompt key, or an empty one, the prompt is an empty string and is not looked up.
		if ( (promptKey != null) && (promptKey.length() >0) ) {	   
			standardPrompt = PlayerContext.getResource(promptKey);
		}
		return standardPrompt;
	}
  
  /* 
 *----------------------------------------------------------------------------
 *   Method:       setNavButtons()
 *----------------------------------------------------------------------------
 */
  public void setNavButtons() {
	  
	  // A technical simulation outside review mode, which cannot start a test
	  // and is not in course test mode, gets the (true, true) toolbar state.
	  if((reviewMode == false) && (pageState == 2)
	  								&& (getNavigationMgr().canStartTest() == false)
	  								&& (getNavigationMgr().isCourseTestMode() == false)){
	  	getNavigationMgr().setToolbarState(true, true);
	  } else {
	  	getNavigationMgr().setToolbarState(false, false);
	  }
	  	  
	  boolean atEnd = this.simDialog.isDialogAtEnd();
      if (!(reviewMode || returnMode)) {
		if (atEnd && (pageState != 2) && itemsVisible) {  
			if (allowsContinue()) {
				getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
			}
			else {
				getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
			}
		}
		else if (pageState == 2) {
			if (this.isAudioDurationInProgress()){
				getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
			}
		else
				getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
		}
		else if ((itemCounter == 1) && !(allowsContinue()))
	  		getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
				else
	  		getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
      }
      else if (pageState != 2) {
	if (returnMode) {
	    if (isAnswerViewed()) {
	      if (allowsContinue())
		getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
	      else
		getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
	    }
	    else 
	      if (atEnd) {
		if (allowsContinue())
		  getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
		else
		  getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
	      }
	      else
		if ((itemCounter == 1) && !(allowsContinue()))
		  getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
				else
		  getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
	}
	else
	  getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
      }
	  else
	    if (reviewMode)
	      getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
	    else
	      getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);

	  // After the audio navigation state is applied, the index stays hidden in return mode unless
	  // it is always visible.
	  if (com.zenvinor.shared.util.CourseSettings.getInstance().isAudioNavigationEnabled() && !this.isIndexAlwaysVisible() && returnMode){
		  getNavigationMgr().setIndexVisible(false);
	  }
  }
  
	/**
	 * Restores the navigational controls for the current state of the dialog.
	 */
	protected void restoreNavState() {
		setNavButtonOverride();
	
		boolean atEnd = simDialog.isDialogAtEnd();
	
		if ((atEnd) && (itemsVisible)) {
			if (isAnswerViewed()) {
				if (allowsContinue()) {
					getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
				} else {
					getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
				}
			} else {
				if (allowsContinue()) {
					getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
				} else {
					getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
				}
			}
		} else { 
			// At the first item, without answer later and before the dialog's end, there is no
			// earlier step, so mode 3 is chosen.
			if (!atEnd && (itemCounter == 1) && !(allowsContinue())) {
				getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
			} else {
				getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
			}
		}
		if(com.zenvinor.shared.util.CourseSettings.getInstance().isAudioNavigationEnabled() && this.isAudioDurationInProgress()){
			getNavigationMgr().setIndexVisible(false);
		}
	}

	/**
	 * Show or hide an individual item. Fade images are not shown while
	 * the dialog is being forced to its end.
	 * 
	 * @param item The item to change.
	 * @param isVisible True to show, false to hide.
	 */
	public void setItemsVisibility(PageItemAwt item, boolean isVisible) {
		if (item != null) {
			if (!isVisible) {
				super.setItemsVisibility(item, isVisible); // Allow items to be set to invisible
			} else {
				// Fade images are held back while endDialog forces the controller to its end;
				// other items are always shown.
				if ((item.isFadeImage() && !dialogEnding) || !item.isFadeImage()) {
					super.setItemsVisibility(item, isVisible);
				}
			}
		}
	}

	/**
	 * Resets the state of the fade items.
	 */
	protected void resetFadeItems(){
		PageItemAwt[] fadeItems = getFadeItems();
		if (fadeItems != null){
			for (int i = 0; i < fadeItems.length; i++){
				fadeItems[i].resetVisibility();
			}
		}
	}

	/**
	 * Returns all the items in the page that are marked
	 * as fade items.
	 *
	 * @return PageItemAwt[] with the fade items.
	 */
	protected PageItemAwt[] getFadeItems(){
		return getPageItemsByCategory("fade");
	}

	/**
	 * Ends the dialog and puts its controller in the proper state.
	 */
	public void endDialog() {
		// This flag stays raised only for the duration of forceEndDialog, so setItemsVisibility
		// keeps fade images hidden while it runs.
		dialogEnding = true;
		if (simDialog != null) {
			simDialog.forceEndDialog();
		}
		super.itemsVisible = true;
		dialogEnding = false;
	}

	/**
	 * Hides the page, ends the dialog and remembers that the question
	 * was answered later.
	 */
	public void answerLater() {
		super.answerLater();

		setVisible(false);

		endDialog();
		
		answeredLater = true;
	}
 
  /* 
 *------------------------------------------------------------------------------
 *   Method:       finishPage()
 *------------------------------------------------------------------------------
 */

    public void finishPage() {

    	int partType = getNavigationMgr().getCourseState().getPlaybackMode();
        // In review mode, or in return mode outside part type 85, an unfinished dialog is ended
        // before the parent finishes the page.
        if( (reviewMode || (returnMode && (partType != 85))) && simDialog != null && !simDialog.isDialogAtEnd()) {
			endDialog();
        }
    	
        super.finishPage();
      
        if (this.simDialog!=null) {
			this.simDialog.stopAutoPlay();
			this.simDialog.finishPage();
		}
		
		answeredLater = false;
		// Fade items are reset last, after the dialog has stopped, so the next visit starts from
		// their initial visibility.
		this.resetFadeItems();
    }

	// Flushes the background images of a container and of all nested containers.
 	private void flushContainerImages (ContainerAwt container) {
 		// Recursion follows nested ContainerAwt children only; other child components are left as
 		// they are.
 		if (container != null) {
 			if (container.getBgImageObj() != null)	container.getBgImageObj().flushImage();
	 		if (container.getChildComponents() != null) {
	 			Enumeration enumeration = container.getChildComponents().elements();
	 			while (enumeration.hasMoreElements()) {
	 				Object abstraction = enumeration.nextElement();
	 				if (abstraction instanceof ContainerAwt) flushContainerImages((ContainerAwt) abstraction);
	 			}
	 		}
 		}
 	}
	
	public void flushImages() {
		super.flushImages();
 		if (childComponents != null) {
 			Enumeration enumeration = childComponents.elements();
 			while (enumeration.hasMoreElements()) {
 				Object o = enumeration.nextElement();
 				if (o instanceof ContainerAwt) flushContainerImages((ContainerAwt) o);
 			}
 		}
 	}
 	
 	public void loadImages () {
 		super.loadImages();
 		setupBlendItems();
	}
	
  /* 
 *------------------------------------------------------------------------------
 *   Method:       init()
 *------------------------------------------------------------------------------
 */
	protected void initSimDia(){
		// The dialog controller must be the first child component; otherwise simDialog stays null.
		Component c = this.getComponent(0);
		if(c instanceof com.zenvinor.cca.awt.container.DialogController){
			this.simDialog = (com.zenvinor.cca.awt.container.DialogController)c;
			// The controller receives the label table that setupBuildItems fills by position.
			this.simDialog.initSimDia(this, this.itemsByIndex);
		}  
	}

    public void init(com.zenvinor.cca.io.courseinterface.CourseModule courseModule) {
		super.init(courseModule);
		initSimDia();
        // The page must hold at least one item of the "skip" category, or this index throws.
        this.skipButton     = this.getPageItemsByCategory("skip")[0];
        // autoplayButton is looked up only when the page holds an item of the "autoplay" category.
        PageItemAwt[] autoplayItems = this.getPageItemsByCategory("autoplay");
        if (autoplayItems != null && autoplayItems.length > 0) autoplayButton = autoplayItems[0];
        if (com.zenvinor.shared.util.CourseSettings.getInstance().isAudioNavigationEnabled()){
	        // With audio navigation on, the skip button is never offered again when the user steps
	        // back.
	        skipButtonEnabled = false;
        }
    }

}
