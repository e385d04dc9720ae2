/*
 * Button handler that runs a VolumeCheckRunner, built with this listener, under the UI lock, and
 * blocks the calling thread until the task is ready. Unlike LockedActionListener, it leaves
 * BufferedContainer.painting unchanged.
 */
package com.zenvinor.cca.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModalActionListener implements ActionListener {

    // Gives the scheduled task access to the owning toolbar
    static AssessmentToolbar getToolbar(ModalActionListener listener) {
        return listener.owner;
    }

    public void actionPerformed(ActionEvent e) {

        UiLockTask task = UiLockTask.lock( new VolumeCheckRunner( this), false );
        task.waitUntilReady();

    }

    ModalActionListener(AssessmentToolbar toolbar) {
        owner = toolbar;
    }

    private final AssessmentToolbar owner;

}
