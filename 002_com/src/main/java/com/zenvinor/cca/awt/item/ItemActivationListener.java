package com.zenvinor.cca.awt.item;

import com.zenvinor.shared.awt.BufferedContainer;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Activates the parent link of its link item on a space or enter key press
 * while the item has focus, or on a mouse press inside the item.
 */
class ItemActivationListener extends com.zenvinor.cca.awt.event.ButtonMouseListener
{
    public ItemActivationListener(com.zenvinor.shared.awt.item.ItemControl item)
    {
        super(item);
    }

    /**
     *
     * @param keyEvent KeyEvent
     */
    public void keyPressed(KeyEvent keyEvent)
    {
        logEvent("Key press");
        super.keyPressed(keyEvent);
        PageItem current = PageItemAwt.getCurrentlyFocusedItem();

        // Activation needs an enabled item, painting not suppressed, and either the container
        // active or this listener's own active flag set; the focused item must also be this one,
        // so keys routed here while another item has focus do nothing.
        if(item.isEnabled() && !BufferedContainer.suppressPaint
           && (!BufferedContainer.inactive || active))
        {
            if(current != null && current.equals(item))
            {
                if(keyEvent.getKeyCode() == KeyEvent.VK_SPACE ||
                   keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
                    ((LinkItem)this.buttonItem).activateParentLink();
            }
        }
    }

    public void mousePressed(MouseEvent event)
    {
        // Unlike the key path, the active flag cannot override an inactive container here; a press
        // outside the item's hot spot never activates.
        if(buttonItem.isInside(event.getPoint())
           && item.isEnabled()
           && !BufferedContainer.inactive)
        {
            ((LinkItem)this.buttonItem).activateParentLink();
        }
    }
}
