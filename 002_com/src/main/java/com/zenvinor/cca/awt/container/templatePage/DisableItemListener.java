/*
 * Action listener that disables one page item when its template, cast to AssessmentPage, is in
 * pageState 2. In any other state, the event leaves the item unchanged.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.item.PageItemAwt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DisableItemListener implements ActionListener {
  
  public void actionPerformed(ActionEvent e) {
    //disable the item once the page is in state 2
    if (((AssessmentPage)this.template2).pageState == 2) {
      item.setEnabled(false);
    }

  
  }
  
  public DisableItemListener(ChildPageTemplate template2, PageItemAwt item) {
    this.template2 = template2;
    this.item = item;
  }
  
  PageItemAwt item = null;
  
private final ChildPageTemplate template2;
}
