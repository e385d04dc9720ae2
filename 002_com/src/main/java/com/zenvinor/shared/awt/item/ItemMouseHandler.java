/*
 * Key and mouse listener for a HyperlinkItem: pointer entry and exit set ROLLOVER or NORMAL, and a
 * click or an Enter or Space release calls HyperlinkItem.activate. Press and release states are
 * left to ItemButton.processMouseEvent.
 */
package com.zenvinor.shared.awt.item;

import com.zenvinor.shared.util.SkinUtil;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class ItemMouseHandler extends KeyAdapter implements MouseListener 
{
  private final HyperlinkItem owner;
  private Component component;

  public void keyReleased(KeyEvent e)
  {
    if (SkinUtil.isEnterOrSpaceKey(e))
    {
      // Consumed so the activating key is marked as handled for anything that checks it later.
      e.consume();
      HyperlinkItem.activate((HyperlinkItem) component);
    }
  }
  public void mouseReleased(MouseEvent e) {}
  
  public void mousePressed(MouseEvent e) {}

  public void mouseExited(MouseEvent e)
  {
    if (component instanceof ItemButton)
    {
      ((ItemButton) component).setState(ItemButton.NORMAL);
    }
  }

  public void mouseEntered(MouseEvent e)
  {
    if (component instanceof ItemButton)
    {
      ((ItemButton) component).setState(ItemButton.ROLLOVER);
    }
  }

  public void mouseClicked(MouseEvent e)
  {
    // The target must be a HyperlinkItem; any other component fails the cast.
    HyperlinkItem.activate((HyperlinkItem)component);
  }
  
  public ItemMouseHandler(HyperlinkItem owner, Component component)
  {
    super();
    this.owner = owner;
    this.component = component;
  }
}
