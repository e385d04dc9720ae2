/*
 * Titled container that, after its own init, keeps a reference to the first child container whose
 * category is "button_container", so callers can fetch it or toggle its visibility.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.shared.player.PlayerPaths;

import java.util.Vector;

public class ButtonContainerHolder extends TitledContainerAwt
  implements PlayerPaths
{
  protected ContainerAwt buttonContainer2;

  public ContainerAwt getButtonContainer()
  {
    return this.buttonContainer2;
  }

  public void setButtonContainerVisible(boolean visible)
  {
    this.buttonContainer2.setVisible(visible);
  }

  public void freePageResources() {
    super.freePageResources();

    this.buttonContainer2 = null;
  }

  public void init(CourseTree tree)
  {
    super.init(tree);

    Vector vItemComps = getChildComponents();

    // The search stops at the first match; with no match the field stays null, and
    // freePageResources clears it again.
    if (vItemComps != null) {
      for (int j = 0; j < vItemComps.size(); j++) {
        PageItem tmpCom = (PageItem)vItemComps.get(j);

        if ((tmpCom.isContainerAwt()) && ("button_container".equals(tmpCom
          .getCategory()))) {
          this.buttonContainer2 = ((ContainerAwt)tmpCom);
          break;
        }
      }
    }
  }
}
