/*
 * Refresh listener that, when run and a navigation manager exists, changes to the page's parent
 * page first, then clears review and return modes, turns audio mode on and makes the items
 * visible.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

public class ReviewModeResetTask extends ScreenRefreshListener {
    private final ChildPageTemplate page;

    public void run() {
        if (page.getNavigationMgr() != null) {
            page.getNavigationMgr().changeToPage(page.parentPage);
            page.setReviewMode(false);
            page.setReturnMode(false);
            page.setAudioMode(true);
            page.setItemsVisible(true);
        }
    }

    public ReviewModeResetTask(ChildPageTemplate page) {
        this.page = page;
    }
}
