package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.PageAwt;

class ToggleResourcesRunnable
		implements Runnable {

	public void run() {
		// The return value is not used.
		owner.page.isReviewing();
		owner.page.refreshPlayerFlags();

		PageAwt page = owner.page.getParentPage();
		if (page != null) {
			// Captions are switched off on the owner's page when the parent page has none.
			if (page.hasCaptions() == false) {
				owner.page.setCaptionsShown(false);
			}
			page.dialogOpened();
		}
		// Resources shown follows the owner's review flag.
		owner.setResourcesShown(owner.isReviewed());

	}

	private final ToggleResourcesButtonItem owner;

	ToggleResourcesRunnable(ToggleResourcesButtonItem owner) {
		this.owner = owner;
	}
}
