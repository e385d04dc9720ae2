/*
 * Tracks the state of a navigation audio clip and relays the clip player's status changes to this
 * controller's own observers. The player is held as a plain Object, and every call on it goes
 * through DynamicClassHelper by method name, so the audio classes are reached only by reflection.
 * replaceClipPlayer and setClipPlayer register this controller as an observer of the new player.
 * The player then calls update with status objects, which are mapped to NavigationAudioEvent codes
 * and sent on through fireEvent. The enabled, supported and status flags are static and shared by
 * all controllers, while the clip and auto-play flags belong to each instance.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.io.courseinterface.CourseTask;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DynamicClassHelper;

import java.io.IOException;

public abstract class NavigationAudioController extends java.util.Observable implements java.util.Observer {
    /**
     * Class for java.util.Observer, loaded on first need and passed as the parameter type when
     * adding or removing this controller as an observer.
     */
    static Class observerClass;
	protected boolean autoPlayInProgress = false;
    protected boolean clipActive;
    protected boolean clipPlaying;
    protected CourseTask clipSource;
    protected Object clipPlayer;
    /**
     * Shared on/off choice; refreshAudioSettings resets it from the course settings, and
     * toggleAudio and update change it.
     */
    protected static boolean audioEnabled = true;
    protected boolean paused;
    protected boolean quiet = false;
    protected boolean skipClip = false;
    protected boolean endAutoPlayAfterClip = false;
    
	protected static boolean  screenReaderActive = false;
	/**
	 * Set from the course settings by refreshAudioSettings; when false, update ignores every
	 * notification and stopCurrentAudio does nothing.
	 */
	protected static boolean  audioSupported = true;

	/**
	 * Read by getCurrent as a NavigationAudioController and cleared by release.
	 */
	protected static Object currentController;

	/**
	 * Holds STATE_ON or STATE_OFF and is shared by all controllers.
	 */
	protected static int audioStatus;
    
    public static final byte STATE_ON = 1;
	public static final byte STATE_OFF = 0;

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so callers need no
     * checked-exception handling.
     */
    static Class loadClassByName(String clazz) {
    	try {
    		return Class.forName(clazz);
    	}
    	catch (ClassNotFoundException ex) {
    		throw new NoClassDefFoundError(ex.getMessage());
    	}
    }
	

public void setQuiet(boolean quiet) {
	this.quiet = quiet;
}

public boolean isQuiet() {
	return this.quiet;
}

public void setPaused(boolean paused) {
	this.paused = paused;
}

public boolean isPaused() {
	return this.paused;
}

/**
 * Activating a clip also resets its bookmark, so the next play starts from the beginning.
 */
public    void    setClipActive(boolean clipActive) {
	this.clipActive = clipActive;
	if (clipActive) {
		resetClipBookmark();
	}
}

public boolean isClipActive() {
	return this.clipActive;
}

public boolean hasClipPlayer() {
	return this.clipPlayer != null;
}

/**
 * setChanged must come first, because Observable.notifyObservers sends nothing unless the changed
 * flag is set.
 */
protected void fireEvent(NavigationAudioEvent ev) {
	setChanged();
	super.notifyObservers(ev);
}

/**
 * A playing clip is stopped; otherwise the clip is played when a player exists or the launch is
 * E3, though playClip does nothing without a player.
 */
public void stopPlayback() {
	setPaused(false);
    if (clipPlaying)
    	stopCurrentAudio();
   else {
  	    if ((clipPlayer != null) || CourseSettings.getInstance().isE3Launch()) {
            playClip();
        }
   }
}


/**
 * With a player, the player's own toggleAudio decides the new enabled value, and the status is
 * forced off for an empty clip. Without one, the flag is flipped locally, audio is disabled or
 * enabled through a static call, and TOGGLED_OFF or TOGGLED_ON is fired; when audio is
 * unsupported, turning on changes the flag and status but calls and fires nothing.
 */
public    void    toggleAudio() {
	if (this.clipPlayer != null) {
		long len = ((Long)DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "getClipSize", null, null, "NavigationAudioController.setClip()")).longValue();
		if (len <= 0) setAudioStatus(STATE_OFF);

		audioEnabled = ((Boolean)DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "toggleAudio", null, null, "NavigationAudioController.toggleAudio()")).booleanValue();
	}
	else {
	  audioEnabled = ! audioEnabled;
	  setAudioStatus(audioEnabled ? STATE_ON : STATE_OFF );
      if (!audioEnabled) {
        setPaused(false);
        DynamicClassHelper.invokeSSAudioMethod(null, "disableAudio", null, null, "NavigationAudioController.update()");
        fireEvent(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_OFF));
      }
      else if (audioSupported) {
        DynamicClassHelper.invokeSSAudioMethod(null, "enableAudio", null, null, "NavigationAudioController.update()");
        fireEvent(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_ON));
		setClipActive(true);
      }
	}
}

    
protected void playClip() {
	if (this.clipPlayer != null) {
		DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "play", null, null, "NavigationAudioController.playClip()");
	}
}


/**
 * Reset the clip bookmark so that the clip doesn't begin playing
 * at the point where it previously left off.
 */
public static  void resetClipBookmark() {
	if (!CourseSettings.getInstance().isTestPrepLaunch())	
            DynamicClassHelper.invokeSSAudioMethod(null, "resetClipBookmark", null, null, "GenericAudioController.resetClipBookmark()");
}
	
/*
 * Stops the playback
 */
public static  void stopCurrentAudio() {
    if (audioSupported)
    	DynamicClassHelper.invokeSSAudioMethod(null, "StopCurrentAudioStat", null, null, "NavigationAudioController.stopClip()");
}

	
public void release() {
	if (clipPlayer != null) {
		// Detaches this observer before freeing the player so that no further status calls arrive,
		// then clears the current controller and the auto-play flags.
		Class arg[] = { (observerClass != null) ? observerClass : (observerClass = loadClassByName("java.util.Observer")) };
		Object objArg[] = { this };
		DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "deleteObserver", arg, objArg, "AudioButton.freeResourses()");

		DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "freeResources", null, null, "NavigationAudioController.freeResources()");
		clipPlayer = null;
	}
	currentController = null; 
	autoPlayInProgress = false;
	endAutoPlayAfterClip = false;
	skipClip = false;
}


/**
 * Receives status notifications from the observed clip player.
 */
public    void update(java.util.Observable o, Object event) {
	if (!audioSupported)
		return;

  	int status = ((Integer)DynamicClassHelper.invokeSSAudioStatusMethod(event, "getStatus", null, null, "NavigationAudioController.update()")).intValue();	
    // Negative statuses are clamped to 0 before they are compared.
    if (status < 0) {
        status = 0;
    }
    
    try {
	// Each status is compared with constants read by name from the audio class; an exception from
	// here on is caught below and only logged.
	if (status == DynamicClassHelper.getSSAudioIntField(null, "STATUS_PLAY_DONE", "NavigationAudioController.update()")) {
        clipPlaying = false;
        setClipActive(true);
        fireEvent(new NavigationAudioEvent(NavigationAudioEvent.PLAY_DONE));
        
        // In CCA or BS auto-advance, a finished clip ends auto-play only if endAutoPlayAfterClip
        // was set, while a stop below ends it in every case.
        if ((CourseSettings.getInstance().isCcaAutoAdvance() || CourseSettings.getInstance().isBsAutoAdvance()) && endAutoPlayAfterClip) {
            setAutoPlayInProgress(false);
            setEndAutoPlayAfterClip(false);
        }
    }
    else if (status == DynamicClassHelper.getSSAudioIntField(null, "STATUS_STOP", "NavigationAudioController.update()")) {
        clipPlaying = false;
        if (CourseSettings.getInstance().isCcaAutoAdvance() || CourseSettings.getInstance().isBsAutoAdvance()) {
            setAutoPlayInProgress(false);
            setEndAutoPlayAfterClip(false);
        }
        fireEvent(new NavigationAudioEvent(NavigationAudioEvent.STOP));
    }
    else if (status == DynamicClassHelper.getSSAudioIntField(null, "STATUS_PLAY_STARTED", "NavigationAudioController.update()")) {
        clipPlaying = true;
        // A playing clip is marked inactive, and PLAY_DONE marks it active again, which also
        // resets its bookmark.
        setClipActive(false);
        fireEvent(new NavigationAudioEvent(NavigationAudioEvent.PLAY_STARTED));
    }
    else if (status == DynamicClassHelper.getSSAudioIntField(null, "STATUS_AUDIO_TOGGLED_OFF", "NavigationAudioController.update()")) {
		audioEnabled = false;
		fireEvent(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_OFF));
    }
    else if (status == DynamicClassHelper.getSSAudioIntField(null, "STATUS_AUDIO_TOGGLED_ON", "NavigationAudioController.update()")) {
        if (audioSupported) {
            long len = ((Long)DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "getClipSize", null, null, "NavigationAudioController.setAudioStatus()")).longValue();
            // An empty clip is reloaded from the stored task through loadClip, which replaces the
            // player; the status goes on only if the reloaded clip has data.
            if (len <= 0) clipPlayer = loadClip(clipSource);

            if (clipPlayer != null && ((Long)DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "getClipSize", null, null, "NavigationAudioController.setAudioStatus()")).longValue() > 0) setAudioStatus(STATE_ON);
        }
        audioEnabled = true;
        fireEvent(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_ON));
        
        // The player's answer decides whether the clip is made active again after audio is turned
        // on.
        if (((Boolean)DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "setClipDoneWhenToggleOn", null, null, "NavigationAudioController.update()")).booleanValue()) {
			setClipActive(true);
		}
    }
    else if (status == DynamicClassHelper.getSSAudioIntField(null, "STATUS_NO_AUDIO_DEVICE", "NavigationAudioController.update()")) {
            fireEvent(new NavigationAudioEvent(NavigationAudioEvent.NO_AUDIO_DEVICE));
    		if (clipPlayer != null) {
    			DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "disableAudio", null, null, "NavigationAudioController.update()");
    		}
    }	
    }
    catch (Exception ex) {
    	System.out.println("Unable to dynamically load SSAudio class and get STATUS constants");
    	ex.printStackTrace();
    }

}

/**
 * Returns the shared audio status (STATE_ON or STATE_OFF).
 */
public int getAudioStatus() {
	return audioStatus;
}

public void    setAudioStatus(int status) {
	audioStatus = status;

}


/**
 * Stores the task so that STATUS_AUDIO_TOGGLED_ON can reload it. A null task or an IOException
 * leaves the clip null, and replaceClipPlayer then releases the old player and reports
 * NO_AUDIO_DEVICE.
 */
protected    Object loadClip(CourseTask ct) {
	clipSource = ct;
	Object clip = null;
	if (ct != null) {
		try {
			clip = clipSource.fetchResult();
		}
		catch (IOException ex) {
			System.out.println("couldn't load audio clip " + ct);
		}
	}

	replaceClipPlayer(clip);
    return clip;
}


/**
 * Unlike replaceClipPlayer, the old player is only detached here, not stopped or freed. The new
 * one is attached and the status is set: on with TOGGLED_ON when audio exists, the clip is
 * non-empty and audio is enabled; off with TOGGLED_OFF when audio is disabled; off with
 * NO_AUDIO_DEVICE otherwise.
 */
public    void    setClipPlayer(Object clip) {
	if (this.clipPlayer != clip) {
        if (this.clipPlayer != null) {
			Class arg[] = { (observerClass != null) ? observerClass : (observerClass = loadClassByName("java.util.Observer")) };
			Object objArg[] = { this };
			DynamicClassHelper.invokeSSAudioMethod(this.clipPlayer, "deleteObserver", arg, objArg, "AudioButton.setClip()"); 
        }

		this.clipPlayer = clip;
		if (this.clipPlayer != null) {
			Class arg[] = { (observerClass != null) ? observerClass : (observerClass = loadClassByName("java.util.Observer")) };
			Object objArg[] = { this };
			DynamicClassHelper.invokeSSAudioMethod(this.clipPlayer, "addObserver", arg, objArg, "AudioButton.setClip()");
            long len = ((Long)DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "getClipSize", null, null, "NavigationAudioController.setClip()")).longValue();

            if ((((Boolean)DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "audioExists", null, null, "AudioButton.setClip()")).booleanValue()) && (len > 0)) {
					if (audioEnabled) {
						setAudioStatus(STATE_ON);
						// quiet is true only while observers handle this TOGGLED_ON and is cleared
						// right after.
						quiet = true;
						fireEvent(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_ON));
						quiet = false;
					}
					else {
						setAudioStatus(STATE_OFF);
						fireEvent(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_OFF));
					}
            }
			else {
				setAudioStatus(STATE_OFF);
                fireEvent(new NavigationAudioEvent(NavigationAudioEvent.NO_AUDIO_DEVICE));	
			}	
		}
		else	
			setAudioStatus(STATE_OFF);
	}

	// A null clip always ends with the status off, even when null was already the current player.
	if (clip == null) {
		setAudioStatus(STATE_OFF);
	}
}

/**
 * Replaces the current clip player, stopping and releasing the previous one.
 */
public    void    replaceClipPlayer(Object clip) {
	// Makes the same decision as setClipPlayer, but first resets the bookmark and then stops,
	// detaches and frees the previous player.
	if (this.clipPlayer != clip) {
        resetClipBookmark();
        if (this.clipPlayer != null) {
        	stopCurrentAudio();
			Class arg[] = { (observerClass != null) ? observerClass : (observerClass = loadClassByName("java.util.Observer")) };
			Object objArg[] = { this };
			DynamicClassHelper.invokeSSAudioMethod(this.clipPlayer, "deleteObserver", arg, objArg, "AudioButton.setClip()"); 
			DynamicClassHelper.invokeSSAudioMethod(this.clipPlayer, "freeResources", null, null, "AudioButton.setClip()"); 
        }

		this.clipPlayer = clip;
		if (this.clipPlayer != null) {
			Class arg[] = { (observerClass != null) ? observerClass : (observerClass = loadClassByName("java.util.Observer")) };
			Object objArg[] = { this };
			DynamicClassHelper.invokeSSAudioMethod(this.clipPlayer, "addObserver", arg, objArg, "AudioButton.setClip()");

            long len = ((Long)DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "getClipSize", null, null, "NavigationAudioController.setClip()")).longValue();
            if ((((Boolean)DynamicClassHelper.invokeSSAudioMethod(clipPlayer, "audioExists", null, null, "AudioButton.setClip()")).booleanValue()) && (len > 0)) {
			if (audioEnabled) {
					setAudioStatus(STATE_ON);
					quiet = true;
					fireEvent(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_ON));
					quiet = false;
				}
				else {
					setAudioStatus(STATE_OFF);
					fireEvent(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_OFF));
				}
            }
			else {
				setAudioStatus(STATE_OFF);
				fireEvent(new NavigationAudioEvent(NavigationAudioEvent.NO_AUDIO_DEVICE));	
			}
		}	
		else {
			setAudioStatus(STATE_OFF);
		
			fireEvent(new NavigationAudioEvent(NavigationAudioEvent.NO_AUDIO_DEVICE));	
		}
	}

	// Passing null when there is already no player skips the block above, yet observers still get
	// NO_AUDIO_DEVICE here; when null replaces a player, the event is fired twice.
	if (clipPlayer == null) {
		setAudioStatus(STATE_OFF);
		fireEvent(new NavigationAudioEvent(NavigationAudioEvent.NO_AUDIO_DEVICE));	
	}

}

public NavigationAudioController() {
    clipSource = null;
	clipActive = false;
    clipPlaying = false;
    paused = false;
}


public boolean    isClipPlayingFor(Object object) {
	// True only if the given object is the current player and a clip is playing.
	if ((clipPlaying) && (clipPlayer != null) && (clipPlayer == object)) {
		return true;
	}
	else
		return false;
}


public boolean    isClipPlaying() {
	return clipPlaying;
}


public static boolean    isAudioEnabled() {
	return audioEnabled;
}


public static boolean    isAudioAllowed() {
	// Audio is allowed only when it is supported and no screen reader is active; audioEnabled is
	// not consulted.
	return (audioSupported && (! screenReaderActive));
}

/**
 * Indicate whether the current viewer is a screen reader.
 */
public static void setScreenReaderActive(boolean screenReaderActive) {
	NavigationAudioController.screenReaderActive = screenReaderActive;
	// Turning the screen reader on disables audio, but turning it off does not enable it again.
	if (audioSupported && screenReaderActive) {
		DynamicClassHelper.invokeSSAudioMethod(null, "disableAudio", null, null, "NavigationAudioController.disableAudioForScreenReader()");
	}
}


/**
 * Returns the current controller, or null if there is none.
 */
	public static NavigationAudioController getCurrent() {
		return (NavigationAudioController)currentController;
	}

/**
 * Re-reads the audio settings.
 */
public static    void    refreshAudioSettings() {
	// Resets both shared flags from the course settings, overriding any earlier user toggle.
	audioSupported = CourseSettings.getInstance().isAudioEnabled();
	if (! audioSupported) {
		audioStatus = STATE_OFF;
		audioEnabled = false;
	}
	else {
		audioStatus = STATE_ON;
		audioEnabled = true;
	}
}


public static void enableAudioStatus() {
    audioStatus = STATE_ON;
}

public boolean isAutoPlayInProgress() {
    return this.autoPlayInProgress;
}

public void setAutoPlayInProgress(boolean autoPlayInProgress) {
    this.autoPlayInProgress = autoPlayInProgress;
    // When the AUTOADVANCE_DEBUG flag is set, each change is printed to standard output.
    if (CourseSettings.getInstance().isFlagSet("AUTOADVANCE_DEBUG")) {
	    System.out.println("***** NavController isAutoPlayInProgress [" + this.autoPlayInProgress + "]");
    }
}

public void setEndAutoPlayAfterClip(boolean endAutoPlayAfterClip) {
    this.endAutoPlayAfterClip = endAutoPlayAfterClip;
    if (CourseSettings.getInstance().isFlagSet("AUTOADVANCE_DEBUG")) {
	    System.out.println("***** NavController endAutoPlayAfterClip [" + this.endAutoPlayAfterClip + "]");
    }
}    

public void setSkipClip(boolean skipClip) {
    this.skipClip = skipClip;
}

}
