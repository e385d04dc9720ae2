/*
 * A scale keyframe that keeps a scale factor and an origin and produces intermediate frames by
 * linear interpolation, while the pixel scaling itself comes from AreaAveragingScaleFilter.
 */
package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.awt.media.Keyframe;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.ColorModel;

public class ImageScaleFilter extends AreaAveragingScaleFilter implements Keyframe
{
	private double scale;
	private int originX;
	private int originY;
	/**
	 * A negative value means no explicit scale is set, and getEffectiveScale then falls back to
	 * scale.
	 */
	private double explicitScale = -1;

	private ColorModel colorModel;

	private static double unitScale = 1.0;

	public void setProgress(double degrees)
	{}

	public void setRegion(Rectangle r)
	{}

	public void setOffset(Point p)
	{}

	public boolean matches(Keyframe kf)
	{
		// Only the origins are compared, not the scale, and kf must be an ImageScaleFilter or the
		// cast throws.
		if ((((ImageScaleFilter)kf).getOriginX() == originX) && (((ImageScaleFilter)kf).getOriginY() == originY))
		{
			return true;
		}
		return false;
	}

	public String toString()
	{
		return getTypeName() +":" + scale + "->"+this.destWidth+","+this.destHeight;
	}
	
	/* (non-Javadoc)
	 * @see com.zenvinor.cca.awt.media.Keyframe#getTypeName()
	 */
	public String getTypeName()
	{
		return "scale";
	}

	/* (non-Javadoc)
	 * @see com.zenvinor.cca.awt.media.Keyframe#interpolate(double, com.zenvinor.cca.awt.media.Keyframe)
	 */
	public Keyframe interpolate(double percent, Keyframe kf)
	{	
		int xOrigin = 0;
		int yOrigin = 0;
		double effectiveScale = 1.0;

		effectiveScale = getEffectiveScale();
		
		// The branch is chosen by the x origin alone. Example: from scale 1.0 at origin (10,10) to
		// scale 2.0 at (20,30), with percent 0.5, the else branch gives offsets 5 and 10 and scale
		// 1.5. The result is a filter at (15,20).
		if (originX > ((ImageScaleFilter)kf).getOriginX())
		{
			// Interpolation from a higher origin to a lower one
			xOrigin -= (int)((originX - ((ImageScaleFilter)kf).getOriginX()) * percent);
			yOrigin -= (int)((originY - ((ImageScaleFilter)kf).getOriginY()) * percent);
			effectiveScale = scale - ((scale - kf.getValue()) * percent); 	
		}
		else 
		{
			// Interpolation towards greater or equal values
			xOrigin +=(int)((((ImageScaleFilter)kf).getOriginX()) - originX) * percent;
			yOrigin +=(int)((((ImageScaleFilter)kf).getOriginY()) - originY) * percent;
			effectiveScale = scale + ((kf.getValue() - scale) * percent);
		}

		 // The first argument is the interpolated scale, which is also held in the explicit
		 // scale and read back through getEffectiveScale.
		 ImageScaleFilter scaleFilter = new ImageScaleFilter(effectiveScale, originX + xOrigin, originY + yOrigin);
		// The interpolated value is stored explicitly so that the new frame's getEffectiveScale
		// returns it.
		scaleFilter.setExplicitScale(effectiveScale);
		return scaleFilter;
	}
	
	public boolean isAnimated()
	{
		// Any scale other than 1.0 counts as animated.
		return scale != unitScale;
	}

	protected void setExplicitScale(double explicitScale)
	{
		this.explicitScale = explicitScale;
	}

	public double getEffectiveScale()
	{
		return explicitScale < 0 ? scale : explicitScale;
	}
	
	public double getValue()
	{
		return scale;
	}
	
	public double getOriginY()
	{
		return originY;
	}

	public double getOriginX()
	{
		return originX;
	}
	
	public ImageScaleFilter(double dv, int x, int y)
	{
		// AreaAveragingScaleFilter takes these two values as destination width and height, so
		// toString shows the origin in the destination size.
		super(x, y);
		scale = dv;
		originX = x;
		originY = y;
	}
	
}
