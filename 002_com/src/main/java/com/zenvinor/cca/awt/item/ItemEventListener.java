package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.event.ButtonKeyListener;
import com.zenvinor.shared.awt.item.ItemControl;

/**
 * Key listener for a checkbox setting item; keeps a reference to the owning item.
 */
class ItemEventListener extends ButtonKeyListener {
    
    /**
     * Held separately from the item passed to the base listener; the two may differ.
     */
    private final CheckboxSettingItem owner;

    public ItemEventListener(CheckboxSettingItem checkboxSettingItem, ItemControl _owner) {
        super(_owner);
        this.owner = checkboxSettingItem;
    }
}
