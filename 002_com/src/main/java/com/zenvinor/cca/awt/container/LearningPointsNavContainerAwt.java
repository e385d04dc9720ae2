/*
 * Builds the topic navigation buttons and keeps two of them enabled according to the
 * NavBarController. addItemsFromData creates the next, previous and info buttons in that order.
 * Each button opens a dialog through a DialogOpener bound to it, can take focus, overrides a modal
 * dialog, and gets its text from a PlayerContext resource. updateButtonStates later refreshes
 * which buttons are enabled.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.player.PlayerContext;

/**
 * This container contains the next, previous and info button items.
 */
public class LearningPointsNavContainerAwt extends ContainerAwt
{
	zb nextButton = null;

	zb prevButton = null;

	zb infoButton = null;

	/**
	 * Previous follows isActive and next follows isWrapping; info is left as it is. Call this only
	 * after addItemsFromData, since the buttons are null before then.
	 */
	public void updateButtonStates()
	{
		prevButton.setEnabled(NavBarController.getInstance().isActive());
		nextButton.setEnabled(NavBarController.getInstance().isWrapping());
	}

	protected void addItemsFromData(CourseTopic[] topics)
	{

		nextButton = zb.createWithToolTip("com.zenvinor.cca.awt.item.zb", "LPNavButtonNext", 0, false, false, false);
		nextButton.setActionListener(new DialogOpener(this, nextButton));
		nextButton.setFocusTraversable(true);
		nextButton.setOverrideModalDialog(true);
		nextButton.setTextWithFlag(PlayerContext.getResource("M_LPNavButton"), true);
		addChildComponent(nextButton);

		prevButton = zb.createWithToolTip("com.zenvinor.cca.awt.item.zb", "LPNavButtonPrev", 0, false, false, false);
		prevButton.setActionListener(new DialogOpener(this, prevButton));
		prevButton.setFocusTraversable(true);
		prevButton.setOverrideModalDialog(true);
		prevButton.setTextWithFlag(PlayerContext.getResource("M_PrevTopicButtonToolTip"), true);
		addChildComponent(prevButton);

		infoButton = zb.createWithToolTip("com.zenvinor.cca.awt.item.zb", "LPNavButtonInfo", 0, false, false, false);
		infoButton.setActionListener(new DialogOpener(this, infoButton));
		infoButton.setFocusTraversable(true);
		infoButton.setOverrideModalDialog(true);
		infoButton.setTextWithFlag(PlayerContext.getResource("M_LearningPointsTopicInfo"), true);
		addChildComponent(infoButton);
	}
}
