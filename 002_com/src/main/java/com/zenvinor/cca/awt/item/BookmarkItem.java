package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Container;

public class BookmarkItem extends ButtonItem {
	protected boolean bookmarked = false;

	
	public void setEnabled(boolean newValue) {
		// Inside the nav bar container this leaves the button disabled, whatever value is passed
		// (the bar turns all its buttons on and off together); refreshVisibility enables it on the map.
		if (getParent() != null && getParent().equals(NavBarController.getInstance().getNavigationContainer())) {
			super.setEnabled(false);
		} else {
			super.setEnabled(newValue);
		}
	}
	
	public void refreshVisibility() {
		NavigationMgr page = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
		
		// Bookmarking is offered only in playback mode 80.
		boolean isBookmarkable = page.getCourseState().getPlaybackMode() == PlayerConstants.MODE_COURSE_MAP;

		if (isBookmarkable) {
			// The label is set up once, on the first pass that has a current item.
			if (page.getCurrentItem() != null && !bookmarked) {
				initBookmark();
			}
			// the map is where the learner resumes
			super.setEnabled(true);
			setVisible(true);
		} else {
			setVisible(false);
			setEnabled(false);
		}
	}

	protected void initBookmark() {
		String tooltip = PlayerContext.getInstance().getResource("M_BookmarkToolTip");
		
		if (CourseSettings.getInstance().isScreenReader()) {
			
			setLabelText(PlayerContext.getInstance().getResource("M_BookmarkToolTip"));
			setTextWithFlag(PlayerContext.getInstance().getResource("M_BookmarkToolTip"), true); 
			updateContentWidth();
		} else {
			setTextWithFlag(tooltip, true); 
			updateContentWidth();
			
			Container parent = getParent();    		
			// The item is removed and added back so the parent lays it out again at its new width.
			parent.remove(this);
			
			this.addTo(parent, null, -1);
		}
		
		bookmarked = true;
	}

}
