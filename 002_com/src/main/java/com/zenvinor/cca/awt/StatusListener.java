package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.NavigationMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The status button of the results: the status page of the test's questions.
 */
class StatusListener implements ActionListener, Runnable
{
    private final AssessmentToolbar toolbar;

    StatusListener(AssessmentToolbar toolbar)
    {
        this.toolbar = toolbar;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The click only hands this object to UiLockTask and waits until it is ready; run() shows
        // the status page.
        UiLockTask.lock(this, false).waitUntilReady();
    }

    public void run()
    {
        NavigationMgr nav = AssessmentToolbar.getState(toolbar);
        // Same call as the status button shown during a test.
        nav.enterReturnPage(false);
    }
}
