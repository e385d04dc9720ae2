/*
 * Fills a transition page from the current course page each time releasePageState runs: a score
 * line, up to four objectives, learning-point items, the topic type, the duration and the title.
 * init must run first. It collects the objective and learning-point items by category, keyed by
 * numeric strings, and finds the scroll container around the learning-point list. When a page has
 * more slides than built items, the list container is rebuilt with one item per slide. Toolbar and
 * navigation state depend on whether the player is in a pre-test or post-test.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.ScrollPane;
import com.zenvinor.cca.awt.container.ScrollableContainerAwt;
import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.awt.item.LearningPointsItem;
import com.zenvinor.cca.awt.item.ListItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseSlide;
import com.zenvinor.cca.io.courseinterface.CourseLesson;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.io.coursestats.ScoreRoundingMgr;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.StringUtil;

import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Page shown between topics, listing the topic's score, objectives and learning points.
 */
public class TopicTransitionPage extends PageAwt implements PlayerConstants, PageLifecycle {
    /**
     * Set in init from the ScrollPane above the first learning-point item's container; until then
     * initScroll does nothing.
     */
    ScrollableContainerAwt scrollContainer = null;
    
    /**
     * Number of learning points that have text.
     */
    int learningPointCount;
    /**
     * Count of items actually stored in lpItems by initLpItems; it bounds the hide loop and the
     * fill loop in updateLearningPoints.
     */
    int lpItemCount;
    
    LearningPointsItem[] lpItems;
    
    /**
     * Whether any objectives are shown.
     */
    boolean objectivesVisible = true;
    /**
     * Four slots filled by initObjectiveItems from objectives_list items keyed 0 to 3.
     */
    ListItemAwt[] objectiveItems;
    
    /**
     * Hides all items, then walks slides and items from their ends backward, so the last slide
     * lands in the last item. Example: 3 slides and 5 items fill items 4, 3 and 2 from slides 2, 1
     * and 0, and items 0 and 1 stay hidden. A null title, or the title "null", clears the text and
     * is not counted. A slide with no pages stays hidden. Otherwise its first page's locator
     * becomes the item's location id.
     */
    private final void updateLearningPoints(CoursePage cInfo) {
        for (int l = 0; l < lpItemCount; l++) {
            lpItems[l].setVisible(false);
        }
        CourseSlide[] learningPts = cInfo.getSlides();

        // If we have more learning points than we have currently built 
        // items then rebuild our items based on number of LPs we need to display. 
        if (learningPts != null && learningPts.length > lpItemCount) {
        	// The list only grows; when there are fewer slides than items, the surplus items stay
        	// hidden from the loop above.
        	rebuildLpList(learningPts);
		}
        
        learningPointCount = 0;
        if (learningPts != null && learningPts.length > 0) {
        	int lpIndex =  lpItemCount - 1;
        	int topicLpIndex = learningPts.length - 1;
        	
        	while (lpIndex >= 0 && topicLpIndex >= 0) {
        		if (learningPts[topicLpIndex].getTitle() != null
                        && !(learningPts[topicLpIndex].getTitle().equals("null"))) {

		            lpItems[lpIndex].setTextWithFlag(learningPts[topicLpIndex].getTitle(), true);
                    lpItems[lpIndex].setVideo(learningPts[topicLpIndex].isVideo());

	                lpItems[lpIndex].setHighlighted(true);
                   	// when the learning point scripting variables are supported, toggle interactivity by display mode
                    if (com.zenvinor.cca.player.CcaPlayerContext.getCourseInfo().isDialogueCourse() && com.zenvinor.cca.player.CcaPlayerContext.isEnabled()) {
                        // In a dialogue course with the player context enabled, a status other
                        // than 4 turns interactivity off; status 4 turns it on only when the item
                        // is not interactive already.
                        if (cInfo.getStatus() != 4) {
                        	lpItems[lpIndex].setInteractive2(false);
                        }
                        // only toggle back to true when it is not already interactive
                        else if (!lpItems[lpIndex].isInteractive()) {
                        	lpItems[lpIndex].setInteractive2(true);
                        }
                    }
                    
                    learningPointCount++;

        		} else {
        			lpItems[lpIndex].setTextWithFlag("", true);	
        		}
	
				lpItems[lpIndex].setPlayer(getNavigationMgr());
				lpItems[lpIndex].resetState();
						
				if ((learningPts[topicLpIndex].getPages() == null)
				        || (learningPts[topicLpIndex].getPages().length == 0)) {

					lpItems[lpIndex].setVisible(false);
				}
                else {
                	// A slide that has pages but no usable title still gets a location id, yet
                	// stays hidden.
                	if ((learningPts[topicLpIndex].getTitle() != null)
                        && !(learningPts[topicLpIndex].getTitle().equals("null"))) {

                        lpItems[lpIndex].setVisible(true);
                	}
                    // Use first locationId for Learning Point
                    lpItems[lpIndex].setLocationId(learningPts[topicLpIndex].getPages()[0].getLocator());
				}     
				lpIndex--;
				topicLpIndex--;
        	}
        }
    }
    
    /**
     * Replaces the children of the first item's container with numLps new indexed lp_list items,
     * reinitialises that container, re-registers its children and recollects lpItems. Without a
     * parent container nothing changes, and lpItemCount stays below the slide count.
     */
    private void rebuildLpList(CourseSlide[] learningPts) {
    	int numLps = learningPts.length;
    	ContainerAwt parentLpListContainer = lpItems[0].getParentContainer();
    	if (parentLpListContainer != null) {
	    	CourseTree parentLpListContainerData = parentLpListContainer.getContainerData();
	    	parentLpListContainer.freePageResources();
	    	Vector newItemsVector = new Vector(numLps);
	    	// Create a list of lp items the size of our number of lps to display
	    	CourseUtils.addIndexedItems("topicLPListItem", "text_item", "lp_list", "LP", "itemstyle_topictrans_lp_listitem", numLps, newItemsVector);
	    	CourseTopic[] newItems = new CourseTopic[numLps];
	    	newItemsVector.copyInto(newItems);
	    	parentLpListContainerData.setItems(newItems);
	    	parentLpListContainer.init(parentLpListContainerData);
	    	if(parentLpListContainer.isScrollable())
	    	{
	    		parentLpListContainer.setAttrHeight(0);
	    	}
	    	registerTargetItems(parentLpListContainer.getChildComponents());
	    	initLpItems();
    	}
    }
    
    /**
     * Examines only the first four objectives and keeps terminal ones plus enabling ones that are
     * tested and whose text is not the empty string; type matching ignores case.
     */
    private Vector getTerminalObjectives(CoursePage cInfo) {
        CourseLesson[] objectiveList = cInfo.getObjectives();
        Vector objData = new Vector();
        
        if (objectiveList != null) {
            for (int x = 0; x < objectiveList.length && x < 4; x++) {
            	// should show terminal and enabling objectives
                if (objectiveList[x].getObjectiveType().equalsIgnoreCase("terminal") || (objectiveList[x].getObjectiveType().equalsIgnoreCase("enabling") && objectiveList[x].isTested() && !"".equals(objectiveList[x].getText())))	
                	objData.addElement(objectiveList[x]);
            }
        }
        return objData;
    }

    /**
     * Fills the objective items with the terminal and enabling objectives, last ones first.
     * If there is no objective text, the text is set to an empty string.
     * @param cInfo Course info to retrieve objectives from. 
     */
    private void populateObjectives(CoursePage cInfo, TextItem2 overviewText)
    {
    	// All four slots are hidden first, so objectives from a previous call do not stay visible
    	// when fewer are shown.
    	for (int s = 0; s < 4; s++) {
            objectiveItems[s].setVisible(false);
    	}
    	Vector objectives = getTerminalObjectives(cInfo);
    	objectivesVisible = false;
     	if (objectives != null && objectives.size() > 0) {
     		String objectiveText = "";
     		CcaPlayerContext ccaContext = (CcaPlayerContext)PlayerContext.getInstance();
			if(objectives.size() > 1){
				objectiveText = ccaContext.getResource("M_TopicTransitObjectives1plural");
			}else{
				objectiveText = ccaContext.getResource("M_TopicTransitObjectives1singular");
			}
			overviewText.setText(objectiveText);
     		// Writes from slot 3 downward, taking objectives last to first, so two objectives fill
     		// slots 2 and 3. A null text becomes an empty string, but its slot is still shown.
     		int obIndex = objectives.size() - 1;
        	int topicObjectiveIndex = 3;
     		while(topicObjectiveIndex >= 0 && obIndex >= 0){
     			CourseLesson obj = (CourseLesson)objectives.elementAt(obIndex); 
                if(obj.getText() == null){
                	objectiveItems[topicObjectiveIndex].setTextWithFlag("", true);  
                }else{
                	objectiveItems[topicObjectiveIndex].setTextWithFlag(obj.getText(), true);
                }
                objectiveItems[topicObjectiveIndex].setVisible(true);
                obIndex--;
        		topicObjectiveIndex--;
     		}
    		objectivesVisible = true;
    	}
     }
    private void setTransitionTitle(CoursePage cInfo)
    {
    	String title = cInfo.getTitle();
    	// Without a child container of category transition_text_container, the title is left
    	// unset.
    	ContainerAwt titleContainer = CourseUtils.findContainerByCategory(childComponents, "transition_text_container");
    	if(titleContainer != null)
    		titleContainer.setTitle(title);
    	
    }
    private void setDurationText(CoursePage cInfo, TextItem2 durationItem){
    	if (cInfo != null && cInfo.getApproxDuration() != null) {
            String duration = cInfo.getApproxDuration();
            // Each |1 in the resource is first replaced by " |p |1" and then by the duration. A
            // duration equal to "0", or a missing page or duration, blanks the item.
            StringBuffer durationText = new StringBuffer().append("|b ");
            String durationLine = StringUtil.replace(StringUtil.replace(durationText.append(PlayerContext.getInstance().getResource("M_TopicTransitTopicDuration")).toString(), "|1"," |p |1"), "|1", duration);
            if(durationLine != null && !(cInfo.getApproxDuration().equalsIgnoreCase("0"))){
                 durationItem.setText(durationLine);
                }else{
                	durationItem.setText("");
            }
        }else {
        	//set default values
        	durationItem.setText("");
        }
    }	
    
    private void setTopicTypeText(CoursePage cInfo, TextItem2 textItem){
    	StringBuffer typeText = new StringBuffer();
    	typeText.append(PlayerContext.getInstance().getResource("M_TopicTransitTopicType")).append(" ")
    	.append(PlayerContext.getInstance().getResource("M_8x6MainTextMacroBold")).append("  ")
    	.append(((CcaPlayerContext) PlayerContext.getInstance()).getTopicTypeLabel(cInfo.getTopicType()));
    	textItem.setText(typeText.toString());
    }
    
    /**
     * With no assessment the item gets an empty string. With an assessment, a negative second
     * score shows the not-taken resource, while zero or more is rounded at precision 5 and shown
     * with the percent suffix after the taken resource. A null page leaves the item untouched.
     */
    private void setScoreText(CoursePage inf, TextItem2 scoreTopTextTest) {
    	if (inf != null) {
        	// default not used mode
            String scoreDisplay = "";
        	boolean bUsed = false;
        	double dRawScore = inf.getSecondScore();
       		if (dRawScore >= 0 &&  inf.hasAssessment())
        	{
        		bUsed = true;
        		String roundedScore= ScoreRoundingMgr.roundAndFormatScore(dRawScore, 5); // round score to the scorePrecision
				scoreDisplay = new String( new StringBuffer().append(roundedScore).append(CourseUtils.getPercentSuffix()).toString());
        	}
            String scoreDisplayAll = "";
            if ( inf.hasAssessment()) {
	        	if (!bUsed) {
                    // Test not taken
	        		scoreDisplayAll = PlayerContext.getInstance().getResource("M_TopicTransitTestNotTaken");
	        	} else {
					// Test taken, graded
		        	scoreDisplayAll =  new StringBuffer().append(PlayerContext.getInstance().getResource("M_TopicTransitTestTaken")).append(" ").append(scoreDisplay).toString();
	        	}
        	}
           scoreTopTextTest.setText(scoreDisplayAll);
        }
    }
    
    public void scrollTo(int increment, int direction)
    {
    	scrollContainer.scroll(increment, direction);
    }
    
    /**
     * Rebuilds every section from the navigation manager's current interface. objectivesVisible
     * and learningPointCount are read right after the calls that set them. initScroll and validate
     * run last, after all text and visibility changes.
     */
    public void releasePageState() {
        CoursePage mainCourseInfo = getNavigationMgr().getCourseState().getCurrentInterface();
        // set score label
        setScoreText(mainCourseInfo,(TextItem2)getPageItemById("topic_score_id"));
        
        //Set objectives, if any 
        TextItem2 obLabelCaption = (TextItem2)getPageItemById("obj_label_id");
    	populateObjectives(mainCourseInfo, obLabelCaption);
    	if (objectivesVisible) {
        	obLabelCaption.setVisible(true);
        	getPageItemById("obj_subtext_id").setVisible(true);
        }
        else {
        	obLabelCaption.setVisible(false);
        	getPageItemById("obj_subtext_id").setVisible(false);
        }
    	// Set up learning points
            updateLearningPoints(mainCourseInfo);
            if (learningPointCount == 0) {
            	getPageItemById("lpsLabel").setVisible(false);
            }
            else {
            	getPageItemById("lpsLabel").setVisible(true);
            }           
        // set the topic type      
        setTopicTypeText(mainCourseInfo,(TextItem2)getPageItemById("topic_type_id"));
        // set topic duration
        setDurationText(mainCourseInfo,(TextItem2)getPageItemById("topic_duration_id"));

        //set title
        setTransitionTitle(mainCourseInfo);
        
        initScroll();
        validate();
		// The last slot copies its item text into its accessible text; because slides fill from
		// the end, this slot holds the last slide.
		if(lpItems != null && lpItems.length > 0){
			// insert accessible text for the last learning point.
			int lastLearningPointToDisplay =  lpItems.length -1;
			lpItems[lastLearningPointToDisplay].setAccessibleText(lpItems[lastLearningPointToDisplay].getItemText());
		}
    }
    
    /**
     * Always true here; setToolbarButtons checks it before adjusting the topic_trans_sb button.
     */
    public boolean isTopicTranstionPage(){
    	return true;
    }

    public String getPageTitle() {
        return getNavigationMgr().getPath();
    }

    public boolean next(){
    	return true;    	
    }
    
	/**
	 * During a pre-test or post-test the toolbar mode is STATE_SHOW_DISABLED with state (false,
	 * false); otherwise it is STATE_SHOW_ENABLED with state (true, true).
	 */
	public void setNavButtons()
    {
    	if (getNavigationMgr().isInPreTest() || getNavigationMgr().isInPostTest()) {
        	getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
        	getNavigationMgr().setToolbarState(false, false);	
    	} else {
    		getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);    		
    		getNavigationMgr().setToolbarState(true, true);	
    	}
    }
	
    /**
     * Shows the toolbar and updates the topic transition button and the main menu state.
     */
    public void setToolbarButtons() {
    	// The base setup runs first. This override then shows the toolbar and makes topic_trans_sb
    	// active, enabled only outside a pre-test or post-test. A null toolbar skips all of this.
    	super.setToolbarButtons();
        
    	z toolbar = getNavigationMgr().getDisplay().getToolbar();

    	if (toolbar != null) {
    		 toolbar.setVisible(true);
    		 if(this.isTopicTranstionPage())
    		 {
    			// do item specific toolbar buttons
    			ButtonItem xMain = (ButtonItem)getPageItemById("topic_trans_sb");
    			if(xMain != null){
    				xMain.setActive(true);
    				xMain.setEnabled(!getNavigationMgr().isInPreTest() && !getNavigationMgr().isInPostTest());
    			}
    		 }
    		 // in a CCA topic SCO launch the main menu button is enabled
    		 if(CourseSettings.isCcaTopicScoLaunch()){
    			 toolbar.showHome(true);
    		 }
    	}
    }

	public void initScroll() {
		if(scrollContainer != null)
		{
			scrollContainer.initSize();
		}
	}

	/**
	 * Builds an array sized to the lp_list item count. Keys that are not numbers, are negative, or
	 * reach the count are skipped and leave null gaps. Example: keys 0, 1 and 5 give three slots,
	 * with items at 0 and 1, and lpItemCount 2.
	 */
	private void initLpItems() {
		Hashtable lpItemsList = this.getAllPageItemsByCategory("lp_list");
		Enumeration enumHashList = lpItemsList.keys();
		int currentItem = 0;
		lpItemCount = 0;

		// Keys are numeric strings. A key equal to or above size() is outside the array's bounds
		// and is skipped.
		lpItems = new LearningPointsItem[lpItemsList.size()];
		while (enumHashList.hasMoreElements()) {
			String elements = (String) enumHashList.nextElement();
			try {
				currentItem = Integer.parseInt(elements);
				if (0 > currentItem || currentItem >= lpItemsList.size()) {
					continue;
				} else {
					lpItems[currentItem] = (LearningPointsItem) lpItemsList
							.get(elements);
					lpItems[currentItem].applyStyle(true);
					lpItemCount++;
				}
			} catch (NumberFormatException e) {
				continue;
			}
		}
	}
	
	/**
	 * Uses the same numeric-key scheme as initLpItems, but into a fixed four-slot array.
	 */
	private void initObjectiveItems() {
		objectiveItems = new ListItemAwt[4];
		Hashtable objectiveList = this.getAllPageItemsByCategory("objectives_list");
		Enumeration enumHashList = objectiveList.keys();
		int currentItem = 0;
		
		while(enumHashList.hasMoreElements()){
			String elements = (String)enumHashList.nextElement();
			try{
				currentItem = Integer.parseInt(elements);
				// A key of 4 or more is past the end of the four-slot array and is skipped.
				if(0 > currentItem || currentItem >= 4){
					continue;
				}else{
					objectiveItems[currentItem] = (ListItemAwt)objectiveList.get(elements);
				}
			}catch(NumberFormatException e){
				continue;
			}
		}
	}
	
    public boolean isSpecialPage() {       
        return true;
    }
    
	/**
	 * Items must be collected before scrollContainer is taken from the first learning-point item's
	 * ScrollPane parent, so lpItems[0] must exist. Unless CCA_SET_10x7_MODE_DEFAULT is "true", the
	 * right inset becomes the LearningPointsInset resource and the other insets are kept.
	 */
	public void init(CourseModule module) {
		super.init(module);
		getPageAttributes().setAttribute("resizeable", "false");
		initObjectiveItems();
		initLpItems();
		scrollContainer = ((ScrollPane)this.lpItems[0].getParentContainer().getParent()).getScrollableContainerAwt();
		if(!CourseSettings.getInstance().getProperty("CCA_SET_10x7_MODE_DEFAULT", "false").equals("true")){
			int extraRightInset = PlayerContext.getInstance().getIntFromResource("LearningPointsInset");
			Insets containerInsets = scrollContainer.getInsets();
			scrollContainer.setInsets(containerInsets.top, containerInsets.left, containerInsets.bottom, extraRightInset);
		}
		initScroll();
	}
		
}
