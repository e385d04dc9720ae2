package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

/**
 * calls RolePlayPage.returnToPreviousPage() for the target page
 */
public class ReturnTask extends ScreenRefreshListener
{
    protected ReturnTask( RolePlayPage task )
    {
        this.task = task;
    }
    
    public void run()
    {
        RolePlayPage.returnToPreviousPage( task );
    }
    
    private final RolePlayPage task;
}
