/*
 * When run, refreshes the assessment toolbar state reached through the owning locked-action
 * listener.
 */
package com.zenvinor.cca.awt;

class ReloadTask implements Runnable
{
	public void run()
	{
		AssessmentToolbar.getState( LockedActionListener.getToolbar( owner ) ).refreshToolbar();
	}

	ReloadTask( LockedActionListener owner )
	{
		this.owner = owner;
	}

	private	final	LockedActionListener	owner;
}
