package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.TrackedImage;

import java.awt.Graphics;

/**
 *
 * Interface to be implemented by any class wishing to cross fade one image to
 * another over a given period of time.
 *
 */
public interface FadeableImage
{
	/**
	 * Returns the image being faded out beneath the loaded one.
	 */
	public TrackedImage getSourceImage();

	public void stopAnimation();

	public void startFadeTask();

	public void startFade();

	public void setVisible(boolean b);

	public void setSourceImage(TrackedImage i);

	public void setFadeComplete(boolean b);

	public void setFading(boolean b);

	public void resetVisibility();

	public void pauseAnimation();

	public void paint(Graphics g);

	public boolean isFadeImage();

	public boolean isFadeComplete();

	public boolean isFading();

	public void init(CourseTopic t);

	public void freePageResources();

	public void freeAllResources();

	public void resetFrame();

	/**
	 * Stops the fade task and drops it, so a later fade must start a new one.
	 */
	public void releaseTasks();

	/**
	 *	This hook is called after every step of the fade.
	 */
	public void onFadeStep();

	/**
	 *	Process one step of the fade. If the fade stops, return false,
	 *  otherwise, return true.
	 */
	public boolean stepFade();
}
