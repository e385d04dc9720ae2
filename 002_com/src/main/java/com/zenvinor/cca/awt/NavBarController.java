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

import java.awt.Component;

public class NavBarController extends NavBarManager implements EnableableListener
{
    protected FocusOverrideKeyAdapter backwardFocusListener = null;
    protected FocusOverrideKeyAdapter forwardFocusListener = null;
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

    /**
     * Focus listeners are rebuilt only when the second page is current, because selectNextItem
     * reads focus items from secondPage.
     */
    public void setScrollPosition( int scrollY )
    {
    	getCurrentPage().setDepth( scrollY );

        // refresh the focus listeners when the second page is current
		if(getCurrentPage() == secondPage) selectNextItem();
    }

    public void applyToBothPages( boolean set )
    {
    	((PageSection)secondPage).setBothPagesShown( set );
      	((PageSection)firstPage).setBothPagesShown( set );
    }

    public void setBothPagesActive( boolean active )
    {
		secondPage.setHighlighted( active );
		firstPage.setHighlighted( active );
    }

	public boolean hasPendingFocus()
	{
		return getCurrentPage().isFocusRequested();
	}

	public boolean isCurrentPageLoaded()
	{
		return getCurrentPage().isLoaded();
	}

    public boolean isCurrentPageFinished()
    {
		// Returns isAnimating despite the method name; the flag pairs used here follow the page
		// methods, not these names.
		return getCurrentPage().isAnimating();
	}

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
    	currentPage.refresh();
    }

    public NavigationLeftPanel getLeftPanel()
    {
    	PageSection section = (PageSection)getCurrentPage();

    	if( section != null )
    		return (NavigationLeftPanel)section.getLeftPanel();

    	return null;
    }

    public NavigationContainer getNavigationContainer()
    {
    	PageSection section = (PageSection)getCurrentPage();

    	if( section != null )
    		return (NavigationContainer)section.getNavigationContainer();

    	return null;
    }

    public NavigationRightPanel getRightPanel()
    {
    	PageSection section = (PageSection)getCurrentPage();

    	if( section != null )
    		return (NavigationRightPanel)section.getRightPanel();

    	return null;
    }

    public void setNavigationHidden( boolean hidden, PageSection section )
    {
    	if( section != null )
    	{
    		section.layoutPanels();

    		NavigationRightPanel	right = (NavigationRightPanel)section.getRightPanel();
    		NavigationLeftPanel		left = (NavigationLeftPanel)section.getLeftPanel();

    		right.setButtonsEnabled( !hidden );
    		left.setItemsEnabled( !hidden );

    		right.clippedPaint();
    		section.getNavigationContainer().clippedPaint();
    		left.clippedPaint();
    	}
    }

    public void setBothNavigationHidden( boolean hidden )
    {
    	setNavigationHidden( hidden, (PageSection)firstPage );
    	setNavigationHidden( hidden, (PageSection)secondPage );
    }

    /**
     * Page mode 1 shows the second page and clears the first; any other mode does the reverse.
     * reloadCurrentPage uses the same rule.
     */
    public void swapPageOrder()
    {
		if ( ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getDisplayOptions().getPageMode()  == 1 )
		{
			((PageSection)secondPage).showContent();
			((PageSection)firstPage).clearContent();
		}
		else
		{
			((PageSection)firstPage).showContent();
			((PageSection)secondPage).clearContent();
		}
	}

    public void reloadCurrentPage()
    {
	    if ( ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getDisplayOptions().getPageMode() == 1 )
		{
	    	((PageSection)secondPage).reloadPage();
	    }
	    else
	    {
			((PageSection)firstPage).reloadPage();
		}
	}

    public void reloadBothPages()
    {
	    ((PageSection)secondPage).rebuildPage();
	    ((PageSection)firstPage).rebuildPage();
    }

	public void resetBothPages()
	{
		((PageSection)secondPage).resetPage();
	    ((PageSection)firstPage).resetPage();
	}

    public void setPageAwtVisible( PageAwt page, boolean visible )
    {
    	((PageSection)currentPage).setPageVisible( page, visible );
	}

	protected static NavBarController instance = null;

	public static void releaseInstance()
	{
		if ( instance != null )
		{
			instance.reset();
			instance = null;
		}
	}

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
	 * Switching copies the outgoing page's item, highlight and timer flags onto the incoming page
	 * before disabling the outgoing one, so state carries across the swap. Calling with the side
	 * already current changes nothing except the audio status.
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
			// Both branches read pending focus from firstPage, not the outgoing page.
			boolean		pending = firstPage.hasPendingFocus();

			this.secondPage.setEnabled( false );
			currentPage = firstPage;
			currentPage.setEnabled( true );
			currentPage.setBackEnabled( wasActive );

			if( CourseSettings.getInstance().isCcaDialogueLaunch() )
				currentPage.setReadOnly( pending );
		}

		NavigationAudioController.getInstance().setAudioStatus(1);

		if( secondPage )
			selectNextItem();
	}

	/**
	 * Moves the forward and backward key-focus listeners to the second page's current focus items.
	 * Each previous item loses its listener and gets its traversal keys restored, so only one item
	 * per direction holds an override. Nothing changes when the item is null or already selected.
	 */
	public void selectNextItem()
	{
		ItemControl 		control = secondPage.getForwardFocusItem();

		if ( control != null && control != selectedItem )
		{
			FocusOverrideKeyAdapter 	adapter =
									new FocusOverrideKeyAdapter( this, control, true );

			control.addKeyListener( adapter );
			SkinUtil.logIfFlag( "FOCUS-LISTENER: Nav Bar Setting FORWARD focus listener to " +
							control.toString(), "DB_FOCUS" );
			SkinUtil.disableFocusTraversalKeys( (Component)control );

			if ( selectedItem != null )
			{
				selectedItem.removeKeyListener( forwardFocusListener );
				SkinUtil.enableFocusTraversalKeys( (Component)selectedItem );
			}

			selectedItem = control;
			forwardFocusListener = adapter;
		}

		control = secondPage.getBackwardFocusItem();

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
		if( getCurrentPage() != null && getCurrentPage() instanceof PageSection )
			((PageSection)getCurrentPage()).notifyCourseChange( onLaunch, module );
	}

	public NavBarController()
	{
		active = true;

		// Registers with the player context on construction, so every new instance adds another
		// frame listener.
		PlayerContext.getInstance().addFrameListener( this );
	}

	public static NavBarController getInstance()
	{
		if( instance == null )
		{
			instance = new NavBarController();
		}

		return instance;
	}
}
