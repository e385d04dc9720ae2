package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.shared.awt.BufferedContainer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Detects focus of specific/named items and fires the page's focus
 * behavior, deferred while the UI is not ready.
 */
public class FocusBehaviorListener extends FocusAdapter implements Runnable {
  PageAwt page;
  String focusArg;
  String eventName;
  String focusName;

  /**
     Runnable interface.
  */
  public void run() {
    // Stops focus forwarding before the focus behavior fires.
    page.setStopFocusForward(true);
    page.fireFocusBehavior(focusName, focusArg, eventName);
  }

  public void focusGained(FocusEvent e){
    // Deferred so it executes once the UI is ready.
    if (!BufferedContainer.suppressPaint && !BufferedContainer.inactive) {
       UiLockTask.lock(this).waitUntilReady();
    }
    else {
      if (!BufferedContainer.inactive) {
        page.setStopFocusForward(true);
        page.fireFocusBehavior(focusName, focusArg, eventName);
      }
    }
  }

  public FocusBehaviorListener (PageAwt page, String focusState, String eventName, String name) {
    this.page = page;
    focusArg=focusState;
    this.eventName = eventName;
    focusName = name;
  }
}
