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
     * Cleared once a second page is set; reset by releaseResources.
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

    protected void auditPage( PageAwt _pageAwt ) {
        if ( CourseSettings.isSessionReady() && !auditEnabled )
            ItemFactory.invokeWithPageAwt(ItemFactory.loadClass("com.zenvinor.cca.audit.b"),
                                            null, "audit", _pageAwt);
    }
    
    /**
     * Expects init to have built pageArea and _page to be non-null; both are dereferenced.
     */
    public void setCurrentPage(PageAwt _page) {
        PageAwt oldPage = currentPage;
        if (currentPage != null) {
            firstPage = false;
        }
        // The old page is removed only when a replacement is given; it is hidden only if it is a
        // different object.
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
        if (oldPage != null && !oldPage.isPageHtml() ) {
            try {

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
        
        // Auditing runs only after the session is ready and while auditEnabled is false.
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
        pageArea.setToolbar((ContainerAwt)null);
    }

    public void attachContainer(ContainerAwt _container) {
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

    public void init(NavigationMgr _navigationListener) {

		setTitle("container.background.default.color");
		setLayout(new BorderLayout(0, 0));

		ContainerAwt container = (ContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
                container.setLayout(null);
		// Header and toolbar share the north container, which has no layout, so their own bounds
		// decide placement.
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

                // Zero preferred height keeps the footer strip collapsed in the south area.
                container.setPreferredSize(new Dimension(getPreferredSize().width, 0));
		add("South", container);

		// Nav bar singleton gets both bars, and NavigationAudioController reads the nav page from
		// it.
		NavBarController.getInstance().setNavPages(footerBar, headerBar);

		pageArea = (PageWrapper) ItemFactory.instantiate("com.zenvinor.cca.awt.container.PageWrapper");
		add("Center", pageArea);

    }

    public Dimension getPreferredSize() {
        return new Dimension(PlayerContext.getInt("mainPanel10x7.width"),
                            PlayerContext.getInt("mainPanel10x7.height"));
    }

    public PageWrapper getPageArea() {
        return pageArea;
    }

    /**
     * Each part is released and nulled, so a second call skips it; firstPage is reset for reuse.
     */
    public void releaseResources() {
        ((CcaPlayerContext) PlayerContext.getInstance()).getExtensionHelper().clear();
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
}
