/*
 * A resize listener for the test status header. Off the lock thread while a UI lock task is busy,
 * it queues the event; otherwise it updates the header widths right away.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.shared.awt.LockUiTask;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeAdapter2 extends ComponentAdapter
{
    private final TestStatusHeader owner;

    public void componentResized(ComponentEvent e)
    {
        if (!LockUiTask.isOnLockThread() &&
            LockUiTask.busy)
        {
            LockUiTask.queueResize(this, e);
        }
        else
        {
            owner.updateWidths();
        }
    }

    ResizeAdapter2(TestStatusHeader parOwner)
    {
        owner = parOwner;
    }
}
