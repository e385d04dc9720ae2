package com.zenvinor.cca.player;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Passes applet resizes to the course state, except in assessments and test prep.
 */
class ResizeListener extends ComponentAdapter {

    ResizeListener(CCAPlayer player) {
        this.player = player;
    }

    // methods handling componentResized() events

    public void componentResized(ComponentEvent event) {
        // we dont want to call any of this if it is an assessment
        if (!com.zenvinor.shared.util.CourseSettings.getInstance().isAssessmentOrTestPrep()) {
            // Assessments are skipped here, so they get no resize handling from this listener.
            CCAPlayer.playerContext.getCourseState().resetPageTransforms();
        }
    }

    private final CCAPlayer player;
}
