/*
 * Extends ContainerAwt with an optional AnimationItem that takes over showing and hiding. When an
 * animation is set and the DISABLE_ANIMATION course flag is off, setVisible gives the animation a
 * cached TrackedImage from getSnapshot instead of changing visibility directly. paint draws the
 * container itself only while no animation is assigned. Helpers test style tables for keys other
 * than delay and duration, find this container's index in a parent, and paint children in reverse
 * order.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.media.AnimationItem;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Container that can be shown and hidden through an animation item, which is
 * given a snapshot image of the container's contents.
 */
public class AnimatedContainerAwt extends ContainerAwt {
  /**
   * When null, setVisible and paint fall through to the plain ContainerAwt behaviour.
   */
  protected AnimationItem animation = null;

  protected Hashtable styles = new Hashtable();

  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
  }

  /**
   * Return the preferred Dimension for this container
   */
  public Dimension getPreferredSize() {
    return super.getPreferredSize();
  }

  /**
   * Scans the first table, and the second only if nothing was found there; each loop stops at the
   * first key that is neither delay nor duration. Keys must be Strings or the cast fails. Example:
   * {delay, slide} yields false, while {delay} with a null second table yields true.
   */
  protected boolean hasAnimationKeys(Hashtable styles, Hashtable styles2) {
    Enumeration eol;
    boolean result = false;
    String key;
    if (styles != null) {
      eol = styles.keys();
      while (eol.hasMoreElements()) {
        key = (String) eol.nextElement();
        if (!key.equals("delay") && !key.equals("duration")) {
          result = true;
          break;
        }
      }
    }
    if (result == false && styles2 != null) {
      eol = styles2.keys();
      while (eol.hasMoreElements()) {
        key = (String) eol.nextElement();
        if (!key.equals("delay") && !key.equals("duration")) {
          result = true;
          break;
        }
      }
    }
    // true when no key other than delay and duration was found
    return !result;
  }

  /**
   * Requires this container to be one of the given container's children; the loop has no bound
   * check and stops at the first slot holding this.
   */
  protected int indexInContainer(Container container) {
    int index = 0;
    Component[] comps = container.getComponents();
    for (; comps[index] != this; index++) {
    }
    return index;
  }

  public void paintChildrenReversed(Graphics g) {
    paintBackgroundFill(g);
    if (paintBorder) {
      paintBorderAt(g, 0, 0);
    }
    Graphics gChild;
    // Iterates from the last child down to index 0, so lower-index children are drawn last and end
    // on top. Each child gets a Graphics translated and clipped to its bounds, which is disposed
    // in finally; an exception from one child is printed without stopping the rest.
    for (int i = getComponentCount() - 1; i > -1; i--) {
      Component comp = getComponent(i);
      Rectangle rect = comp.getBounds();
      gChild = g.create(rect.x, rect.y, rect.width, rect.height);
      try {
        comp.paint(gChild);
      } catch (Exception err) {
        err.printStackTrace();
      } finally {
        gChild.dispose();
      }
    }

  }

  private TrackedImage snapshot = null;

  public TrackedImage getSnapshot() {

    // Built once and reused on every later call. Layout and validate run first so the children
    // have their bounds before they are painted into the image. The container's bounds must be
    // non-zero, since BufferedImage rejects a zero width or height.
    if (snapshot == null) {
      doLayout();
      validate();

      Image i = new BufferedImage(getBounds().width, getBounds().height,
          BufferedImage.TYPE_4BYTE_ABGR_PRE);
      paint(i.getGraphics());

      snapshot = new TrackedImage();
      snapshot.setImage(i);
    }
    return snapshot;
  }

  /**
   * When an animation is set and animations are enabled, the animation is
   * given a snapshot of this container instead of changing the visibility
   * directly.
   */
  public void setVisible(boolean value) {
    if (animation == null
        || CourseSettings.getInstance().isFlagSet(
            "DISABLE_ANIMATION")) {
      super.setVisible(value);
    } else {
      // The animation is updated when it is currently visible or the container is being shown, and
      // the requested visibility is passed on as the reversed flag.
      if (this.animation.isVisible() || value) {
        if (this.isVisible() && !value) {
        }
        this.animation.setImageSource(getSnapshot());
        this.animation.setReversed(value);
      } else if (this.isVisible() && !value) {
      }
    }
  }

  public void paint(Graphics g) {
    if (animation == null) {
      super.paint(g);
    }
  }

  public void init(CourseTree courseTree) {
    super.init(courseTree);
  }

  public AnimatedContainerAwt() {
    super();
  }

}
