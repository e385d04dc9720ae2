package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.player.NavigationMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The go-to-end button of the results of a topic or lesson test: the end page of the course.
 */
class GotoEndListener implements ActionListener, Runnable
{
    private final AssessPage page;

    GotoEndListener(AssessPage page)
    {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The navigation runs as this task's run method through UiLockTask, and the click waits
        // until it is ready.
        UiLockTask.lock(this, false).waitUntilReady();
    }

    public void run()
    {
        NavigationMgr nav = page.getNavigationMgr();
        // The target page is the one the course model's getQuinaryIdentifierFactory returns.
        nav.showItemPage(nav.getCourseState().getCourseModel().getQuinaryIdentifierFactory());
    }
}
