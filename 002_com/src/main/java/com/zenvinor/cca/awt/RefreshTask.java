package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.NavigationMgr;

/**
 * Runs the refresh under a UI lock: outside the topic mode (playback state 0) the test session
 * is reset and the course starts again from its start item, as ReloadRunnable does.
 */
class RefreshTask implements Runnable {

    public void run() {
        NavigationMgr state = AssessmentToolbar.getState(RefreshActionListener.getOwner(owner));
        if (state.getCourseState().getPlaybackState() != 0) {
            // The session is reset before the start item is loaded, keeping the order of the two
            // state calls.
            state.getSessionManager().reset();
            state.loadStartupItem();
        }
    }
    private final RefreshActionListener owner;

    RefreshTask(RefreshActionListener aParent) {
        owner = aParent;
    }
}
