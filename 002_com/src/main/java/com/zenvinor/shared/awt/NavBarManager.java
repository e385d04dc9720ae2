/*
 * Keeps a pair of pages, first and second, with one of them current, plus the item that owns
 * keyboard handling. setPages must be called before most methods, since the setters dereference
 * both pages without null checks. The constructor copies firstPage into currentPage while it is
 * still null, so currentPage stays null until setPages. The is* queries return false with no
 * current page. Each dismiss or hide method acts only when its query is true: it clears a flag on
 * both pages and another flag on the current page.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Component;
import java.awt.Container;

public abstract class NavBarManager {
    public ItemControl focusItem;
    public ItemControl selectedItem;

    protected Page2 firstPage;
    protected Page2 secondPage;
    protected Page2 currentPage = null;

    /**
     * Disposes both pages but keeps the references to them, while the selection, the focus item
     * and currentPage are cleared.
     */
    public void clearNavigation() {
        if (this.firstPage != null) {
            this.firstPage.dispose();
        }

        if (this.secondPage != null) {
            this.secondPage.dispose();
        }

        this.selectedItem = null;
        this.focusItem = null;
        this.currentPage = null;
    }

    public boolean isPageWaiting() {
        return this.getCurrentPage() != null ? this.getCurrentPage().isWaiting() : false;
    }

    public void setPagesEnabled(boolean enabled) {
        this.firstPage.setVisibleState(enabled);
        this.secondPage.setVisibleState(enabled);
    }

    public void dismissWaiting() {
        if (this.isPageWaiting()) {
            // When the current page reports waiting, both pages get setVisibleState(false) and the
            // current page is unlocked.
            this.setPagesEnabled(false);
            this.getCurrentPage().setLocked(false);
        }

    }

    public void setPagesBusy(boolean busy) {
        this.firstPage.setBusy(busy);
        this.secondPage.setBusy(busy);
    }

    public void dismissIfBusy() {
        if (this.isPageBusy()) {
            this.setPagesBusy(false);
            this.getCurrentPage().setTransitioning(false);
        }

    }

    public boolean isPageBusy() {
        return this.getCurrentPage() != null ? this.getCurrentPage().isNavPresent() : false;
    }

    public boolean isPageShown() {
        return this.getCurrentPage() != null ? this.getCurrentPage().isShown() : false;
    }

    public void setPagesFocused(boolean focused) {
        this.firstPage.setNavFocused(focused);
        this.secondPage.setNavFocused(focused);
    }

    public void hideIfShown() {
        if (this.isPageShown()) {
            this.setPagesFocused(false);
            this.getCurrentPage().setPaused(false);
        }

    }

    public boolean hasFocusedPage() {
        return this.currentPage != null ? this.currentPage.hasFocus() : false;
    }

    public ItemControl getFocusItem() {
        return this.focusItem;
    }

    public ItemControl getSelectedItem() {
        return this.selectedItem;
    }

    protected NavBarManager() {
        this.currentPage = this.firstPage;
    }

    public void showCurrent() {
        if (this.currentPage != null) {
            // Passes the current page as its own parent, so the page must be a Container or the
            // cast throws ClassCastException.
            this.currentPage.showIn((Container) this.currentPage);
        }

    }

    public void showIn(Container parent, boolean showError) {
        if (this.currentPage != null) {
            this.currentPage.showIn(parent, showError);
        }

    }

    public void showIn(Container parent) {
        if (this.currentPage != null) {
            // Forwards with true as the second argument.
            this.currentPage.showIn(parent, true);
        }

    }

    public boolean isItemReady() {
        return this.selectedItem != null && this.selectedItem.isEnabled() && this.selectedItem.isVisible();
    }

    public void selectNextItem() {
        // Takes the next control from the second page only. The new item listens to its own keys
        // with focus traversal keys disabled, and the previous item gets both restored, so only
        // the selected item keeps this setup. Selecting the same item again changes nothing.
        ItemControl tmpItem = this.secondPage.getNextControl();
        if (tmpItem != null && !tmpItem.equals(this.selectedItem)) {
            tmpItem.addKeyListener(tmpItem);
            SkinUtil.disableFocusTraversalKeys((Component) tmpItem);
            if (this.selectedItem != null) {
                this.selectedItem.removeKeyListener(this.selectedItem);
                SkinUtil.enableFocusTraversalKeys((Component) this.selectedItem);
            }

            this.selectedItem = tmpItem;
        }

    }

    public void focusCurrent() {
        // A control that is present but disabled sends focus to the first focusable child; when no
        // default control exists, or no page yet (a dialog before the bar is built), nothing is
        // focused.
        if (this.currentPage == null) {
            return;
        }
        if (this.currentPage.getDefaultControl() != null && this.currentPage.getDefaultControl().isEnabled()) {
            this.currentPage.getDefaultControl().requestFocus();
        } else if (this.currentPage.getDefaultControl() != null) {
            Component child = FocusNavigator.findFirstFocusable((Container) this.currentPage);
            if (child != null) {
                child.requestFocus();
            }
        }

    }

    public abstract void initPages();

    public void setFirstItemEnabled(boolean enabled) {
        // Repaints at once through getGraphics instead of scheduling a repaint; currentPage must
        // be set.
        this.currentPage.getPrimaryControl().setEnabled(enabled);
        this.currentPage.paint(this.currentPage.getGraphics());
    }

    public void setHighlighted(boolean highlighted) {
        this.currentPage.setHighlightEnabled(highlighted);
        this.currentPage.paint(this.currentPage.getGraphics());
    }

    public void repaintPages() {
        // Both paints share one try, so a NullPointerException from the first page also skips
        // painting the second.
        try {
            if (this.firstPage != null && this.firstPage.getGraphics() != null) {
                this.firstPage.paint(this.firstPage.getGraphics());
            }

            if (this.secondPage != null && this.secondPage.getGraphics() != null) {
                this.secondPage.paint(this.secondPage.getGraphics());
            }
        } catch (NullPointerException ignored) {
            ;
        }

    }

    public synchronized Page2 getCurrentPage() {
        return this.currentPage;
    }

    public void setPagesRepaintable(boolean flag) {
        this.firstPage.setRepaintable(flag);
        this.secondPage.setRepaintable(flag);
    }

    public void setPagesPosition(int x) {
        // Only the first page is moved.
        this.firstPage.setPosition(x);
    }

    public void setPagesVisible(boolean flag) {
        this.firstPage.setVisible(flag);
        this.secondPage.setVisible(flag);
        // With a screen reader, both pages are also painted immediately after the visibility
        // change.
        if (CourseSettings.getInstance().isScreenReader()) {
            this.firstPage.paint(this.firstPage.getGraphics());
            this.secondPage.paint(this.secondPage.getGraphics());
        }

    }

    public Page2 getFirstPage() {
        return this.firstPage;
    }

    public Page2 getSecondPage() {
        return this.secondPage;
    }

    /**
     * The first page becomes current and enabled. The second is disabled, along with its focus
     * control when it has one.
     */
    public void setPages(Page2 firstPage, Page2 secondPage) {
        this.firstPage = firstPage;
        this.secondPage = secondPage;
        this.currentPage = firstPage;
        this.firstPage.setEnabled(true);
        this.secondPage.setEnabled(false);
        if (this.secondPage.getFocusControl() != null) {
            this.secondPage.getFocusControl().setEnabled(false);
        }

    }
}
