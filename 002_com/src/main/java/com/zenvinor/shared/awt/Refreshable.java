package com.zenvinor.shared.awt;

/**
 * Implemented by windows that can redraw their content on request.
 */
public interface Refreshable {
    /**
     * Refreshes current window
     */
    void refresh();
}
