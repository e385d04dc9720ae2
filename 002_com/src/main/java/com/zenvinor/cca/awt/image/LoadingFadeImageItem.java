package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Graphics;
import java.awt.MediaTracker;

/**
 * 
 * A fader whose source image is captured from the graphics already drawn on
 * the screen.
 */

public class LoadingFadeImageItem extends FadeImageItem 
{
	TrackedImage loadedImage2 = null;
	boolean loading = false;
	
	/**
	 * Captures what is already on screen as the outgoing image, waiting until the capture is
	 * loaded before wrapping it.
	 */
	private void loadImage2()
	{
		loading = true;
		if(this.image == null)
			image = captureBackground();

		MediaTracker mt = new MediaTracker(this);
		mt.addImage(image, 1);

		try 
		{
			mt.waitForID(1);
		}
		catch(InterruptedException e)
		{ }

		// We passed in an image which we've just loaded in, so store the source filename as empty.
		loadedImage2 = new TrackedImage(image, "");
	}

	public void resetVisibility()
	{
		super.resetVisibility();
		if(sourceImage != null)
			sourceImage.flushImage();
		sourceImage = null;
		if(image != null)
			image.flush();
		image = null;
		loadedImage2 = null;
		loading = false;
	}
	public void setVisible(boolean isVisible)
	{
		super.setVisible(isVisible);

		if(!isVisible)
		{
			fading = false;
			fadeComplete = false;

			if(sourceImage != null)
			{
				sourceImage.flushImage();
				sourceImage = null;
				if(image != null)
					image.flush();
				image = null;
				loadedImage2 = null;
				loading = false;
			}
		}
	}

	public void onFadeStep()
	{
		//	ensure the loaded image always remains up to date
		if(sourceImage == null && !loading && loadedImage2 == null && loadedImage != null)
			loadImage2();

		// The source is taken from the capture on every step, so a reset between steps sets it
		// back to null.
		sourceImage = loadedImage2;

		if(sourceImage != null)
			super.onFadeStep();
	}

	/**
	 * @see java.awt.Component#paint(Graphics)
	 */
	public void paint(Graphics g)
	{
		// Unlike the parent, this fades even with no source image set, since the source comes from
		// the capture.
		if(!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION"))
			paintFade(g);
		else
			super.paint(g);
	}

	public void init(CourseTopic topic)
	{
		// These settings override the frame count after the parent has sized the alpha arrays to
		// its default, so the arrays keep the default length.
		super.init(topic);

		// Frame count and delay come from the configuration
		frameCount =
			(PlayerContext.getInt("fadeGraphicItem.numFrames"));
		frameDelay =
			(PlayerContext.getInt("fadeGraphicItem.frameDelay"));
	}
}
