package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.ItemComponent;

/**
 * A page's work-in-progress source (Page2.getWipSource): WipTask pauses it once the player has
 * been busy for a while, cancels it on each further tick and finishes it when the work is done;
 * ItemBinding holds its current item.
 */
public interface ItemEventListener {
    public void pause();

    public void cancel();

    public void finish();

    public void release();

    public void dispose();

    public ItemComponent getItem();
}
