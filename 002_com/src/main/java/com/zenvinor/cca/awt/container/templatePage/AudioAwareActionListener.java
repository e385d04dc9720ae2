/*
 * Handles action events from items on a ClickinTemplatePage. It ignores events while audio
 * duration is in progress or the buffered container is inactive. Otherwise it selects the source
 * item on the owner, then either runs the inherited screen-refresh handling or, when painting is
 * suppressed, updates feedback visibility directly.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.cca.awt.item.ItemDataSource;
import com.zenvinor.shared.awt.BufferedContainer;

import java.awt.event.ActionEvent;

class AudioAwareActionListener extends ScreenRefreshListener {
    private final ClickinTemplatePage owner;

    /**
     * The marker argument only picks this overload; construction goes to the private constructor.
     */
    AudioAwareActionListener(ClickinTemplatePage owner, EmptyMarker marker) {
        this(owner);
    }

    public void run() {
        owner.updateFeedbackVisibility();
    }

    public void actionPerformed(ActionEvent newEvent)
    {
        //just don't do anything if we're in any state that would inhibit refresh
        if(owner.isAudioDurationInProgress())
            return;
        if(BufferedContainer.inactive)
        {
            return;
        }

        // The event source must be an ItemDataSource, or the cast throws ClassCastException.
        ClickinTemplatePage.selectItem(owner, (ItemDataSource)newEvent.getSource() );
        if(!BufferedContainer.suppressPaint)
        {
            super.actionPerformed(newEvent);
        }
        else
        {
            owner.updateFeedbackVisibility();
        }
    }

    private AudioAwareActionListener(ClickinTemplatePage owner) {
        this.owner = owner;
    }
}
