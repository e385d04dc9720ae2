/*
 * Shows the test status page: a fixed header above a scrolling index of the session's questions.
 * addContainersFromData builds a main container holding the header and index containers. init
 * finds those by category and stores them in static fields. releasePageState then refreshes the
 * header labels and repopulates the index from the session's pages and possible score. The session
 * comes lazily from the navigation manager and is cached.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.AssessmentToolbar;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PageLifecycle;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.io.course.TestSession;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.util.CourseUtils;

import java.awt.Component;
import java.util.Vector;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;
public class TestStatusPage extends PageAwt implements PageLifecycle {

	AssessmentToolbar navToolbar;
	private TestSession assessmentState =null;
	
	/**
	 * Static, so every instance shares them: each init overwrites them and each freeAllResources
	 * clears them.
	 */
	private static AssessmentIndexContainer assessContainer;
	private static  TestStatusHeader headerContainer;
	ContainerAwt contentContainer;
	public boolean isTestStatusPage(){
        return true;
    }


    public void freeAllResources() {
        super.freeAllResources();
        if (contentContainer != null){
        	contentContainer.freeAllResources();
        	contentContainer=null;
        }
       
        assessmentState = null;
        assessContainer=null;
        headerContainer=null;
       
	}
    
    
    /**
     * Fetched from the navigation manager on first use and cached until freeAllResources clears
     * it.
     */
    protected TestSession getAssessmentState() {
		if (assessmentState == null) {
			assessmentState = this.getNavigationMgr().getSessionManager();
		}
		return assessmentState;
	}

	
	/* (non-Javadoc)
     * @see com.zenvinor.cca.awt.PageLifecycle#releasePageState()
     */
    public void releasePageState() {
		PageAwt[] questions;
	            
		// Relies on init having set the static header and index. The header labels are refreshed
		// before the index is repopulated.
		setPageTitle(getAssessmentState().getTitle());
		 questions = getAssessmentState().getAllPages();
		 headerContainer.refreshLabels();
		 assessContainer.populate(questions,  getAssessmentState().getPossibleScore());
		 
	    
		
       
	}
	public void setNavButtons() {
		this.getNavigationMgr().setToolbarState(false, false);
		this.getNavigationMgr().getCourseState().setPlaybackState(2);
		
	}
	
    public void setToolbarButtons() {
        super.setToolbarButtons();

        final AssessmentToolbar nav = (AssessmentToolbar) ((CcaPlayerContext)PlayerContext.getInstance())
                .loadExtensionHelper().getCurrentItem();
        if (nav != null) {
            nav.setVisible(true);
            // The toolbar is selected when navigation is pending in either state, or when an
            // unevaluated session is complete. For example, an evaluated session with nothing
            // pending keeps its previous selection, since no branch clears it.
            if (!getAssessmentState().isEvaluated() &&
            	(getNavigationMgr().isPendingNavigation() || getAssessmentState().isAssessmentComplete())
            	) {
                nav.setSelected(true);
            }else if(getAssessmentState().isEvaluated() ){
            	if (getNavigationMgr().isPendingNavigation()){
            		nav.setSelected(true);
            	}
            }

            this.validate();
        }
    }
	    
    
    protected void addContainersFromData(CourseTree[] containers) {
		if(((ContainerAwt) this).childComponents == null) ((ContainerAwt) this).childComponents = new Vector<>();
		
		CourseNode parentCourseNode =  CourseUtils.createStyledContainer("teststatus_container",
				 "containerstyle_teststatus", 
			 	 "mainContainer");
		
		CourseNode headerCourseNode =  CourseUtils.createStyledContainer("cont_teststatus_header",
																		 "containerstyle_teststatus_header", 
																		 "teststatus_header_container");
		CourseNode assessCourseNode =  CourseUtils.createStyledContainer("cont_teststatus_assess",
																		 "containerstyle_teststatus_assess", 
																		 "teststatus_assess_container");
		// Only the question index scrolls, so the header stays fixed. The index places its
		// questions itself, so it counts as shown without child components of its own.
		assessCourseNode.setAttribute("scrollable","true");
		assessCourseNode.setAttribute("container.visible.always","true");
		// The header's gap between the score box and the instructions beside it.
		headerCourseNode.setAttribute("container.padX","10");
		parentCourseNode.setChildren(new CourseTree[]{headerCourseNode,assessCourseNode});
		
	   // The header and index are built from the child nodes here, and init later finds them by
	   // the categories given above.
	   this.contentContainer =	(ContainerAwt)ItemFactory.createItemFromInfoOnly(parentCourseNode);
	   
	   this.contentContainer.setPosition("center");
	   ((ContainerAwt) this).childComponents.addElement(contentContainer);
		
	}
    

    /**
     * Searches the page content first and falls back to the current toolbar only when nothing
     * interactive is found. Returns null if neither yields an item.
     */
    public  Component getFirstItemFocus() {
        Component firstItem = null;

        firstItem = getFirstInteractiveItem(this);

        // if no focus candidates on content, use the toolbar
        if (firstItem == null) {
          
            final AssessmentToolbar tb = (AssessmentToolbar) ((CcaPlayerContext)PlayerContext.getInstance())
                    .loadExtensionHelper().getCurrentItem();

            if (tb != null) {
                firstItem = tb.getFirstInteractiveItem(tb);
            }

        }
		return firstItem;
	}
    
    
	public void init(CourseModule node) {
		super.init(node);
		navToolbar =  (AssessmentToolbar) ((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().getCurrentItem();
	
		// These lookups depend on super.init having built the children from addContainersFromData
		// with the category names used there.
		headerContainer = (TestStatusHeader)CourseUtils.findContainerByCategory(((ContainerAwt) this).childComponents, 
				 																	 "teststatus_header_container");
		assessContainer = (AssessmentIndexContainer)CourseUtils.findContainerByCategory(((ContainerAwt) this).childComponents,
																					 "teststatus_assess_container");
	
		
		
	}

    
    public boolean isSpecialPage() {
        return true;
    }
}
