/*
 * On any click, toggles the settings container's selected setting, and first applies the settings
 * when the source is its OK button.
 */
package com.zenvinor.cca.awt.container;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickAdapter extends MouseAdapter
{

	private final SettingsContainerAwt owner;

	public void mouseClicked(MouseEvent e)
	{
		if (e.getSource() == owner.okButton) owner.applySettings();
		owner.toggleSelectedSetting();
	}

	MouseClickAdapter(SettingsContainerAwt owner)
	{
		this.owner = owner;
	}

}
