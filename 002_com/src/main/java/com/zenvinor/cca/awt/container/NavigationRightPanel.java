/*
 * Builds and runs the right-hand navigation panel: audio play and mute buttons, one of two
 * auto-advance controls, caption, video and video min/max toggles, a tour button and an audio
 * divider image, all placed by their own bounds under a null layout. The constructor creates the
 * divider, tour, caption and video items at once. Audio and auto-advance items are created and
 * added lazily, only once, by initializeControls, which updateButtons or refreshControls triggers.
 * updateButtons reads the playback mode from the shared CcaPlayerContext course state and sets
 * visibility and enabled state for each group, with the divider's visibility following the others.
 * freeAllResources releases the items and clears the initialized flag.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.ObserverItem;
import com.zenvinor.cca.awt.item.ToggleButtonItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.course.Course2;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.NavigationState;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ImageGraphics;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Observer;

public class NavigationRightPanel extends ContainerAwt
{
	/**
	 * Supplies the current page, course state, slide caption and notes path. The constructor sets
	 * it from the player context, setSession replaces it and freeAllResources sets it to null, so
	 * methods that use it without a null check need it set first.
	 */
	NavigationMgr session;

	/**
	 * Width in pixels reported by both size methods, truncated to int there. It comes from
	 * navigationRightPanel.width, and buildControls swaps in width_alt for compact 10x7 video
	 * mode.
	 */
	double width;    
	ToggleButtonItem videoMinMaxButton;
	ToggleButtonItem videoButton;
	/**
	 * True once initializeControls has created and added the audio items; freeAllResources sets it
	 * back to false.
	 */
	protected boolean initialized;

    zb tourButton;
    
    protected zb captionButton;
    
	/**
	 * Created only when the CCA auto-advance setting is on and the dialogue one is off, because
	 * createAudioControls checks the dialogue setting first.
	 */
	ToggleButtonItem autoAdvanceToggle;
	/**
	 * Created only when dialogue auto-advance is set, so at most one of the two auto-advance
	 * fields is filled per createAudioControls call.
	 */
	ToggleButtonItem autoAdvanceButton;
	protected ObserverItem toggleAudioButton;
	protected ObserverItem playAudioButton;
	
	/**
	 * Stays null when the divider setting hides it or the factory returns null, and every use
	 * checks for that.
	 */
	ImageItemAwt audioDividerLeft = null;

	/**
	 * Height is read from PlayerContext on every call, so a changed setting shows up without
	 * rebuilding; the minimum and preferred sizes are the same.
	 */
	public Dimension getMinimumSize()
	{
		return new Dimension((int)width,
							 PlayerContext.getInt("navigationRightPanel.height"));
	}

	public Dimension getPreferredSize()
	{
		return new Dimension((int)width,
							 PlayerContext.getInt("navigationRightPanel.height"));
	}

	public ItemControl getCaptionButton()
	{
		return captionButton;
	}
	
	public ItemControl getPlayAudioButton()
	{
		return playAudioButton;
	}

	/**
	 * Creates the toggle lazily through refreshControls when the settings call for it. Once
	 * initialized is true, that call only reruns updateButtons and hides the tour button, so a
	 * toggle that was not created stays null.
	 */
	public ItemControl getAutoAdvanceToggle()
	{
		if(autoAdvanceToggle == null &&
				!CourseSettings.getInstance().isAudioDisabled() &&
				!CourseSettings.getInstance().isFlagSet("HIDE_AUDIO") &&
				CourseSettings.getInstance().isCcaAutoAdvance() )
						refreshControls();
		return autoAdvanceToggle;
	}
	
	/**
	 * Same lazy path as getAutoAdvanceToggle, but the condition does not check HIDE_AUDIO, because
	 * createAudioControls already returns early under that flag.
	 */
	public ItemControl getAutoAdvanceButton()
	{
		if(autoAdvanceButton == null &&
				!CourseSettings.getInstance().isAudioDisabled() &&
				CourseSettings.getInstance().isDialogueAutoAdvance() )
						refreshControls();	
		return autoAdvanceButton;
	}

	/**
	 * Unlike isAutoAdvanceOn, this does not trigger lazy creation and reports false while the
	 * toggle is null.
	 */
	public boolean isAutoAdvanceChecked()
	{
		return autoAdvanceToggle != null ?autoAdvanceToggle.isSelected() :false;
	}

	public boolean isAutoAdvanceEnabled()
	{
		return autoAdvanceToggle != null ?autoAdvanceToggle.isEnabled() :false;
	}
	
	public void setAutoAdvanceEnabled(boolean enabled)
	{
		if(autoAdvanceToggle != null)
			autoAdvanceToggle.setEnabled(enabled);
	}

	/**
	 * Goes through getAutoAdvanceToggle, so a call can create the audio controls and run
	 * updateButtons before the result is read.
	 */
	public boolean isAutoAdvanceOn()
	{
		return getAutoAdvanceToggle() != null ?autoAdvanceToggle.isSelected() :false;
	}

	public void setAutoAdvanceOn(boolean autoAdvanceOn)
	{
		if(getAutoAdvanceToggle() != null)
			autoAdvanceToggle.setSelected(autoAdvanceOn);
	}	
	
	public boolean isAutoAdvanceButtonOn()
	{
		return getAutoAdvanceButton() != null ?autoAdvanceButton.isSelected() :false;
	}

	public void setAutoAdvanceButtonOn(boolean autoAdvanceOn)
	{
		if(getAutoAdvanceButton() != null)
			autoAdvanceButton.setSelected(autoAdvanceOn);
	}
	
	/**
	 * The second setVisible call decides the final visibility: the button shows only when some
	 * audio or auto-advance control is visible and the playback mode is not 81, 82, 83 or 85.
	 */
	public void updateVideoMinMaxButton()
	{
		if (videoMinMaxButton != null)
		{
			int playbackMode = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCourseState().getPlaybackMode();
			videoMinMaxButton.setVisible(playbackMode != 80);
			updateVideoMinMaxEnabled();
			videoMinMaxButton.setVisible(hasVisibleAudioControls() && playbackMode != 81 &&
								playbackMode != 83 &&
                    			playbackMode != 82 &&
                    			playbackMode != 85);
		}
	}
	
	/**
	 * The enabled state comes from CourseSettings.isVideoEnabled. Visibility follows the same rule
	 * as the caption and min/max buttons, so these three show and hide together for a given mode.
	 */
	public void updateVideoButton()
	{
		if (videoButton != null)
		{
			int playbackMode;
			
			boolean stopVideo = !videoButton.isSelected();
			updateVideoButtonEnabled();
			playbackMode = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCourseState().getPlaybackMode();
			videoButton.setVisible(hasVisibleAudioControls() && playbackMode != 81 &&
								playbackMode != 83 &&
                    			playbackMode != 82 &&
                    			playbackMode != 85);
		}
	}
	
	/**
	 * In dialogue launch with course audio, the pressed state is synced to whether the captions
	 * dialog is open, and the enabled state is left alone. Otherwise the button is enabled from
	 * the page and audio settings. Visibility is then set from the playback mode in both cases.
	 */
	public void updateCaptionButton()
	{
		if (captionButton != null)
		{
			boolean enable;
			
			if (CourseSettings.getInstance().isCcaDialogueLaunch())
			{
				// If the course has no audio formats or audio is disabled, the pressed state is
				// left as it is.
				if( session.getCourseState().getCourseModel().getCourseAudioFormats() == null ||	CourseSettings.getInstance().isAudioDisabled())
				{
					// nothing to synchronize
				}
				else
				{
				        // ask the captions dialog, looked up by name, whether it is open
				        Object captionsDialog = ItemFactory.
                            invokeNoArg(ItemFactory.loadClass("com.zenvinor.cca.awt.CaptionsDialog"), null, "isOpen");
				        
				        // The state changes only when it disagrees with the dialog: a closed
				        // dialog raises a pressed button, and an open one presses a raised button.
				        if(((Boolean)captionsDialog).booleanValue() == false) // dialog closed
				        {
				            if( captionButton.isReviewed() ) //button down
				            {
				                captionButton.setHighlighted( false ); //pop it out
				            }
				        }
				        
				        // otherwise, dialog IS open, so set the button down
				        else if( ((Boolean)captionsDialog).booleanValue() == true )
				        {
				            if( !captionButton.isReviewed())	//button is out
				            {
				                captionButton.setHighlighted( true ); //press it in
				            }
				        }
				}
			}
			else
			{
				// Example: a page with captions and audio enabled but audio locked gives false, so
				// the button is disabled.
				enable = session.getCurrentPage().hasCaptions()
						 && NavigationAudioController.getInstance().isAudioEnabled()
						 && !CourseSettings.getInstance().isAudioLocked();
				setCaptionButtonEnabled(enable);
			}
			// Unlike updateButtons, modes 80 and 84 are not excluded here, so the button can be
			// visible in those modes when an audio or auto-advance control is visible.
			int playbackMode = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCourseState().getPlaybackMode();
			captionButton.setVisible(hasVisibleAudioControls() && playbackMode != 81 &&
								playbackMode != 83 &&
                    			playbackMode != 82 &&
                    			playbackMode != 85);
		}
	}

	/**
	 * Used in dialogue launch when the course has no audio formats. Clicks go to a
	 * StopClipActionListener bound to this panel, instead of the CaptionsItem behaviour that
	 * createCaptionButton loads.
	 */
	private void createDialogueCaptionButton()
	{
		captionButton = zb.createDefault("CaptionButton",
												 67, false, true, true);
		captionButton.setActionListener(new StopClipActionListener(this));
	}
	
	/**
	 * When audio is off or locked, captions are forced on and the button disabled, so it cannot
	 * switch them off. Otherwise the button is left untouched.
	 */
	public void resetCaptionState()
	{
		if( !CourseSettings.getInstance().isAudioEnabled()
		|| CourseSettings.getInstance().isAudioLocked() )
		{
			setCaptionButtonOn(true);
			setCaptionButtonEnabled(false);
		}
	}
	
	/**
	 * Made only by buildControls in compact 10x7 mode with video enabled. Clicks go to a
	 * VideoMaxActionListener bound to this panel.
	 */
	private void createVideoMinMaxButton()
	{
		videoMinMaxButton = ToggleButtonItem.createToggleButtonItem(
													"com.zenvinor.cca.awt.item.ToggleButtonItem",
													"VideoMinMaxButton",
													86, false, true, true);
	    videoMinMaxButton.setActionListener(new VideoMaxActionListener(this));
	    videoMinMaxButton.setOverrideModalDialog(true);
	}
	
	/**
	 * Made only by buildControls for video courses in 10x7 mode. Clicks go to a
	 * VideoToggleActionListener.
	 */
	private void createVideoButton()
	{
		videoButton = ToggleButtonItem.createToggleButtonItem(
													"com.zenvinor.cca.awt.item.ToggleButtonItem",
													"VideoButton",
													86, false, true, true);
	    videoButton.setActionListener(new VideoToggleActionListener(this));
	    videoButton.setOverrideModalDialog(true);
	}

	/**
	 * The item class is loaded by name through ItemFactory, so its behaviour lives in CaptionsItem
	 * rather than in this panel.
	 */
	private void createCaptionButton()
	{
		captionButton = (ToggleButtonItem) ItemFactory.
				createItemWithOptions(
						 "com.zenvinor.cca.awt.item.CaptionsItem",
						 "CaptionButton",
						 67, false, true, true);
	}
	
	public boolean isVideoButtonEnabled()
	{
		return videoButton != null ?videoButton.isEnabled() :false;
	}

	public boolean isVideoButtonOn()
	{
		return videoButton != null ?videoButton.isSelected() :false;
	}
	
	public boolean isCaptionButtonEnabled()
	{
		return captionButton != null ?captionButton.isEnabled() :false;
	}

	/**
	 * Reads isReviewed, the same pressed state that setCaptionButtonOn writes through
	 * setHighlighted.
	 */
	public boolean isCaptionButtonOn()
	{
		return captionButton != null ?captionButton.isReviewed() :false;
	}
	
	public void setVideoMinMaxOn(boolean videoMinMaxOn)
	{
		if(videoMinMaxButton != null)
			videoMinMaxButton.setSelected(videoMinMaxOn);
	}
	
	public void setVideoButtonOn(boolean videoOn)
	{
		if(videoButton != null)
			videoButton.setSelected(videoOn);
	}
	
	public void setCaptionButtonOn(boolean isCaptionOn)
	{
		if(captionButton != null)
			captionButton.setHighlighted(isCaptionOn);
	}
	
	/**
	 * Needs session and a current page, since allowsMaxVideo is called with no null check.
	 */
	public void updateVideoMinMaxEnabled()
	{
		if(videoMinMaxButton != null)
			videoMinMaxButton.setEnabled(session.getCurrentPage().allowsMaxVideo());
	}
	
	public void updateVideoButtonEnabled()
	{
		if(videoButton != null)
			videoButton.setEnabled(CourseSettings.isVideoEnabled());
	}

	public void setCaptionButtonEnabled(boolean isCourseEnabled)
	{
		if(captionButton != null)
			captionButton.setEnabled(isCourseEnabled);
	}
	
	/**
	 * With course audio formats present, the button is enabled only for a non-empty slide caption.
	 * Without them, it is enabled only if the module's notesFilename is set and the notes file URL
	 * can be reached. Example: no audio formats, notesFilename "intro.txt" and an unreachable
	 * notes path give a disabled button.
	 */
	public void updateCaptionButtonEnabled(boolean isCourseEnabled,CourseModule module)
	{
		if (captionButton != null)
		{
			if(isCourseEnabled)
			{
				if(session.getCourseState().getCourseModel().getCourseAudioFormats()!= null)
				{
					// with an audio file, enable only if a captions file is set
					if (session.getSlideCaption() != null &&
							session.getSlideCaption().length() > 0)
							setCaptionButtonEnabled(true);
					else
						setCaptionButtonEnabled(false);
				}
				else
				{
					// module is read only in this branch, so callers in courses with audio formats
					// never use it.
					String script = module.getProperties().getString("notesFilename");
					if (script != null && !script.equals(""))
					{
						String url = session.getNotesFilePath();
						// The reachability check runs on every call, so this branch can be slow
						// when the notes path is remote.
						boolean exists = SkinUtil.isUrlReachable(url);
						captionButton.setEnabled(exists);
					}
					else
					{
						captionButton.setEnabled(false);
					}
				}
			}
			else
			{
				captionButton.setEnabled(isCourseEnabled);
			}
		}
	}
	
	/**
	 * Main refresh, rerun as the playback mode or page changes. It returns early for mode 87 or
	 * when there is no current page. It creates the audio controls lazily, then sets the tour,
	 * auto-advance, audio, caption and video states in that order. The final tour check can force
	 * the divider back on.
	 */
	public void updateButtons()
	{
		int navStatePlaybackMode;
		NavigationState navigationState;
		int playbackMode;
		PageAwt currentPage;

		navigationState = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCourseState();
		playbackMode = navigationState.getPlaybackMode();
		navStatePlaybackMode = navigationState.getPlaybackMode();
		currentPage = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCurrentPage();
		if(navStatePlaybackMode == 87)
		{
			return;
		}

		if(currentPage == null)
			return;


		boolean isHighContrast = PlayerContext.getInstance().isHighContrast();
		// Mode 80 skips lazy creation, so on that mode the audio and auto-advance items stay
		// uncreated until a later call in another mode or refreshControls.
		if( (navStatePlaybackMode != 80))
		{
			initializeControls();
		}
		
		// Example: in mode 80 the tour button shows on every page except the course index, and in
		// mode 81 it shows on every page.
		setTourButtonVisible( ( navStatePlaybackMode == 80 &&
		                      !currentPage.isCourseIndex() ) ||
		                      navStatePlaybackMode == 81 );
				
		// Example: mode 86 in a course that is not a video course gives true, while mode 84, or
		// any mode in a video course, hides auto-advance.
		boolean enabled = (navStatePlaybackMode != 80 &&
					navStatePlaybackMode != 81 &&
					navStatePlaybackMode != 83 &&
					navStatePlaybackMode != 82 &&
                    navStatePlaybackMode != 84 &&
					navStatePlaybackMode != 85 &&
                    !CourseSettings.getInstance().isVideoCourse() && !CourseSettings.getInstance().isVideoOnly());		

		// With a language splash, mode 1 also hides auto-advance and, below, the audio controls.
		if (CourseSettings.getInstance().hasLanguageSplash())
		{
			enabled = enabled &&
			playbackMode != 1;
		}		
		setAutoAdvanceVisible( enabled );
		// When both auto-advance settings are true, only the dialogue button is updated, which
		// matches createAudioControls choosing that variant.
		if(enabled)
		{
			if(CourseSettings.getInstance().isDialogueAutoAdvance() &&
			   autoAdvanceButton  != null)
			{
				autoAdvanceButton.updateEnabled();
			}
			else if(CourseSettings.getInstance().isCcaAutoAdvance() &&
					   autoAdvanceToggle  != null)
			{
				autoAdvanceToggle.updateEnabled();
			}					
		}
		
		// The same mode rule as above, but without the video-course test, so video courses can
		// still show the audio buttons.
		if (!CourseSettings.getInstance().isAudioDisabled() && !CourseSettings.getInstance().isFlagSet("HIDE_AUDIO"))
		{
			enabled = (navStatePlaybackMode != 80 &&
						navStatePlaybackMode != 81 &&
						navStatePlaybackMode != 83 &&
						navStatePlaybackMode != 82 &&
                        navStatePlaybackMode != 84 &&
						navStatePlaybackMode != 85);
			if (CourseSettings.getInstance().hasLanguageSplash())
			{
				enabled = enabled &&
					playbackMode != 1;
			}
			// Visibility is set before updateAudioState so the enabled state is worked out for the
			// items just shown or hidden, and the divider comes last because it depends on both.
			setAudioControlsVisible(enabled);
			updateAudioState();
			// High-contrast mode never shows the divider through this path.
			boolean dividerVisible = enabled && !isHighContrast;

            setAudioDividerVisible(dividerVisible);
		}

		updateCaptionButton();
		updateVideoButton();
		updateVideoMinMaxButton();
		
		// Runs after the caption and video updates so a visible tour button keeps the divider on,
		// whatever setAudioDividerVisible decided earlier in this method.
		if(tourButton != null &&
		   tourButton.isVisible() &&
		   !isHighContrast) {
		    setAudioDividerVisible(true);
		}
	}

	/**
	 * Releases each item this panel made and drops its references. The two auto-advance fields are
	 * only set to null here. Clearing initialized lets initializeControls build the audio items
	 * again, but session must be restored with setSession before methods that read it are called.
	 */
	public void freeAllResources()
	{
		super.freeAllResources();

		session = null;

		autoAdvanceButton = null;
		autoAdvanceToggle = null;
		
		if(tourButton != null)
		{
		    tourButton.freeAllResources();
		    tourButton = null;
		}
		
		if (playAudioButton != null)
		{
			playAudioButton.freeAllResources();
			playAudioButton = null;
		}

		if (toggleAudioButton != null)
		{
			toggleAudioButton.freeAllResources();
			toggleAudioButton = null;
		}

		if (audioDividerLeft != null)
		{
			audioDividerLeft.freeAllResources();
			audioDividerLeft = null;
		}

		if (captionButton != null)
		{
			captionButton.freeAllResources();
			captionButton = null;
		}
		
		if (videoButton != null)
		{
			videoButton.freeAllResources();
			videoButton = null;
		}
		
		if (videoMinMaxButton != null)
		{
			videoMinMaxButton.freeAllResources();
			videoMinMaxButton = null;
		}
		initialized = false;
	}

	/**
	 * Plain children simply follow the argument. The listed buttons skip that loop: when enabling,
	 * their state is worked out again from the page and settings (only if a current page exists),
	 * and when disabling, they are forced off. Their focusability follows the argument. Example:
	 * enabling the panel on a page without captions leaves the caption button disabled.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled); // set *this* container

		for (int i = 0; i < this.getComponentCount(); i++)
		{
			Component comp = this.getComponent(i);
			// The tour button is skipped and not touched afterwards; its enabled state only
			// changes through setTourButtonVisible and createTourButton.
			if (comp == playAudioButton ||	comp == toggleAudioButton || comp == tourButton || comp == captionButton || comp == videoButton || comp == videoMinMaxButton)
			{
				continue; //skip these, they are handled separately
			}
			comp.setEnabled(enabled);
		}
		
		if(captionButton != null)
		{
			if (enabled)
			{
				if (session.getCurrentPage() != null)
					updateCaptionButton();
			}
			else
			{
				captionButton.setEnabled(enabled);
			}
			SkinUtil.setComponentFocusable(captionButton, enabled);
			captionButton.setFocusTraversable(enabled);
		}
		
		if(videoButton != null)
		{
			if (enabled)
			{
				if (session.getCurrentPage() != null)
					updateVideoButtonEnabled();
			}
			else
			{
				videoButton.setEnabled(enabled);
			}
			SkinUtil.setComponentFocusable(videoButton, enabled);
			videoButton.setFocusTraversable(enabled);
		}	
		
		if (toggleAudioButton != null)
		{
			SkinUtil.setComponentFocusable(toggleAudioButton, enabled);
			toggleAudioButton.setFocusTraversable(enabled);
		}
		
		if(playAudioButton != null)
		{
			playAudioButton.setFocusTraversable(enabled);
			SkinUtil.setComponentFocusable(playAudioButton, enabled);
		}

		if(videoMinMaxButton != null)
		{
			if (enabled)
			{
				if (session.getCurrentPage() != null)
					updateVideoMinMaxEnabled();
			}
			else
			{
				videoMinMaxButton.setEnabled(enabled);
			}
			videoMinMaxButton.setFocusTraversable(enabled);
			SkinUtil.setComponentFocusable(videoMinMaxButton, enabled);
		}

		// The play and mute buttons get their enabled state only from updateAudioState, which
		// reads settings and the current page, not the argument; only their focusability follows
		// the argument.
		updateAudioState();
	}

	public void setSession(NavigationMgr session)
	{
		this.session = session;
	}

	/**
	 * Registers the play button, the mute button and the CCA auto-advance toggle with the audio
	 * controller. The dialogue auto-advance button is not registered here. The cast needs the
	 * toggle's created class to implement Observer.
	 */
	private void registerObservers(NavigationAudioController audioController)
	{
		if(playAudioButton != null)
			audioController.addObserver(playAudioButton);
		if(toggleAudioButton != null)
			audioController.addObserver(toggleAudioButton);
		if(autoAdvanceToggle != null)
		    audioController.addObserver((Observer) autoAdvanceToggle);
	}

	/**
	 * Moves each existing divider and auto-advance item to its alternate X attribute, keeping y
	 * and size. createAudioControls calls this when no auto-advance item is made or the mute
	 * toggle is hidden.
	 */
	private void alignButtonsX()
	{
		Rectangle rect;

		// Align audio divider, autoAdvance button, autoAdvance toggle buttons
		{
			if (audioDividerLeft != null)
			{
    			rect = audioDividerLeft.getBounds();
    			audioDividerLeft.setBounds(audioDividerLeft.getAttrX_alt(),
    										rect.y, rect.width, rect.height);
			}

			if (autoAdvanceButton != null)
			{
				rect = autoAdvanceButton.getBounds();
				autoAdvanceButton.setBounds(autoAdvanceButton.getAttrX_alt(),
												rect.y, rect.width, rect.height);
			}

			if (autoAdvanceToggle != null)
			{
				rect = autoAdvanceToggle.getBounds();
				autoAdvanceToggle.setBounds(autoAdvanceToggle.getAttrX_alt(),
												rect.y, rect.width, rect.height);
			}
		}
	}

	/**
	 * May return null if the factory fails. The tooltip, text taken from resource M_PlayAudio, is
	 * attached only when audio is not disabled and the tooltip item can be created.
	 */
	private ObserverItem createPlayAudioButton()
	{
		ObserverItem playAudio = (ObserverItem) ItemFactory.createItemWithFlags(
														"com.zenvinor.cca.awt.item.AudioPlayItem",
														"PlayAudioButton",
														73, true, true);
		if ( playAudio != null && !CourseSettings.getInstance().isAudioDisabled())
		{
			TextItem2 toolTipItem = (TextItem2) ItemFactory.createDefaultValueItem(
											   "com.zenvinor.cca.awt.item.TextItem2",
											   "PlayAudioButtonToolTip");

			if (toolTipItem != null)
			{
				toolTipItem.setText( PlayerContext.getResource( "M_PlayAudio" ) );
				playAudio.setToolTip(toolTipItem);
			}
		}
		return playAudio;
	}
	
    public ItemControl getTourButton()
    {
        return tourButton;
    }
    
    /**
     * Returns with tourButton left null when the nav tour is disabled. The button starts hidden
     * and disabled until setTourButtonVisible shows it.
     */
    public void createTourButton()
    {
		if(!PlayerContext.isNavTourEnabled())
		    return;
        tourButton = zb.createDefault("TourButton",
                     0, false, false, false);

        tourButton.applyEnabledColors(true);

        tourButton.setVisible(false);
        tourButton.setEnabled(false);
        try
        {
            if( (PlayerContext.getInstance().isCompactMode()) &&
                    CourseSettings.getInstance().is10x7Mode() )
    		{
                tourButton.setAttrX( PlayerContext.getInt("M_8x6TourButton_X_alt") );
    		}
            // Width is the label text width plus the label offset on each side, and x shifts so
            // the right edge stays at X plus the original width. Example: X 500, original width
            // 80, text 60, offset 5 gives width 70 at x 510, right edge 580.
            int tmpWidth = tourButton.getLabelItem().getStringWidth(
                    tourButton.getLabelItem().getFont(), ImageGraphics.getInstance(),
                    tourButton.getRawText())
                    + 2*tourButton.getLabelItem().getOffsetX();
            tourButton.setAttrWidth(tmpWidth);
            tourButton.setBounds(tourButton.getAttrX() + tourButton.getBounds().width-tmpWidth, tourButton.getBounds().y, tmpWidth, tourButton.getBounds().height);
        }
        catch(Exception ex)
        {
            //ignored
        }
        // The label starts hidden along with the button; setTourButtonVisible shows it again.
        if(tourButton.getLabelItem() != null) {
            tourButton.getLabelItem().setVisible(false);
        }
        tourButton.setPaintBorder(false);
        add(tourButton);
        tourButton.setActionListener(new PlayerActionListener(this) );
    }

	private ObserverItem createToggleAudioButton()
	{
		ObserverItem toggleAudio = (ObserverItem) ItemFactory.createItemWithFlags(
														"com.zenvinor.cca.awt.item.AudioToggleItem",
														"ToggleAudioButton",
														71, true, true);
		if ( toggleAudio != null && !CourseSettings.getInstance().isAudioDisabled())
		{
			TextItem2 toolTipItem = (TextItem2) ItemFactory.createDefaultValueItem(
											   "com.zenvinor.cca.awt.item.TextItem2",
											   "ToggleAudioButtonToolTip");
			if (toolTipItem != null)
			{
				// Dialogue launch uses the M_DialogueAudioOff property, falling back to the
				// M_AudioOff resource when that property is not set.
				if( CourseSettings.getInstance().isCcaDialogueLaunch() )
				{
					toolTipItem.setText( PlayerContext.getInstance().lookupProperty(
															  "M_DialogueAudioOff",
															  PlayerContext.getInstance().getResource( "M_AudioOff" ) ) );
				}
				else
				{
					toolTipItem.setText( PlayerContext.getInstance().getResource( "M_AudioOff" ) );
				}
				toggleAudio.setToolTip(toolTipItem);
			}
		}

		return toggleAudio;
	}

	/**
	 * Returns the item pre-selected. Exceptions while attaching the tooltip are swallowed, so the
	 * item can come back without a tooltip or selection, and it is null if the factory fails.
	 */
	private ToggleButtonItem createAutoAdvanceToggle()
	{
		ToggleButtonItem autoAdvance = (ToggleButtonItem) ItemFactory.
				createItemWithOptions(
						 "com.zenvinor.cca.awt.item.AutoAdvanceItem",
						 "AutoAdvanceButton",
						 65, false, true, true);

		if (autoAdvance != null)
		{
			try
			{
				TextItem2 toolTipItem = (TextItem2) ItemFactory.createDefaultValueItem(
														   "com.zenvinor.cca.awt.item.ToolTipTextItem",
														   "AutoAdvanceButtonToolTip");
				if (toolTipItem != null)
				{
					autoAdvance.setToolTip(toolTipItem);
				}
				autoAdvance.setSelected(true);
			}
			catch (Exception e)
			{
				// do nothing
			}
		}
		return autoAdvance;
	}

	/**
	 * Like createAutoAdvanceToggle, but also binds the action handler to the given session's
	 * course state before selecting. A failure there leaves the item unselected and still
	 * returned.
	 */
	private ToggleButtonItem createAutoAdvanceButton(NavigationMgr session)
	{
		ToggleButtonItem autoAdvance = (ToggleButtonItem) ItemFactory.
				createItemWithOptions(
						"com.zenvinor.cca.awt.item.AutoAdvanceItemAwt",
						"AutoAdvanceButton",
						65, false, true, true);

		if (autoAdvance != null)
		{
			try
			{
				TextItem2 toolTipItem = (TextItem2) ItemFactory.createDefaultValueItem(
														   "com.zenvinor.cca.awt.item.ToolTipTextItem",
														   "AutoAdvanceButtonToolTip");
				if (toolTipItem != null)
				{
					autoAdvance.setToolTip(toolTipItem);
				}
				autoAdvance.loadActionHandler(session.getCourseState());
				autoAdvance.setSelected(true);
			}
			catch (Exception e)
			{
				// do nothing
			}
		}
		return autoAdvance;
	}

	/**
	 * True only under the dialogue auto-advance setting, and only when the button is selected,
	 * visible and enabled at once; any hidden or disabled state gives false.
	 */
	public boolean isAutoAdvanceButtonActive()
	{
		return (autoAdvanceButton != null && CourseSettings.getInstance().isDialogueAutoAdvance() ) ?
			autoAdvanceButton.isSelected() &&
			autoAdvanceButton.isVisible() &&
			autoAdvanceButton.isEnabled() 
			: false;
	}
	
	/**
	 * Creates the divider if it is missing, at most one auto-advance variant, the play button, and
	 * the mute toggle unless HIDE_AUDIO_TOGGLE is set. It does not add them to the panel;
	 * initializeControls does that afterwards. It does nothing when audio is disabled or
	 * HIDE_AUDIO is set.
	 */
	public void createAudioControls()
	{
		if (CourseSettings.getInstance().isAudioDisabled() ||
			CourseSettings.getInstance().isFlagSet("HIDE_AUDIO") )
		{
			return;
		}

		if (audioDividerLeft == null)
		{
			createAudioDivider(); // put audio divider to left of autoadvances
		}

		if (CourseSettings.getInstance().isDialogueAutoAdvance() )
		{
		    autoAdvanceButton = createAutoAdvanceButton(session);
		    autoAdvanceButton.setFocusTraversable(true);
		    autoAdvanceButton.setOverrideModalDialog(true);
		}
		else if (CourseSettings.getInstance().isCcaAutoAdvance())
		{
			autoAdvanceToggle = createAutoAdvanceToggle();
			autoAdvanceToggle.setFocusTraversable(true);
			autoAdvanceToggle.setSelected(true);
			autoAdvanceToggle.setOverrideModalDialog(true);
		}
		else
		{
			// re-position the audio divider
			alignButtonsX();
		}

		playAudioButton = createPlayAudioButton();
		playAudioButton.setOverrideModalDialog(true);
		
		if(CourseSettings.getInstance().isCcaDialogueLaunch())
		{
			NavigationState navigationState = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCourseState();
			Course2 course = ((Course2) navigationState.getCourseModel());
			// This writes into the shared CourseSettings, so every later read of HIDE_AUDIO_TOGGLE
			// sees true, not just this panel.
			if( course.isAudioDisabled() )
				CourseSettings.getInstance().put("HIDE_AUDIO_TOGGLE", "true" );
		}
		
		if( CourseSettings.getInstance().getBooleanProperty("HIDE_AUDIO_TOGGLE", false ) )
		{
			alignButtonsX();
		}
		else
		{
			toggleAudioButton = createToggleAudioButton();
			toggleAudioButton.setOverrideModalDialog(true);
		}

		// Called last so all items created above are registered in one pass.
		registerObservers(NavigationAudioController.getInstance());
	}

	/**
	 * Returns without creating anything when the divider setting hides it. The image is added
	 * hidden, and the visibility methods show it later.
	 */
	public void createAudioDivider()
	{
		if(CourseSettings.isDividerHidden())
			return;
	
		audioDividerLeft = (ImageItemAwt) ItemFactory.createDefaultValueItem(
														   "com.zenvinor.cca.awt.image.ImageItemAwt",
														   "AudioDividerLeft");
		if (audioDividerLeft != null)
		{
			audioDividerLeft.setVisible(false);
			audioDividerLeft.addToParent(this, null);
		}
	}

	/**
	 * Does nothing until the play button exists. Example: with audio enabled and a page that has
	 * audio but is locked, mute is disabled and play follows the shared controller. A page without
	 * audio disables both and also switches the controller's audio and playback off.
	 */
	public void updateAudioState()
	{
		if(playAudioButton != null)
		{
			// No Audio
			if( !CourseSettings.getInstance().isAudioEnabled() )
			{
				setPlayAudioEnabled(false);
				setToggleAudioEnabled(false);	//at no audio mute shd b disabled
				return;
			}

			if( session != null &&
				session.getCurrentPage() != null &&
				session.getCurrentPage().hasAudio() )
			{
				// Enable mute button only if audio is associated
				// with page AND course setting allows muting
				if( CourseSettings.getInstance().isAudioLocked() )
				{
					setToggleAudioEnabled( false );
				}
				else
				{
					// The page decides whether muting is allowed once the course-level lock is not
					// set.
					setToggleAudioEnabled(session.getCurrentPage().isMuteEnabled());
				}
				
				// Enable play audio button if audio is enabled
				setPlayAudioEnabled(
					com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled());
			}
			else
			{
				// disable audio control buttons
				NavigationAudioController.getInstance().setAudioEnabled( false );
				// These two calls change shared controller state that the observers see, not just
				// this panel's buttons.
				NavigationAudioController.getInstance().setPlaybackActive( false );
				setPlayAudioEnabled(false);
				setToggleAudioEnabled(false);
			}
		}
	}

	private void setToggleAudioEnabled(boolean enable)
	{

		if (toggleAudioButton != null)
		{
			toggleAudioButton.setEnabled(enable);
		}
	}

	private void setPlayAudioEnabled(boolean enable)
	{

		if (playAudioButton != null)
		{
			playAudioButton.setEnabled(enable);
		}
	}

	/**
	 * The divider is tied only to the mute toggle here: showing needs the toggle to exist, and
	 * hiding leaves the divider on while any auto-advance item is still visible.
	 */
	public void setAudioControlsVisible(boolean visible)
	{
		if (visible)
		{
			if (playAudioButton != null)
			{
				playAudioButton.setVisible(true);
			}
			if (toggleAudioButton != null)
			{
				toggleAudioButton.setVisible(true);
				setAudioDividerVisible(true);
			}

		}
		else
		{
			if (playAudioButton != null)
			{
				playAudioButton.setVisible(false);
			}
			if (toggleAudioButton != null)
			{
				toggleAudioButton.setVisible(false); // also check autoAdvance
				if(!hasVisibleAudioControls())
					setAudioDividerVisible(false);
			}
		}
	}

    /**
     * The requested visibility is applied only when the play, mute or caption button is visible;
     * otherwise the divider is forced hidden. Example: with only an auto-advance item visible, a
     * call with true still hides it. The null test on the divider keeps the else branch from
     * dereferencing it.
     */
    public void setAudioDividerVisible(boolean visible) {
        if ((playAudioButton != null && playAudioButton.isVisible()) ||
                (toggleAudioButton != null && toggleAudioButton.isVisible()) ||
                (captionButton != null && captionButton.isVisible())
            || (audioDividerLeft == null)) {
        if(audioDividerLeft!=null){
            audioDividerLeft.setVisible(visible);
        }
        } else
            audioDividerLeft.setVisible(false);

    }
    
    /**
     * Enabled state always matches visibility, and both labels follow, so a hidden tour button
     * cannot take input.
     */
    public void setTourButtonVisible( final boolean isVisible )
    {
        if(tourButton != null)
        {
            tourButton.setVisible( isVisible );
            tourButton.setEnabled( isVisible );
            if(tourButton.getLabelItem() != null) {
                tourButton.getLabelItem().setVisible( isVisible );
            }
            if(tourButton.getSecondaryLabel() != null) {
                tourButton.getSecondaryLabel().setVisible( isVisible );
            }
        }
    }

	/**
	 * The divider is shown or hidden only when the audio-control test agrees, and
	 * setAudioDividerVisible then applies its own play, mute and caption check.
	 */
	public void setAutoAdvanceVisible(boolean visible)
	{
		if (visible)
		{
			if (autoAdvanceButton != null)
			{
				autoAdvanceButton.setVisible(true);
			}
			if (autoAdvanceToggle != null)
			{
				autoAdvanceToggle.setVisible(true);
			}
			if(hasVisibleAudioControls())
				setAudioDividerVisible(true);
		}
		else
		{
			if (autoAdvanceButton != null)
			{
				autoAdvanceButton.setVisible(false);
			}
			if (autoAdvanceToggle != null)
			{
				autoAdvanceToggle.setVisible(false);
			}
			if(!hasVisibleAudioControls())
				setAudioDividerVisible(false);
		}
	}

	/**
	 * The play button is not counted, so a visible play button alone gives false.
	 */
	public boolean hasVisibleAudioControls()
	{
		if (toggleAudioButton != null && toggleAudioButton.isVisible())
			return true;
		else if(autoAdvanceButton != null && autoAdvanceButton.isVisible())
			return true;
		else if(autoAdvanceToggle != null && autoAdvanceToggle.isVisible())
			return true;
		else return false;
	}
	
	public ObserverItem getToggleAudioButton()
	{
		return toggleAudioButton;
	}
	
	/**
	 * The tour button is hidden after updateButtons, overriding whatever visibility updateButtons
	 * gave it.
	 */
	public void refreshControls()
	{
		initializeControls();
		updateButtons();
		setTourButtonVisible( false );
	}

	/**
	 * The flag is set before creation, so calls made while building, such as the lazy getters, do
	 * not create items twice. Each item is added to this panel and first takes the panel's enabled
	 * state, and auto-advance items then refine it with updateEnabled.
	 */
	private void initializeControls() {
		if(!initialized)
		{
			initialized = true;
			createAudioControls();
			if(toggleAudioButton != null)
			{
				toggleAudioButton.addToParent(this,null);
				setToggleAudioEnabled(isEnabled());
			}   					    
			if(autoAdvanceButton != null)
			{
				autoAdvanceButton.addToParent(this,null);
				autoAdvanceButton.setEnabled(isEnabled());		             
				autoAdvanceButton.updateEnabled();
			}
			if(autoAdvanceToggle != null)
			{
				autoAdvanceToggle.addToParent(this,null);
				autoAdvanceToggle.setEnabled(isEnabled());
				autoAdvanceToggle.updateEnabled();
			}
			if(playAudioButton != null)
			{
				playAudioButton.addToParent(this,null);
				setPlayAudioEnabled(isEnabled());
			}
		}	
	}
	
	/**
	 * Called only from the constructor. It creates the min/max button for compact 10x7 video mode,
	 * exactly one caption button, and the video button for video courses in 10x7 mode.
	 */
	private void buildControls()
	{
		if( (PlayerContext.getInstance().isCompactMode()) &&
      	CourseSettings.getInstance().is10x7Mode() &&
      	CourseSettings.isVideoEnabled() )
		{
			width = PlayerContext.getInt("navigationRightPanel.width_alt");
			createVideoMinMaxButton();
			videoMinMaxButton.addToParent(this ,null);
		}
		
		if(CourseSettings.getInstance().isCcaDialogueLaunch())
		{
			NavigationState navigationState = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCourseState();
			Course2 course = ((Course2) navigationState.getCourseModel());
					
			// A course with non-empty audio formats gets the CaptionsItem; otherwise a dialogue
			// launch gets the button that stops clips.
			if( course.getCourseAudioFormats() != null
			&&	course.getCourseAudioFormats().length() > 0 )
					createCaptionButton();
			else
				createDialogueCaptionButton();
		}
		else
		{
		    createCaptionButton();
		}
		
		captionButton.addToParent(this,null);
		
		if( (CourseSettings.getInstance().isVideoCourse() ||
			CourseSettings.getInstance().isVideoOnly()) &&
			CourseSettings.getInstance().is10x7Mode() )
		{
			createVideoButton();
			videoButton.addToParent(this,null);
		}
	}

	/**
	 * Example: a video-only course with audio disabled creates no divider, tour, caption or video
	 * items and keeps the default width, so the later update methods find null fields and skip
	 * them.
	 */
	public NavigationRightPanel()
	{
		super();
		session = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();
		autoAdvanceButton = null;
		captionButton = null;
		this.setLayout( null );

		this.tourButton = null;
		this.initialized = false;
		this.videoButton = null;
		this.videoMinMaxButton = null;
		this.width = 0;
		width = PlayerContext.getInt("navigationRightPanel.width");
		boolean noControlsAllowed = ((CourseSettings.getInstance().isVideoCourse() || CourseSettings.getInstance().isVideoOnly()) && CourseSettings.getInstance().isAudioDisabled());
		if(!noControlsAllowed)
		{
			createAudioDivider();
			createTourButton();
			buildControls();
		}
	}

}
