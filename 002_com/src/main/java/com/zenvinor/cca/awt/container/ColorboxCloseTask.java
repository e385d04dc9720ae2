/*
 * Closes a colorbox as a refresh task. When the colorbox's parent is a titled ContainerAwt, it
 * hides that parent and turns off the colorbox's close control. It then resets the list items,
 * click-on-show items and animations on the owner's parent page.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.ScreenRefreshListener;

import java.awt.Container;

class ColorboxCloseTask extends ScreenRefreshListener {
  private final ColorboxContainerAwt owner;

  ColorboxContainerAwt container;

  public ColorboxCloseTask(ColorboxContainerAwt owner,
      ColorboxContainerAwt source) {
    super();
    this.owner = owner;
    this.container = source;
  }

  public void clear() {
    container = null;
  }

  public void run() {
    Container container = this.container.getParent();
    if ((container != null) && (container instanceof ContainerAwt)
        && ((ContainerAwt) container).isTitledContainer()) {
      ((ContainerAwt) container).hideContainer(true);
      this.container.enableClose(false);
    }

    // Reset the list items, hide click-on-show items and reset the animations
    PageAwt currentPage = owner.getParentPage();

    // This page cleanup runs even when the parent is not a titled container.
    if (currentPage != null) {
      currentPage.resetListItems();
      currentPage.hideAllClickonShow(null);
      currentPage.resetAnimations();
    }
  }
}
