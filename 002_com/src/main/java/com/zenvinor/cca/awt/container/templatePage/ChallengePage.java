/*
 * A drill-down challenge page that switches between an intro or summary view and a series of
 * solution items, paged with next and previous buttons. init gathers the "solution" items, finds
 * the containers, wires the buttons and behaviors, and registers the page as a PlayerContext
 * change listener. solutionIndex drives the view: -1 is the intro or summary view and 0 up to
 * solutionCount-1 selects a solution. Child question pages are built per unit and shown through
 * the navigation manager. returnToParent switches to summary mode, and a VIDEO_MODE change
 * rebuilds the child pages.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.ScrollableContainerAwt;
import com.zenvinor.cca.awt.container.TitledContainerAwt;
import com.zenvinor.cca.awt.event.CloseAction;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.HotspotItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.course.LessonEvent;
import com.zenvinor.cca.io.course.CourseUnit;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.ItemActivationListener;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ChallengePage extends DrillDownTemplatePage implements PropertyChangeListener {
    protected ScrollableContainerAwt scrollContainer;
    private PageItemAwt prevButton;
    private PageItemAwt nextButton;
    /**
     * Set in init to the number of "solution" group items; it also limits the next button and is
     * written into the solution title's second macro.
     */
    private int solutionCount;
    Vector solutionItems;
    /**
     * -1 while the intro or summary view is shown (showIntroView); otherwise the zero-based index
     * of the displayed solution item.
     */
    private int solutionIndex;

    /**
     * Set by showChildPage when it shows the first page: one less than the child pages in the
     * current group.
     */
    private int questionCount;
    private TitledContainerAwt solutionContainer;
    private ContainerAwt challengeContainer;
    private PageItemAwt learnMoreButton;
    private PageItemAwt introItem;
    private PageItemAwt summaryItem;
    /**
     * False after init and setupPage, true after returnToParent or setSummary(true); showIntroView
     * uses it to show the summary item and learn-more button instead of the intro item.
     */
    private boolean summaryMode2;

    /**
     * Lets other classes in this package step through solutions, since stepSolution is private.
     */
    static void moveSolution(ChallengePage page, boolean forward) {
        page.stepSolution(forward);
    }

    public void freePageResources() {
        super.freePageResources();
        // Unregisters so propertyChange is no longer called on a page whose items were released;
        // init registers the listener again.
        PlayerContext.getInstance().removeChangeListener(this);
        solutionItems = null;
        learnMoreButton = null;
        introItem = null;
        summaryItem = null;
        challengeContainer = null;
        solutionContainer = null;
        nextButton = null;
        prevButton = null;
    }

   /**
    * For each unit in the page data's child groups, builds a Vector of child pages keyed by unit
    * id. Entries that are null or have no id are skipped. Each kept page gets this page's course
    * and learning point ids, returns here and auto-plays then stops. childPagesLoaded becomes true
    * even when there are no units.
    */
   protected void loadChildPages() {
        Hashtable units = pageData.getChildPageGroups();
        if (units != null && units.size() > 0) {
            Enumeration e = units.elements();
            while (e.hasMoreElements()) {
                CourseUnit unit = (CourseUnit) e.nextElement();
                PageAwt childPage;
                Vector pvect = new Vector();
                CourseModule[] pages = unit.getPages();
                if (pages != null && pages.length > 0) {
                    CourseModule prevPage = null;
                    for (int i = 0; i < pages.length; i++) {
                        if (pages[i] != null && pages[i].getId() != null) {
                            pages[i].setCourseId(getPageData().getCourseId());
                            pages[i].setLearningPointId(getPageData().getLearningPointId());
                            // True only when the type name lacks "html", user video is enabled and
                            // the session is not ready; any type name containing "html" always
                            // gets the non-video variant.
                            boolean isVideo = pages[i].getTypeName().indexOf("html") == -1 && CourseSettings.isUserVideoEnabled() && !CourseSettings.getInstance().isSessionReady();
                            childPage = (PageAwt) ItemFactory.createPageItemVariant(pages[i],
                                                 isVideo);
                        }
                        else {
                            childPage = null;
                        }
                        if (childPage != null) {
                            pvect.addElement(childPage);
                            childPage.setReturnToPage(this);
                            childPage.setDoAutoPlayPageAndStop(true);
                        }
                    }
                }
                if (childPageGroups == null) {
                    childPageGroups = new Hashtable();
                }
                // A unit with no usable pages still gets an empty vector under its id.
                childPageGroups.put(unit.getId(), pvect);
            }
        }
        childPagesLoaded = true;
    }

    // This function turns on the challenge-intro.
    public void setupPage(boolean resumeMode) {
        summaryMode2 = false;
        pageEnabled = true;
        // Summary mode is reset and the page enabled before the inherited setup; showIntroView
        // then disables the page again when an intro item exists.
        super.setupPage(resumeMode);
        showIntroView();
    }

    public int getCurrentQuestionIndex(){
    	// Index of the child page last shown, set by showChildPage and reset to 0 by
    	// returnToParent.
    	return childPageIndex;
    }
    
    //gets the count of the available questions in the current child page group
    public int getNumQuestionsInCurrentSolution(){
    	return questionCount; //setting this in showChildPage
    }

    public int getCurrentSolutionIndex(){
    	return solutionIndex;
    }
    
    public boolean isChallengePage() {
    	return true;
    }
    
    /**
     * Records the index, then caches and shows that child page and points every activation
     * listener at it. With no child pages, or a null page or navigation manager, it returns to the
     * parent view instead.
     */
    protected void showChildPage(int i, boolean back)
    {
        super.childPageIndex = i;
        if ((super.curChildPages == null) || (super.curChildPages.size() < 1))
        {
            returnToParent();
            return;
        }
        if ( i == 0) //if it is the first page...
        	questionCount = super.curChildPages.size() - 1; //creates the numQuestions available.
        PageAwt page = (PageAwt) super.curChildPages.elementAt(super.childPageIndex);
        if ((page != null) && (getNavigationMgr() != null))
        {
            getNavigationMgr().getTopicController().cachePage(page);
            getNavigationMgr().showPage(page);
            if (super.listeners != null)
            {
                for (int j = 0; j < super.listeners.size(); j++)
                {
                    ItemActivationListener iaListener = (ItemActivationListener) super.listeners.elementAt(j);
                    iaListener.setEventSource(page);
                }
            }
        }
        else {
            returnToParent();
        }
    }// END showChildPage()

    // This function flips the active solution.
    private void displaySolution(int solutionIndex) {
    	this.solutionIndex = solutionIndex;

        // hide intro container, if necessary.
        if (challengeContainer != null && challengeContainer.isVisible()) {
        	if (introItem != null) {
        		setItemsVisibility(introItem, false);
        	}

        	if (summaryItem != null) {
        		setItemsVisibility(summaryItem, false);
        	}
            challengeContainer.setVisible(false);
        }
        clearClickOnShowItems();
        // turn off text or graphic reflections,
        if ( solutionContainer != null)
        {
            // The title shows a one-based number, so index 0 appears as "1"; init put the total in
            // the second macro.
            solutionContainer.setMacro( String.valueOf(this.solutionIndex + 1));
            solutionContainer.setVisible(true);
            PageItemAwt solutionInstance = (PageItemAwt) solutionItems.elementAt(this.solutionIndex);
            if (solutionInstance != null)
            {
            	// Items sharing this item's exclusivity id are turned off first, then the item is
            	// set hidden and shown again.
            	turnOffExclusiveItems(solutionInstance.getID(), solutionInstance.getExclusivityId());
            	setItemsVisibility(solutionInstance, false);
            	setItemsVisibility(solutionInstance, true);
            }
            if( null != scrollContainer)
            {
                scrollContainer.scroll(0,1);
            }
        }

        //last solution, hide the next button
        nextButton.setVisible(this.solutionIndex < solutionCount - 1);
        prevButton.setVisible(true);
   }

   /**
    * Moves solutionIndex by one. Going below 0 returns to the intro view, which resets the index
    * to -1, so a forward step from the intro lands on solution 0.
    */
   private void stepSolution(boolean forward)
   {
       int step = 1;
       if(!forward)
       {
           step = -1;
       }
       solutionIndex += step;

       if(solutionIndex < 0) //We're on first solution page, back up to Challenge Intro page.
       {
           showIntroView();
       }
       else
       {
           if (solutionIndex <= solutionCount) //We're on one of the solution pages.
           {
               displaySolution(solutionIndex);
           }
       }
   }

   //restores intro page (first sreen)
   private void showIntroView() {
	   // -1 marks the intro view, so the next forward step in stepSolution lands on index 0.
	   solutionIndex = -1;
	   if (solutionContainer != null) {
		   solutionContainer.setVisible(false);
	   }

	   if (challengeContainer != null) {
		   challengeContainer.setVisible(true);
	   }

	   if (introItem != null) {
		   setItemsVisibility(introItem, !summaryMode2);
		   if (! summaryMode2) {
		       // disable Continue button
		       pageEnabled = false;
		   }
	   }

	   if (summaryItem != null) {
		   setItemsVisibility(summaryItem, summaryMode2);
		   if (summaryMode2) {
		       // disable Continue button
		       pageEnabled = false;
		   }
	   }
	   learnMoreButton.setVisible(summaryMode2);
	   nextButton.setVisible(true);
	   prevButton.setVisible(false);
   }

    public void setSummary(boolean val) {
        summaryMode2 = val;
        // Redraws the intro view at once so the summary or intro item and the learn-more button
        // match the new mode.
        showIntroView();
    }
    
    protected boolean isAutoPlayAllowed() {
        return false;
    }    

    public void init(CourseModule data) {
        super.init(data);
        summaryMode2 = false;
        // The next and previous buttons get actions bound to this page; learn-more gets a
        // CloseAction.
        learnMoreButton = getButton("learnMore", new CloseAction());
        nextButton = getButton("nextSolution", new ChallengeModeOnAction(this));
        prevButton = getButton("prevSolution", new ChallengeModeOffAction(this));

        // Only the first item in the "intro" group is used, and likewise for "summary" below.
        if (findPageItemByGroupId("intro").length > 0) {
        	introItem = findPageItemByGroupId("intro")[0];
        	if (introItem != null) {
        		// When the Intro Item becomes visible, hide the summary item.
            	addBehaviors(introItem, "showGraphic", "gi_intro", "hideGraphic", "gi_summ");
        	}
        }
        if (findPageItemByGroupId("summary").length > 0) {
       		summaryItem = findPageItemByGroupId("summary")[0];
        	if (summaryItem != null) {
        		// When the Summary Item becomes visible, hide the intro item.
            	addBehaviors(summaryItem, "showGraphic2", "gi_summ", "hideGraphic2", "gi_intro");
        	}
        }

        // Solution order follows the page item order, which sets the numbering shown in the title.
        solutionItems = new Vector();
        Vector items = getPageItems();
        if (items != null)
        {
            for (int i = 0; i < items.size(); i++)
            {
                PageItemAwt item = (PageItemAwt) items.elementAt(i);
                if (item.getGroupId() != null && item.getGroupId().equals("solution"))
                    solutionItems.addElement(item);
            }
        }
        // Tell how many solutions there are so the side buttons
        // know how to disable/enable themselves.
        solutionCount = solutionItems.size();

        // Find the containers for the title page and question page
        challengeContainer = CourseUtils.findContainerByCategory(this.childComponents, "challenge_container");
        ContainerAwt container = CourseUtils.findContainerByCategory(this.childComponents, "solution_container");
        // The solution container is used only if it is titled, and only then is a scrollable text
        // container looked for.
        if ((container != null) && container.isTitledContainer()) {
            solutionContainer = (TitledContainerAwt) container;
            solutionContainer.setMacro2( String.valueOf(solutionCount) );
            container = CourseUtils.findContainerByCategory(this.getChildComponents(), "text_item_container_scrollable");
            if( null != container && container.isScrollContainer() )
            {
                scrollContainer = (ScrollableContainerAwt)container;
            }
        }
        // Add the reflection image below the challenge container

        ImageItemAwt pageItem = CourseUtils.createAssetImage(PlayerContext.getResource("M_8x6ChallengeReflection"), false);
        int x = challengeContainer.getAttrX();
        // The image goes 9 pixels under the container's bottom edge; with attrY 100 and height 200
        // it lands at y 309.
        int y = challengeContainer.getAttrY() + challengeContainer.getHeight() + 9;
        pageItem.setID("refl_img");
        pageItem.setLocation(x, y);
        pageItem.setAttrX(x);
        pageItem.setAttrY(y);
        pageItem.setAttrOrig();
        pageItem.setVisible(true);
        add(pageItem);
        addChildComponent(pageItem);
        // Removing before adding keeps the page registered once even when init runs again.
        PlayerContext.getInstance().removeChangeListener(this);
        PlayerContext.getInstance().addChangeListener(this);
    }

    /**
     * Appends a show/hide behavior pair unless the item already has a behavior named like the show
     * behavior, ignoring case. Null behaviors count as none. An item with 3 behaviors ends up with
     * 5, the new pair at indexes 3 and 4.
     */
    private void addBehaviors(PageItemAwt item, String showGraphicBehavior, String showGraphicTarget, String hideGraphicBehavior,
    							String hideGraphicTarget) {
    	// add the show/hide actions for the intro, summary items
    	CourseMetadata[] behaviors = item.getBehaviors();

    	boolean found = false;
    	int len=0;
    	if (behaviors != null)
    		len = behaviors.length;

    	for(int i=0; i<len; i++)
    	{
    		CourseMetadata b = behaviors[i];
    		if (b.getName().equalsIgnoreCase(showGraphicBehavior)) {
    			found = true;
    			break;
    		}
    	}
     	if (!found) {
     		CourseMetadata[] newBehaviors = new CourseMetadata[len + 2];
     		if (behaviors != null)
     			System.arraycopy(behaviors, 0, newBehaviors, 0, len);

     		LessonEvent behavior = new LessonEvent();
     		behavior.setName(showGraphicBehavior);
     		behavior.setAction("showWithCurrent");
     		behavior.setTarget(showGraphicTarget);
     		newBehaviors[len] = behavior;

     		behavior = new LessonEvent();
     		behavior.setName(hideGraphicBehavior);
     		behavior.setAction("hideWith");
     		behavior.setTarget(hideGraphicTarget);
     		newBehaviors[len + 1] = behavior;
     		item.getData().setBehaviors(newBehaviors);
     	}
    }
    /**
     * Turns on summary mode, flushes the images of the current child pages and drops them, then
     * brings this page back through the navigation manager. The page stays disabled during the
     * switch and is enabled afterwards. showIntroView disables it again if a summary item exists.
     * All activation listeners are then reactivated.
     */
    public void returnToParent() {
    	summaryMode2 = true;
    	if (super.curChildPages != null)
    	{
        	Enumeration enumera = super.curChildPages.elements();
            while( enumera.hasMoreElements())
            {
            	PageAwt page = (PageAwt) enumera.nextElement();
            	page.flushImages();
            }
    	}
        super.curChildPages = null;
        super.childPageIndex = 0;
        pageEnabled = false;

        getNavigationMgr().changeToPage(this);

        // enable Continue button when learner returns to Intro View...
        pageEnabled = true;
        showIntroView();
        if (super.listeners != null)
        {
            for (int i = 0; i < super.listeners.size(); i++)
            {
                ItemActivationListener iaListener = (ItemActivationListener) super.listeners.elementAt(i);
                iaListener.activate();
            }
        }
    }

    /**
     * pageReset stays true while the "playWith" behaviors of the current intro or summary item
     * fire, and only when that item is hidden. The chosen item must not be null.
     */
    public void resetPage() {
        super.resetPage();
        pageReset = true;

        // Carry out the play with actions if necessary
        PageItemAwt item = summaryMode2 ? summaryItem : introItem;
        if (!item.isVisible() && item.getData() != null) {
       		CourseMetadata[] behaviors = item.getData().getBehaviors();
        	if (behaviors != null) {
        		for (int i = 0; i < behaviors.length; ++i) {
        			if (behaviors[i].getAction().equalsIgnoreCase("playWith")) {
        				fireStatusChangeAction(item.getID(), behaviors[i].getTarget(), behaviors[i].getAction(), true);
        			}
        		}
        	}
        }
        pageReset = false;
    }


	/**
	 * For a "loadWith" action with non-null value and action and existing target items, a hotspot
	 * item with this id is marked visited before the inherited handling runs.
	 */
	public void fireBehaviorAction(String id, String value, String action) {
		if (value != null && action != null && targetItems != null) {
			if (action.equals("loadWith")) {
				PageItemAwt item = getPageItemById(id);
				if (item.isHotspotItem())
                {
					((HotspotItem) item).setVisited(true);
                }
			}
		}
		super.fireBehaviorAction(id, value, action);
	}
    
    /**
     * A VIDEO_MODE change discards the child page groups and rebuilds them, so each page's video
     * choice is made again under the new settings.
     */
    public void propertyChange(PropertyChangeEvent playerContextEvent) {
        if (playerContextEvent.getPropertyName().equals("VIDEO_MODE"))
        {
        	childPageGroups = null;
        	loadChildPages();
        }
    }

    /**
     * Fields start empty; init fills them in, and setupPage or showIntroView sets solutionIndex to
     * -1.
     */
    public ChallengePage() {
        learnMoreButton = null;
        introItem = null;
        summaryItem = null;
        challengeContainer = null;
        solutionContainer = null;
        questionCount = 0;
        solutionIndex = 0;
        solutionItems = null;
        solutionCount = 0;
        nextButton = null;
        prevButton = null;
        scrollContainer = null;
    }

}
