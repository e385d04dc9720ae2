/*
 * Loads the pages of a topic into a PageCache so navigation can fetch them by locator; with no
 * topic it loads the current test's pages. When the static prefetch flag is on, startWorker runs a
 * PrefetchWorker on a low-priority thread and prefetch hands it a fresh cache. When the flag is
 * off, prefetch loads synchronously on the caller's thread with retries. Readers either poll until
 * the worker has filled the cache or read the table directly. configure must run before
 * startWorker, since the flag decides whether a thread is created, and shutdown stops the thread
 * and drops every cache.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.media.AnimationManager;
import com.zenvinor.cca.awt.media.AnimationRegistry;
import com.zenvinor.cca.io.CourseContentLoader;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.io.IOException;
import java.util.Hashtable;

public class PagePrefetcher
{
    /**
     * Starts true, and only configure changes it, turning it off. It decides for the whole class
     * whether pages are loaded by the worker thread or on the caller's thread.
     */
    private static boolean prefetchEnabled = true;
    private static final String PREFETCHER_THREAD_NAME = "__PRE_FETCHER";
    private PrefetchWorker worker;
    private Thread prefetchThread;
    /**
     * Handed to every PageCache this class creates, so all caches share one locator table. A
     * cache's reset empties it, and shutdown clears and drops it.
     */
    Hashtable pageTable;
    PageCache pageCache;
    private NavigationMgr courseSource;
    private CoursePage currentTopic = null;
    CourseContentLoader courseIO;
    
    /**
     * Matches on the name startWorker gives the worker thread, so this holds on that thread or on
     * any other thread given the same name.
     */
    public boolean isPrefetchThread()
    {
        return Thread.currentThread().getName().equals("__PRE_FETCHER");
    }
    
    public void cachePage(PageAwt newPage)
    {
        this.pageTable.put(newPage.getPageData().getLocator(), newPage);
    }
    
    /**
     * Calls freeAllResources on every cached page and empties its slot, but keeps the array
     * itself; shutdown then drops the array.
     */
    public void freeAllPages()
    {
        if (this.pageCache != null)
        {
            PageAwt[] pages = this.pageCache.pages;
            if (pages != null) {
                for (int i = 0; i < pages.length; i++) {
                    if (pages[i] != null)
                    {
                        pages[i].freeAllResources();
                        pages[i] = null;
                    }
                }
            }
        }
    }
    
    public void updatePage(PageAwt page)
    {
        if (this.pageCache != null) {
            this.pageCache.replacePage(page);
        }
    }
    
    public void removePage(PageAwt page)
    {
        if (this.pageCache != null) {
            this.pageCache.removePage(page);
        }
    }
    
    /**
     * Unlike freeAllPages, this calls freePageResources on each page and also drops the array. The
     * cache then has no pages until reset allocates new ones.
     */
    public void freeCachedPages()
    {
        if (this.pageCache != null)
        {
            PageAwt[] pages = this.pageCache.pages;
            if (pages != null)
            {
                for (int i = 0; i < pages.length; i++) {
                    if (pages[i] != null)
                    {
                        pages[i].freePageResources();
                        pages[i] = null;
                    }
                }
                this.pageCache.pages = null;
            }
        }
    }
    
    /**
     * Cancels the worker's current load, then polls every 250 ms until the worker reports it is
     * back waiting for a request. Interrupts are swallowed, so the wait goes on.
     */
    public void waitForWorker()
    {
        if (this.worker != null)
        {
            this.worker.cancel();
            while (!this.worker.isWaiting()) {
                try
                {
                    Thread.sleep(250L);
                }
                catch (InterruptedException ex) {}
            }
        }
    }
    
    /**
     * Asks the worker to cancel and stop, then polls every 250 ms until its thread has ended. Only
     * after that are the pages, cache, topic and table released. Because prefetchThread is then
     * null, startWorker can create a new thread.
     */
    public void shutdown()
    {
        if ((this.prefetchThread != null) && (this.prefetchThread.isAlive()))
        {
            this.worker.cancel();
            this.worker.stop();
            while (this.prefetchThread.isAlive()) {
                try
                {
                    Thread.sleep(250L);
                }
                catch (Exception ex) {}
            }
        }
        this.prefetchThread = null;
        this.worker = null;
        if (this.pageCache != null)
        {
            freeAllPages();
            this.pageCache.pages = null;
        }
        this.pageCache = null;
        this.currentTopic = null;
        if (this.pageTable != null) {
            this.pageTable.clear();
        }
        this.pageTable = null;
    }
    
    /**
     * With playback state 1, returns the session manager's current items. Otherwise it returns the
     * current topic's pages, falling back to the session items when no topic is set, as for a
     * test. Returns null without a source or course state.
     */
    public CourseModule[] getTopicItems()
    {
        CourseModule[] rslts = null;
        if ((this.courseSource == null) || (this.courseSource.getCourseState() == null)) {
            return rslts;
        }
        switch (this.courseSource.getCourseState().getPlaybackState())
        {
        case 1: 
            rslts = this.courseSource.getSessionManager().getCurrentItems();
            break;
        default: 
            if (this.currentTopic != null) {
                rslts = this.currentTopic.getPages();
            } else {
                rslts = this.courseSource.getSessionManager().getCurrentItems();
            }
            break;
        }
        return rslts;
    }
    
    private void loadPageRange(int from, int to, CourseModule[] items)
    {
        // Images are preloaded for the first few pages only.
        int imagePreloadsLeft = 3;
        // Parses any item not yet loaded, then builds its page and stores it at index i. The
        // preload countdown belongs to each call, so when loadTopic wraps around, the second range
        // gets its own three preloads.
        for (int i = from; i < to; i++)
        {
            if (!items[i].isLoaded()) {
                this.courseSource.getCourseLoader().parsePage(items[i], items[i].getContentRoot(), items[i].getCourseId());
            }
            PageAwt page = (PageAwt)ItemFactory.createPageItem(items[i]);
            this.pageCache.setPage(page, i);
            page.setPageIndex(i);
            if ((!CourseSettings.isSessionReady()) && (imagePreloadsLeft > 0)) {
                page.loadImages();
                AnimationRegistry.getInstance().fillPage(page.getLocID().toString());
                imagePreloadsLeft--;
            }
        }
    }
    
    /**
     * Synchronous load, used when prefetching is off. It starts one page before index, loads to
     * the end, then wraps to the start: with index 4 and 10 items, slots 3 to 9 are filled, then 0
     * to 2. An IOException goes to the caller, which sleeps and tries again.
     */
    private void loadTopic(CoursePage topic, int index, int retrysLeft)
    throws IOException
    {
        this.currentTopic = topic;
        // The previous cache's pages are freed before a new cache sharing pageTable replaces it;
        // reset then clears that table.
        freeCachedPages();
        this.pageCache = new PageCache(this.pageTable);
        if (this.pageCache == null) {
            return;
        }
        CourseModule[] modules = getTopicItems();
        if (modules == null) {
            return;
        }
        this.pageCache.reset(modules.length);
        if (index > 0) {
            index--;
        }
        loadPageRange(index, modules.length, modules);
        if (index > 0) {
            loadPageRange(0, index, modules);
        }
    }
    
    /**
     * Loads the pages of a topic, starting around startIndex. It returns at once if the same topic
     * is asked for again from index 0, or from an index whose preceding slot is already filled.
     */
    public synchronized void prefetch(CoursePage newtopic, int startIndex)
    {
        if ((newtopic == this.currentTopic) && (startIndex == 0)) {
            return;
        }
        if ((newtopic == this.currentTopic) && (this.pageCache.pages != null) && (this.pageCache.pages[(startIndex - 1)] != null)) {
            return;
        }
        // Without the worker, the load runs here. After each IOException it sleeps RETRY_DURATION
        // ms and runs again. An interrupt during that sleep ends the attempts.
        if (!prefetchEnabled)
        {
            int retrysLeft = CourseSettings.getInstance().getIntProperty("RETRY_COUNT");
            for (;;)
            {
                try
                {
                    loadTopic(newtopic, startIndex, retrysLeft);
                    return;
                }
                catch (IOException ex)
                {
                    System.out.println("Retrying loadPages for topic: " + newtopic.getId());
                    try
                    {
                        Thread.sleep(CourseSettings.getInstance().getIntProperty("RETRY_DURATION"));
                        retrysLeft--;
                    }
                    catch (InterruptedException iex)
                    {
                        iex.printStackTrace();
                        break;
                    }
                }
            }
            return;
        }
        // Worker path: the running load is cancelled and the old pages are freed before a new
        // cache is made. The cache is then handed to the worker with the start index. When the
        // session is not ready, animations are reset too.
        this.worker.cancel();
        freeCachedPages();
        if (!CourseSettings.isSessionReady()) {
            AnimationManager.getInstance().resetAll();
        }
        this.currentTopic = newtopic;
        this.pageCache = new PageCache(this.pageTable);
        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("Prefetching Topic: " + newtopic.getTitle() + " [" + newtopic.getId() + "]");
        }
        this.worker.request(this.pageCache, startIndex, newtopic, this.courseSource);
    }
    
    /**
     * Works like prefetch, but for the current test. No topic is set, so getTopicItems falls back
     * to the session manager's items. Loading starts at index 0, and there is no early return.
     */
    public synchronized void prefetchTest()
    {
        if (!prefetchEnabled)
        {
            int retrysLeft = CourseSettings.getInstance().getIntProperty("RETRY_COUNT");
            for (;;)
            {
                try
                {
                    loadTopic(null, 0, retrysLeft);
                    return;
                }
                catch (IOException ex)
                {
                    System.out.println("Retrying loadPages for current test");
                    try
                    {
                        Thread.sleep(CourseSettings.getInstance().getIntProperty("RETRY_DURATION"));
                        retrysLeft--;
                    }
                    catch (InterruptedException iex)
                    {
                        iex.printStackTrace();
                        return;
                    }
                }
            }
        }
        this.worker.cancel();
        freeCachedPages();
        this.currentTopic = null;
        this.pageCache = new PageCache(this.pageTable);
        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("Prefetching Test Pages");
        }
        this.worker.request(this.pageCache, 0, null, this.courseSource);
    }
    
    /**
     * With the worker in use, polls every 200 ms until the worker's waiting field is true. Without
     * it, this returns at once, since loading already happened on the caller's thread.
     */
    public void waitForLoad()
    {
        if (prefetchEnabled) {
            while (!this.worker.waiting) {
                try
                {
                    Thread.sleep(200L);
                }
                catch (InterruptedException ex) {}
            }
        }
    }
    
    /**
     * Creates the worker and its thread only once, and only when prefetching is enabled. Priority
     * 1 is Thread.MIN_PRIORITY, so loading runs at the lowest priority.
     */
    public void startWorker()
    {
        if ((prefetchEnabled) && (this.prefetchThread == null))
        {
            this.worker = new PrefetchWorker(this);
            this.prefetchThread = new Thread(this.worker, "__PRE_FETCHER");
            this.prefetchThread.setPriority(1);
            this.prefetchThread.start();
        }
    }
    
    /**
     * Waits for the worker to report idle, polling every 200 ms for up to 180000 ms (900 polls).
     * It then returns a copy of the pages array, so later changes to the cache do not alter it.
     * Returns null on interrupt, on timeout, or when there is no cache.
     */
    public PageAwt[] getLoadedPages()
    {
        PageAwt[] lastPages = null;
        int waiter = 0;
        int wtime = 200;
        int timeout = 180000;
        try
        {
            while ((this.worker != null) && (!this.worker.isIdle()) && (waiter < timeout))
            {
                Thread.sleep(wtime);
                waiter += wtime;
            }
        }
        catch (InterruptedException iex)
        {
            System.out.println("Prefetcher error:  Current thread was interrupted while waiting for");
            System.out.println("                   prefetch thread to finish loading current set of pages.");
            iex.printStackTrace();
            return null;
        }
        if (waiter >= timeout)
        {
            System.out.println("Prefetcher error:  Exceeded timeout threshold while waiting for");
            System.out.println("                   prefetch thread to finish loading current set of pages.");
            return null;
        }
        if ((this.pageCache != null) && (this.pageCache.pages != null))
        {
            lastPages = new PageAwt[this.pageCache.pages.length];
            
            System.arraycopy(this.pageCache.pages, 0, lastPages, 0, this.pageCache.pages.length);
        }
        return lastPages;
    }
    
    public PageAwt getPageWaiting(CcaLocator theLocID)
    {
        PageAwt page = null;
        if (prefetchEnabled) {
            // Polls every 100 ms until the locator is in the shared table. It returns early if the
            // prefetch thread has died or been interrupted, or the cache was dropped. Interrupts
            // of the calling thread are swallowed and polling goes on.
            while (this.prefetchThread != null) {
                try
                {
                    if (!this.prefetchThread.isAlive())
                    {
                        System.out.println("n> DEADLOCK: prefetch thread is dead");
                        return page;
                    }
                    if (this.prefetchThread.isInterrupted())
                    {
                        System.out.println("n> DEADLOCK: prefetch thread is interrupted");
                        return page;
                    }
                    if (this.pageCache == null) {
                        return page;
                    }
                    if (this.pageCache.table != null)
                    {
                        page = (PageAwt)this.pageCache.table.get(theLocID);
                        if (this.pageCache.table.containsKey(theLocID)) {
                            return page;
                        }
                    }
                    Thread.sleep(100L);
                }
                catch (InterruptedException ex) {}
            }
        } else {
            // Without a worker the pages were loaded synchronously, so a direct lookup is enough.
            page = getCachedPage(theLocID);
        }
        return page;
    }
    
    /**
     * Reads the cache's table without waiting. The result is null when there is no cache or the
     * locator has not been loaded.
     */
    public PageAwt getCachedPage(CcaLocator theLocID)
    {
        PageAwt page = null;
        if (this.pageCache != null) {
            page = (PageAwt)this.pageCache.table.get(theLocID);
        }
        return page;
    }
    
    /**
     * Turns prefetching off for the whole class in three cases: DISABLE_PREFETCHER is set;
     * LOCALLY_DISABLE_PREFETCHER is set and the context uses the file protocol; or the OS matches
     * NON_PREFETCHER_OS. It never turns prefetching back on.
     */
    public static void configure(PlayerContext pc)
    {
        CourseSettings cs = CourseSettings.getInstance();
        if ((cs.isFlagSet("DISABLE_PREFETCHER")) || ((cs.isFlagSet("LOCALLY_DISABLE_PREFETCHER")) && (pc.isFileProtocol())) || (cs.isOsMatch("NON_PREFETCHER_OS"))) {
            prefetchEnabled = false;
        }
        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("Prefetcher enabled=" + prefetchEnabled);
        }
    }
    
    /**
     * Only sets up the table and sources. No thread runs until startWorker, and pageCache stays
     * null until the first prefetch.
     */
    public PagePrefetcher(CourseContentLoader courseIO, NavigationMgr pl)
    {
        this.pageTable = new Hashtable(30);
        
        this.courseIO = courseIO;
        this.courseSource = pl;
    }
}
