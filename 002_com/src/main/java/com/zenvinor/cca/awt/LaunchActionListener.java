package com.zenvinor.cca.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for when Launch button is pushed.
 */
class LaunchActionListener implements ActionListener
{
    /**
     * Target assessment toolbar.
     * @see com.zenvinor.cca.awt.AssessmentToolbar
     */
    private final AssessmentToolbar target;

    /**
     * Accessor method.
     */
    static AssessmentToolbar getTarget(LaunchActionListener actionListener)
    {
        return actionListener.target;
    }

    /**
     * Runs the launch task under a UI lock.
     */
    public void actionPerformed(ActionEvent ae)
    {
        // The task runs on a new thread started under the UI lock; the event thread is not
        // blocked.
        UiLockTask.lock(new DeferredRefreshTask(this), false).waitUntilReady();
    }

    /**
     * Local constructor.
     */
    LaunchActionListener(AssessmentToolbar target)
    {
        this.target = target;
    }
}
