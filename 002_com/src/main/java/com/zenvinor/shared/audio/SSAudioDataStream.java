/*
 * Base class for decoded clip streams: it holds the raw clip bytes, an observable that
 * SSThreadSound notifies of play start, stop and done, and the isDone and decodeFailure flags that
 * the worker polls before playing. Subclasses supply prepare, the playable stream and a gain
 * adjustment. It can also estimate the clip length by walking the bytes as Ogg pages that carry
 * Speex packets, caching the result.
 */
package com.zenvinor.shared.audio;

import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.NavigationAudioController;
import com.zenvinor.shared.player.PlayerContext;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observer;

public abstract class SSAudioDataStream 
{	
	private int channelCount;
	private int sampleRate; 
	private int frameSize;
	private int cachedDuration;
    /**
     * Static, so all streams share it; exitThread() stops it and clears the reference.
     */
    protected static StreamPlayer streamThread = null;	
	protected byte[] data = null;
	public SyncObservable m_Observable = null;	
	/**
	 * Set through setDoneDataStream; the worker polls it together with decodeFailure every 250 ms
	 * before reading audio.
	 */
	public boolean isDone = false;
	public boolean decodeFailure = false;
	 
  
	protected synchronized void notifyStopped() {
		try {
			NotifyObservers(SSAudio.STATUS_STOP, null);
		} catch (Exception e){e.printStackTrace();}
	}
	
	/**
	 * PLAY_DONE during a navigation auto-play is delivered through the lock-UI thread; every other
	 * status goes straight to the observers.
	 */
	public void NotifyObservers(int status, int[] args) {      


		int NOTIFY_WAIT_MAX = 20;
		int NOTIFY_WAIT_FLAG = 1;

		SSAudioStatus ssa = new SSAudioStatus(status);                                


      if (   NavigationAudioController.getCurrent() != null
          && NavigationAudioController.getCurrent().isAutoPlayInProgress() 
          && status == SSAudio.STATUS_PLAY_DONE
         ) {
         
			// Retries up to 20 times, 100 ms apart, so after about two seconds of a busy lock
			// thread the caller returns without notifying.
			while (NOTIFY_WAIT_FLAG==1) {
			
				if (LockUiTask.isOnLockThread()) {
                              
		         	// already running on the lock thread: notify directly
		        
           		 	m_Observable.setChanged();                                                                
           		 	m_Observable.notifyObservers(new SSAudioStatus(SSAudio.STATUS_PLAY_DONE));				
                  			NOTIFY_WAIT_FLAG=0;
                              
			      	}
			      	else if (!LockUiTask.running) {
                  			  
	             	// start this immediate task on a lock thread which we create
	           	 	LockUiTask task = PlayerContext.getInstance().createTask(new ObserverNotifier(this), false);
	           	 	// The new task is created to deliver the notification from the lock thread;
	           	 	// this caller then waits until the task is ready.
	           	 	LockUiTask.setSuppressStop(true);
	           	 	task.waitUntilReady();
                          			NOTIFY_WAIT_FLAG=0;                              
			      	}
			      	else
			      	{    
			         	// distance the calling thread from competing with other retries
			         	// about to take place on the lock thread
                   		try {
                          			// give the lock thread a chance to start
                          			Thread.sleep(100);
                   		} catch (Exception e){}
			     		NOTIFY_WAIT_FLAG=(--NOTIFY_WAIT_MAX <= 0 ? 0 : 1);
				}
            }
      }
      else {
   	  	m_Observable.setChanged();                                                                
   	  	m_Observable.notifyObservers(ssa);	
   	}
	}
	
	
	public void setDoneDataStream(boolean status) {
		// Only ever sets the flag; passing false leaves an earlier true in place.
		if (status) isDone = true;
	}
	
	public void setStartedDataStream() {
		NotifyObservers(SSAudio.STATUS_DATA_RECEIVED,null);
	}	 
	
	public static void exitThread() {
    	if (streamThread != null) {    		 
    		streamThread.stop();
    		streamThread = null;
    	}      		    		    		    		
    }	
	
	public void freeResources() {
		
	}
	
	public void DeleteObserver(Observer o) {
    	m_Observable.deleteObserver(o);
    }

	public void AddObserver(Observer o) {
		m_Observable.addObserver(o);
	}
	
	public void decodeData() {
		
	}
	
	// skid adj to be used to set java audio line gain
	public abstract int getMasterGainAdjFactor();
		
	public abstract InputStream getAudioInputStream();

	protected abstract void prepare();
   
	/**
	 * Assembles four bytes least significant first, for example bytes 0x80, 0x3E, 0, 0 give 16000.
	 */
	protected static int readIntLittleEndian(byte[] buffer, int ofs) {

	   return  ((buffer[ofs] & 0xFF))
	         | (((buffer[ofs+1] & 0xFF)<<8))
	         | (((buffer[ofs+2] & 0xFF)<<16))
	         | (((buffer[ofs+3] & 0xFF)<<24))
	         ;
	}
	
	private boolean parseSpeexHeader(byte[] buffer, int ofs, int length) {
		// A Speex header packet is exactly 80 bytes and starts with its 8-character id; sample
		// rate, frame size and channel count come from fixed offsets 36, 56 and 64.
		if (length == 80) {      
			String id = new String(buffer, ofs+ 0, 8);
			if ("Speex   ".equals(id)) {
				sampleRate = readIntLittleEndian(buffer, ofs + 36);
				channelCount = readIntLittleEndian(buffer, ofs + 64);
				frameSize = readIntLittleEndian(buffer, ofs + 56);
				return true;
			}
		}
		return false;
	}

	private int computeDuration() {
		// header holds the 27-byte page header plus up to 255 segment lengths; position stays 0,
		// so oggBuffer only ever holds the current segment.
		byte[] header = new byte[2048];
		byte[] oggBuffer = new byte[65536];
		int position = 0;
		int packet = 0;
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
		try {
			while (true) {
				// Each pass reads one Ogg page; the loop ends through EOFException when the data
				// runs out, while a page without the OggS pattern or a 255-byte segment returns
				// -1.
				stream.readFully(header, 0, 27);
				String id = new String(header, 0, 4);
				if (! "OggS".equals(id))
					return -1;
				int pageSegments = header[26] & 0xFF;
				stream.readFully(header, 27, pageSegments);
				for (int i = 0; i < pageSegments; i++) {
					int segmentLength = header[27 + i] & 0xFF;
					if (segmentLength == 255)
						return -1;
					stream.readFully(oggBuffer, position, segmentLength);
					// Segments before the Speex header keep the count at 0, the header makes it 1,
					// and each later segment, including the tag packet, adds one.
					if (packet == 0) {
						if (parseSpeexHeader(oggBuffer, position, segmentLength)) 
							packet++;
						else 
							packet = 0;
					} else if (packet == 1) {
						packet++; // skip the tag Speex packet
					} else {
						packet++;
					}
				}
			}
		} catch (EOFException e) {
		} catch (IOException e) {
		}
		// Integer arithmetic: mono, frame size 320, rate 16000 and a count of 100 give
		// 1*100*320/16000 = 2 seconds.
		return (channelCount * packet * frameSize) / sampleRate;
	}

	/**
	 * Provides the length of the audio clip, in seconds.
	 *
	 * @return the computed length of the audio clip, or -1 if the data is not a readable Ogg stream.
	 */
	public int getDuration() {
		// Zero means not yet computed, so a clip measuring 0 seconds is computed again on each
		// call while -1 is cached.
		if (cachedDuration == 0)
			cachedDuration = computeDuration();
		return cachedDuration;
	}

	public SSAudioDataStream(byte[] audioData) throws IOException{
	    super();
	    data = null;
	    channelCount = 1;
	    // sampleRate stays -1 until a Speex header is parsed.
	    sampleRate = -1;
	    cachedDuration = 0;
	    data = audioData;
	    m_Observable = new SyncObservable();
	}
 	
}
