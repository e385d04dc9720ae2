/*
 * Carries one integer status code from NavigationAudioController to its observers; the constants
 * list the codes, and PLAY_DONE is set apart at 10.
 */
package com.zenvinor.shared.awt;

public class NavigationAudioEvent {
    
    private int status;

    public static final int NO_AUDIO_DEVICE = 5;
    public static final int STATUS_OTHER = 4;
    public static final int TOGGLED_OFF = 3;
    public static final int TOGGLED_ON = 2;
    public static final int PLAY_STARTED = 1;
    public static final int STOP = 0;
    public static final int PLAY_DONE = 10;
    
    public int getStatus() {
        return status;
    }
    
    public NavigationAudioEvent(int status) {
        this.status = status;
    }
}
