package com.zenvinor.cca.awt;

/**
 * A thread to update status.
 */
class AudioStatusThread extends Thread
{
    /**
     * Target for audio status updates.
     * @see com.zenvinor.cca.awt.AudioStatusSource
     */
    private final StartupPage source;

    /**
     * Runs in a separate thread.  Fires a playWith status change for the audio after a short delay.
     */
    public void run()
    {
        try
        {
            // The half second delay runs before firing; an interrupt cuts it short but the status
            // is still fired.
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
        }

        // Always reports the same fixed clip id and the playWith action.
        source.fireStatusChangeAction("audio_01", "audio_01", "playWith", true);
    }

    /**
     * Local constructor.
     */
    AudioStatusThread(StartupPage source)
    {
        this.source = source;
    }
}
