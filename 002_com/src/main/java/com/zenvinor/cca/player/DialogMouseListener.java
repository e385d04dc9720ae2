/*
 * Mouse listener for a zb button. Entering sets highlight state 1 and a hand cursor, and exiting
 * sets highlight state 0; both then repaint the button. A click hides any current PlayerDialog,
 * pauses 300 ms, then shows print options through the shared PlayerContext.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.shared.awt.PlayerDialog;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseListener that highlights its button and dismisses the player dialog
 *
 */
class DialogMouseListener extends MouseAdapter
{
    /**
     * The button must be non-null before mouse events arrive, because the one-argument constructor
     * leaves it unset.
     */
    public void mouseExited(MouseEvent  e) {
        button.setHighlightState( 0 );
        button.repaint();
    }


    public void mouseEntered(MouseEvent  e) {
        button.setHighlightState( 1 );
        button.setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
        button.repaint();
    }

    /**
     * Hides the player dialog and shows the print options when clicked
     */
    public void mouseClicked(MouseEvent arg0)
    {
        PlayerDialog playerDialog = PlayerDialog.getInstance();
        if (playerDialog != null)
        {
            playerDialog.hideDialog();
            try
            {
                // An interrupt only shortens the pause; print options are shown either way.
                Thread.sleep(300);
            }
            catch (InterruptedException e)
            {
            }        	
        }
    
        PlayerContext.getInstance().showPrintOptions();
    }

    /**
     * Constructor for the DialogMouseListener 
     */
    public DialogMouseListener (CcaPlayerContext playerContext, zb button)
    {
        this.playerContext = playerContext;
        this.button = button;
    }

    public DialogMouseListener(CcaPlayerContext playerContext) 
	{
		this.playerContext = playerContext;
	}
    
    /**
     * Public and non-final, so callers may assign it after using the one-argument constructor.
     */
    public zb button;
    
    private final CcaPlayerContext playerContext;
}
