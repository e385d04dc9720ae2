/*
 * Handles the videoMinMaxButton toggle of a NavigationRightPanel, and the toolbar is refreshed on
 * every action. Unless painting is suppressed, the toggle's selected state is passed to the nav
 * bar controller, saved as "true" or "false" under USER_VIDEO_MAX, and the display view is
 * refreshed.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

class VideoMaxActionListener implements java.awt.event.ActionListener {
  private final NavigationRightPanel owner;
       
  public void actionPerformed(java.awt.event.ActionEvent e) {
    ( (CcaPlayerContext) PlayerContext.getInstance()).getCourseState()
      .refreshToolbar();
 
    if (!BufferedContainer.suppressPaint){
      boolean vmm = owner.videoMinMaxButton.isSelected();
      NavBarController.getInstance().setBothPagesVisited(vmm);
      CourseSettings.getInstance().put("USER_VIDEO_MAX",(vmm?"true":"false"));      
      ( (CcaPlayerContext) PlayerContext.getInstance()).getCourseState().
        getDisplay().refreshView();

    }
  }

  public VideoMaxActionListener(final NavigationRightPanel p) {
    owner = p;

  }

}
