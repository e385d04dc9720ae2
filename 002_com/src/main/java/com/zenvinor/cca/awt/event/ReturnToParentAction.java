/*
 * Asks the current page to return to its parent page. While painting is not suppressed, the
 * inherited screen-refresh handler receives the event; while it is suppressed, the return happens
 * directly.
 */
package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.event.ActionEvent;

public class ReturnToParentAction extends ScreenRefreshListener {
  private NavigationMgr player;
  
  public ReturnToParentAction() {
    // Only the navigation manager is captured at construction, so the current page is looked up
    // again on each action.
    player = ( (CcaPlayerContext) PlayerContext.getInstance()).
        getCourseState();
  }

  public void run() {
    super.run();
    player.getCurrentPage().returnToParent();
  }

  public void actionPerformed(ActionEvent e) {
      if (!BufferedContainer.suppressPaint) {
        super.actionPerformed(e);
      }
      else {
        player.getCurrentPage().returnToParent();
      }
  }
}
