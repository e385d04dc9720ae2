package com.zenvinor.cca.awt.event;

import com.zenvinor.shared.player.PlayerContext;

/**
 * Handles display of the exit dialog.
 */
class ExitTask implements Runnable {
  final private ExitConfirmListener owner;

  /**
   * Handles display of the exit dialog.
   */
  public void run() {
     PlayerContext pc = PlayerContext.getInstance();
     // The exit message is built when the task runs, from the playback state at that moment.
     pc.exit(true, true, pc.getResource("M_Exit"), owner.getExitMessage(),
             pc.createCompletionPanel());
   }

  /**
  * Constructor.
  *
  * @param owner Action listener that launched the task.
  */
  ExitTask(ExitConfirmListener owner) {
    this.owner = owner;
  }
}
