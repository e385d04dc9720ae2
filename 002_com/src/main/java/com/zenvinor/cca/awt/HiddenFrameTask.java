/*
 * When run, asks the shared player context to show the JavaScript frame named at construction,
 * passing "HiddenFrame" as the second argument.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.shared.player.PlayerContext;

class HiddenFrameTask implements Runnable {

    public void run() {
        PlayerContext.getInstance().showJs(frameName, "HiddenFrame");
    }
    private final MainPanel owner;

	private final String frameName;

	HiddenFrameTask(MainPanel aParent, String frameName) {
        owner = aParent;
		this.frameName = frameName;
    } // HiddenFrameTask
}
