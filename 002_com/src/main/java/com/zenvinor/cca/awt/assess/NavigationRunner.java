/*
 * Runnable and action listener. An action event runs this object under a UI lock, and run starts a
 * test only when the navigation manager reports attempts remaining; events arriving while
 * BufferedContainer.suppressPaint is set are ignored.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavigationRunner
    implements Runnable, ActionListener
{
    private final AssessPage page;

    public void run()
    {
        // checkTestAttempts returning zero means no test is begun; any nonzero value, negative
        // included, starts one.
        if (page.getNavigationMgr().checkTestAttempts() != 0)
        {
            page.getNavigationMgr().beginTest();
        }
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        if (!BufferedContainer.suppressPaint)
        {
            // The painting flag is raised after the lock task is created but before waiting on it,
            // so it is already set while this runner's run is pending.
            LockUiTask lockuitask = UiLockTask.lock(this, true);
            BufferedContainer.painting = true;
            lockuitask.waitUntilReady();
        }
    }

    public NavigationRunner(AssessPage assesspage)
    {
        page = assesspage;
    }
}
