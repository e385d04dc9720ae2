package com.zenvinor.shared.io.courseinterface;

import java.io.IOException;

/**
 * Source of a clip player: NavigationAudioController.loadClip fetches the player from it and keeps
 * it to reload the clip when audio is toggled back on.
 */
public interface CourseTask {

    /**
     * May throw while loading. The same task is called again on each reload, so fetching must be
     * repeatable.
     */
    Object fetchResult() throws IOException;
}
