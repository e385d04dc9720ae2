/*
 * Action listener that toggles the selected setting of its settings container on every action
 * event, with no checks of its own.
 */
package com.zenvinor.cca.awt.container;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener
{
    private final SettingsContainerAwt container;

    public void actionPerformed(final ActionEvent e) {
        this.container.toggleSelectedSetting();
    }

    public RefreshActionListener(final SettingsContainerAwt thisContainer) {
        this.container = thisContainer;
    }
}
