/*
 * Drill-down page whose child pages are shown one at a time and always lead back to this parent
 * page. Show behaviors named showHotspot can be held back until page audio finishes.
 * fireShowBehaviors either fires each change-listener behavior at once or parks the item in
 * pendingHotspot when canShowHotspots holds. setupPage then either subscribes to the navigation
 * audio controller or fires any pending hotspot straight away. update fires the held behaviors on
 * stop, toggle-off or playback end, and finishPage unsubscribes under the same conditions.
 * showChildPage shows a child and retargets the activation listeners to it, while returnToParent
 * flushes the children, reshows this page and reactivates those listeners.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.event.ReturnToParentAction;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.HotspotItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.shared.awt.ItemActivationListener;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.awt.item.ItemComponent;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Enumeration;
import java.util.Observable;
import java.util.Vector;

import com.zenvinor.shared.awt.LockUiTask;
public  class ShowHotspotPage extends DrillDownTemplatePage
{
    /**
     * Only one item can wait here, so a later showHotspot item overwrites an earlier one;
     * fireShowHotspots clears it after each run.
     */
    PageItemAwt pendingHotspot = null;

    /**
     * This page reports no auto play; its child pages get their own auto-play-and-stop setting in
     * loadChildPages.
     */
    protected boolean isAutoPlayAllowed()
    {
        return false;
    }

    /**
     * Sets listeners for child pages.
     *
     */
    protected void loadChildPages()
    {
        super.loadChildPages();

        // childPageGroups is filled by the superclass call; null means there are no child pages to
        // wire up.
        if (childPageGroups == null)
            return;
        Vector aPage;
        PageItemAwt[] closeBtns;
        for (Enumeration e = childPageGroups.elements(); e.hasMoreElements(); )
        {
            aPage = (Vector) e.nextElement();
            if (aPage != null && aPage.size() > 0)
            {
                // Only the first page of each group is configured, and only its first
                // discovery_close item, cast to zb, gets a ReturnToParentAction.
                PageAwt childPage = (PageAwt) aPage.elementAt(0);
                childPage.setDoAutoPlayPageAndStop(true);
                closeBtns = childPage.getPageItemsByCategory("discovery_close");
                if (closeBtns != null && closeBtns.length > 0 && closeBtns[0] != null)
                    ( (zb) closeBtns[0]).setActionListener(new ReturnToParentAction());
            }
        }
    }//end loadChildPages

    public void update(Observable o, Object arg)
    {
        // arg is cast directly to NavigationAudioEvent; setupPage registers this page with the
        // navigation audio controller.
        NavigationAudioEvent evt = (NavigationAudioEvent) arg;
        switch (evt.getStatus())
        {
            // Stop, toggle-off and playback end each release the pending hotspot; any other status
            // leaves it waiting.
            case NavigationAudioEvent.STOP:
            case NavigationAudioEvent.TOGGLED_OFF:
            case NavigationAudioEvent.PLAY_DONE:
                fireShowHotspots();
                break;
        }
    }

    private void fireShowHotspots()
    {
        if (pendingHotspot != null)
        {
            // Only the showHotspot behaviors of the pending item are fired, each as an active
            // status change from that item to the behavior's target.
            if (pendingHotspot.doFireShowBehaviors() && pendingHotspot.getData() != null)
            {
                CourseMetadata[] behaviors = pendingHotspot.getData().getBehaviors();
                if (behaviors != null)
                {
                    for (int i = 0; i < behaviors.length; i++)
                    {
                        if (behaviors[i].getName().equalsIgnoreCase("showHotspot"))
                        {
                            fireStatusChangeAction(pendingHotspot.getID(),
                                                   behaviors[i].getTarget(),
                                                   behaviors[i].
                                                   getAction(), true);
                        }
                    }
                }
            }
        }
        // The field is cleared on every call, even when nothing fired, so a later audio event
        // cannot fire the same behaviors again.
        pendingHotspot = null;
    }

    /**
     * Hides every target of every recorded clickOnShow group except the group keyed by
     * notClickonShowID, then removes those groups from the table; a null id hides and removes them
     * all.
     */
    public void hideAllClickonShow(String notClickonShowID)
    {
        if (clickOnShowItems == null)
            return;

        Vector targets;
        String key;
        for (Enumeration e = clickOnShowItems.keys(); e.hasMoreElements(); )
        {
            key = (String) e.nextElement();
            if (notClickonShowID != null)
            {
                if (key.equals(notClickonShowID)) //We don't want to hide this clickOnShow(s)
                {
                    continue;
                }
            }
            targets = (Vector) clickOnShowItems.get(key);
            if (targets != null)
            {
                for (int i = 0; i < targets.size(); i++)
                {
                    setItemsVisibility( (PageItemAwt) targets.elementAt(i), false);
                }
            }
            clickOnShowItems.remove(key);
        }
    }

    /**
     * Handle click on show action
     * @param clickedItemId Clicked component id
     * @param targetId  Target Component id
     * @param action Behavior action
     */
    public void fireBehaviorAction(String clickedItemId, String targetId,
                                   String action)
    {
        if (action.equals("clickOnShow"))
        {
            // Unknown target ids are ignored; a found target is shown through showClickOnItem with
            // false.
            PageItemAwt target = (PageItemAwt) targetItems.get(targetId);
            if (target != null)
                showClickOnItem(clickedItemId, target, false);
        }
        else //other behaviors
            super.fireBehaviorAction(clickedItemId, targetId, action);
    }

    /**
     * Only items that report doFireShowBehaviors and have data are examined. A clickOnShow action
     * that is not a change-listener behavior clears all current clickOnShow targets rather than
     * firing anything.
     */
    protected void fireShowBehaviors()
    {
        Vector pageItems=getPageItems();
        if (pageItems == null)
            return;

        CourseMetadata[] behaviors;
        PageItemAwt pageItem;
        for (int i = 0; i < pageItems.size(); i++)
        {
            pageItem  = (PageItemAwt) pageItems.elementAt(i);
            if (pageItem.doFireShowBehaviors() && pageItem.getData() != null)
            {
                behaviors = pageItem.getData().getBehaviors();
                if (behaviors != null)
                {
                    for (int j = 0; j < behaviors.length; j++)
                    {
                        if (isChangeListenerBehavior(behaviors[j])) //apply change listener
                        {
                            // For example, with audio disabled canShowHotspots is false, so a
                            // showHotspot behavior fires immediately as a status change instead of
                            // waiting in pendingHotspot.
                            if (behaviors[j].getName().equalsIgnoreCase("showHotspot") && canShowHotspots())
                                pendingHotspot = pageItem;
                            else
                                fireStatusChangeAction(pageItem.getID(),
                                                       behaviors[j].getTarget(),
                                                       behaviors[j].
                                                       getAction(), true);
                        }
                        else if (behaviors[j].getAction().equals("clickOnShow"))
                        {
                            hideAllClickonShow(null);
                        }
                    }
                }
            }
        }
    }
    
    private boolean canShowHotspots(){
        // Deferring needs all of these at once: no ready session, the SynergyEditMode property
        // off, tracking inactive, audio allowed and enabled, page audio present and not in return
        // mode. If any one fails, hotspots fire immediately.
        return (CourseSettings.isSessionReady() == false &&
                CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false) == false &&
                CourseSettings.isTrackingActive() == false &&
                com.zenvinor.shared.awt.NavigationAudioController.isAudioAllowed() &&
                com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled() &&
                hasAudio() &&
                !returnMode);
    }

    /**
     * Return to parent page
     */
    public void returnToParent()
    {
        // Child page images are flushed before the list is dropped, and the index goes back to the
        // first child.
        if (curChildPages != null)
        {
            for (Enumeration e = curChildPages.elements(); e.hasMoreElements(); )
            {
                PageAwt page = (PageAwt) e.nextElement();
                page.flushImages();
            }
        }
        curChildPages = null;
        childPageIndex = 0;

        // pageEnabled is held false only for the duration of the showPage call and is restored
        // right after.
        pageEnabled = false;
        getNavigationMgr().showPage(this);
        pageEnabled = true;

        // The activation listeners that showChildPage pointed at the child are activated again
        // once this page is back.
        if (listeners != null)
        {
            for (int i = 0; i < listeners.size(); i++)
                ((ItemActivationListener) listeners.elementAt(i)).activate();
        }
    }

    public void prevChildPage()
    {
        // Both previous and next lead back to the parent, so children are not stepped through in
        // sequence from here.
        returnToParent();
    }

    public void nextChildPage()
    {
        returnToParent();
    }

    public void clearFocusItem()
    {
        // Drops the focus flag that showChildPage raised before clearing focus in the superclass.
        focusPending = false;
        super.clearFocusItem();
    }

    protected void showChildPage(int index, boolean fade) {
        this.childPageIndex = index;
        this.focusPending = true;

        // A null or empty child list, a null child at the index, or a missing navigation manager
        // all fall back to returning to the parent.
        if (this.curChildPages == null || this.curChildPages.size() < 1) {
            returnToParent();
        }
        else {
            PageAwt childPageAwt = (PageAwt) this.curChildPages.elementAt(this.
                    childPageIndex);

            if (childPageAwt == null || getNavigationMgr() == null) {
                returnToParent();
            }
            else {
                
                // The fade flag is registered as a pending transition with the UI lock before the
                // child page is shown.
                LockUiTask.setTransitionPending(fade);
                getNavigationMgr().showPage(childPageAwt);
                // Each activation listener gets the shown child page as its event source.
                if (this.listeners != null) {
                    for (int i = 0; i < this.listeners.size(); i++) {
                        ( (ItemActivationListener) this.listeners.elementAt(i)).
                                setEventSource(childPageAwt);
                    }
                }
            }
        }
    }//end showChildPage

    protected void layoutChildren(Vector vector, boolean alignMode)
    {
        // Before the children are sorted, each hotspot's style component and drag owner item are
        // appended to the same vector, so the superclass lays them out too; for example, two
        // hotspots that each have both grow a five-item vector to nine.
        if(vector!=null && !((ContainerAwt) this).childrenSorted)
        {
            for(int i=0; i<vector.size();i++)
            {
                PageItem pItem = (PageItem) vector.elementAt(i);
                if (pItem.isHotspotItem())
                {
                    HotspotItem hotspot = (HotspotItem) pItem;
                    ItemComponent itemComponent = hotspot.getItemStyle();
                    if (itemComponent != null)
                        vector.addElement(itemComponent);

                    PageItemAwt dragOwnerItem = hotspot.getDragOwnerItem();
                    if (dragOwnerItem != null)
                        vector.addElement(dragOwnerItem);
                }
            }
        }
        super.layoutChildren(vector,alignMode);
    }

    public void finishPage(boolean fade)
    {
        // Unsubscribes under the same condition setupPage used to subscribe, so a finished page no
        // longer receives audio events.
        if(CourseSettings.isSessionReady() == false && com.zenvinor.shared.awt.NavigationAudioController.isAudioAllowed()
          && audioItem!=null && NavigationAudioController.getInstance().hasClipPlayer())
            NavigationAudioController.getInstance().deleteObserver(this);

        super.finishPage(fade);
    }


    public void setupPage(boolean finish)
    {
        super.setupPage(finish);
        // When audio can play through a clip player, the pending hotspot waits for an audio event;
        // otherwise it fires straight after setup.
        if(CourseSettings.isSessionReady() == false && com.zenvinor.shared.awt.NavigationAudioController.isAudioAllowed()
           && audioItem!=null && NavigationAudioController.getInstance().hasClipPlayer())
            NavigationAudioController.getInstance().addObserver(this);
        else
        fireShowHotspots();
    }
}
