package com.zenvinor.cca.player;

/**
  * Task for displaying the exit dialog.
  */
class ExitDialogOpenTask implements Runnable
{
  // The remote control from with this runnable was invoked.
  private final RemoteControl remote;
  private final boolean open;

  /**
   * Run the task to display the exit dialog.
   */
  public void run()
  {
    // The dialog must resolve before the page is told, so the next open attempt can be reported.
    CCAPlayer.getPlayerAppletContext().exitSafely(open);

    // signal open attempt has been completed/resolved so that on next open attempt
    // we can be notified when open occurs
    remote.callJSFunction("setExitDialogOpen", new Object[] {"false"});
  }

  /**
   * Construct a quit task.
   *
   * @param remote the remote control that can be queried.
   */
  ExitDialogOpenTask(RemoteControl remote, boolean open)
  {
    this.remote = remote;
    this.open = open;
  }
}
// end ExitDialogOpenTask
