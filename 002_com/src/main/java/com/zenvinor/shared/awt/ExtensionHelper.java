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

    /**
     * Starts an update of the simulation toolbar from the page's toolbar data: every button is
     * hidden until setButtonState or setKeyButtonState shows it again.
     */
    public void beginButtonUpdate();

    /**
     * Shows or hides the simulation toolbar button of the given name and enables or disables it.
     */
    public void setButtonState(String name, boolean visible, boolean enabled);

    /**
     * Shows or hides the simulation toolbar's toggle button of the given name (group and
     * parameter as the toolbar's addItem takes them).
     */
    public void setKeyButtonState(String group, String name, String params, boolean visible);

    /**
     * Ends an update begun by beginButtonUpdate: the simulation toolbar is laid out and repainted.
     */
    public void endButtonUpdate();

    /**
     * Enables every shown button of the simulation toolbar (once the page's audio has ended).
     */
    public void refreshButtons();

    /**
     * True while one of the simulation toolbar's buttons has the keyboard focus.
     */
    public boolean hasFocus();

    /**
     * True while a window opened from the simulation toolbar is showing (see isOpen).
     */
    public boolean isDialogShowing();
}
