/*
 * Runnable that refreshes the player's toolbar and display, turns captions off when the current
 * page has none, tells that page a dialog opened, and then syncs the owner's dialog-open flag with
 * its dialog's visibility.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.PageAwt;

class PageOpenTask implements Runnable
{
    
    private final SettingsToolboxButton owner;
    public void run()
    {
        owner.player.refreshToolbar();
        
        owner.player.refreshDisplay();
        PageAwt page = owner.player.getCurrentPage();
        if( page != null )
        {
            if( !page.hasCaptions() )
            {
                owner.player.toggleCaptions( false );
            }
            page.dialogOpened();
        }
        owner.setDialogOpen( owner.isDialogShowing() );        
    }
    
    PageOpenTask(SettingsToolboxButton owner)
    {
        this.owner = owner;
    }
}
