/*
 * Mouse listener that ignores clicks while BufferedContainer.dirty is set. A control-double-click
 * shows version information for the loaded course against the navigation bar's container, and when
 * the DEBUG course setting is true it also prints the registered keyboard shortcut list to
 * standard output.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.ItemBase;
import com.zenvinor.cca.io.CourseContentLoader;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.VersionInfo;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ShortcutMouseAdapter extends MouseAdapter 
{
	private final MainPanel owner;
	
	public void mouseClicked(MouseEvent event)
	{
		if(BufferedContainer.dirty)
			return;
		// The course loader is fetched on every click, before the modifier check, and the cast
		// requires the player context to be a CcaPlayerContext.
		CourseContentLoader courseLoader = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCourseLoader();
		if(event.isControlDown() && event.getClickCount() == 2)
		{
			VersionInfo.showVersionInfo(courseLoader.getCourse(), NavBarController.getInstance().getContainer());
			if(CourseSettings.getInstance().getBooleanProperty("DEBUG", false))
				try
				{
					String s = ItemBase.getWinRunnerKeyList();
					System.out.println((new StringBuffer()).append("Currently Registered Keyboard ShortCuts:\n").append(s).toString());
				}
				catch(Exception exception) { }
		}
	}

	ShortcutMouseAdapter(MainPanel skin)
	{
		owner = skin;
	}
}
