/*
 * Screen-refresh listener that calls jc.activateFor with its owner, but only when the owner
 * reports ready.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ScreenRefreshListener;

class FadeStepTask extends ScreenRefreshListener
{
  private final jc owner;

  public void run()
  {
    if(owner.isReady())
    {
      jc.activateFor(owner);
    }
  }

  public FadeStepTask(jc cbutton)
  {
    owner = cbutton;
  }
}
