package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;

import java.awt.Container;

/**
 *
 * <p>JumpItem holds a jump flag and a target page id read from its attributes.</p>
 */

public class JumpItem extends PageItemAwt
{
    //flag that is given from the value of the attribute
    private boolean jumpTo = false;
    // the pageid
    private String pageId;

    public boolean getJumpTo()
    {
        return jumpTo;
    }

    public String getPageId()
    {
        return pageId;
    }

    /**
     * Jump items carry data only, so they are never placed in the component tree.
     */
    public void addToParent(Container parent, Object constraints)
    {
        //noop no need to add to the page.
    }

    /**
     * With a null topic all fields keep their previous values; jumpTo stays false on a fresh item.
     */
    public void init(CourseTopic topic)
    {
        this.data = topic;
        if(data != null)
        {
            this.attributes = data.getProperties();
            this.itemId = data.getId();
            this.groupId = data.getKey();
            // Read once at init; later attribute changes are not seen until init runs again.
            this.jumpTo = attributes.getBoolean("jumpTo");
            this.pageId = attributes.getString("pageID");
        }
    }

    /**
     * Release page-scoped resources reference to free up memory.
     */
    public void freePageResources()
    {
        super.freePageResources();
        this.pageId = null;
    }
}
