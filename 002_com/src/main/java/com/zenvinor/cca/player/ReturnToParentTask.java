/*
 * Runnable that asks the page the course state holds as current, at the time it runs, to return to
 * its parent page.
 */
package com.zenvinor.cca.player;

class ReturnToParentTask
implements Runnable
{
    private final RemoteControl control;
    
    public void run()
    {
        CcaPlayerContext context = (CcaPlayerContext)CCAPlayer.getPlayerAppletContext();
        NavigationMgr pGrid = context.getCourseState();
        pGrid.getCurrentPage().returnToParentPage();
    }
    
    ReturnToParentTask(RemoteControl control)
    {
        this.control = control;
    }
}
