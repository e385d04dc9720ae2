/*
 * A resize listener for a score columns panel. If called off the lock thread while a UI lock task
 * is busy, it queues the event with LockUiTask; otherwise it syncs the column widths at once.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.shared.awt.LockUiTask;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeAdapter extends ComponentAdapter
{
    private final ScoreColumnsPanel owner;

    public void componentResized(ComponentEvent e)
    {
        if (!LockUiTask.isOnLockThread() &&
            LockUiTask.busy)
        {
            LockUiTask.queueResize(this, e);
        }
        else
        {
            owner.syncColumnWidths();
        }
    }

    ResizeAdapter(ScoreColumnsPanel parOwner)
    {
        owner = parOwner;
    }
}
