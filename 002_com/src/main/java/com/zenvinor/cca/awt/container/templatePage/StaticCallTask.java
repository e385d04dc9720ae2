package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

/**
 * Defers the page's static action until the screen refresh runs it.
 */
public class StaticCallTask extends ScreenRefreshListener {
    private final RolePlayPage page;

    public void run() {
        RolePlayPage.performAction(page);
    }

    protected StaticCallTask(RolePlayPage page) {
        this.page = page;
    }
}
