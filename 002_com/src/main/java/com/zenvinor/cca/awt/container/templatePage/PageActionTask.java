/*
 * A ScreenRefreshListener that, when run, calls beginAnswering on the AssessmentPage it was built
 * with.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

public class PageActionTask extends ScreenRefreshListener
{
	private final AssessmentPage owner;

	@Override
	public void run()
	{
		owner.beginAnswering();
	}

	protected PageActionTask( AssessmentPage parentThis)
	{
    	super();
    	owner = parentThis;
	}   
}
