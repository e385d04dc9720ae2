/*
 * Runnable that sends course navigation back one step by calling goBack on the course state from
 * the shared player context.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;

class CoursePlayerTask implements Runnable
{
    private final DiscoveryAudioPlayerListener container;

    public void run() {
        ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().goBack();
    }

    CoursePlayerTask(final DiscoveryAudioPlayerListener container) {
        this.container = container;
    }
}
