/*
 * When run with a non-zero playback state, restarts the course. With restart-in-current on, it
 * dispatches the in-current locator; otherwise it resets the session manager and loads the startup
 * item. A zero playback state does nothing.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.util.CourseSettings;

class ReloadRunnable implements Runnable
{
	public void run()
	{
		if( AssessmentToolbar.getState( ContextActionListener.getOwner( owner ) ).getCourseState().getPlaybackState() != 0 )
		{
			if( CourseSettings.getInstance().isRestartInCurrent() )
				AssessmentToolbar.getState( ContextActionListener.getOwner( owner ) ).dispatchItem( LocatorIdFactory.createCsInCurrent02() );
			else
			{
				AssessmentToolbar.getState( ContextActionListener.getOwner( owner ) ).getSessionManager().reset();
				AssessmentToolbar.getState( ContextActionListener.getOwner( owner ) ).loadStartupItem();
			}
		}
	}

	ReloadRunnable( ContextActionListener owner )
	{
		this.owner = owner;
	}

	private	final	ContextActionListener		owner;
}
