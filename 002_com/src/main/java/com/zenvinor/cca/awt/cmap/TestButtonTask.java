package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.ScreenRefreshListener;

/**
 * The test button of a course map row: opens the row's test under the UI lock.
 */
class TestButtonTask extends ScreenRefreshListener {
    private final CourseMapItemRow owner;

    public void run() {
        // The work of the button: the row's updateNavigation with true and false.
        owner.updateNavigation(true, false);
    }

    TestButtonTask(CourseMapItemRow owner) {
        super();
        this.owner = owner;
    }
}
