/*
 * Background thread that waits two seconds and then shows the page's takeAwayButton, but only if
 * the button exists and is still hidden; an interrupt just ends the wait early.
 */
package com.zenvinor.cca.awt.container.templatePage;

class DelayedVisibilityThread extends Thread
{
   private final ReportContainerPage page;
   
   public void run()
   { 
      try{
         sleep(2000);
      }catch(InterruptedException e){
         //no action
      }
      
      if(page.takeAwayButton != null && !page.takeAwayButton.isVisible())
         page.takeAwayButton.setVisible(true);
   }
   
   DelayedVisibilityThread(ReportContainerPage page)
   {
      this.page = page;
   }
}
