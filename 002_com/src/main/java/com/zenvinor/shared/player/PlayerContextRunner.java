/*
 * Runnable that calls onLoadTimeout on the given PlayerContext, holding this runner's lock for the
 * length of the call.
 */
package com.zenvinor.shared.player;

public class PlayerContextRunner implements Runnable {

    private final PlayerContext context;

    public synchronized void run() {
        context.onLoadTimeout();
    }

    public PlayerContextRunner(PlayerContext context) {
        this.context = context;
    }
}
