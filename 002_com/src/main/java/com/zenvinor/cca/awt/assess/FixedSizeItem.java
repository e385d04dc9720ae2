/*
 * A panel item that reports the width and height given at construction as its minimum, preferred
 * and maximum size, so any layout that honours these sizes keeps it fixed.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.item.PanelItem;

import java.awt.Dimension;

class FixedSizeItem extends PanelItem
{

    public Dimension getMaximumSize()
    {
      return new Dimension(width, height);
    }

    public Dimension getMinimumSize()
    {
      return new Dimension(width, height);
    }

    public Dimension getPreferredSize()
    {
      return new Dimension(width, height);
    }

    /**
     * All three size getters read these fields on each call.
     */
    int width;
    int height;
    private final TestSummaryPanel owner;

    public FixedSizeItem(TestSummaryPanel testsummarypanel, int itemWidth, int itemHeight, String widget)
    {
        super(widget);
        owner = testsummarypanel;
        width = itemWidth;
        height = itemHeight;
    }
}
