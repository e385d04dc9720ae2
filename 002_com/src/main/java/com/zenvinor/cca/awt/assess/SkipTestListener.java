package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.player.NavigationMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The skip-test button of the test start page: goes on past the test.
 */
class SkipTestListener implements ActionListener, Runnable
{
    private final AssessPage page;

    SkipTestListener(AssessPage page)
    {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The navigation runs as run below through UiLockTask, and the click waits until it is
        // ready.
        UiLockTask.lock(this, false).waitUntilReady();
    }

    public void run()
    {
        NavigationMgr nav = page.getNavigationMgr();
        // Moves to the next page.
        nav.goForward();
    }
}
