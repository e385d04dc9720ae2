/*
 * Handles Tab and Shift+Tab on whichever component raised the event inside a titled settings
 * container. Tab moves within the center area, and Shift+Tab jumps to the close button.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.shared.awt.FocusNavigator;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TitledTabKeyListener extends KeyAdapter
{
    private final SettingsContainerAwt container;

    public void keyPressed(final KeyEvent e) {
        final int keyCode = e.getKeyCode();
        final int modifiers = e.getModifiers();
        // The event source is used here, not the globally focused page item, so any component this
        // listener is attached to is handled.
        final Component focusItem = e.getComponent();
        if (focusItem == null) {
            return;
        }
        if (keyCode == 9) {
            if (modifiers == 0) {
                e.consume();
                // The container must actually be a TitledContainerAwt, or the cast throws. If no
                // later focusable exists, the Tab is still consumed and focus stays put.
                final Component next = FocusNavigator.findFocusableAfter(((TitledContainerAwt)this.container).centerContainer3, focusItem);
                if (next != null) {
                    next.requestFocus();
                }
            }
            else if ((modifiers & 0x1) == 0x1) {
                e.consume();
                this.container.closeButton.requestFocus();
            }
        }
    }

    TitledTabKeyListener(final SettingsContainerAwt container) {
        this.container = container;
    }
}
