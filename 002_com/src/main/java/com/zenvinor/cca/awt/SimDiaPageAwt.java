/*
 * A page with a simulated dialogue that sits under a parent page; many state changes (last-visited
 * reset, audio-duration flags, answer-later, finishing) go to parentPage unless it is this page
 * itself. init reads the dialogue lines from an XML file into buildItems2, and initSimDia hands
 * that table to the child container of category "dialog_caption_text_container". showCaption asks
 * that controller to build a dialog item and then repaints the parent. While playback state is 1,
 * next and previous resume the parent SimDiaPage rather than leaving. setParentPage3 and
 * initSimDia must run before setupPage, finishPage or showCaption, which use parentPage and
 * simDiaContainer without null checks.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.AudioPlayItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.xml.StyleOverrides;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.NavigationAudioController;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.io.coursestats.LessonSummaryConstants;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

public class SimDiaPageAwt extends VideoPage implements LessonSummaryConstants
{
	/**
	 * 2 after construction; buildContentUrl adds a badge only when this is not 2, and the badge
	 * text is non-empty only for 0 or 3.
	 */
	protected int simdiaMode;
	/**
	 * Set by answerLater and consumed once by next, which then lets navigation proceed.
	 */
	protected boolean answeredLater = false;
	/**
	 * Dialogue label items keyed "1", "2", … as filled by setupBuildItems and loadDialogFile.
	 */
	protected Hashtable buildItems2 = new Hashtable();
	protected com.zenvinor.cca.awt.container.DialogController simDiaContainer = null;
	/**
	 * Forwarding methods check this != parentPage so that a page set as its own parent does not
	 * call itself without end.
	 */
	protected PageAwt parentPage = null;

	/**
	 * The reset goes to the parent when there is a distinct parent; only a page with no parent, or
	 * that is its own parent, resets itself.
	 */
	public void resetLastVisitedPage()
	{
		if( ( parentPage != null ) && ( this != parentPage ) )
			parentPage.resetLastVisitedPage();
		else
			super.resetLastVisitedPage();
	}

	/**
	 * Unlike the reset above, the flag is set on this page and also on the parent.
	 */
	public void setAudioDurationInProgress( boolean state )
	{
		super.setAudioDurationInProgress( state );

		if( ( parentPage != null ) && ( this != parentPage ) )
			parentPage.setAudioDurationInProgress( state );
	}

	/**
	 * Only one page gets the value: the parent when distinct, otherwise this page.
	 */
	public void setStateAudioDurationItems( boolean value )
	{
		if( ( parentPage != null ) && ( this != parentPage ) )
			parentPage.setStateAudioDurationItems( value );
		else
			super.setStateAudioDurationItems( value );
	}

	public void update( Observable o, Object arg )
	{
		super.update( o, arg );

		// After the audio finishes, and only when the dialog controller is not auto-playing, the
		// navigation bar's play button is enabled again and switched to its replay look.
		if( ( arg instanceof NavigationAudioEvent ) && ( ( ( NavigationAudioEvent )arg ).getStatus() == NavigationAudioEvent.PLAY_DONE ) && !simDiaContainer.isAutoPlayInProgress() )
		{
			AudioPlayItem item = ( AudioPlayItem )NavBarController.getInstance().getNavigationBar().getPlayAudioButton();

			if( item != null )
			{
				item.setEnabled( true );
				item.showReplay();
			}
		}
	}

	public boolean playDefaultAudioOnReturn()
	{
		return false;
	}

	public void resetPage()
	{
		resetItemCounter();
		super.resetPage();
	}

	/**
	 * When backtracking with user video enabled, caption visibility is reset before the superclass
	 * restores the page; the index button comes back only when no audio-duration playback is
	 * running.
	 */
	public void returnToPage()
	{
		if( getNavigationMgr().isBackTracking() && CourseSettings.isUserVideoEnabled() && ( captionContainer != null ) )
			captionContainer.resetVisibility();

		super.returnToPage();

		// turn the index button back on
		if( !isAudioDurationInProgress() )
			getNavigationMgr().setIndexVisible( true );
	}

	public boolean allowsHtmlContentFocus()
	{
		return true;
	}

	/**
	 * Returns true if the Page uses a toolbar
	 *
	 * @return
	 */
	public boolean usesToolbar()
	{
		// The toolbar is used only in playback state 1; every other state hides it.
		if( getNavigationMgr().getCourseState().getPlaybackState() == 1 )
			return true;
		else
			return false;
	}

	/**
	 * Shows or hides the toolbar depending on whether the page uses it.
	 */
	protected void updateToolbar()
	{
		if( usesToolbar() )
			( ( ( CcaPlayerContext )PlayerContext.getInstance() ).getCourseState() ).getDisplay().setToolbarHidden( false );
		else
			( ( ( CcaPlayerContext )PlayerContext.getInstance() ).getCourseState() ).getDisplay().setToolbarHidden( true );
	}

	protected void configureToolbarItems()
	{
		// The extension helper is cast to ContentToolbarManager, and its navigator panel must be
		// an AssessmentToolbar; without one nothing is changed.
		ContentToolbarManager toolbar = ( ContentToolbarManager )( ( ( CcaPlayerContext )PlayerContext.getInstance() ).loadExtensionHelper() );
		AssessmentToolbar qTbar = ( AssessmentToolbar )toolbar.getNavigatorPanel();

		if( qTbar == null )
			return;

		toolbar.unlock();
		qTbar.setVisible( true );
		// The assessment toolbar is shown waiting and locked, and its answer-later and status-test
		// buttons are enabled only when no audio-duration playback is in progress.
		qTbar.setWaiting( true );
		qTbar.setLocked( true );

		if( isAudioDurationInProgress() )
		{
			qTbar.setAnswerLaterEnabled( false );
			qTbar.setStatusTestEnabled( false );
		}
		else
		{
			qTbar.setAnswerLaterEnabled( true );
			qTbar.setStatusTestEnabled( true );
		}

		toolbar.updateBackwardFocusListener();
	}

	public void setToolbarButtons()
	{
		if( usesToolbar() )
		{
			super.setToolbarButtons();

			// Items are configured and the toolbar is shown only for a parent that is not in
			// review mode.
			if( ( parentPage != null ) && !parentPage.reviewMode )
			{
				configureToolbarItems();
				( ( ( CcaPlayerContext )PlayerContext.getInstance() ).getCourseState() ).getDisplay().setToolbarHidden( false );
			}
		}
	}

	/**
	 * Whether the parent page is an assessment page.
	 *
	 * @return
	 */
	public boolean isParentAssessmentPage()
	{
		boolean value = false;

		if( ( parentPage != null ) && parentPage.isAssessmentPage() )
			value = true;

		return value;
	}

	public PageAwt getCaseStudyParent()
	{
		// Yields the parent only when it is an assessment page; otherwise null, including when
		// there is no parent.
		if( isParentAssessmentPage() )
			return parentPage;
		else
			return null;
	}

	public void setNavButtonOverride()
	{
	}

	/**
	 * A page nested in a SimDiaPage takes the nav buttons from its parent.
	 */
	public void setNavButtons()
	{
		// Under a SimDiaPage parent the parent sets the nav buttons and the index button is shown
		// again unless audio-duration playback runs; any other parent uses the superclass buttons.
		if( parentPage instanceof com.zenvinor.cca.awt.container.templatePage.SimDiaPage )
		{
			parentPage.setNavButtons();

			if( !isAudioDurationInProgress() )
				getNavigationMgr().setIndexVisible( true );
		}
		else
		{
			super.setNavButtons();
		}
	}

	public void finishPage()
	{
		// Order: this page finishes first, then the parent with false, then the dialog controller
		// with false.
		super.finishPage();

		if( parentPage != null )
			parentPage.finishPage( false );

		simDiaContainer.finishPage( false );
	}

	public void setupPage( boolean checkSusp )
	{
		// The own audio flag is cleared only when the parent has none in progress;
		// setAudioDurationInProgress also passes false on to the parent.
		super.setupPage( checkSusp );

		if( !parentPage.isAudioDurationInProgress() )
			setAudioDurationInProgress( false );

		simDiaContainer.startPage();
	}

	/**
	 * Label items are numbered from 1, dialog items continue from the item counter.
	 */
	public void setupBuildItems()
	{
		// Example: with itemCounter 5 and items [label, dialog, label, dialog], buildItems2 gets
		// "1" and "2" and buildItems gets "5" and "6"; items that are neither are skipped.
		int idx = 1;
		int idx2 = itemCounter;
		Vector buildItemsVector = getPageItems();

		if( buildItemsVector != null )
		{
			for( int i = 0; i < buildItemsVector.size(); i++ )
			{
				PageItemAwt item = ( PageItemAwt )buildItemsVector.elementAt( i );

				if( item instanceof com.zenvinor.cca.awt.item.LabelItem )
				{
					buildItems2.put( String.valueOf( idx ), item );
					idx++;
				}
				else if( ( item.getCategory() != null ) && item.getCategory().equals( "dialog" ) )
				{
					buildItems.put( ( String.valueOf( idx2 ) ), item );

					idx2++;
				}
			}
		}
	}

	/**
	 * Show the requested caption.
	 */
	public void showCaption( int index, String captionId )
	{
		// Indexes past the number of build items are ignored.
		if( index > buildItems.size() )
			return;

		simDiaContainer.buildDialogItem( index );

		parentPage.clippedPaint();
	}

	public void answerLater()
	{
		answeredLater = true;

		if( this != parentPage )
			parentPage.answerLater();
	}

	public boolean previous()
	{
		// In playback state 1 this assumes the parent is a SimDiaPage, resumes it and returns
		// false; other states return true.
		if( getNavigationMgr().getCourseState().getPlaybackState() == 1 )
		{
			( ( com.zenvinor.cca.awt.container.templatePage.SimDiaPage )parentPage ).resumePage();

			return false;
		}
		else
			return true;
	}

	public boolean next()
	{
		// Under a SimDiaPage parent, a pending answer-later is cleared and gives true; otherwise
		// the parent resumes and false is returned. Any other parent gives true.
		if( parentPage instanceof com.zenvinor.cca.awt.container.templatePage.SimDiaPage )
		{
			if( answeredLater )
			{
				answeredLater = false;

				return true;
			}
			else
			{
				( ( com.zenvinor.cca.awt.container.templatePage.SimDiaPage )parentPage ).resumePage();
			}

			return false;
		}

		return true;
	}

	public boolean hasStem()
	{
		return true;
	}

	protected String wrapperPath()
	{
		return "assets/html/sdWrapper.htm";
	}

	protected String buildStartUrl()
	{
		// The URL is start.htm with the page URL as x-htmlFile, then "&x-launchParams=" followed
		// by entries that each begin with a comma.
		String startUrl = buildContentUrl( "assets/html/start.htm" + "?x-htmlFile=" + buildPageUrl() );
		String courseUrl = startUrl + "&x-launchParams=";

		if( !NavigationAudioController.isAudioEnabled() )
			courseUrl += ",x-audio_disabled=true";
		else
			courseUrl += ",x-audio_disabled=false";

		if( returnFromIndex )
			courseUrl += ",x-pauseForRep=true";

		// dimensions for the video layers from the template styles
		Hashtable styles = ( Hashtable )StyleOverrides.styleCache.get( "itemstyle_simdia_video" );
		String widthString = ( String )styles.get( "width" );
		String heightString = ( String )styles.get( "height" );

		courseUrl += ( ",x-vw=" + widthString );
		courseUrl += ( ",x-vh=" + heightString );

		styles = ( Hashtable )StyleOverrides.styleCache.get( "containerstyle_simdia_video" );
		widthString = ( String )styles.get( "width" );
		heightString = ( String )styles.get( "height" );
		courseUrl += ( ",x-vcw=" + widthString );
		courseUrl += ( ",x-vch=" + heightString );

		String xString = ( String )styles.get( "container.inset.left" );
		String yString = ( String )styles.get( "container.inset.top" );
		String bordersOn = ( String )styles.get( "container.border" );

		// With borders on, both insets must parse as integers and each grows by 1, e.g. left "4"
		// and top "6" become x-vleft=5 and x-vtop=7.
		if( ( bordersOn != null ) && bordersOn.equalsIgnoreCase( "true" ) )
		{
			int x = Integer.parseInt( xString );
			int y = Integer.parseInt( yString );
			x++;
			y++;
			xString = Integer.toString( x );
			yString = Integer.toString( y );
		}

		courseUrl += ( ",x-vleft=" + xString );
		courseUrl += ( ",x-vtop=" + yString );

		if( !usesToolbar() )
			courseUrl += "&x-hideTbar=true";

		return courseUrl;
	}

	protected String buildContentUrl( String URL )
	{
		// A null URL is returned unchanged; any other gets the badge (unless mode 2) and then the
		// header parameters.
		if( URL != null )
		{
			String contentPath = URL;

			if( simdiaMode != 2 )
				contentPath += "&x-badge=" + getBadgeText();

			URL = super.appendHeaderParams( contentPath );
		}

		return URL;
	}

	private String getBadgeText()
	{
		String url = "";

		if( ( simdiaMode == 0 ) || ( simdiaMode == 3 ) )
		{
			url = getNavigationMgr().getSessionManager().getBadge();
		}

		return url;
	}

	/**
	 * The container found by category is cast to SimDiaPageController and given this page, the
	 * label table and useDia; local auto play is turned off.
	 */
	public void initSimDia( String useDia )
	{
		simDiaContainer = ( com.zenvinor.cca.awt.container.SimDiaPageController )com.zenvinor.cca.util.CourseUtils.findContainerByCategory( getChildComponents(), "dialog_caption_text_container" ) ;
		simDiaContainer.initSimDia( this, buildItems2, useDia );
		simDiaContainer.setAllowAutoPlayLocal( false );
	}

	/**
	 * Reads the dialogue lines of the page into the label table (see VideoPage.loadDialogLabels).
	 */
	protected void loadDialogFile( String path )
	{
		loadDialogLabels( path, buildItems2 );
	}

	public void setParentPage3( PageAwt value )
	{
		parentPage = value;
	}

	public void init( CourseModule courseModule )
	{
		super.init( courseModule );
		// Without page properties no dialogue file is read; otherwise the path is topicPath +
		// dialog name + ".xml", e.g. "t1/" + "intro" gives "t1/intro.xml".
		attributes = pageData.getProperties();

		if( attributes != null )
		{
			String topicPath = attributes.getString( "topicPath" );
			String dialogFile = pageData.getDialogName();
			loadDialogFile( topicPath + dialogFile + ".xml" );
		}

	}

	public SimDiaPageAwt()
	{
		simdiaMode = 2;
	}
}
