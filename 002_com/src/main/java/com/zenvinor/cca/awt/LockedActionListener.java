/*
 * Button handler that runs a ReloadTask, built with this listener, under the UI lock, and waits
 * for it. getToolbar lets that task reach the owning AssessmentToolbar.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LockedActionListener implements ActionListener {

    // Gives the scheduled task access to the owning toolbar
    static AssessmentToolbar getToolbar(LockedActionListener listener) {
        return listener.owner;
    }

    public void actionPerformed(ActionEvent e) {

        // The two-argument lock is used, so suppressPaint is not set, unlike the one-argument
        // overload.
        LockUiTask task = UiLockTask.lock( new ReloadTask( this), false );

        // The painting flag is set before waiting, which makes LayeredPanel paint through its
        // synchronized path on Mac meanwhile.
        BufferedContainer.painting = true;
        task.waitUntilReady();

    }

    LockedActionListener(AssessmentToolbar toolbar) {
        owner = toolbar;
    }

    private final AssessmentToolbar owner;

}
