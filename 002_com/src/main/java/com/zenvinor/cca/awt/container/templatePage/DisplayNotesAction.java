/*
 * Refresh task that runs the inherited screen refresh first and then has its launch-button page
 * open the notes document.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

class DisplayNotesAction extends ScreenRefreshListener
{

    private final LaunchButtonPage page;

    public void run()
    {
        super.run();
        page.displayNotes();
    }

    public DisplayNotesAction(LaunchButtonPage page)
    {
        this.page = page;
    }
}
