/*
 * Holds outline settings for an item: colours, text, eight-point coordinate arrays and flags. The
 * constructor copies the points and forces the shadow to black when boxed. drawBorder draws a
 * rectangle from points 0 to 2 only when both boxed and selected; otherwise it only sets the
 * colour.
 */
package com.zenvinor.shared.awt.item;

import java.awt.Color;
import java.awt.Graphics;

public class ItemBorder {
	/**
	 * Starts true, so boxed borders draw until setSelected(false).
	 */
	private boolean selected = true;

	  public void setText(String inFormText)
	  {
		  text = inFormText;
	  }
	  public String getText ()
	  {
		  return text;
	  }
	  public void setSelected(boolean selectFlag) {
		  selected = selectFlag;
	  }

	 
	  public boolean isActive() {
	    return active;
	  }

  public Color shadow;
  public Color foreground;
  public String text = "";
  public boolean active = false;
  public int[] xCoords = null;
  public int[] yCoords = null;
  public int length = 8;
  public int level = 0;
  public boolean locked = false;
  protected boolean focused = false;
  protected boolean pressed = false;
  public boolean boxed = false;
  public boolean dirty = false;

  public void paintBorder(Graphics graphics) {
    drawBorder(graphics);
  }

  /**
   * Copies exactly length entries, so both source arrays must hold at least that many.
   */
  public void setCoordinates(int[] xPoints, int[] yPoints) {
    for (int i = 0; i < length; i++) {
      xCoords[i] = xPoints[i];
      yCoords[i] = yPoints[i];
    }
  }

  public ItemBorder(Color shadowColor, Color foregroundColor, int[] xPoints, int[] yPoints, boolean isActive, int borderLevel,
      boolean isLocked, String borderText, boolean isBoxed) {
    // Allocated before setCoordinates, which writes into these arrays.
    xCoords = new int[length];
    yCoords = new int[length];

    focused = pressed = false;
    shadow = shadowColor;
    foreground = foregroundColor;

    if (isBoxed)
      shadow = Color.black;

    setCoordinates(xPoints, yPoints);
    active = isActive;
    level = borderLevel;
    text = borderText;
    locked = isLocked;
    boxed = isBoxed;
  }

  public void drawBorder(Graphics graphics) {
    graphics.setColor(foreground);
    if (boxed) {
      if (selected) {
        // Example: x1 10, x2 50, y1 5, y0 25 draws a rectangle at (10, 4) that is 40 wide and 22
        // high.
        graphics.drawRect(xCoords[1], yCoords[1] - 1, xCoords[2] - xCoords[1], yCoords[0] - yCoords[1] + 2);
      }
    } else {
      graphics.setColor(foreground);
    }

  }
}
