/*
 * Action listener that, when the owner's points item is selected, runs its click handling, returns
 * focus to it and turns captions off for a current page without captions.
 */
package com.zenvinor.cca.awt.container;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HotspotToggleListener
  implements ActionListener
{
  private final LearningPointsContainerAwt owner;

  public HotspotToggleListener(LearningPointsContainerAwt owner)
  {
    this.owner = owner;
  }
  public void actionPerformed(ActionEvent e) {
    if (this.owner.pointsItem.isSelected()) {
      // Hotspot focus on the current page is turned off while the handling runs and turned back on
      // at the end.
      LearningPointsContainerAwt.getPlayerModel(this.owner).getCurrentPage().setHotspotsFocusEnabled(false);

      this.owner.pointsItem.buttonClicked();

      this.owner.pointsItem.setSelected(this.owner.pointsItem.isSelected());

      this.owner.pointsItem.requestFocus();

      if ((LearningPointsContainerAwt.getPlayerModel(this.owner).getCurrentPage() != null) && 
        (!LearningPointsContainerAwt.getPlayerModel(this.owner).getCurrentPage().hasCaptions()))
      {
        LearningPointsContainerAwt.getPlayerModel(this.owner).toggleCaptions(false);
      }

      LearningPointsContainerAwt.getPlayerModel(this.owner).getCurrentPage().setHotspotsFocusEnabled(true);
    }
  }
}
