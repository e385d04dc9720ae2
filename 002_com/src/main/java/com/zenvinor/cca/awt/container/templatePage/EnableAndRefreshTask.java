package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.shared.awt.BufferedContainer;

/**
 * Refreshes the current step unless steps are locked or the container is inactive. Unlike the
 * disable task, it leaves the steps button enabled.
 */
class EnableAndRefreshTask extends ScreenRefreshListener {
    private final SkillCheckContainer page;

    public void run() {
        if (page.stepsLocked || BufferedContainer.inactive)
        {
            return;
        }
        super.run();
        NavigationAudioController.stopCurrentAudio();
        page.refreshStep();
    }

    EnableAndRefreshTask(SkillCheckContainer page) {
        this.page = page;
    }
}
