/*
 * Refits the items of a scrollable container when it is resized. While a UI lock task is busy the
 * resize is queued instead.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.shared.awt.LockUiTask;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ScrollableResizeListener extends ComponentAdapter
{
    private final ScrollableContainerAwt container;

    public void componentResized(final ComponentEvent e) {
        // A resize arriving off the lock thread while a lock is busy is queued with its event.
        // Handling it immediately is left to the lock thread or an idle moment.
        if (!LockUiTask.isOnLockThread() && LockUiTask.busy) {
            LockUiTask.queueResize(this, e);
        }
        else {
            ScrollableContainerAwt.fitItemWidthOf(this.container);
        }
    }

    ScrollableResizeListener(final ScrollableContainerAwt container) {
        this.container = container;
    }
}
