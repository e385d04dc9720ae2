/*
 * Adds an optional video caption page to an exclusive page driven by its simulation container.
 * init may build the video page and registers this page as a property change listener with the
 * player context; freePageResources frees the video page and removes that listener, so the two
 * calls pair up. When the user-video conditions hold and the container's skip flag is clear, next
 * opens the video page instead of advancing.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.SimDiaPageAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class VideoTemplatePage extends ExclusivePage implements PropertyChangeListener {
	
	protected SimDiaPageAwt videoPage = null;
	
	public boolean allowsVideoDisable () { return false; }
	
	public void propertyChange (PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("VIDEO_MODE")) {	
			NavigationMgr nm = this.getNavigationMgr();
			// Both pages are checked because the change can arrive while the video page is open;
			// in either case this page, not the video page, is the one shown again.
			if (nm.getCurrentPage() == this || nm.getCurrentPage() == videoPage) {
				this.resetItemsVisibility();
				nm.showPage(this);
			}
		}
	}
		
	/* 
	 *------------------------------------------------------------------------------
	 *   Method:       freePageResources()
	 *------------------------------------------------------------------------------
	 */
	public void freePageResources () {
		// The video page is freed before the superclass resources, and the reference is cleared so
		// that a later prepareVideoPage builds a fresh one.
		if (videoPage != null) {
			videoPage.freePageResources();
			videoPage = null;
		}
		super.freePageResources();	
		PlayerContext.getInstance().removeChangeListener(this);
	}
	
	/* 
	 *------------------------------------------------------------------------------
	 *   Method:       prepareVideoPage()
	 *
	 *------------------------------------------------------------------------------
	 */
	public void prepareVideoPage () {
		// The video page is built at most once, while the reference is null, and only when user
		// video is enabled, the session is not ready, the page has video and tracking is inactive.
		if (CourseSettings.isUserVideoEnabled() && videoPage == null &&
				!CourseSettings.isSessionReady() &&
				this.hasVideo() &&
				!com.zenvinor.shared.util.CourseSettings.isTrackingActive())
		{			
			videoPage = (SimDiaPageAwt) CourseUtils.createVideoCaptionPage(this);
			videoPage.initSimDia(captionId);
			videoPage.setParentPage3(this);
	
			// The video page receives this page's properties, so it is configured like this page.
			videoPage.getPageData().setProperties(this.getPageData().getProperties());	
		}
		// This also runs when an existing video page is reused, keeping its audio-duration flag
		// clear while this page has none in progress.
		if(!(this.isAudioDurationInProgress()) && (videoPage!=null))
			videoPage.setAudioDurationInProgress(false);
	}
	
	/* 
	 *------------------------------------------------------------------------------
	 *   Method:       previous()
	 *------------------------------------------------------------------------------
	 */
	public boolean previous () {
		return simulationContainer.previous();
	}
	
	/* 
	 *------------------------------------------------------------------------------
	 *   Method:       next()
	 *------------------------------------------------------------------------------
	 */
	public boolean next () {
		// These are the same conditions as in prepareVideoPage, plus a clear skip flag. Returning
		// false after openPage tells the caller that this page has not ended.
		if (!simulationContainer.getSkip() && com.zenvinor.shared.util.CourseSettings.getInstance().isUserVideoEnabled() &&
				this.hasVideo() &&
				!com.zenvinor.shared.util.CourseSettings.isSessionReady() &&
				!com.zenvinor.shared.util.CourseSettings.isTrackingActive()) {
			prepareVideoPage();
			getNavigationMgr().openPage(videoPage);
			return false;
		} else { 
			return super.next();	
		}
		
	} 
	
	public void startContainerPage() {
		prepareVideoPage();
		if (simulationContainer != null) { simulationContainer.startPage(); }
	} 
	
	protected void prepareReturnPage () {
		if (this.autoPlayGlobal && CourseSettings.getInstance().isCcaAutoAdvance()) {
			com.zenvinor.cca.awt.NavigationAudioController.getInstance().addObserver(this);
		}
		this.fireShowBehaviors();
	}
	
	/* 
	*------------------------------------------------------------------------------
	*   Method:       init()
	*------------------------------------------------------------------------------
	*/
	public void init(CourseModule courseModule){
		super.init(courseModule);
		this.simulationContainer.setAllowAutoPlayLocal(false);
		
		if (this.hasVideo()) {
			prepareVideoPage();
		}
		
		// The listener added here is removed again in freePageResources.
		PlayerContext.getInstance().addChangeListener((PropertyChangeListener) this);
	}
	
}
