/*
 * Refresh listener that, when run, calls goNext(false) on the role-play page's navigation manager,
 * but only once the page reports its branch is ready.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

public class NavigationUpdateTask extends ScreenRefreshListener {
    private final RolePlayPage2 page;

    protected NavigationUpdateTask(RolePlayPage2 page) {
        this.page = page;
    }

    public void run() {
        if (page.isBranchReady()) {
            page.getNavigationMgr().goNext(false);
        }
    }
}
