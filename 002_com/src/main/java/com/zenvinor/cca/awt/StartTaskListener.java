/*
 * On an action, locks the UI with a PageRefreshTask built on this listener, marks
 * BufferedContainer as painting, then waits until the task is ready. getHost gives code that holds
 * only the listener access to its toolbar.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartTaskListener implements ActionListener
{
	public void actionPerformed( ActionEvent e )
	{
		LockUiTask t = UiLockTask.lock( new PageRefreshTask( this ), false );

		BufferedContainer.painting = true;

		t.waitUntilReady();
	}

	StartTaskListener( AssessmentToolbar host )
	{
		this.host = host;
    }

	private	final	AssessmentToolbar	host;

	static AssessmentToolbar getHost( StartTaskListener listener )
	{
		return listener.host;
	}
}
