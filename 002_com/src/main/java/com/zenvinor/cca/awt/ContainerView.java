package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.PageWrapper;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.Page2;
import com.zenvinor.shared.awt.Refreshable2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A view hosting pages, toolbars and navigation; several methods share their signatures with
 * java.awt.Component so an AWT container can implement them directly.
 */
public interface ContainerView extends Refreshable2 {
	public boolean isReady();

	public boolean applyState(boolean value);

	public boolean isOpen();

	public void open();

	public boolean isLoaded();

	public boolean isBusy();

	public String getLabel();

	public String getTitle();

	public void setLabel(String label);

	public boolean isDisplayed();

	public void setBounds(int x, int y, int width, int height);

	public void validate();

	public Graphics getGraphics();

	public void update(Graphics g);

	public void setVisible(boolean visible);

	public Component add(Component comp, int pos);

	public Component getComponent(int i);

	public void remove(Component comp);

	public void remove(int i);

	public Dimension getPreferredSize();

	public abstract void start();

	public abstract void stop();

	public void refreshView();

	public void resetView();

	public boolean hasContent();

	public Page2 getNextPage();

	public Page2 getPreviousPage();

	public void setReady(boolean value);

	/**
	 * getToolbar returns the view's toolbar; getActiveToolbar returns the one currently in use,
	 * which may be different.
	 */
	public z getToolbar();

	public ComponentPanel getActiveToolbar();

	public void clear();

	/**
	 * release is separate from clear, which only empties the view.
	 */
	public void release();

	/**
	 * The panel of controls shown with the current page (hidden when a drilldown page is left for
	 * the course map).
	 */
	public ComponentPanel getControlState();

	/**
	 * Called before cached pages are re-laid out after a resize; isResizing is true while the view
	 * itself is still being resized.
	 */
	public void prepareResize();

	public boolean isResizing();

	/**
	 * While set, pages shown (for example a parent page restored before its child) are not
	 * audited.
	 */
	public void setSuppressAudit(boolean suppress);

	public void setPage(PageAwt page);

	public void dropAt(int dropX, int dropY);

	public void setControlsEnabled(boolean enabled);

	public void showPage();

	public boolean isPageShowing();

	public void hidePage();

	public void removePage(ContainerAwt page);

	public void addPage(ContainerAwt page);

	public void setNavigationMgr(NavigationMgr navMgr);

	public PageWrapper getPageWrapper();

	public void refreshPage();

	public PageAwt getPage();

	// ------------------------------------------------------------------
	// captions, dialogs and the navigation bars, as the pages use them
	// ------------------------------------------------------------------

	public boolean hasCaptionContainer();

	/**
	 * Moves focus into the caption container; false when there is none or it took no focus.
	 */
	public boolean requestContainerFocus(boolean forward);

	/**
	 * Read-and-clear: true once after focus was moved to an overlay item.
	 */
	public boolean consumeOverlayFocus();

	/**
	 * Shows the caption container of the current page; null removes it.
	 */
	public void showCaptionContainer(ContainerAwt container);

	/**
	 * Lays out and shows the given caption container again after its content changed.
	 */
	public void refreshContainer(ContainerAwt container);

	public void scrollTo(int x, int y);

	/**
	 * Collapses (true) or restores the toolbar above the page.
	 */
	public void setToolbarHidden(boolean hidden);

	/**
	 * Shows a dialog container over the page area; null removes the one shown.
	 */
	public void setModalContainer(ContainerAwt container);

	public Page2 getUpperSection();

	public Page2 getLowerSection();

	public Page2 getTopNavBar();

	/**
	 * The navigation section now in use.
	 */
	public Page2 getContentPanel();

	public HeaderPanel getHeaderBar();

	/**
	 * The component that keeps focus in the player while an HTML page is shown.
	 */
	public ComponentPanel getFocusItem();

	public boolean isFocusLocked();

	public boolean isNavActive();

	/**
	 * Switches between the normal and the compact (10x7) window size.
	 */
	public void toggle10x7Mode();

	/**
	 * True while a size change waits for the media of the page to be laid out again.
	 */
	public boolean isMediaPending();

	public void clearMediaPending();
}
