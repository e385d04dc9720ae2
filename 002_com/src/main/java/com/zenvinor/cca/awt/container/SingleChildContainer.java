/*
 * Holds at most one child and sizes it to fill the container. Its preferred size is whatever size
 * it was last given through setSize.
 */
package com.zenvinor.cca.awt.container;

import java.awt.Component;
import java.awt.Dimension;

public class SingleChildContainer extends ContainerAwt
{
    /**
     * Starts at 0 by 0, so the preferred size is zero until the first setSize.
     */
    private Dimension preferredSize2;

    public SingleChildContainer() {
        this.preferredSize2 = new Dimension(0, 0);
    }

    public boolean isFocusTraversable() {
        return false;
    }

    public int getPreferredHeight() {
        return this.preferredSize2.height;
    }

    public int getPreferredWidth() {
        return this.preferredSize2.width;
    }

    /**
     * Returns the stored Dimension itself, so its contents change after each later setSize.
     */
    public Dimension getPreferredSize() {
        return this.preferredSize2;
    }

    /**
     * Adding a component removes any existing one first, so the count never exceeds one.
     */
    public Component add(final Component comp) {
        if (this.getComponentCount() > 0) {
            this.removeAll();
        }
        return super.add(comp);
    }

    public void setSize(final int width, final int height) {
        super.setSize(width, height);
        this.preferredSize2.height = height;
        this.preferredSize2.width = width;
        if (this.getComponentCount() > 0) {
            // Only child 0 exists, given the rule in add, and it gets exactly the container's
            // size.
            this.getComponent(0).setSize(width, height);
        }
    }
}
