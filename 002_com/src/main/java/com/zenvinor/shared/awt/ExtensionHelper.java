package com.zenvinor.shared.awt;

/**
 * The player's toolbar host as the pages reach it through the player context
 * (CcaPlayerContext.loadExtensionHelper): the navigation control of the toolbars plus the
 * members the simulation (HTML) and drill-down pages use.
 */
public interface ExtensionHelper extends NavigationControl {

    /**
     * True while a window opened from the simulation toolbar (one of its toggle buttons) is open.
     */
    public boolean isOpen();

    /**
     * Closes the windows opened from the simulation toolbar.
     */
    public void close();

    /**
     * The state ("true" or "false") of the simulation toolbar's toggle whose parameter is the
     * given name, e.g. "keyboard".
     */
    public String getState(String name);

    /**
     * Lets go of the simulation toolbar that lock() showed, hiding its buttons.
     */
    public void release();

    /**
     * Shows the given toolbar (a drill-down toolbar) in the toolbar area and makes it the current
     * toolbar.
     */
    public void addToolbar(ComponentPanel toolbar);
}
