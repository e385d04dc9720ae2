/*
 * Action listener that, when its radio item fires, asks the owning multiple-choice page to
 * deactivate a pending choice other than its own stored item id.
 */
package com.zenvinor.cca.awt.container.templatePage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceActionListener implements ActionListener
{
  String itemId;
  private final MultiChoicePage owner;

  public void actionPerformed(ActionEvent evt)
  {
    owner.deselectOthers(itemId);
  }

  public ChoiceActionListener(MultiChoicePage page, String id )
  {
    owner = page;
    itemId = id;
  }

}
