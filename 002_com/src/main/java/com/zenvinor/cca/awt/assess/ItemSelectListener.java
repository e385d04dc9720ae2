/*
 * An action listener bound to one item id: each action event asks the owning selection container
 * to select that id.
 */
package com.zenvinor.cca.awt.assess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemSelectListener implements ActionListener
{

  private final ItemSelectionContainer owner;
    String itemId;

    public void actionPerformed(ActionEvent event)
    {
      owner.selectItem(itemId);
    }

    public ItemSelectListener(ItemSelectionContainer owner, String itemId)
    {
      this.owner = owner;
      this.itemId = itemId;
    }
}
