/*
 * An ActionEvent that also carries the MouseEvent that caused it, so action handlers can read
 * pointer details through getMouseEvent.
 */
package com.zenvinor.cca.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

public class MouseActionEvent extends java.awt.event.ActionEvent
{
    public MouseEvent getMouseEvent()
    {
        return mouseEvent;
    }

    public MouseActionEvent(Object source, int id, String command, int modifiers, MouseEvent mouseEvent)
    {
        super(source, id, command, modifiers);
        this.mouseEvent = mouseEvent;
    }

    private MouseEvent mouseEvent;
}
