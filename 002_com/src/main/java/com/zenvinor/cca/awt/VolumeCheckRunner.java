package com.zenvinor.cca.awt;

import com.zenvinor.shared.util.CourseSettings;

class VolumeCheckRunner implements Runnable {

    private final ModalActionListener owner;

    public void run() {
        CourseSettings.getInstance();

        if (CourseSettings.isCcaTopicScoLaunch()) {
            // The volume check completes only for topic SCO launches; the getInstance call before
            // it only makes sure the settings exist.
            AssessmentToolbar.getState(ModalActionListener.getToolbar(owner)).completeVolumeCheck();
        }
    }

    VolumeCheckRunner(ModalActionListener o) {
		owner = o;
    }

}
