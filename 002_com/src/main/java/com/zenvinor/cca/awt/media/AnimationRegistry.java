/*
 * Keeps one lazily created, process-wide registry of PageCache objects grouped by page id, and
 * tracks which pages currently have their sprite images filtered into memory. addCache registers
 * caches per page. fillPage runs each cache's sprites through their keyframe filters and marks the
 * page active, listing it in loadingPages while it works. flushPage resets the sprite images and
 * deactivates the page. clear empties both structures but keeps the instance, while dispose also
 * drops the singleton so the next getInstance builds a fresh registry.
 */
package com.zenvinor.cca.awt.media;

import com.zenvinor.cca.util.GraphicsHelper;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.VmInfo;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AnimationRegistry
{
  /**
   * Created on the first getInstance call and set back to null by dispose.
   */
  private static AnimationRegistry instance;

  /**
   * Maps a page id to a Vector of PageCache entries; each addCache call for that id appends one
   * entry.
   */
  private Hashtable pageCaches;
  /**
   * Ids of pages whose images fillPage has filtered and flushPage has not yet reset; fillPage
   * checks it to skip pages already done.
   */
  private Vector activePages;
  /**
   * Ids of pages whose images fillPage is filling right now.
   */
  private Vector loadingPages = new Vector();

  /**
   * dispose of the single instance, flushing the active pages
   * and clearing the page caches
   */
  public static void dispose()
  {
    if (instance != null)
    {
      if (instance.activePages != null)
      {
        for (Enumeration e = instance.activePages.elements(); e.hasMoreElements();)
        {
          String pageId = (String)e.nextElement();
          instance.flushPage(pageId);
        }
        // flushPage returns without removing an id that has no cache group, so this clears
        // whatever ids are left.
        instance.activePages.removeAllElements();
        instance.activePages = null;
      }

      // dump the 'pending' page caches
      if (instance.pageCaches != null)
      {
        for (Enumeration e = instance.pageCaches.elements(); e.hasMoreElements();)
        {
          Vector group = (Vector)e.nextElement();
          if (group != null)
          {
            // Empties each group so the table no longer reaches its PageCache entries; nulling the
            // local variable has no effect on the table.
            group.removeAllElements();
            group = null;
          }
        }
        instance.pageCaches.clear();
        instance.pageCaches = null;
      }
      instance = null;
    }
  }

  public void clear()
  {
    // flush the existing active pages and clear caches
    if (activePages != null)
    {
      // Iterates over a copy because flushPage removes each id from activePages as it goes.
      for (Enumeration e = ((Vector)activePages.clone()).elements(); e.hasMoreElements();)
      {
        String pageId = (String)e.nextElement();
        flushPage(pageId);
      }
      activePages.removeAllElements();
    }

    // dump the 'pending' page caches
    if (pageCaches != null)
    {
      for (Enumeration e = pageCaches.elements(); e.hasMoreElements();)
      {
        Vector group = (Vector)e.nextElement();
        if (group != null)
        {
          group.removeAllElements();
          group = null;
        }
      }
      pageCaches.clear();
    }
  }

  public void printPages()
  {
    if (activePages != null)
    {
      Enumeration e = activePages.elements();
      if (e.hasMoreElements()) System.out.print("Active pages in animation image manager: ");
      for (; e.hasMoreElements();)
        System.out.print(e.nextElement() + " ");
    }
    if (pageCaches != null)
    {
      Enumeration e = pageCaches.keys();
      if (e.hasMoreElements()) System.out.print("\nHashed pages in animation image manager: ");
      for (; e.hasMoreElements();)
        System.out.print(e.nextElement() + " ");
    }
    System.out.println("\n");
  }

  public void removeCache(String mapping)
  {
    // Drops the whole group for the page; an id already in activePages stays listed there.
    pageCaches.remove(mapping);
  }

  public void flushPage(String pageId)
  {
    // With no table, only the active marker is removed.
    if (pageCaches == null)
    {
      activePages.removeElement(pageId);
      return;
    }
    Vector pageCache = (Vector)pageCaches.get(pageId);
    // A page with no registered caches returns here and stays in activePages.
    if (pageCache == null) return;
    PageCache pc;
    for (Enumeration e = pageCache.elements(); e.hasMoreElements();)
    {
      pc = (PageCache)e.nextElement();
      if (pc != null)
      {
        // Calls resetImage on every sprite of every cache for the page; these are the sprites
        // whose images fillPage set through applyFilters.
        for (Enumeration sprites = pc.getSprites().elements(); sprites.hasMoreElements();)
          ((Sprite)sprites.nextElement()).resetImage();
      }
    }
    if (CourseSettings.getInstance().getBooleanProperty("ANIMATION_DEBUG", false))
      System.out.println("Flushed images for page: :" + pageId);
    activePages.removeElement(pageId);
    return;
  }

  public boolean hasCache(String pageId)
  {
    // Returns false for a null id or once the table is gone; Hashtable.containsKey would throw on
    // a null key.
    if (pageId != null && pageCaches != null &&
        pageCaches.containsKey(pageId)) return true;
    return false;
  }

  /**
   * True while fillPage is filling the page's images (on the prefetch thread).
   */
  public boolean isLoading(String pageId)
  {
    return loadingPages.contains(pageId);
  }

  public boolean isActive(String pageAssetId)
  {
    if (activePages.contains(pageAssetId)) return true;
    return false;
  }

  /**
   * toCompatibleImage - on the Mac (unless VmInfo.isNotJava13Or14 is set) the
   * image is converted into a compatible one by GraphicsHelper.
   * @param i - the image to check for compatibility
   * @return the image, now compatible
   */
  protected Image toCompatibleImage(Image i)
  {
    Image j = i;
    // A copy is made only when os.name contains "mac" in any case and VmInfo.isNotJava13Or14 is
    // false; otherwise the same object comes back, which applyFilters uses to tell whether a copy
    // was made.
    if (i != null && System.getProperty("os.name").toLowerCase().indexOf("mac") != -1 && 
        !VmInfo.isNotJava13Or14)
    {
      j = GraphicsHelper.copyImage(i);
    }
    return j;
  }

  public void applyFilters(Vector sprites, Image sourceImage)
  {
    // filtered turns true when a compatible copy was made or when a sprite has at least one
    // filter. It is never reset, so it stays true for every later sprite in the loop.
    boolean filtered = false;
    Image compatibleImage = toCompatibleImage(sourceImage);
    if (compatibleImage != sourceImage) filtered = true;
    for (Enumeration f = sprites.elements(); f.hasMoreElements();)
    {
      Sprite s = (Sprite)f.nextElement();
      // every sprite starts filtering from the unfiltered image
      Image img = compatibleImage;
      Keyframe k;
      Image temp = null;
      for (Enumeration filters = s.getFilters(); filters.hasMoreElements();)
      {
        filtered = true;
        temp = img;
        k = (Keyframe)filters.nextElement();
        // Chains the filters: each keyframe, which must also be an ImageFilter, is applied to the
        // output of the previous one.
        img = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(temp.getSource(), (ImageFilter)k));
        // Waits until the filtered image is fully produced before the previous image is flushed;
        // an interrupt ends the wait early and is ignored.
        MediaTracker tracker = new MediaTracker(PlayerContext.getInstance().getContainer());
        img = toCompatibleImage(img);
        tracker.addImage(img, 0);
        try
        {
          tracker.waitForAll();
        }
        catch (InterruptedException ex)
        {}
        // Intermediate images are flushed, but the compatible source is kept because later sprites
        // start from it.
        if (!temp.equals(compatibleImage))
        {
          temp.flush();
        }
      }
      if ((temp != null) && !temp.equals(img)) temp.flush();
      // A sprite with no filters receives the compatible image itself, the same object every such
      // sprite receives.
      s.setImage(img, filtered);
    }
  }

  /**
   * fillPage - applies the filters of the sprites in every cache registered
   * for the page and marks the page as active
   * @param pageId - the assetId of the page whose images are being filled
   */
  public void fillPage(String pageId)
  {
    // An already active page returns at once, so repeated calls do no filtering.
    if (activePages.contains(pageId)) return;
    Vector group = (Vector)pageCaches.get(pageId);
    if (group == null)
      return;
    // Listed while filtering so isLoading reports the page as in progress.
    loadingPages.addElement(pageId);
    Enumeration e = group.elements();
    PageCache pageCache;
    while (e.hasMoreElements())
    {
      pageCache = (PageCache)e.nextElement();
      if (pageCache != null)
      {
        // With animation enabled every sprite of the cache is filtered. With the DISABLE_ANIMATION
        // flag set, only the cache's last sprite is, so one image per cache is produced.
        if (!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION"))
        {
          // Mac OS X workaround
          if (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1 && 
              !VmInfo.isNotJava13Or14)
            pageCache.isOriginReady();

          applyFilters(pageCache.getSprites(), pageCache.getImage(pageId));
        }
        else
        {
          if (pageCache.getSprites().size() > 0)
          {
            Vector v = new Vector(1);
            v.addElement(pageCache.getSprites().lastElement());
            applyFilters(v, pageCache.getImage(pageId));
          }
        }
      }
    }
    if (CourseSettings.getInstance().getBooleanProperty("ANIMATION_DEBUG", false))
      System.out.println("Filled images for page: :" + pageId);
    // Marked active before leaving loadingPages, so at every point the page is either loading or
    // active.
    activePages.addElement(pageId);
    loadingPages.removeElement(pageId);
  }

  /**
   * Creates the group on first use of a page id. Adding the same cache twice lists it twice, and
   * fillPage then filters its sprites twice.
   */
  public void addCache(PageCache cache, String pageId)
  {
    Vector group = (Vector)pageCaches.get(pageId);
    if (group == null)
    {
      group = new Vector();
      pageCaches.put(pageId, group);
    }
    group.addElement(cache);
  }
  
  /**
   * Private, so instances come only from getInstance.
   */
  private AnimationRegistry()
  {
    pageCaches = new Hashtable();
    this.activePages = new Vector();
  }

  /**
   * Creates the registry lazily; after dispose this yields a new, empty one.
   */
  public static AnimationRegistry getInstance()
  {
    if (instance == null) instance = new AnimationRegistry();
    return instance;
  }
}
