/*
 * Plays audio clips on one background thread through Java Sound source lines. run() waits on this
 * object's monitor until reStart() or exitThread() signals it, waits for the shared data stream to
 * finish decoding, then copies the stream into a SourceDataLine, checking haltPending between
 * steps. halt() sets haltPending and sleeps until run() sets halted. A static bookmark of bytes
 * written lets a halted clip resume near where it stopped, and opened lines are kept in openLines
 * so a later clip of matching format can reuse one.
 */
package com.zenvinor.shared.audio;

import java.util.Enumeration;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class SSThreadSound implements Runnable 
{                     
	/**
	 * Class object for SourceDataLine, loaded by openLine on first use.
	 */
	static Class audioLineClass;
	private static int cachedDuration = 0;
	/**
	 * Bytes written so far in the current clip; run() skips this many bytes on the next play, and
	 * resetClipBookmark sets it to 0.
	 */
	private static long bookmark;	
	private Vector openLines = null;
	private SSAudio audio;             		   
	/**
	 * Static, so the stream handed in by setSSAudioDataStream is also what the static getDuration
	 * measures.
	 */
	static SSAudioDataStream dataStream;

	/**
	 * haltPending asks run() to stop the current clip and halted reports that it has;
	 * restartPending and exitRequested keep requests that arrive before run() waits, and started
	 * turns true once run() reaches its wait loop.
	 */
	boolean haltPending;
	boolean exitRequested;
	boolean restartPending;
	boolean halted;
	boolean started;    			
	
	SourceDataLine line;
	Thread thread = null;	
	SSThreadSound peer = null;
	   
	  
	static Class loadClass(String className) {    
	    try {                              
	        return Class.forName(className);
    	} catch (ClassNotFoundException e) {  
   	    	// A missing class becomes an Error rather than a checked exception.
   	    	throw new NoClassDefFoundError(e.getMessage());
    	} 
    }
    
    public static boolean isSystemMixerAvailable() {
    	// True when AudioSystem lists at least one mixer.
    	return AudioSystem.getMixerInfo().length > 0;					
	}     

    
     	   	
	/**
	 * @return the computed length of the current audio clip.
	 */
	public static int getDuration() {
		if (cachedDuration == 0)
			cachedDuration = dataStream.getDuration();
		return cachedDuration;
	}
   
	   
	public static long getBookmark() {		
		return bookmark;
	}
	 
	public static void resetClipBookmark() { 
		bookmark = 0;
	}           	  
	
	/**
	 * Keeps the current line if its format matches; otherwise it reuses a matching line from
	 * openLines or obtains a new one, then opens it if needed, sets its gain and starts it.
	 */
	private void openLine(AudioFormat audioFormat) throws LineUnavailableException {
	       	       
    	// check whether the current sound line can be reused
    	if (line!=null && line.getFormat().matches(audioFormat)) {
		} else {
			// we need a new line!
    		DataLine.Info info = new DataLine.Info(audioLineClass==null
	        ? (audioLineClass = loadClass("javax.sound.sampled.SourceDataLine"))
	        : audioLineClass, audioFormat);

    		// Throws before any line is requested; run() catches this and reports no audio device.
    		if (!AudioSystem.isLineSupported(info)) {
    			throw new LineUnavailableException();
    		}

    		if (line == null) {    	
				line = (SourceDataLine) AudioSystem.getLine(info);
    			openLines.add(line);
    		} else {    		    	
    			// try to reuse one of the already open lines
    			line = findMatchingLine(audioFormat);
    			if (line == null) {
    				line = (SourceDataLine) AudioSystem.getLine(info);
    				openLines.add(line);
    			} 
    		}
		}		

		// at this point we have a line - open it if it is not open yet
		if (!line.isOpen()) {
		   // Obtain and open the line.
			line.open(audioFormat);  	
			// Gain is set only when a line is first opened, to its maximum minus the stream's
			// factor: a maximum of 6.0 dB and a factor of 10 give -4.0 dB.
			if(line.isControlSupported(FloatControl.Type.MASTER_GAIN)){
				FloatControl gc = (FloatControl)line.getControl(FloatControl.Type.MASTER_GAIN);
				int masterGainAdjFactor = dataStream.getMasterGainAdjFactor(); // skid adj to be used to set java audio line gain
				gc.setValue(gc.getMaximum() - masterGainAdjFactor);
			}
		}  
			
		line.start();                     
    }
    
    private SourceDataLine findMatchingLine(AudioFormat audioFormat) {
    	SourceDataLine foundLine = null;
    	for (Enumeration iter = openLines.elements(); iter.hasMoreElements(); ) {
			SourceDataLine dataLine = (SourceDataLine) iter.nextElement();
			if (dataLine.getFormat().matches(audioFormat)) {
				// we found an audio line opened with this audio format
				foundLine = dataLine; 
				break;
			}			
		} 
		return foundLine;
	}
    
    /**
     * Every line obtained by openLine was added here, so this also stops and closes the current
     * line.
     */
    private void closeAllLines() {
    	Enumeration iter;
    	for (iter = openLines.elements(); iter.hasMoreElements(); ) {
			SourceDataLine dataLine = (SourceDataLine) iter.nextElement();
			dataLine.stop();
			dataLine.flush();
			dataLine.close();
		}
    	openLines.clear();
    }

    
    /**
     * An early halt discards buffered audio with flush; a normal end lets drain() play out the
     * remaining buffer first.
     */
    private void stopLine(boolean isHaltEarly) {
    	if (isHaltEarly) {
    		line.stop();		
    		line.flush();
    	} else {
    		// drain() stops the line when done
    		line.drain();
    		line.stop();
    	}
	}
        
	private void closeLine() {
		if (line != null) {
			stopLine(true);
			line.close();
		}
		closeAllLines();
	}
       
	/**
	 * The outer loop resumes waiting after any exception, which reports no audio device, marks the
	 * audio as missing and sets halted.
	 */
	public synchronized void run() 
	{ 		  
		AudioInputStream audioInputStream;  
  
		// after an error the thread goes back to waiting for the next clip
		while (true) {
		try 
		{     		
	    	while (true) {        
    	
	    		started = true;
		    	// A request made before this point is kept in restartPending or exitRequested;
		    	// waitForThreadStart() only waits for started to become true.
		    	while (!exitRequested && !restartPending) wait();
		    	restartPending = false;
				if (exitRequested) {
					closeLine();
    				return;
    			}             
    			
    			while (true) { 
    				    				
	      			 // Polls every 250 ms until decoding finishes or fails.
	      			 if (dataStream.isDone || dataStream.decodeFailure) break;
    				   			    		   		   
	      			 // put thread to sleep for a while for more data to arrive
	            	 Thread.sleep(250);
	            	 // A stream cleared while waiting ends the thread.
	            	 if (dataStream==null) return;       			      			 
    			}                               	                                             
                                                                                                    
                // reset until done - fHalted is set in halt() method
                if (dataStream != null && dataStream.decodeFailure) {
                	// A failed decode skips playback and marks the thread halted.
                	halted = true;
                	continue;
                }

    			audioInputStream = (AudioInputStream) dataStream.getAudioInputStream();

    			if (audioInputStream != null) {
    				openLine(audioInputStream.getFormat());

    				int numRead = 0;
    				// Each write hands the line at most one full buffer.
    				byte[] audioBuffer = new byte[line.getBufferSize()];                               								
    				boolean notified = false;
    				boolean wasHalted = false;
    											                                                               
    				// move bookmark
					if (bookmark > 0) {
						try {
							long skipedNbrBytes = audioInputStream.skip(bookmark);
							while (skipedNbrBytes < bookmark) {
								long skipped = audioInputStream.skip(bookmark - skipedNbrBytes);
								if (skipped <= 0)
									break;
								skipedNbrBytes += skipped;
							}
						} catch (Exception e) {
						}
					}
					
    				while (numRead != -1) {    		                       	                                			                                						                               		
			       		
                                // halted?
         		    			if(haltPending) {
         		    				wasHalted = true;
         		    				break;
                 			}
                 			                                
                            numRead = audioInputStream.read(audioBuffer, 0, audioBuffer.length);                                			                                                						                                                              	                                
		                                
		                    // halted?
         		    		if(haltPending) {
         		    			wasHalted = true;
         		    			break;
         		    		} 	                                           
			                                                				
     		    			// wait(10) releases the monitor briefly, letting synchronized calls
     		    			// such as reStart, exitThread or isHalted run during playback.
     		    			wait(10);
	   	                	                                
         			        // if playing started, notify listener of progress so far...
         			        if (!notified) {                                				
         				        notified = true;											
			    			    dataStream.NotifyObservers(SSAudio.STATUS_PLAY_STARTED, null);
         			        }                                 		
			                                
			                // read returns -1 at end of stream; nothing is written and the loop
			                // ends after this pass.
			                if(numRead >= 0) { 
			                			                                	
			                			                
			                	if(!haltPending) {			                        	                
			                		int nWritten = line.write(audioBuffer, 0, numRead);			                    	                		
			                		// Counts bytes handed to the line, not bytes already heard.
			                		bookmark += nWritten;  
			                	}
			                }
			                
                    		if(haltPending) {
         		    			wasHalted = true;
         		    			break;
                    		}                                 

          			}
				// Adjust the bookmark when halted
        		if (haltPending) {
        		  // Moves back by the free space plus the whole buffer: 10000 written, buffer 4096
        		  // and available 1000 give 10000-(1000+4096) = 4904, at or before the heard
        		  // position; a negative result restarts the clip, since only a positive bookmark
        		  // is skipped.
        		  int available = line.available();    
        		  int bufferSize = line.getBufferSize();
		    	  bookmark = bookmark - (available + bufferSize);				      
        		}
        		else
        			bookmark = 0;    
        		    
        		stopLine(haltPending);
                                
			        // close resources
    			    audioInputStream.close();
    			    // Set before notifying, so callers waiting in halt() can return.
    			    halted = true;			  
                                                   
		            // notify listeners of audio stop or done
		            int status = SSAudio.STATUS_PLAY_DONE;
		            if (wasHalted) {
		                status = SSAudio.STATUS_STOP;
		            }
		             
					dataStream.NotifyObservers(status, null);                                                            
				} else {
                                halted = true;
				}                			            		 	
    		}
		} catch (Exception e) {
			dataStream.NotifyObservers(SSAudio.STATUS_NO_AUDIO_DEVICE, null); 
			audio.setAudioExists(false);	
			e.printStackTrace();
			halted = true;
		}
		}
 	}
	
	public synchronized boolean isHaltPending() {
		return haltPending;
	}

	public synchronized boolean isHalted() {
		return halted;
	}

	/**
	 * Only records the request and wakes run(), which closes all lines and returns at its next
	 * check.
	 */
	public synchronized void exitThread() {
		exitRequested = true;		
		try {		
			notify();
		}catch (Exception e){}		
	}
		
	public synchronized void reStart() {
		// set these back in case we're recycling
		// ...first, audio may be restaring before the
		// previous halt completed
		haltPending = false;
		halted = false;
		// then go...
		restartPending = true;
		// Wakes the single waiting run(); restartPending keeps the request if run() is not waiting
		// yet.
		notify();
	}

	public void waitForThreadStart() {
		while (!started) {
			try {
					Thread.sleep(50);
			} catch (InterruptedException e){}
      	}
	}
	
	/**
	 * Blocks the caller, polling every 200 ms, until run() sets halted; it takes no monitor, so
	 * run() is not held up by it.
	 */
	public void halt() {
		haltPending = true;	
		while (!halted) {
        try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
        }
        }
	}

	public void stopAudio() {
		halt();
	}


	public void setSSAudio(SSAudio audio) {
		this.audio = audio;
	}

	public void startAudioThread() {			
		// The thread runs this object's run().
		thread = new Thread(this ,"__JAVASoundAudio");		
		thread.start();
	}
  
	public void setSSAudioDataStream(SSAudioDataStream dataSrc) {
		dataStream = dataSrc;
		// Clears the duration cache so getDuration measures the new stream.
		cachedDuration = 0;
	}
	         
	public SSThreadSound() { 
		thread = null;
		line = null; 
		started = false;
		halted = false;
		exitRequested = false;
		haltPending = false;
		openLines = new Vector();
	} 

}
