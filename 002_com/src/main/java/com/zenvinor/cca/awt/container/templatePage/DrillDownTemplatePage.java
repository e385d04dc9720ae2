/*
 * Drives a page whose buttons open groups of child pages and later take control back. During
 * setupPage, loadChildPages builds childPageGroups once, mapping each unit key to a Vector of
 * child pages that return to this page. A loadWith behavior puts one group into curChildPages, and
 * showChildPage displays one entry with a progress toolbar. nextChildPage and prevChildPage move
 * childPageIndex and fall back to returnToParent past either end. returnToParent drops the group,
 * shows this page again, re-applies the clicked button's clickOnShow behaviors and reactivates the
 * registered ItemActivationListeners; the pending and focus flags carry state across that round
 * trip, and freePageResources resets all of it.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.tc;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.GraphicLabelItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.course.CourseUnit;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.ItemActivationListener;
import com.zenvinor.shared.awt.ExtensionHelper;
import com.zenvinor.shared.awt.NavigationControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.zenvinor.shared.awt.LockUiTask;
//////////////////////////////////////////////////////////////////////////////
// 
// This template page represents a drill-down page.  It manages groups of
// related child pages and the navigation between them.  Next and Prev step
// through the child pages of the current group and return to this parent
// page at either end.
//
// Buttons on the parent page
//     - if loadWith -- show the group of child pages they are linked to
//     - if clickOnShow -- show an item when the user returns to this page
//
//////////////////////////////////////////////////////////////////////////////

public class DrillDownTemplatePage extends PageAwt  {
    
    /**
     * Item activation listeners. showChildPage points them at the visible child page through
     * setEventSource, and returnToParent activates them. freePageResources sets this to null and
     * setupPage recreates it, so adding has no effect and removing does nothing while it is null.
     */
    protected Vector listeners;
    
    /**
     * Maps a clickOnShow target id to the item it resolved to in targetItems. It is created lazily
     * in fireBehaviorAction and read by applyPendingBehaviors when this page is shown again.
     */
    private Hashtable clickedItems;
    
    /**
     * The loadWith button that opened the current group. getFirstItemFocus returns it while
     * focusPending, and applyPendingBehaviors re-runs its behaviors after the return.
     */
    public PageItemAwt firstFocusItem;
    
    // toolbar showing the position among the child pages
    tc progressBar;

    
    /**
     * Most recent clickOnShow target. Unless the last behavior was loadWith, hideAllClickonShow
     * sends every other item to its end but leaves this one as it is.
     */
    public PageItemAwt clickOnShowItem;
    // last behavior type applied when returning to this page
    public String lastBehaviorAction;
    /**
     * skipGoToEnd suppresses goToEnd in hideAllClickonShow. clickOnShowPending together with
     * pendingReturn gates applyPendingBehaviors. focusPending makes getFirstItemFocus prefer
     * firstFocusItem.
     */
    public boolean skipGoToEnd, clickOnShowPending, pendingReturn, focusPending;
    
    /**
     * Zero-based position of the visible child page in curChildPages; reset to 0 whenever the
     * group is dropped.
     */
    protected int childPageIndex;
    /**
     * Group being stepped through, taken from childPageGroups by target id; null while this page
     * itself is shown.
     */
    protected Vector curChildPages;
    
    // a boolean indicating whether or not the child pages have been 'loaded'.
    protected boolean childPagesLoaded = false;
    
    // the list of child pages by group.
    protected Hashtable childPageGroups;

    /**
     * Records this page as the current navigation item, unless any of these holds: preview or
     * accessibility mode, no page data, bookmarking off, or a playback state or mode that rules it
     * out. The navigation controls are refreshed whenever the outer check passes, even if nothing
     * was recorded.
     */
    public void resetLastVisitedPage()
    {
        // Proceeds when audio duration no longer blocks leaving, or when the page is not in its
        // fresh setup.
        if ( canLeavePage() || !freshSetup )
        {	
            CourseModule pageData = this.getPageData();
            
            if ( !CourseSettings.isPreviewMode() && !CourseSettings.isAccessibilityMode() ) 
            {
                if ( pageData != null && allowsBookmark() )
                {
                    String strLastID = pageData.getId();
                    
                    /* reset Last Visited Page */
                    if ( ( getNavigationMgr().getCourseState().getPlaybackState() != 1 ) && 
                            ( getNavigationMgr().getCourseState().getPlaybackMode() != MODE_END_PLAYBACK ) )
                    {
                        // The second argument is true only for a software simulation page that is
                        // not the last item: with 5 items, page index 3 gives true and index 4
                        // gives false.
                        getNavigationMgr().setCurrentItem(pageData.getLocator(),(isSoftwareSim() && ( getPageIndex() < getNavigationMgr().getItemCount()-1)));
                    }
                }
            }
            // refresh the navigation controls
            NavBarController.getInstance().getCurrentControlsContainer().updateNavigation();
        }
    }
    
    
    /**
     * After the base behavior, shows the navigation index only when canLeavePage allows leaving.
     */
    public void setStateAudioDurationItems(boolean enabled)
    {
        super.setStateAudioDurationItems( enabled );
        
        if (this.canLeavePage())
            this.getNavigationMgr().setIndexVisible( true );
        else
            this.getNavigationMgr().setIndexVisible( false );
        
    }
    
    /**
     * Restricts leaving only when audio duration is enabled outside accessibility mode. Even then
     * a visited page may always leave; otherwise any child page in any group still running its
     * audio duration blocks it. No groups, or empty groups, give true.
     */
    public boolean canLeavePage()
    {
        if ( CourseSettings.getInstance().isAudioDurationEnabled() && !CourseSettings.isAccessibilityMode())
        {
            if(this.getNavigationMgr().isVisited(getLocID()))
            {
                return true;
            }
            if(childPageGroups != null)
            {
                Enumeration elements = childPageGroups.elements();
                
                while(elements.hasMoreElements())
                {
                    Vector vec = (Vector)elements.nextElement();
                    
                    if(vec != null)
                    {
                        for(int i=0; i< vec.size(); i++)
                        {
                            PageAwt cpage = (PageAwt)vec.elementAt(i);
                            if(cpage != null)
                            {
                                if(cpage.isAudioDurationInProgress())
                                    return false;
                            }
                        }
                    }
                }
            }
            return true;
        }
        return true;
    }
    
    /** removes an item activation listener */
    public synchronized void removeListener(ItemActivationListener listener)
    {
        if(listeners==null)
            return;
        if(listener!=null)
            listeners.removeElement(listener);
    }
    
    /** adds an item activation listener */
    public synchronized void addListener(ItemActivationListener listener)
    {
        // Null and duplicate listeners are ignored, and nothing is added while listeners is null,
        // that is after freePageResources and until setupPage runs again.
        if(listener!=null && listeners!=null && !listeners.contains(listener))
            listeners.addElement(listener);
    }
    
    /**
     * Looks up a child page by id, ignoring case, across every group. It blocks the calling
     * thread, polling every 250 ms, until loadChildPages has set childPagesLoaded; interrupts are
     * swallowed and polling goes on. It returns the first match in Hashtable enumeration order, or
     * null when there are no groups, ID is null or nothing matches.
     */
    public PageAwt findChildPage(String ID)
    {
        // wait until the child pages have been loaded
        while(!childPagesLoaded)

            try
        {
            Thread.sleep(250L);
            
        }
            catch(InterruptedException _ex) { }
        
        
        if(childPageGroups == null || ID == null)
            return null;
        
        
        Enumeration groups = childPageGroups.elements();
        
        while(groups.hasMoreElements())
        {
            Vector group = (Vector)groups.nextElement();
            
            for(int i=0; i< group.size(); i++)
            {
                PageAwt cpage = (PageAwt)group.elementAt(i);
                if(cpage != null)
                {
                    if(cpage.getID() != null)
                    {
                        if(cpage.getID().equalsIgnoreCase(ID))
                            return cpage;
                    }
                }
            }
        }
        return null;
    }
    
    
    public boolean isDrillDownPage() {
        return true;
    }
    

    /**
     * Frees the base page, then every child page in every group. It then resets all drill-down
     * state, so the next setupPage builds the child pages again from the page data.
     */
    public void freePageResources()
    {
        super.freePageResources();
        
        // release data for childPages
        if ( childPageGroups != null )
        {
            Enumeration groups = childPageGroups.elements();
            while ( groups.hasMoreElements() )
            {
                Vector group = (Vector)groups.nextElement();
                
                if ( group != null )
                {
                    for ( int i=0; i<group.size(); i++ )
                    {
                        PageAwt cpage = (PageAwt)group.elementAt(i);
                        
                        if (cpage != null )
                        {
                            cpage.freePageResources();
                        }
                    }
                }
            }
        }
        
        // release instance data
        childPageGroups = null;
        // Cleared so setupPage calls loadChildPages again; until then findChildPage keeps waiting.
        childPagesLoaded = false;
        curChildPages = null;
        childPageIndex = 0;
        clickOnShowItem = null;
        lastBehaviorAction = null;
        if ( clickedItems!=null )
            clickedItems.clear();
        clickedItems = null;
        clearFocusItem();
        focusPending = false;
        skipGoToEnd = false;
        clickOnShowPending = false;
        
        this.clearClickOnShowItems();
        
        // With listeners null, addListener ignores new listeners until setupPage creates a new
        // Vector.
        listeners = null;
        
    }
    
    /**
     * While a return is pending, focus goes to the button that opened the group; otherwise it goes
     * to the first interactive item of this page.
     */
    public Component getFirstItemFocus()
    {
        if ( this.focusPending )
            return this.firstFocusItem;
        return getFirstInteractiveItem(this);
    }
    
    public void setSkipGoToEnd(boolean t)
    {
        this.skipGoToEnd = t;
    }
    
    /**
     * Hides all the ClickOnShow items on the current page.  If except is not null
     * then the ClickOnShow items stored under the key except are skipped.
     * */
    public void hideAllClickonShow(String except)
    {
        PageItemAwt item = null;
        
        if ( clickOnShowItems!=null )
        {
            Enumeration coses = clickOnShowItems.keys();
            String key = null;
            
            while ( coses.hasMoreElements() )
            {
                // get Key
                key = (String)coses.nextElement();
                // Skips only the group stored under the except key; a null except processes every
                // key.
                if ( except==null || !key.equals(except) )
                {
                    // get each page item in vector and hide them straight away
                    Vector items = (Vector)clickOnShowItems.get(key);
                    if ( items!=null )
                    {
                        for ( int i=0; i < items.size(); i++ )
                        {
                            item = (PageItemAwt)items.elementAt(i);
                            // goToEnd runs only when skipGoToEnd is off and a clickOnShow item has
                            // been recorded. After a loadWith behavior every item is ended; after
                            // any other behavior all items except the recorded clickOnShowItem are
                            // ended.
                            if ( i < items.size() && !skipGoToEnd && this.clickOnShowItem != null && item != null)
                            {
                                if  (lastBehaviorAction.equals("loadWith"))
                                {
                                    // goToEnd
                                    item.goToEnd();
                                }
                                else if ( this.clickOnShowItem != item )
                                {
                                    item.goToEnd();
                                }
                            }
                            // Items inside the caption container need the caption re-laid out
                            // after their state changes.
                            if ( item.getParentTitledContainer() != null )
                            {
                                if ( item.getParentTitledContainer() == this.captionContainer )
                                {
                                    handleCaptionResize();
                                }
                            }
                        }
                    }
                }
            }
            
            // Set afterwards, so a repeated call does not run goToEnd again until returnToParent
            // clears the flag.
            setSkipGoToEnd(true);
        }
    }
    
    /**
     * Shows a clickOnShow item that was clicked before leaving this page.
     */
    public void showClickOnShowItem(PageItemAwt item, String endPageTag, String label, String type )
    {
        // Marks focus and return as pending, so getFirstItemFocus goes back to firstFocusItem.
        focusPending = true;
        setPendingReturn(true);
        // An item with an exclusivity id first turns off the exclusive items sharing that id under
        // endPageTag, then this one is shown.
        if (item.getExclusivityId()!=null)
        {
            String exId = item.getExclusivityId();
            this.turnOffExclusiveItems(endPageTag,exId);
        }
        
        this.showClickOnItem(endPageTag,item, false);
        
        // Lays out the container after the item is shown and before the caption size is checked.
        this.validate();
        
        if ( item.getParentTitledContainer() != null )
        {
            if ( item.getParentTitledContainer() == this.captionContainer )
            {
                handleCaptionResize();
            }
        }
        
    }
    
    private void setFocusPending(boolean t)
    {
        this.focusPending = t;
    }
    
    
    /**
     * Handles two behavior types itself and passes every other type to the base page. loadWith
     * selects the group keyed by targetId and marks the clicked button as selected, or else its
     * label found through the linked_label_cid attribute. It then remembers the button for focus
     * and shows the group's first page. clickOnShow only records the target item and sets the
     * pending flags, and the item is shown later by applyPendingBehaviors. A null targetId, type
     * or targetItems returns at once.
     */
    public void fireBehaviorAction(String sourceId, String targetId, String type)
    {
        if (targetId == null)
            return;
        
        if (type == null)
            return;
        
        if (targetItems == null)
            return;
        
        if (type.equals("loadWith"))
        {
            // A target id with no group leaves curChildPages null, and then no child page is
            // shown.
            curChildPages = (Vector)childPageGroups.get(targetId);
            
            // loadWith - make the image 'selected'
            PageItemAwt clickedButton = getPageItemById(sourceId);
            
            if(clickedButton.isGraphicLabelItem())
            {
                ((GraphicLabelItem)clickedButton).setSelected(true);
            }
            else
            {
                String lCid = clickedButton.getAttributes().getString("linked_label_cid");
                PageItemAwt labelBtn = getPageItemById(lCid);
                if (labelBtn != null && labelBtn.isGraphicLabelItem())
                    ((GraphicLabelItem)labelBtn).setSelected(true);
            }
            
            // Kept so focus lands on this button after the return, and so applyPendingBehaviors
            // can replay its behaviors.
            this.firstFocusItem = clickedButton;
            
            // show the first child page of the group; if the group is null do nothing.
            if (curChildPages != null)
                showChildPage(0, true);
            
        }
        else if (type.equals("clickOnShow"))
        {
            focusPending = true;
            Object o = targetItems.get(targetId);
            if (o != null)
            {
                PageItemAwt clickOnShowItem = (PageItemAwt)o;
                if (clickOnShowItem != null)
                    this.clickOnShowItem = clickOnShowItem;
                if ( clickedItems == null)
                    clickedItems = new Hashtable();
                clickedItems.put(targetId,clickOnShowItem);
            }
            
            this.setFocusPending(true);
            clickOnShowPending = true;
            // These flags take effect in returnToParent, where applyPendingBehaviors shows the
            // recorded item again.
            pendingReturn = true;
            
            
        }
        else
        {
            // targets   executes all behaviors
            super.fireBehaviorAction(sourceId,targetId,type);
        }
        
    }
    
    
    public Vector getCurChildPageGroup()
    {
        return this.curChildPages;
    }
    public Hashtable getChildPageGroups()
    {
        return this.childPageGroups;
    }
    
    /**
     * Coming back from the child pages does not replay this page's default audio.
     */
    public boolean playDefaultAudioOnReturn()
    {
        return false;
    }
    
    
    
    /**
     * Returns true if audio replay mode can occur.
     */
    public boolean isAudioReplayMode()
    {
        // Unlike isAudioMode, returnMode allows replay even while the page is not enabled.
        return (this.pageEnabled || this.returnMode);
    }
    
    /**
     * Returns true if audioplayback should occur.
     */
    public boolean isAudioMode()
    {
        return (this.pageEnabled);
    }
    
    // re-applies the behaviors of the item that led to the child pages
    public void applyPendingBehaviors(boolean pending) 
    {
        // Runs only when pending is true and a clickOnShow was fired. It walks the behaviors of
        // firstFocusItem in order and records each type in lastBehaviorAction. Each clickOnShow
        // target that was clicked is shown again. A loadWith hides the other clickOnShow groups,
        // keeping the one keyed by this item's id. lastBehaviorAction ends as the type of the last
        // behavior, which hideAllClickonShow then consults.
        if (pending==true && clickOnShowPending)
        {
            PageItemAwt item = this.firstFocusItem;
            if (item.getData() != null)
            {
                CourseMetadata[] md = item.getData().getBehaviors();
                if (md != null)
                {
                    for (int i=0; i<md.length; i++)
                    {
                        lastBehaviorAction = md[i].getType();
                        
                        if (lastBehaviorAction.equals("clickOnShow"))
                        {
                            if (clickedItems!=null)
                            {
                                Object o = clickedItems.get(md[i].getTarget());
                                if (o != null)
                                    showClickOnShowItem((PageItemAwt)o,item.getID(), md[i].getTarget(), md[i].getType());
                            }
                        }
                        else if ( lastBehaviorAction.equals("loadWith") )
                        {
                            // Hides only when loadWith is the button's sole behavior; a button
                            // with loadWith plus clickOnShow skips this step.
                            if (md.length==1)
                                this.hideAllClickonShow(item.getID());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Order matters here. The group is dropped and its images flushed before the navigation
     * manager switches back to this page. pageEnabled stays false while pending behaviors are
     * re-applied and becomes true before listeners are activated. Afterwards, with audio duration
     * enabled, the navigation index and the last visited page follow canLeavePage.
     */
    public void returnToParent()
    {
        setChildPageNavVisible(false);
        
        if (isPendingReturn())
            setFocusPending(true);
        
        if (curChildPages != null)
        {
            Enumeration children = curChildPages.elements();
            while (children.hasMoreElements())
            {
                PageAwt childPage = (PageAwt)children.nextElement();
                // Releases only the images of the pages being left; the pages themselves stay in
                // childPageGroups for later visits.
                childPage.flushImages();
            }
        }
        curChildPages = null;
        childPageIndex = 0;
        pageEnabled = false;
        
        resetListItems();
        
        getNavigationMgr().changeToPage(this);
        
        // apply the pending behaviors with goToEnd
        setSkipGoToEnd(false);
        
        // skipGoToEnd was cleared just before, so hideAllClickonShow reached from here runs
        // goToEnd again.
        applyPendingBehaviors(pendingReturn);
        
        pageEnabled = true;
        if ( listeners != null )
        {
            for ( int i=0;i<listeners.size();i++ )
            {
                ItemActivationListener lis = (ItemActivationListener)listeners.elementAt(i);
                lis.activate();
            }
        }
        
        if (CourseSettings.getInstance().isAudioDurationEnabled()) 
        {
            if ( this.canLeavePage() )	
            {
                this.resetLastVisitedPage();
                
                // reset audioduration condition
                this.getNavigationMgr().setIndexVisible(true);
            }
            else
            {
                // reset audioduration condition
                this.getNavigationMgr().setIndexVisible(false);
                
            }
        }
        
    }
    
    /**
     * Showing fetches the progress toolbar from the extension helper's state and adds it to the
     * toolbars on every call. Hiding only makes the last fetched toolbar invisible, and does
     * nothing before the first show.
     */
    private void setChildPageNavVisible(boolean b)
    {
        ExtensionHelper nm = ((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper();
        if (b)
        {
            progressBar = (tc)nm.getState();
            
            progressBar.setVisible(true);
            
            nm.addToolbar(progressBar); 
        }
        else
        {
            if ( progressBar!= null )
                progressBar.setVisible(false);
            
        }
    }
    
    public void clearFocusItem()
    {
        if (firstFocusItem != null)
            firstFocusItem = null;
    }
    
    public void setPendingReturn(boolean t)
    {
        this.pendingReturn = t;
    }
    public boolean isPendingReturn()
    {
        return this.pendingReturn;
    }
    
    /**
     * Sets childPageIndex first, then shows that child page. It returns to the parent instead when
     * the group is null or empty, the entry is null or there is no navigation manager. The
     * progress text is one-based, so index 0 of a 3-page group shows 1 of 3; accessibility mode
     * leaves it out. Listeners take the child page as their event source.
     */
    protected void showChildPage(int index, boolean right)
    {
        childPageIndex = index;
        
        // return to the parent if there are no child pages.
        if (null == curChildPages || curChildPages.size() < 1)
        {
            returnToParent();
            return;
        }
        
        PageAwt child = (PageAwt)curChildPages.elementAt(childPageIndex);
        if (child != null && getNavigationMgr() != null)
        {
            setPendingReturn(true);
            // Marks a transition as pending in LockUiTask before the child page is shown.
            LockUiTask.setTransitionPending(true);

            if(!CourseSettings.isAccessibilityMode())
            {	
                setChildPageNavVisible(true);
                progressBar.updatePageText(index + 1, curChildPages.size());
            }
            
            getNavigationMgr().showPage(child);
            
            if ( listeners!= null )
            {
                for ( int i=0;i<listeners.size();i++ )
                {
                    ItemActivationListener lis = (ItemActivationListener)listeners.elementAt(i);
                    lis.setEventSource(child);
                }
            }
        }
        else
            returnToParent();
    }
    
    /**
     * Shows the previous child page, or returns to the parent page from the first one.
     */
    public void prevChildPage()
    {
        if (curChildPages == null || childPageIndex == 0)
            this.returnToParent();
        else
            showChildPage(childPageIndex - 1, false);
    }
    
    /**
     * Shows the next child page, or returns to the parent page after the last one.
     */
    public void nextChildPage()
    {
        // The test is true on the last page: with 4 pages, index 3 returns to the parent and index
        // 2 moves on to 3. With no group, showChildPage is reached and returns to the parent
        // itself.
        if (curChildPages != null && childPageIndex > curChildPages.size()-2)
            this.returnToParent();
        else
            showChildPage(childPageIndex + 1, true);
    }
    
    
    /**
     * Builds childPageGroups from the page data's unit table. Each child page is created by
     * ItemFactory from a unit's modules, in order, after this page's content root and parent path
     * are copied into the module. Modules that are null, have no type name or yield no page are
     * skipped, and each child returns to this page. A unit without modules still gets an empty
     * group. childPagesLoaded is set even when there are no units, so findChildPage stops waiting.
     */
    protected void loadChildPages()
    {
        Hashtable units = pageData.getChildPageGroups();
	if (units!=null && units.size()>0)
        {
            Enumeration uen = units.elements();
            while (uen.hasMoreElements())
            {
                CourseUnit unit = (CourseUnit)uen.nextElement();
                Vector childPages = new Vector();
                CourseModule[] modules = unit.getPages();
                if(modules != null && modules.length > 0)
                {
                    
                    // each child page takes over settings from this page's data
                    
                    PageAwt childpage = null;
                    
                    for (int i=0;i<modules.length; i++)
                    {
                        if(modules[i] != null && modules[i].getTypeName() != null)
                        {
                            modules[i].setContentRoot(getPageData().getContentRoot());
                            modules[i].setParentPath(getPageData().getParentPath());
                            childpage = (PageAwt)ItemFactory.createPageItem(modules[i]);
                        }
                        else
                            childpage = null;

			if (childpage!=null)
                        {
                            childPages.addElement(childpage);
                            childpage.setReturnToPage(this);
                        }
                    }
                }
                // Created lazily, so with no units the table stays null; lookups then give null
                // and canLeavePage gives true.
                if( childPageGroups == null)
                    childPageGroups = new Hashtable();
                // put the group in the table, keyed by the unit
                childPageGroups.put(unit.getKey(), childPages);
            }
        }
        // The child pages have been loaded as part of this page setup
        childPagesLoaded = true;
    }
    
    
    
    /**
     * Loads the child pages if they have not been loaded yet, then sets up the page.
     */
    public void setupPage(boolean resources)
    {
        // Child pages are loaded once until freePageResources clears the flag.
        if (!childPagesLoaded)
            loadChildPages();
        if (listeners == null)
            listeners = new Vector();
        
        // Click-on-show items and the focus item are cleared before the base setup runs.
        this.clearClickOnShowItems();
        clearFocusItem();
        super.setupPage(resources);
    }
    
    
    public void setNavButtons()
    {
        super.setNavButtons();
        
        // After the base buttons are set, the navigation index is hidden while this page's audio,
        // or any child page's audio duration, is still running.
        if (this.isAudioDurationInProgress() || !this.canLeavePage() )
        {
            this.getNavigationMgr().setIndexVisible(false);
        }
    }
    
    public void setNavButtonOverride()
    {
        super.setNavButtonOverride();
    }
    
    // constructor
    public DrillDownTemplatePage()
    {
        // Starts with no group, all flags false and an empty listener list, so addListener works
        // before setupPage.
        super();
        childPageIndex = 0;
        focusPending = pendingReturn = clickOnShowPending = skipGoToEnd = false;
        lastBehaviorAction =null;
        clickOnShowItem=null;
        progressBar = null;
        firstFocusItem = null;
        
        listeners = new Vector();
    }
    
    
    
}
