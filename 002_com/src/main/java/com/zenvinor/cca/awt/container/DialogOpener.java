/*
 * Runs the navigation that one button of a learning points navigation container asks for, as a
 * screen refresh task. It resets the toolbar and tells the current page that a dialog opened. It
 * then picks the move by comparing the stored button by identity with the container's next,
 * previous and info buttons.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.player.PlayerContext;

class DialogOpener extends ScreenRefreshListener {
    private final LearningPointsNavContainerAwt navigationButtons;
    private zb targetButton;

    public void run() {
    	final NavigationMgr navigation = ((CcaPlayerContext) PlayerContext
    			.getInstance()).getCourseState();

    	navigation.resetToolbar();
    	if (navigation.getCurrentPage() != null)
    		navigation.getCurrentPage().dialogOpened();

    	// Buttons are compared by identity, so any other button gets only the toolbar reset and
    	// the dialog notice.
    	if(targetButton == navigationButtons.nextButton) {
    		navigation.goToTopic(true);
    	}
    	else if(targetButton == navigationButtons.prevButton) {
    		navigation.goToLesson(true,
    				true);
    	}
    	else if(targetButton == navigationButtons.infoButton) {
    		navigation.startTopic(navigation.getCourseState().getCurrentInterface().getLocator());
    	}
    } 

    public DialogOpener(final LearningPointsNavContainerAwt pClosureInstance, final zb pButton) {
        navigationButtons = pClosureInstance;
          targetButton = pButton;
    }
}
