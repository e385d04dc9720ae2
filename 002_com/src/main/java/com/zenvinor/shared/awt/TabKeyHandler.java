package com.zenvinor.shared.awt;

import com.zenvinor.shared.util.SkinUtil;

import java.awt.Component;
import java.awt.TextArea;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Tab key listener that moves the focus out of a text area: Tab moves it
 * forward, Shift+Tab moves it back.
 */
class TabKeyHandler extends KeyAdapter {
    

    /**
     * Reference to the dialog to be viewed.
     */
	private final PlayerDialog dialog;
    /**
     * Reference to the focus component on which the key listener is to be added.
     */
    private Component component;

    /**
     * Method invoked when any key is pressed.
     */
    public void keyPressed(KeyEvent event) {
        // Only a TextArea needs this, since it would otherwise take Tab as text input.
        switch (event.getKeyCode()) {
            case KeyEvent.VK_TAB:
                if (component instanceof TextArea) {
                    // Tab with any other modifier, such as Ctrl, is left unhandled.
                    if (event.getModifiers() == 0) {
                        component.transferFocus();
                    } else if (event.isShiftDown()) {
                        SkinUtil.transferFocusBack(component);
                    }
                }
                break;
            default:
                super.keyPressed(event);
        }
    }

    /**
     * Constructor for the Tab key listener.
     * @param adaptor the playerdialog object which tab key listener is
     * to receive events from
     * @param component the focus event generating component on which
     * the listener is to be added.
     */
    public TabKeyHandler(PlayerDialog adaptor, Component component) {
        dialog = adaptor;
        this.component = component;
    }
}
