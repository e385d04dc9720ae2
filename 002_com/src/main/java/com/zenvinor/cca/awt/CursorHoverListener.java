/*
 * Switches the pointer to a hand while it is over the target and shows the target's item style,
 * then hides the style on exit. On enter, the parent's previous cursor is handed to
 * HeaderPanel.setCursor2 for the owner; on exit, HeaderPanel.getCursor(owner) supplies the cursor
 * that is put back on the parent.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.shared.awt.event.InteractionListener;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

class CursorHoverListener extends InteractionListener {

    public void mouseExited(MouseEvent e) {
        Cursor oldCursor = HeaderPanel.getCursor( owner ); 
        target.getParent().setCursor( oldCursor );
        if (target.getItemStyle() !=null){
        	 target.getItemStyle().setVisible(false);
        }
       
    }

    public void mouseEntered(MouseEvent e) {

        Cursor cursor = target.getParent().getCursor();
        // Skipping this step when the cursor is already a hand keeps the hand cursor this listener
        // set from being passed to setCursor2.
        if (cursor.getType() != Cursor.HAND_CURSOR) { 
        	HeaderPanel.setCursor2( owner, cursor );
        }
        target.getParent().setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        if (target.getItemStyle() !=null){
        	 target.getItemStyle().setVisible(true);
        }
        
    }

    public CursorHoverListener( HeaderPanel bar, zb button ) {
        owner = bar;
        target = button;
    }

    private final HeaderPanel owner;

    zb target;

}
