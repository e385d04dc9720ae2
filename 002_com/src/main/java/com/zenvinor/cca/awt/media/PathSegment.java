/*
 * Declares what a sprite on an animation path offers: a position and clip bounds, an image that
 * can be set already filtered or reset, and a list of Keyframe filters applied to that image.
 */
package com.zenvinor.cca.awt.media;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public interface PathSegment
{
  public String toString();

  public void dispose();

  public void resetImage();

  public void setClipBounds(Rectangle r);

  public Rectangle getClipBounds();

  public Point getPosition();

  public void setPosition(Point p);

  public java.awt.Image getImage();

  public void setImage(Image i, boolean preFiltered);

  public Keyframe findSpinFilter(String direction);

  public Enumeration getFilters();

  public void setFilters(Vector filters);

  public void addFilter(Keyframe in);

  public void reset(Point point);
}
