/*
 * Runnable queued under a UI lock by the Ctrl+Alt+P shortcut; it cancels the player through
 * onCancel.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.shared.player.PlayerContext;

class ShutdownTask implements Runnable {

    private final PlayerKeyHandler owner;

    public void run() {
      PlayerContext.getInstance().onCancel();
    } // run
    ShutdownTask(PlayerKeyHandler aParent) {
        owner = aParent;
    } // ShutdownTask
}
