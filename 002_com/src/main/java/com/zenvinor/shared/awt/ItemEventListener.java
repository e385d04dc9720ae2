package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.ItemComponent;

/**
 * Callbacks for focus and activation changes of the current item.
 */
public interface ItemEventListener {
    public void itemFocused();

    public void itemBlurred();

    public void itemActivated();

    public void itemDeactivated();

    public ItemComponent currentItem();
}
