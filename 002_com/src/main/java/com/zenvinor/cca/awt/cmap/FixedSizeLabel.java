/*
 * Panel item with a fixed size: minimum, preferred and maximum size all report the width and
 * height given at construction, so a layout that honours these sizes neither stretches nor shrinks
 * it.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.item.PanelItem;

class FixedSizeLabel extends PanelItem
{
    int width;
    int height;
    private final CourseMapItemRow owner;

    public java.awt.Dimension getMaximumSize()
    {
        return new java.awt.Dimension( width, height );
    }
    public java.awt.Dimension getMinimumSize()
    {
        return new java.awt.Dimension( width, height );
    }
    public java.awt.Dimension getPreferredSize()
    {
        return new java.awt.Dimension( width, height );
    }
    
    public FixedSizeLabel( CourseMapItemRow owner, int width, int height, String style )
    {
        super( style );
        this.owner   = owner;
        this.width  = width;
        this.height = height;
    }
}
