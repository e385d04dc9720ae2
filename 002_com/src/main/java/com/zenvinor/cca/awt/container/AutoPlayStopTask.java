package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;

/**
 * Stops the auto play of the controller, marks it as skipping and moves the
 * course state forward.
 */
class AutoPlayStopTask extends ScreenRefreshListener {
  /**
   * Runs the base refresh first, then stops auto play and marks the controller as skipping before
   * the course moves forward.
   */
  public void run() {
    super.run();

    owner.stopAutoPlay();
    owner.skipping = true;
    ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState()
        .goForward();

  }

  public AutoPlayStopTask(SimDiaPageController owner) {
    super();
    this.owner = owner;
  }

  private final SimDiaPageController owner;
}
