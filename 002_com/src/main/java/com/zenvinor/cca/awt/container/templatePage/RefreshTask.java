/*
 * A ScreenRefreshListener that, when run, asks the DragAndDropAssessmentPage it was built with to
 * show its start button.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

public class RefreshTask extends ScreenRefreshListener
{
	private final DragAndDropAssessmentPage owner;

	@Override
	public void run()
	{
        owner.showStartButton();
	}

	protected RefreshTask( DragAndDropAssessmentPage parentThis)
	{
    	super();
    	owner = parentThis;
	}   
}
