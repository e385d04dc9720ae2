/*
 * Runs one of two player actions, chosen by the command string given at construction, as a
 * screen-refresh listener bound to a SimDiaContainer. The "skip" command stops autoplay and moves
 * forward, "autoplay" advances autoplay, and any other string makes run do nothing.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ScreenRefreshListener;

class AutoPlayCommand extends ScreenRefreshListener
{
    public AutoPlayCommand(final SimDiaContainer owner, final String command)
    {
        this.owner = owner;
        this.command = command;
    }

    private void autoPlayStep()
    {
        // In review mode, when the page's item counter has passed the number of built items, the
        // build is reset before autoplay advances.
        if( owner.getReviewMode()
                && owner.page.getItemCounter() > owner.itemTable.size())
        {
            owner.resetBuild();
        }

        SimDiaContainer.setAutoPlayFlag(owner,true);
        SimDiaContainer.refreshButtons(owner);
        owner.nextAutoplay();
    }

    private void skipStep()
    {
        SimDiaContainer.setSkipFlag(owner,true);
        owner.stopAutoPlay();
        owner.page.getNavigationMgr().goForward();
    }

    public void run()
    {
        if(this.command.equals("skip"))
        {
            skipStep();
        }
        else if(this.command.equals("autoplay"))
        {
            autoPlayStep();
        }
    }

    private final SimDiaContainer owner;

    String command; // skip,autoplay

}
