package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.templatePage.BranchPageHost;

class RemoteVideoTask implements Runnable {
    RemoteVideoTask(RemoteControl remoteControl) {
        this.control = remoteControl;
    }

    // methods exposed by the Runnable interface

    public void run() {
        // Get all the navigation parameters we can find.
        String parm1 = null;
        String parm2 = null;
        String parm3 = null;
        String parm4 = null;

        // Up to four tokens are read; fewer than four means the message is ignored.
        if (control.parameters.hasMoreTokens()) {
            parm1 = control.parameters.nextToken();
        }
        if (control.parameters.hasMoreTokens()) {
            parm2 = control.parameters.nextToken();
        }
        if (control.parameters.hasMoreTokens()) {
            parm3 = control.parameters.nextToken();
        }
        if (control.parameters.hasMoreTokens()) {
            parm4 = control.parameters.nextToken();
        }
        if ((null == parm1) || (null == parm2) || (null == parm3) || (null == parm4)) {
            return;
        }

        // Get the current page out of the page state manager.
        // only process this message if the page is a page html video page.
        CcaPlayerContext appletContext = (CcaPlayerContext) CCAPlayer.getPlayerAppletContext();
        // Only the course state's current page is considered; messages for other pages are
        // dropped.
        PageAwt currentPage = appletContext.getCourseState().currentPage;
        // Video branch pages are the only ones that accept these parameters, which makes the cast
        // below valid.
        if (!currentPage.isRPPageHTMLVideo()) {
            return;
        }

        // Set the nav parms in the page so that it will be ready if
        // it ever gets a next navigation command.
        BranchPageHost branchPage = (BranchPageHost) currentPage;
        // The parameters are stored even when no advance follows, so a later next command can use
        // them.
        branchPage.setNavParams(parm1, parm2, parm3, parm4);

        // Decide if we should auto-advance.
        if (branchPage.navigateForward()) {
            // goNext(false) is called only when the branch page itself reports that it should move
            // forward.
            appletContext.getCourseState().goNext(false);
        }
    }

    private final RemoteControl control;
}
