/*
 * Contract for draggable items: it reports drag source and drag status, holds a DragTarget layout,
 * supplies an id, accessible text, an image and screen geometry, and takes mouse and input events.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.container.ContainerAwt;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public interface InteractiveItem {
    public boolean isDragSourceItem();

    public DragTarget getItemLayout();

    public void setItemLayout(DragTarget layout);

    public String getID();

    public String getAccessibleText();

    public Dimension getPreferredSize();

    public Point getLocationOnScreen();

    public Image getImage();

    public void reset();

    public void handleMouse(ContainerAwt sourceParentContainer, MouseEvent e);

    public void handleInput(InputEvent e);

    public int getDragStatus();
}
