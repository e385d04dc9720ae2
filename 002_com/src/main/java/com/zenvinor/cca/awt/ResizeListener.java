package com.zenvinor.cca.awt;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
  private final HeaderContainer target;

  ResizeListener(HeaderContainer target) {
    this.target = target;
  }

  /**
   * The header images are rebuilt before validate so validation works on the new size.
   */
  public void componentResized(ComponentEvent evt) {
    target.refreshHeader();
    target.validate();
  }
}
