/*
 * Action listener that, when its item fires, asks the owning hotspot page to hide every hotspot
 * except the one with its stored item id.
 */
package com.zenvinor.cca.awt.container.templatePage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StepActionListener implements ActionListener
{
  String itemId;
  private final HotspotPage owner;

  public void actionPerformed(ActionEvent evt)
  {
    owner.hideOtherHotspots(itemId);
  }

  public StepActionListener(HotspotPage page, String id)
  {
    owner = page;
    itemId = id;
  }

}
