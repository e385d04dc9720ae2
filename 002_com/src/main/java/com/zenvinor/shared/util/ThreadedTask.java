package com.zenvinor.shared.util;

import com.zenvinor.shared.awt.BufferedContainer;

/**
 * Task run in its own thread.  Each time it is woken it waits for
 * painting to finish, calls doWork(), waits the interval and then
 * calls afterDelay().
 */
public abstract class ThreadedTask extends PausableTask {
	
	Object data;
	
	public synchronized void run() {
		
		try {
			
			while (true) {
				
				// Set before each wait so callers can see the task is idle until the next notify.
				finished = true;
				wait();		
				
				// Checked right after waking, so a stop request followed by notify ends the thread
				// before any more work.
				if (stopRequested) {
					return;
				}
				
				// Waits in 80 ms steps until no paint pass is active or suppressed, so doWork()
				// does not run during painting.
				while(BufferedContainer.suppressPaint || BufferedContainer.inPaintPass) {
					wait(80);
				}
				
				doWork();
				
				// Zero means no pause; wait(0) would otherwise block until the next notify.
				if (interval != 0) {
					wait(interval);
				}
				
				afterDelay();
				
				running = true;
			}
			
		} catch (InterruptedException exc) {
			// Just exit
		}
		
		
	}
	
	public abstract void afterDelay();
	
	public abstract void doWork();
	
	public Object getData() {
		return data;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	
	
}
