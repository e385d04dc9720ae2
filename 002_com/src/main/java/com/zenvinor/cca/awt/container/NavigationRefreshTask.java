/*
 * Runnable that asks the current course state, reached through the player context cast to
 * CcaPlayerContext, to refresh its display.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;

class NavigationRefreshTask
  implements Runnable
{
  private final DiscoveryAudioToolboxListener owner;

  NavigationRefreshTask(DiscoveryAudioToolboxListener owner)
  {
    this.owner = owner;
  }
  public void run() {
    ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().refreshDisplay();
  }
}
