/*
 * Runnable that re-fits a caption container to its parent, refreshes its scroll values, repaints
 * it, and keeps its Shift+Tab hook on the first focusable component. All state it reads and writes
 * lives on the container passed in.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.shared.awt.FocusNavigator;

import java.awt.Component;

class ContainerLayoutTask implements Runnable
{
    private final CaptionContainer container;

    public void run() {
        // The container grows to the parent's width when it is narrower or shorter. Its new height
        // is its preferred height, not the parent's.
        if (this.container.getParent() != null && (this.container.getBounds().width < this.container.getParent().getBounds().width || this.container.getBounds().height < this.container.getParent().getBounds().height)) {
            this.container.setBounds(0, 0, this.container.getParent().getBounds().width, this.container.getPreferredHeight());
        }
        // During setup of the parent page only axis 0 is recomputed. With no parent page, or
        // outside setup, both axes are.
        if (this.container.getParentPage() == null || !this.container.getParentPage().isInSetup()) {
            this.container.getScrollContainer().updateValues(0);
            this.container.getScrollContainer().updateValues(1);
        }
        else {
            this.container.getScrollContainer().updateValues(0);
        }
        this.container.clippedPaint();
        // This runs after repaint, so the lookup sees the components as they are now laid out.
        final Component firstFocusable = FocusNavigator.findFirstFocusable(this.container.selfRef);
        // The Shift+Tab listener is reinstalled only when the first focusable component changed
        // since it was last set.
        if (firstFocusable != this.container.shiftTabComponent) {
            this.container.removeShiftTabKeyListener();
            this.container.setShiftTabKeyListener();
        }
    }

    ContainerLayoutTask(final CaptionContainer container) {
        this.container = container;
    }
}
