package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

/**
 * Defers the page's static action until the screen refresh runs it.
 */
public class StaticCallTask extends ScreenRefreshListener {
    private final DeferredActionPage page;

    public void run() {
        DeferredActionPage.performAction(page);
    }

    protected StaticCallTask(DeferredActionPage page) {
        this.page = page;
    }
}
