/*
 * Carries one integer playback status, such as the SSAudio STATUS_ constants, to observers.
 */
package com.zenvinor.shared.audio;

public class SSAudioStatus 
{
    private int status = 0;
    public static final int VALUES_BUFF_SIZE = 2;
      
  
	public int getStatus()
	{
	    return status;
	}

    
	//********************************
	// object management
	//******************************** 
			
	public SSAudioStatus(int i) {
		super();
		status = i;	
	}

}
