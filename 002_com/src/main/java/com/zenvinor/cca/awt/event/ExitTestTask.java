/*
 * Runs under the UI lock taken by ExitActionListener to leave a test. If a test is in progress but
 * not complete, it asks for confirmation in a yes/no dialog whose text depends on whether any
 * question was answered, and it returns unchanged if the user declines. Otherwise it resumes the
 * item or finalizes the session, shows the course map, and clears the resume request.
 */
package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.NavigationState;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.PlayerDialogBridge;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

/**
 * Handles close/cancel of the test exit dialog.
 */
class ExitTestTask implements Runnable {
  final private ExitActionListener owner;
  final private ActionEvent event;

  /**
   * Handles close/cancel of the test exit dialog.
   */
  public void run() {
          ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().refreshToolbar();
          NavigationMgr navMgr = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
          NavigationState courseState = navMgr.getCourseState();
          // A confirmed test exit needs playback state 1 or test-status mode, a session that has
          // not ended, and a test in progress. A test that is already complete skips the dialog
          // but still resumes the item and shows the map.
          if ((courseState.getPlaybackState() == 1 ||
               courseState.getPlaybackMode() == PlayerConstants.MODE_TEST_STATUS) &&
               !navMgr.getSessionManager().isSessionEnded() &&
            navMgr.getSessionManager().isTestInProgress()) {
          if (!navMgr.getSessionManager().isTestComplete()) {
              // confirm exit dialog
              String msg;
              int numAnswered = navMgr.getSessionManager().getAnsweredCount();
              // set up the message body
              if (numAnswered > 0) {
                msg = PlayerContext.getResource("M_CCAExitTestWarn1");
              }
              else {
                msg = PlayerContext.getResource("M_CCAExitTestWarn2");
              }
            // The dialog's parent is the container of the component that fired the event, cast
            // from the source. When there is no event or source, the applet is used instead.
            Container appletActual = null;
            if (event != null && event.getSource() != null) {
              appletActual = ((Component)event.getSource()).getParent();
            }
            else {
              appletActual = PlayerContext.getInstance().getApplet();
            }
            // only exit if the user says yes
            if (!PlayerDialogBridge.showYesNoDialog( appletActual,PlayerContext.getResource("M_ExitTest"), msg, PlayerContext.getResource(
                "M_ExitTestMsg"), 2)) {
              // Declining returns before setResumeRequested(false), so the resume flag keeps its
              // value.
              return;
            }
          }

          navMgr.resumeItem();
          navMgr.showCourseMap();
      }  else {
          // Outside that case, playback state 1 keeps completions. Test-status mode or mode 77
          // with an ended session also ends the diagnostic before the course map is shown.
          if (courseState.getPlaybackState()==1){
              navMgr.getSessionManager().setKeepCompletions(true);
          }

          if ((courseState.getPlaybackMode() == PlayerConstants.MODE_TEST_STATUS ||
              courseState.getPlaybackMode() == 77) &&
              navMgr.getSessionManager().isSessionEnded()) {
              navMgr.getSessionManager().endDiagnostic();
          }

          navMgr.showCourseMap();
      }

      navMgr.setResumeRequested(false);

   }

  /**
  * Constructor.
  *
  * @param owner Action listener that launched the task.
  * @param event Action event to target the execution of the dialog.
  */
  ExitTestTask(ExitActionListener owner, ActionEvent event) {
    this.owner = owner;
    this.event = event;
  }
}
