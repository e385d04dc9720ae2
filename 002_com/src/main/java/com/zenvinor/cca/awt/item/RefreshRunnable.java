package com.zenvinor.cca.awt.item;

/**
 * Refreshes the session state, then shows or hides it to match the owner's review flag.
 */
class RefreshRunnable
		implements Runnable {

	public void run() {
		owner.session.refreshState();
		// Runs after refreshState so the showing flag applies to the refreshed state.
		owner.session.setShowing(owner.isReviewed());
	}

	private final CaptionsItem owner;

	RefreshRunnable(CaptionsItem owner) {
		this.owner = owner;
	}
}
