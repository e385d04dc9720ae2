/*
 * Key listener that acts only on the release of Space or Enter: it hides any current PlayerDialog,
 * pauses 300 ms, then asks the shared PlayerContext to show print options.
 */
package com.zenvinor.cca.player;

import com.zenvinor.shared.awt.PlayerDialog;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DialogKeyListener extends KeyAdapter
{
	public void keyReleased( KeyEvent ke )
	{
		int keyCode = ke.getKeyCode();
		
		if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_ENTER)
		{
			PlayerDialog playerDialog = PlayerDialog.getInstance();
			if (playerDialog != null)
			{
				playerDialog.hideDialog();
				try
				{
				    // An interrupt only cuts the pause short; print options are still shown.
				    Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
				}
			}
		
			PlayerContext.getInstance().showPrintOptions();
		}
	}
	
	public DialogKeyListener(CcaPlayerContext playerContext) 
	{
		this.playerContext = playerContext;
	}
	private final CcaPlayerContext playerContext;
}
