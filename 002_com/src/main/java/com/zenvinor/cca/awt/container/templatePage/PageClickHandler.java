package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.event.InteractionListener;

import java.awt.event.MouseEvent;

/**
 * This class provides support for a clickable target for the clickin item.
 */
class PageClickHandler extends InteractionListener implements Runnable {

	private final ClickinTemplatePage owner;
	
	/**
 	 * ignore clicks while audio duration is in progress or the container is inactive
 	 */
	public void mouseClicked(MouseEvent e) {
		// Clicks are dropped entirely while audio duration plays or while the container is
		// inactive.
		if (owner.isAudioDurationInProgress() || BufferedContainer.inactive) {
			return;
		} else if (!BufferedContainer.suppressPaint) {
			// While painting is allowed the click runs as a scheduled task; when it is suppressed
			// it runs at once.
			UiLockTask.lock(this).waitUntilReady();
		} else {
			// invoke task directly
			run();
		}
	}

	public void run() {
		// The selection is cleared before the click is processed.
		owner.setSelectedItem(null);
		owner.updateFeedbackVisibility();
	}

	private PageClickHandler(ClickinTemplatePage owner) {
		this.owner = owner;
	}
}
