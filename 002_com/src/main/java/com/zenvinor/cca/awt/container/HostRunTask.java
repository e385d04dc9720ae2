package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.cca.awt.item.AudioItem2;

class HostRunTask extends ScreenRefreshListener
{

	/**
	 * The listener argument is not used.
	 */
	HostRunTask(NavigationContainer host, HostActionListener listener)
	{
		this(host);
	}

	public void run()
	{
		super.run();
		// For controller type 83 a playing player is only stopped. Every other type clears the
		// navigation audio item and refreshes.
		if (host.player.getController().getType() == 83)
		{
			if (host.player.getState() != 0)
			{
				host.player.getMediaPlayer().stop();
				host.player.updateControls();
			}
		}
		else
		{
			NavigationAudioController.getInstance().setAudioItem((AudioItem2)null);
			host.player.refresh();
		}
	}

	private final NavigationContainer host;

	private HostRunTask(NavigationContainer host)
	{
		this.host = host;
	}

}
