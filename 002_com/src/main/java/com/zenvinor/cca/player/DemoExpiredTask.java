/*
 * Runnable that shows an OK dialog with the player version resource, the navigation title and the
 * demo-expired message, then calls exit(false, false) on CCAPlayer.playerContext.
 */
package com.zenvinor.cca.player;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.PlayerDialogBridge;

class DemoExpiredTask implements Runnable
{
	public void run() 
	{
		PlayerDialogBridge.showOkDialog(StartupTask.getPlayer( _demoModeThread.getTask() ), 
				PlayerContext.getResource("M_PlayerVersionString") + " " 
				+ CCAPlayer.playerContext.getNavTitle(), 
				PlayerContext.getResource("M_DemoTimerExpired"));
		
		// Reached only after the showOkDialog call returns.
		CCAPlayer.playerContext.exit(false, false);
	}
	
	DemoExpiredTask(DemoModeThread demoModeThread) 
	{
		_demoModeThread = demoModeThread;
	}
	
	private final DemoModeThread _demoModeThread;

}
