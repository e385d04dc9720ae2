/*
 * Filters an image so pixels inside the polygon keep the constructor's alpha, and pixels outside
 * become fully transparent.
 */
package com.zenvinor.shared.util;

import java.awt.Polygon;
import java.awt.image.RGBImageFilter;

class PolygonAlphaFilter extends RGBImageFilter   {

  private final ImageGraphics parent;
  private final Polygon clipShape;
  private final int alpha;
  public int outsideRgb;
  public int insideRgb;

  public final int filterRGB(int x, int y, int rgb) {
    return clipShape.contains(x,y)
        ? insideRgb & rgb
        : outsideRgb & rgb;
  }

  PolygonAlphaFilter(ImageGraphics p, int alphaP, Polygon sh) {
    parent = p;
    alpha = alphaP;
    clipShape = sh;
    // For example, alpha 128 turns the pixel 0xFF336699 into 0x80336699.
    insideRgb= alpha<<24 | 0x00ffffff;
    outsideRgb = 0x00ffffff;
  }
  
}
