package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.templatePage.BranchPageHost;

/**
 * Handles a remote next command for whatever page is current.
 */
class RemoteNextTask implements Runnable {
    RemoteNextTask(RemoteControl remoteControl) {
        this.control = remoteControl;
    }

    // methods exposed by the Runnable interface

    public void run() {
        // Get the current page out of the page state manager
        // and go to the next page.

        CcaPlayerContext appletContext = (CcaPlayerContext) CCAPlayer.getPlayerAppletContext();
        PageAwt currentPage = appletContext.getCourseState().currentPage;
        // A video page advances only when its branch is ready; other pages handle next themselves.
        if (currentPage.isRPPageHTMLVideo()) {
            // Mark the video as ended so that the branch page
            // can report whether it is ready.
            currentPage.updatePlayEnded();
            BranchPageHost branchPage = (BranchPageHost) currentPage;
            if (branchPage.isBranchReady()) {
                appletContext.getCourseState().goNext(false);
            }
        } else
            currentPage.next();
    }

    private final RemoteControl control;
}
