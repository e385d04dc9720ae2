package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.TextResetListener;

/**
 * Runnable that pushes the text reset state of a listener to a scrollable container.
 */
class TextResetUpdater implements Runnable {
  public void run() {
    // tell the controlling ScrollableContainer to update its values
    // according to the text reset state of the source
    target.updateValues(source.isTextReset());
  }
  
  TextResetUpdater(ScrollableContainerAwt target, TextResetListener source) {
    super();
    this.target = target;
    this.source = source;
  }

  private final ScrollableContainerAwt target;
  private final TextResetListener source;
}
