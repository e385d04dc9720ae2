package com.zenvinor.shared.awt;

import java.awt.Component;

/**
 * This interface defines the methods supported by Generic container.
 *
 */
public interface DialogContainer {
    /**
     * Validates the layout for the dialog.
     */
    void validateLayout();
    /**
     * Adds component to the container.
     * @param child Component to add
     * @return Added child
     */
    Component add(Component child);
    /**
     * Sets state of the container
     * @param active Specifies if container state is active
     */
    void setActive(boolean active);
    /**
     * Sets state of the container to Busy.
     * @param busy If true set state to Busy, otherwise Not Busy
     */
    void setBusy(boolean busy);
    /**
     * Sets state of the container to expanded.
     * @param expanded If true set state to expanded
     */
    void setExpanded(boolean expanded);
    /**
     * Gets state of the container.
     * @return True if container is ready
     */
    boolean isReady();
}
