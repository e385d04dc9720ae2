package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.LinkControl;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Keeps track of the mouse movement over a button item in the player dialog.
 */
class ItemMouseListener extends KeyAdapter implements MouseListener {
    
	/**
     * dialog to which this item mouse listener is listening to .
     */
	private final PlayerDialog dialog;
    /**
     * item with which this item mouse listener is associated with .
     */
    private LinkControl item;
	/**
     * action index .
     */
    private int actionIndex;

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
        // The result is cleared on every key release, even for keys that trigger nothing.
        dialog.result = false;
        // With a screen reader, Enter is left to it and only Space activates.
        if (dialog.screenReader) {
            if (SkinUtil.isSpaceKey(e)) {
                e.consume();
                dialog.performAction(actionIndex);
            }
        } else {
            if (SkinUtil.isEnterOrSpaceKey(e)) {
                e.consume();
                dialog.performAction(actionIndex);
            }
        }
    }
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
        dialog.performAction(actionIndex);
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
      
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
      
    }

    /**
     * Sets mouse cursor to hand cursor when it moves on to the item.
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
        // Hovering also moves the keyboard focus, so the focus highlight follows the mouse.
        item.requestFocus();
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Constructor for item mouse listener.
     * @param d the dialog whose action is performed.
     * @param actionIndex the action associated with the mouse.
     * @param item the control item associated with the mouse
     */
    public ItemMouseListener(PlayerDialog d, int actionIndex, LinkControl item)
    {
      this.dialog = d;
      this.actionIndex = actionIndex;
      this.item = item;
    }
}
