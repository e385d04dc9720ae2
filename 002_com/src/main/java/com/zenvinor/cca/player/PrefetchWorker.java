/*
 * Background loop that fills a PageCache for PagePrefetcher. run holds this object's monitor and
 * waits, and request stores the cache, start index, topic and loader, then wakes it. The worker
 * parses and builds each page into the cache, starting one before the requested index and wrapping
 * to the start. cancel makes a running load stop and stop ends the loop. The ready, idle and
 * waiting flags let the owner poll the worker's state.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;

class PrefetchWorker
implements Runnable
{
    NavigationMgr pageLoader;
    CoursePage currentTopic;
    private boolean ready;
    private boolean stopRequested;
    private boolean cancelled;
    private boolean idle;
    private PagePrefetcher owner;
    private int startIndex;
    private PageCache cache;
    boolean waiting;
    
    /**
     * Parses unloaded items and places each built page in the cache slot of its index. Once any
     * parsed item has the convertedE3 property, the flag stays set, and the topic is marked
     * converted at that page and every later one in the range. A cancel stops the loop after the
     * current page is stored.
     */
    private void loadRange(int from, int to, CourseModule[] items)
    {
        boolean isE3 = false;
        for (int i = from; i < to; i++)
        {
            if (!items[i].isLoaded())
            {
                this.pageLoader.getCourseLoader().parsePage(items[i], items[i].getContentRoot(), items[i].getCourseId());
                if (items[i].getProperties().getBoolean("convertedE3")) {
                    isE3 = true;
                }
            }
            if ((this.currentTopic != null) && (isE3)) {
                this.currentTopic.setConvertedE3(true);
            }
            PageAwt page = (PageAwt)ItemFactory.createPageItem(items[i]);
            this.cache.setPage(page, i);
            page.setPageIndex(i);
            if (this.cancelled)
            {
                this.ready = true;
                break;
            }
        }
    }
    
    /**
     * Because run is synchronized, request, stop, resetCancel and isWaiting can proceed only while
     * run sits in wait(), that is, between loads. ready is true while waiting and false during a
     * load.
     */
    public synchronized void run()
    {
        this.ready = true;
        try
        {
            for (;;)
            {
                this.ready = true;
                this.waiting = true;
                // A wake with no cache, as after a cancel, or with a null item list, does nothing
                // and goes back to wait. stopRequested ends the thread.
                wait();
                
                this.ready = false;
                if (this.stopRequested) {
                    break;
                }
                if (this.cache != null)
                {
                    this.idle = false;
                    CourseModule[] courseModules = this.owner.getTopicItems();
                    if (courseModules != null)
                    {
                        this.cache.reset(courseModules.length);
                        // Same wrap as the synchronous path: start index 4 over 10 items loads
                        // slots 3 to 9, then 0 to 2, unless a cancel came in.
                        if (this.startIndex > 0) {
                            this.startIndex -= 1;
                        }
                        loadRange(this.startIndex, courseModules.length, courseModules);
                        if ((this.startIndex != 0) && (!this.cancelled)) {
                            loadRange(0, this.startIndex, courseModules);
                        }
                        // If loading throws, idle stays false and the catch below ends the thread.
                        this.idle = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("p> failed");
            e.printStackTrace();
        }
    }
    
    private synchronized void resetCancel()
    {
        this.cancelled = false;
        notify();
        this.cache = null;
    }
    
    public synchronized void stop()
    {
        this.stopRequested = true;
        notify();
    }
    
    public boolean isIdle()
    {
        return this.idle;
    }
    
    public synchronized boolean isWaiting()
    {
        return this.ready;
    }
    
    /**
     * Raises cancelled without the lock, so a running loadRange sees it and breaks. resetCancel
     * must then wait for the monitor, which run gives up only in wait(). So the flag is cleared
     * and the cache dropped after the load has ended.
     */
    public void cancel()
    {
        this.cancelled = true;
        resetCancel();
    }
    
    /**
     * Blocks until the worker is waiting, then sets up the next load and wakes it. The topic is
     * kept so that convertedE3 pages can mark it.
     */
    public synchronized void request(PageCache newcache, int startInd, CoursePage newTopic, NavigationMgr newsource)
    {
        this.pageLoader = newsource;
        this.currentTopic = newTopic;
        this.cache = newcache;
        this.startIndex = startInd;
        notify();
    }
    
    public PrefetchWorker(PagePrefetcher owner)
    {
        this.owner = owner;
        this.waiting = false;
    }
}
