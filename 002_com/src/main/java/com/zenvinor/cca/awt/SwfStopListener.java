/*
 * Stops audio and pauses the current page before opening the player help. The whole action is
 * ignored while BufferedContainer.suppressPaint is set, which UiLockTask.lock(Runnable) turns on.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwfStopListener implements ActionListener {

    public SwfStopListener( HeaderPanel bar ) {
        owner = bar;
    }

    public void actionPerformed( ActionEvent evt ) {
        if ( !BufferedContainer.suppressPaint ) {

            // Audio is stopped first, so the checks below see the state after the stop.
            NavigationAudioController.stopCurrentAudio();

            CourseSettings settings = CourseSettings.getInstance();
            // The clip bookmark is reset only for a dialogue launch or an active clip. The same
            // condition is checked again before the wait.
            if (settings.isCcaDialogueLaunch() || NavigationAudioController.getInstance().isClipActive()) {
                NavigationAudioController.resetClipBookmark();
            }
            if (HeaderPanel.getPlayer( owner ).getCurrentPage() != null) {
            	
            	HeaderPanel.getPlayer( owner ).getCurrentPage().dialogOpened();
            }

            // The page's playback (animation, timers) pauses while the help is open.
            com.zenvinor.cca.player.PlayerControl playback = HeaderPanel.getPlayer( owner ).getPageController();
            if (playback != null) {
                playback.pause();
            }

            if (settings.isCcaDialogueLaunch() || NavigationAudioController.getInstance().isClipActive()) {
                // Wait the configured delay for the clip to stop
                try {
                    // The wait is read from SWF_STOP_CLIP_SLEEP, 500 when unset. An interruption
                    // cuts it short, and the help is still shown.
                    int sleepInterval = CourseSettings.getInstance().getIntPropertyWithDefault(
                        "SWF_STOP_CLIP_SLEEP",
                        500 );
                    Thread.sleep( sleepInterval );
                }
                catch (Exception ex) {

                }
            }

            PlayerContext.getInstance().showHelp();
        }

    }

    private final HeaderPanel owner;

}
