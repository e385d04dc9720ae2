/*
 * Runnable that passes its stored focus event to the item's focusListener.focusGained when run, so
 * delivery can happen later on another thread.
 */
package com.zenvinor.cca.awt.item;

import java.awt.event.FocusEvent;

class FocusGainedTask implements Runnable {
    private final PageItemAwt item;
    private final FocusEvent event;

    public void run() {
      item.focusListener.focusGained(event);
    }

  FocusGainedTask(PageItemAwt item, FocusEvent event) {
    this.item = item;
    this.event = event;
    
  }
  
}
