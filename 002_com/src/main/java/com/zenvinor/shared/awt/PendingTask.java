package com.zenvinor.shared.awt;

/**
 * Work held by LockUiTask (addPendingTask) and run after each locked UI task while tracking is
 * active.
 */
public interface PendingTask {

	/**
	 * May run many times, once after each locked task, so it must tolerate repeated calls.
	 */
	void onUnlock();
}
