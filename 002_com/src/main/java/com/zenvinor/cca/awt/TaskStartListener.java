/*
 * On an action, locks the UI with a PlayerStartTask built on this listener and waits until that
 * task is ready.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.shared.awt.LockUiTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TaskStartListener implements ActionListener
{
	public void actionPerformed( ActionEvent e )
	{
		LockUiTask t = UiLockTask.lock( new PlayerStartTask( this ), false );

		t.waitUntilReady();
	}

	TaskStartListener( PageFactory host )
	{
		this.host = host;
    }

	private final PageFactory host;
}
