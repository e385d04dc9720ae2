package com.zenvinor.cca.awt.item;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enables the group's items on the release of any key except navigation, modifier, editing and
 * function keys.
 */
class TypingKeyListener extends KeyAdapter {
    
    public void keyReleased(KeyEvent keyEvent) {
        // for easier readability...
        int keyCode = keyEvent.getKeyCode();
        
        // These keys release without changing anything.
        switch (keyCode) {
            case KeyEvent.VK_TAB: // tab
            case KeyEvent.VK_ALT: // alt
            case KeyEvent.VK_CONTROL: // control
            case KeyEvent.VK_SHIFT: // shift
            case KeyEvent.VK_ENTER: // enter
            case KeyEvent.VK_PAGE_DOWN: // page down
            case KeyEvent.VK_PAGE_UP: // page up
            case KeyEvent.VK_HOME: // Home
            
            case KeyEvent.VK_INSERT: // insert
            case KeyEvent.VK_SCROLL_LOCK: // Scroll Lock key.
            case KeyEvent.VK_CAPS_LOCK: // caps lock
            case KeyEvent.VK_PAUSE: // pause
            case KeyEvent.VK_BACK_SPACE: // backspace
            case KeyEvent.VK_DELETE: // delete
            case KeyEvent.VK_LEFT: // left
            case KeyEvent.VK_RIGHT: // right
            case KeyEvent.VK_UP: // up
            case KeyEvent.VK_DOWN: // down
            case KeyEvent.VK_F1: // F1 key
            case KeyEvent.VK_F2: // F2 key
            case KeyEvent.VK_F3: // F3 key
            case KeyEvent.VK_F4: // F4 key
            case KeyEvent.VK_F5: // F5 key
            case KeyEvent.VK_F6: // F6 key
            case KeyEvent.VK_F7: // F7 key
            case KeyEvent.VK_F8: // F8 key
            case KeyEvent.VK_F9: // F9 key
            case KeyEvent.VK_F10: // F10 key
            case KeyEvent.VK_F11: // F11 key
            case KeyEvent.VK_F12: // F12 key
            case KeyEvent.VK_END: // END key
                // do nothing.
                break;
            default: // any other key enables the items
                // Any other key, such as a letter or digit, counts as typing and enables the
                // items.
                handler.enableItems();
                break;
        }
    }
    
    public TypingKeyListener(ChoiceItem choiceItem, ItemGroup choiceHandler) {
        page = choiceItem;
        handler = null;
        handler = choiceHandler;
    }
    
    private final ChoiceItem page;
    
    ItemGroup handler;
}
