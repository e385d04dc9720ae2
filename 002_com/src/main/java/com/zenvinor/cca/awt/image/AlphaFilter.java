/*
 * Scales every pixel's alpha by a percentage level and acts as a keyframe, so an animation can ask
 * it for in-between levels toward another AlphaFilter; each interpolation returns a new filter
 * rather than changing this one.
 */
package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.awt.media.Keyframe;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.RGBImageFilter;

/**
 * AlphaFilter is an ImageFilter which scales the alpha channel of a RGB image
 * as the image is drawn to the screen.
 * 
 * @see java.awt.image.ImageFilter
 * @see java.awt.image.RGBImageFilter
 * 
 */

public class AlphaFilter
   extends RGBImageFilter implements Keyframe
{
	/**
	 * A level of 100 leaves alpha unchanged, so isAnimated is true for any other level.
	 */
	private static double FULL_ALPHA = 100.0;

	// the alpha level for the filter (0-100)
	private double alpha;

	public void setRegion(Rectangle rect)
	{
	}

	public void setOffset(Point p)
	{
	}

	public boolean matches(Keyframe key)
	{
		if (key.getValue() == alpha)
			return true;
		else
			return false;
	}

	public String toString()
	{
		return getTypeName() + ":" + alpha;
	}

	public String getTypeName()
	{
		return "alpha";
	}

	public Keyframe interpolate(double percent, Keyframe kf2)
	{
		double interpolatedAlpha;

		// Both branches give alpha + (target - alpha) * percent; from 100 toward 40 at 0.5 the
		// result is 70.
		if (((AlphaFilter)kf2).getValue() < alpha)
		{
			double delta = ((alpha - ((AlphaFilter)kf2).getValue()) * percent);
			interpolatedAlpha = alpha - delta;
		}
		else
		{
			double delta = ((((AlphaFilter)kf2).getValue() - alpha) * percent);
			interpolatedAlpha = alpha + delta;
		}

		return new AlphaFilter(interpolatedAlpha);
	}

	public boolean isAnimated()
	{
		return (alpha != FULL_ALPHA);
	}

	public double getValue()
	{
		return alpha;
	}

	public int filterRGB(int x, int y, int rgb)
	{
		int alphaValue = (rgb >> 24) & 0xFF;
		// A pixel alpha of 200 at level 50 becomes 100.
		long filteredAlpha = Math.round((double) alphaValue * (alpha / 100));

		return ( rgb & 0xFFFFFF ) | ( ( (int)filteredAlpha ) << 24 );
	}

	public void setProgress(double alpha)
	{
		this.alpha = alpha;
		// Lets RGBImageFilter filter palette entries instead of each pixel, since the result
		// ignores position.
		canFilterIndexColorModel = true;
	}

	public AlphaFilter(double alpha)
	{
		setProgress(alpha);
	}

	public AlphaFilter()
	{
	}
}
