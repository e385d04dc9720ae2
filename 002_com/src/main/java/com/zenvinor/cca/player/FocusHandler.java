package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.item.zb;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * FocusListener for handling events from buttons.
 */
class FocusHandler extends FocusAdapter
{

    public FocusHandler(CcaPlayerContext ctx, zb item)
    {
        context = ctx;
        this.item = item;
    }

    // methods exposed by the FocusListener interface

    public void focusGained(FocusEvent event)
    {

        // There is no null check on the item, unlike the mouse and key handlers.
        item.setHighlightState(1);
        item.repaint();
    }

    // methods handling focusLost() events

    public void focusLost(FocusEvent event)
    {

        item.setHighlightState(0);
        item.repaint();
    }

    private final CcaPlayerContext context;
    public zb item;
}
