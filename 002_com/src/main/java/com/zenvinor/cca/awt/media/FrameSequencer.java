package com.zenvinor.cca.awt.media;

import com.zenvinor.cca.awt.ToolbarSpacing;
import com.zenvinor.shared.util.PausableTask;

/**
 * Pausable task that advances the toolbar frames of the current item until the item reaches its
 * end.
 */
public class FrameSequencer extends PausableTask
{
  ToolbarSpacing spacing;
  AnimationItem[] items;
  int index;
  int frame;
  boolean pendingClear;
  boolean finishedNotified;
  boolean active = false;

  public synchronized void run()
  {
    try
    {
      running = false;
      while (true)
      {
        finished = true;
        wait();
        if (stopRequested) break;
        // Steps every interval ms while active. stepFrames clears active at the end of the item.
        while (!running && active)
        {
          wait(interval);
          if (!running && active) stepFrames();
        }
        // Makes sure endShowMe runs once for a page with steps even if stepping stopped another
        // way.
        if (!finishedNotified && spacing != null && !spacing.hasNoSteps())
        {
          spacing.endShowMe(index);
          finishedNotified = true;
        }
        started = true;
      }
    }
    catch (InterruptedException e)
    { }
  }

  private void stepFrames()
  {
    // the following boolean tests whether the current frame behavior is completed
    boolean twodOnScreen = false;
    if (spacing == null || items == null || items.length <= 0) return;
    // start by testing current frame index
    if (items[index] != null && items[index].getFrameIndex() != frame)
    {
      int nextIndex = items[index].getFrameIndex();
      // step forward to the item's frame, or repaint the current one
      if (frame < items[index].getFrameIndex())
      {
        // Pads each skipped frame one by one, for example frame 2 to target 5 pads 2, 3 and 4.
        while (frame < items[index].getFrameIndex())
        {
          spacing.demonstrateChoice(frame);
          ++frame;
        }
        twodOnScreen = false;
      }
      else
      {
        spacing.demonstrateChoice(frame);
        twodOnScreen = true;
      }
      pendingClear = false;
      frame = nextIndex;
    }
    // check if we're at the end of the item
    else
    {
      // A null items[index] is skipped here.
      if (items[index] != null && items[index].isAtEnd() && pendingClear)
      {
        spacing.demonstrateChoice(frame);
        pendingClear = false;
      }
      twodOnScreen = true;
    }
    if (items[index] != null && items[index].isAtEnd() && twodOnScreen)
    {
      // all done with this one
      active = false;
      if (pendingClear)
      {
        spacing.demonstrateChoice(frame);
        pendingClear = false;
      }
      spacing.endShowMe(index);
      finishedNotified = true;
    }
  }

  public void setup(ToolbarSpacing page, AnimationItem[] toolbarItems)
  {
    spacing = page;
    items = toolbarItems;
    // index is the show-me item to step and frame the choice it starts from.
    index = spacing.getShowMeIndex();
    frame = spacing.getShowMeStartFrame();
    pendingClear = true;
    active = true;
    finishedNotified = false;
  }

  public static Thread startThread(int millis, String name, int priority,
    FrameSequencer fs)
  {
    fs.setInterval(millis);
    Thread temp = new Thread(fs, name);
    temp.setPriority(priority);
    temp.start();
    // Blocks until the new thread has reached its first wait, so a later wake-up is not lost.
    fs.awaitFinished();
    return temp;
  }

  public synchronized void pause()
  {
    // Clears started before the base pause so that the state looks not started while it pauses.
    started = false;
    super.pause();
  }

  public void release()
  {
    spacing = null;
    items = null;
  }
  public FrameSequencer()
  {
    finishedNotified = false;
    items = null;
    index = 0;
    frame = 0;
    pendingClear = true;
  }
}
