package com.zenvinor.cca.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs toolbar actions under a UI lock; the owning toolbar is fixed at construction.
 */
class ActionHandler implements ActionListener {


    /**
     * @param actionEvent the triggering event
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // The task gets this handler, and reaches the toolbar through getOwner.
        UiLockTask.lock(new AudioStateUpdater(this), false).waitUntilReady();
    }

    /**
     * Constructor
     *
     * @param owner AssessmentToolbar passed in
     */
    ActionHandler(AssessmentToolbar owner) {
        super();
        this.owner = owner;
    }

    private final AssessmentToolbar owner;

	/**
	 * @param actionHandler the handler to read from
	 *
	 * @return owner
	 */
	static AssessmentToolbar getOwner(ActionHandler actionHandler) {
		return actionHandler.owner;
	}
}
