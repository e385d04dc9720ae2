/*
 * Lays out the player's main view with a BorderLayout: a header section and toolbar in the north,
 * a footer section tied to the navigation manager in the south, and a page wrapper in the center
 * where pages are swapped. setCurrentPage is the main path: it detaches the previous page, adds
 * the new one with its background, validates, translates coordinates on the event dispatch thread
 * and audits the page. init must run before setCurrentPage, because pageArea is created there.
 * releaseResources tears every part down so that init can build the view again. Many ContainerView
 * methods only forward to older methods of this class, several of which return fixed values.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.PageWrapper;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.KeyEventContainer;
import com.zenvinor.shared.awt.Page2;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;

public class PageView extends KeyEventContainer implements ContainerView {

    /**
     * Becomes false once a page replaces an earlier one; releaseResources sets it back to true.
     */
    private boolean firstPage = true;
    z            toolbar;
    ContainerAwt container;
    ComponentPanel navigator;
    Page2 footerBar;
    Page2 headerBar;
    protected PageAwt currentPage;
    PageWrapper pageArea;
    private String title = null;
    /**
     * When true, pages shown are not audited (see auditPage).
     */
    protected boolean auditEnabled = false;

    public boolean isLoading() {
        return false;
    }

    public boolean isNavigationAllowed(boolean _direction) {
        return false;
    }

    public boolean canGoBack() {
        return false;
    }

    public void onResume() {
    }

    public boolean hasNext() {
        return false;
    }

    public boolean isFinished() {
        return false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String _title) {
        title = _title;
    }

    public void setAuditEnabled(boolean _enabling) {
        auditEnabled = _enabling;
    }

    public ComponentPanel getControlState() {
        return null;
    }

    public ComponentPanel getNavigator() {
        return null;
    }

    public void updateNavigator() {
        if (navigator != null) {
            navigator.reset2();
        }
    }

    public void clearNavigator() {
        if (navigator != null) {
            navigator.reset2();
        }    
    }

    public boolean isPlayable() {
        return false;
    }
    
    public boolean isPageTransitionAllowed() {
		return true;
	}

    public Page2 getHeader() {
        return null;
    }

    public Page2 getFooter() {
        return null;
    }

    public z getToolbar() {
        return toolbar;
    }
    
    public void refresh() {
        repaint();
    }

    /**
     * Audits only when the session is ready and auditEnabled is false; the audit class is loaded
     * by name and its audit method is invoked with the page.
     */
    protected void auditPage( PageAwt _pageAwt ) {
        if ( CourseSettings.isSessionReady() && !auditEnabled )
            ItemFactory.invokeWithPageAwt(ItemFactory.loadClass("com.zenvinor.cca.audit.b"),
                                            null, "audit", _pageAwt);
    }
    
    /**
     * Precondition: a non-null page and a pageArea already created by init.
     */
    public void setCurrentPage(PageAwt _page) {
        PageAwt oldPage = currentPage;
        if (currentPage != null) {
            firstPage = false;
        }
        // The old page is hidden only when it differs from the new one, but it is always removed,
        // so showing the same page again removes and re-adds it.
        if (_page != null && currentPage != null) {
            if (_page != currentPage) {
                currentPage.setVisible(false);
            }
            pageArea.remove(currentPage);
            pageArea.validate();
        }
        currentPage = _page;
        pageArea.addPage(currentPage);
        pageArea.setBackgroundImage(currentPage.getPageBackgroundImageObj());
        // A page that does not paint its background leaves the wrapper with no background color.
        if (currentPage.getPaintBackground()){
            pageArea.setBackgroundColor(currentPage.getBackgroundColorPropName());
        }
        else{
            pageArea.setBackgroundColor((String)null);
        }
        
        // validate may fail here; the error is only reported in debug mode
        try{
            validate();
        }
        catch(Exception e){
            if (CourseSettings.getInstance().getBooleanProperty("DEBUG", false)){
                System.out.println("Got and error on initial validate call: " + e);
            }
        }
        
        // translate the page coordinates on the event dispatch thread
        if (currentPage != null && !currentPage.isPageHtml() ) {
            try {

                // On the dispatch thread the translation runs directly; elsewhere a
                // PageSectionRunner built on this view runs there and the caller blocks until it
                // finishes.
                if ( EventQueue.isDispatchThread() ) {
                    currentPage.translateCoordinates();
                }
                else {
                    EventQueue.invokeAndWait( new PageSectionRunner( this ) );
                }

            }
            catch( Exception e ) {
                e.printStackTrace();
            }
        }
        
        // The page is audited even when it is the same page that was already shown.
        auditPage( _page );

        // constrain the repaint to the page area
        pageArea.clippedPaint();
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void onResize(int _width, int _height) {
    }

    public void onActivate(boolean b) {}

    public void onHide() {}

    public void onShow() {}

    public void onClose() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void clearContainer() {
        // Passing null detaches the caption container from the page wrapper.
        pageArea.setToolbar((ContainerAwt)null);
    }

    public void attachContainer(ContainerAwt _container) {
        // A container is attached only while a page is shown; otherwise the call is ignored.
        if (currentPage != null){
               pageArea.setToolbar(_container);
        }
    }

    public void onAttach(ContainerAwt _container) {
    }

    public PageView() {
        super();
        addMouseListener(new ControlClickAdapter(this));
    }

    /**
     * Builds the north strip (header section and toolbar in a null layout), the south strip
     * (footer section given the navigation manager, with zero preferred height) and the center
     * page wrapper, and hands the footer and header to NavBarController.
     */
    public void init(NavigationMgr _navigationListener) {

		setTitle("container.background.default.color");
		setLayout(new BorderLayout(0, 0));

		ContainerAwt container = (ContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
                container.setLayout(null);
		headerBar = (PageSection) ItemFactory.instantiate("com.zenvinor.cca.awt.PageSection");

		toolbar = (z) ItemFactory.instantiate("com.zenvinor.cca.awt.z");

		container.add((Component) headerBar);
                container.add(toolbar);

		add("North", container);

		container = new ContainerAwt();
		container.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		footerBar = (PageSection) ItemFactory.instantiate("com.zenvinor.cca.awt.PageSection");
                ((PageSection)footerBar).setPlayerRef(_navigationListener);
		container.add((Component) footerBar);

                container.setPreferredSize(new Dimension(getPreferredSize().width, 0));
		add("South", container);

		NavBarController.getInstance().setNavPages(footerBar, headerBar);

		pageArea = (PageWrapper) ItemFactory.instantiate("com.zenvinor.cca.awt.container.PageWrapper");
		add("Center", pageArea);

    }

    public Dimension getPreferredSize() {
        // The size comes from the player context values mainPanel10x7.width and
        // mainPanel10x7.height.
        return new Dimension(PlayerContext.getInt("mainPanel10x7.width"),
                            PlayerContext.getInt("mainPanel10x7.height"));
    }

    public PageWrapper getPageArea() {
        return pageArea;
    }

    /**
     * Each part is released and nulled only if present, so a repeated call skips parts already
     * gone; the extension view refresh and removeAll run every time. init must run again before
     * another page can be set.
     */
    public void releaseResources() {
        ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().refreshView();
        if (navigator != null) {
            navigator.refresh();
            navigator = null;
        }
        if (toolbar != null) {
            toolbar.cleanup();
            toolbar = null;
        }
        if (pageArea != null) {
            pageArea.dispose();
            pageArea = null;
        }
        if (currentPage != null) {
            currentPage.freeAllResources();
            currentPage = null;
        }
        if (headerBar != null) {
            headerBar.dispose();
			headerBar = null;
        }
        if (footerBar != null) {
            footerBar.dispose();
			footerBar = null;
        }
		removeAll();
        firstPage = true;
    }

    public PageAwt getCurrentPage() {
        return currentPage;
    }

    // ------------------------------------------------------------------
    // ContainerView
    // ------------------------------------------------------------------

    /** The dialog container shown over the page area, if any. */
    private ContainerAwt modalContainer;

    public void setNavigationMgr(NavigationMgr navMgr) {
        init(navMgr);
    }

    public PageWrapper getPageWrapper() {
        return getPageArea();
    }

    public void release() {
        releaseResources();
    }

    public void refreshView() {
        refresh();
    }

    public PageAwt getPage() {
        return getCurrentPage();
    }

    public void setPage(PageAwt page) {
        setCurrentPage(page);
    }

    /** While set, the pages shown are not audited. */
    public void setSuppressAudit(boolean suppress) {
        // Passes the flag straight to auditEnabled, where true suppresses auditing.
        setAuditEnabled(suppress);
    }

    public z getActiveToolbar() {
        return toolbar;
    }

    public boolean isReady() {
        return currentPage != null;
    }

    /**
     * These ContainerView methods forward to the methods above, so applyState, isOpen, isLoaded
     * and isBusy all return false here.
     */
    public boolean applyState(boolean value) {
        return isNavigationAllowed(value);
    }

    public boolean isOpen() {
        return canGoBack();
    }

    public void open() {
        onResume();
    }

    public boolean isLoaded() {
        return hasNext();
    }

    public boolean isBusy() {
        return isFinished();
    }

    public String getLabel() {
        return getTitle();
    }

    public void setLabel(String label) {
        setTitle(label);
    }

    public boolean isDisplayed() {
        return isPlayable();
    }

    public void start() {
        onStart();
    }

    public void stop() {
        onPause();
    }

    public void resetView() {
        updateNavigator();
    }

    public boolean hasContent() {
        // Always true through isPageTransitionAllowed.
        return isPageTransitionAllowed();
    }

    public Page2 getNextPage() {
        // Returns null through getHeader; the header section itself comes from getUpperSection,
        // and getPreviousPage likewise returns null rather than the footer.
        return getHeader();
    }

    public Page2 getPreviousPage() {
        return getFooter();
    }

    public void setReady(boolean value) {
        onActivate(value);
    }

    public void clear() {
        clearContainer();
    }

    public void prepareResize() {
        onShow();
    }

    public boolean isResizing() {
        return false;
    }

    public void dropAt(int dropX, int dropY) {
        onResize(dropX, dropY);
    }

    public void setControlsEnabled(boolean enabled) {
        if (toolbar != null) {
            toolbar.setEnabled(enabled);
        }
    }

    public void showPage() {
        onShow();
    }

    public boolean isPageShowing() {
        return currentPage != null && currentPage.isShowing();
    }

    public void hidePage() {
        onHide();
    }

    public void removePage(ContainerAwt page) {
        pageArea.remove(page);
    }

    public void addPage(ContainerAwt page) {
        pageArea.add(page);
    }

    public void refreshPage() {
        pageArea.clippedPaint();
    }

    public boolean hasCaptionContainer() {
        return pageArea != null && pageArea.getToolbarContainer() != null;
    }

    public boolean requestContainerFocus(boolean forward) {
        // False without a caption container; otherwise the container's own focus request decides.
        return hasCaptionContainer() && pageArea.getToolbarContainer().requestFocus(forward);
    }

    public boolean consumeOverlayFocus() {
        return false;
    }

    public void showCaptionContainer(ContainerAwt container) {
        if (container == null) {
            clearContainer();
        } else {
            attachContainer(container);
        }
    }

    public void refreshContainer(ContainerAwt container) {
        attachContainer(container);
    }

    public void scrollTo(int x, int y) {
        if (hasCaptionContainer() && pageArea.getToolbarContainer().getScrollContainer() != null) {
            pageArea.getToolbarContainer().getScrollContainer().scroll(x, y);
        }
    }

    public void setToolbarHidden(boolean hidden) {
        if (toolbar != null) {
            toolbar.setCollapsed(hidden);
        }
    }

    /**
     * Replaces any earlier dialog container and adds the new one at index 0, which AWT paints
     * above the page. It is centered within the wrapper and clamped at 0: a 300x200 container in
     * an 800x600 area lands at (250, 200), and one wider than the area sits at x 0.
     */
    public void setModalContainer(ContainerAwt container) {
        if (modalContainer != null) {
            pageArea.remove(modalContainer);
        }
        modalContainer = container;
        if (container != null) {
            pageArea.add(container, 0);
            Dimension d = container.getSize();
            container.setLocation(Math.max(0, (pageArea.getWidth() - d.width) / 2),
                    Math.max(0, (pageArea.getHeight() - d.height) / 2));
            container.setVisible(true);
        }
        // Validate and repaint also run when clearing with null, so the removal shows.
        pageArea.validate();
        pageArea.repaint();
    }

    public Page2 getUpperSection() {
        return headerBar;
    }

    public Page2 getLowerSection() {
        return footerBar;
    }

    public Page2 getTopNavBar() {
        return headerBar;
    }

    public Page2 getContentPanel() {
        return NavBarController.getInstance().getCurrentPage();
    }

    public HeaderPanel getHeaderBar() {
        // Null when there is no toolbar or the toolbar has no header.
        return toolbar != null && toolbar.getHeader() != null ? toolbar.getHeader().getHeaderBar() : null;
    }

    public ComponentPanel getFocusItem() {
        return getNavigator();
    }

    public boolean isFocusLocked() {
        // Reads the state from NavBarController's current section, and returns false when there is
        // none.
        Page2 section = NavBarController.getInstance().getCurrentPage();
        return section != null && section.isFocusLocked();
    }

    public boolean isNavActive() {
        Page2 section = NavBarController.getInstance().getCurrentPage();
        return section != null && section.isNavActive();
    }

    /** The framed view always has the compact size. */
    public void toggle10x7Mode() {
    }

    public boolean isMediaPending() {
        return false;
    }

    public void clearMediaPending() {
    }
}
