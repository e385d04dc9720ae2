/*
 * Starts an AnimationItem on its own thread. On each wake-up it waits out any paint in progress,
 * stamps the start time and optionally waits interval more. It then resets, repaints and plays the
 * item that setItem supplied.
 */
package com.zenvinor.cca.awt.media;

import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.util.PausableTask;

public class PendingTask extends PausableTask
{
  AnimationItem item;


  public synchronized void run()
  {
    try
    {
      while (true)
      {
        finished = true;
        wait();
        if (stopRequested) break;
        // wait while the container is painting
        while (BufferedContainer.suppressPaint || BufferedContainer.inPaintPass)
          wait(80);
        
        item.setStartTime((double)System.currentTimeMillis());
        if (interval != 0) wait(interval);
        item.resetState();
        item.repaint();
        item.play();
        running = true;
      }
    }
    catch (InterruptedException e)
    {
      return;
    }
  }

  public void setItem(AnimationItem item)
  {
    this.item = item;
  }
}
