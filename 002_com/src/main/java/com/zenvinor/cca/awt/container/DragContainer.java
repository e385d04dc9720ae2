/*
 * Drag-and-drop container whose init points the item listener of each draggable item, then of each
 * matching option item, at this container, and finally sets OptionItem's index back to 1.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.event.ContainerItemListener;
import com.zenvinor.cca.awt.item.DraggableItem;
import com.zenvinor.cca.awt.item.MatchingOptionItem;
import com.zenvinor.cca.awt.item.OptionItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerPaths;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Vector;

public class DragContainer extends TitledContainerAwt
  implements PlayerPaths
{
  private void attachToVItems()
  {
    Vector vItemRefs = getPageItems();

    // When assessments are not all displayed and answers are randomized, the items are taken from
    // CourseUtils.shuffleVector before the loop.
    if ((!CourseSettings.getInstance().isDisplayAllAssessments()) && 
      (CourseSettings.isRandomTestAnswers())) {
      vItemRefs = CourseUtils.shuffleVector(vItemRefs);
    }

    for (int j = 0; j < vItemRefs.size(); j++) {
      PageItemAwt tempPI = (PageItemAwt)vItemRefs.elementAt(j);

      // Matching option items are cast to zb and their listener to ContainerItemListener, so an
      // item of another type here raises ClassCastException.
      if ((tempPI instanceof MatchingOptionItem)) {
        ((ContainerItemListener)((zb)tempPI)
          .getItemListener()).setContainer(this);
      }
    }
  }

  private void attachToUItems()
  {
    Vector vItemRefs = getPageItems();

    if ((!CourseSettings.getInstance().isDisplayAllAssessments()) && 
      (CourseSettings.isRandomTestAnswers())) {
      vItemRefs = CourseUtils.shuffleVector(vItemRefs);
    }

    for (int j = 0; j < vItemRefs.size(); j++) {
      PageItemAwt tempPI = (PageItemAwt)vItemRefs.elementAt(j);

      // Same linking as attachToVItems, but for draggable items.
      if ((tempPI instanceof DraggableItem)) {
        ((ContainerItemListener)((zb)tempPI)
          .getItemListener()).setContainer(this);
      }

    }

  }

  public boolean isDragContainer()
  {
    return true;
  }

  public void init(CourseTree tree)
  {
    super.init(tree);

    attachToUItems();

    attachToVItems();

    OptionItem.setIndex(1);
  }
}
