/*
 * Fills in the end-of-unit page when its state is released and sets its toolbar when the
 * navigation buttons are set up. The locator picks the variant. A custom-type locator gets
 * course-end text and, when completion notification is on, a completed or incomplete status line.
 * A lesson that is not a course gets lesson-end text, and anything else gets topic-end text. Each
 * variant sets its own page title code. The toolbar state follows the navigation lock kept by
 * NavBarController.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

public class CourseEndPage extends PageAwt implements PageLifecycle
{
	boolean overrideDontShowPage;

	public boolean isSpecialPage()
	{
		return true;
	}

    public void releasePageState()
    {
        CcaLocator loc = getPageData().getLocator();

        CcaPlayerContext context = (CcaPlayerContext)PlayerContext.getInstance();

    	// Use the alternate height for the bottom container
        ContainerAwt container;
        // The bottom container takes its height.alt attribute only when a navigation tour is
        // supported outside simulation-only mode; if there is no such container, this step is
        // skipped.
        if(PlayerContext.getInstance().supportsNavTour() && !PlayerContext.getInstance().isSimulationOnly())
        {
				container = CourseUtils.findContainerByCategory(getChildComponents(),
																"bottom_container");
				if(container != null)
				{
					container.setAttrHeight(container.getAttributes().getInt("height.alt"));
				}
        }

        String text;
        String instructions;
        
        if (loc.isCustomType())
        {
	    text = PlayerContext.getResource("M_TransitCongratulate");
	    
            CourseSettings.getInstance();
		    if (CourseSettings.isUserCompletionNotification())
		    {
		    	// The refresh runs before isExitComplete is read. The page must hold a TextItem2
		    	// with id courseEndStatus_id, or the cast below fails.
		    	PlayerContext.getInstance().refreshState();
                String status = PlayerContext.getResource("M_EndCourseStatus") + " ";

                if (context.isExitComplete())
                    status += PlayerContext.getResource("M_EndCourseCompleteStatus");
                else
                    status += PlayerContext.getResource("M_EndCourseIncompleteStatus");

                (( TextItem2 )getPageItemById("courseEndStatus_id")).setText(status);
		    }
            
	    instructions = SkinUtil.getTransitEndMessage();
	    
	    setPageTitle("|C");

        }
        else if(loc.isLesson() && !loc.isCourse())
	{
	    text = PlayerContext.getResource("M_TransitLessonEndHeader");
	    instructions = PlayerContext.getResource("M_TransitLessonEnd");

	    setPageTitle("|L");
	}
        else
	{
	    text = PlayerContext.getResource("M_TransitTopicEndHeader");
	    instructions = PlayerContext.getResource("M_TransitTopicEnd");

	    if (getNavigationMgr().isLastTopic())
	    {
	    }
	    setPageTitle("|T");
	}

        // The titled container is optional, but the page must contain a TextItem2 with id
        // courseEndText_id for the instructions.
        ContainerAwt c = CourseUtils.findContainerByCategory(childComponents, "titledContainer");
        if (c != null)
        {
	    c.setTitle(text);
        }

        ((TextItem2)getPageItemById("courseEndText_id")).setText(instructions);
    }

    public void initScroll()
    {
    }

    public void setNavButtons()
    {
		CcaLocator loc = getPageData().getLocator();

		overrideDontShowPage = false;

		// Only an S05 custom-type locator takes its mode from canGoBack: STATE_HIDE_DISABLED when
		// back is possible, otherwise STATE_HIDE_ENABLED. Every other locator gets
		// STATE_HIDE_ENABLED.
		if (loc.isS05() && loc.isCustomType())
		{
	    	if  (getNavigationMgr().canGoBack())
				getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
				else
				getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
		}
		else
		{
			getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
		}

		// While NavBarController reports navigation locked, both toolbar flags are false;
		// otherwise only the first is set.
		if(NavBarController.getInstance().isNavigationLocked())
		{
			getNavigationMgr().setToolbarState(false,false);
		}
		else
		{
			getNavigationMgr().setToolbarState(true,false);
		}

    }
}
