/*
 * Click handler for a skill-try page. When the page is not already in review and the shared
 * container is not inactive, it stops the current audio, sets the review flag, resets the page
 * view and plays the show-me sequence.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.shared.awt.BufferedContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonClickListener
    implements ActionListener
{

    private final SkillTryPage page;

    public void actionPerformed(ActionEvent event)
    {
        if(!page.inReview && !BufferedContainer.inactive)
        {
            NavigationAudioController.stopCurrentAudio();
            page.inReview = true;
            page.resetPageView();
            page.playShowMe(event);
        }
    }

    ButtonClickListener(SkillTryPage page)
    {
        this.page = page;
    }
}
