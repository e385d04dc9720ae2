/*
 * Runs a page that plays a video, or shows static images when video is off, inside an HTML
 * wrapper, next to caption dialogue items that can be built one at a time. When video is off and
 * audio is on, the page is buildable: next and previous move an item counter through buildItems,
 * whose keys are counter strings, hiding the previous caption and building the next one through
 * the dialog controller. Audio toggle events and the VIDEO_MODE property change reset the build
 * and reload or flag the page. Commands reach the HTML side by loading videoApi.htm URLs into a
 * hidden frame. init must run before the other methods, since it sets the dialog controller, the
 * image cache and the item IDs.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.DialogController;
import com.zenvinor.cca.awt.container.SimDiaPageController;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.xml.StyleOverrides;
import com.zenvinor.cca.player.CCAPlayer;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

public class VideoPageAwt extends VideoPage implements PropertyChangeListener
{
    /**
     * Set to this in init; showCaption uses it to paint right away.
     */
    protected PageAwt page;
    
    /**
     * Static, so one flag is shared by every instance: markWrapperLoaded sets it, and
     * setVisible(false) clears it.
     */
    private static boolean wrapperLoaded = false;
    /**
     * Filled on first use in getVideoParams from the "containerstyle_vidStatic" style entry, then
     * reused.
     */
    private Hashtable containerStyles;
    /**
     * Found on first use in getVideoParams by its "graphics_item_container" category.
     */
    private ContainerAwt graphicsContainer;
    
    /**
     * Filled with speaker labels by loadPageXml and handed to the dialog controller in
     * initCaptionDialog.
     */
    protected Hashtable dialogData = new Hashtable();
    protected DialogController dialogController = null;
    
    /**
     * Maps a page item ID to its "gi" image item; initGraphicsItems fills it and freePageResources
     * flushes it.
     */
    protected Hashtable imageCache = new Hashtable();
    
    /**
     * One-shot flag set by setMediaMode and propertyChange, so that the next finishPage call is
     * skipped and the flag cleared.
     */
    private boolean skipFinish = false;
    /**
     * Set only in init, in 508 mode when the page has the transcripts attribute; when true,
     * showCaption does nothing and the start URL reports audio as disabled.
     */
    private boolean useTranscript;
    /**
     * Chooses which item ID is active, and together with video being off makes the page buildable.
     */
    private boolean audioEnabled;
    /**
     * Always one of videoItemId or audioItemId; setMediaMode and setupPage switch it.
     */
    private String activeItemId;
    private String videoItemId;
    private String audioItemId;
    
    private boolean needsRebuild = false;
    

    public VideoPageAwt()
    {
    }

    /**
     * Polls the shared flag every 100 ms up to 150 times, about 15 seconds. With wait false it
     * returns the flag at once. The result is the flag itself, so a time-out returns false.
     */
    public boolean waitForWrapper( boolean wait )
    {
        if ( wait )
        {
            int timeout = 150; // 15 seconds

            while ( !wrapperLoaded && timeout > 0 )
            {
                try
                {
                    Thread.sleep( 100 );
                    timeout--;
                }
                catch ( Exception ex )
                {
                    if ( CourseSettings.getInstance().isFlagSet( "DEBUG" ) )
                    {
                        System.out.println( "PageHTML-EVC:  Failed trying to wait for staticWrapper to load." );
                    }
                }
            }
            // The timeout reaches zero only when the loop ran out before the wrapper reported in.
            if ( timeout <= 0 && CourseSettings.getInstance().isFlagSet( "DEBUG" ) )
            {
                System.out.println( "PageHTML-EVC:  Time-out waiting for wrapper to load." );
            }
        }
        return wrapperLoaded;
    }

    public static void markWrapperLoaded()
    {
        wrapperLoaded = true;
    }

    /**
     * Ends the audio-duration gate: navigation and the gated items are free again.
     */
    protected void endAudioDuration()
    {
        setAudioDurationInProgress( false );
        setStateAudioDurationItems( true );
    }
	
	/**
	 * Applies only to video-only PSV courses. In that case Back is enabled only while the page is
	 * buildable and the counter is above 2, which matches previous() returning done at a counter
	 * of 2 or less.
	 */
	public void setNavButtonOverride()
    {
		// Buttonless
		if(CcaPlayerContext.getCourseInfo().isPsvCourse())
		{
			if( CourseSettings.getInstance().isVideoOnly() )
			{
				if( isBuildable() )
                {
					NavBarController.getInstance().setBackEnabled( getItemCounter() > 2 );
                }
				else
                {
					NavBarController.getInstance().setBackEnabled( false );
                }
			}
		}
	}

    public void loadImages()
    {
    }

    public void freePageResources()
    {
        // Every entry was stored as an ImageItemAwt by initGraphicsItems, so the cast holds. Each
        // one is flushed before the base class frees the rest.
        Enumeration keys = imageCache.keys();
        while ( keys.hasMoreElements() )
        {
            ImageItemAwt pageItem = (ImageItemAwt)imageCache.get( keys.nextElement() );
            pageItem.flushReference();
        }
        super.freePageResources();
    }

    public void finishPage()
    {
        // Consumes the flag set by a mode switch, so a single finishPage during the reload is
        // skipped.
        if ( skipFinish ) 
        {
            skipFinish = false;
            return;
        }
        super.finishPage();
    }

    /**
     * Toggles between video and static images and reloads the current
     * location so that the page is rebuilt in the new mode.
     */
    public void setMediaMode( boolean enabled )
    {
        // Acts only when video is off. It clears the build state, the counter and the displayed
        // flag, and arms skipFinish so the reload below starts the build fresh.
        if ( !this.isVideoEnabled() )
        {
            dialogController.resetBuild();
            this.resetItemCounter();
            super.displayed = false;
            needsRebuild = true;
            skipFinish = true;
            
            CcaPlayerContext ctx = (CcaPlayerContext) CCAPlayer.getPlayerAppletContext();
            // This local variable shadows the page field. It is the player's current page, whose
            // location ID is reloaded at the end.
            PageAwt page = ctx.getCourseState().getCurrentPage();
            
            if ( enabled )
            {
                // Leaving audio ends the audio gate. If audio had been on, returnFromAudioOff
                // makes the next start URL carry x-pauseForRep=true.
                this.endAudioDuration();
                if ( audioEnabled )
                    this.returnFromAudioOff = true;
                
                this.activeItemId = videoItemId;
                this.audioEnabled = false;
            }
            else
            {
                this.activeItemId = audioItemId;
                this.audioEnabled = true;
            }
            
            // Reloading the current location rebuilds the page with the newly chosen active item.
            ctx.getCourseState().goToItem(page.getLocID());

        }
    }

    public void setVisible( boolean visible )
    {
        // When the wrapper is already marked loaded, hiding the page clears the flag and showing
        // it leaves the flag set. When the flag is false it stays false.
        if ( wrapperLoaded )
            wrapperLoaded = visible;

        if ( visible && !isVideoEnabled() )
        {
            boolean wasVisible = super.displayed;
            super.setVisible( visible );
            // Runs only on the change from hidden to shown. At that point the counter restarts and
            // the first caption is built with the active item.
            if ( this.isVisible() && !wasVisible )
            {
                // Reset the counter here because it is incremented while the page
                // isn't visible whenever an item shows.
                this.resetItemCounter();
                showCaption( 1, activeItemId );

                if ( !audioEnabled )
                {
                    // set the item counter back 1 because the next show increments it again
                    this.decrementItemCounter();
                }
            }
        }
        else
        {
            super.setVisible( visible );
        }
    }

    public void resetPage()
    {
        super.resetPage();            
        dialogController.resetBuild();
    }

    public void returnToPage()
    {
        // When backtracking, caption visibility is reset before the base class restores the page.
        if ( getNavigationMgr().isBackTracking() && captionContainer != null )
        {
            captionContainer.resetVisibility();
        }
        
        super.returnToPage();
        
        // The index comes back only if the audio gate is no longer holding navigation.
        if(!isAudioDurationInProgress())
            getNavigationMgr().setIndexVisible(true);
    }

    public boolean isAudioMode()
    {
        // Returns pageEnabled, which propertyChange sets to true on a video mode change.
        return pageEnabled;
    }

    public void propertyChange( PropertyChangeEvent pce )
    {
        // If the video mode was toggled while this page is visible,
        // hide and reset the page and flag it for a rebuild.
        if ( pce.getPropertyName().equals( "VIDEO_MODE" ) && isVisible() )
        {   
            skipFinish = true;
            setVisible( false );
            dialogController.resetBuild();
            pageEnabled = true;
            super.displayed = false;
            needsRebuild = true;
        }
    }

    public boolean showAllBuildItemsWithPrevPage()
    {
        return false;
    }

    protected void prepareReturnPage()
    {
        // The page registers for navigation audio events only when global auto-play and audio
        // navigation are both on. update then receives those events.
        if ( autoPlayGlobal && CourseSettings.getInstance().isAudioNavigationEnabled() ) 
        {
            NavigationAudioController.getInstance().addObserver( this );
        }
        returnMode = true;
    }
    
    public void showStaticImage( PageItemAwt pageItem )
    {
        ImageItemAwt ia = ( ImageItemAwt )pageItem;

        // The image path is topicPath + "media/graphics/" + file. For example, topicPath "t1/" and
        // file "a.png" give x-imageURL=t1/media/graphics/a.png.
        String path = ia.getAttributes().getString( "topicPath" );
        String zoomSwfId = path + "media/graphics/";
        String file = zoomSwfId + ia.getAttributes().getString( "file" );

        String theURL = "assets/html/videoApi.htm" + "?x-cmd=showImage";
        theURL = theURL + "&x-imageURL=" + file;

        try
        {            
            // The wait result is ignored; the command is sent even after a time-out.
            waitForWrapper( true );
            // The started flag is set before loading. The loop below then polls up to 100 times at
            // 150 ms, about 15 seconds, until the flag is cleared.
            PlayerContext.getInstance().markFlashStarted();
            URL statImageCmdURL = new URL( PlayerContext.getInstance().getCodeBase(), theURL );
            // load the URL
            PlayerContext.getInstance().loadInFrame( statImageCmdURL, "HiddenFrame" );

            if ( !super.skipFlashWait )
            {
                int timeout = 100;                
                while( PlayerContext.getInstance().isFlashStarted() && timeout > 0 )
                    { try { Thread.sleep( 150 ); timeout--; } catch ( Exception ex ) {} }
                
                // A time-out is thrown as MalformedURLException so the same handler clears the
                // flag and logs the file.
                if ( PlayerContext.getInstance().isFlashStarted() && timeout <= 0 )
                    throw new MalformedURLException();
            }
        }
        catch ( MalformedURLException mUrlEx )
        {            
            PlayerContext.getInstance().clearFlashStarted();
            System.out.println( "*** Error: Unable to show static image " + file );
        }
    }
    
    /**
     * Sends enableButtons or disableButtons to the hidden frame without waiting for an answer.
     */
    public void setButtonsEnabled( boolean enable )
    {
        final String VIDEO_API_PATH = "assets/html/videoApi.htm";
        String theURL = VIDEO_API_PATH;
        if( enable )
            theURL += "?x-cmd=enableButtons";
        else
            theURL += "?x-cmd=disableButtons";
        
        try
        {
            URL videoURL = new URL( PlayerContext.getInstance().getCodeBase(), theURL );
            PlayerContext.getInstance().loadInFrame( videoURL, "HiddenFrame" );
        }
        catch ( MalformedURLException mUrlEx )
        {
            System.out.println( "*** Error: Audio duration control, enabling buttons" );
        }
    }


    public boolean hasStem()
    {
        return false;
    }

    public boolean previous()
    {
        // A return of true means the page is done and navigation leaves it. That is always the
        // case when the page is not buildable.
        if(isBuildable())
        {
            boolean done = false;
            
            // A counter of 2 means the first item is the one on screen, so there is nothing
            // earlier to show.
            if ( this.getItemCounter() <= 2 )
            {
                // user went back to the first screen (double back)
                done = true;
            }
            else 
            {
                // Example: at a counter of 4, item 3 is on screen. Item 3 is hidden, the counter
                // drops to 2, and item 2 is built; the show advances the counter again.
                this.hidePreviousItem();
                this.decrementItemCounter();
                this.decrementItemCounter();
                this.showCaption( this.getItemCounter(), activeItemId );
            }
            
            return done;
        }
        else
        {
            return true;
        }
    }
    
    public boolean next()
    {
        if(isBuildable())
        {
            boolean done = false;
            
            // need to hide the prev item before trying to show the one that just got clicked
            // so the new item doesn't get hidden at the end of this show
            if ( this.getItemCounter() > this.buildItems.size() )
            {
                done = true;
            }
            else
            {
                this.hidePreviousItem();
                this.showCaption( this.getItemCounter(), activeItemId );
            }
            
            return done;
        }
        else
        {
            return true;
        }
    }
    
	public boolean stopClipWhenToggledOff(){
		// Returns true exactly when video is off.
		if(isVideoEnabled()){
			return false;
		}
		else{
			return true;
		}
	}
    
    public void hidePreviousItem()
    {
        if ( captionContainer != null )
        {
            // The key is the counter minus 1, the item shown last. A missing key gives null and
            // nothing is hidden. Only "standard" TextItem2 items are stored in buildItems.
            TextItem2 previousTextItem = ( TextItem2 )this.buildItems.get( String.valueOf( (this.getItemCounter()-1) ) );
            if ( previousTextItem != null )
            {
                this.setItemsVisibility( previousTextItem, false );
            }
        }
    }

    public void showCaption( int PI, String activeItemId )
    {
        // PI is a buildItems key counted from the first key. Keys past the last item, and
        // transcript mode, are ignored.
        if ( PI > buildItems.size() || useTranscript )
        {
            return;
        }
        if ( captionContainer != null )
        {
            // Don't hide the previous item if the one that is being shown is the one just visited before.
            if ( PI != (this.getItemCounter()-1) && !isBuildable() )
                hidePreviousItem();

            // The dialog controller builds the item for key PI.
            dialogController.buildDialogItem( PI );

            // Paint now so the item is visible without waiting for the page to repaint.
            this.page.clippedPaint();
        }
    }

    public void update( Observable o, Object arg )
    {
        // only handled here while audio auto-play is on
         if ( autoPlayGlobal )
         {
		    // Save the current counter in case it changes as the result of updating
		    int priorItemCounter = itemCounter;
	
		    super.update( o, arg );
	
	        // TOGGLED_ON while audio is active switches to the video item with audio off.
	        // TOGGLED_OFF switches to the audio item with audio on. Both branches reload the page.
	        if ( arg instanceof NavigationAudioEvent && 
		        ( (NavigationAudioEvent)arg ).getStatus() == NavigationAudioEvent.TOGGLED_ON
		        && !isVideoEnabled() && audioEnabled )
	        {
	            this.setMediaMode( true );
	        }
			
	        if ( arg instanceof NavigationAudioEvent &&
		        ( (NavigationAudioEvent)arg ).getStatus() == NavigationAudioEvent.TOGGLED_OFF )
		    {
		        this.setMediaMode( false );
		    }
	
			if ( arg instanceof NavigationAudioEvent &&
		        ( (NavigationAudioEvent)arg ).getStatus() == NavigationAudioEvent.PLAY_DONE )
		    {
			    endAudioDuration();
				// re-enable the buttons when there is nothing left to build
				if ( !isVideoEnabled() && ( !this.isBuildable() || priorItemCounter > this.buildItems.size() ) )
				{
					this.setButtonsEnabled( true );
				}
		    }
		}
         else{
        	 // Without audio auto-play, the event goes to the dialog controller, if one is set.
        	 if (dialogController != null)
             {
        		 dialogController.update( o, arg );
             }
        	 
         }
    }

    public void setupBuildItems()
    {
        // Keys start at the current counter and go up by one for each "standard" item, so they
        // stay contiguous. For example, a counter of 1 with items [standard, image, standard]
        // gives keys "1" and "2".
        int pageItemCount = this.itemCounter;
        
        Vector items = this.getPageItems();
        
        if ( items != null )
        {
            for ( int i = 0; i < items.size(); i++ )
            {
                PageItemAwt pageItem = ( PageItemAwt )items.elementAt( i );
                if ( pageItem.getCategory() != null &&
                     pageItem.getCategory().equals( "standard" ) )
                {
                    // Strip off any HTML tags
                    ( ( TextItem2 )pageItem ).setText( TextParser.toPlainText( ( ( TextItem2 )pageItem ).getText2() ) );
                    ( ( TextItem2 )pageItem ).setLabel( TextParser.toPlainText( ( ( TextItem2 )pageItem ).getText2() ) );
                    this.buildItems.put( String.valueOf( pageItemCount++ ), pageItem );
                }
            }
        }
    }

	public void setupPage(boolean isReferencedPage) {
		super.setupPage(isReferencedPage);
		// With video off, the build is reset each time the page is set up, and the active item
		// follows the global audio setting.
		if( !isVideoEnabled() ) {
			dialogController.resetBuild();
			super.displayed = false;
			// audioEnabled here follows the global audio setting: audio off picks the
			// video item, audio on picks the audio item.
			audioEnabled = com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled();
			if( audioEnabled ){
				activeItemId = audioItemId;
			} else{
				activeItemId = videoItemId;
			}
		}
	}
	
    
    // Only fire the show behaviors when the page is buildable
    protected void fireShowBehaviors()
    {
    	// When the page is not buildable, the show behaviors are skipped entirely.
    	if(isBuildable()) {
        	super.fireShowBehaviors();
    	}
    }

    public void setItemsVisibility( PageItemAwt p, boolean visible )
    {
        // When video is off, graphics items are shown as static images.
        if( p != null )
        {
            // With video off, a "gi" item is passed to showStaticImage and the method returns,
            // whatever the visible argument is.
            if( !isVideoEnabled() && "gi".equals( p.getGroupId() ) )
            {
                showStaticImage( p );
                return;
            }
            // Behaviors are suppressed only while setVisible runs with video on, then turned back
            // on.
            p.setSuppressBehaviors( isVideoEnabled() );
            p.setVisible( visible );
            p.setSuppressBehaviors( false );
            this.validate();
            if ( visible )
            {
                // Ensure any draggable item is on the page on initial display.
                CourseUtils.keepDraggableInBounds( p );
            }
        }
    }

    public void initGraphicsItems()
    {
        // Create the table holding all the static image item references
        this.imageCache = new Hashtable();

        ImageItemAwt i;
        PageItemAwt[] imgItems = this.findPageItemByGroupId( "gi" );

        if ( imgItems == null )
            return;

        for ( int i1 = 0; i1 < imgItems.length; i1++ )
        {
            i = ( ImageItemAwt )imgItems[i1];
            String id = i.getPageItemId();
            this.imageCache.put( id, i );
        }
    }

    /* Check if the given category is found in this.attributes */
    private boolean isCategory(String cat) {
		// The match ignores case. A null or empty cat, or missing attributes, gives false.
		if(this.attributes!=null && cat != null && cat.length() > 0){
			if(this.attributes.getString("category") != null
					&& this.attributes.getString("category").equalsIgnoreCase(cat))
				return true;
		}
		return false;
	}
    
    protected String buildStartUrl()
    {
		// The launch parameters follow "x-launchParams=" as comma-separated key=value pairs, each
		// with a leading comma. x-hideTbar is added as a separate & parameter.
		String text =appendHeaderParams( "assets/html/start.htm" + "?x-htmlFile=" + buildPageUrl() );
		text += "&x-launchParams=";

		// Only send audio enabled if audio is on and transcripts are not used.
		if ( com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled() && !useTranscript )
		{
			text += ",x-audio_disabled=false";
		}
		else
        {
			text += ",x-audio_disabled=true";
        }
        text += ",x-videoMode=" + this.isVideoEnabled();

        // Reset the audio-off return flag once it has been passed on.
        if ( returnFromIndex || returnFromAudioOff )
        {
            text += ",x-pauseForRep=true";
            this.returnFromAudioOff = false;
        }
        
        boolean isMaxVideo = false;

        if( CcaPlayerContext.getCourseInfo().isPsvCourse() )
        {
            // Max video needs a PSV course, the USER_VIDEO_MAX setting and allowsMaxVideo() all at
            // once.
            isMaxVideo = CourseSettings.getInstance().getBooleanProperty( "USER_VIDEO_MAX", false ) && allowsMaxVideo();
                
            text += ",x-psvCourse=true,x-isMaxVideo=" + isMaxVideo;
        }

        // From the course xml we get if format_definition contains "AAC"
        if( CcaPlayerContext.getCourseInfo().getCourseAudioFormats().indexOf( "AAC" ) >= 0 )
        {
            text += ",x-isAACSupported=true";
        }
        text += this.getVideoParams( isMaxVideo );
		// An attributes category of "standard" in any case is sent in lower case; anything else is
		// sent as "Standard".
		String category = "Standard"; //default value
		if(isCategory("standard")){
			category = "standard";
		}
		if(category.length() > 0){
			text += (",x-category=" + category);
		}
	    
		// Tells the wrapper whether the audio gate is still holding navigation.
		text += ",x-audioInProgress=" + isAudioDurationInProgress();
		
        if ( useTranscript )
            text += ",x-useTranscript=" + true;
		
		if( !usesToolbar() )
		{
			text += "&x-hideTbar=true";
		}
        return text;
    }
    
    public String getVideoParams( boolean isMaxVideo )
    {
        if ( graphicsContainer == null )
            graphicsContainer = CourseUtils.findContainerByCategory( this.getChildComponents(), "graphics_item_container" );

        // The width is a double, so it is written like "640.0", while the int height is written
        // like "360".
        double videoWidth = graphicsContainer.getAttrWidth();
        int videoHeight = graphicsContainer.getAttrHeight();
        
        if ( containerStyles == null )
            containerStyles = ( Hashtable )StyleOverrides.styleCache.get( "containerstyle_vidStatic" );

        String containerWidth = ( String )containerStyles.get( "width" );
        String containerHeight = ( String )containerStyles.get( "height" );

        // In max mode the container's max dimensions and the width.max and height.max style values
        // replace the normal ones.
        if ( isMaxVideo )
        {
            videoWidth = graphicsContainer.getAttrWidthMax();
            videoHeight = graphicsContainer.getAttrHeightMax();
    
            containerWidth = ( String )containerStyles.get( "width.max" );
            containerHeight = ( String )containerStyles.get( "height.max" );
        }

        
        String vLeft = ( String )containerStyles.get( "container.inset.left" );
        String vTop = ( String )containerStyles.get( "container.inset.top" );
        
        String bVis = ( String )containerStyles.get( "container.border" );
        // When the border style is "true", each inset is shifted by 1. For example, an inset of
        // "5" becomes "6". Both insets are parsed as integers here.
        if( bVis != null && bVis.equalsIgnoreCase( "true" ) )
        {
            vLeft = Integer.toString( Integer.parseInt( vLeft ) + 1 );
            vTop =  Integer.toString( Integer.parseInt( vTop ) + 1 );
        }
        
        return  ",x-vh=" + String.valueOf( videoHeight ) 
              + ",x-vw=" + String.valueOf( videoWidth )
              + ",x-vcw=" + containerWidth
              + ",x-vch=" + containerHeight
              + ",x-vleft=" + vLeft
              + ",x-vtop=" + vTop;
    }
    
    public boolean allowsMaxVideo()
    {
        // Requires a video on the page, a PSV course and user video enabled.
        return hasVideo() && CcaPlayerContext.getCourseInfo().isPsvCourse() && CourseSettings.isUserVideoEnabled();
    }

    protected String wrapperPath()
    {
        String theURL;
        // Video mode loads the video wrapper. Otherwise the static wrapper is loaded, which
        // showStaticImage then drives.
        if ( this.isVideoEnabled() )
            theURL = "assets/html/videoWrapper.htm";
        else
            theURL = "assets/html/staticWrapper.htm";
        return theURL;
    }

    public boolean isBuildable()
    {
        // Buildable means video off with audio on. That is the only state in which next and
        // previous step through captions.
        if ( !isVideoEnabled() && audioEnabled )
            return true;
        else
            return false;
    }
	
	protected boolean shouldAutoPlayNow() {
		// Auto-play is held back only when the page is buildable and an item still exists at the
		// current counter key.
		return doAutoPlayPageAndStop()
			&& (isVideoEnabled() 
				|| (isBuildable() && buildItems.get(String.valueOf(itemCounter)) == null) 
				|| (!isBuildable()));
	}
    
    /**
     * Reads the speaker labels of the caption dialogue (see VideoPage.loadDialogLabels).
     */
    protected void loadPageXml( String path )
    {
        loadDialogLabels( path, dialogData );
    }

    public void initCaptionDialog( String label )
    {
        // The caption container found by its category is cast to SimDiaPageController, which then
        // receives the dialog data.
        dialogController = (SimDiaPageController) CourseUtils.findContainerByCategory( this.getChildComponents(), "dialog_caption_text_container" );
        dialogController.initSimDia( this, this.dialogData, label );
        dialogController.setAllowAutoPlayLocal( false );
    }

    public void init( CourseModule cObj )
    {
        // The order matters: the dialog controller must exist before the page XML and graphics are
        // loaded, and attributes are read from pageData after super.init.
        super.init( cObj );
        
        this.initCaptionDialog( "" );
        this.dialogController.setAllowAutoPlayLocal( false );
        
        this.page = this;
        
        this.attributes = this.pageData.getProperties();
        
        if( attributes != null )
        {
            String path = attributes.getString( "topicPath" );
            String name = pageData.getDialogName();
            // The dialogue file is topicPath plus the dialog name plus ".xml". It is loaded only
            // when attributes exist.
            this.loadPageXml( path + name + ".xml" );
        }
        
        this.initGraphicsItems();
       
        // Registers for player property changes, which propertyChange handles for VIDEO_MODE.
        PlayerContext.getInstance().addChangeListener( (PropertyChangeListener) this );
        
        // Get IDs for video and audio
        videoItemId = this.findPageItemByGroupId( "vi" )[0].getPageItemId();
        activeItemId = videoItemId;

        audioItemId = this.findPageItemByGroupId( "audioi" )[0].getPageItemId();
        
        // Transcripts are used only when 508 mode is flagged and the page's transcripts attribute
        // is true.
        if ( CourseSettings.getInstance().isFlagSet( "SECTION_508_MODE" ) && this.attributes.getBooleanOrDefault( "transcripts", false ) ) {
            this.useTranscript = true;
        }
    }
}
