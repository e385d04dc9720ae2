package com.zenvinor.cca.awt;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
  private final ResizeTarget target;

  ResizeListener(ResizeTarget target) {
    this.target = target;
  }

  /**
   * Layout is redone before validate so validation works on the new positions.
   */
  public void componentResized(ComponentEvent evt) {
    target.relayout();
    target.validate();
  }
}
