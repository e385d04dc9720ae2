package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

/**
 * calls RolePlayPage.syncVideoMode() for the target page (its video toggle button)
 */
public class ReturnTask extends ScreenRefreshListener
{
    protected ReturnTask( RolePlayPage task )
    {
        this.task = task;
    }
    
    public void run()
    {
        task.syncVideoMode();
    }
    
    private final RolePlayPage task;
}
