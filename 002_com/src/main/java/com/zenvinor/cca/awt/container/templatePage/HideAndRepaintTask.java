/*
 * Run by the Show Me button of a FeedbackSizingPage: hides that button, has the page refresh its
 * feedback, then repaints the entry field when it exists.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

public class HideAndRepaintTask extends ScreenRefreshListener {
    private final FeedbackSizingPage page;

    public void run() {
        page.showMeButton.setVisible(false);
        page.refreshFeedback();
        if (page.entryItem != null) {
            page.entryItem.clippedPaint();
        }
    }

    protected HideAndRepaintTask(FeedbackSizingPage page) {
        this.page = page;
    }

}
