package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.AnswerItem2;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;

import java.util.Vector;

/**
 * Page which presents several choices;
 * handles the exclusive case where only one radiobutton may be selected
 */
public class MultiChoicePage extends MultiPageTemplate
{

  protected void sendGroupToBuffer(PageItemAwt aPageItemAwt)
  {
    // Assumes the answer's parent is a ShuffleContainerAwt and appends all its items as one group.
    Vector items = ((com.zenvinor.cca.awt.container.ShuffleContainerAwt)aPageItemAwt.getParent()).getItems();
    ((PageAwt)this).pageTextBuffer.appendItems(items);
  }


    //append the enabled page items in read order, the answer items as one group
    protected void addReadOrderItems()
    {
      // Disabled items are skipped; the answer group is appended when the first enabled answer is
      // reached.
      Vector readOrder = getPageItemsByReadOrder();
      if(readOrder != null)
      {
        boolean readAnswers = false;
        for(int ii = 0; ii < readOrder.size(); ii++)
        {
          PageItemAwt aPageItemAwt = (PageItemAwt)readOrder.elementAt(ii);
          if(aPageItemAwt.isEnabled() == false)
            continue;
          if(aPageItemAwt instanceof AnswerItem2)
          {
            if(readAnswers == false)
            {
              //only send the group to the buffer once
              sendGroupToBuffer(aPageItemAwt);
              readAnswers = true;
            }
          }
          else
            ((PageAwt)this).pageTextBuffer.appendItem(aPageItemAwt);
        }
      }
    }
    public void setupPageTextBuffer()
    {
      // Page header text comes first, then the items in read order; the joined text becomes the
      // accessible name.
      if (getPageItems() != null)
      {
        ((PageAwt)this).pageTextBuffer = new com.zenvinor.cca.awt.AccessibleTextBuilder();
        ((PageAwt)this).pageTextBuffer.appendItems(getNavigationMgr().getPanel().getHeader().getChildren());
        addReadOrderItems();
        this.getAccessibleContext().setAccessibleName(((PageAwt)this).pageTextBuffer.getAllText());
      }
    }


  /**
   * True when at most one answer item is marked right, including when none are.
   */
  private boolean isExclusiveChoice()
  {
    int nCheckedCount = 0;
    for(int i = 0; i < interactiveItems.length; i++)
    {
      if( ( (com.zenvinor.cca.awt.item.RadioButtonItem) interactiveItems[i])
         .isCaptionRequired())
        nCheckedCount++;
    }

    if(nCheckedCount > 1) //more than one checked: not an exclusive choice
      return false;
    else
      return true;
  }

  protected void attachExclusiveListeners()
  {
    for(int i = 0; i < interactiveItems.length; i++)
    {
      com.zenvinor.cca.awt.item.RadioButtonItem r = (com.zenvinor.cca.awt.item.RadioButtonItem)
          interactiveItems[i];
      r.insertActionListener(new ChoiceActionListener(this, r.getID()));
      r.setRadioStyle(true);
    }
  }

  public boolean allowsClickOnShow(String itemId, String behaviorType)
  {
    //default: allow clickonshow except on "nfi" items
    boolean allow = true;
    // Throws NullPointerException on a null itemId or behaviorType.
    if(itemId.startsWith("nfi") && behaviorType.equals("clickOnShow"))
    {
      allow = false;
    }
    return allow;
  }

   protected void deselectOthers(String id)
   {
     for(int i = 0; i < interactiveItems.length; i++)
     {
       com.zenvinor.cca.awt.item.RadioButtonItem r = (com.zenvinor.cca.awt.item.RadioButtonItem)
       interactiveItems[i];
       // Clears only the first other selected item, which holds while listeners keep at most one
       // selected.
       if(r.getID().equals(id) == false)
       {
         if(r.isPending())
         {
           r.setActive(false);
           break;
         }
       }
     }
   }


  /**
   * initialize the page, checking for a single choice page
   */
  public void init(CourseModule m)
  {
    super.init(m);
    // Exclusive pages get radio-style choices, a single-response setting and their own keyboard
    // hint.
    if(isExclusiveChoice())
    {
      attachExclusiveListeners();
      setSingleResponse(true);
      keyboardHintKey = "M_MultiChoiceExclusiveScreenHint";
    }
    else
    {
      keyboardHintKey = "M_MultiChoiceScreenHint";
    }


  }
}
