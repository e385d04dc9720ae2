package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.NavigationMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The take-test button of the assessment toolbar: starts the questions, when an attempt is left.
 */
class TakeTestListener implements ActionListener, Runnable
{
    private final AssessmentToolbar toolbar;

    TakeTestListener(AssessmentToolbar toolbar)
    {
        this.toolbar = toolbar;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The click only hands this object to UiLockTask and waits until it is ready; run() below
        // starts the test.
        UiLockTask.lock(this, false).waitUntilReady();
    }

    public void run()
    {
        NavigationMgr nav = AssessmentToolbar.getState(toolbar);
        // With no attempts left, neither the timer nor the session starts.
        if(nav.checkTestAttempts() != 0)
        {
            // The timer is started before the session begins.
            nav.getSessionManager().startTimer();
            nav.startTestSession();
        }
    }
}
