/*
 * An input stream that never yields data: each read variant counts the call and returns -1, while
 * skip, reset, mark, markSupported and available set the shared systemAudioAvailable flag to true.
 * The static isSystemAudioAvailable probes once for sound output and caches the answer in that
 * same flag, so stream calls made after the probe can change what later probes return.
 */
package com.zenvinor.shared.audio;

import com.zenvinor.shared.util.CourseSettings;

import java.io.InputStream;

public class DummyAudioInputStream extends InputStream{
	private static boolean systemCheckDone =false;	
	private static int closeCount =0;
	private static int readCount =0;  
	 
	private static boolean systemAudioAvailable = false;


/**
 * Reports the full requested count as skipped without moving anything, so a caller looping on skip
 * finishes after one call.
 */
public long skip(long pos) {   
    
	systemAudioAvailable = true;   
	  
   return pos;
}

public synchronized void reset() { 	
	systemAudioAvailable = true;   
} 

public int read(byte b[], int off, int len) {     

	readCount++;
    
	return(-1);
}
 

public int read(byte b[]) {     

	readCount++;
    
	return(-1);
}

public int read() {     

	readCount++;
    
	return(-1);
}

public void close() {	
    try
    {
     closeCount++;
     super.close();
    }
    catch (Exception e) {
    }
}

public synchronized void mark(int pos) {      
	systemAudioAvailable = true;   	
}

public boolean markSupported() { 
	systemAudioAvailable = true;  
	return(false);
}	
 
/**
 * Always reports 500 bytes, whatever the reads have returned.
 */
public int available() { 
				   
	systemAudioAvailable = true; 
    int bytes = 500;
    return bytes;
} 


    //shared by SSAudio
    public static boolean isSystemAudioAvailable() {    	    	
    	    	
    	// Only the first call probes; later calls return the cached flag, which the stream methods
    	// above may have set to true since then.
    	if (systemCheckDone) return systemAudioAvailable;
    	systemCheckDone = true;    	
    	
        // A platform whose os.name is exactly "Mac OS" is taken as having audio without asking the
        // mixer.
        if (System.getProperty("os.name").equals("Mac OS")) {    	    	
        		systemAudioAvailable=true;
        		return true;        		
        } 
         
        // test prep launches are treated as an audioless environment
        if (!CourseSettings.getInstance().isTestPrepLaunch())
			systemAudioAvailable = checkMixer();
               
        if (!systemAudioAvailable && CourseSettings.getInstance().isFlagSet("DEBUG"))   
        	System.out.println("NO SYSTEM AUDIO, audio will be disabled!");
 
        return systemAudioAvailable;     
    }   
    
    private static boolean checkMixer() {

    	return SSThreadSound.isSystemMixerAvailable();
    }
     
}
