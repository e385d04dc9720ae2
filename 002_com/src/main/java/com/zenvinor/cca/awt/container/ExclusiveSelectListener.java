/*
 * Action listener that gives a container's toggle items radio-button behaviour: when one fires,
 * every other toggle item is made inactive and repainted.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.ListItemAwt;
import com.zenvinor.cca.awt.item.PageItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class ExclusiveSelectListener
  implements ActionListener
{
  String itemId;
  private final SelectableItemContainer container;

  public ExclusiveSelectListener(SelectableItemContainer container, String id)
  {
    this.container = container;
    this.itemId = id;
  }

  public void actionPerformed(ActionEvent e)
  {
    Vector vItems = this.container.getPageItems();

    for (int j = 0; j < vItems.size(); j++) {
      PageItem tmpItem = (PageItem)vItems.elementAt(j);

      // Items are told apart by ID, so one sharing the clicked item's ID is left untouched, and
      // non-toggle items are skipped.
      if ((!tmpItem.getID().equals(this.itemId)) && 
        (SelectableItemContainer.isToggleItemOf(this.container, tmpItem))) {
        ((ListItemAwt)tmpItem).setActive(false);
        ((ListItemAwt)tmpItem).clippedPaint();
      }
    }
  }
}
