package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavigationHandler implements Runnable, ActionListener
{
  /**
   * The page that owns this handler; run() reads its test button and navigation manager.
   */
  private final CourseMapPage owner;

  /**
   * Navigates only while the test button is active and the attempt check lets the test start: 0
   * (limit reached or start declined) does nothing, 1 (no limit) animates, 2 (start confirmed) does
   * not.
   */
  public void run()
  {
    if (owner.testButton.isActive())
    {
      int dir = owner.getNavigationMgr().checkTestAttempts();

      // 0: no direction, 1: forward
      if (dir != 0)
      {
        owner.navigateToStartPage(dir == 1);
      }
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    // Does nothing while painting is suppressed, so no UI lock is taken then.
    if (!BufferedContainer.suppressPaint)
    {
      LockUiTask lockTask = UiLockTask.lock(this, true);
      // Flagged as painting before the wait, so the flag is already set while the lock task gets
      // ready.
      BufferedContainer.painting = true;
      lockTask.waitUntilReady();
    }
  }

  public NavigationHandler(CourseMapPage pOwner)
  {
    owner = pOwner;
  }
}
