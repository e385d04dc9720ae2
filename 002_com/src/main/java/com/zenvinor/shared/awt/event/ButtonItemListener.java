/*
 * Drives the highlight and button states of one ItemControl from AWT focus, key and mouse events.
 * Each handler first tests the same gate: the item is disabled, BufferedContainer.suppressPaint is
 * set while armed is false, or BufferedContainer.inactive is set while active is false. A gated
 * handler either returns or only calls setButtonState. An open handler sets highlight state 0, 1
 * or 2, where 2 is the pressed look. setArmed and setActive let this listener act in spite of the
 * two static flags.
 */
package com.zenvinor.shared.awt.event;

import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.item.ItemControl;

import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ButtonItemListener extends InteractionListener
	implements java.awt.event.FocusListener,
		   com.zenvinor.shared.player.PlayerPaths
{
    /**
     * Both flags default to false, so by default either static flag on its own closes the gate.
     */
    protected boolean armed = false;
    protected boolean active;

    public ItemControl item;

    public void logEvent(String event_name) 
    {

    }

    public void release()
    {
        // Handlers read item with no null check, so none of them may run after this.
        item = null;
    }

    public void focusLost(FocusEvent e)
    {
	logEvent("focusLost");

	// When gated, an enabled item still drops to button state 0, and a disabled one is left
	// unchanged.
	if ((BufferedContainer.suppressPaint &&  !armed) || (!item.isEnabled()) ||
	    (BufferedContainer.inactive && !active))
	{ 
	    if (item.isEnabled())
		item.setButtonState(0);
	}
	else
	{
	    item.setHighlightState(0);
	    item.setButtonState(0);
	}
    }

    public void focusGained(FocusEvent e)
    {
	logEvent("focusGained");

	// A gated item gets nothing. With suppressPaint set and the listener unarmed, or with item
	// state 2, only button state 1 is set, and only when the state is not 2. Otherwise the item
	// gets highlight 1.
	if ((!item.isEnabled()) ||
	    (BufferedContainer.inactive && !active)) 
	{ 
	} 
	else if ((BufferedContainer.suppressPaint && !armed) ||
		 (item.getItemState() == 2))
	{ 
	    if (item.getItemState() != 2)
		item.setButtonState(1); 
	}
	else
	    item.setHighlightState(1);
    }

    public void keyReleased(KeyEvent e)
    {
	logEvent("Key release");

	if (!item.isEnabled()
            || (BufferedContainer.suppressPaint &&  !armed )
	    || (BufferedContainer.inactive && !active))
	    return;

        if ((e.getKeyCode() == e.VK_ENTER || e.getKeyCode() == e.VK_SPACE))
        {
    	    // Releasing Enter or Space turns the pressed state 2 from keyPressed back into
    	    // highlight 1, except while the screen reader setting is on.
    	    if (!com.zenvinor.shared.util.CourseSettings.getInstance().isScreenReader())
    	    {
    	        item.setHighlightState(1);
            }
        }
    }

    public void keyPressed(KeyEvent e)
    {
	logEvent("Key press");

	if (!item.isEnabled()
	    || (BufferedContainer.suppressPaint && !armed )
	    || (BufferedContainer.inactive && !active))
	    return;

	if ((e.getKeyCode() == e.VK_ENTER || e.getKeyCode() == e.VK_SPACE))
	    item.setHighlightState(2); // press
    }

    public void mouseDragged(MouseEvent e)
    {

	if ((BufferedContainer.suppressPaint && !armed ) ||
	    (!item.isEnabled()) ||
	    (BufferedContainer.inactive && !active))
	    return;

	// While dragging, the pressed look follows the pointer: inside the item gives 2 and outside
	// gives 0.
	if (item.contains(e.getX(), e.getY()))
	    item.setHighlightState(2); // press
	else
	    item.setHighlightState(0);
    }

    public void mouseEntered(MouseEvent e)
    {
	logEvent("mouseEntered");

	if ((BufferedContainer.suppressPaint && !armed ) 
	    || (BufferedContainer.inPaintPass)
	    || (!item.isEnabled()) ||
	    (BufferedContainer.inactive && !active))
	{
	    if (item.isEnabled())
		item.setButtonState(1);
	}
	else
	{
	    item.setHighlightState(1);
	    item.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    
	    if (item.getItemStyle() != null)
	    {
		if (!item.getItemStyle().isVisible())
		    item.getItemStyle().setVisible(true);
	    }
	    // Taking focus on hover makes focusGained follow, which sets highlight 1 again through its
	    // own checks.
	    item.requestFocus();
	}
    }

    public void mouseExited(MouseEvent e)
    {

	if ((BufferedContainer.suppressPaint && !armed ) || (!item.isEnabled()) ||
	    (BufferedContainer.inactive && !active))
	{
	    if (item.isEnabled())
		item.setButtonState(0);
	}
	else
	{
	    item.setHighlightState(0);
	    item.setCursor(Cursor.getDefaultCursor());

	    if (item.getItemStyle() != null)
		item.getItemStyle().setVisible(false);
	}

	// Runs after both branches, so the default cursor comes back even when the handler is gated.
	item.setCursor(Cursor.getDefaultCursor());

    }

    public void mousePressed(MouseEvent e)
    {

	if ((BufferedContainer.suppressPaint && !armed ) ||
	    (!item.isEnabled()) ||
	    (BufferedContainer.inactive && !active)) return;

	item.setHighlightState(2);
    }

    public void mouseReleased(MouseEvent e)
    {

	if ((BufferedContainer.suppressPaint && !armed ) ||
	    (!item.isEnabled()) ||
	    (BufferedContainer.inactive && !active))
	    return;

	// Highlight 1 is kept only when the button is released over the item while it holds focus.
	// Releasing outside leaves 0.
	if (item.contains(e.getX(), e.getY()) && item.hasFocus())
	{
	    item.setHighlightState(1);
	}
	else 
	{
	    item.setHighlightState(0);
	}
    }

    public void setArmed(boolean val)
    {
        armed = val;
    }

    public void setActive(boolean val)
    {
        active = val;
    }

    public ButtonItemListener(ItemControl item)
    {
	    this.item = item;
    }
}
