/*
 * Runs an assessment page whose questions live in several child pages, each opened from its own
 * question button. In init, splitQuestionItems turns the one question item in the module's button
 * container into one item per child link, each given a "loadWith" behavior aimed at that link's
 * name. The buttons are then loaded into pageItems2, labelled, and given listeners. Scores,
 * attempts and visit state are summed over the AssessmentPage entries of childPages. Toolbar,
 * navigation index and button state are derived from pageState, reviewMode, returnMode and the
 * children's audio-in-progress flags.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.item.AudioItem2;
import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.AssessmentToolbar;
import com.zenvinor.cca.io.course.LessonEvent;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.util.Vector;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;
/**
 * Template for a page with multiple assessment child pages.
 */
public class ChildPageTemplate extends MultiPageTemplate {


    ///////////////////////////Data Members//////////////
    protected boolean itemsVisible = false;
    /**
     * Question buttons, taken from category "questionCaseStudy" or else "questionSet" by
     * loadQuestionItems; null before init and after freePageResources.
     */
    PageItemAwt[] pageItems2;

    /**
     * The "retQuestion" button made in init, shown during review and hidden on return; null after
     * freePageResources.
     */
    private zb retQuestionButton;

    /** The page layout style, read again on each child link lookup. */
    protected String pageLayout;

    public boolean allowsReturn() {
        return false;
    }

    /**
     * The learner may move on from an unfinished question and come back to it later, when the
     * course allows questions to be skipped.
     */
    public boolean allowsContinue() {
        return CcaPlayerContext.getCourseInfo().isSkipAllowed();
    }
   
    /**
     * Clears every child's audio-in-progress flag unless audio is locked. When the flags were
     * cleared, or all audio has finished, it may bookmark this page and then always refreshes the
     * navigation controls.
     */
    public void resetLastVisitedPage() {
        if (childPages != null && !CourseSettings.getInstance().isAudioLocked()) {
            for (int i=0; i<childPages.size(); i++) {
                PageAwt currPage = (PageAwt)childPages.elementAt(i);
                if (currPage != null) {
                	currPage.setAudioDurationInProgress(false);
                }
            }
        }
        if(!CourseSettings.getInstance().isAudioLocked() || isAudioFinished()){
        	CourseModule currPageData = this.getPageData();
	        // Bookmarks only when neither session nor tracking is active, page data exists, the
	        // page allows bookmarks, playback state is not 1 and the mode is not end of playback.
	        if (!CourseSettings.isSessionReady() && !CourseSettings.isTrackingActive() && currPageData != null && allowsBookmark()
	                && getNavigationMgr().getCourseState().getPlaybackState() != 1
	                && getNavigationMgr().getCourseState().getPlaybackMode() != MODE_END_PLAYBACK ) {
	        	// The second argument is true only for a software simulation page that is not at
	        	// the last item index.
	        	getNavigationMgr().setCurrentItem(currPageData.getLocator(), isSoftwareSim() && getPageIndex() < getNavigationMgr().getItemCount() - 1);
	        	
	        }
	        NavBarController.getInstance().getCurrentControlsContainer().updateNavigation();
        }
        
        
    }
    
    /**
     * With audio navigation off this always returns true. With it on, it returns false only while
     * some child page still has audio in progress, unless the audio controller reports its
     * playback complete.
     */
    public boolean isAudioFinished() {
    	if(CourseSettings.getInstance().isAudioNavigationEnabled()) {
	        if (NavigationAudioController.getInstance().isPlaybackComplete() ||
	                childPages == null) {
	            return true;
	        }		
	        for (int i=0; i<childPages.size(); i++) {
			    PageAwt currPage = (PageAwt)childPages.elementAt(i);
	            if (currPage != null && currPage.isAudioDurationInProgress()) {
	                return false;
	            }
    	    }
    	}
        return true;
    }
    
    /**
     * The superclass is told only when playback stops, while question buttons are enabled only
     * while playing. The index is shown when audio is finished, or while playing with no visible
     * question button; otherwise it is hidden. The return button is re-enabled on every call.
     */
    public void setStateAudioDurationItems(boolean playing) {
    	if (!playing) {
    		super.setStateAudioDurationItems(playing);
    	}
    	setItemsEnabled(playing);
    	updateToolbarFeedback();
    	if (isAudioFinished()) {
    		resetLastVisitedPage();
    		getNavigationMgr().setIndexVisible(true);
    	} else if (playing && !hasVisibleItems()) {
    		getNavigationMgr().setIndexVisible(true);
    	} else {
    		getNavigationMgr().setIndexVisible(false);
    	}
    	if (retQuestionButton != null) {
    		retQuestionButton.setEnabled(true);
    	}
    }

    
    /**
     * True as soon as one question button is visible; false when there are no buttons or none is
     * visible.
     */
    public boolean hasVisibleItems() {
    	if (pageItems2 != null && pageItems2.length > 0) 
    	{
	        for (int i=0; i<pageItems2.length; i++) {
	            if (pageItems2[i].isVisible()) {
	            	return true;
	            }
	        }
	        return false;
        }
    	return false;
    }

    /**
     * Collects, in order, the positions of "childpage_link_item" entries. For example, items
     * [text, link, image, link] with linkCount 2 give {1, 3}. Fewer links than linkCount leave
     * trailing zeros; more throw ArrayIndexOutOfBoundsException.
     */
    private int[] findChildLinkIndexes(CourseTopic[] items, int linkCount) {
        int[] index = new int[linkCount];
        int j = 0;
        
        for (int i=0; i<items.length; i++) {
            if (items[i].getItemType().equals("childpage_link_item")) {
                index[j] = i;
                j++;
            }
        }
        return index;

    }

    /**
     * Expects pageItems2 to be set, since there is no null check here.
     */
    protected void setItemsEnabled(boolean value) {
        for (int i=0; i<pageItems2.length; i++) {
            pageItems2[i].setEnabled(value);
        }
    }

    /**
     * Copies the first getChildPageCount() entries of childPages, casting each to PageAwt.
     */
    public PageAwt[] getPages() {
        int childCount = getChildPageCount();
        PageAwt[] pages = new PageAwt[childCount];

        for (int i = 0; i < childCount; i++) {
            pages[i] = (PageAwt)childPages.elementAt(i);
        }
        return pages;
    }


    /**
     * Buttons are re-enabled only outside return and review mode and while no audio duration is in
     * progress.
     */
    public void resetItemsVisibility() {
        super.resetItemsVisibility();
        if (!returnMode && !reviewMode && !isAudioDurationInProgress()) {
            setItemsEnabled(true);
        }
    }


    /**
     * Replaces all of the item's behaviors with a single "loadWith" event whose target is the
     * category of the link item at iLink. getItemForPage later matches buttons to child pages by
     * this target.
     */
    private void loadChildPage(CourseTopic pageItem, int iLink, CourseTopic[] linkItems) {
        // behavior that loads the linked child page
        CourseMetadata[] prop = new CourseMetadata[1];	
        prop[0] =  new LessonEvent();		
        prop[0].setTarget(linkItems[iLink].getCategory());
        prop[0].setAction("loadWith");
        pageItem.setBehaviors(prop);

    }

    /**
     * Returns the category of the first link item whose "pageID" equals the child's ID, ignoring
     * case, or null if none matches. It also reloads pageLayout from the page style on each call.
     */
    protected String findChildLinkName (AssessmentPage childPage) {
        String linkTitle = null;
        CourseTopic[] itemList = getPageData().getItems();
		
		pageLayout = getPageData().getProperties().getStyleString("layout");
		
        for (int i=0; i<itemList.length; i++) {
            if (itemList[i].getItemType().equals("childpage_link_item")) {
                String pageID = itemList[i].getProperties().getString("pageID");
                if (pageID != null && pageID.equalsIgnoreCase(childPage.getID())) {
                    linkTitle = itemList[i].getCategory();
                    break;
                }
            }

        }
        return linkTitle;
    }

    /**
     * Returns the first button whose first behavior target equals the child's link name. A null
     * link name matches a null target through the == test.
     */
    protected PageItemAwt getItemForPage (AssessmentPage childPage) {
        PageItemAwt pageItem = null;
        String linkId = findChildLinkName(childPage);
        if (pageItems2 != null) {
				for (int i=0; i<pageItems2.length; i++) {
			        CourseMetadata[] mdata = pageItems2[i].getBehaviors();
			        if (mdata[0] != null) {
			            // The behavior value is compared with the link item's name by string contents.
			            if (mdata[0].getTarget() == linkId || (linkId != null && linkId.equals(mdata[0].getTarget()))) {
			                pageItem = pageItems2[i];
			                break;
			            }
			        }
				}
        }
        return pageItem;
    }

    /**
     * Depth-first search for a tree of type "button_container". The first match found among the
     * children is kept.
     */
    private CourseTree findButtonContainer(CourseTree children) {
        CourseTree buttonList = null;
        if (children.getCategory() != null && children.getCategory().equals("button_container")) {
            buttonList = children;
            return buttonList;
        }
        // A tree with no children ends that branch with null, so the search goes on in the next
        // sibling.
        CourseTree[] viewList = children.getChildren();
        if (viewList != null) {
            for (int j=0; j<viewList.length; j++) {
                buttonList = findButtonContainer(viewList[j]);
                if (buttonList != null) {
                    break;
                }
            }
            return buttonList;
        } else {
            return buttonList;
        }
    }

    /**
     * Appends a space and the item's ID number to each button's text, then validates the button so
     * its layout follows the new text. For example, "Case" with ID "2" becomes "Case 2"; a null ID
     * leaves only a trailing space. Every button must be a zb and a ButtonItem.
     */
    private void updateItemLabels() {
		int imageNumber = 1;

        if (pageItems2 != null) {
            for (int i=0; i<pageItems2.length; i++) {
                zb currItem = (zb) pageItems2[i];
                String keyName = currItem.getIDNum() == null ? "" : currItem.getIDNum();
                currItem.setTextWithFlag(currItem.getText() + " " + keyName, true);
                imageNumber++;

                ((ButtonItem)currItem).validate();
            }
			return;
        } else {
			return;
		}
    }

    
    /**
     * Keeps, in order, the items of the tree whose category is "questionCaseStudy" or
     * "questionSet".
     */
    private Vector getQuestionItems (CourseTree list) {
        CourseTopic[] items = list.getItems();
        Vector questionItemVec = new Vector();

        for (int k=0; k<items.length; k++) {
            if (items[k].getCategory() != null &&
                    (items[k].getCategory().equals("questionCaseStudy") || items[k].getCategory().equals("questionSet"))) {
                questionItemVec.addElement(items[k]);
            }
        }

        return questionItemVec;
    }

    /**
     * Searches the module's top-level containers in order and returns the first button_container
     * found, or null.
     */
    private CourseTree findContainerWithButtons(CourseModule mod) {
        CourseTree buttonList = null;
        CourseTree[] childElementList = mod.getContainers();
        for (int i=0; i<childElementList.length; i++) {
            buttonList = findButtonContainer(childElementList[i]);
            if (buttonList != null) {
                break;
            }
        }
        return buttonList;
    }



    /**
     * Works on the module data before the superclass builds the page. For example, with three
     * child pages whose link items sit at indexes 2, 4 and 6, the single question item gets link
     * 2, and two clones get links 4 and 6. Each category becomes the question category plus "_"
     * plus a suffix from its link name. The clones are appended to the button container.
     */
    private void splitQuestionItems(CourseModule mod){
        
        CourseModule currPageData = mod;
        if (currPageData.getChildPages() == null) {
            return;
        }
        CourseTopic[] initialItems = currPageData.getItems();
        int childPageCount = currPageData.getChildPages().length;
        int[] iLinks = findChildLinkIndexes(initialItems, childPageCount);
        
        CourseTree buttonList = findContainerWithButtons(currPageData);
        Vector priorQuestions = getQuestionItems(buttonList);
        
        // Splitting needs exactly one question item; with none or with several the module is left
        // unchanged.
        if (priorQuestions.size() > 1 || priorQuestions.size() == 0) {
            return;
        }

        CourseTopic initialItem = (CourseTopic) priorQuestions.elementAt(0);

        Vector newItems = new Vector();

        // Cloning starts at k = 1 because the original item serves the first link.
        for (int k=1; k<childPageCount; k++) {
        	CourseTopic newItem2 = (CourseTopic)(initialItem.clone());
        	loadChildPage(newItem2, iLinks[k], initialItems);	
        	newItem2.setCategory(initialItem.getCategory()+"_"+this.getIdSuffix(initialItems[iLinks[k]].getCategory()));
        	newItems.addElement(newItem2);
        }
        loadChildPage (initialItem, iLinks[0], initialItems);
        // With a single child page only a trailing underscore is appended, since there is no link
        // suffix to add.
        if (childPageCount > 1) {
        	initialItem.setCategory(initialItem.getCategory()+"_"+this.getIdSuffix(initialItems[iLinks[0]].getCategory()));
        } else {
        	initialItem.setCategory(initialItem.getCategory()+"_"+"");
        }

        // A new array is built so the existing items keep their positions and the clones follow
        // them.
        CourseTopic[] initialList = buttonList.getItems();
        CourseTopic[] fullList = new CourseTopic[initialList.length + newItems.size()];
        System.arraycopy(initialList,0,fullList,0,initialList.length);
        for (int k=0; k<newItems.size(); k++) {
            fullList[initialList.length+k] = (CourseTopic)newItems.elementAt(k);
        }
        buttonList.setItems(fullList);
        
    }
    
    //release resources used by page template
    public void freePageResources() {
        
        super.freePageResources();
        
        // Each entry is cleared before the array itself; the parent page and return button are
        // dropped too.
        if (pageItems2 != null) {
            for (int i=0; i<pageItems2.length; i++) {
                pageItems2[i] = null;
            }
        }
        pageItems2 = null;
        parentPage = null;
        retQuestionButton = null;
        
        

    }


    /**
     * Averages the children's current scores; for example, 1.0 and 0.5 give 0.75. Every child must
     * be an AssessmentPage, and with no children the double division gives NaN.
     */
    protected double calculateScorePercent() {
        int childCount = childPages.size();
        double pointValue = 0;

        for (int i = 0; i < childCount; i++) {
            AssessmentPage children = (AssessmentPage)childPages.elementAt(i);
            pointValue += children.getCurrentScore();
        }
        pointValue = pointValue/childCount;
        return pointValue;
    }

    /**
     * In page state 0 or 3, visitState becomes 2 if any child was attempted and 1 otherwise. The
     * superclass records progress only when visitState is 1. attemptCount grows on every call.
     * Because hasUsedAllAttempts returns true here, setEnabled ends true unless a subclass
     * overrides that method.
     */
    public void recordItemProgress() {

        if (pageState == 0 || pageState == 3) {
            if (isAttempted()) {
                visitState = 2;
            } else {
                visitState = 1;
            }
        }

        if (visitState == 1) {
            super.recordItemProgress();
        }

        boolean setEnabled = false;
        attemptCount++;
        if (answeredCorrectly || hasUsedAllAttempts()) {
            setEnabled = true;
        }
        updateToolbarFeedback();
        setAnswersEnabled(setEnabled);
        setNavButtons();
    }

    public void setAnswersEnabled(boolean setEnabled) {
        ;
    }

    public boolean hasUsedAllAttempts() {
        return true;
    }


    /**
     * itemsVisible is updated only when there is at least one button.
     */
    protected void setItemsVisible(boolean value) {
        if (pageItems2 != null && pageItems2.length > 0) {
            for (int i=0; i<pageItems2.length; i++) {
                pageItems2[i].setVisible(value);
            }
        		
            itemsVisible = value;
			return;
        } 
		return;
        
    }

    /**
     * Needs retQuestionButton to exist, so it holds only between init and freePageResources.
     */
    public boolean showRetToQuestionBtn() {
        return (retQuestionButton.isVisible());
    }

    public void setRetButtonVisible(boolean flag) {
        if (retQuestionButton != null) {
            retQuestionButton.setVisible(flag);
        }
    }

    /**
     * In review it switches back to the parent page set by reviewPage and returns false; otherwise
     * it returns true.
     */
    public boolean next() {
        if (reviewMode && getNavigationMgr() != null) {
            getNavigationMgr().changeToPage(parentPage);
            return false;
        }
        return true;
    }

    /**
     * Runs only outside review and in page states 0 or 3. Answer later is withdrawn once full
     * points are reached; answer later and status are disabled while audio duration is in progress.
     */
    protected void updateToolbarFeedback() {
        if (reviewMode || !(pageState == 3 || pageState == 0)) {
            return;
        }

        // The toolbar is the extension helper's current item; when that is null nothing changes.
        AssessmentToolbar toolbar = (AssessmentToolbar)((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().getCurrentItem();
        if (toolbar != null) {
            toolbar.setVisible(true);
            toolbar.setLocked(true);
            toolbar.setDisplayed(true);
        	// The toolbar waits while the page lacks full points.
        	if(hasFullPoints()) {
        		toolbar.setWaiting(false);
        	} else {
        		toolbar.setWaiting(true);
        	}
        	if (isAudioDurationInProgress()) {
        		toolbar.setAnswerLaterEnabled(false);
        		toolbar.setStatusTestEnabled(false);
        	} else {
        		toolbar.setAnswerLaterEnabled(true);
        		toolbar.setStatusTestEnabled(true);
        	}
        }
    }

    /**
     * Both toolbar flags are true only outside review, in page state 2, with a writable session in
     * study feedback mode.
     */
    public void setNavButtons() {
        if (!reviewMode && pageState == 2 && !getNavigationMgr().getSessionManager().isReadOnly()
                && getNavigationMgr().getSessionManager().getFeedbackMode() == com.zenvinor.cca.io.course.TestSession.STUDY_MODE) {
            getNavigationMgr().setToolbarState(true, true);
        } else {
            getNavigationMgr().setToolbarState(false, false);
        }

        // In state 2 the mode depends only on review. Otherwise, outside review, full points
        // choose SHOW and allowsContinue chooses ENABLED. For example, state 0 without full points
        // and with skipping allowed gives STATE_HIDE_ENABLED.
        if (pageState == 2) {
            if (reviewMode) {
                getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
            } else {
                getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
            }
        } else if (!reviewMode) {
            if (!hasFullPoints()) {
                if (!allowsContinue())
                    getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
                else {
                    getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
                }
            } else {
                if (!allowsContinue())
                    getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
                else {
                    getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
                }
            }
        } else {
                getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
        }
        
    	/* With audio navigation enabled, keep the next button disabled
    	 * while audio is still in progress. */
        if (CourseSettings.getInstance().isAudioNavigationEnabled()
        		&& (isAudioDurationInProgress() || !isAudioFinished())) {
        	getNavigationMgr().setIndexVisible(false);
         }
        
    }

    public boolean showQuestionButtons() {
        return true;
    }

    public boolean playDefaultAudioOnReturn() {
    	return false;
    }

    /**
     * Audio replays during review, return mode or backtracking.
     */
    public boolean isAudioReplayMode() {
        return (reviewMode || returnMode || getNavigationMgr().isBackTracking());
    }

    /**
     * Audio mode and page enabling share the pageEnabled flag.
     */
    public void setAudioMode(boolean enableItems) {
        pageEnabled = enableItems;
    }

    public boolean isAudioMode() {
        return pageEnabled;
    }

    /**
     * The page is enabled before the superclass shows the clicked item.
     */
    protected void showClickOnItem(String resourceID, PageItemAwt item, boolean force) {
        pageEnabled = true;
        super.showClickOnItem(resourceID, item, force);
    }

    /**
     * The toolbar mode changes only when continuing is allowed; otherwise it stays as
     * setNavButtonOverride left it.
     */
    protected void restoreNavState() {
        setNavButtonOverride();
        if (allowsContinue()) {
            if (hasFullPoints()) {
                getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
            } else {
                getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
            }
        }

    }

    /**
     * Any exception, including a failed cast to AudioItem2, is printed and ignored.
     */
    protected void playReturnAudio() {
        try {     	
            NavigationAudioController.getInstance().setAudioItem((AudioItem2) ((PageAwt) this).audioItem);
        } catch (Exception e) {
            System.out.println("get audioObject audio clip fail");
        }
    }

    public void returnToPage() {

        // A navigation return to this page and backtracking are tracked separately; return enables
        // the page, and backtracking keeps the return button and button visibility as they are.
        boolean navReturnMode = getNavigationMgr().isReturningToPage();
        boolean reviewModeOn = getNavigationMgr().isBackTracking();
		if (navReturnMode) {
			// Once every point has been attempted, a refresh is flagged.
			if (getAttemptPoints() == getPointValue()) {
				refreshPending = true;
			}

	        if ( ((PageAwt) this).autoPlayGlobal && CourseSettings.getInstance().isCcaAutoAdvance()) {
	            NavigationAudioController.getInstance().addObserver(this);
	        }

			pageEnabled = true;
        } else {
        	pageEnabled = false;
		}

        hideAllClickonShow(null);
        resetListItems();

        if (!reviewModeOn) {
            setRetButtonVisible(false);
            setItemsVisible(showQuestionButtons());
        }

        // Return audio is set before the superclass call, and the modes are set after it, so the
        // superclass still sees the modes as they were before the return.
        playReturnAudio();
        super.returnToPage();
		if (navReturnMode) {
				reviewMode = false;
				if (showQuestionButtons()) {
					returnMode = true;
				} else {
					returnMode = false;
				}
		}

        setNavButtons();
        setToolbarButtons();

		// On return, toolbar mode is restored and button enabling is recomputed through
		// onPageLoad.
		if (navReturnMode) {
	        restoreNavState();

	        onPageLoad();

		}


        if(isAudioMode() && ((PageAwt) this).audioItem != null){
        	((PageAwt) this).audioItem.highlight();
        }


		if (reviewModeOn && !allowsReturn() && !showQuestionButtons()) {
			setReturnMode(false);
		}

		// The index shows when audio is finished, or when backtracking with no duration in
		// progress; otherwise it stays hidden.
		if (CourseSettings.getInstance().isAudioNavigationEnabled()) {
			if (isAudioFinished()) {
				getNavigationMgr().setIndexVisible(true);
			} else if(reviewModeOn && !isAudioDurationInProgress()) {
				getNavigationMgr().setIndexVisible(true);
			} else {
				getNavigationMgr().setIndexVisible(false);
			}
		}

    }

    /**
     * Skipped in page state 2 or before children and buttons exist. A child's button is disabled
     * only when some points are still unattempted and that child's visitState is 1. For example,
     * with 2 of 3 points attempted, a child in state 1 has its button disabled.
     */
    public void onPageLoad () {
        if (pageState == 2 || childPages == null || pageItems2 == null) {
            return;
        }
        boolean loadQuestionAutomatically = false;
        if (getAttemptPoints() == getPointValue()) {
            loadQuestionAutomatically = true;
        }
        
            for (int i=0; i<childPages.size(); i++){
                if (childPages.elementAt(i) instanceof AssessmentPage) {
                    AssessmentPage currPage = (AssessmentPage)childPages.elementAt(i);
                    Component pItem = getItemForPage(currPage);
                    if (pItem != null) {
                        if (loadQuestionAutomatically == false && currPage.getVisitState() == 1) {
                            pItem.setEnabled(false);
                        } else {
                            pItem.setEnabled(true);
                        }
                    }

                }
            }
    }

    /**
     * Button states are recomputed after the superclass update, and a refresh is flagged once
     * every point is attempted.
     */
    public void updateItemStates() {
		super.updateItemStates();
		onPageLoad();
        
        if (getAttemptPoints() == getPointValue()) {
             refreshPending = true;
        }

    }


    /**
     * Records the parent page that next() returns to, and swaps question buttons for the return
     * button before the superclass review runs.
     */
    public void reviewPage(PageAwt pageObject) {

        pageEnabled = false;
        returnMode = false;
        hideAllClickonShow(null);
        resetListItems();

        setRetButtonVisible(true);
        setItemsVisible(false);
        reviewMode = true;
        parentPage = pageObject;

        super.reviewPage(pageObject);
    }

    public void finishPage() {
        pageEnabled = true;
        super.finishPage();
    }

    public boolean isSinglePage() {
		return false;
	}

    public boolean hasChildPages() {
		return true;
	}

    /**
     * This and the other point methods below sum over AssessmentPage children only, skipping other
     * child types; null childPages gives 0.
     */
    public int getCorrectPoints() {
        int points = 0;
        int pageCount = 0;
        if (childPages != null) {
            pageCount = childPages.size();
        } else {
			return points;
		}
        for (int i=0; i<pageCount; i++) {
            if (childPages.elementAt(i) instanceof AssessmentPage) {
                points += ((AssessmentPage)childPages.elementAt(i)).getCorrectPoints();
            }
        }
        return points;
    }

    public int getEarnedPoints() {
        int points = 0;
        int pageCount = 0;
        if (childPages != null) {
            pageCount = childPages.size();
        } else {
			return points;
		}
        for (int i=0; i<pageCount; i++) {
            if (childPages.elementAt(i) instanceof AssessmentPage) {
                points += ((AssessmentPage)childPages.elementAt(i)).getEarnedPoints();
            }
        }
        return points;
    }

    public int getAttemptPoints() {
        int points = 0;
        int pageCount = 0;
        if (childPages != null) {
            pageCount = childPages.size();
        } else {
			return points;
		}
        for (int i=0; i<pageCount; i++) {
            if (childPages.elementAt(i) instanceof AssessmentPage) {
                points += ((AssessmentPage)childPages.elementAt(i)).getAttemptPoints();
            }
        }
        return points;
    }

    /**
     * Does nothing once full points are reached. After each reset, a child in visit state 1 moves
     * to 2.
     */
    public void resetForRetry() {
        if (childPages != null && !hasFullPoints()) {
            for (int i=0; i<childPages.size(); i++) {
                if (childPages.elementAt(i) instanceof AssessmentPage) {
                    AssessmentPage nextPage = (AssessmentPage)childPages.elementAt(i);
                    nextPage.resetForRetry();
                    if (nextPage.getVisitState() == 1) {
                        nextPage.setVisitState(2);
                    }
                }
            }
        }
    }

    public int getRetryPoints() {
        int points = 0;
        int pageCount = 0;
        if (childPages != null) {
            pageCount = childPages.size();
        } else {
			return points;
		}
        for (int i=0; i<pageCount; i++) {
            if (childPages.elementAt(i) instanceof AssessmentPage) {
                points += ((AssessmentPage)childPages.elementAt(i)).getRetryPoints();
            }
        }
        return points;
    }

    /**
     * Recomputed on every call: the field is zeroed and initState runs before summing the
     * children.
     */
    public int getPointValue() {
        pointValue = 0;
        initState();
        if (childPages != null) {
            for (int i=0; i<childPages.size(); i++) {
                if (childPages.elementAt(i) instanceof AssessmentPage) {
                    pointValue += ((AssessmentPage)childPages.elementAt(i)).getPointValue();
                }
            }
        }
        return pointValue;
    }

    /**
     * True as soon as one AssessmentPage child reports an attempt.
     */
    public boolean isAttempted() {
        if (childPages != null) {
            boolean attempted = false;
            for (int i=0; i<childPages.size(); i++) {
                if (childPages.elementAt(i) instanceof AssessmentPage &&
                        ((AssessmentPage)childPages.elementAt(i)).isAttempted()) {
                    attempted = true;
                    break;
                }
            }
            return attempted;

        }
        else {
			return false;
		}
    }

    /**
     * Every child is cast to AssessmentPage; only those without full points are deferred.
     */
    public void answerLater() {
        if (childPages != null) {
            for (int i=0; i<childPages.size(); i++) {
                AssessmentPage currPage = (AssessmentPage)childPages.elementAt(i);
                if (!currPage.hasFullPoints()) {
                    currPage.answerLater();
                }
            }
        }
    }

    /**
     * In page state 2 the page counts as visited only when no question button is enabled.
     * Otherwise every AssessmentPage child must report visited.
     */
    public boolean hasVisited() {
        boolean viewed = true;
        if (pageState == 2) {
            if (pageItems2 != null) {
                for (int i=0; i<pageItems2.length; i++) {
                    if (pageItems2[i].isEnabled()) {
                        viewed = false;
                        break;
                    }
                }

            } else {
                viewed = true;
            }
        } else if (childPages != null) {
                for (int i=0; i<childPages.size(); i++) {
                    if (childPages.elementAt(i) instanceof AssessmentPage &&
                        !((AssessmentPage)childPages.elementAt(i)).hasVisited()) {
                        viewed = false;
                        break;
                    }
                }
        } else {
            viewed = true;
        }
            return viewed;

    }

    /**
     * Each button gets a DisableItemListener bound to this page and its own button.
     */
    private void addItemListeners(){
        if(pageItems2 != null){
            for(int i=0; i<pageItems2.length; i++){
                DisableItemListener l = new DisableItemListener(this, pageItems2[i]);
                pageItems2[i].addActionListenerWithLock(l);
            }
        }
    }

    /**
     * Falling back to "questionSet" also marks the page as skipped.
     */
    private void loadQuestionItems(){
        pageItems2 = getPageItemsByCategory("questionCaseStudy");
        if (pageItems2 == null || pageItems2.length == 0) {
            skipped = true;
            pageItems2 = getPageItemsByCategory("questionSet");
        }
	}

    /**
     * Splitting runs before the superclass init, so the module data already holds the cloned
     * question items when the superclass receives it. Labels, the return button and listeners need
     * the buttons, so they follow loadQuestionItems.
     */
    public void init(CourseModule moduleData) {
         splitQuestionItems(moduleData);
         super.init(moduleData);
         loadQuestionItems();
         updateItemLabels();
         retQuestionButton = getButton("retQuestion", new ReviewModeResetTask(this));
         addItemListeners();
    }

}
