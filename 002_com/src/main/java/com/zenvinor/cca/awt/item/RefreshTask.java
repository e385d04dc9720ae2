package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ScreenRefreshListener;

class RefreshTask extends ScreenRefreshListener {

    private final ToggleItem2 owner;

    public RefreshTask(ToggleItem2 owner) {
        this.owner = owner;
    }

    /**
     * Toggles the selection only once the owner reports that it is ready.
     */
    public void run() {
        if (owner.isToggleReady()) {
            ToggleItem2.toggleSelectionOf(owner);
        }
    }
}
