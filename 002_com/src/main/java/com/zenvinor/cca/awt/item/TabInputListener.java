/*
 * Turns mouse, key and focus input into moves of a DragDropItem's focused slot index. Hover and
 * arrow-key moves act only while the item is not active and has more than one slot. Focus changes
 * always clear the item's focus. Outside callers must go through the constructor that takes a
 * PrivateAccessTag.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.shared.awt.event.InteractionListener;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Mouse, key and focus handling for the slots of a drag and drop item.
 *
 */
class TabInputListener extends InteractionListener
        implements FocusListener {
    private final DragDropItem item;

    /**
     * The tag argument is unused; its package-private type restricts who can call this
     * constructor.
     */
    TabInputListener(DragDropItem item, PrivateAccessTag pat) {
        this(item);
    }

    /**
     * Focus is requested when the pointer is not over the target. focusedIndex becomes the slot
     * under the pointer if that slot holds a choice, otherwise -1.
     */
    public void mouseMoved(MouseEvent event) {
        if (!item.hasFocus() && !item.isEventOverTarget(event)) {
            item.requestFocus();
        }
        if (!((AnswerItem2)item).active
                && item.slotCount > 1) {
            final int newIndex = item.slotIndexAt(event.getPoint());
            final DraggableGraphicItem responseChoice =
                    (DraggableGraphicItem) item.slots.get(new Integer(newIndex));
            if (responseChoice != null) {
                item.focusedIndex = newIndex;
            } else {
                item.focusedIndex = -1;
            }
            item.repaint();
        }
    }

    /**
     * Left and right arrows move the slot selection. The event is consumed every time, even when
     * nothing moved.
     */
    public void keyReleased(KeyEvent event) {
        if (!((AnswerItem2)item).active
                && item.slotCount > 1) {
            if (event.getKeyCode() == KeyEvent.VK_LEFT) {
                item.selectPreviousSlot();
            } else if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
                item.selectNextSlot();
            }
            item.repaint();
        }
        event.consume();
    }

    public void focusGained(FocusEvent event) {
        item.clearFocus();
    }

    /**
     * Both focus gain and focus loss clear focus; loss also repaints the item.
     */
    public void focusLost(FocusEvent event) {
        item.clearFocus();
        item.clippedPaint();
    }

    private TabInputListener(DragDropItem item) {
        this.item = item;
    }
}
