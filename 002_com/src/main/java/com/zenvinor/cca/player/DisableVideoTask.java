/*
 * Runnable that switches video off for the user. It stores USER_VIDEO_ENABLED as false and clears
 * the context's video request.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.shared.util.CourseSettings;

class DisableVideoTask
implements Runnable
{
    private final RemoteControl control;
    private final PageAwt page;
    private final CcaPlayerContext context;
    
    public void run()
    {
        CourseSettings.getInstance().put("USER_VIDEO_ENABLED", "false");
        this.context.setVideoRequested(false);
        // Both navigation-bar pages are locked first. Only then is the stored page reopened by its
        // locator through the course state.
        NavBarController.getInstance().setBothPagesLocked(true);
        this.context.getCourseState().openItem(this.page.getLocID());
    }
    
    DisableVideoTask(RemoteControl theControl, CcaPlayerContext context, PageAwt page)
    {
        this.control = theControl;
        this.context = context;
        this.page = page;
    }
}
