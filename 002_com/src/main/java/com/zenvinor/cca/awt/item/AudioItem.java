/*
 * Controls page narration played by a browser-side player: each action builds a command URL from
 * baseUrl plus x- query parameters such as the audio file and an x-swftoggle command, and
 * sendCommand routes it to one of three hidden frames chosen by the launch mode. Alongside each
 * command the shared NavigationAudioController, fetched lazily by getAudioManager, is told whether
 * audio is enabled and playing, and on some paths this item becomes its clip player. The static
 * lastPlayedFile is shared by all items: setSelected records it, init and hide clear it, and
 * finishLoad compares against it to choose between a restart and a toggle-on.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Container;

public abstract class AudioItem extends MediaItemBase
{


	/**
	 * Latest state of the audio item
	 */
	protected int state = 0;
    
    /**
     * State value of an active audio item
     */
    public static int activeState = 1;
    public static int defaultPriority = 0;
    
    com.zenvinor.cca.awt.NavigationAudioController audioManager;
    
	/**
	 * Shared by every audio item, so starting one item's file changes the restart decision made by
	 * the others.
	 */
	static String lastPlayedFile;
	
    /**
     * Prefix of every command URL; each command appends its own parameters to it.
     */
    String baseUrl;
    String audioFile;

	
    /**
     * Clears the saved state of the audio item
     * in the browser
     */
    public void clearState()
    {
		//clear out saved state
		sendCommand( baseUrl + "&x-swftoggle=halt" );
    }
    

    /**
     * Sends the specified call to a hidden browser frame
     *
     * @param url The call to send
     */
    public static void sendCommand(String url)
    {
        if (CourseSettings.getInstance().isDialogueLaunch() && !((CcaPlayerContext)PlayerContext.getInstance()).canRestart())
        {
            PlayerContext.getInstance().showJs( url,  "HiddenFrame" );
        }
        else if (CourseSettings.getInstance().isDialogueLaunch())
        {
            PlayerContext.getInstance().showJs( url,  "UtilHiddenFrame" );
        }
        else
        {
            PlayerContext.getInstance().showJs( url, "PageHTMLHiddenFrame" );
        }
    }

	
    public String getCaption()
    {
    	// Reports x-maintoggle as true only while the item is in the active state.
    	return "&x-swftoggle=toggleoff&x-maintoggle=" + isVisibleNow();
    }

	
	public String getName()
	{
		return audioFile;
	}
		
    public void onAudioFileSet(String fileURL)
    {
    }
    
    /**
     * Frees all resources associated with this item for a particular page
     */
    public void freePageResources()
    {
		super.freePageResources();
		
		audioManager = null;
    }
    
    
    /**
     * Frees all resources associated with this item
     */
    public void freeAllResources()
    {
		super.freeAllResources();

		audioManager = null;
		data=null;
    }

	/**
	 * Returns at once when UiLockTask.trackObject reports 1 for this item; otherwise it forgets
	 * the last played file, sends a reset, and makes this item the clip player with audio disabled
	 * and stopped.
	 */
	public void hide()
	{
		switch(UiLockTask.trackObject(this)) {
		case 1:
				return;
		}
		lastPlayedFile = null;
		sendCommand( baseUrl + "&x-swftoggle=reset" );
		updateMediaState(false, false, true );		    
	}
	    
	public void activate()
	{
	}
	
	public void onPlayEnd()
	{
	}

	/**
     * Tells the browser window to play mute mode for the audio
     * item.
     */
	public void enableCaptionMode()
    {
		sendCommand( baseUrl + "&x-swftoggle=halt" );
		updateMedia(false, false);
    }

    /**
     * Forces the audio item to refresh by reloading it.
     */
	public void refresh()
	{
		reload();
	}

	/**
	 * The clip player is replaced first so that the enabled and playing flags that follow apply to
	 * this item.
	 */
	protected void updateMediaState(boolean enable, boolean play, boolean replace)
	{
		if (replace)
			getAudioManager().replaceClipPlayer( this );

		getAudioManager().setAudioEnabled( enable );
		getAudioManager().setPlaybackActive( play );		
	}
	
	protected void updateMedia(boolean enable, boolean play)
	{
		updateMediaState(enable, play, false);
	}

	/**
	 * Only an active item plays; it passes true when nothing has played yet or lastPlayedFile is
	 * not the same object as audioFile, which makes setSelected send a restart.
	 */
	public void finishLoad()
	{
		if (state == activeState)
			setSelected(lastPlayedFile == null || lastPlayedFile != audioFile);
	}
	
	/**
	 * Does nothing without an audio file; otherwise it records the file as last played, sends one
	 * play command and makes this item the controller's clip player.
	 */
	public void setSelected( boolean justPlayed )
	{
		String jsCall = null;
		
		// if there is an actual file make the JS call
		if( null != audioFile )
		{
			lastPlayedFile = audioFile;
			
			if( com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled() )
		    {
		    	// A toggle-on is sent only when justPlayed is false and no clip is active; every
		    	// other case restarts the file from the start.
		    	if ( !justPlayed && !getAudioManager().isClipActive() )
			        jsCall = baseUrl + "&x-audioFile=" + 
							    audioFile +
							    "&x-swftoggle=toggleon&x-maintoggle=true";
				else
			        jsCall = baseUrl + "&x-audioFile=" + 
						        audioFile +
						        "&x-swftoggle=restart&x-maintoggle=true";
		    	
		    	updateMediaState(true, true, true);
			}
			else
			{
		        // With audio globally disabled the command is still a toggle-on, and the
		        // controller is left disabled but marked as playing.
		        jsCall = baseUrl + "&x-audioFile=" + 
							    audioFile +
							    "&x-swftoggle=toggleon&x-maintoggle=true";
				updateMediaState(false, true, true);
			}
	        
			sendCommand(jsCall);			
	        jsCall = null;
		}
	}

	public void reload()
	{
		// Sends toggleoff and marks the controller disabled and stopped, without changing its clip
		// player.
		sendCommand( baseUrl + "&x-swftoggle=toggleoff&x-maintoggle=true" );
		
		updateMedia(false, false);
	}

	public void setMuted( boolean muted )
	{
		// Muting halts playback before observers hear TOGGLED_OFF; unmuting replays through
		// finishLoad, which does nothing unless the item is active, before TOGGLED_ON is sent.
		if( muted )
		{
	        enableCaptionMode();
	        getAudioManager().notifyObservers(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_OFF));
		}
		else
		{
			finishLoad();
	        getAudioManager().notifyObservers(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_ON));
		}
	}

	public void setEnabledState(boolean set){}

	public boolean isFocused()
	{
		return false;
	}	

	public void addToParent( Container p_parent, Object p_constraints )
	{
	    // do nothing
	}
	
	public boolean isVisibleNow()
	{
		return state == activeState;
	}

	public void addTip(String fileURL, String caption, int priority)
	{
		// Only the file is stored; caption and priority have no effect here.
		audioFile = fileURL;
		isVisibleNow();
	}
    
	public void setAudioFileWithDefault(String fileURL, String caption)
	{
		addTip(fileURL, caption, activeState);
	}
	
    /**
     * Initializes the state of the item and its audio file
     */
    public void init(CourseTopic i_data)
    {
    	super.init(i_data);
        if( i_data != null && i_data.getProperties() != null )
        {
            // The audio path is the topic path joined directly with the audioFilename property.
            String topicPath = (String)i_data.getProperties().getObject("topicPath");
            audioFile = topicPath + (String)i_data.getProperties().getObject("audioFilename");
            onAudioFileSet(audioFile);
        }

        //Flush old state
      	lastPlayedFile = null;
    }
    
	public NavigationAudioController getAudioManager()
	{
		// The controller is fetched on first use and again after either free method has cleared
		// it.
		if (audioManager == null)
			audioManager = NavigationAudioController.getInstance();
		
		return audioManager;
	}
}
