/*
 * Reports whether text was reset, receives resize notices and accepts runnables to queue.
 */
package com.zenvinor.cca.awt;

public	interface	TextResetListener
{
	public	boolean		isTextReset();
	public	void		resized();

	public	void		queueRunnable( Runnable runn );
}
