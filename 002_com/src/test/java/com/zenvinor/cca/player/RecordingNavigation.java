package com.zenvinor.cca.player;

import java.util.List;

/**
 * The navigation manager for the item tests: its course state is set as initialize() sets it,
 * without the applet, and the requests the player's buttons make are recorded instead of carried
 * out.
 */
public class RecordingNavigation extends NavigationMgr {
    private final List<String> calls;

    public RecordingNavigation(List<String> calls) {
        // The list is the caller's own, so the test reads the recorded requests from it.
        this.calls = calls;
        // Set as initialize() sets it, so items that read the course state find one.
        courseState = new NavigationState();
    }

    public void goForward() {
        calls.add("next");
    }

    public void goBack() {
        calls.add("back");
    }

    public void toggleCaptions(boolean show) {
        calls.add("captions " + show);
    }

    public void showCourseMap() {
        calls.add("home");
    }

    /**
     * Does nothing, so items can ask for a redraw without a player window.
     */
    public void refreshDisplay() {
    }

    public void refreshToolbar() {
    }
}
