package com.zenvinor.shared.awt;

import com.zenvinor.shared.util.PlayerDialogBridge;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * On close it marks the dialog hidden with result false and code 2, then disposes the active
 * dialog.
 */
class PlayerDialogWindowListener extends WindowAdapter {

  /**
   * Reference to the dialog to be viewed.
   */
  private final PlayerDialog dialog;
  /**
   * Reference to the dialog that is hidden and disposed on closing.
   */
  PlayerDialog activeDialog;


  /**
   * Window close listener that hides and disposes the dialog.
   */
  public PlayerDialogWindowListener(PlayerDialog dlg, PlayerDialog activePlayerDialog) {

    dialog = dlg;
    activeDialog = activePlayerDialog;
  }
  
  /**
   * Clears the player dialog reference.
   */
  public void clearDialog() {
    activeDialog = null;
  }

  
  /**
   * Hides and disposes the dialog.
   */
  public void windowClosing(WindowEvent e) {
    dialog.hidden = true;
    PlayerDialog.result = false;
    dialog.resultCode = 2;
    // Fails if clearDialog() ran before the window closes.
    activeDialog.setVisible(false);
    activeDialog.dispose();
    if(PlayerDialogBridge.screenHost != null)
    PlayerDialogBridge.screenHost.focusCurrent();
  }

  /**
   * Gives the focus to the OK button when the window is opened.
   */
  public void windowOpened(WindowEvent e) {
    if (dialog.okButton != null) {
      dialog.okButton.requestFocus();
    }
  }
}
