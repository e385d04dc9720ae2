package com.zenvinor.cca.awt.item;

/**
 * Refreshes the display, then shows or hides the page's captions to match the owner's toggle.
 */
class RefreshRunnable
		implements Runnable {

	public void run() {
		owner.navigation.refreshDisplay();
		// Runs after the refresh so the captions shown match the refreshed page.
		owner.navigation.toggleCaptions(owner.isReviewed());
	}

	private final CaptionsItem owner;

	RefreshRunnable(CaptionsItem owner) {
		this.owner = owner;
	}
}
