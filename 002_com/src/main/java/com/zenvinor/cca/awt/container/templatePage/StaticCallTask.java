package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

/**
 * Starts a scored attempt of the page (its score button) when the screen refresh runs it.
 */
public class StaticCallTask extends ScreenRefreshListener {
    private final RolePlayPage page;

    public void run() {
        page.startAttempt();
    }

    protected StaticCallTask(RolePlayPage page) {
        this.page = page;
    }
}
