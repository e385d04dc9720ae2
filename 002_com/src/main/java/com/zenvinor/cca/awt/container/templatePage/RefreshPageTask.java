/*
 * Screen-refresh task bound to one SkillTryPage; its protected constructor limits creation to this
 * package or subclasses.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

/**
 * Updates the submit visibility of a SkillTryPage.
 */
public class RefreshPageTask extends ScreenRefreshListener
{
   private final SkillTryPage page;

   public void run()
   {
      page.updateSubmitVisibility();
   }
   
   protected RefreshPageTask(SkillTryPage tryPage)
   {
    this.page=tryPage;
   }
   
} // RefreshPageTask
