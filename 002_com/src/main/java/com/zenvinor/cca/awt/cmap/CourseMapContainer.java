/*
 * Holds the rows of a course map under a grid-bag layout and keeps their widths and scores up to
 * date. The constructor creates the child list if needed and registers a resize listener that
 * calls layoutRows on each resize. layoutRows has every row re-measure its items and then
 * validates. It re-initialises the parent page's scrolling only when some width changed.
 * refreshRows, which also runs on visibility changes, refreshes each row's current score, and
 * freeAllResources detaches the resize listener before dropping held references.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.player.NavigationMgr;

import java.awt.GridBagLayout;
import java.awt.event.ComponentListener;
import java.util.Vector;

/**
   Container holding the course map rows.
 */
public abstract class CourseMapContainer extends ContainerAwt {
    private ComponentListener resizeListener;

    private NavigationMgr navigation = null;

    private GridBagLayout layout2;
    private CourseDocument courseTopic;

    /** Clean up all resources of this window. This object
        is not usable after this call. */
    public void freeAllResources() {
        if (resizeListener != null) {
            removeComponentListener(resizeListener);
            resizeListener = null;
        }
        super.freeAllResources();
        courseTopic = null;
        layout2 = null;
        navigation = null;
    }

    /** Set a new layout and internally remember the layout2 object. */
    protected void setLayoutType(String layoutType) {
        // The layoutType argument is not read: the layout is always a new GridBagLayout, kept in
        // layout2 so getLayout2 can return it.
        layout2 = new GridBagLayout(); // ignore layoutType
        setLayout(layout2);
    }

    protected GridBagLayout getLayout2() {
        return layout2;
    }

    public CourseDocument getCourseTopic() {
        return courseTopic;
    }

    public void refreshRows() {
        if (childComponents != null) {
            for (int i = 0; i < childComponents.size(); i++) {
                // Unlike layoutRows there is no type check here, so every child must be a
                // CourseMapItemRow or the cast throws.
                CourseMapItemRow row = (CourseMapItemRow)childComponents
                .elementAt(i);
                row.refreshCurrentScore();
            }
        }
    }

    public void onVisibilityChange(boolean heldScreen) {
        refreshRows();
    }

    public void setCourseTopic(CourseDocument topic) {
        this.courseTopic = topic;
    }

    protected NavigationMgr getNavigation() {
        return navigation;
    }

    public void layoutRows() {
        boolean changed = false;
        if (childComponents != null) {
            for (int i = 0; i < childComponents.size(); i++) {
                if (childComponents.elementAt(i) instanceof CourseMapItemRow) {
                    CourseMapItemRow row = (CourseMapItemRow)childComponents
                        .elementAt(i);
                    if (row.updateItemWidths()) {
                        changed = true;
                    }
                }
            }
        }

        validate();
        // Validation always happens, but scrolling is re-initialised only when a row reported a
        // width change and the container sits on a page.
        if (changed && getParentPage() != null) {
            getParentPage().initScroll();
        }
    }

    public void setResizeEnabled(boolean val) {
        // Has no effect once freeAllResources has cleared the listener.
        if (resizeListener != null) {
            if (val) {
                addComponentListener(resizeListener);
            }
            else {
                removeComponentListener(resizeListener);
            }
        }
    }

    public CourseMapContainer() {
        super();
        resizeListener = null;

        // The parent constructor may already have created the child list, so it is only created
        // when still null.
        if (childComponents == null) {
            childComponents = new Vector<>();
        }
        scrollable2 = true;

        resizeListener = new ResizeListener2(this);
        addComponentListener(resizeListener);
    }
}
