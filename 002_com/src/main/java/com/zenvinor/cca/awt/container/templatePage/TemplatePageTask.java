package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

////////////////////////////////////////////////////////////////////////////////
//
//			      TemplatePageTask Class
//
// A task that starts explore mode on its role-play page when it is run.
//
////////////////////////////////////////////////////////////////////////////////

public class TemplatePageTask extends ScreenRefreshListener
{
    private final RolePlayPage page;  
    
    // Thread task
    
    public void run()
    {
        // Starts explore mode on the page given at construction (its explore button).
        page.startExplore();
    }
    
    protected TemplatePageTask(final RolePlayPage page)
    {
        this.page = page;
    }
    
}
