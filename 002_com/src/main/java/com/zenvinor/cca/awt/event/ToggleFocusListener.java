package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.item.LearningPointsItem;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

/**
 * Underlines a highlighted button item while it has focus or the pointer.
 */

 public class ToggleFocusListener extends ButtonKeyListener {

  /**
   * Focus listener contract -- focus gained.
   * @param e FocusEvent received.
   */
  public void focusGained(FocusEvent e) {

    // Assumes buttonItem is a LearningPointsItem; underlining applies only while it is
    // highlighted.
    if (((LearningPointsItem) buttonItem).isHighlighted()) {
      buttonItem.setUnderlined(true);
    }

    super.focusGained(e);

    ((LearningPointsItem) buttonItem).reportBounds();
  }

  /**
   * Focus listener contract -- focus lost.
   * @param e FocusEvent received.
   */
  public void focusLost(FocusEvent e) {

    if (((LearningPointsItem) buttonItem).isHighlighted()) {
      buttonItem.setUnderlined(false);
    }

    super.focusLost(e);
  }

  /**
   * Mouse listener contract.
   * @param e MouseEvent received.
   */
  public void mouseExited(MouseEvent e) {
    if (((LearningPointsItem) buttonItem).isHighlighted()) {
      buttonItem.setUnderlined(false);
    }

    super.mouseExited(e);
  }

  /**
   * Mouse listener contract.
   * @param e MouseEvent received.
   */
  public void mouseEntered(MouseEvent e) {
    if (((LearningPointsItem) buttonItem).isHighlighted()) {
      buttonItem.setUnderlined(true);
    }

    super.mouseEntered(e);
  }

  public ToggleFocusListener (com.zenvinor.shared.awt.item.ItemControl buttonItem) {
    super(buttonItem);
  }
}
