package com.zenvinor.cca.awt.item;

/**
 *  The interface provides a set of methods that are used for
 *  coordinating activities among items.
 *
 */
public interface ItemControl2 {
    /**
     * Release all previous page artifacts.
     */
    void freePageResources();

    /**
     * Cleanup resources.
     */
    void freeAllResources();

    /**
     * Reset state for a new page.
     */
    void clearState();

    /**
     * Hide this item.
     */
    void hide();

    /**
     * Enable this item.
     */
    void activate();

    /**
     * Get this items caption.
     *
     * @return This items caption.
     */
    String getCaption();

    /**
     * Get the name or tag associated with this item.
     *
     * @return The name or tag associated with this item.
     */
    String getName();

    /**
     * Indicate if this item is currently visible.
     *
     * @return true if this item is currently visible.
     */
    boolean isVisibleNow();

    /**
     * Set this items muted state.
     *
     * @param muted    New mute state for this item.
     */
    void setMuted(boolean muted);

    /**
     * Invoked when the caption mode state has changed.
     */
    void enableCaptionMode();

    /**
     * Invoked to update its contents.
     */
    void reload();

    /**
     * Invoked for added refresh capabilities.
     */
    void refresh();

    /**
     *  Enable or disable this item.
     *
     *  @param enabled    True if enabling this item.
     */
    void setEnabledState(boolean enabled);

    /**
     * Returns true if this item has keyboard focus.
     *
     * @return  True if this item has keyboard focus.
     */
    boolean isFocused();

    /**
     * Set the selection state of this item.
     *
     * @param selected  Selection state of this item.
     */
    void setSelected(boolean selected);

    /**
     * Update item state after any asychronous load have completed.
     *
     */
    void finishLoad();

    /**
     * Add a tip to this item.
     *
     * @param tip  The tip text.
     */
    void addTip(String tip, String source, int n);
}
