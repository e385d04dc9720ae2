package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.awt.media.Keyframe;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;

/**
 * DissolveFilter is an ImageFilter which will filter a RGB image as the image
 * is drawn to the screen, resulting in some of the pixels being rendered fully
 * transparent. 
 * 
 * @see java.awt.image.ImageFilter
 * @see java.awt.image.RGBImageFilter
 * 
 */

public class DissolveFilter
	extends RGBImageFilter implements Keyframe
{
	private int alpha;
	private int pixelStep = 0;
	private Image sourceImage;

	public DissolveFilter(Image sourceImage, int pixelStep)
	{
		super();
		this.alpha = 0;
		this.canFilterIndexColorModel = true;

		this.sourceImage = sourceImage;
		this.pixelStep = pixelStep;
	}

	public DissolveFilter()
	{
		this(null, 0);
	}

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
		return false;
	}

	public String toString()
	{
		return getTypeName() + ":" + alpha;
	}

	public String getTypeName()
	{
		return "dissolve";
	}

	public double getValue()
	{
		return alpha;
	}

	public boolean isAnimated()
	{
		return false;
	}

	public Keyframe interpolate(double percent, Keyframe kf2)
	{
		// The fraction (0 to 1) is read as a percent and truncated to the pixel step, so 0.25 gives
		// step 25; a fraction below 0.01 gives step 0 and every pixel is taken from the source image.
		return new DissolveFilter(sourceImage, (int) (percent * PERCENT_VALUE));
	}

	public int filterRGB(int x, int y, int rgb)
	{
		// Pixels on the step grid are taken from the new image; the rest keep
		// their colour with this filter's alpha.
		if (pixelStep == 0 || ((x % pixelStep) == 0) || ((y % pixelStep) == 0))
		{
			int pixels[] = new int[1];
			PixelGrabber grabber =
				new PixelGrabber(
					sourceImage,
					x,
					y,
					1,
					1,
					pixels,
					0,
					sourceImage.getWidth(null));
			try
			{
				grabber.grabPixels();
				return pixels[0];
			}
			catch (InterruptedException ie)
			{
				System.out.println("Failed to get a pixel out of the new image");
			}
		}

		DirectColorModel colorModel =
			(DirectColorModel) ColorModel.getRGBdefault();
		int pixel = rgb;

		int red = colorModel.getAlpha(pixel);
		red = colorModel.getRed(pixel);
		int green = colorModel.getGreen(pixel);

		int blue = colorModel.getBlue(pixel);

		// The constant alpha is 0 from the constructor, so pixels off the grid come out fully
		// transparent.
		int result = (alpha << 24 | (red << 16) | (green << 8) | blue);

		return result;
	}

}
