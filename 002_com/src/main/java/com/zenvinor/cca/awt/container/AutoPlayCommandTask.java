/*
 * Runs a deferred command string against a SimDiaPageController: "skip" stops autoplay and moves
 * forward, "autoplay" starts the autoplay loop, and any other string does nothing.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ScreenRefreshListener;

class AutoPlayCommandTask extends ScreenRefreshListener
{
  String command;
  private final SimDiaPageController owner;

  private void autoPlay()
  {
    // In review mode, a page item counter ahead of the build list means the build is reset before
    // playback starts.
    if ((this.owner.isReviewMode()) && (this.owner.page.getItemCounter() > this.owner.buildItems.size())) {
      this.owner.resetBuild();
    }
    this.owner.autoPlayInProgress = true;

    SimDiaPageController.refreshAutoPlay(this.owner);

    this.owner.runAutoPlayLoop();
  }

  private void skipToEnd()
  {
    this.owner.skipping = true;
    this.owner.stopAutoPlay();
    this.owner.page.getNavigationMgr().goForward();
  }
  public void run() {
    if (this.command.equals("skip"))
      skipToEnd();
    else if (this.command.equals("autoplay"))
      autoPlay();
  }

  public AutoPlayCommandTask(SimDiaPageController owner, String command)
  {
    this.owner = owner;
    this.command = command;
  }
}
