package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.cmap.CourseMapItemRow;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusEvent;

/**
 *
 * <p>MenuTopicItem represents a menu item topic.</p>
 */
public class MenuTopicItem extends zb
{
    /***************************************************************************
     * Course map row represented by this item
     **************************************************************************/
    protected com.zenvinor.cca.awt.cmap.CourseMapItemRow cmapItem;

    /***************************************************************************
     * Disabled flag set through setDisabled.
     **************************************************************************/
    protected boolean disabled;

    /***************************************************************************
     * Indent pixel count
     **************************************************************************/
    protected int indent;

    int pendingIndex;

    /***************************************************************************
     * Used to track focus state
     **************************************************************************/
    int lastFocusState;

    protected boolean highlighted = false;

    /**
     * Runs code to execute on focus event.
     */
    public void processFocusEvent(FocusEvent event)
    {
        super.processFocusEvent(event);
        if(labelItem != null)
        {
            int curState = hasFocus() ? 1 : 0;
            if(curState != lastFocusState)
            {
                // Height is recomputed only when the focus state actually changes, because
                // the label's preferred height can differ between focus states.
                setBounds(getBounds().x, getBounds().y, getBounds().width, getItemHeight());
                lastFocusState = curState;
            }
        }
    }

    public void freeAllResources()
    {
        super.freeAllResources();
    }


    public void freePageResources()
    {
        super.freePageResources();
        cmapItem = null;
    }

    /**
     * A zero attribute height means the height follows the label's preferred height; with no label
     * it stays 0.
     */
    public int getItemHeight()
    {
        if(attrHeight == 0 && labelItem != null)
            return labelItem.getPreferredSize().height;
        else
        {
            return attrHeight;
        }
    }

    public int getItemWidth()
    {
        // Zero attribute width fills the parent minus its insets and offsetX on both sides, e.g. a
        // parent width of 300 with insets 5 and 5 and offsetX 10 gives 270; with no parent it is
        // 0.
        if(attrWidth == 0)
        {
            if(getParent()!=null && getParent().getInsets() != null)
                return getParentWidth() - getParent().getInsets().left - getParent().getInsets().right - (offsetX * 2);
            else
                return 0;
        }
        else
        {
            return (int)attrWidth;
        }
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    /**
     * Returns the item width and height as the preferred size.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(getItemWidth(), getItemHeight());
    }

    protected int getLeftIndent()
    {
        // Lesson-only, completed and test rows are drawn flush left, so the hot spot in isInside
        // starts at 0 for them.
        if(cmapItem != null && (cmapItem.isLessonOnly() || cmapItem.isItemCompleted() || cmapItem.isTestRow()))
            return 0;
        else
            return indent;
    }

    /**
     * Returns true if specified point is within the bounds of the label.
     * @param Point point
     * @return boolean
     */
    public boolean isInside(Point point)
    {
        int startx = getLeftIndent();
        int width = 0;
        if(labelItem != null)
            width = labelItem.getPainterWidth();

        // Only the x coordinate is tested; any y counts, and both ends of the label text span are
        // inclusive.
        if(point.x >= startx  && point.x <= (startx + width))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Shows the focus box around the caption when the item has the keyboard focus.
     */
    public void setFocusBorder(boolean show)
    {
        showFocusBox = show;
    }

    public boolean isDisabledState()
    {
        // Lesson mode on the course map row counts as disabled even when setDisabled(false) was
        // called.
        return this.disabled || (cmapItem != null &&
                                 cmapItem.isLessonMode());
    }

    /**
     * Sets disabled state and enables the item accordingly.
     * @param disabled boolean
     */
    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
        setEnabled(!this.disabled);
    }

    /**
     * Set the CourseMapItemRow graphical row representing this item.
     * This allows us to disable activation when in lesson mode.
     * @param item CourseMapItemRow
     */
    public void setCmapItem(CourseMapItemRow item)
    {
        cmapItem = item;
        if(cmapItem != null)
        {
            // A row in lesson mode disables activation; a null row leaves the enabled state as it
            // was.
            setEnabled(!cmapItem.isLessonMode());
        }

    }
    /**
     * Invalidates the layout after changing the button state.
     * @param newState int
     */
    public void setButtonState(int newState)
    {
        super.setButtonState(newState);
        invalidate();
    }

    public void setLabel(String labelText)
    {
        // intentionally does nothing
    }

    public void init(CourseTopic topic)
    {
        if(topic != null)
        {
            super.init(topic);

            this.attributes = topic.getProperties();

            if(this.attributes != null)
            {
            }
        }
    }

    public MenuTopicItem()
    {
        // Indent comes from a player resource, read once per item.
        indent = PlayerContext.getInstance().getIntFromResource("CourseMenuTopicIndent");
        disabled = false;
        pendingIndex = 0;
        cmapItem = null;
        // Starts at 1 so the first focus event reporting a different state triggers a resize.
        lastFocusState = 1;
    }
}
