package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;

/**
 * A simple Action for Refreshing Nav button images.
 */
public class ActionPage extends ScreenRefreshListener {
    
    private final Toolbar toolbar;
    
    /* The interface's run method.
     */
    public void run() {
        // The close button of the about or index overlay goes back to the page it was opened
        // over, only when a course state exists.
        if (((CcaPlayerContext)PlayerContext.getInstance()).getCourseState() != null) {
        ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().restoreReturnState();
        }
    }
    
    public ActionPage(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
