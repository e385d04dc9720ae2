/*
 * Handles keys pressed while the resource list container's close button holds focus; keys on any
 * other item pass through untouched and unconsumed.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.shared.awt.FocusNavigator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TabEnterKeyAdapter extends KeyAdapter {
	private final ResourceListContainer container;
	
	/**
	 * Tab handling matches TabKeyAdapter, but Shift+Tab wraps to the last focusable component when
	 * none precedes the close button; Space or Enter without modifiers activates the toggle button
	 * as a click on it does.
	 */
	public void keyPressed(KeyEvent pEvent) {
		int keyCode = pEvent.getKeyCode();
		int keyMod = pEvent.getModifiers();

		PageItem focusedComponent = PageItemAwt.getCurrentlyFocusedItem();
		if (focusedComponent != null && focusedComponent.equals(container.closeButton)) { 
			if (keyCode == KeyEvent.VK_TAB) {
				// Only a Tab with no modifier at all moves focus into the container; Ctrl+Tab or
				// Alt+Tab do nothing here.
				if (keyMod == 0) {
					pEvent.consume();
					container.requestFocus();
				} else if ((keyMod & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK) {
					pEvent.consume();
					Component component = FocusNavigator.findFocusableBefore(container, container.closeButton);
					if (null == component) {
						component = FocusNavigator.findLastFocusable(container);
					}
					if (component != null) {
						component.requestFocus();
					}
				}
			} else if ((keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_ENTER) && keyMod == 0) {
                // A synthetic event with an empty command is sent straight to the toggle button;
                // the key event is not consumed, so other listeners still receive it.
                container.toggleButton.actionPerformed(new ActionEvent(container.toggleButton, ActionEvent.ACTION_PERFORMED, ""));
			}
		}
	}
	
	TabEnterKeyAdapter(final ResourceListContainer pClosure) {
		super();
		container = pClosure;
	}
}
