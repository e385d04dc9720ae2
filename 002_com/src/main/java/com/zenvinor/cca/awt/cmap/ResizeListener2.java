/*
 * Passes resize events of a course map container on to its layoutRows. When the UI lock is busy
 * and the event arrives off the lock thread, the event is instead queued with LockUiTask for
 * later.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.shared.awt.LockUiTask;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener2 extends ComponentAdapter {
    private final CourseMapContainer container;

    public void componentResized(ComponentEvent e) {
        if (!LockUiTask.isOnLockThread() && LockUiTask.busy) {
            // defer the resize while the UI is locked
            LockUiTask.queueResize(this, e);
        }
        else {
            container.layoutRows();
        }
    }

    ResizeListener2(CourseMapContainer container1) {
        super();
        this.container = container1;
    }
}
