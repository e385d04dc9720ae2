/*
 * Button listener that, on a click, passes itself to UiLockTask and waits until it is ready. run()
 * then asks the toolbar's navigation state to retry the test.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.NavigationMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The take-incomplete-or-failed-parts button: answers again the questions missed.
 */
class TakeIncompleteListener implements ActionListener, Runnable
{
    private final AssessmentToolbar toolbar;

    TakeIncompleteListener(AssessmentToolbar toolbar)
    {
        this.toolbar = toolbar;
    }

    public void actionPerformed(ActionEvent e)
    {
        // This is passed as the Runnable, so the navigation work happens in run().
        UiLockTask.lock(this, false).waitUntilReady();
    }

    public void run()
    {
        NavigationMgr nav = AssessmentToolbar.getState(toolbar);
        nav.retryTest();
    }
}
