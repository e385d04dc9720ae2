package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ScreenRefreshListener;

class RefreshTask extends ScreenRefreshListener {

    private final ToggleItem2 owner;

    public RefreshTask(ToggleItem2 owner) {
        this.owner = owner;
    }

    /**
     * Toggles the selection only while the owner is enabled.
     */
    public void run() {
        if (owner.isEnabled()) {
            ToggleItem2.toggleSelectionOf(owner);
        }
    }
}
