/*
 * Builds a loading indicator from an image item named "Wip" and a text overlay keyed "WipToolTip"
 * that shows the localized "M_Loading" string.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.shared.awt.NavBarManager;
import com.zenvinor.shared.awt.Page2;
import com.zenvinor.shared.awt.item.ImageItem;
import com.zenvinor.shared.player.PlayerContext;

/**
 * Placeholder with a "Wip" image and a loading tooltip, shown while
 * content is loading.
 */
public class LoadingPlaceholder extends com.zenvinor.shared.awt.NavBarController {

    protected LoadingPlaceholder(NavBarManager manager, Page2 thisPage) {
        super(manager, thisPage);
        String image = "Wip";
        setTaskName(image);
	// The overlay's caret is placed at the item's own Y offset plus 3, read back after the text is
	// set.
	overlay = (PageItem)ItemFactory.createDefaultValueItem(
	    "com.zenvinor.cca.awt.item.TextItem2",
	    image + "ToolTip");
	((TextItem2)overlay).setText(PlayerContext.getResource("M_Loading"));
	((TextItem2)overlay).setCaretPosition(
	    ((TextItem2)overlay).getOffsetY() + 3);
    }

    public void setTaskName(String s)
    {
        // When animation is disabled no image item is created, so pendingItem keeps its earlier
        // value; the constructor still builds the text overlay either way.
        if (!animationDisabled)
        {
            pendingItem = (ImageItem)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.image.ImageItemAwt", s);
            pendingItem.setFocusable(true);
        }
    }

}
