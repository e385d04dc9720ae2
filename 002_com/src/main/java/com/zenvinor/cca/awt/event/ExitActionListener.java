package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles action on exit icon for test modes, which confirm exit via a
 * dialog before actually exiting.
 */
public class ExitActionListener implements ActionListener {

   /**
    * Handles action on exit.
    */
  public void actionPerformed(ActionEvent event) {
    // Does nothing while painting is suppressed. Audio is stopped before the locked task opens the
    // dialog.
    if (!BufferedContainer.suppressPaint) {

      NavigationAudioController.reset();
      NavigationAudioController.stopCurrentAudio();

      LockUiTask lock = UiLockTask.lock(new ExitTestTask(this, event), true);
      lock.waitUntilReady();
    }
  }
}
