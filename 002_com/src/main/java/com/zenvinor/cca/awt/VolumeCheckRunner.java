package com.zenvinor.cca.awt;

import com.zenvinor.cca.io.course.Course;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.util.CourseSettings;

class VolumeCheckRunner implements Runnable {

    private final ModalActionListener owner;

    public void run() {
        CourseSettings.getInstance();

        if (CourseSettings.isCcaTopicScoLaunch()) {
            // Only topic SCO launches go on to the topic's wrap-up page (as the results page's
            // next does there); the getInstance call before it only makes sure the settings exist.
            NavigationMgr state = AssessmentToolbar.getState(ModalActionListener.getToolbar(owner));
            CoursePage current = state.getCourseState().getCurrentInterface();
            state.navigateToItem(((Course) current).getSection05Locator(), true);
        }
    }

    VolumeCheckRunner(ModalActionListener o) {
		owner = o;
    }

}
