package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.event.ButtonItemListener;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Handles button mouse events.
 */

 public class ButtonMouseListener extends ButtonItemListener {

  boolean hovered = false;
  public static boolean suppressed = false;
  protected zb buttonItem;

  /**
     Key listener contract.
     @param e KeyEvent received.
  */
  public void keyPressed(KeyEvent e) {
      logEvent("Key press");

      // Only work if we are the currently focused item.
      PageItem focus = PageItemAwt.getCurrentlyFocusedItem();
      // Acts only for the focused item with Enter or Space: highlight state 2, then a click.
      if (super.item.isEnabled()  && !BufferedContainer.suppressPaint &&
          (!BufferedContainer.inactive || active) && focus != null &&
          focus.equals(super.item) && SkinUtil.isEnterOrSpaceKey(e)) {
          super.item.setHighlightState(2);
          super.item.buttonClicked();
      }
  }

  /**
   * Mouse motion listener contract.
   * @param e MouseEvent received
   */
  public void mouseMoved (MouseEvent e) {
    // Hovering inside sets the hand cursor, highlight 1 and button state 1, takes focus and
    // consumes the event; outside resets all three to 0.
    if (!BufferedContainer.suppressPaint && super.item.isEnabled() &&
        !suppressed && (!BufferedContainer.inactive || active)) {
      if (buttonItem.isInside(e.getPoint())) {
        super.item.setHighlightState(1);
        super.item.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        super.item.setButtonState(1);
        super.item.requestFocus();
        e.consume();
      }
      else {
        super.item.setHighlightState(0);
        super.item.setCursor(Cursor.getDefaultCursor());
        super.item.setButtonState(0);
      }
    }
  }

  /**
     Mouse listener contract.
     @param e MouseEvent received.
  */
  public void mouseEntered(MouseEvent e) {
      if(buttonItem.isInside(e.getPoint()) && super.item.isEnabled() &&
          !suppressed && (!BufferedContainer.inactive || active)) {
          hovered = true;
          super.mouseEntered(e);
          e.consume();
      }
  }

  /**
     Mouse listener contract.
     @param e MouseEvent received.
  */
  public void mouseExited(MouseEvent e) {
      if (!BufferedContainer.inactive || active) {
          hovered = false;
          super.mouseExited(e);
      }
  }

  /**
     Mouse listener contract.
     @param e MouseEvent received.
  */
  public void mousePressed(MouseEvent e) {
      if(buttonItem.isInside(e.getPoint()) && super.item.isEnabled() &&
          !suppressed && (!BufferedContainer.inactive || active)) {
          super.mousePressed(e);
          super.item.setCursor(Cursor.getDefaultCursor());
      }
  }

  /**
     Mouse listener contract.
     @param e MouseEvent received.
  */
  public void mouseReleased(MouseEvent e) {
      if(buttonItem.isInside(e.getPoint()) && super.item.isEnabled() &&
          !suppressed && (!BufferedContainer.inactive || active)) {
          super.mouseReleased(e);
          super.item.buttonClicked();
      }
  }

  /**
     Remove a hand cursor if the pointer was over the button.
     @param e ComponentEvent received.
  */
  public void resetCursor (ComponentEvent e) {
      if (hovered) {
          super.item.setCursor(Cursor.getDefaultCursor());
      }
  }

  /**
   * Prevents/allows mouse behaviors.
   */
  public static void setSuppressed(boolean suppressed) {
     ButtonMouseListener.suppressed = suppressed;
  }

  /**
   * Checks the status of mouse event suppression.
   *
   * @return True if mouse events are suppressed; false otherwise.
   */
  public static boolean isSuppressed() {
    return suppressed;
  }

  public ButtonMouseListener (com.zenvinor.shared.awt.item.ItemControl buttonItem) {
    super(buttonItem);
    // buttonItem stays null for other item types, and methods that use it would then throw.
    if (buttonItem instanceof zb)
      this.buttonItem = (zb) buttonItem;
  }
}
