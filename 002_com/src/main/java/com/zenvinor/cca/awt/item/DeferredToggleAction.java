/*
 * Deactivates a resource list item later. An action hides the nav bar and waits for painting to
 * resume. It then runs this object under a UI lock and waits, and run clears the target's active
 * state.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.shared.awt.BufferedContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeferredToggleAction implements Runnable, ActionListener {

	ResourceListItem target;

	public void run() {
		target.setActive2(false);
	}


	public void actionPerformed(ActionEvent ae) {
		NavBarController.getInstance().hideIfShown();

		// wait while painting is suppressed
		while (BufferedContainer.suppressPaint) {
			// An interrupt is swallowed, so polling goes on every 200 ms until suppressPaint is
			// false.
			try { Thread.sleep(200); } catch (InterruptedException e) {}
		}

		UiLockTask.lock(this, false).waitUntilReady();
	}


	public DeferredToggleAction(ResourceListItem target) {
		super();
		this.target = target;
	}

}
