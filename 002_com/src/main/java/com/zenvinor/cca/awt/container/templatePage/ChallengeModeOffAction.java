/*
 * Button listener bound to one ChallengePage: run calls ChallengePage.moveSolution with false for
 * that page, and actionPerformed sets LockUiTask's suppress-stop flag to true before the inherited
 * handling runs.
 */
package com.zenvinor.cca.awt.container.templatePage;

import java.awt.event.ActionEvent;

import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.shared.awt.LockUiTask;

public class ChallengeModeOffAction extends ScreenRefreshListener {
    private final ChallengePage challengePage;

    public void run() {
        ChallengePage.moveSolution(challengePage, false);
    }

    protected ChallengeModeOffAction(ChallengePage challengePage) {
        this.challengePage = challengePage;
    }

    public void actionPerformed(ActionEvent e) {
        LockUiTask.setSuppressStop(true);
        super.actionPerformed(e);
    }
}
