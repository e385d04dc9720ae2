/*
 * Lists the component-style operations an item exposes: visibility, text, graphics, focus and
 * painting. ItemFocusListener drives setFocused.
 */
package com.zenvinor.shared.awt.item;

import java.awt.Graphics;

public interface ItemComponent
{ 
    public void setVisible(boolean state);
    public String getAccessibleText();
    public String getText(); // return label of item
    public boolean isVisible();
    public Graphics getGraphics();
    public void setFocusable(boolean b);
    public void setFocused(boolean b);
    public void paint(Graphics g);
}
