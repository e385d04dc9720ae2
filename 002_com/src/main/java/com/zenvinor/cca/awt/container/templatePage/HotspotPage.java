/*
 * Page of hotspot items. init gathers the scroll containers among the child components and every
 * hotspot item, gives each hotspot an extra StepActionListener carrying its ID, and remembers a
 * hotspot in the "toggle" category. Unless the edit-mode setting is on, setupPage activates that
 * toggle hotspot and fires an action event on it. A clickOnShow behavior whose target sits in a
 * scroll container refreshes every gathered scroll container. selectHotspot activates a hotspot by
 * ID and fires its action as if it were clicked.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.ScrollableContainerAwt;
import com.zenvinor.cca.awt.item.HotspotItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class HotspotPage extends PageAwt {
    /**
     * Filled in init; while it is null, fireBehaviorAction returns early.
     */
    protected Vector scrollContainers = null;
    protected Vector hotspotItems = null;
    /**
     * Last hotspot in page order whose category is "toggle", compared case-insensitively; null
     * when there is none.
     */
    private HotspotItem toggleItem = null;

    //behavior handler
    public void fireBehaviorAction(String id, String target, String action) {
        super.fireBehaviorAction(id, target, action);
        if (scrollContainers == null || target == null || action == null) return;
        if (action.equals("clickOnShow")) {
            //refresh the scroll containers
            PageItemAwt scrollItem = getPageItemById(target);
            if (scrollItem != null) {
                if (scrollItem.getParentScrollContainer() != null
                        && scrollItem.getParentScrollContainer().isScrollContainer()) {
                    ScrollableContainerAwt scroll;
                    // Every gathered container is refreshed, not only the target's parent.
                    for (int index = 0; index < scrollContainers.size(); index++) {
                        scroll = (ScrollableContainerAwt) scrollContainers.elementAt(index);
                        scroll.updateValues(true);
                    }
                }
            }
        }
    }

    // deactivate the first other active hotspot
    protected void hideOtherHotspots(String id) {
        // hotspotItems is built in init, so this must not run before it; because of the break, at
        // most one hotspot is deactivated.
        HotspotItem hotspot;
        for (int i = 0; i < hotspotItems.size(); i++) {
            hotspot = (HotspotItem) hotspotItems.elementAt(i);
            if (!hotspot.getID().equals(id)) {
                if (hotspot.isReviewed()) {
                    hotspot.setActive(false);
                    break;
                }
            }
        }
    }

    public void setupPage(boolean fresh) {
        super.setupPage(fresh);
        // outside edit mode, activate the toggle hotspot
        if (!CourseSettings.getInstance().getBooleanProperty(
                "SynergyEditMode", false)) {
            if ( toggleItem != null) {
                    toggleItem.setActive(true);
                    toggleItem.fireActionEvent(
                    new ActionEvent(toggleItem, ActionEvent.ACTION_PERFORMED, ""));
             }
        }
    }

    private void collectHotspots() {
        hotspotItems = new Vector();
        PageItemAwt item;
        Vector items = getPageItems();
        for (int i = 0; i < items.size(); i++) {
            item = (PageItemAwt) items.elementAt(i);
            if (item.isHotspotItem()) {
                if ((item.getCategory() != null) &&
                        (item.getCategory().equalsIgnoreCase("toggle"))) {
                    toggleItem = (HotspotItem) item;
                }
                item.insertActionListener(
                    new StepActionListener(this, item.getID()));
                hotspotItems.addElement(item);
            }
        }
    }

    public void selectHotspot(String id) {
        if (id == null) return;
        PageItemAwt item = getPageItemById(id);
        // A null ID, an unknown ID or a non-hotspot item is ignored.
        if (item != null) {
            if (item.isHotspotItem()) {
                ((HotspotItem) item).setActive(true);
                item.fireActionEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
            }
        }
    }

    public void init(CourseModule mod) {
        super.init(mod);

        //Get the vector of scroll containers present on the page
        scrollContainers =
                CourseUtils.collectScrollContainers(getChildComponents(), scrollContainers);
        collectHotspots();
    }
}
