/*
 * Screen-refresh task that runs the inherited run first and then sends the held LaunchButtonPage
 * back to its parent page.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

class ReturnToParentTask extends ScreenRefreshListener
{
   private final LaunchButtonPage page;
   
   public void run()
   {
      super.run();
      page.returnToParentPage();
   }
   
   public ReturnToParentTask(LaunchButtonPage lbPage)
   {
      page = lbPage;
   }

}
