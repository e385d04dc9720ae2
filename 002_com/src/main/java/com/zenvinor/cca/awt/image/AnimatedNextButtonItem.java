/*
 * An animated GIF item that appears beside a navigation button and shows or hides itself in
 * response to navigation-audio events. It registers with NavigationAudioController in init, and
 * update filters each event: pages without usable audio are decided on the spot, and other events
 * go to handleStateEvent, which maps a status to a visibility. The pendingAutoPlay flag is shared
 * by update, handleStateEvent and nextButtonEnabled, and it holds the item hidden between the
 * start of an autoplay and its resolution. applyVisibility places the item against nextButton
 * first and bookmarkButton second. The factories build the item from a configured topic and then
 * attach the buttons.
 */
package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.event.DragListener;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.Settings;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public class AnimatedNextButtonItem extends GifImageItem implements Observer
{
	/**
	 * Set to true only by PLAY_STARTED and cleared by every other handled status and by the
	 * no-audio path of update; while it is true, nextButtonEnabled(true) leaves the item hidden.
	 */
	boolean pendingAutoPlay;
	/**
	 * Records the last flag passed to applyVisibility, even when a true request ends hidden
	 * because no button qualifies.
	 */
	boolean visibilityRequested = false;
	zb bookmarkButton;
	zb nextButton = null;

	// s is the status code of a NavigationAudioEvent
	private void handleStateEvent(final int s)
	{
		switch(s)
		{
			case NavigationAudioEvent.STOP :
			case NavigationAudioEvent.PLAY_DONE :
				// After a stop or a finished playback, the item is shown only if the controller
				// still reports audio as available.
				if (NavigationAudioController.getInstance().isAudioAvailable())
				{
					applyVisibility(true);
				}
				else
				{
					applyVisibility(false);
				}
				pendingAutoPlay = false;
				break;

			case NavigationAudioEvent.PLAY_STARTED :
				// hide until the pending autoplay is resolved
				applyVisibility(false);
				pendingAutoPlay = true;
				break;

			case NavigationAudioEvent.TOGGLED_ON :
			case 4 :
				// For these statuses, visibility follows whether the controller has an autoplay
				// pending.
				if (NavigationAudioController.getInstance().isAutoPlayPending())
				{
					applyVisibility(true);
				}
				else
				{
					applyVisibility(false);
				}
				pendingAutoPlay = false;
				break;

			case NavigationAudioEvent.TOGGLED_OFF :
			// These statuses leave visibility alone and only clear the pending flag.
			case NavigationAudioEvent.NO_AUDIO_DEVICE :
				pendingAutoPlay = false;
				break;

			default :
				break;
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable arg0, Object arg1)
	{
		// Events that are not NavigationAudioEvents are ignored, and so is any event that arrives
		// while the parent is missing or disabled.
		if (!(arg1 instanceof NavigationAudioEvent)
		    || getParent() == null || !getParent().isEnabled())
		{
			return;
		}

		
	    // The no-audio branch is taken when the current page has no audio, or when navigation
	    // audio is disabled and the course is not a dialogue launch.
	    if(!((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCurrentPage().hasAudio() || (!com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled() && !CourseSettings.getInstance().isCcaDialogueLaunch()))
	    {
	    	// audio is off or not available
	    	PageAwt cp = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCurrentPage();
	    	// A positive estimated duration with unexpired settings keeps the item hidden and
	    	// drops the event.
	    	if (cp != null && cp.useEstimatedDuration() && cp.getEstimatedPageDuration() > 0 && !Settings.getInstance().isExpired())
	    	{
	    		applyVisibility(false);
	    		
	    		return;
	    	}
	    	//Page may have audio assets embedded
	    	else if ((cp != null) && (cp.pageHasEmbeddedAudio()))
	    	{
	    		//do nothing here
	    	}else
	    	{
	    		// no audio to wait for
	    		pendingAutoPlay = false;
	    		// With no estimate and no embedded audio there is nothing to wait for, so the item
	    		// is shown at once; embedded audio falls through to normal handling instead.
	    		applyVisibility(true);
	    		return;
	    	}
	    }


		int s = ((NavigationAudioEvent) arg1).getStatus();

		if ((NavigationAudioController.getInstance().isPlaybackRequested())
			&& (!DragListener.dragInProgress))
		{
			// Worked example: playback is requested, no drag is in progress, the status is
			// PLAY_DONE, this is not a dialogue launch and pendingAutoPlay is false. The status is
			// rewritten to PLAY_STARTED, so the item hides and the flag becomes true. The next
			// PLAY_DONE is then handled as itself.
			if ((NavigationAudioController.getInstance().isAudioAvailable())
			    || (s != NavigationAudioEvent.STOP))
			{
				if (!CourseSettings.getInstance().isCcaDialogueLaunch())
				{
					if (!pendingAutoPlay)
					{
						// no autoplay pending yet: start one instead of handling the event
						s = NavigationAudioEvent.PLAY_STARTED;
					}
	
					// now process the event received
					handleStateEvent(s);
					return;
				}
			}
		}

		// otherwise process the event as received
		handleStateEvent(s);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenvinor.cca.awt.image.GifImageItem#paint(java.awt.Graphics, int, int)
	 */
	public void paint(Graphics graphics, int Width, int Height)
	{
		// The GIF is drawn only while its animation plays; otherwise this item paints nothing.
		if (isPlaying())
		{
			super.paint(graphics, Width, Height);
		}
	}

	/**
	 * Synchronized so that calls from the observer and from the button listeners do not
	 * interleave. To show the item, a button must be non-null, visible and enabled; next takes
	 * precedence over bookmark, and if neither qualifies the item is hidden.
	 */
	private synchronized void applyVisibility(boolean flag)
	{
		visibilityRequested = flag;
		if (flag)
		{
			if ((nextButton != null) && (nextButton.isVisible()) && nextButton.isEnabled())
			{
				setBoundsForActiveButton(nextButton);
				setVisible(true);
			}
			else if ((bookmarkButton != null) && (bookmarkButton.isVisible())
					&& (bookmarkButton.isEnabled()))
			{
				setBoundsForActiveButton(bookmarkButton);
				setVisible(true);
			}
			else
			{
				setVisible(false);
			}
		}
		else
		{
			setVisible(flag);
		}

	}
	
	public void updateBounds()
	{
		// Uses the same button precedence as applyVisibility but only repositions the item;
		// visibility is left unchanged.
		if ((nextButton != null) && (nextButton.isVisible()) && nextButton.isEnabled())
		{
			setBoundsForActiveButton(nextButton);
		}
		else if ((bookmarkButton != null) && (bookmarkButton.isVisible()) && (bookmarkButton.isEnabled()))
		{
			setBoundsForActiveButton(bookmarkButton);
		}
		
	}
	
	public static AnimatedNextButtonItem createAnimatedNextButtonItem(zb nextButton)
	{
		AnimatedNextButtonItem i = createConfiguredItem();
		i.setNextButton(nextButton);
		return i;
	}

	/**
	 * Image, start and layout values come from player resources. The cast requires ItemFactory to
	 * return an AnimatedNextButtonItem for this topic; otherwise it throws ClassCastException.
	 */
	private static AnimatedNextButtonItem createConfiguredItem()
	{
		CourseTopic cc = new Asset();
		cc.setItemType("animatedImage_item");
		cc.setCategory("next");

		cc.setAttribute("anim_gif", PlayerContext.getResource("M_GotoNextButton_Anim_IMAGEON"));
		cc.setAttribute("autostart", "true");
		cc.setAttribute("isAsset", "true");
		cc.setAttribute("file", PlayerContext.getResource("M_EmptyImage"));

		CoursePropertySet props = cc.getProperties();
		props.setStyle("x", PlayerContext.getResource("M_8x6GotoNextButton_X"));
		props.setStyle("y", PlayerContext.getResource("M_8x6GotoNextButton_Y"));
		props.setStyle("width", PlayerContext.getResource("M_8x6GotoNextButton_WIDTH"));
		props.setStyle("height", PlayerContext.getResource("M_8x6GotoNextButton_HEIGHT"));

		return (AnimatedNextButtonItem) ItemFactory.createItemFromPropertiesOnly(cc);

	}

	public static AnimatedNextButtonItem createAnimatedNextButtonItem(zb nextButton, zb bookmarkButton)
	{
		AnimatedNextButtonItem i = createConfiguredItem();
		i.setButtons(nextButton, bookmarkButton);
		return i;
	}
	
	public void setBoundsForActiveButton(zb button)
	{
		Rectangle r = button.getBounds();
		
		int width;
		
		if (getAttrWidth() > 0)
		{
			width = (int) getAttrWidth();
		}
		else
		{
			width = getBounds().width;	
		}

		// The item's right edge is aligned with the button's right edge. Example: the button is at
		// x=500 with width 80 and the attribute width is 40, so the new x is 540. y, width and
		// height keep their current values.
		setBounds((r.x+r.width) - width, getBounds().y, getBounds().width, getBounds().height);
	}

	public void nextButtonEnabled(boolean enabled)
	{
		if(enabled)
		{
			if (!pendingAutoPlay
					&& (nextButton != null)
					&& (nextButton.isEnabled()))
			{
				applyVisibility(true);
			}
			
		}
		else
		{
			// Disabling always hides the item, while enabling shows it only if no autoplay is
			// pending and the next button is enabled.
			applyVisibility(false);
		}

	}
	
	public void setBookmarkButton(zb button)
	{
		// a null button is ignored
		if (button != null)
		{
			bookmarkButton = button;
			// Each call adds fresh listeners, so passing the same button twice registers them
			// twice.
			bookmarkButton.addFocusListener(new NextButtonFocusListener(this, bookmarkButton));
			bookmarkButton.addMouseListener(new NextButtonMouseListener(this, bookmarkButton));
		}
	}
	
	public void setNextButton(zb button)
	{
		// a null button is ignored
		if (button != null)
		{
			nextButton = button;
			nextButton.addFocusListener(new NextButtonFocusListener(this, nextButton));
			nextButton.addMouseListener(new NextButtonMouseListener(this, nextButton));
		}
	}
	
	public void setButtons(zb nextButton, zb bookmarkButton)
	{
		setNextButton(nextButton);
		setBookmarkButton(bookmarkButton);
	}
	
	public void freeAllResources()
	{
		//Stop animation ASAP
		stopAnimation();
		super.freeAllResources();
		nextButton = null;
		bookmarkButton = null;
	}
	

	/* (non-Javadoc)
	 * @see com.zenvinor.cca.awt.image.GifImageItem#init(com.zenvinor.cca.io.courseinterface.CourseTopic)
	 */
	public void init(CourseTopic cc)
	{
		super.init(cc);
		// Registration happens after super.init, so update only sees events once the item is
		// initialised.
		NavigationAudioController.getInstance().addObserver(this);
		addMouseListener(new NextButtonPressListener(this));
		addMouseMotionListener(new NextButtonMotionListener(this));
	}

	public AnimatedNextButtonItem() throws IOException
	{
		bookmarkButton = null;
		visibilityRequested = false;
		pendingAutoPlay = false;
	}

}
