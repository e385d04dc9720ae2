package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.cca.awt.item.AudioItem2;
import com.zenvinor.cca.player.PlayerConstants;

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
		// On a test's start page (playback mode 83) Next starts the test session. Everywhere else
		// it clears the navigation audio item and moves forward.
		if (host.player.getCourseState().getPlaybackMode() == PlayerConstants.MODE_TEST_PREVIEW)
		{
			if (host.player.getCourseState().getPlaybackState() != 0)
			{
				host.player.startTestSession();
			}
		}
		else
		{
			NavigationAudioController.getInstance().setAudioItem((AudioItem2)null);
			host.player.goForward();
		}
	}

	private final NavigationContainer host;

	private HostRunTask(NavigationContainer host)
	{
		this.host = host;
	}

}
