package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.RadioButtonItem;
import com.zenvinor.cca.awt.item.SelectionItem;
import com.zenvinor.cca.io.courseinterface.CourseTree;

public class ItemSelectionContainer extends ContainerAwt
{

  public void freeAllResources()
  {
    super.freeAllResources();
  }

  // Deactivates the first other item that is still active.
  protected void selectItem(String id)
  {
    for(int i=0; i < childComponents.size(); i++)
    {
      // Every child must be a RadioButtonItem, or the cast fails.
      RadioButtonItem item = (RadioButtonItem)childComponents.elementAt(i);
      if (!item.getID().equals(id) && item.isActive())
      {
        item.setActive(false);
        break;
      }
    }
  }

  // Registers a selection listener on each child item.
  protected void addActionListeners()
  {
    if (childComponents != null)
    {
      for(int i=0; i < childComponents.size(); i++)
      {
        PageItemAwt item = (RadioButtonItem)childComponents.elementAt(i);
        item.insertActionListener(new ItemSelectListener(this, item.getID()));
      }
    }
  }

  public void init(final CourseTree attributes)
  {
    super.init(attributes);
    // The second index is only set when a second child exists.
    // The first item starts out active.
    if (childComponents.size() > 0)
    {
      ( (SelectionItem) childComponents.elementAt(0)).setSelectionIndex(78);
      if (childComponents.size() > 1)
        ( (SelectionItem) childComponents.elementAt(1)).setSelectionIndex(79);
      ( (SelectionItem) childComponents.elementAt(0)).setActive(true);
    }
    addActionListeners();
  }
}
