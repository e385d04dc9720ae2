/*
 * Forwards actions from step page items to the owning skill page after turning forward focus
 * stopping off. Nothing more happens while the page is in review or the shared buffered container
 * is inactive.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.shared.awt.BufferedContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PageItemActionListener implements ActionListener
{
  private final SkillTryPage page;

  public void actionPerformed(ActionEvent evt)
  {
    page.setStopFocusForward(false);
    if(page.inReview || BufferedContainer.inactive)
      return;

    PageItemAwt cur = (PageItemAwt)evt.getSource();
    // An action command of "invalid_action", in any letter case, is passed as the item-error flag;
    // a null command counts as no error.
    page.onStepItemAction(cur, evt.getActionCommand() != null && evt.getActionCommand().equalsIgnoreCase("invalid_action"));
  }

  protected PageItemActionListener(SkillTryPage aPage)
  {
    page = aPage;
  }

}
