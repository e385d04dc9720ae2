package com.zenvinor.cca.awt;

/**
 * Updates the waiting state of the assessment toolbar.
 */
class AudioStateUpdater implements Runnable
{
    /**
     * Target action handler class.
     * @see com.zenvinor.cca.awt.ActionHandler 
     */
    private final ActionHandler owner;

    /**
     * Checks for waiting
     */
    public void run()
    {
        // check for waiting
        boolean wait = NavigationAudioController.getInstance().isPlaying() && NavigationAudioController.getInstance().hasPendingClip();
        // Waiting is true only while the audio control is active and audio is still pending.
        ActionHandler.getOwner(owner).setWaiting(wait);
    }

    /**
     * Local constructor.
     * 
     * @param owner action handler.
     */
    AudioStateUpdater(ActionHandler owner)
    {
        this.owner = owner;
    }
}
