/*
 * Turns a released Enter or Space key into an ACTION_PERFORMED event fired from the item; other
 * keys, or a null item, do nothing.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.item.zb;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * KeyListener for handling events from buttons.
 */
class KeyHandler extends KeyAdapter
{

    public KeyHandler(CcaPlayerContext ctx, zb item)
    {
        context = ctx;
        this.item = item;
    }

    // methods exposed by the KeyListener interface

    public void keyReleased(KeyEvent event)
    {

        int code = event.getKeyCode();
        // The event has the item as its source and an empty command string, the same form
        // MouseHandler fires on a click.
        if (item != null && ((code == KeyEvent.VK_ENTER) || (code == KeyEvent.VK_SPACE)))
        {
            item.fireActionEvent( new ActionEvent( item, java.awt.event.ActionEvent.ACTION_PERFORMED, "" ) );
        }
    }

    private final CcaPlayerContext context;
    public zb item;
}
