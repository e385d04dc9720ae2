package com.zenvinor.cca.awt.item;

class DeferredRefresh implements Runnable {
    /**
     * If the current media has no captions, captions are turned off before the dialog visibility
     * is updated.
     */
    public void run() {
			owner.playerSession.refreshMedia();
      owner.playerSession.updateControls();
			if (owner.playerSession.getMedia() != null && !owner.playerSession.getMedia().hasCaptions()) {
				owner.playerSession.setCaptionsShown(false);
			}
			owner.setDialogVisible(owner.shouldShowDialog());
    }

    DeferredRefresh(LearningPointsItemAwt owner) {
        this.owner = owner;
    }

    private final LearningPointsItemAwt owner;
}
