package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.shared.awt.BufferedContainer;

/**
 * Skips the current step unless all steps are revealed or the container is inactive. Unlike the
 * disable task, it leaves the steps button enabled.
 */
class EnableAndRefreshTask extends ScreenRefreshListener {
    private final SkillCheckContainer page;

    public void run() {
        if (page.allRevealed || BufferedContainer.inactive)
        {
            return;
        }
        super.run();
        NavigationAudioController.stopCurrentAudio();
        // skip: the step counts as answered wrong
        page.onStepItemAction(null, true);
    }

    EnableAndRefreshTask(SkillCheckContainer page) {
        this.page = page;
    }
}
