/*
 * Contract for a holder of one ItemComponent whose ItemEventListener can be set and which can be
 * cleared.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.ItemComponent;

public interface ItemHolder {
    public void clear();

    public void setListener(ItemEventListener listener);

    public ItemComponent getItem();
}
