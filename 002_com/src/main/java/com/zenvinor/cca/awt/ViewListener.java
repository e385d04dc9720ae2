package com.zenvinor.cca.awt;

import java.awt.Container;

/**
 * Callbacks for a view being shown, hidden, attached to a panel, or reset.
 */
public interface ViewListener {

	void viewShown(boolean notifySlides);

	void viewHidden(boolean slidesActive);

	void viewAttached(Container viewPanel, Object slideState);

	void viewReset();
}
