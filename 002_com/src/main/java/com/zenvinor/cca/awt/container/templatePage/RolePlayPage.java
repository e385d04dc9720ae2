package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.container.ItemListContainerAwt;
import com.zenvinor.cca.awt.item.ItemHandle;
import com.zenvinor.cca.awt.item.JumpItem;
import com.zenvinor.cca.awt.item.MediaItemBase;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.item.VideoToggleItemAwt;
import com.zenvinor.cca.awt.media.AnimationManager;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.shared.awt.EnableableListener;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * RolePlayPage is the page that hosts a roleplay control sequence
 */
public class RolePlayPage extends MultiPageTemplate implements EnableableListener, PropertyChangeListener, ElementConstants, RoleplayConstants {

	/* 
	 * controller which provides assets and navigation methods to all children
	 * of this roleplay page.
	 */
	private RoleplayController controller;
	protected MediaItemBase thresholdAudioItem;
	protected PageItemAwt graphicResponseItem;
	protected TextItem2 feedbackItem;
	protected TextItem2 thresholdResponseItem;

	// interface buttons	
	protected PageItemAwt videoToggleButton;
	protected PageItemAwt scoreButton;
	protected PageItemAwt exploreButton;

	// item containers which hold attribute items
	private ItemListContainerAwt improveContainer;	
	private ItemListContainerAwt attributeContainer;	
	
	// attempt state - if the user has opted to view the media in explore mode
	private boolean exploreMode = false;

	// attempt state - if the page is shown in its try again state
	protected boolean retrying = false;

	// attempt state - for audio navigation the page counts as complete once visited
	public boolean visited = true;

	public boolean initialized = true;

	// roleplay container mode (multi-choice, multi-path, serial)
	private int mode2;

	// roleplay score threshold
	private int threshold;
	

	public RolePlayPage() {
		exploreButton = null;
		scoreButton = null;
		videoToggleButton = null;
		thresholdResponseItem = null;
		feedbackItem = null;
		graphicResponseItem = null;
		thresholdAudioItem = null;
		exploreMode = false;
	}


	public void resetLastVisitedPage() {
	    // Clearing initialized lets a caller hold off marking the page visited, leaving completion
	    // to a later call.
	    if (initialized)
		visited = true;

		if (isComplete2()) {
		    CourseModule pageData = getPageData();
		    if (!CourseSettings.isSessionReady() && !CourseSettings.isTrackingActive() && pageData!=null &&
			allowsBookmark() && (getNavigationMgr().getCourseState().getPlaybackState() != 1) &&
			(getNavigationMgr().getCourseState().getPlaybackMode() != MODE_END_PLAYBACK)){

				// the last parameter indicates whether the page is a software sim
				// with further pages remaining
				getNavigationMgr().setCurrentItem(pageData.getLocator(),
							isSoftwareSim() && getPageIndex() < getNavigationMgr().getItemCount()-1);
			}

			NavBarController.getInstance().getNavBar().updateButtons();
		}
	    }
	
	/**
	 * In an audio-navigable course roleplay pages are considered to be complete once
	 * they have been visited; otherwise they are always complete.
	 */
	public boolean isComplete2() {
		// Outside audio navigation the page is always complete; inside it, completion follows the
		// visited flag.
		if (CourseSettings.getInstance().isAudioNavigationEnabled()) {
		    // In the try again state the page is marked visited and a bookmark is saved under the
		    // same conditions as resetLastVisitedPage().
		    if (retrying) {
			visited = true;
			CourseModule pageData = getPageData();
			if (!CourseSettings.isSessionReady() && !CourseSettings.isTrackingActive() && pageData!=null &&
			    allowsBookmark() && (getNavigationMgr().getCourseState().getPlaybackState() != 1) &&
			    (getNavigationMgr().getCourseState().getPlaybackMode() != MODE_END_PLAYBACK)){
				
				// the last parameter indicates whether the page is a software sim
				// with further pages remaining
				getNavigationMgr().setCurrentItem(pageData.getLocator(),
							isSoftwareSim() && getPageIndex() < getNavigationMgr().getItemCount()-1);
			}
		    }
			// Returns the flag after any update above, so a retrying page always reports complete.
			return visited;  
		} else {
			return true;
		}
	}

	/** 
	 * update the navigation and button states while audio duration items play
	 */
	public void setStateAudioDurationItems(boolean audioEnabled) {
		// Navigation is only recalculated when audio is enabled; the interface buttons follow the
		// flag either way.
		if (audioEnabled) {
			setNavButtons();
			setNavButtonOverride();
			NavBarController.getInstance().getNavBar().updateButtons();
			if (isComplete2()) {
				getNavigationMgr().setIndexVisible(true);
			} else {
				getNavigationMgr().setIndexVisible(false);
			}
			// The nav bar is refreshed again after Next is changed so the new enabled state is
			// shown.
			NavBarController.getInstance().getNavBar().updateButtons();	
		} 
	
		NavBarController.getInstance().getNavBar().updateAudioState();
		if (exploreButton != null) {
			exploreButton.setEnabled(audioEnabled);
		}
		if (scoreButton != null) {
			scoreButton.setEnabled(audioEnabled);
		}
		if (videoToggleButton != null) {
			videoToggleButton.setEnabled(audioEnabled);
		}			
	}	 	




	public void propertyChange(PropertyChangeEvent ev) {
		if (ev.getPropertyName().equals("VIDEO_MODE")) {
			// Dropping the child pages forces advance() to rebuild them for the new video setting.
			childPages = null;
			controller.setEnabled(CourseSettings.isUserVideoEnabled());
			((VideoToggleItemAwt)videoToggleButton).setActive(CourseSettings.isUserVideoEnabled());
			if (hasVideo() && CourseSettings.isUserVideoEnabled() && !retrying) {
				videoToggleButton.setVisible(true);
			} else {
				videoToggleButton.setVisible(false);
			}
			// The toggle is hidden while retrying even when video is on.
			advance();
		}
	}


	/**
	 * set the current roleplay manager
	 */
	public void setController(RoleplayController controller) {
		this.controller = controller;
	}

	/**
	 * return the current roleplay manager
	 */
	public RoleplayController getController() {
		return controller;
	}

	/**
	 * repaint the page and the navigation panel
	 */	
	public void setEnabled2(boolean status) {

		repaint();
		getNavigationMgr().getPanel().repaint();
	}


	/**
	 * toggle between roleplay with video and without, whenever the video
	 * display mode is changed, the roleplay manager must be reset and rebuilt
	 */
	void syncVideoMode() {
		controller.setEnabled(((VideoToggleItemAwt)videoToggleButton).isReviewed());
		// Same rebuild as for a VIDEO_MODE change, but driven by the toggle's reviewed state.
		childPages = null;
		advance();
	}


	/**
	 * start roleplay attempt
	 */
	void startAttempt() {
		setExploreMode(false);
		PageAwt current = getCurrentPage();
		if (current != null) {
			getNavigationMgr().getTopicController().cachePage(current);
			getNavigationMgr().showPage(current);
		}
	}

	/**
	 * start explore mode
	 */ 
	void startExplore() {
		setExploreMode(true);
		PageAwt current = getCurrentPage();
		if (current != null) {
			getNavigationMgr().getTopicController().cachePage(current);
			getNavigationMgr().showPage(current);
		}		
	}

	/**
	 * hide the explore button unless passed or all assessments are displayed
	 */
	protected void resetTryAgainAllowed() {

		// Page state 2 is treated as passed throughout this class.
		if (pageState != 2 && !CourseSettings.getInstance().isDisplayAllAssessments()) {
			exploreButton.setVisible(false);
		}		
		
		super.resetTryAgainAllowed();	
	}

	/**
	 * reset the page to begin a new attempt
	 */
	public void beginAnswering() {
		retrying = false;
		if (promptItem != null) {
			promptItem.resetState();
		}
		resetItemsVisibility();
		start();
		updateItemStates();
		if (hasVideo() && CourseSettings.isUserVideoEnabled()) {
			videoToggleButton.setVisible(true);
		} else {
        	videoToggleButton.setVisible(false);  
		}
	}

	/**
	 * determine if this page is a roleplay summary page
	 */ 
	public boolean isRolePlaySummaryPage() {
		return true;
	}

	/**
	 * determine if the explore mode is on
	 */ 
	public boolean isExploreMode() {
		return exploreMode;
	}

	/**
	 * roleplay mode: 1 for multiPath, 2 for serial multiple choice, 0 otherwise
	 */ 
	public int getMode() {
		return mode2;
	}

	/**
	 * retrieve score threshold
	 */ 
	public int getThreshold() {
		return threshold;
	}

	/**
	 * return display text, created based on roleplay view state (retry state, module mode). 
	 */
	public String getStandardPrompt() {

		String answer = "";
		// The serial multiple-choice suffix is only applied to the practice try again key and the
		// test lead-in key.
		String appendix = (mode2 == 2 ? ".serialmc" : "");
		String promptKey = "";
		int moduleMode = getNavigationMgr().getCourseState().getPlaybackState();
		if (retrying) {
			if (moduleMode == 0) {
				promptKey = getPageAttributes().getString("text.prompt_std.roleplay_tryagain" + appendix);				
			} else {
				promptKey = getPageAttributes().getString("text.prompt_std.roleplay_tryagain_test");				
			}
		} else {
			if (moduleMode == 0) {
				promptKey = getPageAttributes().getString("text.prompt_std.roleplay_leadin");
			} else {
				promptKey = getPageAttributes().getString("text.prompt_std.roleplay_leadin_test" + appendix);
			}			
		}
		// An empty or missing key leaves the prompt as an empty string instead of looking up a
		// resource.
		if (promptKey != null && promptKey.length() > 0) {
			answer = PlayerContext.getResource(promptKey);
		}
		return answer;
	}

	// reset the roleplay items before moving to the previous page
	public boolean previous() {
		// Roleplay items and the media bar are reset before leaving, so the previous page starts
		// clean.
		controller.getState().resetItems();
		NavBarController.getInstance().getMediaBar().refreshControls();
		return super.previous();
	}


	public void setExploreMode(boolean mode) {
		exploreMode = mode;
	}

	
	/** 
	 * set the navigation buttons according to the page and attempt state
	 */
	public void setNavButtons() {

		if (PlayerContext.getInstance().getReviewMode() ||
			NavBarController.getInstance().isNavigationLocked() ||
			pageState != 2) {

			getNavigationMgr().setToolbarState(false, false);
		} else {
			getNavigationMgr().setToolbarState(true, true);
		}

		// passed state
		if (pageState == 2) {
			getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);

		} else if (retrying) {
			// try again state
			if (isComplete()) {
				getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
			} else {
				getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
			}
		} else {
			// standard case (first page response)
			if (isComplete()) {

				if (hasUsedAllAttempts()) {
					getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
				} else {
					getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
				}
			} else {
				getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
			}
		}

		// Next stays disabled while audio duration plays or the page is not yet complete,
		// overriding the nav state set above.
		if (isAudioDurationInProgress() || !isComplete2()) {
			getNavigationMgr().setIndexVisible(false);
		}
	}


	/**
	 * manage the page's controls to appear as if in try again state
	 */
	public void retry() {
		retrying = true;
		visited = true; 
		updateButtonVisibility();
		updateSummary();
		if (isExploreMode() || showFeedback || pageState == 2) {
			showAttributes();
		}
		AnimationManager.getInstance().clearCurrentGroup();
		resetTryAgainAllowed();
		if (!isExploreMode() && (pageCommitted || pageState == 2)) {
			showChoices();			
		}

		if (promptItem != null) {
			promptItem.resetState();
		}

		// Only a finished attempt records progress; a skipped one just refreshes the page state.
		if (!controller.getState().isSkipped()) {
			recordItemProgress();
		} else {
			updateItemStates();
			
			// a skipped attempt adjusts the visit state for these page states
			if (pageState == 0 || pageState == 3) {
				visitState = 1;
			} 
		}
		setNavButtons();
	}

	
	/**
	 * the score is 100 if a user can attempt, zero otherwise.
	 */
	protected double calculateScorePercent() {
		if (controller.getState().canAttempt()) {
			return 100.0;
		} else {
			return 0.0;
		}
	}


	/**
	 * show the page in its try again state and hide the interface buttons
	 */
	public void prepareForDisplay() {
		super.prepareForDisplay();

		// Any visit state other than 1 marks the attempt as skipped before retry() reads it.
		if (visitState != 1) {
			controller.getState().setSkipped(true);
		}
		retry();
		if (exploreButton != null) {
			setItemsVisibility(exploreButton, false);
		}
		if (scoreButton != null) {
			setItemsVisibility(scoreButton, false);
		}
		if (videoToggleButton != null) {
			setItemsVisibility(videoToggleButton, false);
		}
	}

	/**
	 * start the page in retry mode
	 */
	public void startRetry() {
		// Cleared before super.startRetry() so the base class sees the answer as not submitted.
		pageCommitted = false;
		super.startRetry();
	}

	/** 
	 * clear the navigation clip player if none is set or the page is retrying
	 */ 
	public void returnToPage() {
		updateItemStates();
		super.returnToPage();
		// The clip player is replaced with null when there is none or the page is retrying.
		if (!NavigationAudioController.getInstance().hasClipPlayer() || retrying) {
			NavigationAudioController.getInstance().replaceClipPlayer(null);
		}
	}


	/**
	 * show menu choices
	 */
	public void showChoices() {
		PageItemAwt summary = (TextItem2)getPageItemById("roleplay_summary_choices");
		if (summary != null) {
			summary.setVisible(true);
		}
		PageItem[] ratings = controller.getState().getRatingItems();
		for (int i = 0; i < ratings.length; i++) {
			// Only ratings that are not switched on are made visible.
			if (!((ItemHandle)ratings[i]).isOn()) {
				ratings[i].setVisible(true);		
			}
		}
	}


	/**
	 * display attributes in the appropriate containers depending on
	 * whether or not explore mode is on.
	 */
	public void showAttributes() {
		Vector explore = new Vector();
		Vector attributes = new Vector();
		Vector improve = new Vector();

		controller.getState().collectItems(explore, attributes, improve);

		// retrieve attribute header for visibilty
		TextItem2 attrHeader = (TextItem2)getPageItemById("roleplay_attr_header");
		if (isExploreMode() && explore.size() > 0) {
			if (attrHeader != null) {
				attrHeader.setLabelText(PlayerContext.getResource(getPageAttributes().getString("text.roleplay_attr_header.explore")));
				attrHeader.setVisible(true);
			}
			if (attributeContainer != null) {
				attributeContainer.showItems(explore);
			}
			if (improveContainer != null) {
				improveContainer.removeAll();
			}
		} else {
			// Like the explore branch, this branch checks attrHeader for null.
			if (attributes.size() > 0 && attrHeader != null) {
				attrHeader.setLabelText(PlayerContext.getResource(getPageAttributes().getString("text.roleplay_attr_header")));
				attrHeader.setVisible(true);
			}
			if (attributeContainer != null) {
				attributeContainer.showItems(attributes);
			}
			if (improve.size() > 0) {
				TextItem2 attrHeaderImprv = (TextItem2)getPageItemById("roleplay_attr_header_improve");
				if (attrHeaderImprv != null)	 {
					attrHeaderImprv.setVisible(true);
				}
			}
			if (improveContainer != null) {
				improveContainer.showItems(improve);
			}
		}
		// Layout is redone because container contents and header visibility may have changed.
		doLayout();
	}


	/**
	 * display the summary and attempt progress
	 */
	private void updateSummary() {

		// hide the stem item, or the prompt item if there is none
		if (getPageItemsByCategory("stem").length > 0) {
			PageItemAwt prompt = getPageItemsByCategory("stem")[0];
			if (prompt != null) {
				prompt.setVisible(false);
			}
		} else {
			PageItemAwt prompt = findStemItem();
			if (prompt != null) {
				prompt.setVisible(false);
			}
		}

		TextItem2 summary = (TextItem2)getPageItemById("roleplay_summary");
		if (summary != null) {
			if (mode2 == 2) {
				summary.setLabelText(PlayerContext.getResource(getPageAttributes().getString("text.roleplay_summary.serialmc")));
			}
			summary.setVisible(true);
		}

		int completed = controller.getState().getAttempts();

		// Progress shows only for a skipped, non-explore, non-multiPath attempt with child pages
		// left, e.g. 2 of 5 completed.
		if (controller.getState().isSkipped() && !isExploreMode() && mode2 != 1 && (completed < getChildPageCount()) && getPageItemById("roleplay_pages_complete") != null) {
			TextItem2 progress = (TextItem2)getPageItemById("roleplay_pages_complete");
			String label = progress.getText2();
			if (mode2 == 2) {
				String key = getPageAttributes().getString("text.roleplay_pages_complete.serialmc");
				if (key != null && key.length() > 0) {
					label = PlayerContext.getResource(key);
				}
				progress.setLabelText(label);
			}
			progress.setAccessibleText2(String.valueOf(completed));
			progress.setHint(String.valueOf(getChildPageCount()));
			progress.setVisible(true);
		}
	}
	
	/**
	 * video may be disabled unless the video toggle button exists and is hidden
	 */
	public boolean allowsVideoDisable() {
		boolean answer = true;
		// A toggle button that exists but is hidden blocks disabling video; no button allows it.
		if (videoToggleButton != null && !videoToggleButton.isVisible()) {
			answer = false;
		}
		return answer;
	}
	
	/** 
	 * update button visibilty according to the page and retry state
	 */
	private void updateButtonVisibility() {
		if (pageState == 2) {
			tryAgainButton.setVisible(retrying);
		}
		if (CourseSettings.getInstance().isDisplayAllAssessments() ||
			pageState == 2) {

			exploreButton.setVisible(!retrying);
		}
		scoreButton.setVisible(!retrying);
		
		if (hasVideo() && CourseSettings.isUserVideoEnabled()) {
			videoToggleButton.setVisible(!retrying);
		}

	}

	/**
	 * reset the roleplay state before starting the page
	 */
	public boolean start() {
		// The roleplay state is reset first so the base start sees a fresh attempt.
		controller.resetState();
		return super.start();
	}


	/**
	 * build the child roleplay pages from the page data
	 */
	public synchronized void advance() {
		// childPages is only created when null; propertyChange and syncVideoMode null it first so
		// a video mode change rebuilds the whole list rather than appending to it.
		if (childPages == null) {
			childPages = new Vector();
		}

		if (pageData != null) {
			CourseModule[] children = pageData.getChildPages();
			if (children != null && children.length >  0) {
				RoleplayPageHost rpPageItem = null;
				for(int i = 0; i < children.length; i++) {
					if (children[i] != null && children[i].getProperties() != null) {
						// Children inherit the module and course ids of this page before being
						// built, so registered child pages report the same owner.
						children[i].setNodeId(getPageData().getNodeId());
						children[i].setCourseId(getPageData().getCourseId());
						// Whether each child is built as a video variant is decided here from
						// hasVideo() and the controller, so a change of video mode only takes
						// effect after the list is rebuilt.
						rpPageItem = (RoleplayPageHost)ItemFactory.createPageItemVariant(children[i], (hasVideo() && controller.canShowRoleplay()));
					} else {
						rpPageItem = null;
					}						
					if (rpPageItem != null) {
					    rpPageItem.advance();
					    childPages.addElement(rpPageItem);
					    getNavigationMgr().getTopicController().cachePage((PageAwt)rpPageItem);
						if (caseStudy == null) {
							rpPageItem.setState(this);
						} else {
							rpPageItem.setState(caseStudy);
						}
					    rpPageItem.setPage(this);
					}		
				}
			}
		}
		// Setting childrenLoaded releases any thread waiting in getCurrentPage(); the count is
		// taken from the list, so children with no attributes are left out of it.
		super.childrenLoaded = true;
		super.childPageCount = childPages.size();
	}


	/**
	 * prepare the page, its roleplay state and the video toggle button
	 */
	public void setupPage(boolean doChildren) {
		// The controller must point at this page before super.setupPage() and createState() run,
		// since the state it creates belongs to this page.
		controller.setPage(this);

		// A resumed page always starts outside the try again state.
		if (getNavigationMgr().isResumeRequested()) {
			retrying = false;
		}

		super.setupPage(doChildren);

		controller.createState();

		// Clearing the default audio item after setup keeps the page from playing one of its own.
		this.defaultAudioItem = null;

		// toggle video button visibility appropriately        
		if (hasVideo() && CourseSettings.isUserVideoEnabled()) {
			videoToggleButton.setVisible(true);
			if (controller.canShowRoleplay()) {
				((VideoToggleItemAwt)videoToggleButton).setActive(true);
			} else {
				((VideoToggleItemAwt)videoToggleButton).setActive(false);
			}
			// While tracking is active the toggle stays visible but cannot be pressed.
			if (CourseSettings.isTrackingActive()){
				((VideoToggleItemAwt)videoToggleButton).setEnabled(false);
			}		
		} else {
			videoToggleButton.setVisible(false);
		}

		
	}

	/**
	 * find the child page by id and set the controller on it
	 */ 
	public PageAwt findChildPage(String itemId) {
		BranchPageHost child = (BranchPageHost)super.findChildPage(itemId);
		if (child != null) {
			// The controller is set as navigator on every child lookup so the child always uses
			// the current one.
			child.setNavigator(controller);
		}
		return (PageAwt)child;
	}

	/**
	 * find the child page from a jump item, set the controller on the returned page
	 */ 
	public PageAwt findChildPageFor(JumpItem jump) {
		BranchPageHost child = (BranchPageHost)super.findChildPageFor(jump);
		if (child != null) {			
			child.setNavigator(controller);
		}
		return (PageAwt)child;
	}
	
	/**
	 * wait for the child pages to load and return the one for the current attempt count
	 */
	public PageAwt getCurrentPage() {
		// The loop polls every 250 ms until advance() has built the child pages; an interrupt is
		// swallowed and polling continues, so this blocks indefinitely if advance() never runs.
		while(!super.childrenLoaded) {
			try {
				Thread.sleep(250);
			} catch(InterruptedException e) {
			}						
		}    
		
		BranchPageHost page = null;
		try {
			// The attempt count indexes the child page list, so attempt 0 shows the first child
			// and attempt 2 the third; once attempts reach the child count the lookup throws and
			// null is returned.
			page = (BranchPageHost)childPages.elementAt(controller.getState().getAttempts());
			if (page != null) {
				page.setNavigator(controller);
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		return (PageAwt)page;
	}

	public MediaItemBase getThresholdAudioItem() {
		return thresholdAudioItem;
	}

	public PageItemAwt getGraphicResponseItem() {
		return graphicResponseItem;
	}

	public TextItem2 getFeedbackItem() {
		return feedbackItem;
	}

	public TextItem2 getThresholdResponseItem() {
		return thresholdResponseItem;
	}


	/**
	 * locate the threshold response, feedback, graphic response and audio items
	 */ 
	private void findThresholdItems() {
		// retrieve the threshold items from the page if present
		PageItemAwt[] items = getPageItemsByCategory("roleplay_threshold_response_text");
		if (items != null && items.length > 0) {
			thresholdResponseItem = (TextItem2)items[0];
		}
		items = getPageItemsByCategory("roleplay_threshold_feedback");
		if (items != null && items.length > 0) {
			feedbackItem = (TextItem2)items[0];
		}

		String action, target;
		if (thresholdResponseItem != null) {
			CourseMetadata[] behaviors = thresholdResponseItem.getBehaviors();
			if (behaviors != null) {
				for(int j = 0; j < behaviors.length; j++) { 
					action = behaviors[j].getAction();
					target = behaviors[j].getTarget();
					// Behavior actions on the threshold response item name the graphic response
					// and audio items by target id.
					if (action.equals("showGraphicResponse1")) {
						graphicResponseItem = getPageItemById(target);
					} else if (action.equals("playThresholdAudio1")) {
						thresholdAudioItem = (MediaItemBase)getPageItemById(target);
					}
				}
			}
		}
	}




	/**
	 * initialize the roleplay page from a course module
	 */
	public void init(CourseModule m) {

		// set likely roleplay manager
		controller = new RoleplayController();

		super.init(m);
		retrying = false;

		// retrieve threshold and mode for later use
		threshold = m.getProperties().getInt("threshold");
		// Without a mode attribute mode2 keeps its prior value, 0 for a new page; unknown strings
		// give 0.
		String mStr = m.getProperties().getString("mode");
		if (mStr != null) {
			if (mStr.equalsIgnoreCase("multiPath")) {
				mode2 = 1;			
			} else if (mStr.equalsIgnoreCase("case_study_serial_mc")) {
				mode2 = 2;
			} else {		
				mode2 = 0;			
			}
		}


	    exploreButton = getButton("explore", new TemplatePageTask(this));
	    scoreButton = getButton("score", new StaticCallTask(this));
		videoToggleButton = getButton("videoToggle", new ReturnTask(this));

		// set roleplay manager video or sim mode
		if (hasVideo() && CourseSettings.isUserVideoEnabled()) {
			controller.setEnabled(true);
		} else {
			controller.setEnabled(false);
		}

		PageItemAwt[] items = getPageItemsByCategory("roleplay_attribute");
		if (items != null && items.length > 0) {
			// all attribute items are assumed to be in same containers
			attributeContainer = (ItemListContainerAwt)items[0].getParentContainer();
		}
		items = getPageItemsByCategory("dummy");
		if (items != null && items.length > 0) {
			// all attribute items are assumed to be in same containers
			improveContainer = (ItemListContainerAwt)items[0].getParentContainer();
		}

		findThresholdItems();

		// Registered here and removed in freePageResources(); the frame listener added alongside
		// is not removed there.
		PlayerContext.getInstance().addChangeListener(this);
		PlayerContext.getInstance().addFrameListener(this);


		// AUDIO NAV changes for sequential entry only
		if (isAudioDurationInProgress()) {
			visited = false;
		}

	}

	/**
	 *  removes resources from page
	 */
	public void freePageResources() {
		super.freePageResources();
		if (controller != null) {
			controller.dispose();
			controller = null;
		}
		exploreButton = null;
		scoreButton = null;
		videoToggleButton = null;

	    thresholdResponseItem = null;
		feedbackItem = null;
		graphicResponseItem = null;

	    if (thresholdAudioItem != null) {
			thresholdAudioItem.freePageResources();
			thresholdAudioItem = null;
		}

		if (attributeContainer != null) {
			attributeContainer.freePageResources();
		}
		attributeContainer = null;

		if (improveContainer != null) {
			improveContainer.freePageResources();
		}
		improveContainer = null;

		PlayerContext.getInstance().removeChangeListener(this);
    }
}
