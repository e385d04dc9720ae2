/*
 * Shows the course index as an HTML page wrapped in assets/html/wrapper.htm, falling back to
 * nopage.htm when the content URL cannot be built or reached. It keeps the toolbar but turns both
 * navigation states off. It takes its title from the course-state prefix, refuses bookmarks and
 * defers video-disable questions to the active page. The close-index button is configured again
 * each time toolbar buttons are set and each time the display page is shown.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.NavigationControl;
import com.zenvinor.shared.player.PlayerContext;

import java.net.URL;

public class CourseIndexPage extends PageHtml implements PageLifecycle
{
	public boolean usesToolbar()
	{
		return true;
	}

	public boolean isSpecialPage()
	{
		return true;
	}

	/**
	 * Defers to the active page when that is a different page.
	 */
	public boolean allowsVideoDisable()
	{
		PageAwt pg = getNavigationMgr().getCurrentPage();
		boolean disable = (pg != null) && (pg != this);
		return disable? pg.allowsVideoDisable() : true;
	}

	public boolean allowsBookmark()
	{
		return false;
	}
	public boolean isCourseIndex()
	{
		return true;
	}

    public void releasePageState()
    {

    }

	public void init(CourseModule module)
	{
		super.init(module);

		setPageTitle(((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getPrefix());
	}

	private void configureCloseButton()
	{
		// The helper is locked before the index flag is cleared and the close option set, and is
		// only shown afterwards. Its current item must be a Toolbar. A CloseIndexButton, if
		// present, becomes focus-traversable so the keyboard can reach it.
		NavigationControl nc = ((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper();

		nc.lock();
		((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().setIndexVisible(false);
		nc.setOption("CloseIndexButton",true);

		PageItemAwt
			object = ((ButtonItem)((Toolbar)nc.getCurrentItem()).getButtons().get("CloseIndexButton"));

		if( object != null )
			object.setFocusTraversable( true );

		nc.showControls();
	}

	public void setToolbarButtons()
	{
		super.setToolbarButtons();

		configureCloseButton();

	}

	public void setNavButtons()
	{
		getNavigationMgr().setToolbarState(false,false);
		getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
	}

	public void showDisplayPage()
	{
		super.showDisplayPage();

		configureCloseButton();
	}

	public String buildPageUrl()
	{
		URL mdUrl=null;
		try
		{
			String url = getPageUrl() ;
			if (url !=  null)
			{
				if (url.indexOf("?") != -1)
					url = url.substring(0, url.indexOf("?"));

				if (url.startsWith("/"))
					url = url.substring(1);
			}

			String docbase = PlayerContext.getInstance().getDocBase().toString();

			if (!docbase.endsWith("/"))
				docbase =  docbase + "/" ;

			mdUrl = new URL(docbase + "output/html/" + url);

			if (!isUrlReachable(mdUrl))
			{
				mdUrl = new URL(PlayerContext.getInstance().getCodeBase(), "assets/html/nopage.htm");
				softwareSim = false;
			}

		}
		catch (Exception e)
		{
			System.out.println("Error obtaining url for htmlPage");
			e.printStackTrace();
			try
			{
				mdUrl = new URL(PlayerContext.getInstance().getCodeBase(), "assets/html/nopage.htm");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			softwareSim = false;
		}
		// If building the content URL threw, nopage.htm is shown instead.
		String r =  "assets/html/wrapper.htm" + "?x-location=" +
			(mdUrl.toString());
		System.out.println("CourseIndexPage.getLaunchStr() link=" +  r );
		
		try
		{
			mdUrl = new URL(PlayerContext.getInstance().getCodeBase(), r);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if (mdUrl.getProtocol().startsWith( "file" ))
		{
			return mdUrl.toString();
		}
		else
		{
			return mdUrl.getFile();
		}
	}

}
