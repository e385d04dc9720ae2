package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.NavigationMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The end-test button at the right of the toolbar: leaves the test as the other end-test button does.
 */
class EndTestRightListener implements ActionListener, Runnable
{
    private final AssessmentToolbar toolbar;

    EndTestRightListener(AssessmentToolbar toolbar)
    {
        this.toolbar = toolbar;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Same steps as EndTestListener: the lock task is handed this object, and run() asks to
        // leave the test.
        UiLockTask.lock(this, false).waitUntilReady();
    }

    public void run()
    {
        // The navigation state comes from the toolbar.
        NavigationMgr nav = AssessmentToolbar.getState(toolbar);
        nav.confirmExitTest();
    }
}
