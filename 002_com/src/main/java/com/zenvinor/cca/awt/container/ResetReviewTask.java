/*
 * Screen-refresh task that, after the inherited run work, asks the owning container's player to
 * resume its current item.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ScreenRefreshListener;

class ResetReviewTask extends ScreenRefreshListener
{
    ResetReviewTask(final NavigationContainer owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        super.run();
        owner.player.resumeCurrentItem();
    }

    private final NavigationContainer owner;
}
