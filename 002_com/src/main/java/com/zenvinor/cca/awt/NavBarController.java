/*
 * Coordinates the two page sections held by NavBarManager, one of which is current. It exposes the
 * current section's left, middle and right navigation containers under several alias names.
 * Swapping sections copies animation, focus-lock and timer state onto the incoming page and
 * re-installs keyboard focus listeners on the second section's controls. A single shared instance
 * is built lazily, starts active and registers itself as a frame listener. The navigation-lock and
 * review flags are plain state; the course-end page reads the lock.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.NavigationContainer;
import com.zenvinor.cca.awt.container.NavigationLeftPanel;
import com.zenvinor.cca.awt.container.NavigationRightPanel;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.NavBarManager;
import com.zenvinor.shared.awt.EnableableListener;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import com.zenvinor.cca.awt.media.AnimationRegistry;
import com.zenvinor.shared.awt.Page2;

import java.awt.Component;
import java.awt.Container;

public class NavBarController extends NavBarManager implements EnableableListener
{
    /**
     * Key listeners that selectNextItem installs on the second section's next control and focused
     * control; each is removed from its old control when a new one is installed.
     */
    protected FocusOverrideKeyAdapter backwardFocusListener = null;
    protected FocusOverrideKeyAdapter forwardFocusListener = null;
   	/**
   	 * Set true by the constructor and afterwards changed through setEnabled2 or the setters;
   	 * wrapping starts true.
   	 */
   	protected	boolean		active;
	protected	boolean		wrapping = true;

	public	boolean		isActive()
	{
		return	active;
	}

	public	boolean		isWrapping()
	{
		return	wrapping;
	}

	public	void		setWrapping( boolean wrapping )
	{
		this.wrapping = wrapping;
	}

	public	void		setActive( boolean active )
	{
		this.active = active;
	}

	public	void		setActiveAndWrapping( boolean active, boolean wrapping )
	{
		setActive( active );
		setWrapping( wrapping );
	}

    public void setScrollPosition( int scrollY )
    {
    	getCurrentPage().setDepth( scrollY );

        // refresh the focus listeners when the second page is current
		if(getCurrentPage() == secondPage) selectNextItem();
    }

    /**
     * Casts both sections to PageSection, so both must be section pages; setBothPagesActive sets
     * the same highlight without the cast.
     */
    public void applyToBothPages( boolean set )
    {
    	((PageSection)secondPage).setHighlighted( set );
      	((PageSection)firstPage).setHighlighted( set );
    }

    public void setBothPagesActive( boolean active )
    {
		secondPage.setHighlighted( active );
		firstPage.setHighlighted( active );
    }

	public boolean hasPendingFocus()
	{
		return getCurrentPage().hasPendingFocus();
	}

	public boolean isCurrentPageLoaded()
	{
		return getCurrentPage().isShown();
	}

    /**
     * Returns the current page's isAnimating flag; areCaptionsShown reports the same value.
     */
    public boolean isCurrentPageFinished()
    {
		return getCurrentPage().isAnimating();
	}

    /**
     * Returns the current page's isFocusLocked flag, which isAutoPlayOn also reads.
     */
    public boolean isCurrentPageVisible()
    {
		return getCurrentPage().isFocusLocked();
	}

    public void setBothPagesLocked( boolean locked )
    {
    	secondPage.setLocked( locked );
    	firstPage.setLocked( locked );
    }

    public void setBothPagesVisited( boolean visited )
    {
    	secondPage.setVisibleState( visited );
    	firstPage.setVisibleState( visited );
    }

    /**
     * Sets the first-item flag of both sections without refreshing focus listeners, unlike this
     * class's own setFirstItemEnabled.
     */
    public void setBothPagesShown( boolean shown )
    {
    	secondPage.setFirstItemEnabled( shown );
     	firstPage.setFirstItemEnabled( shown );
    }


    public void setCurrentPageActive( boolean active )
    {
    	getCurrentPage().setReadOnly( active );
    }

    public boolean isSecondPageCurrent()
    {
    	return currentPage == secondPage;
    }

    public void refreshCurrentPage()
    {
    	currentPage.refreshLayout();
    }

    /**
     * The current page must be a PageSection or the cast fails; no current page gives null.
     * getNavigationContainer and getRightPanel follow the same rule.
     */
    public NavigationLeftPanel getLeftPanel()
    {
    	PageSection section = (PageSection)getCurrentPage();

    	if( section != null )
    		return (NavigationLeftPanel)section.getLeftContainer();

    	return null;
    }

    public NavigationContainer getNavigationContainer()
    {
    	PageSection section = (PageSection)getCurrentPage();

    	if( section != null )
    		return (NavigationContainer)section.getNavContainer();

    	return null;
    }

    public NavigationRightPanel getRightPanel()
    {
    	PageSection section = (PageSection)getCurrentPage();

    	if( section != null )
    		return (NavigationRightPanel)section.getToolbarContainer();

    	return null;
    }

    /**
     * Containers are refreshed first, then both side panels are enabled or disabled and all three
     * parts repainted; a null section does nothing. The section's toolbar and left containers must
     * be the right and left navigation panels.
     */
    public void setNavigationHidden( boolean hidden, PageSection section )
    {
    	if( section != null )
    	{
    		section.refreshContainers();

    		NavigationRightPanel	right = (NavigationRightPanel)section.getToolbarContainer();
    		NavigationLeftPanel		left = (NavigationLeftPanel)section.getLeftContainer();

    		right.setEnabled( !hidden );
    		left.setEnabled( !hidden );

    		right.clippedPaint();
    		section.getNavContainer().clippedPaint();
    		left.clippedPaint();
    	}
    }

    public void setBothNavigationHidden( boolean hidden )
    {
    	setNavigationHidden( hidden, (PageSection)firstPage );
    	setNavigationHidden( hidden, (PageSection)secondPage );
    }

    /**
     * Display mode 1 keeps the second section and clears the first; any other mode keeps the first
     * and clears the second.
     */
    public void swapPageOrder()
    {
		if ( ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCourseState().getDisplayMode()  == 1 )
		{
			((PageSection)secondPage).refreshContainers();
			((PageSection)firstPage).clearContent();
		}
		else
		{
			((PageSection)firstPage).refreshContainers();
			((PageSection)secondPage).clearContent();
		}
	}

    /**
     * Picks the section by display mode, not by which page is current: mode 1 refreshes the second
     * section, any other mode the first.
     */
    public void reloadCurrentPage()
    {
	    if ( ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCourseState().getDisplayMode() == 1 )
		{
	    	((PageSection)secondPage).refreshContainers();
	    }
	    else
	    {
			((PageSection)firstPage).refreshContainers();
		}
	}

    public void reloadBothPages()
    {
	    ((PageSection)secondPage).refreshContainers();
	    ((PageSection)firstPage).refreshContainers();
    }

	public void resetBothPages()
	{
		((PageSection)secondPage).reset();
	    ((PageSection)firstPage).reset();
	}

    /**
     * Only visible=true refreshes the current section's containers; false does nothing.
     */
    public void setPageAwtVisible( PageAwt page, boolean visible )
    {
    	if( visible )
    		((PageSection)currentPage).refreshContainers();
	}

	protected static NavBarController instance = null;

	/**
	 * Resets navigation before dropping the instance. The next getInstance builds a fresh
	 * controller, which registers itself with the frame again.
	 */
	public static void releaseInstance()
	{
		if ( instance != null )
		{
			instance.reset();
			instance = null;
		}
	}

	/**
	 * After the inherited update, focus listeners are refreshed when the second section is
	 * current; setHighlighted does the same.
	 */
	public void setFirstItemEnabled( boolean enabled )
	{
		super.setFirstItemEnabled( enabled );

		if(getCurrentPage() == secondPage) selectNextItem();
	}

	public void setHighlighted( boolean highlight )
	{
		super.setHighlighted( highlight );

		if(getCurrentPage() == secondPage) selectNextItem();
	}

	/**
	 * Leaves the pages alone when the requested section is already current. On a real switch, the
	 * incoming page first takes the outgoing page's animating, focus-lock and transient states as
	 * its first-item, highlight and timer flags. The outgoing page's nav-active and pending-focus
	 * values are read while it is still enabled, and then it is disabled. The new current page
	 * gets back-enabled from nav-active and, under dialogue launch, read-only from pending focus.
	 */
	public synchronized	void	setContainersSwapped( boolean secondPage )
	{
		if( secondPage && currentPage != this.secondPage )
		{
			this.secondPage.setEnabled( true );
			this.secondPage.setFirstItemEnabled( firstPage.isAnimating() );
			this.secondPage.setHighlighted( firstPage.isFocusLocked() );
			this.secondPage.setTimerRunning( firstPage.isTransient() );

			boolean		wasActive = firstPage.isNavActive();
			boolean		pending = firstPage.hasPendingFocus();

			firstPage.setEnabled( false );
			currentPage = this.secondPage;
			currentPage.setEnabled( true );
			currentPage.setBackEnabled( wasActive );

			if( CourseSettings.getInstance().isCcaDialogueLaunch() )
				currentPage.setReadOnly( pending );
		}
		else if( !secondPage && currentPage == this.secondPage )
		{
			firstPage.setEnabled( true );
			firstPage.setFirstItemEnabled( this.secondPage.isAnimating() );
			firstPage.setTimerRunning( this.secondPage.isTransient() );
			firstPage.setHighlighted( this.secondPage.isFocusLocked() );

			boolean		wasActive = this.secondPage.isNavActive();
			// Both branches read pending focus from the outgoing page.
			boolean		pending = this.secondPage.hasPendingFocus();

			this.secondPage.setEnabled( false );
			currentPage = firstPage;
			currentPage.setEnabled( true );
			currentPage.setBackEnabled( wasActive );

			if( CourseSettings.getInstance().isCcaDialogueLaunch() )
				currentPage.setReadOnly( pending );
		}

		// Runs on every call, whether or not a switch happened: audio goes back on, and asking for
		// the second section re-installs its focus listeners.
		NavigationAudioController.getInstance().setAudioStatus(NavigationAudioController.STATE_ON);

		if( secondPage )
			selectNextItem();
	}

	/**
	 * Always works on the second section, whichever section is current. Each half keeps one
	 * adapter at a time: forward on the next control, backward on the focused control. A null
	 * control, or one equal to the control already held, leaves the old adapter in place, so
	 * repeated calls do not stack listeners.
	 */
	public void selectNextItem()
	{
		ItemControl 		control = secondPage.getNextControl();

		if ( control != null && control != selectedItem )
		{
			FocusOverrideKeyAdapter 	adapter =
									new FocusOverrideKeyAdapter( this, control, true );

			control.addKeyListener( adapter );
			SkinUtil.logIfFlag( "FOCUS-LISTENER: Nav Bar Setting FORWARD focus listener to " +
							control.toString(), "DB_FOCUS" );
			// AWT's focus manager consumes focus traversal keys such as Tab before key listeners
			// see them. They are turned off here so the adapter receives them, and turned back on
			// for the control being released.
			SkinUtil.disableFocusTraversalKeys( (Component)control );

			if ( selectedItem != null )
			{
				selectedItem.removeKeyListener( forwardFocusListener );
				SkinUtil.enableFocusTraversalKeys( (Component)selectedItem );
			}

			selectedItem = control;
			forwardFocusListener = adapter;
		}

		control = secondPage.getFocusedControl();

		// The inherited focusItem is kept in step with backwardFocusListener, as selectedItem is
		// with forwardFocusListener above.
		if ( control != null && control != super.focusItem )
		{
			FocusOverrideKeyAdapter adapter =
									new FocusOverrideKeyAdapter( this, control, false );

			control.addKeyListener( adapter );
			SkinUtil.logIfFlag( "FOCUS-LISTENER: Nav Bar Setting BACKWARD focus listener to " +
								control.toString(), "DB_FOCUS" );
			SkinUtil.disableFocusTraversalKeys( (Component)control );

			if ( super.focusItem != null )
			{
				super.focusItem.removeKeyListener( backwardFocusListener );
				SkinUtil.enableFocusTraversalKeys( (Component)super.focusItem );
			}

			super.focusItem = control;
			backwardFocusListener = adapter;
		}
	}

	public void notifyCourseChange( boolean onLaunch, CourseModule module )
	{
		// Only a current page that is a PageSection receives the course change; any other page, or
		// none, ignores it.
		if( getCurrentPage() != null && getCurrentPage() instanceof PageSection )
			((PageSection)getCurrentPage()).setToolbarCourse( onLaunch, module );
	}

	// ------------------------------------------------------------------
	// The current section (navigation bar) and its parts, for the pages
	// ------------------------------------------------------------------

	protected	boolean		navigationLocked = false;
	protected	boolean		reviewEnabled = false;

	/**
	 * Five aliases for the current page, all returning getCurrentPage.
	 */
	public Page2 getNavPage()
	{
		return getCurrentPage();
	}

	public Page2 getCurrentSection()
	{
		return getCurrentPage();
	}

	public Page2 getPageSection()
	{
		return getCurrentPage();
	}

	public Page2 getActiveSection()
	{
		return getCurrentPage();
	}

	public Page2 getPage2()
	{
		return getCurrentPage();
	}

	/** The current section, as a container (for dialogs placed over it). */
	public Container getContainer()
	{
		// The current page must be an AWT Container for this cast; f returns the same value.
		return (Container)getCurrentPage();
	}

	public Container f()
	{
		return getContainer();
	}

	/** The middle part of the bar: back, next, bookmark and page location. */
	public NavigationContainer getNavBarContainer()
	{
		return getNavigationContainer();
	}

	public NavigationContainer getCurrentControlsContainer()
	{
		return getNavigationContainer();
	}

	public NavigationContainer getButtonBar()
	{
		return getNavigationContainer();
	}

	public NavigationContainer getNavButtons()
	{
		return getNavigationContainer();
	}

	/** The right part of the bar: audio, captions and auto-advance. */
	public NavigationRightPanel getCurrentInnerContainer()
	{
		return getRightPanel();
	}

	/**
	 * Like getCurrentInnerContainer, these four return getRightPanel and share its PageSection
	 * requirement.
	 */
	public NavigationRightPanel getToolbar()
	{
		return getRightPanel();
	}

	public NavigationRightPanel getNavigationBar()
	{
		return getRightPanel();
	}

	public NavigationRightPanel getNavBar()
	{
		return getRightPanel();
	}

	public NavigationRightPanel getMediaBar()
	{
		return getRightPanel();
	}

	/** The left part of the bar: course map, learning points, resources, settings. */
	public NavigationLeftPanel getNavBarWindow()
	{
		return getLeftPanel();
	}

	public void setPanels( Page2 firstPage, Page2 secondPage )
	{
		setPages( firstPage, secondPage );
	}

	public void setNavPages( Page2 firstPage, Page2 secondPage )
	{
		setPages( firstPage, secondPage );
	}

	public boolean isSwapped()
	{
		return isSecondPageCurrent();
	}

	/** After a page is shown the bar updates its buttons for it. */
	public void pageShown( PageAwt page )
	{
		// The instanceof check makes this a no-op for pages that are not sections, unlike
		// getLeftPanel and its siblings.
		if( getCurrentPage() instanceof PageSection )
			((PageSection)getCurrentPage()).refreshContainers();
	}

	public void updateNavState( boolean refresh )
	{
		if( refresh && getCurrentPage() instanceof PageSection )
			((PageSection)getCurrentPage()).refreshContainers();
	}

	public void updateLayout()
	{
		// Containers are refreshed before validate, so the layout pass sees them in their updated
		// state.
		if( getCurrentPage() instanceof PageSection )
		{
			((PageSection)getCurrentPage()).refreshContainers();
			((PageSection)getCurrentPage()).validate();
		}
	}

	/**
	 * Does nothing when there is no current section; setNextButtonEnabled and enableNext forward
	 * here.
	 */
	public void setNextEnabled( boolean enabled )
	{
		NavigationContainer nav = getNavigationContainer();
		if( nav != null )
			nav.setNavigationEnabled( enabled );
	}

	public void setNextButtonEnabled( boolean enabled )
	{
		setNextEnabled( enabled );
	}

	public void enableNext( boolean enabled )
	{
		setNextEnabled( enabled );
	}

	public void setPrevEnabled( boolean enabled )
	{
		NavigationContainer nav = getNavigationContainer();
		// A missing container or a missing previous button leaves the call without effect;
		// setPrevButtonEnabled and setBackEnabled forward here.
		if( nav != null && nav.getPrevButton() != null )
			nav.getPrevButton().setEnabled( enabled );
	}

	public void setPrevButtonEnabled( boolean enabled )
	{
		setPrevEnabled( enabled );
	}

	public void setBackEnabled( boolean enabled )
	{
		setPrevEnabled( enabled );
	}

	public boolean isNavigationLocked()
	{
		return navigationLocked;
	}

	/** While locked (a tutorial popup is open) the back and next buttons of both bars are off. */
	public void setNavigationLocked( boolean locked )
	{
		navigationLocked = locked;
		// Only sections that are PageSection and have a nav container are changed. The flag is
		// stored either way, and CourseEndPage reads it to choose its toolbar state.
		if( firstPage instanceof PageSection && ((PageSection)firstPage).hasNavContainer() )
			((PageSection)firstPage).getNavContainer().setEnabled( !locked );
		if( secondPage instanceof PageSection && ((PageSection)secondPage).hasNavContainer() )
			((PageSection)secondPage).getNavContainer().setEnabled( !locked );
	}

	public boolean isReviewEnabled()
	{
		return reviewEnabled;
	}

	public void setReviewEnabled( boolean enabled )
	{
		reviewEnabled = enabled;
	}

	public boolean areCaptionsShown()
	{
		return isCurrentPageFinished();
	}

	/**
	 * Shows or hides the captions of the page shown; the Captions button keeps the learner's
	 * choice for the pages after it.
	 */
	public void setCaptionsShown( boolean shown )
	{
		((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().toggleCaptions( shown );
	}

	public boolean isAutoPlayOn()
	{
		// Unlike the other current-page readers, a missing current page gives false here rather
		// than failing.
		return getCurrentPage() != null && getCurrentPage().isFocusLocked();
	}

	public boolean isSpeexAutoPlayOn()
	{
		return CourseSettings.getInstance().isDialogueAutoAdvance();
	}

	public boolean isReviewMode()
	{
		return PlayerContext.getInstance().getReviewMode();
	}

	public boolean isSimulationMode()
	{
		return PlayerContext.getInstance().isSimulationOnly();
	}

	public boolean isCaseStudyMode()
	{
		// Missing course info counts as not a case study.
		return CcaPlayerContext.getCourseInfo() != null && CcaPlayerContext.getCourseInfo().isCaseStudy();
	}

	public boolean isFocusOnNavBar()
	{
		return hasFocusedPage();
	}

	public void focusNavBar()
	{
		focusCurrent();
	}

	/** Moves focus to the first item of the page; see PageSection.focusFirstItemIn. */
	public void setFocusPage( PageAwt page, boolean viewSection )
	{
		if( getCurrentPage() instanceof PageSection )
			((PageSection)getCurrentPage()).focusFirstItemIn( page, viewSection );
	}

	/** The animations queued for the pages; cleared when a page is finished. */
	public AnimationRegistry getAnimationQueue()
	{
		return AnimationRegistry.getInstance();
	}

	public void reset()
	{
		clearNavigation();
	}

	/**
	 * Frame listener: the bars are inactive while the player frame is disabled (a modal dialog is
	 * up) and are repainted with the new state.
	 */
	public void setEnabled2( boolean enabled )
	{
		setActive( enabled );
		repaintPages();
	}

	/** Starts again on the first of the two sections, as set by setPages. */
	public void initPages()
	{
		// Runs only when both sections are set; otherwise nothing changes.
		if( firstPage != null && secondPage != null )
			setPages( firstPage, secondPage );
	}

	public NavBarController()
	{
		active = true;

		PlayerContext.getInstance().addFrameListener( this );
	}

	public static NavBarController getInstance()
	{
		// The first call, or the first call after releaseInstance, builds the controller.
		if( instance == null )
		{
			instance = new NavBarController();
		}

		return instance;
	}
}
