/*
 * Keeps flag state for a Runnable whose run is empty here: stop and pause set flags and notify one
 * thread waiting on this monitor, and the awaits poll started and finished by sleeping.
 */
package com.zenvinor.shared.util;

public abstract class PausableTask implements Runnable {

	protected volatile boolean started;
	protected long interval;
	public boolean stopRequested;
	public boolean finished;
	public boolean running = true;

	public static void awaitStart(PausableTask t) {
		int wait = 100; // 10 sec max wait inside this function
		if (t != null) {
			// Marks the task running before polling; an interrupt ends the wait silently.
			t.resume();
			try {
				while (t != null && (!t.started)) {
					Thread.sleep(100);
					if (wait > 0) {
						wait--;
					}
					else {
						return;
					}
				}
			}
			catch (InterruptedException e) { /* Ignored */
			}

		}
	}

	public PausableTask() {
		finished = false;
		stopRequested = false;
	}

	public synchronized void run() {
	}

	public boolean isRunning() {
		return running;
	}

	public synchronized void stop() {
		stopRequested = true;
		notify();
	}

	public void resume() {
		running = true;
	}

	public synchronized void pause() {
		running = false;
		notify();
	}

	public void awaitFinished() {
		// No timeout: polls every 10 ms, swallowing interrupts, until finished is true.
		while (!finished) {
			try {
				Thread.sleep(10);
			}
			catch (InterruptedException ie) {
			}
		}
	}

	public void setInterval(long duration) {
		interval = duration;
	}

}
