/*
 * Runnable that calls updateValues(0) on the container while the SkillTryPage is in setup, and
 * updateValues(1) otherwise. The setup state is checked when run executes, not at construction.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.container.ScrollableContainerAwt;

class SetupValueUpdater implements Runnable
{
   private final SkillTryPage page;
   private final ScrollableContainerAwt scc;
   
   public void run()
   {
      if(page.isInSetup())
         scc.updateValues(0);
      else
         scc.updateValues(1);
   }
   
   SetupValueUpdater(SkillTryPage pageToUse, ScrollableContainerAwt container)
   {
      page = pageToUse;
      scc = container;
   }
}
