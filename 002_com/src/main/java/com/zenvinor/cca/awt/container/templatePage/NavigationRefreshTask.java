/*
 * A ScreenRefreshListener that, when run, records whether the owning AssessmentPage's done button
 * was enabled. It then shows that page's case study, with the owner set as the page to return to.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

public class NavigationRefreshTask extends ScreenRefreshListener
{
	private final AssessmentPage owner;

	@Override
	public void run()
	{
        if (owner.doneButton != null)
        {
           owner.doneButtonWasEnabled = owner.doneButton.isEnabled();
        }
      
        if (owner.getNavigationMgr() != null && owner.caseStudy != null)
        {
           owner.caseStudy.setReturnToPage(owner);
           owner.getNavigationMgr().showPage(owner.caseStudy);
         }
	}

	protected NavigationRefreshTask( AssessmentPage parentThis)
	{
    	super();
    	owner = parentThis;
	}   
}
