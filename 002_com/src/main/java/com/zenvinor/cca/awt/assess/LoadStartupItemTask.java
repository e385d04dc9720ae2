/*
 * A runnable that asks the player context's course state to load the startup item; the cast needs
 * the context to be a CcaPlayerContext.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;

class LoadStartupItemTask implements Runnable
{

    private final LoadStartupItemListener owner;

    public void run()
    {
      ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().loadStartupItem();
    }

    LoadStartupItemTask(LoadStartupItemListener listener)
    {
        owner = listener;
    }
}
