package com.zenvinor.shared.util;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * This RGBImageFilter can tint an image with a given color and an
 * alpha component.  This filter does *not* take into account
 * transparent pixels, just all pixels equal to the given color
 * will be altered to the new coloring described by tintColor
 * and tintAlpha.
 */
class TintFilter extends RGBImageFilter
{
	
	private final Color 	 tintColor;
	private final int 		 tintAlpha;
	private final ImageGraphics owner;
	public	   int			 tintRgb;
	public 	   int			 alphaMask;
	
	public final int filterRGB(int x, int y, int rgb) 
	{
		// Compares with alpha forced to opaque, so a pixel matches on RGB alone whatever its own
		// alpha.
		if ( ( rgb | 0xFF000000) == tintRgb )
		{
			// alphaMask keeps the RGB bits and replaces the alpha byte with tintAlpha; with
			// tintAlpha 0x80 a matching pixel becomes half transparent.
			return (rgb & alphaMask);
		}
		
		return rgb;
	}

	TintFilter(ImageGraphics owner, Color tintAgainst, int alpha )
	{
		this.owner 		= owner;
		this.tintColor 	= tintAgainst;
		this.tintAlpha 	= alpha;
		
		tintRgb = (this.tintColor.getRGB() | 0xFF000000);
		// Only the low 8 bits of alpha should be set; higher bits shifted left by 24 are lost and
		// lower ones would reach the RGB part.
		alphaMask = (this.tintAlpha << 24 | 0x00FFFFFF);		
	}
}
