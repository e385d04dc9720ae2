/*
 * Builds an AnimationItem for an image page item from two effect tables, one for entrance and one
 * for exit. Three SpriteDefinitions share the item's source image and start at its position.
 * applyEffects turns each effect entry into keyframe filters, or into a shifted start position, on
 * the sprites on either side of a transition. createCache wraps first-to-second and
 * second-to-third in started PageCaches. The first cache is always added to the item, the second
 * only when the out table produced an effect, and the item is then registered with
 * AnimationManager under the parent page id.
 */
package com.zenvinor.cca.awt.media;

import com.zenvinor.cca.awt.image.AlphaFilter;
import com.zenvinor.cca.awt.image.DissolveFilter2;
import com.zenvinor.cca.awt.image.FlashFilter;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.image.ImageSpinFilter;
import com.zenvinor.cca.awt.image.WipeTransition;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ThreadManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

public class EffectFactory
{

  /**
   * With isFirst, isIn goes on the first sprite and isOut on the second; otherwise the other way
   * round. For an in fade, for example, first gets AlphaFilter(0.0) and second gets
   * AlphaFilter(100.0).
   */
  private static void applyTransition(boolean isFirst, SpriteDefinition firstBound, SpriteDefinition secondBound, Keyframe isIn, Keyframe isOut)
  {
    if(isFirst)
    {
      firstBound.addFilter(isIn);
      secondBound.addFilter(isOut);
    }
    else
    {
      firstBound.addFilter(isOut);
      secondBound.addFilter(isIn);
    }
    return;
  }

  /**
   * Tags the cache with the page id and starts it before returning; value is the in or out
   * duration passed by create.
   */
  private static PageCache createCache(SpriteDefinition source, SpriteDefinition destination, int value, String id)
  {
    PageCache cache = new PageCache(source, destination, null, 0, value);
    cache.setGroupName(id);
    cache.start();
    return cache;
  }

  /**
   * Returns true only when a key other than none, delay or duration was met before any none key.
   * Each such key resets type, direction and interval to their defaults, so settings do not carry
   * over between effects.
   */
  private static boolean applyEffects(Hashtable hashtable, SpriteDefinition first, SpriteDefinition middle, AnimationItem sprite, Dimension paintSize, Point attr, Dimension effectSize)
  {
    String tempEffect = null;
    boolean isFirst = true;
    String direction = "";
    boolean applied = false;
    // Used only by flash; replaced by the table's "interval" entry when that parses as an integer.
    int interval = 6;
    if(hashtable != null)
    {
      Enumeration e = hashtable.keys();
      while(e.hasMoreElements())
      {
        String key1 = (String)e.nextElement();
        // A none key ends the scan at once and returns what was applied so far; Hashtable order is
        // unspecified, so keys after it may or may not have been handled.
        if(!key1.equalsIgnoreCase("none"))
        {
          if(!key1.equalsIgnoreCase("delay") && !key1.equalsIgnoreCase("duration"))
          {
            applied = true;
            Object parameter = hashtable.get(key1);
            tempEffect = null;
            isFirst = true;
            direction = "";
            interval = 6;
            if(parameter instanceof Hashtable)
            {
              Hashtable parameterList = (Hashtable)parameter;
              tempEffect = (String)parameterList.get("Type");
              if(tempEffect == null)
                tempEffect = (String)parameterList.get("type");
              if(tempEffect != null)
                isFirst = tempEffect.equalsIgnoreCase("in");
              direction = (String)parameterList.get("Direction");
              if(direction == null)
                direction = (String)parameterList.get("direction");
              try
              {
                // tempEffect is reused to hold the interval text; a missing or non-numeric value
                // leaves interval at 6.
                tempEffect = (String)parameterList.get("interval");
                interval = Integer.parseInt(tempEffect);
              }
              catch(Exception ex)
              { }
            }
            if(key1.equalsIgnoreCase("flash"))
            {
              FlashFilter fi = new FlashFilter(isFirst, 0, interval, sprite.getPreferredSize(), sprite.getPreferredSize().width, sprite.getPreferredSize().height);
              // Passes true, so the same filter object goes on both sprites whatever the type; the
              // type only reaches the filter's constructor.
              applyTransition(true, first, middle, fi, fi);
            }
            else if(key1.equalsIgnoreCase("fade"))
              applyTransition(isFirst, first, middle, new AlphaFilter(0.0), new AlphaFilter(100.0));
            else if(key1.equalsIgnoreCase("dissolve"))
              applyTransition(isFirst, first, middle, new DissolveFilter2(0.0), new DissolveFilter2(100.0));
            else if(key1.equalsIgnoreCase("fly"))
            {
              // paintSize holds half the page size, so fly places the item off the page. For n
              // with a page height of 400 (halved to 200) and an item height of 50, y = -2*200 -
              // 50 = -450.
              if("n".equalsIgnoreCase(direction))
                attr.y = -paintSize.height * 2 - effectSize.height;
              else if("s".equalsIgnoreCase(direction))
                attr.y = paintSize.height * 2 + effectSize.height;
              else if("e".equalsIgnoreCase(direction))
                attr.x = paintSize.width * 2;
              else
                attr.x = -paintSize.width * 2 - effectSize.width;
              // For an in effect the shifted point becomes the first sprite's start position;
              // otherwise it becomes the second sprite's.
              if(isFirst)
                first.setPosition(attr);
              else
                middle.setPosition(attr);
            }
            else if(key1.equalsIgnoreCase("wipe"))
            {
              // A wipe without a direction adds no filters but still counts as applied.
              if(direction != null)
              {
                applyTransition(isFirst, first, middle, new WipeTransition(0.0, direction, effectSize.width, effectSize.height), new WipeTransition(100.0, direction, effectSize.width, effectSize.height));
                // An in wipe starts from an empty frame rectangle.
                if(isFirst)
                  sprite.setFrameBounds(new Rectangle(0, 0, 0, 0));
              }
            }
            else if(key1.equalsIgnoreCase("spin"))
            {
              // Spins about the item's centre, e.g. (50, 25) for a 100 by 50 item, between 0 and
              // -360.
              Point center = new Point(effectSize.width / 2, effectSize.height / 2);
              applyTransition(isFirst, first, middle, new ImageSpinFilter(0.0, center), new ImageSpinFilter(-360.0, center));
            }
          }
        }
        else
          return applied;
      }
    }
    return applied;
  }

  public static AnimationItem create(PageItemAwt awt, Hashtable in, Hashtable out)
  {
    if(awt == null)
      return null;
    AnimationItem sprite = null;
    try
    {
      sprite = (AnimationItem)Class.forName("com.zenvinor.cca.awt.media.AnimationItem").newInstance();
    }
    catch(Exception e)
    { }
    // awt must be an ImageItemAwt; any other PageItemAwt causes ClassCastException.
    sprite.setItem((ImageItemAwt)awt);
    // start and duration default to 2 and hold the in and out durations, which become the values
    // of the first and second caches.
    int start = 2;
    int duration = 2;
    int x = 0;
    String delay = "0";
    try
    {
      if(in != null)
        if(in.get("duration") != null)
          start = Integer.parseInt((String)in.get("duration"));
    }
    catch(Exception e)
    {
      if(CourseSettings.getInstance().isFlagSet("DEBUG"))
        System.out.println("Unable to parse duration from effect hash, defaulting to 12");
    }
    try
    {
      if(out != null)
        if(out.get("duration") != null)
          duration = Integer.parseInt((String)out.get("duration"));
    }
    catch(Exception e)
    {
      if(CourseSettings.getInstance().isFlagSet("DEBUG"))
        System.out.println("Unable to parse duration from effect hash, defaulting to 12");
    }
    try
    {
      // Delays are scaled by AnimationManager.getFrameRate(): a delay of 3 at a rate of 10 gives
      // 30. A null table throws inside the try and leaves the default.
      delay = (String)in.get("delay");
      if(delay != null)
        sprite.setDelay((long)(Integer.parseInt(delay) * AnimationManager.getFrameRate()));
    }
    catch(Exception e)
    {
      if(CourseSettings.getInstance().isFlagSet("DEBUG"))
        System.out.println("Unable to parse delay from effect hash, defaulting to 0");
    }
    try
    {
      delay = (String)out.get("delay");
      // The out delay becomes the item's time offset, not a start delay.
      if(delay != null)
        sprite.setTimeOffset(Integer.parseInt(delay) * AnimationManager.getFrameRate());
    }
    catch(Exception e)
    {
      if(CourseSettings.getInstance().isFlagSet("DEBUG"))
        System.out.println("Unable to parse delay from effect hash, defaulting to 0");
    }
    // first is the state before the in effect, second lies between the in and out effects, and
    // third is the state after the out effect.
    SpriteDefinition first = new SpriteDefinition(awt.getAttrX(), awt.getAttrY());
    SpriteDefinition second = new SpriteDefinition(awt.getAttrX(), awt.getAttrY());
    SpriteDefinition third = new SpriteDefinition(awt.getAttrX(), awt.getAttrY());
    TrackedImage tempImage = ((ImageItemAwt)awt).getSourceImage();
    first.setBaseImage(tempImage);
    second.setBaseImage(tempImage);
    third.setBaseImage(tempImage);
    // The width is half the parent's preferred width and the height is half the parent page's
    // attribute height; for an 800 by 600 page this gives 400 by 300.
    Dimension parentSize = awt.getParent().getPreferredSize();
    parentSize.width = parentSize.width / 2;
    parentSize.height = awt.getParentPage().getAttrHeight() / 2;
    // Each call gets its own Point because fly writes into it.
    applyEffects(in, first, second, sprite, parentSize, new Point(awt.getAttrX(), awt.getAttrY()), awt.getPreferredSize());
    // Only the out result decides whether the exit path is added.
    boolean visible = applyEffects(out, second, third, sprite, parentSize, new Point(awt.getAttrX(), awt.getAttrY()), awt.getPreferredSize());
    String id = ((ImageItemAwt)awt).getAttributes().getString("parentPageId");
    PageCache firstCache = createCache(first, second, start, id);
    PageCache secondCache = createCache(second, third, duration, id);
    sprite.addPath(firstCache);
    if(visible)
      sprite.addPath(secondCache);
    if(AnimationItem.factory == null)
      AnimationItem.factory = new ThreadManager();
    AnimationManager.getInstance().addSprite(sprite, id);
    // The shared source image is flushed once the sprites and caches have been built from it.
    tempImage.flushImage();
    return sprite;
  }
}
