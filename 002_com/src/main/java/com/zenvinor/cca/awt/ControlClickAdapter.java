/*
 * Listens for mouse clicks on a page view and opens version information for the current course and
 * the navigation bar's f() value.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.io.CourseContentLoader;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.VersionInfo;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ControlClickAdapter extends MouseAdapter {

    public void mouseClicked(MouseEvent e){
	CourseContentLoader dataSource
	    = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState()
	      .getCourseLoader();
	// Only a Ctrl-held click with a click count of exactly 2 opens the info; a triple click
	// reports 3 and does nothing, though the loader was already fetched above.
	if (e.isControlDown() && e.getClickCount() == 2) {
	    VersionInfo.showVersionInfo(
		dataSource.getCourse(),
		NavBarController.getInstance().f());
	}
    } // mouseClicked

    ControlClickAdapter(PageView owner) {
	this.owner = owner;
    } // ControlClickAdapter

    private final PageView owner;
}
