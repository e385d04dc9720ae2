/*
 * Handles a navigation action for a NavigationContainer. Clicks pass through only while the owner
 * is enabled, and running clears the current navigation audio item before the player steps back.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.item.AudioItem2;
import com.zenvinor.cca.awt.ScreenRefreshListener;

import java.awt.event.ActionEvent;

class NextActionCommand extends ScreenRefreshListener
{
    NextActionCommand(final NavigationContainer owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        super.run();

        NavigationAudioController.getInstance().setAudioItem(
            (AudioItem2)null);

        owner.player.goBack();
    }
    
    public void actionPerformed(final ActionEvent e)
    {
        if(owner.isEnabled())
        {
            super.actionPerformed(e);
        }
    }

    private final NavigationContainer owner;
}
