package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.JumpItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;

import java.util.Vector;

public abstract class MultiPageTemplate extends AssessmentPage {

protected boolean childrenLoaded = false;
protected boolean refreshPending;
protected int childPageCount = 0;
protected boolean skipped;

protected Vector childPages;
/**
 * Releases all resources held by this page and its child pages.
 */
public void freePageResources() {
	super.freePageResources();
	//destroy all the child pages  
	if (childPages != null) {
		for (int i = 0; i < childPages.size(); i++ ) {
			((PageAwt) childPages.elementAt(i)).freePageResources();
		}
		childPages.removeAllElements();
	}
	// childrenLoaded stays true after this, so later lookups return null at once instead of
	// waiting. Only getChildPages and setupPage create the list again.
	childPages = null;
}
/**
 * Handles the behavior actions specific to MultiPageTemplates and
 * defers all others to the superclass.
 **/
 public void fireBehaviorAction( String srcItemId,  String targetItemKey, 
  String action )  
  { 
   if ( targetItemKey == null || action == null || targetItems == null ) 
    return; 
   
   Object obj = targetItems.get( targetItemKey ); 
   if ( obj == null ) 
    return; 
   
   // Only "loadWith" is handled here. The title is set from the source button even when no child
   // page is found.
   if ( action.equals( "loadWith" ))
   {
   	if( obj instanceof JumpItem )
   		{
	   	PageAwt page = findChildPageFor( (JumpItem) obj);
	   	PageItemAwt cb = getPageItemById(srcItemId);
	   	if(cb instanceof zb)
	   		setCaseStudyTitle((zb) cb, page);
	   	if( page  != null && getNavigationMgr() != null)
		   	getNavigationMgr().openPage(page);
   		}

   }
   else  	
   		super.fireBehaviorAction( srcItemId, targetItemKey, action );
}  
/**
 * Creates the child pages from the child modules of this page's data.
 **/
public synchronized void advance() {
	RoleplayPageHost childPage ;
	
	if( childPages == null )
		childPages = new Vector();
	
	if(pageData != null)
		{
		CourseModule[] childPageModules = pageData.getChildPages();
		
		if (childPageModules != null && childPageModules.length > 0)
			{
			for ( int i=0; i<childPageModules.length; i++ ) 
				{
				if (childPageModules[i] != null && childPageModules[i].getTypeName() != null) 
					{
			    	childPageModules[i].setContentRoot(getPageData().getContentRoot());
			    	childPageModules[i].setParentPath(getPageData().getParentPath());
					
					// Every child module with a page type must produce a RoleplayPageHost here, or
					// the cast fails.
					childPage = (RoleplayPageHost) ItemFactory.createPageItem(childPageModules[i]);
					}		
				else
			    {
			    childPage = null;
			    }
				// Modules that are null or have no page type are skipped, so childPageCount can be
				// smaller than the module count.
				if ( childPage != null ) 
					{
					childPage.advance();

					childPages.addElement(childPage);
					
					getNavigationMgr().getTopicController().cachePage((PageAwt) childPage);
					
					
					// Children take their state from the case study when there is one, otherwise
					// from this page.
					if (caseStudy == null)
						childPage.setState(this);
					else
						childPage.setState(this.caseStudy);
					
				    childPage.setPage(this);
				    
				    // A child's current item starts visible only when this page is a
				    // ChildPageTemplate.
				    if (childPage.getCurrentItem() != null)
					    if (this instanceof ChildPageTemplate)
					    	childPage.getCurrentItem().setVisible(true);
					    else
					    	childPage.getCurrentItem().setVisible(false);
				    
					}
				} // end for CM array
			}
		
		} // end if CourseModule block

	// Set only after every child is created, so the waiting lookups never see a partly built list.
	childrenLoaded = true;
	// This count is taken once and is not updated when the list is later cleared.
	childPageCount = childPages.size();
}

/**
 * Returns whether the child pages have been created.
 **/
protected synchronized boolean  isChildrenLoaded () {
	return childrenLoaded;
	}

/**
 * Finds the child page that the specified jump item points to.
 */
public PageAwt findChildPageFor(JumpItem jumpItem) {
	PageAwt rc = null;
	
	if(jumpItem != null)
	 rc = findChildPage(jumpItem.getPageId());
	
	return rc;
}

/**
 * Finds the child page matching a specified ID.
 *
 * <p>Each immediate child page is compared with the specified ID
 * and then searched recursively for a matching descendant. Waits
 * until the child pages have been loaded. If no child page matches
 * the specified ID, null is returned.
 *
 * @param id ID of the target Page
 *
 * @return The matching page, or null
 *
 */
public PageAwt findChildPage(String id) {
	PageAwt rc = null;
	PageAwt childPage;
	int i=0;
	// Polls every 250 ms until advance has finished and ignores interrupts. This method is not
	// synchronized, so it does not hold the lock that advance needs while it waits. If advance
	// never runs, the wait never ends.
	while (!childrenLoaded) {
		try{
			Thread.sleep(250);
		}catch(InterruptedException e){}
	}
	if ( childPages == null || id == null)
		return null;
	
	// iterate through  immediate child pages to see if  a match is found
	for (i = 0; i < childPages.size(); i++) 
		{
		rc = ( PageAwt ) childPages.elementAt( i );
		
		// a. compare IDs to see if a match was found
		if ( rc != null &&  rc.getID() != null&& rc.getID().equalsIgnoreCase(id))
		    return rc;
		
		// b. check descendant pages recursively
		if ( rc != null) {
			// A descendant match is accepted only if its ID equals the target, again ignoring
			// case.
			childPage = rc.findChildPage( id );
		    if ( childPage != null && childPage.getID() != null  && 
		    	childPage.getID().equalsIgnoreCase(id))
		      return childPage;
		}    
	}
	
	// No matching instance found
	return null;
}

/**
 * The class is a MultiPageTemplate 
 *
 */
 public boolean isAssessmentPageMulti() {
    return true;
}

/**
 * Returns the position of the specified page within the collection
 * of immediate child pages of this page. Waits until the child pages
 * have been loaded.
 *
 * @param  aPageItem Instance of the target Page
 *
 * @return The position of the specified child page, or -1 if not found
 *
 */
public int getChildPageIndex(PageAwt aPageItem) {
	int rc = -1;
	PageAwt childPage;

	while (!childrenLoaded) {
		try{
			Thread.sleep(250);
		}catch(InterruptedException e){}
	}

	if (childPages == null || aPageItem == null)
		return -1;

	int i = 0;

	for (i = 0; i < childPages.size(); i++) {
		childPage = (PageAwt) childPages.elementAt(i);
		// The match is by ID, not by object identity. If the given page has a null ID, nothing
		// matches and -1 is returned.
		if (childPage.getID() != null && 
			childPage.getID().equalsIgnoreCase(aPageItem.getID())) {
			rc = i;
			break;
			}
		}
	return rc;
}

/**
 * Returns the list of child pages for this page. If no list has been
 * created yet, method advance is called.
 **/
public synchronized Vector getChildPages() { 
	// The list is created lazily, which also rebuilds it after freePageResources.
	if ( childPages == null ) 
		advance();

    return childPages;
}

/**
 * Returns the page count
 **/
public int getChildPageCount ()
{
 return this.childPageCount;
}

/**
 * Returns whether the child pages are to be marked for setup again.
 */
protected boolean shouldSkipChildSetup() {
	// This needs a navigation manager, since it is called unconditionally once the other two
	// checks pass.
	return (childPages != null && canSetup() &&
		getNavigationMgr().isResumeRequested() );
}

/**
 * Overrides PageAwt. 
 */
public void setupPage(boolean reloadData) {
  
  // set up all the children pages if they haven't been set up yet.
  if ( !isChildrenLoaded() || childPages == null )
    advance();

  super.setupPage(reloadData);
	if(canSetup())
		refreshPending = false;

  // Clearing each child's setup flag makes the child run its setup again when it is next shown.
  if (shouldSkipChildSetup()) 
    {
	  if ( childPages != null ) 
	    {
	    PageAwt aPage;
	    for ( int i = 0; i < childPages.size(); i++ )
	    	{
	    	aPage = ( PageAwt ) childPages.elementAt( i );
	    	// mark the child page as not set up
	    	aPage.setIsPageSetup( false );
	    	}
	    }
	    return;
    }
}
/** 
 * Sets the navigation buttons for this page.
 */
public void setNavButtonOverride()
{
// The superclass buttons apply only to a software simulation page not in review.
if (softwareSim && !reviewMode)
	super.setNavButtonOverride();

else
	setNavButtons();
}
/**
 * This page is complete if at least one of its children pages is complete,
 * otherwise if its question count is not zero.
 * Overrides PageAwt
 */
public boolean isComplete() {
	Vector v = getChildPages();
	if ( v != null ) {
		for (int i=0; i<v.size(); i++ )
			if ( ( ( RoleplayPageHost ) v.elementAt(i) ).isComplete() )
	        	return true;
	}
	// With no complete child, any nonzero visit state marks the page complete.
	return getVisitState() != 0;
}

public void onPageLoad() {
}

public boolean isSkipped() {
	return skipped;
}

public boolean isRefreshPending() {
	return refreshPending;
	}

}
