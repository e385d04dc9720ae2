/*
 * Runnable that, when run, calls updateValues(0) on the scroll container given at construction.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.container.ScrollableContainerAwt;

class ScrollValuesResetTask implements Runnable {
    private final DragAndDropAssessmentPage owner;
    private final ScrollableContainerAwt container;

    ScrollValuesResetTask(DragAndDropAssessmentPage owner, ScrollableContainerAwt container) {
        this.owner = owner;
        this.container = container;
    }

    public void run() {
        // The int overload with 0 is used here, unlike the boolean form HotspotPage calls.
        container.updateValues(0);
    }
}
