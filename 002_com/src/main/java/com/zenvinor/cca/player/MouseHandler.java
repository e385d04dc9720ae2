/*
 * Gives the item mouse feedback. Entering sets highlight state 1 and a hand cursor, leaving sets
 * state 0, and a click fires an ACTION_PERFORMED event from the item, as KeyHandler does for Enter
 * or Space.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.item.zb;

import java.awt.Cursor;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseAdapter for handling events from buttons.
 */
class MouseHandler extends MouseAdapter
{

    public MouseHandler(CcaPlayerContext ctx, zb item, Panel panel)
    {
        context = ctx;
        this.item = item;
        this.panel = panel;
    }

    // methods handling mouseEntered() events

    public void mouseEntered(MouseEvent event)
    {

        if (item != null)
        {
            item.setHighlightState(1);
            item.setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
            item.repaint();
        }
    }

    // methods handling mouseExited() events

    public void mouseExited(MouseEvent event)
    {

        // Only the highlight is reset on exit; the hand cursor set on entry stays on the item.
        if (item != null)
        {
            item.setHighlightState(0);
            item.repaint();
        }
    }

    public void mouseClicked(MouseEvent event)
    {

        // A null item makes every handler in this class do nothing.
        if (item != null)
        {
            item.fireActionEvent( new ActionEvent( item, java.awt.event.ActionEvent.ACTION_PERFORMED, "" ) );
        }
    }

    private final CcaPlayerContext context;
    public zb item;
    public Panel panel;
}
