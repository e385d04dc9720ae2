package com.zenvinor.shared.util;

import com.zenvinor.shared.player.PlayerContext;

/**
 * Leveled logging to the command line, the player or the course stats.
 */
public class DebugLog {	

    private static int level = 14;
    public static final int LEVEL_VERBOSE     = 4;
    public static final int LEVEL_DEBUG       = 8;
    public static final int LEVEL_INFO        = 12;
    public static final int LEVEL_DEFAULT     = 14;
    public static final int LEVEL_QUIET       = 20;
    
    
    /**
     * Log to the player.
     * @param msgLevel		The message level (LEVEL_X)
     * @param message		The message to log
     */
    public static void logToPlayer(int msgLevel, Object message) {
        
        // A lower level prints more; the console echo is filtered but the player message is always
        // shown.
        if (level <= msgLevel) {
        	System.out.println(message);
        }
        
        // Any non-Exception message goes through toString(), so a null message throws here.
        PlayerContext model = PlayerContext.getInstance();
        
        if (message instanceof Exception) {
        	
        	model.showError((Exception) message);
        	
        } else {
        	
            model.showMessage(message.toString());
            
        }
    }
    
	/**
	 * Log to the course stats.
	 * @param msgLevel		The message level (LEVEL_X)
	 * @param message		The message to log
	 */
	public static void logToCourseStats(int msgLevel, Object message)
	{

		// Only console output is filtered by level; the dialog is shown for every call.
		if (level <= msgLevel)
		{
			System.out.println(message);
		}

		if (message instanceof Exception)
		{

			com.zenvinor.shared.awt.ErrorDialog.showException((Exception) message);
			
		}
		else
		{
		
			com.zenvinor.shared.awt.ErrorDialog.showInternalError(message.toString());
		
		}
	}
	
	/**
	 * Log to the command line ONLY.
	 * @param msgLevel		The message level (LEVEL_X)
	 * @param message		The message to log
	 */
	public static void log(int msgLevel, Object message) {
		
		if (level <= msgLevel) {            
			System.out.println(message);
		}
		
	}
	
	/**
	 * Set the logging level based on the settings made in the course props
	 */
	public static void initLevel() 
	{
		
		// Checks run from most to least verbose, so LMS level 2 wins over LMS debug, which wins
		// over the DEBUG flag.
		setLevel(LEVEL_DEFAULT);
		boolean show_all_popups = CourseSettings.getInstance().isFlagSet("DEBUG");
		boolean show_lms_popups = CourseSettings.getInstance().isLmsDebugEnabled();
				
		if (CourseSettings.getInstance().isLmsDebugLevel2())
		{
			setLevel(LEVEL_VERBOSE);
		}
		else if (show_lms_popups == true) 
		{
			setLevel(LEVEL_DEBUG);
		}
		else if (show_all_popups == true) 
		{
			setLevel(LEVEL_INFO);
		}

	}
	
	/**
	 * Set the DebugLog level to the supplied value
	 * @param value The new log level
	 * @return The current log level after the set operation
	 */
	public static int setLevel(int value) 
	{
	   // Stored one below the given value, so messages at exactly that level are printed
	   level = value - 1;
	   // With the default of 14 this returns 13, so LEVEL_QUIET and LEVEL_DEFAULT messages print
	   // and LEVEL_INFO ones do not.
	   return level;
	}
	
}
