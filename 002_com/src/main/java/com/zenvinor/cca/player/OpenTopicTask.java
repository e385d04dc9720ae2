/*
 * Runnable that opens the selected item for its stored locator through the player's course state,
 * refreshing the toolbar first.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.player.PlayerContext;

class OpenTopicTask
implements Runnable
{
    private final RemoteControl control;
    private final CcaLocator locID;
    
    public void run()
    {
        CcaPlayerContext context = (CcaPlayerContext)CCAPlayer.getPlayerAppletContext();
        NavigationMgr pGrid = context.getCourseState();
        ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().refreshToolbar();
        pGrid.getCurrentPage();
        context.getCourseState().openSelectedItem(this.locID);
    }
    
    OpenTopicTask(RemoteControl control, CcaLocator locID)
    {
        this.control = control;
        this.locID = locID;
    }
}
