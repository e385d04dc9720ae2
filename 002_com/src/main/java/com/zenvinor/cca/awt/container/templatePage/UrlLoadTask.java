/*
 * A ScreenRefreshListener that, when run, calls onDone on the AssessmentPage it was built with.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

public class UrlLoadTask extends ScreenRefreshListener
{
	private final AssessmentPage owner;

	@Override
	public void run()
	{
		owner.onDone();
	}

	protected UrlLoadTask( AssessmentPage parentThis)
	{
    	super();
    	owner = parentThis;
	}   
}
