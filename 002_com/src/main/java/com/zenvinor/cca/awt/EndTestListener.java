package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.NavigationMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The end-test button: leaves the test (confirming when questions are left) and shows its results.
 */
class EndTestListener implements ActionListener, Runnable
{
    private final AssessmentToolbar toolbar;

    EndTestListener(AssessmentToolbar toolbar)
    {
        this.toolbar = toolbar;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The click only hands this object to UiLockTask and waits until it is ready; run() below
        // asks before leaving the test.
        UiLockTask.lock(this, false).waitUntilReady();
    }

    public void run()
    {
        // The navigation state comes from the toolbar.
        NavigationMgr nav = AssessmentToolbar.getState(toolbar);
        nav.confirmExitTest();
    }
}
