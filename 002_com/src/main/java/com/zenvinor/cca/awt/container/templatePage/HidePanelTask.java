/*
 * Screen-refresh task that, when run, first disables the answers of the given AudioDurationPage
 * and then hides that page's feedback button.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

class HidePanelTask extends ScreenRefreshListener
{
    private final AudioDurationPage page;

    private void hidePanel()
    {
      page.setAnswersEnabled(false);
      AudioDurationPage.getFeedbackButton(page).setVisible (false);
    }
    
    public void run ()
    {
      hidePanel();
    }
    
    public HidePanelTask (AudioDurationPage page)
    {
       this.page = page;
    }
}
