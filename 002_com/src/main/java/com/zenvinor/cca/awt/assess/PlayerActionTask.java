/*
 * A screen refresh listener whose run shows the print options through the shared player context
 * instance.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.shared.player.PlayerContext;

class PlayerActionTask extends ScreenRefreshListener
{
    private final AssessPage owner;

    public void run()
    {
      PlayerContext.getInstance().showPrintOptions();
    }

    public PlayerActionTask(AssessPage assesspage)
    {
        owner = assesspage;
    }
}
