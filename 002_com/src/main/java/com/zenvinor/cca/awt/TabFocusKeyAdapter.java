/*
 * Handles Tab key presses on a component in the header. Shift+Tab jumps to the last focusable
 * control of the navigation bar's current controls container, or moves focus forward when there is
 * none. A plain Tab moves focus to the next component.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.shared.awt.FocusNavigator;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Adapter for tab/shift + tab.
 */
class TabFocusKeyAdapter extends KeyAdapter
{
    /**
     * Target header panel.
     * @see com.zenvinor.cca.awt.HeaderPanel
     */
    private final HeaderPanel header;

    /**
     * Member method.
     * @param ke key event
     * @see com.zenvinor.cca.awt.HeaderPanel
     * @see com.zenvinor.cca.awt.NavBarController
     */
    public void keyPressed(KeyEvent ke)
    {
        // Key events whose source is not an AWT component are ignored.
        if(!(ke.getSource() instanceof Component))
            return;
        Component source = (Component)ke.getSource();
        int keyCode = ke.getKeyCode();
        int mod = ke.getModifiers();
        // The mask test needs only the Shift bit, so Ctrl+Shift+Tab also counts as a backward
        // move.
        if(keyCode == KeyEvent.VK_TAB && (mod & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK)
        {
            Component last = FocusNavigator.findLastFocusable(NavBarController.getInstance().getCurrentControlsContainer());
            if(last != null)
                last.requestFocus();
            else
                source.transferFocus();
        }
        else if(keyCode == KeyEvent.VK_TAB)
        {
            source.transferFocus();
        }
    }

    /**
     * Local constructor.
     */
    TabFocusKeyAdapter(HeaderPanel header)
    {
        this.header = header;
    }
}
