/*
 * Adapts ButtonMouseListener handling for HotspotItem controls, branching each mouse and focus
 * event on the item's outline-only and focus-required flags. Focus-required items consume mouse
 * movement and drive highlight state from press and focus events. Ordinary items use the base
 * handling when the point is inside and the item is enabled, and forward the event to the item
 * when it is outside and the item is clickable. The static BufferedContainer inactive,
 * suppressPaint and inPaintPass flags gate or delay this work.
 */
package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.item.HotspotItem;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.item.ItemControl;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

public class ButtonItemListener extends ButtonMouseListener {
    /**
     * The inherited item cast to HotspotItem once in the constructor; passing any other control
     * throws ClassCastException there.
     */
    protected HotspotItem buttonItem3;
    public void mouseMoved(MouseEvent e) {
        if (!buttonItem3.isOutlineOnly()){
            if (buttonItem3.isFocusRequired()){
                e.consume();
            } else {
                super.mouseMoved(e);
                // Outside the item's own area, the move is handed to the item through
                // forwardMouseMove, but only when it is clickable.
                if (!buttonItem3.isInside(e.getPoint()) && buttonItem3.isClickable())
                    buttonItem3.forwardMouseMove(e);
            }
        } else
            e.consume();
    }
    public void mouseExited(MouseEvent e) {
        if (!buttonItem3.isOutlineOnly()){
            if (buttonItem3.isFocusRequired()){
            	item.setHighlightState( 0 );
            } else {
                super.mouseExited(e);
                if (buttonItem3.isClickable())
                    buttonItem3.forwardMouseExit(e);
            }
        } else {
            // Outline-only items lose selection, focus and button state on exit, and the event is
            // consumed.
            buttonItem3.setSelected(false);
            buttonItem3.setHasFocus(false);
            buttonItem3.setButtonState(0);
            e.consume();
        }
    }
    public void mouseEntered(MouseEvent e) {
    	if ( BufferedContainer.inactive )
			return;
    	
        if (!buttonItem3.isOutlineOnly()) {
            if (buttonItem3.isFocusRequired()) {
                e.consume();
            } else {
                if (buttonItem3.isInside(e.getPoint()) && buttonItem3.isEnabled()){
                    super.mouseEntered(e);
                } else if (!buttonItem3.isInside(e.getPoint()) && buttonItem3.isClickable())
                    buttonItem3.forwardMouseEnter(e);
            }
        } else {
			// Outline-only items become selected on enter, without focus and with button state 0.
			buttonItem3.setSelected(true);
			buttonItem3.setHasFocus(false);
			buttonItem3.setButtonState(0);
			e.consume();
		}
    }
    public void mousePressed(MouseEvent e) {
    	if ( BufferedContainer.inactive )
			return;
    	
        if (buttonItem3.isFocusRequired()) {
            // A focus-required item gets highlight state 2 on a press only when it can take focus;
            // the event is consumed either way.
            if (buttonItem3.canTakeFocus()){
            	item.setHighlightState( 2 );
            }
            e.consume();
        } else
            super.mousePressed(e);
    }
    public void mouseReleased(MouseEvent e) {
    	if ( BufferedContainer.inactive )
			return;
    	
        if (buttonItem3.isFocusRequired()) {
            e.consume();
        } else {
            // Inside an enabled item a release activates it; outside a clickable item the release
            // is forwarded as a press.
            if (buttonItem3.isInside(e.getPoint()) && buttonItem3.isEnabled())
                buttonItem3.setActive(true);
            else if (!buttonItem3.isInside(e.getPoint()) && buttonItem3.isClickable())
                buttonItem3.forwardMousePress(e);
        }
    }
    public void focusLost(FocusEvent e) {
        // Clears the highlight unless painting is suppressed while not armed, the item is
        // disabled, or the container is inactive while this listener is not active. Otherwise an
        // enabled item only has its button state reset to 0.
        if (!((BufferedContainer.suppressPaint && !armed) || !item.isEnabled()) 
			&& !(BufferedContainer.inactive && !active)) {		
				waitWhileBusy();
				item.setHighlightState( 0 );
				
        } else if (item.isEnabled()){
        	item.setButtonState(0);
        }
    }

	/**
	 * Holds the calling thread while a paint pass runs, polling every 100 ms up to five times
	 * (about half a second). An exception from sleep skips the decrement, so that try is not
	 * counted.
	 */
	private void waitWhileBusy() {

		if (BufferedContainer.inPaintPass)
		{
			int count=5;
			
			while(count>0 && BufferedContainer.inPaintPass)
			{
				try
				{
					Thread.sleep(100);
					count--;
				}
				catch(Exception ex){}
			}
			
		}
		
	}
    public void focusGained(FocusEvent e) {
        if (buttonItem3.isFocusRequired()) {
            // A focus-required item gets highlight state 1 on focus unless its item state is
            // already 2.
            if (buttonItem3.canTakeFocus() && (item.getItemState() != 2))
            	item.setHighlightState( 1 );
        } else {
            if (!item.isEnabled() ||
            	BufferedContainer.inactive && !active)
				return;
			
			// The wait for a paint pass happens only when the item state is not 2; the highlight
			// is set to 1 in both cases.
			if ((item.getItemState() != 2))
			{
				waitWhileBusy();
			}
			item.setHighlightState( 1 );
        }
    }
    public ButtonItemListener(ItemControl item) {
        super(item);
        buttonItem3 = (HotspotItem)item;
    }
}
