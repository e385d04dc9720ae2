/*
 * Defines the operations a draggable item exposes: whether it is a drop target, the dragged item,
 * dropping, id, screen location, preferred size, input handling and drag status.
 */
package com.zenvinor.cca.awt.item;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;

public abstract interface DragTarget
{
    public abstract boolean isDragTargetItem();

    public abstract InteractiveItem getDragItem();

    public abstract void dropItem(InteractiveItem item);

    public abstract String getID();

    public abstract Point getLocationOnScreen();

    public abstract Dimension getPreferredSize();

    public abstract void handleEvent(InputEvent inputEvent);

    public abstract int getDragStatus();
}
