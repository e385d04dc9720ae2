package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.awt.media.Keyframe;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.CropImageFilter;

/**
 * FlashFilter is a crop filter which alternately shows the full region and
 * an empty one, so that the area drawn on screen flashes over a number of
 * frames. The inverted flag swaps which frames show the region.
 * 
 * @see java.awt.image.ImageFilter
 * @see java.awt.image.CropImageFilter
 *
 */

public class FlashFilter extends CropImageFilter implements Keyframe
{
	/**
	 * A period of zero marks a filter that does not flash.
	 */
	private static double NO_PERIOD = 0.0;

	private int period;
	private int frame = 0;
	private Dimension size;
	private boolean inverted = true;

	public void setRegion(Rectangle rect)
	{
	}

	public void setOffset(Point p)
	{
	}

	public void setProgress(double progress)
	{
	}

	public boolean matches(Keyframe key)
	{
		if (((FlashFilter)key).getPeriod() == period)
		{
			return true;
		}

		return false;
	}

	public String toString()
	{
		return getTypeName() + ":" + period;
	}

	public String getTypeName()
	{
		return "flash";
	}

	public Keyframe interpolate(double percent, Keyframe kf2)
	{
		int width = size.width;
		int height = size.height;

		// In inverted mode the region shows only on every period-th frame: with period 3 it shows
		// on frames 2, 5, 8; otherwise those frames are the empty ones.
		if (inverted)
		{
			if ((frame + 1) % period != 0)
			{
				width = 0;
				height = 0;
			}
		}
		else
		{
			if ((frame + 1) % period == 0)
			{
				width = 0;
				height = 0;
			}
		}

		// The frame counter advances on this filter, so each call yields the next frame of the
		// cycle.
		Keyframe pe = new FlashFilter(inverted, frame++, period, size, width, height);
		return pe;
	}

	public boolean isAnimated()
	{
		return (period != NO_PERIOD);
	}

	public double getValue()
	{
		return period;
	}

	public double getPeriod()
	{
		return period;
	}

	public FlashFilter(boolean inverted, int frame, int period, Dimension size, int width, int height)
	{
		// A crop of zero width and height yields an empty region for that frame.
		super(0, 0, width, height);

		this.size = size;
		this.frame = frame;
		this.period = period;
		this.inverted = inverted;
	}
}
