/*
 * Stops the current navigation audio and then opens the captions page, but only when painting is
 * not suppressed. In dialogue launch mode it first waits SWF_STOP_CLIP_SLEEP milliseconds, or 500
 * when that property is unset.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class StopClipActionListener implements ActionListener {
     private final NavigationRightPanel container;

     public void actionPerformed(final ActionEvent ae) {
         if(!BufferedContainer.suppressPaint) {
             NavigationAudioController.stopCurrentAudio();
             
             if (CourseSettings.getInstance().isCcaDialogueLaunch()) {
                 try {
                     // The wait blocks the thread delivering the action; an interrupt or any other
                     // failure ends the wait early, and the captions page still opens.
                     Thread.sleep(CourseSettings.getInstance().getIntPropertyWithDefault("SWF_STOP_CLIP_SLEEP", 500));
                 } catch (final Exception e) {
                     //problem sleeping
                 }
             }
             ((CcaPlayerContext)PlayerContext.getInstance()).openCaptionsPage();
         }
     }
     
     public StopClipActionListener(final NavigationRightPanel pClosure) {
         super();
         container = pClosure;          
     }
 }
