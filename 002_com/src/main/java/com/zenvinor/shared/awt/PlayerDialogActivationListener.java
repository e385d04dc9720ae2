package com.zenvinor.shared.awt;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PlayerDialogBridge;
import com.zenvinor.shared.util.ScreenReaderSpeaker;

import java.awt.Component;
import java.awt.event.WindowEvent;

/**
 * Speaks pending dialog text on activation and hands focus between the secondary and tertiary
 * components.
 */
class PlayerDialogActivationListener extends PlayerDialogWindowListener {


  /**
   * Reference to the dialog to be viewed.
   */
  private final PlayerDialog dialog;

  /**
   * Whether the wait message is prepended to the text spoken on activation.
   * It is set initially and cleared after the first activation.
   */
  private boolean waiting;

  /**
   * Window activation listener that delivers a message to the screen
   * reader upon activation of the dialog.
   * @param dlg The PlayerDialog for which the window activation
   *            listener is being added.
   */
  public PlayerDialogActivationListener(PlayerDialog dlg, PlayerDialog activePlayerDialog) {

    super(dlg, activePlayerDialog);
    dialog = dlg;
    waiting = true;
  }

  /**
   * Overrides the windowActivated method of WindowAdapter.
   * On the activation of the dialog, this method queues up
   * the pending text of the dialog to the screen reader.
   * @param event The window activation event generated
   *              while the dialog is being activated
   */
  public void windowActivated(WindowEvent event) {

    if (CourseSettings.getInstance().isFlagSet("DEBUG")) System.out.println("playerdialog-windowActivated reading "+PlayerDialogBridge.pendingText );
    // activeDialog is null after clearDialog(), and a null here fails at getAccessibleContext.
    Component component = activeDialog;
    // if a focus component has been set for the dialog
    // that is the one that receives focus.
    if (dialog.focusComponent != null) {
      component = dialog.focusComponent;
      // A focus component is used for one activation only, then cleared.
      dialog.focusComponent = null;
    }

    ScreenReaderSpeaker.speak(
      component.getAccessibleContext(),
      getWaitMessage() + PlayerDialogBridge.pendingText.trim(),
      true);
    // The wait prefix is spoken only on the first activation.
    this.waiting = false;
    // give the focus to the tertiary component if it does not have it yet
    if (dialog.tertiaryComponent != null
      && !dialog.tertiaryComponent.hasFocus()) {
      dialog.tertiaryComponent.requestFocus();
    }
    // the secondary component becomes the tertiary component
    if (dialog.secondaryComponent != null) {
      dialog.tertiaryComponent = dialog.secondaryComponent;
    }

  }

  /**
   * Overrides the windowOpened method of WindowAdapter.
   * Currently it does nothing.
   * @param event The window opening event generated
   *              while the dialog is being opened.
   */
  public void windowOpened(WindowEvent event) {
    // Currently do nothing.
  }

  /**
   * Returns the wait message while dealing with the screen reader.
   * @return string Returns back the wait message to be spoken via
   *                the screen reader.
   */
  public String getWaitMessage() {

    // Empty when not waiting, so the prefix can always be prepended.
    String string = "";
    if (waiting) {
      String message = PlayerContext.strings.getValue("M_Wait");
      string = message.trim() + "\n ";
    }
    return string;
  }

  public void windowClosing(WindowEvent event) {
    // Replaces the parent behaviour: this dialog is only marked hidden, not disposed.
    dialog.hidden = true;
  }
}
