/*
 * Refreshes the owner's current page when run. It first fetches the course state into
 * owner.playerSession if that is still null, then refreshes the page and resets its navigation
 * buttons. It turns captions off when the page has none, and finally shows the dialog only if the
 * owner reports isReviewed.
 */
package com.zenvinor.cca.awt.item;

class DeferredRefresh implements Runnable {
    public void run() {
			if (owner.playerSession == null)
				owner.playerSession = ((com.zenvinor.cca.player.CcaPlayerContext)com.zenvinor.shared.player.PlayerContext.getInstance()).getCourseState();
			owner.playerSession.refreshPage();
      if (owner.playerSession.getCurrentPage() != null) {
        owner.playerSession.getCurrentPage().setNavButtons();
      }
			if (owner.playerSession.getCurrentPage() != null && !owner.playerSession.getCurrentPage().hasCaptions()) {
				owner.playerSession.toggleCaptions(false);
			}
			owner.setDialogVisible(owner.isReviewed());
    }

    DeferredRefresh(LearningPointsItemAwt owner) {
        this.owner = owner;
    }

    private final LearningPointsItemAwt owner;
}
