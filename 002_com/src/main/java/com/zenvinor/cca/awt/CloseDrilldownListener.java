/*
 * Handles clicks on the drilldown close button by handing a new ReturnToParentTask built from this
 * listener to UiLockTask.lock, then blocking until that lock reports ready.
 */
package com.zenvinor.cca.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDrilldownListener implements ActionListener
{
    /**
     * The drilldown toolbar that built this listener; getOwner exposes it to other classes in the
     * package.
     */
    private final tc owner;

	static tc getOwner(CloseDrilldownListener listener)
	{
		return listener.owner;
	}

	public void actionPerformed(ActionEvent ae)
	{
		UiLockTask.lock(new ReturnToParentTask(this), false).waitUntilReady();
	}

	CloseDrilldownListener(tc drilldownToolbar)
	{
		owner = drilldownToolbar;
	}
}
