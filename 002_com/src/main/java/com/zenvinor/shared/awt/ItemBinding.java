/*
 * Pairs an ItemComponent with the ItemEventListener it was taken from. The listener constructor
 * and setListener read the item from the listener, and clear releases the listener and drops the
 * item. The no-argument constructor leaves both fields null until setListener is called.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.ItemComponent;

public class ItemBinding implements ItemHolder
{
  public ItemComponent item;

  public ItemEventListener itemSource;

  /**
   * Releases the listener when one is set, then nulls only the item. itemSource keeps its
   * reference.
   */
  public void clear()
  {
    if (itemSource != null)
    {
      itemSource.release();
    }
    item = null;
  }

  public ItemComponent getItem()
  {
    return item;
  }

  public void setListener(ItemEventListener iEvent)
  {
    itemSource = iEvent;
    // iEvent must be non-null, because getItem is called on it straight away.
    item = iEvent.getItem();
  } // eof setListener

  public ItemBinding(ItemEventListener newOne)
  {
    itemSource = newOne;
    item = newOne.getItem();
  } // eof constructor

  public ItemBinding()
  {
  } // eof constructor
}
