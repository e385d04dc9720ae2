/*
 * Action listener that runs NavigationRefreshTask under a UI lock. It blocks the calling thread
 * until the lock task reports ready.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.UiLockTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DiscoveryAudioToolboxListener implements ActionListener
{
    private final DiscoveryAudioContainer container;

    public void actionPerformed(final ActionEvent e) {
        final UiLockTask task = UiLockTask.lock(new NavigationRefreshTask(this), false);
        task.waitUntilReady();
    }

    DiscoveryAudioToolboxListener(final DiscoveryAudioContainer container) {
        this.container = container;
    }
}
