package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;

/**
 * An item a click-in page can take as its selection source: it tells when it is ready, hands over
 * its course data (whose behaviors the page runs), and follows the locked state of its owner.
 */
public interface ItemDataSource {
    public boolean isItemReady();

    public CourseTopic getData();

    /**
     * Follows the locked state of the owner set through setOwner.
     */
    public void setVisibleState(boolean visible);

    public void setOwner(PageItem owner);
}
