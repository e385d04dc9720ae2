/*
 * Loads and unloads page animations and images on one background worker thread, and frees pages
 * that are left behind. resume() creates the PrefetchWorker2 and its thread, setPageState() hands
 * each new page to that worker and waits while the page is still loading, and start() stops the
 * thread and drops both references. setPage() and flushPageTree() free a departed page with all
 * its nested pages. When prefetching is disabled, pages load on the caller's thread instead.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.templatePage.MultiPageTemplate;
import com.zenvinor.cca.awt.media.AnimationManager;
import com.zenvinor.cca.awt.media.AnimationRegistry;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is responsible for pre-fetching animations in the background.
 * This class begins or terminates the pre-fetching thread that runs
 * a PrefetchWorker2.
 *
 */
public class PrefetchManager implements PlayerControl
{
  /**
   * Static, so the constructor's flag check affects every instance, and nothing here sets it back
   * to true.
   */
  private static boolean prefetchEnabled = true;
  private static final String PREFETCH_THREAD_NAME = "__ANIMATION_PRE_FETCHER";
  private PrefetchWorker2 worker;

  private Thread thread;

  private NavigationMgr player;

  /**
   * Idle control active check.
   */
  public boolean isActive()
  {
    // True only for code running on the worker thread that resume() creates, since it carries this
    // name.
    String name = Thread.currentThread().getName();
    return name.equals(PREFETCH_THREAD_NAME);
  }

  /**
   * Stop the prefetch worker completely.
   */
  public void start()
  {
    // pause() wakes the worker and requestStop() makes it leave its loop; the loop then polls
    // every 250 ms until the thread ends, swallowing interruptions, and the references are cleared
    // so resume() can build a new pair.
    if (thread != null && thread.isAlive())
    {
        worker.pause();
        worker.requestStop();
        while(thread.isAlive())
        {
          try
          {
            Thread.sleep (250);
          }
          catch (Exception e)
          {
          }
        }
    }
    thread = null;
    worker = null;
  }

  /**
   * Recurses through multi-page children and every vector of child page groups, flushing each
   * page's registry entries and images before descending, with System.gc() once per visited page.
   */
  private void flushPageTree(PageAwt parentPage)
  {
    if(parentPage==null) return;
    AnimationRegistry.getInstance().flushPage(parentPage.getLocID().toString());
    if(parentPage!=null) parentPage.flushImages();
    System.gc();

    if(parentPage.isAssessmentPageMulti())
    {
      Vector childPages = ((MultiPageTemplate)parentPage).getChildPages();
      if(childPages!=null)
        for(int i=0;i<childPages.size();i++)
        {
          PageAwt childPage = (PageAwt)childPages.elementAt(i);
          if(childPage!=null) flushPageTree(childPage);
        }
    }

    Hashtable childPageGroups = parentPage.getChildPageGroups();
    if(childPageGroups!=null)
    {
      Enumeration e = childPageGroups.elements();
      while(e.hasMoreElements())
      {
         Vector childPages = (Vector)e.nextElement();
         if(childPages!=null)
          for(int i=0;i<childPages.size();i++)
          {
              PageAwt childPage = (PageAwt)childPages.elementAt(i);
              if(childPage!=null) flushPageTree(childPage);
            }
      }
    }
  }

  /**
   * Flushes the whole tree first, then drops the cache and animation group kept under the page's
   * locator string.
   */
  public void setPage(PageAwt page)
  {
    if(page!=null)
    {
      flushPageTree(page);
      AnimationRegistry.getInstance().removeCache(page.getLocID().toString());
      AnimationManager.getInstance().removeGroup(page.getLocID().toString());
    }
  }

  public void close()
  {
    AnimationRegistry.getInstance().clear();
  }

  /**
   * Hands the page to the prefetch worker and waits until the page's
   * animation group has been loaded.
   */
  public void setPageState(boolean forward, PageAwt page)
  {
    if(CourseSettings.isSessionReady()) return;
    if (!prefetchEnabled)
    {
      // With prefetching disabled the page loads on the calling thread, with no worker involved.
      if(page!=null) page.loadImages();
      AnimationRegistry.getInstance().fillPage(page.getLocID().toString());
      return;
    }

    // Needs resume() to have created the worker. The loop sleeps 200 ms while the page is loading
    // and not yet active, and leaves once that ends or the thread is dead or interrupted.
    worker.submit(page, forward, player);
    while(thread!=null)
    {
      try
        {
          if(!thread.isAlive())
            System.out.println ("n> DEADLOCK: animation prefetch thread is dead");
          else if(thread.isInterrupted())
            System.out.println ("n> DEADLOCK: animation prefetch thread is interrupted");
          else if(AnimationRegistry.getInstance().isLoading(page.getLocID().toString()) &&
                  !AnimationRegistry.getInstance().isActive(page.getLocID().toString()))
          {
            Thread.sleep(200);
            continue;
          }
      }
      catch(InterruptedException ie) { continue; }
      break;
    }
  }

  /**
   * Wait until prefetch operations have ended.
   */
  public void pause()
  {
    // Blocks until the worker first reaches its wait and sets ready; ready is never reset, so
    // later calls return at once.
    if(prefetchEnabled)
      while(!worker.ready)
      {
        try
        {
          Thread.sleep (200);
        }
        catch (InterruptedException e)
        {
        }
      }
  }

  /**
   * Resume prefetching.
   */
  public void resume()
  {
    if (prefetchEnabled && thread==null)
    {
      worker = new PrefetchWorker2(this);
      thread = new Thread(worker, PREFETCH_THREAD_NAME);
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
    }
  }

  /**
   * Animation prefetch manager constructor.
   */
  public PrefetchManager(NavigationMgr player)
  {
    this.player = player;

    CourseSettings settings = CourseSettings.getInstance();
    // Either flag disables prefetching for every PrefetchManager from then on.
    if (settings.isFlagSet("DISABLE_PREFETCHER")
    || settings.isFlagSet("DISABLE_ANIMATION"))
    {
      prefetchEnabled = false;
    }
  }
}
