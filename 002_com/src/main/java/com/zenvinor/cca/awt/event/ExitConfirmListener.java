/*
 * Handles the exit control outside test modes by preparing the UI and then queuing an ExitTask
 * under the UI lock; nothing happens while painting is suppressed. Before taking the lock it
 * refreshes the toolbar, stops navigation audio, zeroes auto-advance for dialogue launches, and
 * tells the current page that a dialog is opening. ExitTask calls back into getExitMessage when it
 * runs, so the dialog body reflects the session state at that moment.
 */
package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles action on exit icon for non-test modes.
 */
public class ExitConfirmListener implements ActionListener {

   /**
    * Handles action on exit.
    */
  public void actionPerformed(ActionEvent event) {
    if (!BufferedContainer.suppressPaint) {

      ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().refreshToolbar();

      NavigationAudioController.stopCurrentAudio();

      NavigationMgr nm = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
      if(CourseSettings.getInstance().isCcaDialogueLaunch() || nm.isDialogue()){
        nm.getCourseState().updateAutoAdvance(0);
      }

      // Notify the current page that a dialog is opening.
      if (nm.getCurrentPage() != null) {
        nm.getCurrentPage().dialogOpened();
      }

      LockUiTask lock = UiLockTask.lock(new ExitTask(this), true);
      BufferedContainer.painting=true;

      lock.waitUntilReady();
    }
  }

  public Object getExitMessage() {
       PlayerContext pc = PlayerContext.getInstance();
       Object msg = null;

       NavigationMgr nm = ((CcaPlayerContext)pc).getCourseState();
       int playback = nm.getCourseState().getPlaybackState();
       int playbackMode = nm.getCourseState().getPlaybackMode();
       // The warning messages apply only when the playback state is 1 or the playback mode is 85,
       // and the session has not ended; every other case returns the standard exit panel.
       if (nm != null && (playback == 1 || playbackMode == 85) && !nm.getSessionManager().isSessionEnded()) {
           // With at least one answer, a complete test gives the exit panel (after completing the
           // session and flagging pending navigation when completion notification is on),
           // assessment or test-prep gives M_TSDialogMsg1, and anything else gives
           // M_CCAExitTestWarn1. With zero answers the result is M_CCAExitTestWarn2.
           int numAnswered = nm.getSessionManager().getAnsweredCount();
           // set up the message body
           if (numAnswered > 0) {
             if (nm.getSessionManager().isTestComplete()){
               if (CourseSettings.getInstance().isUserCompletionNotification()) {
                   nm.getSessionManager().complete();
                   nm.setPendingNavigation(true);
               }
               msg = pc.createExitPanel();
             }
             else if (CourseSettings.getInstance().isAssessmentOrTestPrep()){
               msg = pc.getResource("M_TSDialogMsg1");
             }
             else {
             msg = pc.getResource("M_CCAExitTestWarn1");
           }
           }
           else {
             msg = pc.getResource("M_CCAExitTestWarn2");
            }
       }
       else {
           // show standard message
           msg = pc.createExitPanel();
       }
       // The result is either a panel object or a resource value, which is why the return type is
       // Object.
       return msg;
   }
 }
