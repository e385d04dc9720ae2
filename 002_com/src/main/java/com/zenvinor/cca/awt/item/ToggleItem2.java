/*
 * Menu item that toggles the active flag of its linked cmap item and hides itself while that item
 * is inactive. setLabel stores a resource key, and init later resolves it into the label text.
 * init also drops the border and installs a RefreshTask as the action listener. createLabelItem
 * passes the item width to the label as a width style. Hit tests check only x, against the
 * preferred width.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Graphics;
import java.awt.Point;

public class ToggleItem2 extends MenuTopicItem
{
    String targetName;

    /**
     * Static entry point that lets classes in this package trigger the toggle.
     */
    static void toggleSelectionOf(ToggleItem2 toggleitem2)
    {
        toggleitem2.toggleSelection();
    }

    private void toggleSelection()
    {
        // Without a linked cmap item nothing happens.
        if(cmapItem != null)
            cmapItem.setActive(!cmapItem.isActive());
    }

    protected TextItem2 createLabelItem(boolean flag)
    {
        if(attributes != null)
        {
            TextItem2 textitem2 = super.createLabelItem(flag);
            if(attrWidth != 0)
            {
                // A nonzero width is copied to the label as a string such as "250.0".
                double d = attrWidth;
		com.zenvinor.cca.io.courseinterface.CoursePropertySet coursepropertyset = textitem2.getAttributes();
		if(coursepropertyset != null)
        		coursepropertyset.setStyle("width", String.valueOf(d));
            }
            return textitem2;
        } else
        {
            // Before the attributes are loaded, no label is created.
            return null;
        }
    }
    public boolean isInside(Point point)
    {
        int offS=0;
        int offE=getPreferredSize().width;
        int x = point.x;
        if(x >= offS && x <= offE)
        	return true;
	     else
		    return false;
    }

    /**
     * Concealed while the linked cmap item is not active (its row has no test to take); it keeps
     * its cell. Without a cmap item it is never concealed.
     */
    public boolean isConcealed()
    {
        if(cmapItem != null)
            return !cmapItem.isActive();
        else
            return false;
    }

    public void paint(Graphics g, int offS, int offE)
    {
        if(!isConcealed())
        {
	            paintBackground(g, offS, offE);
	            if(labelItem != null)
	            {
			          labelItem.setForegroundColorName(getForegroundColor());
	            	  labelItem.setFont(currentFont);
			          // The label is always drawn at y 0, whatever offE is.
			          labelItem.paint(g, offS, 0);
	            }
	        }
    }

    protected void paintBackground(Graphics g, int offS, int offE)
    {
        if(getPaintBackground())
        {
            // Example: bounds 200 wide with border 1 and shadow 3 give a fill 195 wide; the height
            // also loses 2 * offsetY and the fill starts offsetY lower.
            if(g != null && (getBgFill() == 1 || getBgFill() == 2))
                paintBackgroundFill(g, offS, offE +  offsetY, (getBounds()).width - 2 * borderWidth - dropShadowWidth, (getBounds()).height - 2 * borderWidth - dropShadowWidth - 2 * offsetY);
        }
    }

    public void init(CourseTopic coursetopic)
    {
        if(coursetopic != null)
        {
            super.init(coursetopic);
            setPaintBorder(false);
            attributes = coursetopic.getProperties();
            if(attributes != null)
            {
                // setLabel must have run before init, or the key is null.
                labelText = PlayerContext.getResource(targetName);
                if(labelText != null && labelText.length() > 0)
                {
                    setTextWithFlag(labelText, true);
                    labelItem.setForegroundColorName(getForegroundColor());
                }
            }
        }
        // The action listener is installed even when the topic is null.
        setActionListener(new RefreshTask(this));
    }

    public void freeAllResources() {
		super.freeAllResources();
		targetName = null;
	}

    public void setLabel(String s)
    {
        targetName = s;
    }
}
