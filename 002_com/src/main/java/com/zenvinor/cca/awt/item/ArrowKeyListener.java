package com.zenvinor.cca.awt.item;

/**
 * Custom Key handler for arrow key user input.
 */
class ArrowKeyListener
		extends java.awt.event.KeyAdapter {

	/**
	 * Handle key released event
	 * 
	 * @param keyevent
	 *            java.awt.event.KeyEvent
	 */
	public void keyReleased(java.awt.event.KeyEvent keyevent) {
		// Arrow keys only move the selection while the owner is not active.
		if (!((AnswerItem2) owner).active) {

			// Handle key...
			if (keyevent.getKeyCode() == java.awt.event.KeyEvent.VK_LEFT) {
				// Left arrow
				owner.radioButtons.decreaseRating();
				// Registers the new selection with the page so the change is recorded.
				owner.registerWithPage();

			}
			else if (keyevent.getKeyCode() == java.awt.event.KeyEvent.VK_RIGHT) {

				// Right arrow
				owner.radioButtons.increaseRating();
				owner.registerWithPage();
			}

			owner.repaint();
		}
		
		// Consumed in every case, so the page never also handles the arrow key, even when the item
		// is active.
		keyevent.consume();
	}

	// A reference to the LikertItem that owns this ArrowKeyListener
	private final LikertItem owner;

	/**
	 * ArrowKeyListener
	 */
	ArrowKeyListener(LikertItem owner) {
		this.owner = owner;
	}

}
