/*
 * Declares what the navigation code needs from a page: state flags, attaching and detaching image
 * items, placing the page into a parent, the controls used for focus and selection, and painting
 * and focus methods with the same signatures as java.awt.Component. NavBarManager casts pages to
 * Container, so implementations used there must be containers.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.ImageItem;
import com.zenvinor.shared.awt.item.ItemControl;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface Page2 {
    Rectangle getBounds();
    void clippedPaint(Rectangle r);

    void reset();
    boolean isLocked();
    boolean isShowingNav();
    boolean isNavActive();
    void setBackEnabled(boolean backEnabled);
    boolean isFocusLocked();
    void setHighlighted(boolean highlighted);
    boolean isTransient();
    void setTimerRunning(boolean running);
    boolean hasPendingFocus();
    boolean isAnimating();
    void setCached(boolean cached);
    void setDisabled(boolean disabled);
    void setFirstItemEnabled(boolean firstItemEnabled);
    void setTransitioning(boolean transitioning);
    void setBusy(boolean busy);
    boolean isNavPresent();
    void clearContent();
    void setPaused(boolean paused);
    boolean isShown();
    void setNavFocused(boolean navFocused);
    boolean isWaiting();
    void setLocked(boolean locked);
    void setVisibleState(boolean visibleState);
    void setReadOnly(boolean readOnly);
    void setDepth(int depth);
    boolean hasFocus();
    void dispose();
    /**
     * NavBarController starts its indicator only when at least one of the manager's two pages
     * returns a non-null source here.
     */
    ItemEventListener getWipSource();
    void attachItem(ImageItem item);
    void detachItem(ImageItem item);

    /**
     * NavBarManager's one-argument showIn calls this form with true.
     */
    void showIn(Container parent, boolean top);
    void showIn(Container parent);
    void setPosition(int position);
    void refreshLayout();
    void repaintAll();

    ItemControl getFocusControl();
    ItemControl getPrimaryControl();
    ItemControl getSecondaryControl();
    ItemControl getDefaultControl();
    void setHighlightEnabled(boolean highlightEnabled);
    ItemControl getLastControl();
    ItemControl getFocusedControl();
    ItemControl getNextControl();

    void setCompact(boolean compact);
    void setRepaintable(boolean repaintable);

    Graphics getGraphics();
    void setEnabled(boolean enabled);
    void setVisible(boolean visible);
    boolean isVisible();
    void paint(Graphics g);
    Dimension getPreferredSize();
    void requestFocus();
}
