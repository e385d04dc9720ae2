package com.zenvinor.cca.awt;

/**
 * Runs the refresh under a UI lock; nothing happens when dd() is 0.
 */
class RefreshTask implements Runnable {

    public void run() {
        if (AssessmentToolbar.getState(RefreshActionListener.getOwner(owner)).dd() != 0) {
            // wb() runs before nc(), keeping the order of the two state calls.
            AssessmentToolbar.getState(RefreshActionListener.getOwner(owner)).bb().wb();
            AssessmentToolbar.getState(RefreshActionListener.getOwner(owner)).nc();
        }
    }
    private final RefreshActionListener owner;

    RefreshTask(RefreshActionListener aParent) {
        owner = aParent;
    }
}
