/*
 * Runs on a background thread and decodes the current stream each time it is woken. run holds the
 * monitor, marks itself ready and waits; wakeUp then triggers one decodeData pass, and requestStop
 * ends the loop. awaitReady polls until run has reached its first wait, because a notify sent
 * before that wait would be lost.
 */
package com.zenvinor.shared.audio;

class DecodeWorker implements Runnable
{
	private SSAudioDataStream stream = null;
	private boolean finished = false;
	private boolean stopRequested = false;

	private boolean ready = false;

	public synchronized void run()
  {
    try
    {
      while (true)
      {
        this.ready = true;
        wait();
        if (this.stopRequested) {
          break;
        }
        this.stream.decodeData();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

	public synchronized void wakeUp()
	{
		notify();
	}

	public void awaitReady()
	{
		while (!this.ready) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
			}
		}
	}

	public void clearStream() {
		this.stream = null;
	}

	public synchronized boolean isFinished() {
		return this.finished;
	}

	public synchronized void finish() {
		this.finished = true;
	}

	public synchronized void requestStop() {
		this.stopRequested = true;
		notify();
	}

	public void setStream(SSAudioDataStream clip) {
		this.stream = clip;
		// Clearing finished lets the next decodeData loop run; finish sets it to end the current
		// loop early.
		this.finished = false;
	}

	public DecodeWorker(boolean needsPriority)
	{
	}
}
