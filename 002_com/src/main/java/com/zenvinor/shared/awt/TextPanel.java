/*
 * A Panel that holds a text string and, like KeyEventContainer, sends key presses and releases to
 * KeyShortcutHandler and skips repainting while BufferedContainer's flags say so.
 */
package com.zenvinor.shared.awt;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.KeyEvent;

public class TextPanel
extends Panel {
    /**
     * Only stored and returned; nothing in this class paints it.
     */
    private String text = null;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void processKeyEvent(KeyEvent keyEvent) {
        // 401 is KEY_PRESSED and 402 KEY_RELEASED; both reach the shortcut handler before normal
        // listeners.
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
     * Paints only when both BufferedContainer flags are false, calling paint directly.
     */
    public void update(Graphics graphics) {
        if (!BufferedContainer.suppressPaint) {
            if (BufferedContainer.inPaintPass) {
                return;
            }
            this.paint(graphics);
        }
    }

    public TextPanel(LayoutManager layoutManager) {
        super(layoutManager);
        this.enableEvents(8L);
    }

    public TextPanel() {
        // With a null layout, children must be positioned by hand; this constructor enables mouse
        // events (mask 16) as well as key events (mask 8).
        super(null);
        this.enableEvents(8L);
        this.enableEvents(16L);
    }
}
