/*
 * Responds to every action event, whatever its source or command, by asking the shared
 * PlayerContext instance to show the navigation tour.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.shared.player.PlayerContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayerActionListener implements ActionListener
{
	private final NavigationRightPanel owner;

	public void actionPerformed(ActionEvent e)
	{
		PlayerContext.getInstance().showNavTour();
	}

	PlayerActionListener(NavigationRightPanel paramNavigationRightPanel)
	{
		this.owner = paramNavigationRightPanel;
	}
}
