package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.BufferedContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the page when a child page exists, then syncs the location; this runs directly while
 * painting is suppressed and otherwise under a UI lock.
 */
class ActionHandler implements Runnable, ActionListener {

	LearningPointsItem owner;

	public void run() {
		if (owner.childPage != null)
			owner.player.refreshPage();
		owner.syncLocation();
	}

	public void actionPerformed(final ActionEvent e) {
				// Clicks are ignored in a navigable course while the context is enabled, unless the
				// owner has a mouse listener.
				if (CcaPlayerContext.getCourseInfo().isNavigable() && CcaPlayerContext.isEnabled() && !owner.hasMouseListener()) return;
				if (BufferedContainer.suppressPaint) {
					if (owner.childPage != null) owner.player.refreshPage();
					owner.syncLocation();
				} else {
					UiLockTask.lock(this).waitUntilReady();
				}
	}

	public ActionHandler(LearningPointsItem owner) {
		this.owner = owner;
	}
}
