/*
 * Handles keys on a settings container's close button. Tab cycles focus back to the container, and
 * Shift+Tab moves to the previous focusable component or else to the cancel button. Space or Enter
 * records the current item as the section's focus item.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.shared.awt.FocusNavigator;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TabNavigationKeyListener extends KeyAdapter
{
    private final SettingsContainerAwt container;

    public void keyPressed(final KeyEvent e) {
        final int keyCode = e.getKeyCode();
        final int modifiers = e.getModifiers();
        final PageItem focusItem = PageItemAwt.getCurrentlyFocusedItem();
        if (focusItem == null) {
            return;
        }
        // Keys are handled only while the close button is the focused page item.
        if (!focusItem.equals(this.container.closeButton)) {
            return;
        }
        if (keyCode == 9) {
            if (modifiers == 0) {
                e.consume();
                // Plain Tab wraps focus to the container itself instead of leaving it.
                this.container.requestFocus();
            }
            else if ((modifiers & 0x1) == 0x1) {
                e.consume();
                // The search runs within the container and stops before the close button. When
                // nothing precedes it, the cancel button takes focus.
                final Component prev = FocusNavigator.findFocusableBefore(this.container, this.container.closeButton);
                if (prev != null) {
                    prev.requestFocus();
                }
                else {
                    this.container.cancelButton.requestFocus();
                }
            }
        }
        else if (keyCode == 32 || keyCode == 10) {
            // With no modifiers, the current item becomes the focus item of the current section.
            // The cast assumes that section is a PageSection. The event is not consumed, so other
            // listeners still see it.
            if (modifiers == 0) {
                final NavBarController navigation = NavBarController.getInstance();
                final PageSection currentPage = (PageSection)navigation.getCurrentSection();
                currentPage.setFocusItem(this.container.currentItem);
            }
        }
    }

    TabNavigationKeyListener(final SettingsContainerAwt container) {
        this.container = container;
    }
}
