/*
 * A Runnable that stops playback on the shared navigation audio controller when run. It keeps the
 * audio play item it was built with.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavigationAudioController;

/**
 *
 * <p>Runnable that stops the navigation audio playback.</p>
 */

class ReloadRunnable implements Runnable
{
    private final AudioPlayItem owner;

    public void run()
    {
        NavigationAudioController.getInstance().stopPlayback();
    }

    ReloadRunnable(AudioPlayItem owner)
    {
        this.owner = owner;
    }
}
