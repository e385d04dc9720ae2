/*
 * Declares the contract for an animated page item. It covers placement in a container, timing
 * (start time, delay, direction, reversal), visibility, frame stepping, painting and playback.
 * Callers configure an implementation through the setters and init, and attach PageCache paths
 * with addPath. They then drive it through play, updateFrame and paint, and give up its images
 * with freePageResources or flushReference.
 */
package com.zenvinor.cca.awt.media;

import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.TrackedImage;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public interface Animatable extends PageItem
{

  public void applyOffsets(Container c);
  
  public void translateCoordinates();

  public void startAnimatedItem();

  public void setVisible(boolean visible);
  
  public void setStartTime(double startTime);
 
  public void setDirection(int direction);
 
  public void setFrameBounds(Rectangle frameBounds);

  public void setImageSource(TrackedImage source);

  public void setDelay(long delay);
  
  public void setReversed(boolean reversed);
  
  public boolean isVisible();
  
  public void resetVisibility();

  public void resetState();

  public void updateFrame();
  
  public void setInitiallyVisible(boolean visible);

  public void paint(Graphics g);

  public void play();
  
  public boolean isStarted();

  public boolean isAtEnd();
  
  public void setItem(ImageItemAwt awt);
 
  public void init(CourseTopic courseTopic);
  
  public void goToEnd();
  
  public int getDirection();

  public Dimension getPreferredSize();

  public Vector getPaths();

  public int getFrameIndex();

  public long getDelay();
  
  public void freePageResources();
  
  public void flushReference();
  
  public void addWithLayout(Container c, Object o, int index);
  
  public void addToParent(Container c, Object o);
  
  public void addPath(PageCache p);
}
