/*
 * Declares what event code can ask of an interactive page item: whether it is a hyperlink or
 * hotspot item, hit tests against a point, visibility, enabled and action-enabled checks, and
 * registration of key, mouse and motion listeners. It also covers requesting focus and firing an
 * ActionEvent.
 */
package com.zenvinor.cca.awt.event;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface ActionItem
{
    public boolean isHyperlinkItem();
    public boolean isHotspotItem();
    public boolean isInside(Point point);
    public boolean allowFocusFromEvent(MouseEvent e);
    public boolean isInvalidActionEnabled();
    public void addKeyListener(KeyListener l);
    public void addMouseMotionListener(MouseMotionListener l);
    public void addMouseListener(MouseListener l);
    public boolean isActionEnabled();
    public void requestFocus();
    public boolean contains(Point point);
    public boolean isVisible();
    public boolean isEnabled();
    public void fireActionEvent(ActionEvent actionEvent);
}
