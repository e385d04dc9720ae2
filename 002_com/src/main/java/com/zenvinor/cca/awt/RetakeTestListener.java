package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.NavigationMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The retake button: a new attempt at the test, with its questions picked again.
 */
class RetakeTestListener implements ActionListener, Runnable
{
    private final AssessmentToolbar toolbar;

    RetakeTestListener(AssessmentToolbar toolbar)
    {
        this.toolbar = toolbar;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The click only hands this object to UiLockTask and waits until it is ready; run() below
        // starts again.
        UiLockTask.lock(this, false).waitUntilReady();
    }

    public void run()
    {
        NavigationMgr nav = AssessmentToolbar.getState(toolbar);
        // A new attempt begins only when checkTestAttempts gives nonzero; otherwise the click does
        // nothing here.
        if(nav.checkTestAttempts() != 0)
            nav.beginTest();
    }
}
