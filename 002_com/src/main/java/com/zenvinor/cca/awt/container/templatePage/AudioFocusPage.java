package com.zenvinor.cca.awt.container.templatePage;

/**
 * A page whose active audio follows the visibility of one of its components (see
 * VisibilityListener).
 */
public interface AudioFocusPage
{
    /** The component was hidden: its audio stops being the active one. */
    public void clearActiveAudio();

    /** The component was shown: the page's default audio becomes active again. */
    public void activateDefaultAudio();
}
