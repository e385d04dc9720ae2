/*
 * Holds the pages of one topic by index, with a loaded flag for each slot. Each stored page is
 * mirrored in a locator-keyed Hashtable handed in by the creator, so one table can be shared by
 * several caches in turn.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.util.CcaLocator;

import java.util.Hashtable;

class PageCache
{
    public PageAwt[] pages;
    public boolean[] loaded;
    public int currentIndex = -1;
    Hashtable table;
    
    /**
     * Swaps a new page object into the slot whose page has the same locator, matched by reference.
     * The old page's resources are freed without a flush. Nothing happens if no slot matches or
     * the cache has no array.
     */
    public void replacePage(PageAwt page)
    {
        if ((page == null) || (page.getPageData() == null) || (this.pages == null)) {
            return;
        }
        CcaLocator theLocID = page.getLocID();
        for (int i = 0; i < this.pages.length; i++) {
            if ((this.pages[i] != null) && (this.pages[i].getLocID() == theLocID))
            {
                this.pages[i].freePageResourcesNoFlush();
                this.pages[i] = page;
                this.loaded[i] = true;
                this.table.put(theLocID, page);
                return;
            }
        }
    }
    
    public void removePage(PageAwt page)
    {
        if ((page != null) && (page.getPageData() != null)) {
            this.table.remove(page.getPageData().getLocator());
        }
    }
    
    public void setPage(PageAwt page, int index)
    {
        this.pages[index] = page;
        this.currentIndex = index;
        this.loaded[index] = true;
        this.table.put(page.getPageData().getLocator(), page);
    }
    
    /**
     * Allocates fresh arrays of the given size and empties the shared table, so pages put there by
     * any earlier cache are dropped too.
     */
    public void reset(int size)
    {
        this.loaded = new boolean[size];
        this.pages = new PageAwt[size];
        this.table.clear();
        clearLoaded();
    }
    
    public void clearLoaded()
    {
        for (int i = 0; i < this.loaded.length; i++) {
            this.loaded[i] = false;
        }
    }
    
    public PageCache(Hashtable table)
    {
        this.table = table;
    }
}
