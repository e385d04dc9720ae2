/*
 * A refresh task that, when run, makes TOC mode true exactly when its target is the page's TOC
 * tab. It saves that choice to course settings, sets both tabs' active flags to match, and
 * releases page state only when the mode actually changed, before scrolling is reset. Runs are
 * dropped while navigation is busy, and a null target does nothing.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.ScreenRefreshListener;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.shared.util.CourseSettings;

// Switches the course map between the TOC and the menu tab.
class SelectItemTask extends ScreenRefreshListener {
    private final CourseMapPage owner;
    zb targetItem = null; // TOC or Menu

    public void run() {
        if (owner.getNavigationMgr().isBusy()) {
            return; // drop
        }

        if (targetItem != null) {
            boolean oldmode = owner.tocMode;
            owner.tocMode = (targetItem == owner.tocTab);
            CourseSettings.setDisplayTableOfContents(owner.tocMode);
            owner.tocTab.setActive(owner.tocMode);
            owner.courseMenuTab.setActive(!owner.tocMode);

            if (oldmode != owner.tocMode) {
                owner.releasePageState();
            }
            owner.initScroll();
        }
    }

    public SelectItemTask(CourseMapPage owner, zb targetItem) {
        super();
        this.owner = owner;
        this.targetItem = null;
        this.targetItem = targetItem;
    }
}
