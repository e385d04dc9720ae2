/*
 * Container that turns its list items into a mutually exclusive group: init attaches an
 * ExclusiveSelectListener to each and numbers them in order.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.ListItemAwt;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseTree;

import java.util.Vector;

public class SelectableItemContainer extends ContainerAwt
{
  private boolean isToggleItem(PageItem item)
  {
    if ((item instanceof ListItemAwt)) {
      return true;
    }
    return false;
  }

  private void wireToggleItems()
  {
    PageItemAwt comp;
    Vector vItems = getPageItems();
    Vector vToggles = new Vector();

    if (vItems != null) {
      for (int j = 0; j < vItems.size(); j++) {
        comp = (PageItemAwt)vItems.elementAt(j);

        if (isToggleItem(comp)) {
          // Each toggle gets its own listener carrying its ID, which the listener uses to skip the
          // clicked item.
          comp.addActionListener(new ExclusiveSelectListener(this, comp.getID()));

          vToggles.addElement(comp);
        }
      }

    }

    // Numbers are 1-based positions among toggle items only; for a text item followed by two list
    // items they get 1 and 2.
    for (int k = 0; k < vToggles.size(); k++)
      ((ListItemAwt)vToggles.elementAt(k)).setSize2(k + 1);
  }

  public void init(CourseTree tree)
  {
    super.init(tree);

    wireToggleItems();
  }

  static boolean isToggleItemOf(SelectableItemContainer container, PageItem item)
  {
    return container.isToggleItem(item);
  }
}
