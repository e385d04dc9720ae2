/*
 * Runnable that tells the page it was built with that playback has ended, by calling its
 * updatePlayEnded.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.PageAwt;

class PlayEndedTask
implements Runnable
{
    private final RemoteControl control;
    private final PageAwt page;
    
    public void run()
    {
        this.page.updatePlayEnded();
    }
    
    PlayEndedTask(RemoteControl control, PageAwt page)
    {
        this.control = control;
        this.page = page;
    }
}
