package com.zenvinor.cca.awt.item;

/**
 * Interface used by various items to determine whether they are focusable.
 *
 */
public interface FocusableContent {
    boolean isShowing();

    /**
     * Asks whether content focus is allowed.
     */
    boolean allowContentFocus();

    boolean isInteractive();
}
