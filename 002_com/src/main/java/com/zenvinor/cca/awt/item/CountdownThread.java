/*
 * Worker that waits to be notified, then counts down from the target's remaining seconds, calling
 * onTick once per second; stopRequested or an interrupt ends it.
 */
package com.zenvinor.cca.awt.item;

public class CountdownThread extends com.zenvinor.shared.util.PausableTask
{
	private final ActivityTimerItem countdownTarget;

	public synchronized void run()
	{
		running = false;
		try
		{
			while(true)
			{
				finished = true;
				// run holds the monitor, so wait releases it until another thread notifies this
				// object.
				wait();
				if(stopRequested)
					return;
				int i = countdownTarget.getSecondsRemaining();
				while(!running && i > 0)
				{
					i--;
					countdownTarget.onTick(i);
					Thread.sleep(1000L);
				}
				started = true;
				running = false;
			}
		}
		catch(InterruptedException interruptedexception)
		{
			return;
		}
	}

	protected CountdownThread(ActivityTimerItem activitytimeritem)
	{
		countdownTarget = activitytimeritem;
	}
}
