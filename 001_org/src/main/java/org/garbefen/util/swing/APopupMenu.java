package org.garbefen.util.swing;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * A popup menu that remembers what it was opened over (for example the list entry under the
 * mouse), so its item handlers can ask getTarget() what to act on.
 */
public class APopupMenu extends JPopupMenu {
    private Object target = null;

    public APopupMenu(String label) {
        super(label);
    }

    /**
     * Show the menu at x, y in <code>invoker</code>'s space, for <code>newTarget</code> (which
     * may be null when the menu is opened over nothing).
     */
    public void show(Component invoker, int x, int y, Object newTarget) {
        // The target is set before the menu shows, so it is in place when an item is chosen. It
        // stays until the next show, also after the menu closes.
        target = newTarget;
        super.show(invoker, x, y);
    }

    /** The object the menu was last opened for, or null. */
    public Object getTarget() {
        return target;
    }
}
