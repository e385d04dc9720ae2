package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.NavigationMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The answer-later button: leaves the question for later and goes to the next one.
 */
class AnswerLaterListener implements ActionListener, Runnable
{
    private final AssessmentToolbar toolbar;

    AnswerLaterListener(AssessmentToolbar toolbar)
    {
        this.toolbar = toolbar;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The click only hands this object to UiLockTask and waits until it is ready; run() below
        // moves to the next question.
        UiLockTask.lock(this, false).waitUntilReady();
    }

    public void run()
    {
        // The navigation state comes from the toolbar.
        NavigationMgr nav = AssessmentToolbar.getState(toolbar);
        nav.answerLater();
    }
}
