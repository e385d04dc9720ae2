package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

////////////////////////////////////////////////////////////////////////////////
//
//			      TemplatePageTask Class
//
// A task that refreshes its role-play page when it is run.
//
////////////////////////////////////////////////////////////////////////////////

public class TemplatePageTask extends ScreenRefreshListener
{
    private final RolePlayPage page;  
    
    // Thread task
    
    public void run()
    {
        // Refreshes via the static method on the page given at construction.
        RolePlayPage.refreshScreen(page);
    }
    
    protected TemplatePageTask(final RolePlayPage page)
    {
        this.page = page;
    }
    
}
