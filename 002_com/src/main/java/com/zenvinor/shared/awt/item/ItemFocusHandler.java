/*
 * Focus listener that sets a target ItemButton to PRESSED on gain and NORMAL on loss, ignoring
 * other targets. ItemButton sets ROLLOVER before listeners run, so a focused HyperlinkItem ends in
 * PRESSED.
 */
package com.zenvinor.shared.awt.item;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ItemFocusHandler extends FocusAdapter
{
  private final HyperlinkItem owner;
  private Component component;
  
  public void focusLost(FocusEvent fEvent)
  {
    if (component instanceof ItemButton)
    {
      ((ItemButton) component).setState(ItemButton.NORMAL);
    }
  }
  public void focusGained(FocusEvent fEvent)
  {
    if (component instanceof ItemButton)
    {
      ((ItemButton) component).setState(ItemButton.PRESSED);
    }
  }

  public ItemFocusHandler(HyperlinkItem owner, Component component)
  {
    super();
    this.owner = owner;
    this.component = component;
  }

}
