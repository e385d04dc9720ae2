/*
 * Handles an action event by running a task under a UI lock and then calling waitUntilReady on the
 * lock. The task clears the toolbar state's pending-navigation flag if it is set.
 */
package com.zenvinor.cca.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavActionListener implements ActionListener {
    private final AssessmentToolbar toolbar;
	
	public void actionPerformed(ActionEvent ae) {
		    UiLockTask.lock(new Runnable() {
		        public void run() {
		            if (AssessmentToolbar.getState(toolbar).isPendingNavigation()) {
		                AssessmentToolbar.getState(toolbar).setPendingNavigation(false);
		            }
		            // This runs whether or not the flag was set.
		            NavBarController.getInstance().dismissWaiting();
		        }
		    },false).waitUntilReady();
	}

	NavActionListener(AssessmentToolbar t) {
		toolbar = t;
	}
	
}
