/*
 * Applies the video button's state to the user video setting, then announces the change and locks
 * or unlocks both pages. The toolbar is refreshed on every action, even while painting is
 * suppressed.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.cca.awt.NavBarController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class VideoToggleActionListener implements ActionListener{
     private final NavigationRightPanel container;
 
     public void actionPerformed(final ActionEvent ae) {
         ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState()
 		        .refreshToolbar();
 		if (!BufferedContainer.suppressPaint) {
 		    final boolean videoSetting = CourseSettings
 		            .isUserVideoEnabled();
 		    // A selected button means video off. For example, with video enabled and the button
 		    // selected, the new state is false, so the setting becomes "false", listeners are told
 		    // false and both pages are locked.
 		    final boolean videoToggleState = !container.videoButton.isSelected();
 		    // Nothing is stored or fired when the state already matches the setting.
 		    if (videoToggleState != videoSetting) {
 		        CourseSettings
 		                .getInstance()
 		                .put("USER_VIDEO_ENABLED",
 		                        videoToggleState ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
 		        PlayerContext.getInstance()
 		                .fireVideoModeChanged(videoToggleState);
                NavBarController.getInstance().setBothPagesLocked(!videoToggleState);
 		    }
 		}
     }
 
     public VideoToggleActionListener(final NavigationRightPanel pClosure) {
         super();
         container = pClosure;
     }
 }
