package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.VideoItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

/**
 * A page whose clip is played through a video item.
 */
public class VideoPage extends PageHtml
{
    public boolean hasAudio()
    {
	return true;
    }

    public boolean stopClipWhenToggledOff()
    {
	return false;
    }

    public boolean allowsVideoDisable()
    {
		return false;
    }

    public boolean isVideoPage()
    {
	return true;
    }

    public boolean isVideoEnabled()
    {
		return hasVideo() && CourseSettings.isUserVideoEnabled();
    }

    /**
     * pageReset stays true for the whole reset so code run during resetPageForSetup and playback
     * reset can tell a reset is in progress.
     */
    public void resetPage()
    {
		pageReset = true;

		resetPageForSetup();

		// Only the video item has a playback to stop and rewind; an audio clip set by playWith is
		// halted.
		if (audioItem instanceof VideoItemAwt)
		{
			((VideoItemAwt) audioItem).stopPlayback();
			((VideoItemAwt) audioItem).resetPlayback();
		}
		else if (audioItem != null)
		{
			audioItem.refresh();
		}

		pageReset = false;
    }

	public void init (CourseModule module)
	{
	    super.init(module);
	    // The audio slot always holds a video item after init, so the play callbacks below drive
	    // video.
	    audioItem = new VideoItemAwt();
	}

    public void updatePlayEnded()
    {
	if (audioItem != null)
	{
	    ((CcaPlayerContext)PlayerContext.getInstance()).setVideoRequested(false);
	    if (audioItem instanceof VideoItemAwt)
	        ((VideoItemAwt) audioItem).playEnded();
	}
    }

    public void updatePlayStarted()
    {
		if (audioItem != null)
		{
			// A non-video item is replaced only while the user has video enabled.
			if (!(audioItem instanceof VideoItemAwt) && CourseSettings.isUserVideoEnabled())
				audioItem = new VideoItemAwt();

	    	((CcaPlayerContext)PlayerContext.getInstance()).setVideoRequested(true);
	    	if (audioItem instanceof VideoItemAwt)
	    	    ((VideoItemAwt) audioItem).playStarted();
		}
    }
}
