/*
 * Drives playback of one audio clip through a single shared SSThreadSound worker, and reports
 * play, stop and no-device states to observers as SSAudioStatus objects. A clip's bytes become an
 * SSAudioDataStream either through setAudioClip or lazily on the first play(). Observers added
 * before that stream exists are parked in pendingObservers and moved onto it when play() runs.
 * Static state is shared by every instance: whether audio exists, whether the user has it enabled,
 * which instance is playing, the worker thread and the Flash loader handshake flags.
 */
package com.zenvinor.shared.audio;

import com.zenvinor.shared.awt.NavigationAudioController;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DynamicClassHelper;
import com.zenvinor.shared.util.FlashAudioLoader;

import java.io.IOException;
import java.util.Observer;
import java.util.Vector;

public class SSAudio {
	
	protected static int clipOffset;
	private static int statusCounter;
	public static final int STATUS_AUDIO_TOGGLED_ON = 9;
	public static final int STATUS_AUDIO_TOGGLED_OFF = 8;
	public static final int STATUS_NO_AUDIO_DEVICE = 7;
	public static final int STATUS_DATA_RECEIVED = 6;
	public static final int STATUS_PLAY_STARTED = 5;
	public static final int STATUS_STOP = 4;
	public static final int STATUS_PLAY_DONE = 1;	
	/**
	 * 4*32000 gives 128000 bytes.
	 */
	public static final int DEFAULT_BUFFER_SIZE = 4*32000;  		   
	/**
	 * True only while toggleAudio() runs halt(), so that halt() keeps the Flash audio loaded for a
	 * user toggle.
	 */
	private boolean haltedByToggle;		
	
	/**
	 * Handshake with FlashAudioLoader: play() clears flashLoadComplete, asks the loader to load,
	 * then polls in waitForFlashLoad until setFlashLoadComplete or the timeout sets it back to
	 * true.
	 */
	public static boolean flashLoadRequested;	
	public static boolean flashLoadComplete;

	protected boolean flashLoad;		
	
	protected Vector pendingObservers; 
	protected SyncObservable observable;
	protected SyncObservable noAudioObservable;	
	/**
	 * Shared by all instances and false until the first SSAudio(byte[], ...) constructor probes;
	 * the worker sets it false after a playback error, and stopping the worker sets it true. While
	 * it is false, play, halt and setAudioClip only send STATUS_NO_AUDIO_DEVICE.
	 */
	protected static boolean audioAvailable;
	protected static boolean audioCheckPending;
	/**
	 * Class name passed to DynamicClassHelper when building the data stream; the three-argument
	 * constructor replaces it.
	 */
	private String streamClassName = "WE";	

	protected byte[] clipData = null;
	protected static boolean audioEnabled;
	protected static SSAudio currentAudio;
	protected SSAudioDataStream dataStream;
	private static SSThreadSound javaSoundThread;

	// for writing "naked" audio data into a Java .au file, the following header bytes are needed
	public static byte[] SUN_PCM_HEADER_BYTES = {0x2e,0x73,0x6e,0x64,0,0,0,0x18,
		(byte) 0xff,(byte) 0xff,(byte) 0xff,(byte) 0xff,0,0,0,0x3,
		0,0,0x56,0x22,0,0,0,0x1};

	// bytes before the data chunk
	public static final byte SUN_AU_FORMAT_FILE_HEADER_SIZE = (byte) 0x18;		
	
	  
	/**
	 * Initial values; init() later restores only audioEnabled and currentAudio.
	 */
	static
	{
		javaSoundThread = null;    
		currentAudio = null;
		audioEnabled = true;
		audioCheckPending = true;
		audioAvailable = false;
		flashLoadComplete = false;
		flashLoadRequested = false;
		statusCounter = 0;
		clipOffset = 0;   
	}
 
    //********************************
    // Sound device management
    //********************************   
      
	
	private static void resetThreadBookmark()
	{
		SSThreadSound.resetClipBookmark();
	}
	   
	
    /**
     * Reset the bookmark indicating how far into an audio clip
     * the player has been playing. 
     */	
	public static void resetClipBookmark() {
		clipOffset = 0;
		// Test prep launches leave the worker's bookmark alone, just as the audio probe skips the
		// mixer check for them; only clipOffset is cleared then.
		if (! CourseSettings.getInstance().isTestPrepLaunch() )
			resetThreadBookmark(); 
	}  
	
	
	private static void stopJavaSoundThread() {
		if (javaSoundThread != null) {
			// Stopping the worker also clears any no-device state that a playback error left in
			// audioAvailable.
			audioAvailable = true;				
			javaSoundThread.exitThread();
			// Dropping the reference makes the next startThread() create and start a fresh worker.
			javaSoundThread = null;
		}
	}           
	  
	  
	public static void exitAudioThread() {
		stopJavaSoundThread();							
	}           
	
	   
  	//********************************
  	// SSAudio class
  	//********************************
    
    public static void StopCurrentAudioStat() {
	    if(currentAudio != null) {
		    currentAudio.halt();
		    currentAudio = null;
	    }
    }
	
	public boolean isAudioEnabled() {
		// True only when some instance has started playing (currentAudio is set by startThread)
		// and the global flag is on; it does not check that this instance is the current one.
		return (currentAudio != null && audioEnabled);	
	} 
	   
	public static void disableAudio() {
		audioEnabled = false;
	}  
	
	public static void enableAudio() {
		audioEnabled = true;
	} 
	
	public boolean audioExists() {
		return audioAvailable;
	} 

	/**
	 * This method allows descendants of SSAudio to override the default behavior.
	 */
	public boolean setClipDoneWhenToggleOn() {
	   return true;
	}
	    
	/**
	 * Flips the global enabled flag and returns its new value; turning off first halts this
	 * instance with haltedByToggle set, then reports TOGGLED_OFF.
	 */
	public boolean toggleAudio() {	     
		if (audioEnabled) {

			// the following call to notifyStatus() will notify the observable(s) of TOGGLED_OFF...				
			haltedByToggle = true;
			halt(); 
			haltedByToggle = false;
		
			// ...so we have to disable (just after the fact) audio here!
			audioEnabled = false;

			notifyStatus(STATUS_AUDIO_TOGGLED_OFF);			
		
		} else {
			audioEnabled = true;	
			notifyStatus(STATUS_AUDIO_TOGGLED_ON);			
		}			
		
		return audioEnabled;
	}
		
	protected void notifyStatus(int status) {
		SSAudioStatus ssa = new SSAudioStatus(status);	
		observable.setChanged();
		observable.notifyObservers(ssa);
	}	
						
	protected void notifyNoAudioStatus(int status) {
		SSAudioStatus ssa = new SSAudioStatus(status);	
		// freeResources sets noAudioObservable to null, hence the check.
		if (noAudioObservable!=null) {		
			noAudioObservable.setChanged();
			noAudioObservable.notifyObservers(ssa);
		}
	}	

	public void setAudioExists(boolean audioExists) {
		audioAvailable = audioExists;
	}
	
	public void deleteObserver(Observer o) {
		
		// The no-audio observable is only touched while audio is missing, mirroring addObserver.
		if (!audioAvailable) { 
		   if (noAudioObservable != null)
		      noAudioObservable.deleteObserver(o);
		}
		
		observable.deleteObserver(o);
		
		if (dataStream==null) return;
		
		dataStream.DeleteObserver(o);	
	}
		
	public void addObserver(Observer o) {
		
		// Without audio the observer is also subscribed to noAudioObservable and told at once,
		// since no playback will report to it.
		if (!audioAvailable) 
		{
			noAudioObservable.addObserver(o);			
			notifyNoAudioStatus(STATUS_NO_AUDIO_DEVICE);	
		}
		
		observable.addObserver(o);
		
		// Without a stream yet the observer is parked; play() runs addObserver again for each
		// parked one once the stream exists.
		if (dataStream==null) {
			pendingObservers.addElement(o);
			return;
		}
			
		dataStream.AddObserver(o);	
	}	
	
	/**
	 * Same steps as halt() except the CCA-launch check.
	 */
	public void simpleHalt() {
		
		if (!audioAvailable) { 
			notifyNoAudioStatus(STATUS_NO_AUDIO_DEVICE);
			return;
		}
	
		if (dataStream==null) return;

	  if (flashLoad && !haltedByToggle)
		  FlashAudioLoader.unloadFlashAudio();															   		
		stopThreadAudio();  
	}	
	
	private void stopThreadAudio() {
		if (javaSoundThread!=null) 
			javaSoundThread.stopAudio();
	}
		
	public void halt() {
   
    // In a CCA launch halt does nothing unless the navigation controller reports a clip playing.
    if (   CourseSettings.getInstance().isCcaLaunch()
       && ! NavigationAudioController.getCurrent().isClipPlaying() 
       ) {
			return;
    }
			 
		if (!audioAvailable) { 
			notifyNoAudioStatus(STATUS_NO_AUDIO_DEVICE);
			return;
		}		
		
		if (dataStream==null) return;
 
	  // Flash audio is unloaded on a normal halt but kept when the halt comes from toggleAudio.
	  if (flashLoad && !haltedByToggle)
		  FlashAudioLoader.unloadFlashAudio();															   
		// Blocks until the worker reports halted, through SSThreadSound.halt().
		stopThreadAudio();      
		
	}

   
	public static SSThreadSound getJavaSoundThread() {
		return javaSoundThread;
	}
	
	// called from play()
	protected void startThread() {
		
		// Becomes the instance that a later play() of another instance will halt.
		currentAudio = this;	
        SSAudioStatus ssa = new SSAudioStatus(0);        

     // The worker is created once by reflection and then reused for every later clip.
     if (javaSoundThread==null) {
			
     	try {
			    	Class ssThreadSoundClass 
			    		= Class.forName("com.zenvinor.shared.audio.SSThreadSound");
		        	javaSoundThread = (SSThreadSound)ssThreadSoundClass.newInstance();			
			} catch (ClassNotFoundException cnfe) {
			} catch (IllegalAccessException iae) {		
			} catch (InstantiationException ie) {
			}																									

			// wait until local javaSoundThread variable is initialized so we
			// can use this variable without a null check
			javaSoundThread.startAudioThread();
			// Waits until run() has set started; reStart() below still works if it arrives first,
			// because restartPending keeps the request.
			javaSoundThread.waitForThreadStart();
			}
			
		// link audio/audiodatastream with thread...
		
		javaSoundThread.setSSAudio(this);			
			
		// With no stream the worker stays waiting; otherwise it is handed the stream and woken to
		// play it.
		if (dataStream!=null) {	
			javaSoundThread.setSSAudioDataStream(dataStream);						 		
			javaSoundThread.reStart();
			return;					
		}
	}
	
	/**
	 * Steps run in order: build the stream from clipData if needed, halt another current instance,
	 * attach parked observers, load Flash audio if this clip uses it, then wake the worker.
	 */
	public void play() 	
	{
			
		if (!audioEnabled) return;
			
		if (!audioAvailable) 
		{ 
			notifyNoAudioStatus(STATUS_NO_AUDIO_DEVICE);
			return;
		}
		
		// setting byte data audio at playtime is optional at design time
		if (dataStream==null && clipData!=null) {
			
			// create data stream from byte data
			setAudioClip(clipData);														 
		}
		
		// Only one instance plays at a time; halting the previous one blocks until the worker
		// stops it.
		if (currentAudio!=null && currentAudio!=this) 
			currentAudio.halt();

		if (dataStream == null) {
			// We have no clip data. If we are being played and there is an audio clip
			// player, that player should be set to "null".
			NavigationAudioController.getCurrent().replaceClipPlayer(null);
			return;
		}

		// Add any pending observers		
	 	for(int i=0; i< pendingObservers.size(); i++)
	 		addObserver( (Observer)pendingObservers.elementAt(i) );
	 	// The loop above does not grow the vector, because dataStream is set by now and
	 	// addObserver no longer parks.
	 	pendingObservers.removeAllElements();	

		try {								
			
			// add flash loader here
			if (flashLoad) {								
				flashLoadComplete = false;
				FlashAudioLoader.loadFlashAudio(flashLoadRequested);				
				waitForFlashLoad();
				flashLoadComplete = true;
				flashLoadRequested = false;				
			}
								
			// start the audio playback process
			startThread();
			 		 			 		 
		} catch(Exception e) {
			e.printStackTrace();
		}			
		
	}
	
	/**
	 * Polls every 200 ms; the counter starts at 600, so after 601 sleeps, about 120 seconds, the
	 * wait forces flashLoadComplete true and ends.
	 */
	public void waitForFlashLoad() {
		boolean isDebug = CourseSettings.getInstance().isFlagSet("DEBUG");		
		int flashWaitMax = 600;
		while (!flashLoadComplete) {
			try {
				if (isDebug) {
					System.out.println("thread ["+Thread.currentThread().getName()+"]...... waiting for flash movie load ......"+flashWaitMax);															 		
				}
		         Thread.sleep(200); 
	      }catch (InterruptedException e){}				
			if (flashWaitMax <= 0) {
				flashLoadComplete = true;
				break;
			}			
			flashWaitMax--;
		}			
	}
	
	public static void setFlashLoadRequested(Boolean flashLoadReq) {
		flashLoadRequested = flashLoadReq;
	}	
	
	public static void setFlashLoadComplete(Boolean flashLoadComp) {
		flashLoadComplete = true;
	}	
	
	
	public long getClipSize() {
		if (clipData != null)
			return clipData.length;
		return 0;
	}
 	
	protected SSAudioDataStream createDataStream(byte[] data) {
		SSAudioDataStream audioDataStream = null;
			
			// Empty data yields null, as does any exception from DynamicClassHelper.
			if (data.length>0) {
					
					try {	
						audioDataStream = (SSAudioDataStream) DynamicClassHelper.
						newAudioDataStream(streamClassName, data);
					}
					catch (Exception e) {
						// no data stream could be created
						audioDataStream = null;
					}	
			}
			
			return audioDataStream;
	}
	

	/**
	 * Replaces the stream only for non-empty data, so an empty array leaves any earlier stream in
	 * place; prepare() runs on each new stream before it can be played.
	 */
	public void setAudioClip(byte[] cData) {	
				
		if (!audioAvailable) 
		{ 
			notifyNoAudioStatus(STATUS_NO_AUDIO_DEVICE);
			return;
		}		 
			

		try {										    		         
			if (cData.length > 0) {
				dataStream = createDataStream(cData);
				if (dataStream != null)
					dataStream.prepare();
													
			}
			
		} catch (Exception e) {
		}	
		
	}	
	
	//********************************
	// object management
	//******************************** 		

	public static void init() {								
		audioEnabled 		= true;		
		currentAudio 		= null;
		
	} 
	
	public void freeResources() { 
		clipData 	  	  	= null;
		currentAudio	  	= null;	
		noAudioObservable 	= null;
    
        if(dataStream != null) {
        	dataStream.freeResources();
        	dataStream = null;
        }    
	} 

	public SSAudio(byte[] data, String streamClassName, Boolean flashLoad) throws IOException  
	{
		this();
    	
		// check once for existence of audio services
		if (audioCheckPending) {
			audioCheckPending = false;
			audioAvailable = DummyAudioInputStream.isSystemAudioAvailable();
			if (!audioAvailable)
				disableAudio();
		}		

		// save byte data
    clipData = data;
    this.streamClassName = streamClassName;
    this.flashLoad = flashLoad;
	}
	
	public SSAudio(byte[] data, String streamClassName) throws IOException  
	{
		this(data, streamClassName, false);
	}
	
	public SSAudio(byte[] data) throws IOException  
	{
		this(data, "WE");
	}	
	
	/**
	 * Does not probe for audio; audioAvailable keeps its shared value.
	 */
	public SSAudio() 
	{   
     super();     
     noAudioObservable 	= new SyncObservable();  
     observable 		= new SyncObservable(); 
     pendingObservers 	= new Vector();   
     flashLoad 			= false;
  	 haltedByToggle 	= false;
	}

}
