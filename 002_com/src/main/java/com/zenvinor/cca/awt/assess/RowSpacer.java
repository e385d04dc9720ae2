/*
 * Panel item that reports a 1-pixel-wide size whose height comes from the shared bounds rectangle,
 * used as a fixed-height spacer in a row layout.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.item.PanelItem;

import java.awt.Dimension;
import java.awt.Rectangle;

class RowSpacer
    extends PanelItem
{
    private final TestStatusHeader owner;

    Rectangle bounds;

    /**
     * Minimum, preferred and maximum sizes are identical, so a layout can neither stretch nor
     * shrink it; bounds must be non-null before any size query.
     */
    public Dimension getMaximumSize()
    {
        return new Dimension(1, bounds.height);
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(1, bounds.height);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(1, bounds.height);
    }

    public RowSpacer(TestStatusHeader teststatusheader, String name, Rectangle rectangle)
    {
        super(name);
        owner = teststatusheader;
        bounds = rectangle;
    }
}
