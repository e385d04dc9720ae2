/*
 * A Container that passes key presses and releases to the KeyShortcutHandler singleton before
 * normal dispatch, and skips repainting while BufferedContainer's static flags say so.
 */
package com.zenvinor.shared.awt;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;

public class KeyEventContainer
extends Container {
    public void processKeyEvent(KeyEvent keyEvent) {
        // IDs 401 and 402 are KEY_PRESSED and KEY_RELEASED; KEY_TYPED is not forwarded.
        switch (keyEvent.getID()) {
            case 401: {
                KeyShortcutHandler.getInstance().onKeyPressed(keyEvent);
                break;
            }
            case 402: {
                KeyShortcutHandler.getInstance().onKeyReleased(keyEvent);
            }
        }
        super.processKeyEvent(keyEvent);
    }

    /**
     * Paints only when both flags are false, calling paint directly instead of the default update.
     */
    public void update(Graphics graphics) {
        if (!BufferedContainer.suppressPaint) {
            if (BufferedContainer.inPaintPass) {
                return;
            }
            this.paint(graphics);
        }
    }

    public KeyEventContainer(LayoutManager layoutManager) {
        this.setLayout(layoutManager);
        // Mask 8 enables key events; the no-argument constructor also enables mouse events with
        // mask 16.
        this.enableEvents(8L);
    }

    public KeyEventContainer() {
        this.enableEvents(8L);
        this.enableEvents(16L);
    }
}
