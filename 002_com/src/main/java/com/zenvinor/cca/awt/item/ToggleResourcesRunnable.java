/*
 * Refreshes the owner page's toolbar and display, switches captions off if the current page has
 * none, tells that page a dialog opened, then sets the owner's resources-shown state from its
 * reviewed flag.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.PageAwt;

class ToggleResourcesRunnable
		implements Runnable {

	public void run() {
		owner.page.refreshToolbar();
		owner.page.refreshDisplay();

		PageAwt page = owner.page.getCurrentPage();
		if (page != null) {
			// Captions are switched off when the current page has none.
			if (page.hasCaptions() == false) {
				owner.page.toggleCaptions(false);
			}
			page.dialogOpened();
		}
		owner.setResourcesShown(owner.isReviewed());

	}

	private final ToggleResourcesButtonItem owner;

	ToggleResourcesRunnable(ToggleResourcesButtonItem owner) {
		this.owner = owner;
	}
}
