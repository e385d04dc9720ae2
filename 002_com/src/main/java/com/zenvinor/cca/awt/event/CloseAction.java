/*
 * Opens the player's take-away page when the action fires. While painting is not suppressed, the
 * inherited screen-refresh handler receives the event; while it is suppressed, the page opens at
 * once.
 */
package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.event.ActionEvent;

public class CloseAction extends ScreenRefreshListener {
  private CcaPlayerContext player;
  
  public CloseAction() {
    // The player context is fetched once here and cast to the CCA type, so each later action
    // reuses that same instance.
    player=(CcaPlayerContext)PlayerContext.getInstance();
  }

  public void run() {
    super.run();
    player.openTakeAwayPage();
  }

  public void actionPerformed(ActionEvent e) {
      if (!BufferedContainer.suppressPaint) {
        super.actionPerformed(e);
      }
      else {
        player.openTakeAwayPage();
      }
  }
}
