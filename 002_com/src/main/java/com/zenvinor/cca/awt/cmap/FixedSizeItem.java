package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.item.PanelItem;

import java.awt.Dimension;

/**
   An item that has a fixed size so that it can be set arbitrarily.
 */
class FixedSizeItem extends PanelItem {
    private final CourseMapBase owner;
    int width;
    int height;

    /**
     * Minimum, preferred and maximum sizes all return the same width and height, so layouts can
     * neither grow nor shrink the item; change width and height directly to resize it.
     */
    public Dimension getMaximumSize() {
        return new Dimension(width, height);
    }

    public Dimension getMinimumSize() {
        return new Dimension(width, height);
    }

    public Dimension getPreferredSize() {
        return new Dimension(width, height);
    }

    public FixedSizeItem(CourseMapBase owner,
        int width, int height, String id) {
        super(id);
        this.owner = owner;
        this.width = width;
        this.height = height;
    }
}
