/*
 * Declares cell drawing by position and index, positioning, and hit testing for item painters.
 */
package com.zenvinor.shared.awt.item;

import java.awt.Graphics;

public interface ItemPainter
{
    public void drawCell(int x,
			 int y,
			 int idx,
			 Graphics g,
			 boolean show,
			 int props);

    public void setPosition(int x, int y);

    public void hitTest();
}
