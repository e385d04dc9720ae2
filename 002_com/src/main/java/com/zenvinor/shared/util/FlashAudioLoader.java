package com.zenvinor.shared.util;

import com.zenvinor.shared.player.PlayerContext;

/** Static class that loads and unloads the flash audio page in a hidden frame of the player.
 */
public class FlashAudioLoader 
{
	/**
	 * Tells the player context to load the supplied file: in the page HTML hidden frame for a
	 * dialogue launch while the player cannot restart, otherwise in the utility hidden frame.
	 */
	private static void loadInFrame(String fileToLoad) {
		
		// The page HTML frame is used only when both conditions hold; every other case uses the
		// utility frame.
		if (CourseSettings.getInstance().isDialogueLaunch() && !PlayerContext.getInstance().canRestart()) 
		{
			PlayerContext.getInstance().showJs(fileToLoad, "PageHTMLHiddenFrame");
		}
		else
		{
			PlayerContext.getInstance().showJs(fileToLoad, "UtilHiddenFrame");
		}
	}
	
	/** Tells the player context to load flashaudioload.htm, flagging a newly loaded flash file if requested
	 */
	public static void loadFlashAudio(boolean mountSongs) 
	{
			
		String fileToLoad =  new StringBuffer("assets/html/flashaudioload.htm")
								.append("?x-swftoggle=toggleon&x-maintoggle=true&x-notifyPlayerOnLoad=true")
								.append("&x-videoMode=").append(PlayerContext.isKioskMode() && CourseSettings.isUserVideoEnabled())
								.toString();
		
		if(mountSongs)
		{
			// Appended last, so the flag follows the video mode parameter.
			fileToLoad = new StringBuffer(fileToLoad).append("&x-newFlashFileLoaded=true").toString();
		}
		
		loadInFrame(fileToLoad);
	}
	
	/** Unloads the flash audio loader */
	public static void unloadFlashAudio() 
	{		
		String fileToLoad = "assets/html/flashaudioload.htm" + "?x-swftoggle=toggleoff&x-maintoggle=true";
		loadInFrame(fileToLoad);
	}
}
