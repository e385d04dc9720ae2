package com.zenvinor.cca.awt.media;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Filter step whose value runs from MIN_VALUE to MAX_VALUE, read as a percentage.
 */
public interface Keyframe
{
  public final static double MIN_VALUE = 0.0D;
  public final static double MAX_VALUE = 100.0D;
  public final static double FULL_VALUE = 100.0D;
  /**
   * One percent of the range, 1.0 while MAX_VALUE is 100.
   */
  public final static double UNIT_VALUE = MAX_VALUE / 100;
  public final static double NO_VALUE = 0.0D;
  public final static double PERCENT_VALUE = 100.0D;

  public void setDimensions(int width, int height);

  public void setOffset(java.awt.Point point);

  public void setRegion(java.awt.Rectangle region);

  public double getValue();

  public boolean isAnimated();

  public boolean matches(Keyframe f);

  public String getTypeName();

  public void setProgress(double progress);

  /**
   * Returns a keyframe between this one and target; amount is the fraction of the way to target,
   * from 0 to 1.
   */
  public Keyframe interpolate(double amount, Keyframe target);
}
