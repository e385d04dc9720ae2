package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 *  Extends ButtonMouseListener to add translation from keyboard events to
 * button gestures.
 */
public class ButtonKeyListener extends ButtonMouseListener {

  public ButtonKeyListener ( com.zenvinor.shared.awt.item.ItemControl buttonItem ) {
    super (buttonItem);
  }

  /**
     Key listener contract.
     @param e KeyEvent received.
  */
  public void keyPressed(KeyEvent e) {
      logEvent("Key press");

      // Only work if we are the currently focused item.
      PageItem focus = PageItemAwt.getCurrentlyFocusedItem();
      // The key counts only while this button holds focus. Unlike the base class, it arms the
      // button instead of firing a click.
      if (super.item.isEnabled()  && !BufferedContainer.suppressPaint &&
          (!BufferedContainer.inactive || active) && focus != null &&
          focus.equals(super.item) && SkinUtil.isEnterOrSpaceKey(e)) {
          super.item.setHighlightState(2);
          buttonItem.setActive(true);
      }
  }

  public void mouseReleased(MouseEvent e) {
    // implicit Run script when mouse released although it hasn't been pressed
    if (buttonItem.isInside(e.getPoint()) && super.item.isEnabled() &&
      !suppressed &&
      (!BufferedContainer.inactive || active)) {
      buttonItem.setActive(true);
    }
  }
}
