package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;

/**
 * Interface implemented by items that control their visibility with their data.
 *
 */
public interface VisibleDataItem {
    /**
     * Sets visibility.
     *
     * @param b    The new visibility.
     */
    void setVisible(boolean b);

    /**
     * Gets the underlying data.
     *
     * @return The underlying data.
     */
    CourseTopic getData();

    /**
     * Gets the item name.
     *
     * @return The name.
     */
    String getItemName();

    /**
     * Indicates whether this item flies in and out.
     *
     * @return  <code>True</code> if flies in and flies out.
     */
    boolean fliesInAndOut();

    /**
     * Indicates whether this item is a Pop-Up Box.
     *
     * @return True if this item is a Pop-Up Box
     */
    boolean isPopUpBox();

    /** the answer is a right one */
    boolean isVisibleFlag();

    /** the answer is the preferred right one */
    boolean isSelectable();

    /** the text of the answer */
    String getLabel();
}
