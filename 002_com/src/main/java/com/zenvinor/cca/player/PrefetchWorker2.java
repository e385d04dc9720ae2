package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.templatePage.AssessmentPage;
import com.zenvinor.cca.awt.container.templatePage.MultiPageTemplate;
import com.zenvinor.cca.awt.media.AnimationRegistry;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Vector;

/**
 * All request handling happens inside run under the worker's monitor; submit, resume and
 * requestStop notify it.
 */
class PrefetchWorker2 implements Runnable
{
  private PrefetchManager owner;

  // navigation manager supplying the pages to prefetch
  NavigationMgr player;

  // true while the worker waits for a request
  private boolean running;

  // indicate whether the worker thread should stop
  private boolean stopRequested;

  // indicate whether service should be paused
  private boolean paused;

  // indicate whether the worker is finished
  private boolean finished;

  // indicate the navigation direction
  private boolean forward = true;

  private PageAwt pendingPage;

  // set once the worker waits for its first request
  boolean ready;

  protected void prefetchTarget(boolean unloadIt, CourseModule targetData)
  {
    if(targetData==null) return;
    PageAwt targetPage;
    if(unloadIt)
      targetPage = player.getTopicController().getCachedPage(targetData.getLocator());
    else
      targetPage = player.getTopicController().getPageWaiting(targetData.getLocator());
    prefetchPage(unloadIt, targetPage);
   }

  public void prefetchPageTree(boolean unloadIt, PageAwt targetPage, boolean withChildren)
  {
    if(targetPage==null) return;
    if(unloadIt)
    {
      AnimationRegistry.getInstance().flushPage(targetPage.getLocID().toString());
      if(targetPage!=null) targetPage.flushImages();
    }
    else
    {
      if(targetPage!=null) targetPage.loadImages();
      AnimationRegistry.getInstance().fillPage(targetPage.getLocID().toString());
    }

    if(targetPage.isAssessmentPageMulti() && withChildren)
    {
      Vector childPages = ((MultiPageTemplate)targetPage).getChildPages();
      if(childPages!=null)
        for(int i=0;i<childPages.size();i++)
        {
          PageAwt childPage = (PageAwt)childPages.elementAt(i);
          if(childPage!=null) prefetchPageTree(unloadIt, childPage, false);
        }
    }
    System.gc();
  }

  public void prefetchPage(boolean unloadIt, PageAwt targetPage)
  {
    prefetchPageTree(unloadIt, targetPage,true);
  }

  /**
   *  The main worker loop.
   */
  public synchronized void run()
  {
    running = true;
    try
    {
      while (true)
      {
        running = true;
        ready = true;
        // Each notify wakes one pass; a notify sent while the worker is busy here is lost because
        // no flag is rechecked before waiting.
        wait();
        running = false;

        if(stopRequested) break;

        if (pendingPage!=null)
        {
          // don't prefetch unless it's a topic page (not other kinds of branch pages)
          if(!pendingPage.isBranchPage())
          {
            int iter=-1;

             if(player.courseState.getPlaybackState() == 1)
             {
               // In navigation mode 1, pages are indexed across the session's modules: the
               // previous page is unloaded (two back for assessment or test prep) and the next is
               // loaded.
               int myIndex = player.getSessionManager().findPageIndex(pendingPage.getPageData().getLocator(),true);
               if(!(CourseSettings.getInstance().isAssessmentOrTestPrep()))
               {
                 if(myIndex > 0) //if pendingPage is Top, there is no prev to prefetch
                   prefetchTarget(true, player.getSessionManager().getModules()[myIndex-1]);
               }
               else if(myIndex > 1) {//if pendingPage is Top or page1 of Test Prep, there is no prev to prefetch
                 prefetchTarget(true, player.getSessionManager().getModules()[myIndex-2]);
               }

               if((myIndex+1) < player.getSessionManager().getPageCount(true)) //if pendingPage is last, there is no next to prefetch
                 prefetchTarget(false, player.getSessionManager().getModules()[myIndex+1]);
             }
             else {

               // Otherwise the item index within the current page's modules drives a window:
               // forward unloads iter-2 and loads iter+1; backward unloads iter+2 and loads
               // iter-1. For iter 3 forward, module 1 is unloaded and module 4 loaded.
               iter = player.getItemIndex(pendingPage.getPageData().getLocator());
               if (player.courseState.getCurrentInterface() != null && player.courseState.getCurrentInterface().getPages()!=null) {
                 if(!pendingPage.isDrilldownChild())
                 {
                   if (forward) {
                     if(iter > 1)
                     {
                       prefetchTarget(true, player.courseState.getCurrentInterface().getPages()[iter-2]);
                     }
                     if((iter+1) < player.courseState.getCurrentInterface().getPages().length)
                     {
                       prefetchTarget(false, player.courseState.getCurrentInterface().getPages()[iter+1]);
                     }
                   }
                   else {
                     if((iter+2) < player.courseState.getCurrentInterface().getPages().length)
                     {
                       prefetchTarget(true, player.courseState.getCurrentInterface().getPages()[iter+2]);
                     }
                     if(iter > 1)
                     {
                       prefetchTarget(false, player.courseState.getCurrentInterface().getPages()[iter-1]);
                     }
                   }
                 }
                 else{
                   // Drilldown children use the same window over the return page's current child
                   // group.
                   Vector childPages = pendingPage.getReturnToPage().getCurChildPageGroup();
                   if (forward) {
                     if(iter > 1)
                     {
                       prefetchPage(true, (PageAwt)childPages.elementAt(iter-2));
                     }
                     if((iter+1) < childPages.size())
                     {
                       prefetchPage(false, (PageAwt)childPages.elementAt(iter+1));
                     }
                   }
                   else {
                     if((iter+2) < childPages.size())
                     {
                       prefetchPage(true, (PageAwt)childPages.elementAt(iter+2));
                     }
                     if(iter > 1)
                     {
                       prefetchPage(false, (PageAwt)childPages.elementAt(iter-1));
                     }
                   }


                 }
               }
             }

            // Cleared only for non-branch pages; a branch page stays pending.
            pendingPage = null;
          } // end branch page test

          else	//if pendingPage is Branch
          {   // role-play branch pages load their items ahead
            // Role-play branch pages load their own images and each item page only when moving
            // forward.
            if(pendingPage.isRolePlayBranchPage() && (forward))
            {
              prefetchPageTree(false, pendingPage, false);
              Vector pageItems = ((AssessmentPage)pendingPage).getPageItems2();
              if(pageItems!=null)
                for(int i=0;i<pageItems.size();i++)
                {
                  PageAwt childPage = (PageAwt)pageItems.elementAt(i);
                  if(childPage!=null) prefetchPageTree(false, childPage, false);
                }
            }
          }
        }
      }

    }
    catch (Exception e)
    {
      // Any exception ends the worker loop, so the thread dies and later waits in setPageState log
      // a deadlock.
      System.out.println("p> failed");
      e.printStackTrace();
    }
  }

  /**
   * Resume the prefetch service.
   */
  private synchronized void resume()
  {
    paused = false;
    notify();
  }

  /**
   * Stop the prefetch service.
   */
  public synchronized void requestStop()
  {
    stopRequested = true;

    notify();
  }

  /**
   * Check whether the worker thread has finished.
   */
  public boolean isFinished()
  {
    return finished;
  }

  /**
   * Check whether the worker is waiting for a request.
   */
  public synchronized boolean isRunning()
  {
    return running;
  }

  /**
   * Signal a request to pause the service.
   */
  public void pause()
  {
    // Sets paused and wakes the worker through resume, which clears it again; run never reads
    // paused.
    paused = true;

    // Invoke resume() to wake-up the waiting thread.
    resume();
  }

  public synchronized void submit(PageAwt page, boolean directionForward, NavigationMgr player)
  {
    // Replaces any page not yet handled, so only the latest request is served.
    this.player =player;
    this.pendingPage = page;
    forward = directionForward;
    notify();
  }

  /**
   * Construct a new state prefetch worker.
   *
   * @param owner the prefetch manager that owns this worker.
   */
  public PrefetchWorker2(PrefetchManager owner)
  {
    this.owner = owner;
    ready = false;
  }
}
