/*
 * Shows the current page's slides as a list of learning point items, with an extra startup entry
 * first in the business challenge and impact course modes. init must run first, since it fetches
 * the navigation manager that refreshing reads. updateScrollbar refreshes the list and resets the
 * scroll position to 0. When the slide count reaches the item count, the refresh first rebuilds
 * the items through createItems and initItems. An item is marked current when its slide id equals
 * the current page's learning point id.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.LearningPointsItem;
import com.zenvinor.cca.awt.item.LearningPointsItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.courseinterface.CourseSlide;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

public class LearningPointsContainer extends TitledContainerAwt implements ScrollableContainer, PlayerConstants, FocusListener {
    /**
     * Number of slots filled by the last refresh, counting the startup entry and any slides hidden
     * for lacking a title or pages; for example, 3 slides plus the startup entry give 4.
     */
    private int visibleItemCount = 0;

    private NavigationMgr player;

    /**
     * Size of items as collected by initItems; getLastItem uses it to find the last index.
     */
    private int itemCount = 0;

    private LearningPointsItem[] items;

    /**
     * Handed to each item as its child page in initItems, so it must be set before the items are
     * built to reach them.
     */
    protected LearningPointsItemAwt listener;

    /**
     * Lays out children components in center container
     * @see ContainerAwt#layoutChildrenDefault
     * @param pComponents components to be laid out
     */
    protected void layoutChildrenDefault(Vector pComponents) {
        if (pComponents != null && pComponents.size() > 0 && centerContainer3 != null) {
            centerContainer3.layoutChildren(pComponents, false);
            // The clone keeps the stored child list apart from later changes to the caller's
            // vector; an empty or null vector leaves the previous layout and list in place.
            centerContainer3.childComponents = (Vector)pComponents.clone();
        }
    } 

    /**
     * Retrieves total visible item count
     * @return visibleItemCount
     */
    public int getVisibleItemCount() {
        return visibleItemCount;
    }
    
    /**
     * Retrieves the items
     * @return items
     */
    public LearningPointsItem[] getItems() {
     	return items;
    }

    /**
     * Refresh the items
     */
    private void refreshItems() {
        visibleItemCount = 0;
        
        CoursePage currentInterface = player.getCourseState().getCurrentInterface();
        
        if (currentInterface != null) {
            CourseSlide[] slides = currentInterface.getSlides();
            
            // Items are also rebuilt when the counts are equal. With fewer slides, the existing
            // items are reused and the extra ones are hidden below; for example, 3 slides and 5
            // items keep the items, fill slots 0 to 2 and hide slots 3 and 4.
            if (slides.length >= itemCount) {
                createItems(slides.length);
            }
        
            int offset =0; 
            CourseModule currentPage = player.getCurrentPage().getPageData();
            String activeId = null;
            if (currentPage != null) {
                activeId = currentPage.getLearningPointId(); 
            }
            // The startup entry takes slot 0 and shifts every slide one slot down; createItems
            // added one item for it. It is current only when the page has no learning point id.
            if(CourseSettings.getInstance().isCcaBusChall() || CourseSettings.getInstance().isCcaBusImpact()) {
            	String content = PlayerContext.getInstance().getResource("M_Startup");
            	items[0].setTextWithFlag(content, true);
            	items[0].setVideo(false);
                items[0].setVisible(true);
                offset++;
                items[0].setCurrent(activeId == null);
            }
            for (int index=0; index < slides.length; index++) {
                LearningPointsItem item = items[offset++];
    
                if (slides[index].getTitle() != null) {
                    item.setTextWithFlag(slides[index].getTitle(), true);
                    item.setVideo(slides[index].isVideo());
                    item.setVisible(true);                        
                } else {
                    item.setTextWithFlag("", true);
                    item.setVisible(false);                        
                }
                
                item.clearModes();
                item.resetState();
                // Compares ids by value, so an equal id held in a different String instance is
                // also marked current.
                item.setCurrent(activeId == null ? slides[index].getId() == null : activeId.equals(slides[index].getId()));
                
                // A slide without pages gives its item no location and hides it, even when the
                // slide has a title.
                if (slides[index].getPages().length > 0) {
                    item.setLocationId(slides[index].getPages()[0].getLocator());
                } else {
                    item.setVisible(false);
                }
                item.getPreferredSize();
                
            }
            visibleItemCount = offset;
            // Unfilled slots are hidden so that no text from an earlier refresh shows.
            for (int index = offset; index < itemCount; index++) {
                items[index].setVisible(false);
            }
            if (items.length > 2) {
                items[2].requestFocus();
            }
        }
        validate();
    }

    /**
     * Recreates the list items
     * @param count - number of items to add
     */
    private void createItems(int count) {
        // Makes room for the startup entry that refreshItems puts in slot 0; for example, 3 slides
        // build 4 items.
        if(CourseSettings.getInstance().isCcaBusChall() || CourseSettings.getInstance().isCcaBusImpact()) {
        	count++;
        }
    
        clearPageItems();
        Vector data = new Vector(count);
        // Fills data with count indexed item descriptions; copyInto throws ArrayStoreException
        // unless every element is a CourseTopic.
        CourseUtils.addIndexedItems("topicLPListItem", "text_item", "lp_list", "LP", "itemstyle_lp_listitem", count, data);
        CourseTopic[] items = new CourseTopic[ count ];
        data.copyInto(items);
        getContainerData().setItems(items);
        // The new items exist only after recreatePageItems, so initItems must follow it to pick
        // them up.
        recreatePageItems();
        initItems();
    }

    /**
     * Collects the items of the center container and initializes them
     */
    public void initItems () {
        Vector itemVector = getCenterContainer().getPageItems();

        itemCount = itemVector.size();

        if (items != null && items.length > 0) {
            items[0].removeFocusListener(this);
        }
        
        items = new LearningPointsItem[ itemCount ];

        // Every item starts hidden; refreshItems then shows the startup entry and the slots it
        // fills with a titled slide that has pages.
        for (int index = 0; index < itemVector.size(); index++) {
            items[index] = (LearningPointsItem)itemVector.elementAt(index);
            items[index].setHighlighted(true);
            items[index].setVisible(false);
            items[index].setPlayer(player);
            items[index].setChildPage(listener);
            items[index].setCompact(true);
            items[index].setOverrideModalDialog(true);
            items[index].setScrollContainer(this);
        }
    }

    /**
     * Refreshes the items and resets the scroll position
     */
    public void updateScrollbar() {
        refreshItems();
        
        if (items != null && items.length > 0) {
            for (int index = 0; index < items.length; index++) {
                // Runs after refreshItems so that items recreated there are switched as well.
                items[index].toggleFontSize();
            }
        }
        
        getScrollContainer().updateValues(0);
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent pEvent) {
        requestFocus();
    }

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent pEvent) {
    }

    /**
     * Sets the listener handed to the items
     */
    public void setListener(LearningPointsItemAwt pListener) {
        listener = pListener;
    }

    /**
     * Moves focus to the first child of the center container.
     * @see java.awt.Component#requestFocus()
     */
    public void requestFocus() {
        if (getCenterContainer() != null && getCenterContainer().getComponentCount() > 0) {
            ((Component)getCenterContainer().getChildComponents().elementAt(0)).requestFocus();
        } else {
            super.requestFocus();
        }
    }

    public Component getLastItem() {
        if (items != null && items.length > 0) {
            return items[itemCount - 1];
        } else {
            return null;
        }
    }

    public void focusDefaultItem() {
        // Element 2 is focused, which needs at least three children.
        if (getCenterContainer().getComponentCount() > 2) {
		    ((Component)getCenterContainer().getChildComponents().elementAt(2)).requestFocus();
        } else {
		    getCenterContainer().requestFocus();
        }
    }

    public void freePageResources() {
        super.freePageResources();
        // After this, refreshItems fails until init supplies a navigation manager again.
        player = null;
        items = null;    
    }
    
    public int getPreferredHeight() {
        return super.getPreferredHeight() + 1;
    }

    /**
     * @see TitledContainerAwt#init
     * @param pContent content data
     */
    public void init(CourseTree pContent) {
        super.init(pContent);
        // heightMax is set to half the page height, for example 300 for a page.height of 600.
        heightMax = PlayerContext.getInt("page.height") / 2;
        setAttrWidth(PlayerContext.getInstance().getWidthForCca("LearningPointsContainer")); 
        player = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
    }
}
