/*
 * A refresh task whose run asks the shared player context to show the print options; it keeps the
 * course map page it was created for.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.shared.player.PlayerContext;

class PlayerRefreshTask extends ScreenRefreshListener {
    private final CourseMapPage owner;

    public void run() {
        PlayerContext.getInstance().showPrintOptions();
    }

    public PlayerRefreshTask(CourseMapPage owner) {
        super();
        this.owner = owner;
    }
}
