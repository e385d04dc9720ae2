package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.awt.media.Keyframe;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;

public class ImageSpinFilter extends ImageFilter implements Keyframe
{
	private ColorModel colorModel;
	private double angleRadians;
	private double sinAngle;
	private double cosAngle;
	private Rectangle sourceBounds;
	private Rectangle destBounds;
	private int[] outputPixels;
	private int[] sourcePixels;

	private int centerX;
	private int centerY = 0;

	private static double unrotatedAngle = 0;
	
	public boolean matches(Keyframe arg0)
	{
		// Casts the argument to ImageSpinFilter, so another Keyframe type throws
		// ClassCastException.
		if ((arg0.getValue() == angleRadians) && ((((ImageSpinFilter)arg0).getCenterX() == centerX) && (((ImageSpinFilter)arg0).getCenterY() == centerY)))
		{
			return true;
		}
		return false;
	}

	public String toString()
	{
		return getTypeName() +":" + (angleRadians * (180/Math.PI)) + " x: "+centerX+" y: "+centerY;
	}
	
	/* (non-Javadoc)
	 * @see com.zenvinor.cca.awt.media.Keyframe#getTypeName()
	 */
	public String getTypeName()
	{
		return "spin";
	}

	/* (non-Javadoc)
	 * @see com.zenvinor.cca.awt.media.Keyframe#interpolate(double, com.zenvinor.cca.awt.media.Keyframe)
	 */
	public Keyframe interpolate(double progress, Keyframe kf)
	{
		double angle = angleRadians; 
		
		// Moves from this angle toward the target by a fraction of the gap, in either direction;
		// e.g. 0 to 1 rad at 0.5 gives 0.5 rad.
		double deltaAngle = Math.abs(((ImageSpinFilter)kf).getValue() - angleRadians);
		
		deltaAngle *= progress;
		
		if (angleRadians > ((ImageSpinFilter)kf).getValue())
		{
			angle = angle - deltaAngle;
		}
		else
		{
			angle = angle + deltaAngle;
		}
		
		// Converted back to degrees because the constructor expects degrees.
		angle *= (180/Math.PI); 
		
		int cx = centerX + (int) (Math.round((progress) * (((ImageSpinFilter)kf).getCenterX() - centerX)));
		int cy = centerY + (int) (Math.round((progress) * (((ImageSpinFilter)kf).getCenterY() - centerY)));
		
		return new ImageSpinFilter(angle, new Point(cx,cy));
	}
	
	public int getCenterY()
	{
		return centerY;
	}

	public int getCenterX()
	{
		return centerX;
	}

	public double getValue()
	{
		return angleRadians;
	}
	
	public void imageComplete(int status)
	{
		if ((status == ImageConsumer.IMAGEERROR)
			|| (status == ImageConsumer.IMAGEABORTED))
		{
			consumer.imageComplete(status);
			return;
		}

		// Inverse mapping: every destination pixel is traced back into the source, so the output
		// has no holes; points outside the source become 0, a transparent pixel in the default
		// ARGB model.
		double[] dest = new double[2];
		int sourceWidth = sourceBounds.width;
		int sourceHeight = sourceBounds.height;
		
		int destWidth = destBounds.width;
		int destHeight = destBounds.height;
		
		int sx, sy;
		int xdest, ydest;
		
		outputPixels = new int[destWidth * destHeight];
		xdest = destBounds.x;
		ydest = destBounds.y;
		int x,y;
		int offset = 0;
		
		double[] pixelLoc = new double[2];
		
		for (y=0; y < destHeight; y++)
		{
			for (x=0; x < destWidth; x++)
			{
				mapPoint(xdest + x, ydest + y, dest);

				// clip to the source bounds
				sx = (int) Math.round(dest[0]);
				sy = (int) Math.round(dest[1]);

				if ((sx >= 0) && (sx < sourceWidth) && (sy >= 0) && (sy < sourceHeight))
				{
				outputPixels[offset++] = sourcePixels[sy * sourceWidth + sx];
				
				}
				else
				{
					outputPixels[offset++] = 0;
				}
			}
		}

		try
		{
			// The exceptions are swallowed, so a failing consumer never receives imageComplete.
			consumer.setPixels(0, 0, destWidth, destHeight, colorModel, outputPixels, 0, destWidth);
			consumer.imageComplete(status);
		}
		catch (Exception e)
		{
			return;
		}
	}

	/**
	 * Stores the incoming pixels, converted to the default RGB model, in the source buffer.
	 * 
	 * @param x The x coordinate of the upper-left corner of the area of pixels to be set
	 * @param y The y coordinate of the upper-left corner of the area of pixels to be set
	 * @param w The width of the pixel rectangle
	 * @param h The height of the pixel rectangle
	 * @param model The specified {@link ColorModel}
	 * @param pixels The array of pixel values
	 * @param off The offset into the <b>pixels </b> array
	 * @param scansize The distance from one row of pixels to the next in the <b>pixels
	 *        </b> array
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize)
	{
		// The source buffer is sourceBounds.width wide, so each row skips the part of the width
		// outside the delivered block.
		int sourceRow = sourceRow = y * sourceBounds.width + x;
		int sourceOffset = off;
		int leftover = scansize - w;

		int dstLeftover = sourceBounds.width - w;
		for (int j = 0; j < h; j++)
		{
			for (int i = 0; i < w; i++)
			{
				try
				{
					// model.getRGB converts the incoming pixels to default ARGB, which matches
					// colorModel.
					sourcePixels[sourceRow++] = model.getRGB(pixels[sourceOffset++]);
				}
				catch (Exception e)
				{
					// skip pixels that can't be stored
				}
			}

			sourceOffset += leftover;
			sourceRow += dstLeftover;
		}
	}

	/**
	 * @see com.zenvinor.cca.awt.image.ImageSpinFilter#setPixels(int, int, int, int,
	 *      ColorModel, int[], int, int)
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize)
	{
		// convert the pixels to default ARGB
		int sourceRow = sourceRow = y * sourceBounds.width + x;
		int sourceOffset = off;
		int leftover = scansize - w;

		int destLeftover = sourceBounds.width - w;

		for (int j = 0; j < h; j++)
		{
			for (int i = 0; i < w; i++)
			{
				try
				{
					// The mask makes the byte unsigned, so indexes 128 to 255 do not turn
					// negative.
					sourcePixels[sourceRow++] = model.getRGB(pixels[sourceOffset++] & 0xFF);
				}
				catch (Exception e)
				{
					// skip pixels that can't be stored
				}
			}

			sourceOffset += leftover;
			sourceRow += destLeftover;
		}
	}

	/**
	 * @see com.zenvinor.cca.awt.image.ImageSpinFilter#setColorModel(ColorModel)
	 */
	public void setColorModel(ColorModel model)
	{
		// the output pixels are always in the default RGB model
		consumer.setColorModel(colorModel);
	}

	/**
	 * The output size is the bounding box of the rotated corners, which may differ from the source
	 * size.
	 */
	public void setDimensions(int width, int height)
	{
		sourceBounds = new Rectangle(0, 0, width, height);
		destBounds = new Rectangle(0, 0, width, height);

		// Must run after the rotation and center are set, since computeCorners uses them.
		setRegion(destBounds);
		// allocate input array
		sourcePixels = new int[sourceBounds.width * sourceBounds.height];

		consumer.setDimensions(destBounds.width, destBounds.height);

	}

	public Point[] computeCorners(Rectangle rect)
	{
		Point[] pt = new Point[4];
		double cornerX, cornerY;

		// Offsets of the far corners from the center: a corner at (width, height) sits at centerX
		// - sx, centerY - sy.
		int sx = centerX - rect.width;
		int sy = centerY - rect.height;

		cornerX = centerX * cosAngle - centerY * sinAngle;
		cornerY = centerX * sinAngle + centerY * cosAngle;
		pt[0] = new Point((int) Math.round(rect.x + centerX - cornerX), (int) Math.round(rect.y + centerY - cornerY));

		cornerX = sx * cosAngle - centerY * sinAngle;
		cornerY = sx * sinAngle + centerY * cosAngle;
		pt[1] = new Point((int) Math.round(rect.x + centerX - cornerX), (int) Math.round(rect.y + centerY - cornerY));

		cornerX = sx * cosAngle - sy * sinAngle;
		cornerY = sx * sinAngle + sy * cosAngle;
		pt[2] = new Point((int) Math.round(rect.x + centerX - cornerX), (int) Math.round(rect.y + centerY - cornerY));

		cornerX = centerX * cosAngle - sy * sinAngle;
		cornerY = centerX * sinAngle + sy * cosAngle;
		pt[3] = new Point((int) Math.round(rect.x + centerX - cornerX), (int) Math.round(rect.y + centerY - cornerY));

		return pt;
	}

	public void setRegion(Rectangle rect)
	{
		Point[] pt = computeCorners(rect);

		int x1 = pt[0].x;
		int y1 = pt[0].y;
		int x2 = pt[0].x;
		int y2 = pt[0].y;
		for (int i = 1; i < 4; i++)
		{
			if (pt[i].x < x1)
				x1 = pt[i].x;
			if (pt[i].x > x2)
				x2 = pt[i].x;
			if (pt[i].y < y1)
				y1 = pt[i].y;
			if (pt[i].y > y2)
				y2 = pt[i].y;
		}

		rect.x = x1;
		rect.y = y1;
		// Max minus min, so the extent is one pixel less than the corner span in pixels.
		rect.width = x2 - x1;
		rect.height = y2 - y1;
	}

	private void mapPoint(int sx, int sy, double[] pointArray)
	{
		// The coordinate terms are rounded separately, so the result is always whole even though
		// it is a double.
		pointArray[0] = Math.round((sx - centerX) * cosAngle) + Math.round((sy - centerY) * sinAngle) + centerX;
		pointArray[1] = Math.round((sy - centerY) * cosAngle) - Math.round((sx - centerX) * sinAngle) + centerY;
	}

	public boolean isAnimated()
	{
		return (angleRadians != unrotatedAngle);
	}

	/**
	 * Sets the center of rotation.
	 * 
	 * @param pt Position of center.
	 */
	public void setOffset(Point pt)
	{
		centerX = pt.x;
		centerY = pt.y;
	}

	public void setRotation(double degrees, Point centerPt)
	{
		// This constant is PI/180, converting degrees to radians.
		angleRadians = degrees * 0.017453292519943295;

		cosAngle = Math.cos(angleRadians);
		sinAngle = Math.sin(angleRadians);

		// The output is always in the default RGB model, matching the conversion in setPixels.
		colorModel = ColorModel.getRGBdefault();

		setOffset(centerPt);
	}

	public void setProgress(double degrees)
	{
		setRotation(degrees, new Point(0, 0));
	}

	public ImageSpinFilter(double degrees, Point centerPt)
	{
		setRotation(degrees, centerPt);
	}

	public ImageSpinFilter(double degrees)
	{
		setRotation(degrees, new Point(0,0));
	}
	
	/**
	 * Leaves the angle, sines and colorModel at zero or null until setRotation is called.
	 */
	public ImageSpinFilter()
{}

}
