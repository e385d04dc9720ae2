/*
 * Handles Tab on the learning points container's close button: Tab returns focus to the container,
 * and Shift+Tab moves it to the preceding focusable component.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.shared.awt.FocusNavigator;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TabKeyAdapter extends KeyAdapter {
	private final LearningPointsContainerAwt container;
	
	public void keyPressed(KeyEvent pEvent) {
		int keyCode = pEvent.getKeyCode();
		int keyMod = pEvent.getModifiers();

		PageItem focusedComponent = PageItemAwt.getCurrentlyFocusedItem();
		if (focusedComponent != null && focusedComponent.equals(container.closeButton)) { 
			if (keyCode == KeyEvent.VK_TAB) {
				if (keyMod == 0) {
					pEvent.consume();
					container.requestFocus();
				} else if ((keyMod & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK) {
					pEvent.consume();
					Component component = FocusNavigator.findFocusableBefore(container, container.closeButton);
					// When nothing precedes the close button, focus stays where it is; the key was
					// already consumed, so normal traversal does not run either.
					if (component != null) {
						component.requestFocus();
					}
				}
			}
		}
	}
	
	TabKeyAdapter(final LearningPointsContainerAwt pClosure) {
		super();
		container = pClosure;
	}
}
