package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.shared.awt.BufferedContainer;

/**
 * Reveals all steps unless they are already revealed or the container is inactive. The steps button is disabled
 * first so a second click cannot start another step while this one runs.
 */
class DisableAndRefreshTask extends ScreenRefreshListener {
    private final SkillCheckContainer page;

    public void run() {
        if (page.allRevealed || BufferedContainer.inactive)
        {
            return;
        }
        page.stepsButton.setEnabled(false);
        super.run();
        NavigationAudioController.stopCurrentAudio();
        page.showAllSteps();
    }

    DisableAndRefreshTask(SkillCheckContainer page) {
        this.page = page;
    }

}
