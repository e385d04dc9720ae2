/*
 * On an action, unless painting is suppressed, hands itself to UiLockTask.lock and waits until
 * that task is ready; run refreshes the course display.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public	class	ScreenRefreshListener implements ActionListener, Runnable
{
	public void actionPerformed( ActionEvent e )
	{
		if( !BufferedContainer.suppressPaint )
			UiLockTask.lock( this ).waitUntilReady();
	}

	public void run()
	{
		((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().refreshDisplay();
	}
}
