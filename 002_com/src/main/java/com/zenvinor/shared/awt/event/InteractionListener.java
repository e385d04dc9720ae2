package com.zenvinor.shared.awt.event;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Empty mouse, mouse-motion and key handlers for item listeners to override. Items register all
 * three at once (ItemButton.addItemListener, ItemBase.addInteractionListener); a subclass that
 * also implements FocusListener gets focus events as well.
 */
public abstract class InteractionListener
	implements MouseListener, MouseMotionListener, KeyListener
{
    /**
     * All ten handlers do nothing, so an event a subclass does not override is silently ignored.
     */
    public void mouseClicked(MouseEvent e) {}

    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mouseDragged(MouseEvent e) {}

    public void mouseMoved(MouseEvent e) {}

    public void keyTyped(KeyEvent e) {}

    public void keyPressed(KeyEvent e) {}

    public void keyReleased(KeyEvent e) {}
}
