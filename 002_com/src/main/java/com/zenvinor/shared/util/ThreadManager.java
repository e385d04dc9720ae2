package com.zenvinor.shared.util;

import java.util.Vector;

/**
 * Class to manage the creation, management, and removal of a collection of
 * threads.
 */
public class ThreadManager
{
	int threadCount;
	Vector threads;
	
	/** Stop all threads and destroy references to them. */
	public void reset()
	{
		
		stopAll();
		// Drops the list entirely until startThread() creates a new Vector; stopAll() and
		// restartStopped() check for null.
		threads = null;
		threadCount = 0;

	}
	
	/** Restart any stopped threads. */
	public void restartStopped() {
	
		// Like stopAll(), this checks threads for null, since reset() drops the list.
		if (threads != null) {
		for (int index = 0; index < threads.size(); index++) {
		
			if (!((PausableTask) threads.elementAt(index)).isRunning()) {
				((PausableTask) threads.elementAt(index)).resume();
			}
		}
		}
	}

	/** Stop all running threads. */
	public void stopAll() {
			
		if (threads != null) {
			for (int index = 0; index < threads.size(); index ++) {
				((PausableTask) threads.elementAt(index)).stop();
			}
		}

	}
	
	/** 
	 * Create a new thread.  The given class will be instantiated and run as a new thread,
	 * if there is not already an instance of that class running; if there is a running
	 * instance the current instance will be returned.
	 * 
	 * @param className		The classname to create.
	 * @param threadName	The name given to the thread for debugging purposes.
	 * @param priority		The priority of the thread.
	 */
	public PausableTask startThread(String className, String threadName, int priority) {
				
		PausableTask instance = null;
		
		if (threads == null) {
			threads = new Vector();
		}
		
		for (int index = 0; index < threads.size(); index++) {
			
			PausableTask task = (PausableTask) threads.elementAt(index);
			// Only running tasks are reused; a stopped task of the same class is passed over and a
			// fresh instance is created and added alongside it.
			if (task.isRunning()) {
				if (task.getClass().getName().equals(className)) {
					instance = task;
					break;
				}
			}
		}
		
		if (instance == null) {
			
			try {
				
				instance = (PausableTask) Class.forName(className).newInstance();
				// The counter is appended to the thread name, so threads started with the same
				// name stay distinct, e.g. "loader0", "loader1".
				Thread thread = new Thread(instance, threadName + threadCount);
				threadCount++;
				thread.setPriority(priority);
				thread.start();
				// The task is recorded only after its thread started; any failure above leaves the
				// list unchanged and returns null.
				threads.addElement(instance);
				
			} catch (Exception exc) {
				exc.printStackTrace();
				System.out.println("Error creating thread class " + className);
			}
			
		} 
			
		return instance;
		
	}
	
	public ThreadManager() {
		threadCount = 0;
		threads = new Vector();
	}
	
}
