/*
 * Runnable that, when run, refreshes the toolbar of the AssessmentToolbar state for the owning
 * LaunchActionListener's target.
 */
package com.zenvinor.cca.awt;

class DeferredRefreshTask implements Runnable {

    public void run() {
    	
    	AssessmentToolbar.getState( LaunchActionListener.getTarget( owner ) ).refreshToolbar();

    }

    DeferredRefreshTask( LaunchActionListener listener ) {
        owner = listener;
    }

    private final LaunchActionListener owner;

}
