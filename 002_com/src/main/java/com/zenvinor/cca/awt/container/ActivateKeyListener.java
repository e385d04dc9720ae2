/*
 * Handles a released Space (32) or Enter (10) key in a settings container by toggling the selected
 * setting. On the OK button, the settings are applied first.
 */
package com.zenvinor.cca.awt.container;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ActivateKeyListener extends KeyAdapter
{
    private final SettingsContainerAwt container;

    public void keyReleased(final KeyEvent ke) {
        // Both keys count only on release. Any other key, or a press, does nothing.
        if (ke.getKeyCode() == 32 || ke.getKeyCode() == 10) {
            if (ke.getSource() == this.container.okButton) {
                this.container.applySettings();
            }
            this.container.toggleSelectedSetting();
        }
    }

    ActivateKeyListener(final SettingsContainerAwt container) {
        this.container = container;
    }
}
